/*
 * Growable byte buffer: bytes are appended after the valid data in an internal array that grows in
 * 5 KB blocks, and the data size counts the valid bytes. The constructor allocates the first
 * block, and reset only zeroes the counters, keeping the array.
 */
package com.ixroren.mqc.core.data;

import com.ixroren.mqc.util.MQCPublicApi;

import java.util.logging.Logger;

public class MQCData implements MQCPublicApi {
    private final static Logger log = Logger.getLogger("com.ixroren.mqc.MQCData");
    
    private static final int MEMORY_BLOCK_SIZE = 5 * 1024; // 5 KB

    private byte[] _pInternalBuffer = null;

    private int _iDataSize = 0;
    private int _iDataOffset = 0;

    private int _iMemoryBlockSize = MEMORY_BLOCK_SIZE;
    
    public MQCData() {
        log.fine("Initialize");
        
        // Set minimum buffer size
        ensureCapacity( 1 );
    }

    /**
     * Resets first so the copied bytes start at index zero, then grows once to the source size
     * before appending.
     */
    public void copyFrom( MQCData pData ) {
        reset();
        ensureCapacity( pData.getDataSize() );
        appendData(pData.getBuffer(), 0, pData.getDataSize());
    }

    public void reset() {
        _iDataSize = 0;
        _iDataOffset = 0;
    }

    public boolean appendData( byte[] pData, int iOffset, int iSize ) {
        boolean bSuccess = false;

        // The array is kept strictly larger than the data: appending 120 bytes to 5000 gives 5120,
        // which is not below 5120, so it grows to 10240 before copying.
        if ((getDataSize() + iSize) >= getBufferSize() ) {
            ensureCapacity( getDataSize() + iSize );
        }

        if ((getDataSize() + iSize) < getBufferSize() ) {
            System.arraycopy( pData, iOffset, getBuffer(), getDataSize(), iSize );
            setDataSize( getDataSize() + iSize );
            bSuccess = true;
        }

        return bSuccess;
    }
    public boolean ensureCapacity( int iSize ) {
        boolean bSuccess = (iSize < getBufferSize());
        if ( !bSuccess ) {
            // Size
            int iBlocks = iSize / MEMORY_BLOCK_SIZE;
            // Rounds up to the next whole block, always past the request: 1 gives 5120, 5120 gives
            // 10240.
            int iNewSize = (iBlocks + 1) * MEMORY_BLOCK_SIZE;

            // New InternalBuffer
            byte[] pNewBuffer = new byte[ iNewSize ];

            // Copy
            int iDataSize = getDataSize();
            // Only the valid data bytes are carried into the new array.
            if ( iDataSize > 0 ) {
                System.arraycopy(_pInternalBuffer, 0, pNewBuffer, 0, iDataSize);
            }

            // Remember InternalBuffer
            _pInternalBuffer = pNewBuffer;
            bSuccess = true;
        }

        return bSuccess;
    }

    public byte[] getBuffer() {
        return _pInternalBuffer;
    }

    public int getBufferSize() {
        if ( _pInternalBuffer == null ) {
            return 0;
        }
        return _pInternalBuffer.length;
    }

    public int getDataSize() {
        return _iDataSize;
    }
    public void setDataSize( int iSize ) {
        // Clamped to the array length so the size never points past the buffer.
        _iDataSize = Math.min( iSize, getBufferSize() );
    }

    public void setDataOffset( int iOffset ) {
        _iDataOffset = iOffset;
    }
    public int getDataOffset() {
        return _iDataOffset;
    }

}
