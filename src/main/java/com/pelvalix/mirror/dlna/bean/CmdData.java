/*
 * Wraps a command string as a MediaData item whose URIs embed it, using one suffix for plain
 * commands and another for intent launches.
 */
package com.pelvalix.mirror.dlna.bean;

import android.os.Parcel;

public class CmdData extends MediaData{
	public boolean isLocal = true;
	public String CMD = "";
	public CmdData(boolean _isLocal)
	{
		isLocal = _isLocal;
	}
	@Override
	public String getURI(String ip)
	{
		// http://<ip>:cmd=<CMD>.skycmd
		if(isLocal)
			return "http://"+ ip +":cmd="+CMD+".skycmd";
		// When isLocal is false, both URI builders return null instead of a URI.
		return null;
	}
	public String getURIForIntent(String ip)
	{
		// http://<ip>:cmd=<CMD>.skyact
		if(isLocal)
			return "http://"+ ip +":cmd="+CMD+".skyact";
		return null;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	public void setCmd(String cmd)
	{
		CMD = cmd;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

	@Override
	public String getMediaData(String ip) {
		return null;
	}

}
