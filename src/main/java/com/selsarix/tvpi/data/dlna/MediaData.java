package com.selsarix.tvpi.data.dlna;

import android.os.Parcelable;

import java.sql.Date;

/**
 * Subclasses supply both string builders and the Parcelable methods.
 */
public abstract class MediaData implements Parcelable{
	// unique ID
	public long id;
    //childID
    public long parentID;
	// tittle
	public String  tittle;
	// take time
	public Date takeTime;
	// size 
	public long size;

	public MediaData(){
		id = 0;
        parentID = 0;
		tittle = null;
		size = 0;
	}

	// get specific uri
	public abstract String getURI( String serverIP,int port);

	public abstract String getMedioData(String serverIP);
}
