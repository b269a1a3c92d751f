package com.ixroren.mqc.core.data;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.List;

import org.junit.Test;

public class MQCGenericInfoTest {

    private static void key(DataOutputStream o, String strKey, int iType) throws Exception {
        o.writeUTF(strKey);
        o.writeByte(iType);
    }

    /** An info with every type, nested infos, a list, bytes and a date, built byte by byte (big-endian). */
    private static byte[] wireBytes(long lDate) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bos);
        o.writeInt(10);
        key(o, "NAME", 1);   o.writeUTF("host-1");
        key(o, "PORT", 2);   o.writeInt(443);
        key(o, "SIZE", 3);   o.writeLong(1L << 40);
        key(o, "OK", 4);     o.writeByte(1);
        key(o, "CINFO", 5);  o.writeInt(1); key(o, "OS", 1); o.writeUTF("Linux");
        key(o, "UPWD", 6);   o.writeUTF("secret");
        key(o, "LIST", 7);   o.writeInt(2);
        o.writeInt(1); key(o, "ID", 2); o.writeInt(1);
        o.writeInt(2); key(o, "ID", 2); o.writeInt(2); key(o, "SUB", 5); o.writeInt(0);
        key(o, "RATE", 8);   o.writeUTF(Double.toHexString(0.5));
        key(o, "EXPIRY", 10); o.writeLong(lDate);
        key(o, "ICON", 11);  o.writeInt(3); o.write(new byte[] { 1, 2, (byte) 0xFF });
        o.flush();
        return bos.toByteArray();
    }

    @Test
    public void readsAndWritesTheWireFormat() throws Exception {
        long lDate = 1765400000000L;
        byte[] pWire = wireBytes(lDate);

        MQCGenericInfo pInfo = new MQCGenericInfo();
        assertTrue(pInfo.readFromStream(new ByteArrayInputStream(pWire)));

        assertEquals("host-1", pInfo.getAttributeString("NAME"));
        assertEquals(443, pInfo.getAttributeInt("PORT"));
        assertEquals(1L << 40, pInfo.getAttributeLong("SIZE"));
        assertTrue(pInfo.getAttributeBool("OK"));
        assertEquals("Linux", pInfo.getAttributeInfo("CINFO").getAttributeString("OS"));
        assertEquals("secret", pInfo.getAttributePassword("UPWD"));
        List<MQCGenericInfo> pList = pInfo.getAttributeInfoList("LIST");
        assertEquals(2, pList.size());
        assertEquals(2, pList.get(1).getAttributeInt("ID"));
        assertFalse(pList.get(1).getAttributeInfo("SUB").hasAttributes());
        assertEquals(lDate, pInfo.getAttributeLong("EXPIRY"));
        MQCData pIcon = pInfo.getAttributeData("ICON");
        assertEquals(3, pIcon.getDataSize());
        assertEquals((byte) 0xFF, pIcon.getBuffer()[2]);

        // written back (through MQCData, as the web service does) it gives the same bytes
        MQCGenericInfo pCopy = new MQCGenericInfo();
        pInfo.copyTo(pCopy);
        MQCData pData = new MQCData();
        assertTrue(pCopy.writeToData(pData));
        byte[] pOut = new byte[pData.getDataSize()];
        System.arraycopy(pData.getBuffer(), 0, pOut, 0, pOut.length);
        assertArrayEquals(pWire, pOut);
    }
}
