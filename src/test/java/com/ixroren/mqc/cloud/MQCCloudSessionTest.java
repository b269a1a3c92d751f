package com.ixroren.mqc.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixroren.mqc.api.MQCServer;
import com.ixroren.mqc.cloud.stub.MQCCloudStub;
import com.ixroren.mqc.cloud.stub.MQCCloudStubData;
import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.lib.api.MQCConnection;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.lib.info.MQCHostInfo;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.util.security.MQCKeyStoreUtil;

import java.io.File;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Session jobs run against the cloud stand-in: a client session and a host (server mode) session.
 */
public class MQCCloudSessionTest {

	static MQCCloudStub cloud;
	static MQCSession client;
	static MQCSession host;
	static final String HOST_CUID = "0123456789abcdef0123456789abcdef";

	@BeforeClass
	public static void startCloud() throws Exception {
		cloud = new MQCCloudStub();
		MQCCloudStubData.Account account = cloud.getData().addAccount("Test Office", "test");
		cloud.getData().addUser(account, "admin", "admin-pass", "Ada Admin", "admin@test.example", 1);
		cloud.getData().addUser(account, "user", "user-pass", "Uma User", "user@test.example", 0);
		cloud.start(0);
		System.setProperty("MQCWS_URL", cloud.getUrl());
		// the REST client trusts the stand-in's certificate, as -Djavax.net.ssl.trustStore=<the /keystore resource> does
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(MQCKeyStoreUtil.loadTemplateKeyStore());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, trust.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());

		client = new MQCSession();
		host = new MQCSession();
		host.setServerMode(true);
		host.setAutoConnect(true);
		host.getClientVersionInfo().setVersion("3.1.0"); // as the host service sets it
		host.getDevice().getDeviceInfo().setUUID(HOST_CUID);
		assertTrue(host.connect("admin", "admin-pass".toCharArray()));
		assertTrue(client.connect("admin", "admin-pass".toCharArray()));
	}

	@AfterClass
	public static void stopCloud() {
		if (client != null) client.disconnect();
		if (host != null) host.disconnect();
		cloud.stop();
		// the host's auto-connect files would sign later sessions of this JVM in to the stopped stand-in
		new File("tnfo").delete();
		new File("uuid").delete();
	}

	static void waitOnline(MQCSession session) throws InterruptedException {
		for (int i = 0; i < 100 && !session.isOnline(); i++) {
			Thread.sleep(100);
		}
		assertTrue(session.isOnline());
	}

	@Test
	public void clientSignsInRefreshesAndSavesItsConfiguration() throws Exception {
		assertEquals(1, client.getAccount().getInfo().getType());
		assertTrue(client.getAccount().getInfo().getExpired());
		assertTrue(client.getAccount().getInfo().getExpiry() < System.currentTimeMillis());
		assertTrue(client.getAccount().refresh());
		assertTrue(client.getUserManager().refresh());
		assertEquals(2, client.getUserManager().getUserList().size());
		assertTrue(client.getAppManager().refresh());
		assertTrue(client.getHostManager().refresh());
		assertTrue(client.getDashboard().refresh());
		waitOnline(client);

		client.getConfiguration().setConsoleLockingTime(42);
		client.save();
		client.getConfiguration().setConsoleLockingTime(1);
		client.load();
		assertEquals(42, client.getConfiguration().getConsoleLockingTime());
	}

	@Test
	public void wrongPasswordGivesTheAuthError() {
		MQCSession session = new MQCSession();
		assertFalse(session.connect("user", "wrong".toCharArray()));
		assertEquals(2, session.error.getError());
		assertTrue(session.connect("user", "user-pass".toCharArray()));
		assertTrue(session.disconnect());
		assertFalse(session.isConnected());
	}

	@Test
	public void hostSignsInWithTokenAndIsListed() throws Exception {
		assertTrue(new File("tnfo").exists());
		waitOnline(host);
		assertTrue(client.getHostManager().refresh());
		MQCHostInfo info = client.getHostManager().getHostInfo(HOST_CUID);
		assertNotNull(info);
	}

	@Test
	public void clientReachesTheHostThroughTheRelayAndPings() throws Exception {
		waitOnline(host);
		waitOnline(client);
		MQCConnection connection = client.checkConnection(HOST_CUID);
		assertNotNull(connection);
		assertTrue(connection.isOpen());
		// the host starts its services right after the init exchange; the client pings every 15 s
		int status = -1;
		for (int i = 0; i < 20 && status != 0; i++, Thread.sleep(250)) {
			status = connection.sendServiceRequest("Ping", new MQCGenericInfo(), new MQCGenericInfo());
		}
		assertEquals(0, status);
		// a collected handshake TLS socket of the relay must not write into the peers' TLS stream
		System.gc();
		System.runFinalization();
		MQCData data = new MQCData();
		data.appendData(new byte[60 * 1024], 0, 60 * 1024);
		MQCGenericInfo request = new MQCGenericInfo();
		request.setAttributeData("DATA", data);
		assertEquals(0, connection.sendServiceRequest("Ping", request, new MQCGenericInfo()));
	}

	@Test
	public void adminManagesUsersAndAppsOnlyOnceThePaidAccountIsNotExpired() throws Exception {
		MQCUserInfo user = new MQCUserInfo();
		user.setUsername("bob");
		user.setName("Bob");
		assertTrue(client.getUserManager().createUser(user, "bob-pass".toCharArray()));
		assertNotNull(client.getUserManager().getUser("bob"));
		assertTrue(client.getUserManager().removeUser("bob"));

		MQCAppInfo app = new MQCAppInfo();
		app.setToolId("rdp");
		app.setHostId(HOST_CUID);
		app.getDisplayInfo().setTitle("Desktop");
		assertFalse(client.getAppManager().publishApp(app));
		assertEquals(7, client.getAppManager().error.getError());

		cloud.setPaid("admin", true);
		try {
			assertTrue(client.getAccount().refresh());
			assertFalse(client.getAccount().getInfo().getExpired());
			assertTrue(client.getAppManager().publishApp(app));
			assertEquals(1, client.getAppManager().getAppList().size());
			assertTrue(client.getAppManager().removeApp(app));
			assertEquals(0, client.getAppManager().getAppList().size());
		} finally {
			cloud.setPaid("admin", false);
			client.getAccount().refresh();
		}
	}

	@Test
	public void serverApiOpensAndReadsTheAccount() {
		MQCServer server = new MQCServer();
		assertTrue(server.open(false, "admin", client.getPasswordHash("admin-pass".getBytes())));
		assertTrue(server.getAccount().refresh());
		assertEquals(Integer.valueOf(1), Integer.valueOf(server.getAccount().getInfo().getType()));
		assertTrue(server.isOpen());
		server.close();
		assertFalse(server.isOpen());
		assertFalse(new MQCServer().open(false, "admin", "bad"));
	}
}
