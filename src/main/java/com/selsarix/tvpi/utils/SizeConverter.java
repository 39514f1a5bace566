package com.selsarix.tvpi.utils;

import java.util.Locale;

/**
 * File size texts. {@code SizeConverter.BTrim.convert(bytes)} gives the size in the largest unit
 * that keeps the number at least 1, with at most one decimal and no trailing ".0": 1536 gives "1.5KB".
 */
public enum SizeConverter {
    BTrim;

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public String convert(float bytes) {
        float size = Math.max(bytes, 0f);
        int unit = 0;
        while (size >= 1024f && unit < UNITS.length - 1) {
            size /= 1024f;
            unit++;
        }
        String text = String.format(Locale.US, "%.1f", size);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + UNITS[unit];
    }
}
