package com.pelvalix.mirror.dlna.bean;

/**
 * The phone's media as the TV sees it: the URL on the phone's HTTP server (DLNAService, port
 * 9999, path /r?id=ID&type=image|audio|video) and the DIDL-Lite metadata sent with
 * SetAVTransportURI.
 */
final class MediaUris {

    static final int HTTP_PORT = 9999;

    private MediaUris() {
    }

    static String uri(String ip, long id, String type) {
        return uri(ip, HTTP_PORT, id, type);
    }

    /** The same path on another HTTP server of the phone (the remote's SkyHttpServer port). */
    static String uri(String ip, int port, long id, String type) {
        return "http://" + ip + ":" + port + "/r?id=" + id + "&type=" + type;
    }

    /** upnpClass e.g. "object.item.videoItem"; mime e.g. "video/*". */
    static String didl(long id, String title, String upnpClass, String mime, long size, String uri) {
        return "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
                + " xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
                + "<item id=\"" + id + "\" parentID=\"0\" restricted=\"1\">"
                + "<dc:title>" + escape(title) + "</dc:title>"
                + "<upnp:class>" + upnpClass + "</upnp:class>"
                + "<res protocolInfo=\"http-get:*:" + mime + ":*\" size=\"" + size + "\">" + escape(uri) + "</res>"
                + "</item></DIDL-Lite>";
    }

    static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
