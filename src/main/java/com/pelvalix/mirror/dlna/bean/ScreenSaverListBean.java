/*
 * Maps a JSON response made of a code, a message and a data array onto Java objects, with each
 * array element becoming a RecommendInfoBean. Gson's SerializedName annotations tie most fields to
 * snake-case JSON keys, while unannotated fields match by their own names. Both classes are
 * Serializable, so the whole list can also be stored or passed as one object.
 */
package com.pelvalix.mirror.dlna.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ScreenSaverListBean implements Serializable{
    /**
     * code and msg have no SerializedName, so the JSON keys must be exactly code and msg; a
     * missing code leaves 0.
     */
    public int code;
    public String msg;
    /**
     * The SerializedName annotation carries "data", not the field name, so keep this value if the
     * field is renamed.
     */
    @SerializedName(value = "data")
    public List<RecommendInfoBean> recommendInfoBeans;
    
    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Returns the list exactly as Gson built it; it is null when the response lacks data.
     */
    public List<RecommendInfoBean> getRecommendInfoBeans() {
        return recommendInfoBeans;
    }

    public void setCode( int code ) {
        this.code = code;
    }

    public void setMsg( String msg ) {
        this.msg = msg;
    }

    public void setRecommendInfoBeans( List<RecommendInfoBean> recommendInfoBeans ) {
        this.recommendInfoBeans = recommendInfoBeans;
    }

    /**
     * It is static, so it is built without an outer instance, and likes, used and previews carry
     * no SerializedName and default to 0.
     */
    public static class RecommendInfoBean implements Serializable{
        
        
        /**
         * Each annotated key here differs from its field name, for example img1080P_url fills
         * img1080PUrl; renaming the Java field keeps the mapping, but changing the string does
         * not.
         */
        @SerializedName(value = "imgthum_url")
        public String imgthumUrl;
        public int likes;
        @SerializedName(value = "img1080P_url")
        public String img1080PUrl;
        @SerializedName(value = "img720P_url")
        public String img720PUrl;
        @SerializedName(value = "img_md5")
        public String imgMd5;
        @SerializedName(value = "imgpreview_url")
        public String imgpreviewUrl;
        
        @SerializedName(value = "img_title")
        public String imgTitle;
        @SerializedName(value = "img_author")
        public String imgAuthor;
        /**
         * used and previews, like likes, need JSON numbers; a non-numeric value makes Gson fail
         * the whole parse rather than just this field.
         */
        public int used;
        public int previews;
        
        /**
         * These getters and setters only read and write the public fields, so direct field access
         * and these methods see the same values.
         */
        public String getImgthumUrl() {
            return imgthumUrl;
        }

        public String getImgTitle() {
            return imgTitle;
        }

        public String getImgAuthor() {
            return imgAuthor;
        }

        public int getLikes() {
            return likes;
        }

        public String getImg1080PUrl() {
            return img1080PUrl;
        }

        public String getImg720PUrl() {
            return img720PUrl;
        }

        public String getImgMd5() {
            return imgMd5;
        }

        public String getImgpreviewUrl() {
            return imgpreviewUrl;
        }

        public int getUsed() {
            return used;
        }

        public int getPreviews() {
            return previews;
        }

        public void setImgthumUrl( String imgthumUrl ) {
            this.imgthumUrl = imgthumUrl;
        }

        public void setImgTitle( String imgTitle ) {
            this.imgTitle = imgTitle;
        }

        public void setImgAuthor( String imgAuthor ) {
            this.imgAuthor = imgAuthor;
        }

        public void setLikes( int likes ) {
            this.likes = likes;
        }

        public void setImg1080PUrl( String img1080PUrl ) {
            this.img1080PUrl = img1080PUrl;
        }

        public void setImg720PUrl( String img720PUrl ) {
            this.img720PUrl = img720PUrl;
        }

        public void setImgMd5( String imgMd5 ) {
            this.imgMd5 = imgMd5;
        }

        public void setImgpreviewUrl( String imgpreviewUrl ) {
            this.imgpreviewUrl = imgpreviewUrl;
        }

        public void setUsed( int used ) {
            this.used = used;
        }

        public void setPreviews( int previews ) {
            this.previews = previews;
        }
    }
}
