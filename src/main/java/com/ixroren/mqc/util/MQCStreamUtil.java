/*
 * Reads and writes length-prefixed binary values on raw streams. Fixed-size integers go through a
 * per-instance scratch buffer and MQCArrayUtil, and booleans, shorts, bytes and ints are written
 * as integers of 1, 2 or 4 bytes. Strings carry a 2-byte length and arrays a 4-byte length written
 * through those integer methods, and the matching reads check that length before reading. Every
 * read goes through readFully, which fails with EOFException rather than returning short data.
 */
package com.ixroren.mqc.util;

import com.ixroren.mqc.core.data.MQCData;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MQCStreamUtil implements MQCPublicApi {
    /**
     * Scratch buffers shared by every call on this instance, so concurrent calls on one instance
     * can overwrite each other's bytes; sizes above 16 do not fit.
     */
    private byte[] writeBuffer = new byte[16];
    private byte[] readBuffer = new byte[16];

    /**
     * Loops because a single read may return fewer bytes than asked; a read returning 0 simply
     * loops again, and length 0 reads nothing.
     */
    public static void readFully(InputStream inputStream, byte[] array, int offset, int length) throws IOException {
        if (length >= 0) {
            int totalRead = 0;
            int readSize;
            while (totalRead < length) {
                readSize = inputStream.read(array, offset + totalRead, length - totalRead);
                if (readSize >= 0) {
                    totalRead += readSize;
                } else {
                    throw new EOFException();
                }
            }
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    /*
     * Reads the stream up to its end into the data
     */
    public static void readFully(InputStream inputStream, MQCData data) throws IOException {
        byte[] chunk = new byte [8192];
        int readSize;
        while ((readSize = inputStream.read(chunk, 0, chunk.length)) >= 0) {
            data.appendData(chunk, 0, readSize);
        }
    }

    public void writeInteger(OutputStream outputStream, long num, int size) throws IOException {
        byte[] scratchBuffer = writeBuffer;
        MQCArrayUtil.insertLong(scratchBuffer, num, 0, size);
        outputStream.write(scratchBuffer, 0, size);
    }

    public long readInteger(InputStream inputStream, int size) throws IOException {
        byte[] scratchBuffer = readBuffer;
        // Only the first size bytes of the scratch buffer are refilled; extractLong reads just
        // those.
        readFully(inputStream, scratchBuffer, 0, size);
        return MQCArrayUtil.extractLong(scratchBuffer, 0, size);
    }

    public void writeLong(OutputStream outputStream, long num) throws IOException {
        writeInteger(outputStream, num, 8);
    }
    public long readLong(InputStream inputStream) throws IOException {
        return readInteger(inputStream, 8);
    }

    public void writeShort(OutputStream outputStream, int num) throws IOException {
        writeInteger(outputStream, num, 2);
    }

    public int readShort(InputStream inputStream) throws IOException {
        return (int) readInteger(inputStream, 2);
    }

    public void writeByte(OutputStream outputStream, int num) throws IOException {
        writeInteger(outputStream, num, 1);
    }

    public int readByte(InputStream inputStream) throws IOException {
        return (int) readInteger(inputStream, 1);
    }

    public void writeInt(OutputStream outputStream, int num) throws IOException {
        writeInteger(outputStream, num, 4);
    }

    public int readInt(InputStream inputStream) throws IOException {
        return (int) readInteger(inputStream, 4);
    }

    public void writeBoolean(OutputStream outputStream, boolean v) throws IOException {
        writeInteger(outputStream, (v) ? 1 : 0, 1);
    }

    /**
     * Only the value 1 reads as true; any other byte, such as 2, reads as false.
     */
    public boolean readBoolean(InputStream inputStream) throws IOException {
        int num = (int) readInteger(inputStream, 1);
        return (num == 1);
    }

    public void writeUTF(OutputStream outputStream, byte[] value, int size) throws IOException {
        // The limit counts encoded bytes, not characters: a 20000-character string whose
        // characters each take two bytes gives 40000 bytes and is rejected.
        if (size <= 32000) {
            writeShort(outputStream, size);
            if (size > 0) {
                outputStream.write(value, 0, size);
            }
        } else {
            throw new IOException("writeUTF failed: invalid size '" + size + "'");
        }
    }
    public void writeUTF(OutputStream outputStream, String value) throws IOException {
        // Encodes with the platform default charset, which readUTF(InputStream) also uses, so both
        // ends must share it.
        byte[] newBuffer = value.getBytes();
        int size = newBuffer.length;
        writeUTF(outputStream, newBuffer, size);
    }

    /*
     * NOTE: buffer can be larger than the stored size
     */
    public int readUTF(InputStream inputStream, byte[] buffer) throws IOException {
        int size = readShort(inputStream);
        boolean valid = (size >= 0 && size <= 32000 && size <= buffer.length);
        if (valid) {
            readFully(inputStream, buffer, 0, size);
        } else {
            throw new IOException("readString failed: invalid size '" + size + "'");
        }
        return size;
    }

    public String readUTF(InputStream inputStream) throws IOException {
        String text;
        int size = readShort(inputStream);
        boolean valid = (size >= 0 && size <= 32000);
        if (valid) {
            final byte[] buffer = new byte [size];
            readFully(inputStream, buffer, 0, size);
            text = new String(buffer);
        } else {
            throw new IOException("readUTF failed: invalid size '" + size + "'");
        }

        return text;
    }

    public void writeArray(OutputStream outputStream, byte[] array)
            throws IOException {
        int offset = 0;
        // A null array is written as length 0 with no payload, which readArray turns back into
        // null.
        int length = (array != null) ? array.length : 0;
        writeArray(outputStream, array, offset, length);
    }

    public void writeArray(OutputStream outputStream, byte[] array,
            int offset, int length) throws IOException {
        writeInt(outputStream, length);
        if (length > 0) {
            outputStream.write(array, offset, length);
        }
    }

    public byte[] readArray(InputStream inputStream) throws IOException {
        byte[] array = null;
        int length = readInt(inputStream);
        // A length of 0 (or below) gives null, not an empty array, so an empty array does not
        // round-trip as empty.
        if (length > 0) {
            array = readChunked(inputStream, length);
        }
        return array;
    }

    /**
     * Avoids allocating the whole declared length up front: lengths up to 8192 get one exact
     * array, larger ones are read in chunks, e.g. 20000 as 8192, 8192 and 3616 bytes.
     */
    private static byte[] readChunked(InputStream inputStream, int length) throws IOException {
        final int chunkSize = 8192;
        if (length <= chunkSize) {
            byte[] array = new byte [length];
            MQCStreamUtil.readFully(inputStream, array, 0, length);
            return array;
        }
        ByteArrayOutputStream collected = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte [chunkSize];
        int remaining = length;
        while (remaining > 0) {
            int count = Math.min(chunkSize, remaining);
            MQCStreamUtil.readFully(inputStream, chunk, 0, count);
            collected.write(chunk, 0, count);
            remaining -= count;
        }
        return collected.toByteArray();
    }
}
