package com.selsarix.delib.deservice.utils;

public class StringToEnumUtil {

    /** The constant of enumClass named name, or null when there is none (or name is null). */
    public static <E extends Enum<E>> E valueOf(Class<E> enumClass, String name) {
        if (enumClass == null || name == null) {
            return null;
        }
        try {
            return Enum.valueOf(enumClass, name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
