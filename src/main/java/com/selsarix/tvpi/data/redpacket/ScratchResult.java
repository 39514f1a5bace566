package com.selsarix.tvpi.data.redpacket;

/**
 * Sample items carry different key subsets. Some give poster_url and play_url, others
 * award_type_name and content, so any field may be absent and keep its default.
 */
public class ScratchResult {

    /**
     {"poster_url":"",
     "play_url":"",
     "ttgua_id":"9_799_TTGUA",
     "type_name":"电影"}

     "award_type_name":"",
     "ttgua_id":"",
     "poster_url":"",
     "play_url":"",
     "content":""

     "award_type_name":"",
     "ttgua_id":"9_925_TTGUA",
     "play_url":"",
     "poster_url":""

     "award_type_name":"体育",
     "ttgua_id":"9_897_TTGUA",
     "content":"长沙体育"
     */

    public String poster_url;
    public String play_url;
    public String ttgua_id;
    public String award_type_name;
    public String content;
}
