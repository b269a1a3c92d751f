package com.ixroren.mqc.service.print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.lib.api.MQCConnection;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.api.MQCSessionListener;
import com.ixroren.mqc.server.service.HostRig;
import com.ixroren.mqc.service.rdp.MQCRDPServiceConsumer;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;

/**
 * Jobs dropped into a user's jobs folders on the host reach the client that has that user's RDP session:
 * a print job as a print notification, a "sendto" file in the client user's Downloads folder.
 */
public class MQCPrintServiceTest {

	static final Map<String, MQCPrintJobSessionMessage> READY = new ConcurrentHashMap<>();

	static MQCPrintJobSessionMessage waitReady(String name) throws InterruptedException {
		for (int i = 0; i < 150 && !READY.containsKey(name); i++) Thread.sleep(100);
		return READY.get(name);
	}

	@Test
	public void printAndSendtoJobsReachTheClient() throws Exception {
		MQCConnection connection = HostRig.connection();
		HostRig.client.setSessionListener(new MQCSessionListener() {
			public void onSessionEvent(MQCSession session, int type) {
			}

			public void onServiceNotification(String service, MQCGenericInfo data) {
				MQCPrintJobSessionMessage message = new MQCPrintJobSessionMessage();
				message.fromMessage(data);
				if (message.isReady()) READY.put(message.getFileName(), message);
			}
		});
		// the local account "bob" has an RDP session of the signed-in user on this client
		assertTrue(new MQCRDPServiceConsumer(connection).setupApplication("bob", null, "", "RemoteDesktop", false).isSuccess());
		File user = new File(System.getenv("ProgramData") + "/Ixroren/MQCServer/Users/bob/library");
		byte[] content = "%PDF-1.4 job".getBytes();

		File print = new File(user, "print/jobs/report.pdf");
		print.getParentFile().mkdirs();
		Files.write(print.toPath(), content);
		MQCPrintJobSessionMessage job = waitReady("report.pdf");
		assertNotNull(job);
		assertEquals("print", job.getType());
		assertArrayEquals(content, Files.readAllBytes(new File(job.getFilePath()).toPath()));

		String home = System.getProperty("user.home");
		File downloads = new File(Files.createTempDirectory("mqc-home").toFile(), "Downloads");
		downloads.mkdirs();
		System.setProperty("user.home", downloads.getParent());
		try {
			File sent = new File(user, "files/jobs/notes.txt");
			sent.getParentFile().mkdirs();
			Files.write(sent.toPath(), content);
			job = waitReady("notes.txt");
			assertNotNull(job);
			assertEquals("files", job.getType());
			assertArrayEquals(content, Files.readAllBytes(new File(downloads, "notes.txt").toPath()));
		} finally {
			System.setProperty("user.home", home);
		}
	}

	@Test
	public void aCompressedFileThatFailsToUnzipIsNotReportedReady() throws Exception {
		File dir = Files.createTempDirectory("mqc-print").toFile();
		java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
		try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
			out.putNextEntry(new java.util.zip.ZipEntry("job.pdf"));
			byte[] content = new byte[20000];
			new java.util.Random(1).nextBytes(content);
			out.write(content);
		}
		byte[] truncated = java.util.Arrays.copyOf(zip.toByteArray(), 5000);
		MQCData data = new MQCData();
		data.appendData(truncated, 0, truncated.length);
		MQCGenericInfo info = new MQCGenericInfo();
		info.setAttributeString(MQCPrintServiceFile.ATTR_FILE_NAME, "job.pdf");
		info.setAttributeBool(MQCPrintServiceFile.ATTR_FILE_NEW, true);
		info.setAttributeBool(MQCPrintServiceFile.ATTR_COMPRESSED, true);
		info.setAttributeData(MQCPrintServiceFile.ATTR_FILE_DATA, data);
		info.setAttributeBool(MQCPrintServiceFile.ATTR_FILE_END, true);
		MQCPrintServiceFile file = new MQCPrintServiceFile();
		file.setLocalPath(new File(dir, "job.pdf").getAbsolutePath());

		assertFalse(file.saveDataChunk(info));
		assertFalse(file.isReady());
	}
}
