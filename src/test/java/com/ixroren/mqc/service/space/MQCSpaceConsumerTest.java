package com.ixroren.mqc.service.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixroren.mqc.server.service.HostRig;
import com.ixroren.mqc.service.space.model.MQCSpaceInfo;

import java.util.Collections;

import org.junit.Test;

/** Spaces created, updated, listed and deleted on the host through its SPACE service. */
public class MQCSpaceConsumerTest {

	@Test
	public void createUpdateListDelete() throws Exception {
		MQCSpaceConsumer consumer = new MQCSpaceConsumer(HostRig.connection());
		MQCSpaceInfo space = new MQCSpaceInfo();
		space.setName("Projects");
		space.setPath("/srv/projects");
		assertTrue(consumer.createSpace(space));
		assertFalse(consumer.createSpace(space));
		assertEquals(MQCSpace.STATUS_SPACE_ALREADY_EXISTS, (int) consumer.getErrorCode());

		space.setAuthorizedUsers(Collections.singleton("huser"));
		assertTrue(consumer.updateSpace(space));
		MQCSpaceInfo listed = consumer.listSpaces().get(0);
		assertEquals("/srv/projects", listed.getPath());
		assertEquals(Collections.singleton("huser"), listed.getAuthorizedUsers());

		assertTrue(consumer.deleteSpace(space));
		assertTrue(consumer.listSpaces().isEmpty());
	}
}
