/*
 * Thumbnail record with an int id, a file path and an int kind.
 */
package com.selsarix.tvpi.data.dlna;

public class LocalImageThumbnail {
	public int id;
	public String path;
	public int kind;
}
