// Shim: obfuscated name of com.google.gson.Gson (served gson 2.8.9, final class): delegates to a real Gson whose
// field naming honours com.google.gson.u.c_2 the way Gson honours @SerializedName.
package com.google.gson;

import com.google.gson.u.c_2;

import java.lang.reflect.Field;

public class e_2 {
    private static final FieldNamingStrategy NAMING = new FieldNamingStrategy() {
        @Override
        public String translateName(Field f) {
            c_2 name = f.getAnnotation(c_2.class);
            if (name != null) {
                return name.value();
            }
            return FieldNamingPolicy.IDENTITY.translateName(f);
        }
    };

    private final Gson gson;

    public e_2() {
        gson = new GsonBuilder().setFieldNamingStrategy(NAMING).create();
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }
}
