package com.ixroren.ws.consumer.request.handler;

import com.ixroren.ws.consumer.request.WscRequest;
import com.ixroren.ws.consumer.response.WscError;
import com.ixroren.ws.consumer.response.WscResponse;

import com.sun.jersey.api.uri.UriComponent;
import com.sun.jersey.core.util.ReaderWriter;
import com.sun.jersey.core.util.StringKeyStringValueIgnoreCaseMultivaluedMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.ws.rs.core.MultivaluedMap;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Sends requests signed with OAuth 1.0 (HMAC-SHA1): the consumer key and secret, plus the access token
 * when the handler is connected with it.
 */
public class WscOAuthRequestHandler {

	private static final Logger logger = Logger.getLogger("com.ixroren.ws.consumer.OAuthRequestHandler");

	private static final int TIMEOUT = 30000;
	private static final SecureRandom random = new SecureRandom();

	private String consumerKey = null;
	private String consumerSecret = null;
	private String accessTokenKey = null;
	private String accessTokenSecret = null;
	private boolean withAccessToken = false;


	public WscOAuthRequestHandler(String consumerKey, String consumerSecret) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
	}


	public void setAccessTokenKey(String accessTokenKey) {
		this.accessTokenKey = accessTokenKey;
	}


	public void setAccessTokenSecret(String accessTokenSecret) {
		this.accessTokenSecret = accessTokenSecret;
	}


	/**
	 * Checks the service url and the credentials the requests will be signed with.
	 */
	public boolean connect(String url, boolean withAccessToken) {

		String protocol;


		this.withAccessToken = withAccessToken;

		if ( (consumerKey == null) || (consumerSecret == null) ) {
			return false;
		}

		if ( withAccessToken && ((accessTokenKey == null) || (accessTokenSecret == null)) ) {
			return false;
		}

		try {
			protocol = new URL(url).getProtocol();
		} catch (IOException e) {
			logger.warning("Connect [Url:'"+url+"'] Failed: "+e.getMessage());
			return false;
		}

		return "http".equals(protocol) || "https".equals(protocol);
	}


	public WscResponse<Object> handle(WscRequest request) {

		HttpURLConnection connection;
		String query;
		String text;
		Object data;
		byte[] body;
		int status;
		InputStream in;
		MultivaluedMap<String, String> headers;
		Class<?> type;


		try {
			query = encodeParams(request.getQueryParams());

			connection = (HttpURLConnection) new URL(request.getUrl() + (query.length() > 0 ? "?" + query : "")).openConnection();
			connection.setRequestMethod(request.getMethod());
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setUseCaches(false);
			connection.setInstanceFollowRedirects(false);
			connection.setRequestProperty("Accept", "application/json");
			connection.setRequestProperty("Authorization", authorization(request));

			if ( request.getBody() != null ) {

				body = ((request.getBody() instanceof String) ? (String) request.getBody() :
						new ObjectMapper().writeValueAsString(request.getBody())).getBytes(StandardCharsets.UTF_8);

				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", request.getMediaType().getType()+"/"+request.getMediaType().getSubtype());

				try (OutputStream out = connection.getOutputStream()) {
					out.write(body);
				}
			}

			status = connection.getResponseCode();
			in = (status >= 400) ? connection.getErrorStream() : connection.getInputStream();
			try (InputStream stream = in) {
				text = (stream != null) ? ReaderWriter.readFromAsString(stream, null) : null;
			}

			headers = new StringKeyStringValueIgnoreCaseMultivaluedMap();
			for ( Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet() ) {
				if ( header.getKey() != null ) {
					headers.put(header.getKey(), new ArrayList<String>(header.getValue()));
				}
			}

			type = (request.getOutput() != null) ? request.getOutput().getType() : String.class;
			data = text;
			if ( (status >= 200) && (status < 300) && (text != null) && (text.length() > 0) && (type != String.class) ) {
				data = new ObjectMapper().readValue(text, type);
			}

			return new WscResponse<Object>(status, headers, data,
					((status >= 200) && (status < 300)) ? null : new WscError(status, connection.getResponseMessage()));

		} catch (IOException e) {
			throw new UncheckedIOException("Request [Method:'"+request.getMethod()+"', Url:'"+request.getUrl()+"'] failed", e);
		}
	}


	private String authorization(WscRequest request) throws IOException {

		TreeMap<String, String> oauth;
		ArrayList<String> params;
		StringBuilder header;
		String signature;
		URL url;
		Mac mac;


		oauth = new TreeMap<String, String>();
		oauth.put("oauth_consumer_key", consumerKey);
		oauth.put("oauth_nonce", Long.toHexString(random.nextLong()));
		oauth.put("oauth_signature_method", "HMAC-SHA1");
		oauth.put("oauth_timestamp", Long.toString(System.currentTimeMillis() / 1000L));
		oauth.put("oauth_version", "1.0");
		if ( withAccessToken ) {
			oauth.put("oauth_token", accessTokenKey);
		}

		//signature base: method, url without query, then all oauth and query parameters sorted
		params = new ArrayList<String>();
		for ( Map.Entry<String, String> entry : oauth.entrySet() ) {
			params.add(encode(entry.getKey())+"="+encode(entry.getValue()));
		}
		if ( request.getQueryParams() != null ) {
			for ( Map.Entry<String, List<String>> entry : request.getQueryParams().entrySet() ) {
				for ( String value : entry.getValue() ) {
					params.add(encode(entry.getKey())+"="+encode(value));
				}
			}
		}
		Collections.sort(params);

		url = new URL(request.getUrl());

		try {
			mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec((encode(consumerSecret)+"&"+encode(withAccessToken ? accessTokenSecret : "")).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			signature = Base64.getEncoder().encodeToString(mac.doFinal(
					(request.getMethod().toUpperCase()+"&"+
					 encode(url.getProtocol().toLowerCase()+"://"+url.getHost().toLowerCase()+
							((url.getPort() == -1) || (url.getPort() == url.getDefaultPort()) ? "" : ":"+url.getPort())+url.getPath())+"&"+
					 encode(String.join("&", params))).getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IOException("OAuth signature failed: "+e.getMessage(), e);
		}
		oauth.put("oauth_signature", signature);

		header = new StringBuilder("OAuth ");
		for ( Map.Entry<String, String> entry : oauth.entrySet() ) {
			header.append(header.length() > 6 ? ", " : "").append(entry.getKey()).append("=\"").append(encode(entry.getValue())).append("\"");
		}

		return header.toString();
	}


	private static String encodeParams(MultivaluedMap<String, String> map) {

		StringBuilder query;


		query = new StringBuilder();

		if ( map != null ) {
			for ( Map.Entry<String, List<String>> entry : map.entrySet() ) {
				for ( String value : entry.getValue() ) {
					query.append(query.length() > 0 ? "&" : "").append(encode(entry.getKey())).append("=").append(encode(value));
				}
			}
		}

		return query.toString();
	}


	/**
	 * Percent-encoding of RFC 3986, as OAuth 1.0 requires.
	 */
	private static String encode(String s) {
		return UriComponent.encode(s == null ? "" : s, UriComponent.Type.UNRESERVED);
	}
}
