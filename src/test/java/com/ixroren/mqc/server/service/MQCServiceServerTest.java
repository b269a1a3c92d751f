package com.ixroren.mqc.server.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixroren.mqc.server.console.MQCServiceClient;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/** The host service: its service file, the console requests over TLS, sign-in as a listed host. */
public class MQCServiceServerTest {

	@BeforeClass
	public static void startHost() throws Exception {
		HostRig.start();
	}

	@Test
	public void answersTheConsoleAndSignsInAsAListedHost() throws Exception {
		assertTrue(new File(MQCServiceClient.SERVICE_FILE_NAME).exists());
		MQCServiceClient console = new MQCServiceClient();
		console.performLogout();
		String hostId = HostRig.hostId();
		assertNotNull(hostId);

		assertFalse(console.performLogin(null, null));
		assertEquals(6, console.getError());
		assertFalse(console.performLogin("hadmin", "wrong"));
		assertEquals(2, console.getError());
		assertTrue(console.performLogin("hadmin", "hadmin-pass"));
		assertTrue(console.performGetAccountInfo());
		assertTrue(console.isSessionLoggedIn());

		// the cloud lists the signed-in host under the account
		assertTrue(HostRig.cloud.getData().findUser("hadmin").account.hosts.containsKey(hostId));

		assertTrue(console.performLogout());
		assertTrue(console.performGetAccountInfo());
		assertFalse(console.isSessionLoggedIn());
	}
}
