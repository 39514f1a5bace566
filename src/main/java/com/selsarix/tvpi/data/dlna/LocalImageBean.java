/*
 * Describes one local image and builds the HTTP address from which a local server serves it by id.
 */
package com.selsarix.tvpi.data.dlna;

import java.sql.Date;

public class LocalImageBean {
	public long id;
	public String title;
	public String data;
	public Date takeTime;
	public long size;
	public String bucketName;
	public String thumb;
	
	public LocalImageBean(){
		id = 0;
		size = 0;
	}
	
	public String getURI( String localIP,int localport ){
		StringBuffer uri = new StringBuffer();
		uri.append("http://").append( localIP ).append( ":" ).append( localport )
				.append( "/r?" ).append( "id=" ).append( String.valueOf( id ))
				.append("&type=image");
		return uri.toString();
	}
}
