/*
 * Wraps a request payload of type T with a random UUID id, drawn anew for every instance, and
 * toString serializes both to JSON with Gson; StartApp is one such payload.
 */
package com.selsarix.delib.deservice.data;

import com.google.gson.Gson;

import java.util.UUID;

public class AppParams<T> {
    public  String id = UUID.randomUUID().toString();
    public T params;

    @Override
    public String toString() {
        return  new Gson().toJson(this);
    }

    public static class StartApp{
        public String pkgname;
        public String mainActivity;
    }
}
