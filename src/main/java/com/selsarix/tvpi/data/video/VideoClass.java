package com.selsarix.tvpi.data.video;

/**
 * classifyId is an int here; Video.classifyId holds the same id as a String.
 */
public class VideoClass {
    public int classifyId;       ////classifyId	Int	短视频分类Id
    public String classifyName;    //	classifyName	String	短视频分类名称
}
