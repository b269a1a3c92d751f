package com.install4j.example;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.install4j.example.ScriptRunner.Installer;

public class InstallerScriptsTest {
    private static final String SCRIPT = "com.install4j.script.I4jScript_Internal_";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Installer ctx = new Installer(new File("/opt/MQC"));

    @Test
    public void installMovesOldRdpToolsToTrashAndExtractsBundledOnes() throws Exception {
        Path home = tmp.getRoot().toPath();
        String userHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        try {
            File dir = ScriptRunner.prepareHome(home);
            assertNull(ScriptRunner.run("I4jScript_Internal_61", ctx));
            assertEquals(dir, ctx.getInstallationDirectory());
            assertEquals(true, ScriptRunner.run("I4jScript_Internal_62", ctx));
            assertTrue(Files.exists(home.resolve(".Trash/" + ctx.hashCode() + "/old-version.txt")));
            assertEquals(true, ScriptRunner.run("I4jScript_Internal_66", ctx));
            assertTrue(new File(dir, "tools/rdp/Microsoft Remote Desktop.app/Contents/Info.plist").isFile());
            assertFalse(new File(dir, "tools/rdp/old-version.txt").exists());
        } finally {
            System.setProperty("user.home", userHome);
        }
    }

    @Test
    public void legacyMediaTypeIsMatchedWithoutCaseAndMissingTypeIsNotLegacy() throws Exception {
        assertEquals(true, ScriptRunner.run("I4jScript_Internal_64", ctx));
        assertEquals(false, ScriptRunner.run("I4jScript_Internal_65", ctx));
        ctx.compilerVariables.put("MEDIA_TYPE", "legacy");
        assertEquals(false, ScriptRunner.run("I4jScript_Internal_64", ctx));
        assertEquals(true, ScriptRunner.run("I4jScript_Internal_65", ctx));
    }

    @Test
    public void updateScreensShowOnlyWithAnEntryAndReadIt() throws Exception {
        assertEquals(false, ScriptRunner.run("I4jScript_Internal_69", ctx));
        ctx.variables.put("updateDescriptor", new ScriptRunner.Descriptor("mac", "3.0",
            new ScriptRunner.Entry("win", "3.1", "http://localhost/u/mqc.exe", 1, ""),
            new ScriptRunner.Entry("mac", "3.1", "http://localhost/u/mqc_3_1.zip", 1, "")));
        ctx.variables.put("updateDescriptorEntry", ScriptRunner.run("I4jScript_Internal_68", ctx));
        ctx.variables.put("updaterDownloadLocation", "/dl");
        assertEquals(true, ScriptRunner.run("I4jScript_Internal_76", ctx));
        assertEquals("3.1", ScriptRunner.run("I4jScript_Internal_70", ctx));
        assertEquals("http://localhost/u/mqc_3_1.zip", ScriptRunner.run("I4jScript_Internal_74", ctx));
        assertEquals(Boolean.TRUE, ScriptRunner.run("I4jScript_Internal_75", ctx));
        assertEquals("/dl" + File.separator + "mqc_3_1.zip", ScriptRunner.run("I4jScript_Internal_79", ctx));
    }

    @Test
    public void installerArgumentsFollowUnattendedThenConsoleMode() throws Exception {
        ctx.console = true;
        assertArrayEquals(new String[] { "-c", "-dir", "/opt/MQC" }, (String[]) ScriptRunner.run(SCRIPT + "238", ctx));
        assertEquals(true, ScriptRunner.run("I4jScript_Internal_67", ctx));
        ctx.unattended = true;
        assertArrayEquals(new String[] { "-q", "-wait", "20", "-dir", "/opt/MQC" },
            (String[]) ScriptRunner.run("I4jScript_Internal_80", ctx));
        assertEquals(false, ScriptRunner.run("I4jScript_Internal_67", ctx));
    }

    @Test
    public void uninstallAsksToConfirmAndFinishScreenSkipsAhead() throws Exception {
        ctx.answer = false;
        assertEquals(false, ScriptRunner.run(SCRIPT + "222", ctx));
        assertTrue(ctx.lastQuestion.contains("remove MyQuickCloud"));
        assertNull(ScriptRunner.run(SCRIPT + "234", ctx));
        assertEquals(Boolean.FALSE, ctx.buttons.get(com.install4j.api.context.ControlButtonType.NEXT));
        assertEquals(1, ctx.screen);
    }
}
