/*
 * Carries a type, a command and an optional parameter, which the static getKey helpers turn into
 * JSON through Gson, so type, cmd and param become the JSON keys.
 */
package com.pelvalix.mirror.dlna.bean;

import com.google.gson.Gson;

public class KeyData {
	public String type;
	public String cmd;
	public String param;
	
	public KeyData(String _type)
	{
		type = _type;
	}
	
	public KeyData(String _type, String _cmd)
	{
		type = _type;
		cmd = _cmd;
	}
	
	public KeyData(String _type, String _cmd, String _param)
	{
		type = _type;
		cmd = _cmd;
		param = _param;
	}
	
	/**
	 * Delegates with a null param; a default Gson omits null fields, so the JSON then holds only
	 * type and cmd.
	 */
	public static String getKey(String _type, String _cmd)
	{
		return getKey(_type, _cmd, null);
	}
	
	/**
	 * Builds a throwaway KeyData and returns Gson.toJson of it, reading and changing no instance
	 * state.
	 */
	public static String getKey(String _type, String _cmd, String _param)
	{
		KeyData obj = new KeyData(_type, _cmd, _param);
		Gson gson = new Gson();
		return gson.toJson(obj);
	}

	public String getCmd() {
		return cmd;
	}

	public String getParam() {
		return param;
	}

	public String getType() {
		return type;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	
	
	
}
