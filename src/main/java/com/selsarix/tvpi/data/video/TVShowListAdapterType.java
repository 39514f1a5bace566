/*
 * Enumerates three list contexts: home, collect and reserve.
 */
package com.selsarix.tvpi.data.video;

public enum  TVShowListAdapterType {
    HOME,
    COLLECT,
    RESERVE
}
