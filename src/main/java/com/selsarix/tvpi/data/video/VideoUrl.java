/*
 * Holds the id fields and the definition value for one video; it is Serializable.
 */
package com.selsarix.tvpi.data.video;

import java.io.Serializable;

public class VideoUrl implements Serializable {
    public String cid; //id字段地址
    public String vid;
    /**
     * Java names are case-sensitive, so this field is distinct from vid.
     */
    public String vId;
    public String tvId;
    public String definition;
    public String albumId;
}
