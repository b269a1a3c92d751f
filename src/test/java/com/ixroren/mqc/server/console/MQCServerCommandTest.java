package com.ixroren.mqc.server.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixroren.mqc.server.service.HostRig;
import com.ixroren.mqc.util.MQCSystemUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.BeforeClass;
import org.junit.Test;

/** The command line against the host service, each command in its own JVM as the installer runs it. */
public class MQCServerCommandTest {

	static String output;

	@BeforeClass
	public static void startHost() throws Exception {
		HostRig.start();
	}

	static int run(File dir, File programData, String... args) throws Exception {
		List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-DMQCWS_URL=" + System.getProperty("MQCWS_URL"), "-cp", System.getProperty("java.class.path"),
				MQCServerCommand.class.getName()));
		cmd.addAll(Arrays.asList(args));
		ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true);
		if (programData != null) pb.environment().put("ProgramData", programData.getAbsolutePath());
		Process p = pb.start();
		output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return p.waitFor();
	}

	@Test
	public void loginIdentifyLogout() throws Exception {
		File dir = new File(".").getAbsoluteFile();
		new File(dir, "host.nfo").delete();
		HostRig.console.performLogout();
		assertEquals(1, run(dir, null, "login", "hadmin", "wrong"));
		assertTrue(output.contains("Authentication Failed (2)"));
		assertEquals(0, run(dir, null, "login", "hadmin", "hadmin-pass"));
		assertEquals(0, run(dir, null, "identify"));
		String nfo = new String(Files.readAllBytes(new File(dir, "host.nfo").toPath()), StandardCharsets.UTF_8);
		assertTrue(nfo.contains("HOST-ID=" + HostRig.hostId()));
		assertEquals(0, run(dir, null, "logout"));
		assertEquals(1, run(dir, null, "logout"));
		assertTrue(output.contains("Service not logged in (25)"));
	}

	@Test
	public void withoutServiceTheCommandFailsWithCode9() throws Exception {
		File dir = Files.createTempDirectory("mqc-cli").toFile();
		assertEquals(1, run(dir, dir, "identify"));
		assertTrue(output.contains("Service cannot be contacted (9)"));
	}

	@Test
	public void sendtoCopiesOneFileAndZipsSeveral() throws Exception {
		File dir = Files.createTempDirectory("mqc-sendto").toFile();
		File a = new File(dir, "a.txt");
		File b = new File(dir, "b.txt");
		Files.write(a.toPath(), "A".getBytes());
		Files.write(b.toPath(), "B".getBytes());
		File jobs = new File(dir, "Ixroren/MQCServer/Users/" + MQCSystemUtil.getLocalUsername() + "/library/files/jobs");

		run(dir, dir, "sendto", a.getAbsolutePath());
		assertEquals("A", new String(Files.readAllBytes(new File(jobs, "a.txt").toPath())));

		run(dir, dir, "sendto", a.getAbsolutePath(), b.getAbsolutePath());
		File[] zips = jobs.listFiles((d, n) -> n.endsWith(".zip"));
		assertEquals(1, zips.length);
		try (ZipFile zip = new ZipFile(zips[0])) {
			assertEquals(2, zip.size());
		}
	}
}
