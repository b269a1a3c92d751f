/*
 * Byte array output stream whose internal buffer can be read directly, without a copy.
 */
package com.ixroren.mqc.util.array;

import java.io.ByteArrayOutputStream;

public class MQCByteArrayOutputStream extends ByteArrayOutputStream
{

	public MQCByteArrayOutputStream(int iSize)
	{
		super(iSize);
	}
	
	public byte[] getBuffer()
	{
		return this.buf;
	}

}
