package com.ixroren.mqc.core.util.process;

import static org.junit.Assert.*;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.ixroren.mqc.core.device.MQCDevice;

public class MQCProcessTest {

    @Test
    public void launchesAndStopsAnExternalProgram() throws Exception {
        MQCProcess pProcess = MQCDevice.getDefault().launchExternalApplication("sleep", new String[] { "30" });
        assertNotNull(pProcess);

        ProcessHandle pSleep = ProcessHandle.current().children()
                .filter(h -> h.info().command().orElse("").endsWith("/sleep")).findFirst().get();
        assertTrue(pProcess.isRunning());
        assertTrue(pSleep.isAlive());

        pProcess.kill();

        assertFalse(pProcess.isRunning());
        pSleep.onExit().get(5, TimeUnit.SECONDS);
        assertFalse(pSleep.isAlive());
    }
}
