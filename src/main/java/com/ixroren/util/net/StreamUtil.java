/*
 * Reads and writes fixed-width integers, booleans, length-prefixed strings and length-prefixed
 * byte arrays on plain streams. Integers of 1, 2, 4 or 8 bytes pass through MQCArrayUtil using
 * per-instance scratch buffers. Strings carry a 2-byte length prefix capped at 32000, and arrays a
 * 4-byte prefix. Each read method expects exactly the bytes its matching write method produced, in
 * the same order.
 */
package com.ixroren.util.net;

import com.ixroren.mqc.util.MQCArrayUtil;
import com.ixroren.util.SystemUtil;
import com.ixroren.util.XString;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtil {
  /**
   * Owned by this instance and reused by every integer write, so its bytes last only until the
   * next call; reads use their own buffer below.
   */
  private byte[] m_pWBuffer = SystemUtil.createByteBuffer(16);
  private byte[] m_pRBuffer = SystemUtil.createByteBuffer(16);

  /**
   * Loops because InputStream.read may return fewer bytes than asked. A negative size throws
   * IndexOutOfBoundsException, zero reads nothing, and end of stream before iSize bytes throws
   * EOFException.
   */
  public static void readFully(InputStream is, byte[] pBuffer, int iOffset, int iSize)
      throws IOException {
    int count;
    if (iSize < 0) {
      throw new IndexOutOfBoundsException();
    }
    for (int n = 0; n < iSize;) {
      count = is.read(pBuffer, iOffset + n, iSize - n);
      if (count < 0) {
        throw new EOFException();
      }
      n += count;
    }
  }

  /**
   * The byte layout is whatever MQCArrayUtil.insertLong produces; readInteger reverses it with
   * extractLong over the same width.
   */
  public void writeInteger(OutputStream os, long lValue, int iSize) throws IOException {
    byte[] pSize = m_pWBuffer;
    MQCArrayUtil.insertLong(pSize, lValue, 0, iSize);
    os.write(pSize, 0, iSize);
  }

  public long readInteger(InputStream is, int iSize) throws IOException {
    byte[] pSize = m_pRBuffer;
    readFully(is, pSize, 0, iSize);
    return MQCArrayUtil.extractLong(pSize, 0, iSize);
  }

  public void writeLong(OutputStream os, long iValue) throws IOException {
    writeInteger(os, iValue, 8);
  }

  public long readLong(InputStream is) throws IOException {
    return readInteger(is, 8);
  }

  public void writeShort(OutputStream os, int iValue) throws IOException {
    writeInteger(os, iValue, 2);
  }

  public int readShort(InputStream is) throws IOException {
    return (int) readInteger(is, 2);
  }


  public void writeByte(OutputStream os, int iValue) throws IOException {
    writeInteger(os, iValue, 1);
  }

  public int readByte(InputStream is) throws IOException {
    return (int) readInteger(is, 1);
  }

  public void writeInt(OutputStream os, int iValue) throws IOException {
    writeInteger(os, iValue, 4);
  }

  public int readInt(InputStream is) throws IOException {
    return (int) readInteger(is, 4);
  }

  public void writeBoolean(OutputStream os, boolean b) throws IOException {
    writeInteger(os, b ? 1 : 0, 1);
  }

  /**
   * Only a byte value of 1 reads as true; any other value reads as false.
   */
  public boolean readBoolean(InputStream is) throws IOException {
    return (readInteger(is, 1) == 1);
  }

  public void writeUTF(OutputStream os, byte[] pData, int iDataSize) throws IOException {
    // The check runs before anything is written, so an oversized string leaves the stream
    // untouched.
    if (iDataSize > 32000) {
      // Check size of the string
      throw new IOException("writeUTF failed: invalid size '" + iDataSize + "'");
    }
    writeShort(os, iDataSize);
    // A zero size writes only the 2-byte prefix.
    if (iDataSize > 0) {
      os.write(pData, 0, iDataSize);
    }
  }

  public void writeUTF(OutputStream os, XString str) throws IOException {
    writeUTF(os, str.getBytes(), str.getBytesSize());
  }

  public int readUTF(InputStream is, byte[] pData) throws IOException {
    int iLength = readShort(is);
    // The prefix is already consumed when this throws. The check also rejects a payload larger
    // than the caller's buffer; on success the bytes fill pData from index 0.
    if ((iLength < 0) || (iLength > 32000) || (iLength > pData.length)) {
      // Check size of the string
      throw new IOException("readString failed: invalid size '" + iLength + "'");
    }
    readFully(is, pData, 0, iLength);
    return iLength;
  }

  public void readUTF(InputStream is, XString pValue) throws IOException {
    int iLength = readShort(is);
    if ((iLength < 0) || (iLength > 32000)) {
      // Check size of the string
      throw new IOException("readUTF failed: invalid size '" + iLength + "'");
    }
    byte[] pData = pValue.getBytes();
    // Reuses the XString's own buffer when it can hold the payload; otherwise it reads into a new
    // buffer of exactly iLength bytes and passes it on with setData.
    if ((pData != null) && (pData.length >= iLength)) {
      readFully(is, pData, 0, iLength);
      pValue.bufferUpdated(iLength);
    } else {
      pData = SystemUtil.createByteBuffer(iLength);
      readFully(is, pData, 0, iLength);
      pValue.setData(pData);
    }
  }

  public void writeArray(OutputStream os, byte[] pData) throws IOException {
    // A null array is written as size 0, which is only the 4-byte prefix.
    int iSize = (pData != null) ? pData.length : 0;
    writeArray(os, pData, 0, iSize);
  }

  public void writeArray(OutputStream os, byte[] pData, int iOffset, int iSize)
      throws IOException {
    writeInt(os, iSize);
    if (iSize > 0) {
      os.write(pData, iOffset, iSize);
    }
  }

  public byte[] readArray(InputStream is) throws IOException {
    byte[] pData = null;
    int iLength = readInt(is);
    // Zero or negative lengths return null, so an empty array written by writeArray reads back as
    // null.
    if (iLength > 0) {
      pData = readGrowing(is, iLength);
    }
    return pData;
  }

  /**
   * Grows the buffer as data arrives instead of allocating the full declared length up front. It
   * starts at min(iLength, 8192) and doubles, capped at iLength, so the result is exactly iLength
   * long. Example: with iLength 20000 the buffer grows 8192, 16384, 20000.
   */
  private static byte[] readGrowing(InputStream is, int iLength) throws IOException {
    byte[] pData = SystemUtil.createByteBuffer(Math.min(iLength, 8192));
    int n = 0;
    while (n < iLength) {
      if (n == pData.length) {
        // Doubling in long keeps a large buffer size from overflowing int before the cap applies.
        byte[] pGrown = SystemUtil.createByteBuffer((int) Math.min((long) iLength, 2L * pData.length));
        System.arraycopy(pData, 0, pGrown, 0, n);
        pData = pGrown;
      }
      int count = is.read(pData, n, pData.length - n);
      if (count < 0) {
        throw new EOFException();
      }
      n += count;
    }
    return pData;
  }
}
