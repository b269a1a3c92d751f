package com.ixroren.mqc.core.impl.device;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ixroren.mqc.core.ChildJvm;
import com.ixroren.mqc.core.device.MQCDevice;

public class MQCDeviceImplDefaultTest {
    @Rule
    public TemporaryFolder m_pTmp = new TemporaryFolder();

    /** Runs in a JVM whose working folder is a temp folder (the device files are relative to it). */
    public static void main(String[] args) throws Exception {
        System.out.println("UUID " + new MQCDevice().getDeviceInfo().getUUID());
        System.out.println("UUID2 " + new MQCDevice().getDeviceInfo().getUUID());
        System.out.println("DATA " + MQCDevice.getDefault().getDataDir().getCanonicalPath());
    }

    @Test
    public void createsAndKeepsTheDeviceIdentity() throws Exception {
        File pDir = m_pTmp.getRoot();
        ChildJvm pChild = new ChildJvm(MQCDeviceImplDefaultTest.class, pDir);
        String strUUID = pChild.next("UUID ");
        String strUUID2 = pChild.next("UUID2 ");
        String strData = pChild.next("DATA ");
        assertEquals(0, pChild.process.waitFor());

        assertTrue(strUUID, strUUID.matches("[0-9a-f]{32}"));
        assertEquals(strUUID, new String(Files.readAllBytes(new File(pDir, "uuid").toPath())));
        assertEquals(strUUID, strUUID2);
        assertEquals(new File(pDir, "data").getCanonicalPath(), strData);
    }
}
