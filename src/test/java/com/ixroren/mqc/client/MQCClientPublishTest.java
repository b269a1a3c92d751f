package com.ixroren.mqc.client;

import static com.ixroren.mqc.ui.SwingTestUtil.edt;
import static com.ixroren.mqc.ui.SwingTestUtil.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixroren.mqc.client.ui.MQCClientFrame;
import com.ixroren.mqc.client.ui.dashboard.MQCDashboardPanel;
import com.ixroren.mqc.cloud.stub.MQCCloudStubData;
import com.ixroren.mqc.server.service.HostRig;
import com.ixroren.mqc.service.rdp.MQCRDPServiceInfo;
import com.jidesoft.swing.CheckBoxList;

import java.awt.Container;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The publish wizard from the client's start against a signed-in host (the host rig): tool, host,
 * the host tool's app, users; the account is marked paid by the test.
 */
public class MQCClientPublishTest {

	static Container root(MQCClientFrame frame) {
		return ((JFrame) frame.getComponent()).getRootPane();
	}

	static void click(MQCClientFrame frame, String text) throws Exception {
		edt(() -> { find(root(frame), AbstractButton.class, b -> b.isShowing() && text.equals(b.getText())).doClick(); return null; });
	}

	/** Waits up to 15 s: the wizard pages load over the relay. */
	static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300 && !condition.call(); i++) Thread.sleep(50);
		assertTrue(condition.call());
	}

	@Test
	public void publishWizardPublishesTheHostsAppForTheChosenUsers() throws Exception {
		HostRig.connection();
		String hostId = HostRig.hostId();
		MQCCloudStubData.Account account = HostRig.cloud.getData().findUser("hadmin").account;
		HostRig.cloud.getData().setPaid(account, true);
		System.setProperty("MQCWS_URL", HostRig.cloud.getUrl());
		File records = new File(new MQCRDPServiceInfo().getRDPLibrary().getCommonFolder(), "records.json");
		Files.deleteIfExists(records.toPath());

		MQCClientLauncher.main(new String[0]);
		Field f = MQCClientLauncher.class.getDeclaredField("frame");
		f.setAccessible(true);
		MQCClientFrame frame = (MQCClientFrame) f.get(null);
		try {
			edt(() -> {
				find(root(frame), JTextField.class, t -> t.isShowing() && !(t instanceof JPasswordField)).setText("hadmin");
				find(root(frame), JPasswordField.class, t -> t.isShowing()).setText("hadmin-pass");
				return null;
			});
			click(frame, "Log in");
			waitUntil(() -> edt(() -> frame.getPanel() instanceof MQCDashboardPanel));

			edt(() -> { frame.activatePanel("apps"); return null; });
			click(frame, "Create new...");
			// the first kind of app (rdp); the only host and its only app are taken without a stop
			// the wizard's first page loads the tools in the background
			waitUntil(() -> edt(() -> find(root(frame), JList.class, l -> l.isShowing() && l.getModel().getSize() > 0) != null));
			click(frame, "Next");
			waitUntil(() -> edt(() -> find(root(frame), CheckBoxList.class, l -> l.isShowing() && l.getModel().getSize() == 2) != null));
			edt(() -> {
				CheckBoxList users = find(root(frame), CheckBoxList.class, l -> l.isShowing());
				users.selectAll();
				return null;
			});
			click(frame, "Next");
			waitUntil(() -> !account.apps.isEmpty());

			assertEquals(1, account.apps.size());
			MQCCloudStubData.App app = account.apps.values().iterator().next();
			assertEquals(hostId, app.hostId);
			assertEquals("rdp", app.toolId);
			assertEquals(new ArrayList<String>(Arrays.asList("hadmin", "huser")), new ArrayList<String>(app.users));
			// the chosen users are enabled on the host's rdp tool
			waitUntil(() -> records.isFile() && new String(Files.readAllBytes(records.toPath())).contains("huser"));
		}
		finally {
			edt(() -> { ((JFrame) frame.getComponent()).dispose(); return null; });
			frame.getSession().disconnect();
		}
	}
}
