/*
 * Declares an empty public class with no fields or methods.
 */
package com.wellaren.videocall.message;

public class BaseLoadMoreView {
}
