/*
 * Mutable wrapper around one boolean given at construction.
 */
package com.selsarix.tvpi.library.event;

public class BoolFlag {
    public boolean enabled;

    public BoolFlag(boolean enabled) {
        this.enabled = enabled;
    }
}
