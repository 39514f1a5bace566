/*
 * Groups an encoded frame buffer with its flags and timestamp; the buffer is stored by reference,
 * not copied.
 */
package com.pelvalix.mirror.dlna.bean;

import java.nio.ByteBuffer;

public class FrameInfo {
	public ByteBuffer encodedFrame;
	public int flags;
	public long ptsUsec;
	public FrameInfo(ByteBuffer _buffer, int _flags, long _ptsUsec)
	{
		encodedFrame = _buffer;
		flags = _flags;
		ptsUsec = _ptsUsec;
	}
}
