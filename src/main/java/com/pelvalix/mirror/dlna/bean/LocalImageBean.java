/*
 * Holds one local image's metadata; getURI builds a resource URL from the given ip and port plus
 * only this bean's id, so title and paths never enter it.
 */
package com.pelvalix.mirror.dlna.bean;

import java.sql.Date;

public class LocalImageBean {
	public long id = 0;
	public long size = 0;
	public String title;
	public String data;
	public String thumb;
	public String bucketName;
	public Date takeTime;
	/**
	 * 
	 * @param ip 服务器的IP
	 * @param port 服务器的PORT
	 */
	//返回预览图的URI以供请求资源
	public String getURI(String ip, int port) {
		//预览图的URI            http://<ip>:<port>/r?id=<id>&type=image
		return "http://"+ip+":"+port+"/r?id="+String.valueOf(id)+"&type=image";
		
	}
}
