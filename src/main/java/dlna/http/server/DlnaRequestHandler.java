/*
 * Serves a media file for each GET request on "/s" or "/r" and builds an HttpResponse for it. "/s"
 * looks up the file path for an id through MediaStore2, and "/r" looks it up from the Android
 * MediaStore content provider by id and type. The handler then checks that the file exists and
 * takes the MIME type from HttpServer.mimeTypes. It answers with the full file, a byte range, a
 * 304, or an error text. Each stage runs only while no response has been chosen yet, so the first
 * error set is the one returned.
 */
package dlna.http.server;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import h.b.a.a.store.MediaStore2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 处理DLNA Renderer服务相关的GET请求
 */
public class DlnaRequestHandler implements HttpServer.RequestHandler {

	/**
	 * Used only by "/r" lookups; when it is null, filePath stays null and the request ends in 404.
	 */
	public Context context = null;
	public DlnaRequestHandler(Context context) {
		this.context = context;
	}
	
	@Override
	public HttpResponse serve(String uri, String method, Properties header,
			Properties parms, Properties files) {
		
		Log.i("DlanRequest_TAG","GET uri "+uri);
		
		// 如果 url = /s，通过MediaStore获取文件路径
		// 如果 url = /r，通过Android ContentResolver获取文件路径
		
		// 构造返回
		HttpResponse r = null;
		// 验证request path
		if (!uri.equals("/s")
			&& !uri.equals("/r")) {
			// The method keeps going after this, but later stages only act while r is null, so
			// this response is kept and still gets the Accept-Ranges header at the end.
			r = new HttpResponse("400 Bad Request", "text/plain", "BADREQUEST: " + uri + " .");
		}
		// 通过MediaStore获取文件路径
		String filePath = null;
		if (uri.equals("/s")) {
			MediaStore2 ms = null;
			// A failure here is only printed; ms stays null, so the 500 branch below is chosen.
			try {
				ms = MediaStore2.getInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (ms == null) {
				// 如果mediastore初始化失败，返回错误
				r = new HttpResponse("500 Internal Server Error",
						"text/plain", "FORBIDDEN: db error.");
			} else {
			
			String id = parms.getProperty("id");
			// A null result leaves filePath null, which produces the 404 below.
			filePath = ms.getResFileById(id);
			
			Log.i("DlanRequest_TAG","get file "+filePath+" by param "+id);
			}
		}
		// 通过Android ContentResolver获取文件路径
		else if (uri.equals("/r")) {
			
			if (context != null) {
				String id = parms.getProperty("id");
				String type = parms.getProperty("type");
				
				Log.i("totem","---------------tittle = " + id + "---type = " + type);

				// A missing id or type, or a type other than image, audio or video, leaves
				// filePath null and leads to 404.
				if (type != null && id != null) {
					if ((type.equals("image"))) {
						
						if (id.endsWith(".png")) {
							// Example: "12.png" becomes "12", so the id can be parsed and matched
							// against the numeric _ID column.
							id = id.substring(0, id.length() - 4);
						}
						
						Long tmp = Long.parseLong(id);
						// Java's % keeps the sign of the dividend, so "-5" gives -1 and maps to
						// image_2.jpg, and "8" gives 0 and maps to image_1.jpg. Remainders 1 to 3
						// match no branch.
						tmp = tmp % 4;
						
						if (tmp == 0) {
							String dir = Environment.getExternalStorageDirectory().toString() + "/image_1.jpg";
							filePath = new String(dir);
						} else if (tmp == -1) {
							String dir = Environment.getExternalStorageDirectory().toString() + "/image_2.jpg";
							filePath = new String(dir);
						} else if (tmp == -2) {
							String dir = Environment.getExternalStorageDirectory().toString() + "/image_3.jpg";
							filePath = new String(dir);
						} else if (tmp == -3) {
							String dir = Environment.getExternalStorageDirectory().toString() + "/image_4.jpg";
							filePath = new String(dir);
						}
						
						// Id -998 maps straight to share.jpg without a query. For any other id, a
						// matching row replaces the path chosen above, and when no row matches,
						// that path is kept.
						if (id.equals("-998")) {
							filePath = Environment.getExternalStorageDirectory().toString() + "/share.jpg";
						} else {
							String proj[] = new String[1];
							String selection = MediaStore.Images.Media._ID + " = ?";
							String selectionArgs[] = {id};
							proj[0] = MediaStore.Images.Media.DATA;

							// The id is bound to the "?" placeholder, and only the DATA column of
							// the first row is read.
							Cursor cursor = this.context.getContentResolver().query(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									proj, selection, selectionArgs, null);
							if (cursor != null) {
								if (cursor.moveToNext()) {
									filePath = cursor.getString(0);
								}		
								cursor.close();
							}
						}
					} 
					else if ((type.equals("audio"))) {
						// Same lookup against the audio table, but with no fallback path, so no
						// row means filePath stays null.
						String proj[] = new String[1];
						String selection = MediaStore.Audio.Media._ID + " = ?";
						String selectionArgs[] = {id};
						proj[0] = MediaStore.Audio.Media.DATA;
	
						Cursor cursor = this.context.getContentResolver().query(
								MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
								proj, selection, selectionArgs, null);
						if (cursor != null) {
							if (cursor.moveToNext()) {
								filePath = cursor.getString(0);
							}		
							cursor.close();
						}
					}
					else if (type.equals("video")) {
						String proj[] = new String[1];
						String selection = MediaStore.Video.Media._ID + " = ?";
						String selectionArgs[] = {id};
						proj[0] = MediaStore.Video.Media.DATA;
	
						Cursor cursor = this.context.getContentResolver().query(
								MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
								proj, selection, selectionArgs, null);
						if (cursor != null) {
							if (cursor.moveToNext()) {
								filePath = cursor.getString(0);
							}		
							cursor.close();
						}
					}
				}
					
				Log.i("DlanRequest_TAG","get renderer res by id = " + id + ", type = " + type + ", value = " + filePath);
			}
		}
		
		File f = null;
		// The 404 is set only if no earlier stage already chose an error.
		if (filePath == null) {
			if (r == null) {
				r = new HttpResponse("404 Not Found", "text/plain",
						"Error 404, file not found.");
			}
		} else {
			f = new File(filePath);
		}
		
		// 如果没有被上面的请求预处理
		if (r == null) {

            String uri2 = uri.trim().replace(File.separatorChar, '/');
            // Separators are normalised to '/' before the check, so a request path containing ".."
            // is refused with 403.
            if (uri2.startsWith("..") || uri2.endsWith("..") || uri2.indexOf("../") >= 0) {
            	r = new HttpResponse("403 Forbidden", "text/plain", 
            		"FORBIDDEN: Won't serve ../ for security reasons.");
            }
        }
		
		// 如果上面的请求没有找到对应的文件
		if (r == null && (f == null || !f.exists() || f.isDirectory())) {
			r = new HttpResponse("404 Not Found", "text/plain",
					"Error 404, file not found.");
		}

		// 根据文件后缀获取MIME type
		if (r == null) {
			try {
				// Get MIME type from file name extension, if possible
				String mime = null;
				// The extension is taken after the last dot of the canonical path and lowercased,
				// so "Movie.MP4" looks up "mp4". getCanonicalPath can throw IOException, which
				// leads to the 403 below.
				int dot = f.getCanonicalPath().lastIndexOf('.');
				if (dot >= 0) {
					mime = HttpServer.mimeTypes.get(f.getCanonicalPath().substring(dot + 1).toLowerCase());
				}
				if (mime == null) {
					mime = "application/octet-stream";
				}

				// Support (simple) skipping:
				String etag = Integer.toHexString((f.getAbsolutePath() +
                                f.lastModified() + "" + f.length()).hashCode());
				long startFrom = 0;
				long endAt = -1;
				String range = header.getProperty("range");
				if (range != null) {
                    if (range.startsWith("bytes=")) {
                        range = range.substring("bytes=".length());
                        int minus = range.indexOf('-');
                        try {
                            // "bytes=100-" sets startFrom to 100, then parsing the empty end
                            // throws, so endAt stays -1. "bytes=-500" has minus at 0 and is
                            // skipped, so the range covers the whole file from 0.
                            if (minus > 0) {
                                startFrom = Long.parseLong(range.substring(0, minus));
                                endAt = Long.parseLong(range.substring(minus + 1));
                            }
                        } catch (NumberFormatException nfe) {
                        }
                    }
                }

                // Change return code and add Content-Range header when skipping is requested
                long fileLen = f.length();
                // Any Range header leads here, even a malformed one. An unparsable range still
                // yields startFrom 0 and a 206 for the whole file.
                if (range != null && startFrom >= 0) {
                    if (startFrom >= fileLen) {
                        // Example: for a 1000-byte file, "bytes=1000-" gives startFrom 1000 >=
                        // 1000, so the answer is 416.
                        r = new HttpResponse("416 Requested Range Not Satisfiable", "text/plain", "");
                        r.headers.put("Content-Range", "bytes 0-0/" + fileLen);
                        r.headers.put("ETag", etag);
                    } else {
                        if (endAt < 0 || endAt >= fileLen) {
                            // For a 1000-byte file, "bytes=100-" clamps endAt to 999, giving
                            // newLen 900 and "bytes 100-999/1000".
                            endAt = fileLen - 1;
                    	}
                        long newLen = endAt - startFrom + 1;
                        // A reversed range such as "bytes=500-200" gives -299, which is raised to
                        // 0.
                        if (newLen < 0) {
                            newLen = 0;
                    	}

                        final long dataLen = newLen;
                        FileInputStream fis = new FileInputStream(f) {
                            @Override
                            public int available() {
                                // Reports the length of the range instead of the bytes remaining
                                // in the file.
                                return (int) dataLen;
                            }
                        };
                        // Moves the stream to the start of the range before it is handed to the
                        // response, which keeps it open.
                        fis.skip(startFrom);

                        r = new HttpResponse("206 Partial Content", mime, fis);
                        r.headers.put("Content-Length", "" + dataLen);
                        r.headers.put("Content-Range", "bytes " + startFrom + "-" + endAt + "/" + fileLen);
                        r.headers.put("ETag", etag);

                    }
                } else {
                    // Header names are looked up in lowercase ("range", "if-none-match"), so the
                    // header map must store them that way. A matching ETag gets a 304 with an
                    // empty body.
                    if (etag.equals(header.getProperty("if-none-match"))) {
                        r = new HttpResponse("304 Not Modified", mime, "");
                    } else {
                        r = new HttpResponse("200 OK", mime, new FileInputStream(f));
                        r.headers.put("Content-Length", "" + fileLen);
                        r.headers.put("ETag", etag);
                    }
                }
			} catch (IOException ioe) {
				// Reached when resolving the canonical path, opening the file or skipping in it
				// throws.
				r = new HttpResponse("403 Forbidden",
						"text/plain", "FORBIDDEN: Reading file failed.");
			}
		}
		// Added to every response, including the error responses.
		r.headers.put("Accept-Ranges", "bytes");
		return r;
	}

}
