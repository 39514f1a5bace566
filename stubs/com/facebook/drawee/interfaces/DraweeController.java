// Stand-in for Fresco (com.facebook.drawee, native image pipeline, not served): images loaded with the served Glide; only the members this app calls.
package com.facebook.drawee.interfaces;

/** What a drawee view shows. */
public interface DraweeController {
}
