package com.ixroren.mqc.core.util;

import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;
import java.util.logging.Logger;

/**
 * Compresses / decompresses the blocks sent over an info connection (deflate).
 */
public class MQCCompressionUtil {
    private static final Logger log = Logger.getLogger("com.ixroren.mqc.CompressionUtil");

    /**
     * @return the compressed size, or 0 when the data was not compressed (no gain or no room in pDst)
     */
    public static int compress(byte[] pSrc, int iSrcOffset, int iSrcSize, byte[] pDst, int iDstOffset) {
        Deflater pDeflater = new Deflater();
        pDeflater.setInput(pSrc, iSrcOffset, iSrcSize);
        pDeflater.finish();

        int iSize = pDeflater.deflate(pDst, iDstOffset, Math.min(iSrcSize, pDst.length - iDstOffset));
        boolean bDone = pDeflater.finished();
        pDeflater.end();

        return (bDone && iSize < iSrcSize) ? iSize : 0;
    }

    /**
     * @return the decompressed size, -2 when pDst is too small, -1 when the data is invalid
     */
    public static int decompress(byte[] pSrc, int iSrcOffset, int iSrcSize, byte[] pDst, int iDstOffset, int iDstSize) {
        int iSize = -1;
        Inflater pInflater = new Inflater();
        pInflater.setInput(pSrc, iSrcOffset, iSrcSize);
        try {
            int iOutSize = pInflater.inflate(pDst, iDstOffset, iDstSize);
            if (pInflater.finished()) {
                iSize = iOutSize;
            } else if (iOutSize == iDstSize) {
                iSize = -2;
            }
        } catch (DataFormatException dfe) {
            log.info("decompress Failed: " + dfe.getMessage());
        }
        pInflater.end();

        return iSize;
    }
}
