package com.ixroren.mqc.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixroren.mqc.cloud.stub.MQCCloudStub;
import com.ixroren.mqc.model.transport.MQCMessageInfo;
import com.ixroren.mqc.model.transport.MQCTransportModel;
import com.ixroren.mqc.model.ws.MQCWebServiceModelManager;
import com.ixroren.mqc.util.DigestUtil;
import com.ixroren.mqc.util.security.MQCKeyStoreUtil;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.simple.JSONObject;
import org.junit.After;
import org.junit.Test;

/**
 * The transport model registers endpoints and passes a message through the cloud stand-in.
 */
public class MQCCloudTransportTest {

	MQCCloudStub cloud = new MQCCloudStub();

	@After
	public void stopCloud() {
		cloud.stop();
	}

	@Test
	public void endpointPublishesAMessageToAnother() throws Exception {
		cloud.getData().addUser(cloud.getData().addAccount("Test Office", "test"), "admin", "admin-pass", "Ada", "ada@test.example", 1);
		cloud.start(0);
		System.setProperty("MQCWS_URL", cloud.getUrl());
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(MQCKeyStoreUtil.loadTemplateKeyStore());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, trust.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());

		MQCWebServiceModelManager models = new MQCWebServiceModelManager();
		MQCTransportModel sender = new MQCTransportModel();
		MQCTransportModel receiver = new MQCTransportModel();
		models.addModel(sender);
		models.addModel(receiver);
		assertTrue(models.connectByUsername("admin", DigestUtil.digest("admin-pass", "MD5")).isSuccess());
		assertTrue(sender.registerEndpoint().isSuccess());
		assertTrue(receiver.registerEndpoint().isSuccess());
		assertTrue(sender.createPublishToken().isSuccess());

		JSONObject data = new JSONObject();
		data.put("text", "hello");
		assertTrue(sender.publishMessage(receiver.getEndpointInfo().getUUID(), sender.getTokenInfo().getKey(), data, 60).isSuccess());
		List<MQCMessageInfo> messages = new ArrayList<MQCMessageInfo>();
		assertTrue(receiver.popMessages(messages, 2000).isSuccess());
		assertEquals(1, messages.size());
		assertEquals(sender.getEndpointInfo().getUUID(), messages.get(0).getEndpointUUID());
		assertEquals("hello", messages.get(0).getMessageData().get("text"));
	}
}
