package com.selsarix.tvpi.home;

/**
 * The backend addresses of the home feed, the category tab, the recommend lists and the film
 * articles. The host is the app's placeholder: the network layer sends it to the base URL of the
 * tvpi.base.url setting (see library.network.okhttp.HttpConfig).
 *
 * Replies of the feed endpoints are the envelope {code, msg, data}; the film-article endpoints
 * (kyp/...) read "message" instead of "msg". Paged lists take page (from 1) and count.
 */
public final class FeedApi {

    public static final String HOST = "https://api.example";

    /** data: OperationBannerDataModel (one banner container) */
    public static final String HOME_BANNER = HOST + "/feed/v1/home/banner";
    /** data: [CategoryMainModel] */
    public static final String HOME_CATEGORIES = HOST + "/feed/v1/home/categories";
    /** data: [CategoryMainModel] (TV-app categories) */
    public static final String HOME_APPS = HOST + "/feed/v1/home/apps";
    /** data: [HomeListData] (the home containers: speed lists of a header image pair and posters) */
    public static final String HOME_LIST = HOST + "/feed/v1/home/list";
    /** ?page&amp;count, data: [HomeRecommend] */
    public static final String HOME_RECOMMEND = HOST + "/feed/v1/home/recommend";

    /** data: [OperationBannerDataModel] */
    public static final String CATEGORY_BANNER = HOST + "/feed/v1/category/banner";
    /** ?page&amp;count, data: [CategoryMainModel] */
    public static final String CATEGORY_LIST = HOST + "/feed/v1/category/list";
    /** ?classify_id&amp;page&amp;count, data: [LongVideoListModel] */
    public static final String CATEGORY_VIDEOS = HOST + "/feed/v1/category/videos";

    /** ?container_id&amp;page&amp;count, NewVideoListResp {data: [NewVideoListData], has_more} */
    public static final String RECOMMEND_VIDEOS = HOST + "/feed/v1/recommend/videos";

    /** BannerResp {data: [ArticleData]} */
    public static final String KYP_BANNER = HOST + "/kyp/v1/banner";
    /** ?page&amp;count, StreamResp {data: {pager, list: [ArticleData]}} */
    public static final String KYP_STREAM = HOST + "/kyp/v1/stream";
    /** ?id, ArticleDetailResp {data: ArticleDetailData} */
    public static final String KYP_ARTICLE = HOST + "/kyp/v1/article";
    /** ?id, ArticleMoviesResp {data: [ArticleMoviesData]} */
    public static final String KYP_ARTICLE_MOVIES = HOST + "/kyp/v1/article/movies";

    private FeedApi() {
    }

    /**
     * url?page=..&amp;count=.. plus the given key/value pairs (values URL-encoded).
     */
    public static String paged(String url, int page, int count, String... keyValues) {
        StringBuilder sb = new StringBuilder(url).append("?page=").append(page).append("&count=").append(count);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            sb.append('&').append(keyValues[i]).append('=').append(android.net.Uri.encode(keyValues[i + 1] == null ? "" : keyValues[i + 1]));
        }
        return sb.toString();
    }
}
