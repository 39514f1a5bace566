package dlna.http.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Used to help respond to GET requests for specific byte ranges.
 * 
 * @see HttpServer
 */
public class LimitedFileInputStream extends FileInputStream {

	public final long length;

	public LimitedFileInputStream(HttpServer httpServer, File file,
			long length) throws FileNotFoundException {
		super(file);
		this.length = length;
	}

	@Override
	public int available() {
		return (int) length;
	}
}
