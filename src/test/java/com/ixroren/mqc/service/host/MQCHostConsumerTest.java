package com.ixroren.mqc.service.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixroren.mqc.server.service.HostRig;
import com.ixroren.mqc.service.host.model.MQCHostSessionInfo;

import java.util.List;

import org.junit.Test;

/** The host panel's requests to the host's HOST service: sessions, log off, restart, user accounts. */
public class MQCHostConsumerTest {

	@Test
	public void listsLogsOffRestartsAndListsAccounts() throws Exception {
		MQCHostConsumer consumer = new MQCHostConsumer(HostRig.connection());
		List<MQCHostSessionInfo> sessions = consumer.listSessions();
		assertEquals(1, sessions.size());
		assertTrue(consumer.logoffSession(sessions.get(0)));
		assertTrue(consumer.listSessions().isEmpty());
		assertFalse(consumer.logoffSession(sessions.get(0)));
		assertEquals(MQCHost.STATUS_FAILED, consumer.getErrorCode());
		assertTrue(consumer.restartHost());
		assertFalse(consumer.listUserAccounts().isEmpty());
	}
}
