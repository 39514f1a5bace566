/*
 * Plain record of a thumbnail's id, kind and file path.
 */
package com.pelvalix.mirror.dlna.bean;

public class LocalImageThumbnail {
	/**
	 * 缩略图ID
	 */
	public int id;
	/**
	 * 缩略图的类型
	 */
	public int kind;
	/**
	 * 缩略图路径
	 */
	public String path;
}
