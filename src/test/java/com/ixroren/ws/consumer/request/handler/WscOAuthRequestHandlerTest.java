package com.ixroren.ws.consumer.request.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixroren.ws.consumer.directory.WscResourceBuilder;
import com.ixroren.ws.consumer.request.WscType;
import com.ixroren.ws.consumer.response.WscResponse;
import com.sun.jersey.core.util.MultivaluedMapImpl;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.ws.rs.core.MediaType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WscOAuthRequestHandlerTest {

	private HttpServer server;
	private String url;
	private final Map<String, String> seen = new TreeMap<String, String>();

	@Before
	public void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", (HttpExchange ex) -> {
			seen.put("method", ex.getRequestMethod());
			seen.put("path", ex.getRequestURI().getPath());
			seen.put("query", ex.getRequestURI().getRawQuery());
			seen.put("auth", ex.getRequestHeaders().getFirst("Authorization"));
			seen.put("type", ex.getRequestHeaders().getFirst("Content-Type"));
			seen.put("body", new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			boolean missing = ex.getRequestURI().getPath().endsWith("/missing");
			byte[] out = (missing ? "{\"error\":{\"code\":\"X\"}}" : "{\"ok\":true}").getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().add("Location", "42");
			ex.sendResponseHeaders(missing ? 404 : 201, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void postIsSignedWithConsumerAndAccessTokenAndReturnsStatusHeadersBody() throws Exception {
		WscOAuthRequestHandler handler = new WscOAuthRequestHandler("ck", "cs");
		handler.setAccessTokenKey("tk");
		handler.setAccessTokenSecret("ts");
		assertTrue(handler.connect(url, true));

		MultivaluedMapImpl query = new MultivaluedMapImpl();
		query.add("q", "a b");
		WscResponse<Object> response = handler.handle(new WscResourceBuilder(url, "/accounts/7/users").request()
				.queryParams(query).output(new WscType(String.class)).post("{\"n\":1}", MediaType.APPLICATION_JSON_TYPE));

		assertEquals(201, response.getStatus());
		assertTrue(response.isSuccess());
		assertEquals("42", response.getHeaders().getFirst("location"));
		assertEquals("{\"ok\":true}", response.getData());
		assertEquals("POST", seen.get("method"));
		assertEquals("/accounts/7/users", seen.get("path"));
		assertEquals("q=a%20b", seen.get("query"));
		assertEquals("application/json", seen.get("type"));
		assertEquals("{\"n\":1}", seen.get("body"));

		// recompute the OAuth 1.0 HMAC-SHA1 signature from what the server received
		Map<String, String> oauth = new TreeMap<String, String>();
		Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(seen.get("auth"));
		while (m.find()) {
			oauth.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
		}
		assertEquals("ck", oauth.get("oauth_consumer_key"));
		assertEquals("tk", oauth.get("oauth_token"));
		assertEquals("HMAC-SHA1", oauth.get("oauth_signature_method"));
		String signature = oauth.remove("oauth_signature");
		List<String> params = new ArrayList<String>();
		for (Map.Entry<String, String> e : oauth.entrySet()) {
			params.add(enc(e.getKey()) + "=" + enc(e.getValue()));
		}
		params.add("q=a%20b");
		Collections.sort(params);
		String base = "POST&" + enc(url + "accounts/7/users") + "&" + enc(String.join("&", params));
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec("cs&ts".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8))), signature);
	}

	@Test
	public void errorStatusGivesErrorAndConnectNeedsTheAccessToken() {
		WscOAuthRequestHandler handler = new WscOAuthRequestHandler("ck", "cs");
		assertFalse(handler.connect(url, true));
		assertTrue(handler.connect(url, false));

		WscResponse<Object> response = handler.handle(new WscResourceBuilder(url, "missing").request().get());

		assertFalse(response.isSuccess());
		assertEquals(404, response.getError().getCode().intValue());
		assertEquals("{\"error\":{\"code\":\"X\"}}", response.getData());
		assertFalse(seen.get("auth").contains("oauth_token="));
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}
}
