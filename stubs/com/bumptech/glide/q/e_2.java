// Shim: obfuscated name of Glide's signature.ObjectKey (served glide 4.12, final class): a Key over one object.
package com.bumptech.glide.q;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public final class e_2 implements Key {
    private final Object object;

    public e_2(@NonNull Object object) {
        if (object == null) {
            throw new NullPointerException("Argument must not be null");
        }
        this.object = object;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(object.toString().getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof e_2 && object.equals(((e_2) o).object);
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        return "e_2{object=" + object + '}';
    }
}
