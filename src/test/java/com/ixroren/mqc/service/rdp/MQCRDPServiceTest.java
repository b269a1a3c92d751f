package com.ixroren.mqc.service.rdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.lib.api.MQCConnection;
import com.ixroren.mqc.lib.util.MQCIconManager;
import com.ixroren.mqc.server.service.HostRig;
import com.ixroren.mqc.util.MQCResult;
import com.ixroren.mqc.util.json.MQCJSONUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.json.simple.JSONObject;
import org.junit.Test;

/** The host's RDP service, asked by the client through the relay, answered by the RDP library. */
public class MQCRDPServiceTest {

	@Test
	public void answersTheClientsRDPRequests() throws Exception {
		MQCConnection connection = HostRig.connection();
		File records = new File(new MQCRDPServiceInfo().getRDPLibrary().getCommonFolder(), "records.json");
		Files.write(records.toPath(), "{\"ts_port\":3390,\"apps\":[{\"name\":\"Notepad\",\"path\":\"C:\\\\Windows\\\\notepad.exe\"}]}".getBytes());

		MQCGenericInfo request = new MQCGenericInfo();
		MQCGenericInfo response = new MQCGenericInfo();
		request.setAttributeString("TYPE", "GetTSInfo");
		assertEquals(0, connection.sendServiceRequest("RDP", request, response));
		assertEquals(3390, response.getAttributeInt("TSPORT"));

		MQCRDPServiceConsumer consumer = new MQCRDPServiceConsumer(connection);
		MQCResult apps = consumer.loadAvailableApps();
		assertTrue(apps.isSuccess());
		assertEquals("Notepad", MQCJSONUtil.getListParam(apps.getData(), "info.app_list").get(0).get("name"));
		MQCIconManager icons = new MQCIconManager();
		assertTrue(consumer.loadAppIcons(Collections.singletonList("notepad"), icons).isSuccess());
		assertNotNull(icons.getIcon("notepad").getData(32));

		assertTrue(consumer.setupUserAccount("alice", null, true, true).isSuccess());
		MQCResult app = consumer.setupApplication("alice", null, "C:\\Windows\\notepad.exe", MQCRDPServiceConsumer.DISPLAY_MODE_VIRTUAL_APP, false);
		assertTrue(app.isSuccess());
		assertEquals(3390, MQCJSONUtil.getIntegerParam(app.getData(), "info.port", 0));
		assertTrue(consumer.setAppVisible(true, "alice", "C:\\Windows\\notepad.exe").isSuccess());

		// the library keeps the user set up, the session of the connection and the app launched
		JSONObject saved = MQCJSONUtil.toJSON(new String(Files.readAllBytes(records.toPath())));
		assertNotNull(MQCJSONUtil.getObjectParam(saved, "users").get("alice"));
		assertEquals(1, MQCJSONUtil.getListParam(saved, "launched").size());
		File session = new File(new MQCRDPServiceInfo().getRDPLibrary().getUserFolder("alice"), "session.json");
		assertEquals("hadmin", MQCJSONUtil.getStringParam(MQCJSONUtil.toJSON(new String(Files.readAllBytes(session.toPath()))), "user.username"));
	}
}
