/*
 * Sends REST requests through an OAuth request handler using the active configuration, and wraps
 * every outcome in an MQCWebServiceResponse instead of throwing. Configurations are kept in a map
 * keyed by target, but the caller must still choose one with setActiveConfiguration. Without an
 * active configuration whose consumer token is valid, requests return ERR_NOT_AUTHENTICATED. Every
 * executeRequest overload funnels into the five-argument execute, which picks the URL, calls send,
 * and retries once on the secondary URL when the server is unreachable. send builds the request,
 * parses the JSON body and derives the error code from that body and the HTTP status.
 */
package com.ixroren.mqc.ws.consumer;

import com.sun.jersey.core.util.MultivaluedMapImpl;
import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.MQCStringUtil;
import com.ixroren.mqc.util.json.MQCJSONUtil;
import com.ixroren.ws.consumer.directory.WscResourceBuilder;
import com.ixroren.ws.consumer.request.WscRequest;
import com.ixroren.ws.consumer.request.WscRequestBuilder;
import com.ixroren.ws.consumer.request.WscType;
import com.ixroren.ws.consumer.request.handler.WscOAuthRequestHandler;
import com.ixroren.ws.consumer.response.WscResponse;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class MQCWebServiceConsumer implements MQCPublicApi {
	
	private static final Logger logger = Logger.getLogger("com.ixroren.mqc.model.WebServiceConsumer");	

	public static final String METHOD_GET = "GET";
	public static final String METHOD_POST = "POST";
	public static final String METHOD_PUT = "PUT";
	public static final String METHOD_DELETE = "DELETE";

	/**
	 * Adding a second configuration with the same target replaces the first, and a null target is
	 * accepted as a HashMap key.
	 */
	private HashMap<String, MQCWebServiceConfiguration> configurations = null;
	/**
	 * Independent of the map: the active configuration need not have been added, and adding one
	 * does not make it active.
	 */
	private MQCWebServiceConfiguration activeConfiguration = null;
	
	
	public MQCWebServiceConsumer() {
		configurations = new HashMap<String, MQCWebServiceConfiguration>();
	}

	
	public void setActiveConfiguration(MQCWebServiceConfiguration activeConfiguration) {
		this.activeConfiguration = activeConfiguration;
	}
	
	
	public MQCWebServiceConfiguration getActiveConfiguration() {
		return this.activeConfiguration;
	}

	
	public void addConfiguration(MQCWebServiceConfiguration config) {
		this.configurations.put(config.getTarget(), config);
	}

	
	public MQCWebServiceConfiguration getConfiguration(String target) {
		return this.configurations.get(target);
	}


	/**
	 * Only the consumer token is checked here, so a consumer counts as connected even without an
	 * access token.
	 */
	public boolean isConnected() {
		
		boolean isConnected;
		MQCWebServiceConfiguration config;

		
		isConnected = false;
		
		if ( (config = getActiveConfiguration()) != null ) {
			isConnected = config.isValid();
		}
		
		return isConnected;
	}
	
	
	public MQCWebServiceResponse executeRequest(String method, String path, JSONObject data) {
		
		MultivaluedMapImpl map;
		
		
		// An empty map means no query parameters, because send only applies the map when it is
		// non-empty.
		map = new MultivaluedMapImpl();
		
		return this.execute(method, path, data, map);
	}

	
	public MQCWebServiceResponse executeRequest(String method, String path, JSONObject data, MultivaluedMap<String, String> map) {
		return this.execute(method, path, data, map);
	}

	
	/**
	 * An explicit url replaces the primary URL for the first attempt only; the configuration's
	 * secondary URL remains the fallback.
	 */
	public MQCWebServiceResponse executeRequest(String url, String method, String path, JSONObject data, MultivaluedMap<String, String> map) {
		return this.execute(url, method, path, data, map);
	}

	
	private MQCWebServiceResponse execute(String method, String path, JSONObject data, MultivaluedMap<String, String> map) {
		return this.execute(null, method, path, data, map);
	}	

	
	private MQCWebServiceResponse execute(String url, String method, String path, JSONObject data, MultivaluedMap<String, String> map) {
		
		MQCWebServiceToken consumerToken;
		MQCWebServiceToken accessToken;
		MQCWebServiceResponse response;
		MQCWebServiceConfiguration config;
		String validUrl;
		
		
		if ( isConnected() ) {

			config = getActiveConfiguration();
			consumerToken = config.getConsumerToken();
			accessToken = config.getAccessToken();

			// A null url is what the four-argument execute passes, selecting the configuration's
			// primary URL.
			validUrl = url != null ? url : config.getPrimaryUrl();

			//attempt the request using the primary configuration
			response = send(consumerToken, accessToken, validUrl, method, path, data, map);

			// Only ERR_SERVER_UNREACHABLE triggers the retry, and send sets it only when the cause
			// is an UnknownHostException. HTTP 5xx responses and other failures are returned as
			// they are.
			if ( response.isError(MQCWebServiceErrors.ERROR_SERVER_UNREACHABLE) ) {

				//fallback to secondary url
				validUrl = config.getSecondaryUrl();

				if ( validUrl != null ) {

					logger.info("ExecuteRequest "+
							"[Method:'"+method+"', "+
							"Path='"+path+"'] "+
							"Primary URL ["+config.getPrimaryUrl()+"] not responding, switching to secondary ["+config.getSecondaryUrl()+"]");

					// The retry reuses the same tokens, data and query map, and its response is
					// returned even if it also fails; there is no third attempt.
					response = send(consumerToken, accessToken, validUrl, method, path, data, map);

				} else {

					logger.warning("ExecuteRequest "+
							"[Url:'"+validUrl+"', "+
							"Method:'"+method+"', "+
							"Path='"+path+"'] "+
							"Failed: "+
							"Server unreachable");
				}
			}

		} else {

			response = new MQCWebServiceResponse();
			// No request is sent, so the status code keeps the response's initial value of -1.
			response.setErrorCode(MQCWebServiceErrors.ERROR_NOT_AUTHENTICATED);
		}		


		return response;
	}

	
	/**
	 * Every path returns a response rather than throwing, because any Throwable raised while
	 * building or sending is caught below.
	 */
	private static MQCWebServiceResponse send(MQCWebServiceToken consumerToken, MQCWebServiceToken accessToken, String url, String method, String path,
			JSONObject data, MultivaluedMap<String, String> map) {

		MQCWebServiceResponse response;
		WscOAuthRequestHandler handler;
		boolean connected;
		boolean authenticated;
		WscResourceBuilder resourceBuilder;
		WscRequestBuilder requestBuilder;
		WscRequest request;
		WscResponse wscResponse;
		int statusCode;
		String errorCode;
		String errorMessage;
		String s;
		String data_str;
		Object o;
		JSONObject json;
		JSONObject errorObj;


		errorCode = "";
		errorMessage = "";
		
		response = new MQCWebServiceResponse();

		// execute only calls send after isConnected has confirmed this token, so here it is
		// non-null.
		if ( consumerToken.isValid() ) {

			try {
				
				handler = new WscOAuthRequestHandler(consumerToken.getKey(), consumerToken.getSecret());

				// Without a valid access token, the handler holds only the consumer key and
				// secret, and connect is told the call is unauthenticated.
				authenticated = (accessToken != null) && accessToken.isValid();

				if ( authenticated ) {
					handler.setAccessTokenKey(accessToken.getKey());
					handler.setAccessTokenSecret(accessToken.getSecret());
				}

				connected = handler.connect(url, authenticated);

				if ( connected ) {

					resourceBuilder = new WscResourceBuilder(url, path);
					requestBuilder = resourceBuilder.request();

					if ( map != null && !map.isEmpty() ) {
						requestBuilder.queryParams(map);
					}
					
					if ( requestBuilder != null ) {

						// The body is requested as a String, which the cast of getData below
						// relies on.
						requestBuilder.output(new WscType(String.class));

						request = null;

						// Methods match case-insensitively, so "get" and "GET" behave the same.
						// Only PUT and POST send data, converted by fromJSON into an
						// application/json body.
						if ( METHOD_GET.equalsIgnoreCase(method) ) {
							request = requestBuilder.get();

						} else if ( METHOD_PUT.equalsIgnoreCase(method) ) {
							request = requestBuilder.put(MQCJSONUtil.fromJSON(data), MediaType.APPLICATION_JSON_TYPE);

						} else if ( METHOD_POST.equalsIgnoreCase(method) ) {
							request = requestBuilder.post(MQCJSONUtil.fromJSON(data), MediaType.APPLICATION_JSON_TYPE);

						} else if ( METHOD_DELETE.equalsIgnoreCase(method) ) {
							request = requestBuilder.delete();

						} else {

							logger.warning("ExecuteRequest "+
									"[Auth:"+authenticated+", "+
									"Method:'"+method+"', "+
									"Url:'"+url+"', "+
									"Path='"+path+"'] "+
									"Failed: Invalid Method");
							
							// An unknown method leaves request null, so nothing is sent and this
							// code is what the caller sees.
							response.setErrorCode(MQCWebServiceErrors.ERROR_INVALID_REQUEST);
						}

						if ( request != null ) {

							if ( (wscResponse = handler.handle(request)) != null ) {

								statusCode = wscResponse.getStatus();

								data_str = (String)wscResponse.getData();

								// The empty object keeps response data non-null when there is no
								// body. It also covers a body that parses to neither an object nor
								// an array.
								json = new JSONObject(); //just to provide an empty message
								if ( data_str != null ) {

									o = MQCJSONUtil.parseJSON(data_str);

									//set data
									if ( o instanceof JSONObject ) {

										json = (JSONObject) o;

									} else if ( o instanceof JSONArray ) {

										// A top-level array is wrapped so callers always get an
										// object; for example, a body of [1,2] becomes
										// {"list":[1,2]}.
										s = "{\"list\":" + data_str + "}";

										json = MQCJSONUtil.toJSON(s);
									}

								}

								response.setData(json);

								//get error information
								if ( (errorObj = MQCJSONUtil.getObjectParam(json, "error")) != null ) {

									// A nested error object takes precedence. Otherwise top-level
									// code and message are used, and message is read only when a
									// top-level code exists.
									errorCode = MQCJSONUtil.getStringParam(errorObj, "code");
									errorMessage = MQCJSONUtil.getStringParam(errorObj, "message");

								} else {

									if ( (s = MQCJSONUtil.getStringParam(json, "code")) != null ) {
										errorCode = s;
										errorMessage = MQCJSONUtil.getStringParam(json, "message");
									}
								}

								// The status only fills in a code the body did not supply: 401
								// gives ERR_NOT_AUTHORIZED, 404 gives ERR_INVALID_REQUEST and 5xx
								// gives ERR_SERVER_ERROR. Any other status keeps whatever the body
								// gave.
								if ( statusCode == 401 ) {

									if ( MQCStringUtil.isEmpty(errorCode) ) {
										errorCode = MQCWebServiceErrors.ERROR_NOT_AUTHORIZED;
									}
								} else if ( statusCode == 404 ) {

									if ( MQCStringUtil.isEmpty(errorCode) ) {									
										errorCode = MQCWebServiceErrors.ERROR_INVALID_REQUEST;
									}
								} else if ( (statusCode >= 500) && (statusCode < 600) ) {
									//server error

									if ( MQCStringUtil.isEmpty(errorCode) ) {									
										errorCode = MQCWebServiceErrors.ERROR_SERVER_ERROR;
									}

									// For example, status 503 with a body message of busy yields
									// the message HTTP Code '503' (busy).
									errorMessage = "HTTP Code '"+statusCode+"' ("+errorMessage+")";
								}

								response.setStatusCode(statusCode);
								// A plain 200 without error fields still receives an empty error
								// code here, so the error code alone is not a success flag;
								// isSuccess checks for a 2xx status.
								response.setError(errorCode, errorMessage);

								//set headers
								response.setHeader(wscResponse.getHeaders());

								s = "ExecuteRequest "+
										"[Auth:"+authenticated+", "+
										"Method:'"+method+"', "+
										"Url:'"+url+"', "+
										"Path='"+path+"'] "+
										"OK "+
										"(Status:"+statusCode+" "+
										"ErrorCode:"+errorCode+" "+
										"'"+errorMessage+"')";
								logger.info(s);

							} else {
								logger.warning("ExecuteRequest "+
										"[Auth:"+authenticated+", "+
										"Method:'"+method+"', "+
										"Url:'"+url+"', "+
										"Path='"+path+"'] "+
										"Failed: no response");
								// The handler returned nothing, so there is no status or body to
								// report beyond this code.
								response.setErrorCode(MQCWebServiceErrors.ERROR_UNKNOWN);
							}
						}
					} else {
						logger.warning("ExecuteRequest "+
								"[Auth:"+authenticated+", "+
								"Method:'"+method+"', "+
								"Url:'"+url+"', "+
								"Path='"+path+"'] "+
								"Failed: Unable to create Request");
						response.setErrorCode(MQCWebServiceErrors.ERROR_INVALID_REQUEST);
					}

				} else {

					logger.warning("ExecuteRequest "+
							"[Auth:"+authenticated+", "+
							"Method:'"+method+"', "+
							"Url:'"+url+"', "+
							"Path='"+path+"'] "+
							"Failed: Unable to connect handler");
					// A handler that fails to connect is reported as an authentication failure,
					// whether or not an access token was supplied.
					response.setErrorCode(MQCWebServiceErrors.ERROR_AUTHENTICATION_FAILED);
				}

			} catch (Throwable throwable) {

				boolean handled;
				Throwable cause;


				handled = false;

				// Only an UnknownHostException set as the cause counts as unreachable, which is
				// the case execute's fallback looks for. One thrown directly, with no cause, falls
				// through to ERR_UNKNOWN.
				if ( ((cause = throwable.getCause()) != null) &&
					 (cause instanceof UnknownHostException) ) {
					response.setError(MQCWebServiceErrors.ERROR_SERVER_UNREACHABLE, null);
					handled = true;
				}

				if ( !handled ) {

					throwable.printStackTrace();

					logger.warning("ExecuteRequest "+
							"[Method:'"+method+"', "+
							"Url:'"+url+"', "+
							"Path='"+path+"'] "+
							"Failed: unexpected error '"+throwable.getMessage()+"'");
					// The original exception message goes only to the log and stack trace, while
					// the response carries this fixed text.
					response.setError(MQCWebServiceErrors.ERROR_UNKNOWN, "unexpected error while sending the request");
				}
			}

		} else {
			
			logger.info("ExecuteRequest "+
					"[Method:'"+method+"', "+
					"Url:'"+url+"', "+
					"Path='"+path+"'] "+
					"Failed: Not authenticated");
			// Reached when the consumer token lacks a key or a secret, and no network call is
			// made.
			response.setErrorCode(MQCWebServiceErrors.ERROR_INVALID_CONFIG);
		}

		return response;
	}	
}
