/*
 * Declares a class with no declared fields and no declared methods.
 */
package com.selsarix.tvpi.data.video;

public class VideoModel {

}
