/*
 * Counts how many lines a TextView's text would take at a given parent width by laying the text
 * out off-screen with a StaticLayout built from the view's own paint, line spacing, font padding
 * and ellipsize settings. getTextViewLines first subtracts the compound padding from the parent
 * width. It then builds the layout with the builder on API 23 and later, or with the older
 * constructor before that. Finally it caps the resulting line count at the view's max lines.
 */
package com.selsarix.tvpi.utils;

import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

public class TextLineCounter {
    /**
     * Pre-API-23 path: the width is passed as both layout width and ellipsized width, and no line
     * limit is applied here, so capping is left to getTextViewLines.
     */
    private static StaticLayout buildStaticLayout(TextView textView, int width) {
        return new StaticLayout(textView.getText(), 0, textView.getText().length(), textView.getPaint(), width,
                Layout.Alignment.ALIGN_NORMAL, textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(),
                textView.getIncludeFontPadding(), textView.getEllipsize(), width);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private static StaticLayout buildLayoutApi23(TextView textView, int width) {
        // A max-lines value of -1 is treated as no limit and mapped to Integer.MAX_VALUE, so
        // setMaxLines does not cut the layout short.
        int maxEms = textView.getMaxLines() == -1 ? Integer.MAX_VALUE : textView.getMaxLines();

        StaticLayout.Builder builder = StaticLayout.Builder.obtain(textView.getText(), 0, textView.getText().length(), textView.getPaint(), width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR)
                .setLineSpacing(textView.getLineSpacingExtra(), textView.getLineSpacingMultiplier())
                .setIncludePad(textView.getIncludeFontPadding())
                .setBreakStrategy(textView.getBreakStrategy())
                .setHyphenationFrequency(textView.getHyphenationFrequency())
                .setMaxLines(maxEms);

        // Justification mode is only set on API 26 and later, where TextView exposes it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setJustificationMode(textView.getJustificationMode());
        }
        // Ellipsizing is only applied when the view has no key listener, so editable text is
        // measured in full.
        if (textView.getEllipsize() != null && textView.getKeyListener() == null) {
            builder.setEllipsize(textView.getEllipsize()).setEllipsizedWidth(width);
        }
        return builder.build();
    }

    /**
     * Example: with parent 500 and compound paddings 20 and 20, the width is 460. If the layout
     * gives 5 lines and max lines is 3, the result is 3. If max lines is negative, the result is
     * 5.
     */
    public static int getTextViewLines(TextView textView, int parent) {
        int width = parent - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight();
        StaticLayout staticLayout = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? buildLayoutApi23(textView, width) : buildStaticLayout(textView, width);
        int tvLineCount = staticLayout.getLineCount();
        int maxEms = textView.getMaxLines();
        // A negative max-lines value means no limit, so the real line count is used.
        if (maxEms < 0 || maxEms > tvLineCount) {
            maxEms = tvLineCount;
        }
        return maxEms;
    }
}
