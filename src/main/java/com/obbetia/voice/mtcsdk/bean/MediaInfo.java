/*
 * Holds one media message as six string fields, all public and also reachable through getters and
 * setters. equals and hashCode both cover all six fields by value, and two nulls count as equal.
 * Instances therefore work as HashMap keys or HashSet members, as long as no field changes after
 * they are inserted.
 */
package com.obbetia.voice.mtcsdk.bean;

public class MediaInfo {
    public String messageType;
    public String playUrl;
    public String id;
    public String index;
    public String source;
    public String cmd;

    public String getCmd() {
        return cmd;
    }

    public String getId() {
        return id;
    }

    public String getIndex() {
        return index;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getSource() {
        return source;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String toString() {
        // A null field prints as null inside the quotes, as in messageType='null', so it looks the
        // same as the text "null".
        return "MediaInfo{" +
                "messageType='" + messageType + '\'' +
                ", playUrl='" + playUrl + '\'' +
                ", id='" + id + '\'' +
                ", index='" + index + '\'' +
                ", source='" + source + '\'' +
                ", cmd='" + cmd + '\'' +
                '}';
    }

    /**
     * Arguments follow the field declaration order; none is checked, so any of them may be null.
     */
    public MediaInfo(String messageType, String playUrl, String id, String index, String source, String cmd) {
        this.messageType = messageType;
        this.playUrl = playUrl;
        this.id = id;
        this.index = index;
        this.source = source;
        this.cmd = cmd;
    }

    /**
     * Leaves every field null, to be filled through the setters or the public fields.
     */
    public MediaInfo() {
    }

    @Override
    public boolean equals(Object o) {
        if(this == o){
            return true;
        }
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain MediaInfo, which keeps equals symmetric.
        if(o == null || MediaInfo.class != o.getClass()){
            return false;
        }
        MediaInfo tvInfo = (MediaInfo) o;
        if(this.messageType != null ? !this.messageType.equals(tvInfo.messageType) : tvInfo.messageType != null){
            return false;
        }
        if(this.playUrl != null ? !this.playUrl.equals(tvInfo.playUrl) : tvInfo.playUrl != null){
            return false;
        }
        if(this.id != null ? !this.id.equals(tvInfo.id) : tvInfo.id != null){
            return false;
        }
        if(this.index != null ? !this.index.equals(tvInfo.index) : tvInfo.index != null){
            return false;
        }
        if(this.source != null ? !this.source.equals(tvInfo.source) : tvInfo.source != null){
            return false;
        }
        // The last field's comparison is returned directly; a null cmd matches only a null cmd.
        return this.cmd != null ? this.cmd.equals(tvInfo.cmd) : tvInfo.cmd == null;
    }

    @Override
    public int hashCode() {
        // Uses the common 31-multiplier hash over the same six fields that equals checks, so equal
        // objects hash equally, and a null field adds 0. For example, with only cmd set to "a"
        // (hash 97), every earlier step stays 0 and the result is 31*0+97 = 97.
        int result = this.messageType != null ? this.messageType.hashCode() : 0;
        result = 31 * result + (this.playUrl != null ? this.playUrl.hashCode() : 0);
        result = 31 * result + (this.id != null ? this.id.hashCode() : 0);
        result = 31 * result + (this.index != null ? this.index.hashCode() : 0);
        result = 31 * result + (this.source != null ? this.source.hashCode() : 0);
        result = 31 * result + (this.cmd != null ? this.cmd.hashCode() : 0);
        return result;
    }
}
