package dlna.http.server;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

public class HttpResponse {

	/**
	 * HTTP status code after processing, e.g. "200 OK", "404 Not Found"
	 */
	public String status;

	/**
	 * MIME type of content, e.g. "text/html"
	 */
	public String mimeType;

	/**
	 * Data of the response, may be null.
	 */
	public InputStream data;

	/**
	 * Headers for the HTTP response.
	 */
	public Properties headers = new Properties();

	/**
	 * Creates a response that streams the given data.
	 */
	public HttpResponse(String status, String mimeType, InputStream data) {
		this.status = status;
		this.mimeType = mimeType;
		this.data = data;
	}

	/**
	 * Convenience method that makes an InputStream out of given text.
	 */
	public HttpResponse(String status, String mimeType, String data) {
		this.status = status;
		this.mimeType = mimeType;

		try {
			this.data = new ByteArrayInputStream(data.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException uee) {
			uee.printStackTrace();
		}
	}

}
