/*
 * Base for parcelable media items, giving shared id, parent, tittle and size fields and leaving
 * both IP-based string builders to subclasses.
 */
package com.pelvalix.mirror.dlna.bean;

import android.os.Parcelable;

import java.sql.Date;

public abstract class MediaData implements Parcelable {
	public long id = 0;
	public long parentID = 0;
	public String tittle = null;
	public long size = 0;
	public Date takeTime;

	/**
	 * 
	 * @param ip 服务器的IP
	 */
	public abstract String getURI(String ip);
	public abstract String getMediaData(String ip);
}
