/*
 * Holds a background image URL and a music URL.
 */
package com.selsarix.tvpi.data.redpacket;

public class StaticData {

    /**
     * {
     "background_url": "",
     "music_url": ""
     }
     */
    public String background_url;
    public String music_url;
}
