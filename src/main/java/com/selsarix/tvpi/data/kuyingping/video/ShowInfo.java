/*
 * Holds the list of ImageData entries for a video.
 */
package com.selsarix.tvpi.data.kuyingping.video;

import java.util.List;

public class ShowInfo {

    public List<ImageData> images;

}
