/*
 * Process-wide static collections of image ids, images grouped by string key, all images and
 * thumbnails keyed by integer, shared by every caller.
 */
package h.b.a.a.dlna;

import com.pelvalix.mirror.dlna.bean.ImageData;
import com.pelvalix.mirror.dlna.bean.LocalImageThumbnail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageCache {

    public static List<String> imageIds = new ArrayList<>();
    public static HashMap<String, ArrayList<ImageData>> imagesByGroup = new HashMap<>();
    public static ArrayList<ImageData> images = new ArrayList<>();
    public static HashMap<Integer, LocalImageThumbnail> thumbnails = new HashMap<>();
}
