package com.ixroren.mqc.server.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixroren.mqc.cloud.stub.MQCCloudStub;
import com.ixroren.mqc.cloud.stub.MQCCloudStubData;
import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.lib.api.MQCConnection;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.server.console.MQCServiceClient;
import com.ixroren.mqc.util.security.MQCKeyStoreUtil;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * One cloud stand-in, one host service (with the host-side services of the start commands) and one
 * client session for the whole test JVM, as the README's commands start them.
 */
public final class HostRig {
	public static final String SERVICES = "com.ixroren.mqc.service.rdp.MQCRDPService,com.ixroren.mqc.service.print.MQCPrintService,"
			+ "com.ixroren.mqc.service.socket.MQCSocketService,com.ixroren.mqc.service.host.MQCHostService,com.ixroren.mqc.service.space.MQCSpaceService";
	public static final String TOOLS = "com.ixroren.mqc.tool.rdp.MQCRDPTool,com.ixroren.mqc.tool.tunnel.MQCTunnelTool";

	public static MQCCloudStub cloud;
	public static MQCServiceServer server;
	public static MQCServiceClient console;
	public static MQCSession client;

	public static synchronized void start() throws Exception {
		if (cloud != null) return;
		cloud = new MQCCloudStub();
		MQCCloudStubData.Account account = cloud.getData().addAccount("Host Office", "host");
		cloud.getData().addUser(account, "hadmin", "hadmin-pass", "Hal Admin", "hadmin@host.example", 1);
		cloud.getData().addUser(account, "huser", "huser-pass", "Hugo User", "huser@host.example", 0);
		cloud.start(0);
		useCloud();
		server = new MQCServiceServer();
		assertTrue(server.open());
		console = new MQCServiceClient();
	}

	/** Points this JVM at the rig's cloud (other tests of the JVM point it at theirs). */
	static void useCloud() throws Exception {
		System.setProperty("MQCWS_URL", cloud.getUrl());
		System.setProperty("com.ixroren.mqc.services", SERVICES);
		System.setProperty("com.ixroren.mqc.tools", TOOLS);
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(MQCKeyStoreUtil.loadTemplateKeyStore());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, trust.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
	}

	public static String hostId() {
		assertTrue(console.performGetInfo());
		return console.getInfo().getId();
	}

	/** Signs the host in (if it is not) and opens the client's connection to it through the relay. */
	public static synchronized MQCConnection connection() throws Exception {
		start();
		useCloud();
		if (!console.performGetAccountInfo() || !console.isSessionLoggedIn()) {
			assertTrue(console.performLogin("hadmin", "hadmin-pass"));
		}
		if (client == null) {
			client = new MQCSession();
			client.getDevice().getDeviceInfo().setUUID("c11e47c11e47c11e47c11e47c11e47c1");
			assertTrue(client.connect("hadmin", "hadmin-pass".toCharArray()));
		}
		MQCConnection connection = null;
		for (int i = 0; i < 100 && (connection == null || !connection.isOpen()); i++) {
			connection = client.checkConnection(hostId());
			if (connection == null || !connection.isOpen()) Thread.sleep(100);
		}
		assertNotNull(connection);
		assertTrue(connection.isOpen());
		// the host starts its services on the new connection shortly after accepting it
		for (int i = 0; i < 50 && connection.sendServiceRequest("Ping", new MQCGenericInfo(), new MQCGenericInfo()) != 0; i++) {
			Thread.sleep(100);
		}
		return connection;
	}
}
