package com.ixroren.mqc.ws.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixroren.mqc.model.account.MQCAccountModel;
import com.ixroren.mqc.model.account.MQCAccountUserInfo;
import com.ixroren.mqc.model.authentication.MQCAuthenticationManager;
import com.ixroren.mqc.model.cloud.MQCCloud;
import com.ixroren.mqc.model.cloud.MQCCloudModel;
import com.ixroren.mqc.model.cloud.MQCCloudShortcutInfo;
import com.ixroren.mqc.model.transport.MQCMessageInfo;
import com.ixroren.mqc.model.transport.MQCTransportModel;
import com.ixroren.mqc.model.ws.MQCWebServiceModelManager;
import com.ixroren.mqc.util.MQCResult;
import com.ixroren.mqc.ws.consumer.account.MQCAccountConsumer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The models (as 007 calls them) through the consumers and the REST client, against a local HTTP server.
 */
public class MQCWebServiceConsumerTest {

	private HttpServer server;
	/** "METHOD /path" -> {status, body[, location]} */
	private final Map<String, String[]> routes = new HashMap<String, String[]>();
	/** "METHOD /path?query body auth" of each request */
	private final List<String> requests = new ArrayList<String>();

	@Before
	public void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", (HttpExchange ex) -> {
			String key = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
			requests.add(key + "?" + ex.getRequestURI().getQuery() + " "
					+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + " "
					+ ex.getRequestHeaders().getFirst("Authorization"));
			String[] r = routes.getOrDefault(key, new String[] {"404", ""});
			byte[] out = r[1].getBytes(StandardCharsets.UTF_8);
			if (r.length > 2) {
				ex.getResponseHeaders().add("Location", r[2]);
			}
			ex.sendResponseHeaders(Integer.parseInt(r[0]), out.length == 0 ? -1 : out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		System.setProperty(MQCAuthenticationManager.PROPERTY_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	@After
	public void stop() {
		server.stop(0);
		System.clearProperty(MQCAuthenticationManager.PROPERTY_URL);
	}

	private void route(String key, String... reply) {
		routes.put(key, reply);
	}

	private MQCWebServiceModelManager login() {
		route("POST /oauth/access_token", "200", "{\"oauth_token\":\"t1\",\"oauth_token_secret\":\"s1\"}");
		MQCWebServiceModelManager manager = new MQCWebServiceModelManager();
		assertTrue(manager.connectByUsername("bob", "0cc175b9c0f1b6a831c399e269772661").isSuccess());
		assertTrue(manager.isConnected());
		return manager;
	}

	@Test
	public void accountLoadAndUserCreate() {
		MQCWebServiceModelManager manager = login();
		route("GET /accounts/current", "200", "{\"id\":\"A1\",\"name\":\"Acme\",\"partner_id\":\"P9\",\"status\":\"TRIAL\"}");
		route("GET /accounts/A1/users", "200", "{\"items\":[{\"id\":\"U1\",\"username\":\"bob\",\"type\":1},{\"id\":\"U2\",\"username\":\"al\",\"type\":0}]}");
		route("GET /users/current", "200", "{\"id\":\"U1\",\"username\":\"bob\",\"email\":\"bob@acme\",\"name\":\"Bob Smith\"}");
		route("POST /accounts/A1/users", "201", "", "U7");
		route("GET /users/U7", "200", "{\"id\":\"U7\",\"username\":\"carl\"}");
		MQCAccountModel model = new MQCAccountModel();
		manager.addModel(model);

		assertTrue(model.load().isSuccess());

		assertEquals("Acme", model.getCurrentAccount().getInfo().getName());
		assertEquals("P9", model.getCurrentAccount().getInfo().getPartnerId());
		assertEquals(2, model.getCurrentAccount().getUserList().getItemCount());
		assertTrue(model.getCurrentAccount().getUsersRoles().hasRole("U1", "manage"));
		assertEquals("bob@acme", model.getCurrentUser().getInfo().getEmail());
		assertTrue(requests.get(1).contains("oauth_token=\"t1\""));

		MQCAccountUserInfo user = new MQCAccountUserInfo();
		user.setUsername("carl");
		assertTrue(model.createAccountUser(user, "pw".toCharArray()).isSuccess());
		assertEquals("U7", user.getId());
	}

	@Test
	public void cloudLoadFillsShortcutsWithRolesAndUpdateAddressesTheShortcut() {
		MQCWebServiceModelManager manager = login();
		route("GET /cloud/users", "200", "[{\"id\":\"U1\",\"username\":\"bob\"}]");
		route("GET /cloud/hosts", "200", "{\"host_info_list\":[{\"cuid\":\"H1\",\"name\":\"pc\"}]}");
		route("GET /cloud/apps", "200", "{\"app_info_list\":[{\"id\":\"S1\",\"tool_id\":\"rdpx\",\"host_id\":\"H1\","
				+ "\"app_display\":{\"title\":\"Word\"},\"app_permission_list\":[{\"username\":\"bob\"}]}]}");
		route("GET /cloud/dashboard", "200", "{\"app_info_list\":[{\"id\":\"S1\",\"tool_id\":\"rdpx\"}]}");
		route("PUT /cloud/apps/S1", "200", "{}");
		MQCCloudModel model = new MQCCloudModel();
		manager.addModel(model);

		assertTrue(model.load().isSuccess());

		MQCCloud cloud = model.getCloud();
		assertEquals(1, cloud.getUserList().getItemCount());
		assertEquals(1, cloud.getHostList().getItemCount());
		assertEquals(1, cloud.getShortcutList().getItemCount());
		assertTrue(cloud.getShortcutMap().getItem("S1").getUsersRoles().hasRole("U1", "connect"));
		assertTrue(model.loadCloudUser("U1").isSuccess());
		assertTrue(model.loadCloudUserDashboard("U1").isSuccess());
		assertEquals(1, cloud.getUserMap().getItem("U1").getDashboard().getShortcutList().getItemCount());
		assertTrue(requests.stream().anyMatch(r -> r.startsWith("GET /cloud/dashboard?username=bob ")));

		assertTrue(model.updateCloudShortcutInfo(cloud.getShortcutList().getItemAt(0)).isSuccess());
		assertTrue(requests.stream().anyMatch(r -> r.startsWith("PUT /cloud/apps/S1?")));
	}

	@Test
	public void unauthorizedAndServerErrorsAreMapped() {
		route("GET /accounts/current", "401", "");
		route("GET /users/current", "503", "");
		MQCAccountConsumer consumer = new MQCAccountConsumer();
		assertEquals(MQCWebServiceErrors.ERROR_NOT_AUTHENTICATED, consumer.getCurrentAccount().getErrorCode());
		assertEquals(0, requests.size());
		new MQCAuthenticationManager().updateConsumer(consumer);

		MQCWebServiceResponse r401 = consumer.getCurrentAccount();
		MQCWebServiceResponse r503 = consumer.getCurrentUser();

		assertEquals(MQCWebServiceErrors.ERROR_NOT_AUTHORIZED, r401.getErrorCode());
		assertEquals(401, r401.getStatusCode());
		assertEquals(MQCWebServiceErrors.ERROR_SERVER_ERROR, r503.getErrorCode());
		assertTrue(r503.getErrorMessage().startsWith("HTTP Code '503'"));
		assertTrue(!r503.isSuccess());
	}

	@Test
	public void transportEndpointRegisteredMessagePublishedAndFetched() {
		MQCWebServiceModelManager manager = login();
		route("POST /transport/endpoints", "201", "{\"endpoint\":{\"uuid\":\"E1\"}}");
		route("POST /transport/endpoints/E2/messages", "201", "{}");
		route("GET /transport/endpoints/E1/messages", "200", "{\"messages\":[{\"sender_uuid\":\"E2\",\"data\":{\"a\":1}}]}");
		MQCTransportModel model = new MQCTransportModel();
		manager.addModel(model);

		assertTrue(model.registerEndpoint().isSuccess());
		JSONObject data = new JSONObject();
		data.put("a", 1);
		MQCResult published = model.publishMessage("E2", "k1", data, 60);
		List<MQCMessageInfo> messages = new ArrayList<MQCMessageInfo>();
		MQCResult popped = model.popMessages(messages, 30);

		assertEquals("E1", model.getEndpointInfo().getId());
		assertTrue(requests.stream().anyMatch(r -> r.startsWith("POST /transport/endpoints?expires_in=3600 ")));
		assertTrue(published.isSuccess());
		assertTrue(requests.stream().anyMatch(r -> r.startsWith("POST /transport/endpoints/E2/messages?expires_in=60 ")
				&& r.contains("\"key\":\"k1\"") && r.contains("\"data\":{\"a\":1}")));
		assertTrue(popped.isSuccess());
		assertEquals(1, messages.size());
	}

	@Test
	public void accountReloadAfterResetFollowsTheNewAccount() {
		MQCWebServiceModelManager manager = login();
		route("GET /accounts/current", "200", "{\"id\":\"A1\",\"name\":\"Acme\"}");
		route("GET /accounts/A1/users", "200", "{\"items\":[]}");
		route("GET /users/current", "200", "{\"id\":\"U1\",\"username\":\"bob\"}");
		MQCAccountModel model = new MQCAccountModel();
		manager.addModel(model);
		assertTrue(model.load().isSuccess());

		model.reset();
		assertNull(model.getAccount());
		route("GET /accounts/current", "200", "{\"id\":\"A2\",\"name\":\"Beta\"}");
		route("GET /accounts/A2/users", "200", "{\"items\":[]}");
		route("GET /users/current", "200", "{\"id\":\"U2\",\"username\":\"al\"}");

		assertTrue(model.load().isSuccess());
		assertEquals("Beta", model.getCurrentAccount().getInfo().getName());
		assertEquals("U2", model.getCurrentUserId());
	}

	@Test
	public void shortcutUpdateSendsTheCallersChanges() {
		MQCWebServiceModelManager manager = login();
		route("GET /cloud/users", "200", "[{\"id\":\"U1\",\"username\":\"bob\"}]");
		route("GET /cloud/hosts", "200", "{\"host_info_list\":[]}");
		route("GET /cloud/apps", "200", "{\"app_info_list\":[{\"id\":\"S1\",\"tool_id\":\"rdpx\",\"app_display\":{\"title\":\"Word\"}}]}");
		route("PUT /cloud/apps/S1", "200", "{}");
		MQCCloudModel model = new MQCCloudModel();
		manager.addModel(model);
		assertTrue(model.load().isSuccess());

		MQCCloudShortcutInfo edited = model.getCloud().getShortcutList().getItemAt(0);
		edited.setTitle("Excel");

		assertTrue(model.updateCloudShortcutInfo(edited).isSuccess());
		assertTrue(requests.stream().anyMatch(r -> r.startsWith("PUT /cloud/apps/S1?") && r.contains("\"title\":\"Excel\"")));
	}

	@Test
	public void transportEndpointRegistersAgainAfterUnregister() {
		MQCWebServiceModelManager manager = login();
		route("POST /transport/endpoints", "201", "{\"endpoint\":{\"uuid\":\"E1\"}}");
		MQCTransportModel model = new MQCTransportModel();
		manager.addModel(model);
		assertTrue(model.registerEndpoint().isSuccess());
		assertTrue(model.unregisterEndpoint().isSuccess());

		assertTrue(model.registerEndpoint().isSuccess());
		assertEquals("E1", model.getEndpointInfo().getId());
	}
}
