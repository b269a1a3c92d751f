package com.ixroren.mqc.client;

import static com.ixroren.mqc.client.MQCClientLauncherTest.logged;
import static com.ixroren.mqc.client.MQCClientPublishTest.click;
import static com.ixroren.mqc.client.MQCClientPublishTest.root;
import static com.ixroren.mqc.client.MQCClientPublishTest.waitUntil;
import static com.ixroren.mqc.ui.SwingTestUtil.edt;
import static com.ixroren.mqc.ui.SwingTestUtil.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixroren.mqc.client.ui.MQCClientFrame;
import com.ixroren.mqc.client.ui.dashboard.MQCDashboardPanel;
import com.ixroren.mqc.client.ui.print.PrintJobPanel;
import com.ixroren.mqc.client.ui.host.HostSessionUtil;
import com.ixroren.mqc.client.ui.useraccounts.AccountSelectionPanel;
import com.ixroren.mqc.lib.api.MQCShortcut;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.cloud.stub.MQCCloudStubData;
import com.ixroren.mqc.server.service.HostRig;
import com.ixroren.mqc.service.host.MQCHostService;
import com.ixroren.mqc.service.host.model.MQCHostSessionInfo;
import com.ixroren.mqc.service.host.model.MQCHostUserAccountInfo;
import com.ixroren.mqc.service.rdp.MQCRDPServiceConsumer;
import com.ixroren.mqc.service.space.MQCSpaceConsumer;
import com.ixroren.mqc.service.space.model.MQCSpaceInfo;
import com.ixroren.mqc.util.MQCSystemUtil;
import com.jidesoft.swing.CheckBoxList;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.ListModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Hosts admin, spaces admin and a print job, from the client's start against a signed-in host (the
 * host rig), through the client's panels; the account is marked paid by the test.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MQCClientHostAdminTest {

	static MQCClientFrame frame;
	static String hostId;
	static MQCCloudStubData.Account account;

	@BeforeClass
	public static void start() throws Exception {
		HostRig.connection();
		hostId = HostRig.hostId();
		account = HostRig.cloud.getData().findUser("hadmin").account;
		HostRig.cloud.getData().setPaid(account, true);
		System.setProperty("MQCWS_URL", HostRig.cloud.getUrl());
		MQCClientLauncher.main(new String[0]);
		Field f = MQCClientLauncher.class.getDeclaredField("frame");
		f.setAccessible(true);
		frame = (MQCClientFrame) f.get(null);
		edt(() -> {
			find(root(frame), JTextField.class, t -> t.isShowing() && !(t instanceof JPasswordField)).setText("hadmin");
			find(root(frame), JPasswordField.class, t -> t.isShowing()).setText("hadmin-pass");
			return null;
		});
		click(frame, "Log in");
		waitUntil(() -> edt(() -> frame.getPanel() instanceof MQCDashboardPanel));
	}

	@AfterClass
	public static void stop() throws Exception {
		edt(() -> { ((JFrame) frame.getComponent()).dispose(); return null; });
		frame.getSession().disconnect();
	}

	static JTable table(int rows) {
		return find(root(frame), JTable.class, t -> t.isShowing() && t.getRowCount() == rows);
	}

	/** Presses the button of a row's last (edit or remove) column. */
	static void rowButton(int rows) throws Exception {
		edt(() -> {
			JTable t = table(rows);
			t.editCellAt(0, t.getColumnCount() - 1);
			((AbstractButton) t.getEditorComponent()).doClick();
			return null;
		});
	}

	static boolean shows(String text) {
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && find(w, JLabel.class, l -> l.isShowing() && l.getText() != null && l.getText().contains(text)) != null) return true;
		}
		return false;
	}

	@Test
	public void a_hostPanelListsSessionsLogsOffOpensTheConsoleAndRestarts() throws Exception {
		// the stand-in keeps its records for the JVM; the host consumer test logs its console session off
		Field f = MQCHostService.class.getDeclaredField("SESSIONS");
		f.setAccessible(true);
		@SuppressWarnings("unchecked")
		List<MQCHostSessionInfo> sessions = (List<MQCHostSessionInfo>) f.get(null);
		MQCHostSessionInfo session = new MQCHostSessionInfo();
		session.setId(7);
		session.setUsername("carol");
		session.setStatus(MQCHostSessionInfo.STATUS_ACTIVE);
		session.setClientName("LAPTOP");
		synchronized (sessions) { sessions.add(session); }

		edt(() -> { frame.activatePanel("hosts"); return null; });
		waitUntil(() -> edt(() -> table(1) != null));
		rowButton(1);
		// the host panel opens over the hosts list
		waitUntil(() -> edt(() -> find(root(frame), JTable.class,
				t -> t.isShowing() && t.getRowCount() > 0 && "carol".equals(t.getValueAt(t.getRowCount() - 1, 1))) != null));
		int rows = edt(() -> find(root(frame), JTable.class, t -> t.isShowing() && t.getRowCount() > 0).getRowCount());

		List<String> done = logged("com.ixroren.mqc.service.host.HostService", () -> {
			edt(() -> {
				JTable t = find(root(frame), JTable.class, x -> x.isShowing() && x.getRowCount() > 0);
				t.editCellAt(rows - 1, t.getColumnCount() - 1);
				((AbstractButton) t.getEditorComponent()).doClick();
				return null;
			});
			waitUntil(() -> edt(() -> shows("Logoff 'carol'")));
			click(frame, "OK");
			waitUntil(() -> edt(() -> table(rows - 1) != null || (rows == 1 && shows("No user session"))));

			// the console opens the host's "rds" app, a tool this client does not have
			click(frame, "Open console");
			waitUntil(() -> edt(() -> shows("Cannot open app")));
			edt(() -> { frame.hideCustomDialog(); return null; });

			click(frame, "Restart host");
			edt(() -> {
				for (Window w : Window.getWindows()) {
					if (w instanceof JWindow && w.isShowing()) find(w, JButton.class, b -> "OK".equals(b.getText())).doClick();
				}
				return null;
			});
			waitUntil(() -> edt(() -> !frame.hasCustomDialog()));
			return null;
		});
		assertTrue(done.toString(), done.stream().anyMatch(m -> m.contains("logoff 7 carol, restart")));

	}

	@Test
	public void ab_theAccountSelectionListsTheHostsUserAccounts() throws Exception {
		// what the dashboard does for an RDP app without a username (the RDP tile itself shows
		// "Not supported" on this system, so its click does not get there)
		MQCAppInfo app = new MQCAppInfo();
		app.setToolId("rdp");
		app.setHostId(hostId);
		MQCShortcut shortcut = new MQCShortcut();
		shortcut.setAppInfo(app);
		HostSessionUtil hosts = new HostSessionUtil();
		hosts.setSession(frame.getSession());
		edt(() -> {
			AccountSelectionPanel accounts = new AccountSelectionPanel();
			accounts.start(hosts, shortcut);
			frame.showRawCustomDialog(accounts, null);
			return null;
		});
		waitUntil(() -> edt(() -> find(root(frame), JList.class, l -> l.isShowing() && l.getModel().getSize() > 0) != null));
		String accounts = edt(() -> {
			ListModel<?> m = find(root(frame), JList.class, l -> l.isShowing() && l.getModel().getSize() > 0).getModel();
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < m.getSize(); i++) b.append(((MQCHostUserAccountInfo) m.getElementAt(i)).getUsername()).append(' ');
			frame.hideCustomDialog();
			return b.toString();
		});
		assertTrue(accounts, accounts.contains(MQCSystemUtil.getLocalUsername() + " "));
	}

	@Test
	public void b_spacesAreCreatedListedUpdatedAndDeleted() throws Exception {
		MQCSpaceConsumer consumer = new MQCSpaceConsumer(HostRig.connection());
		edt(() -> { frame.activatePanel("workspaces"); return null; });
		click(frame, "Create new...");
		// the only host is taken without a stop
		waitUntil(() -> edt(() -> find(root(frame), JTextField.class, t -> t.isShowing()) != null));
		edt(() -> { find(root(frame), JTextField.class, t -> t.isShowing()).setText("Team"); return null; });
		click(frame, "Next");
		waitUntil(() -> edt(() -> find(root(frame), CheckBoxList.class, l -> l.isShowing() && l.getModel().getSize() == 2) != null));
		edt(() -> { find(root(frame), CheckBoxList.class, l -> l.isShowing()).setCheckBoxListSelectedIndex(1); return null; });
		click(frame, "Next");
		waitUntil(() -> consumer.listSpaces().stream().anyMatch(s -> "Team".equals(s.getName())));
		MQCSpaceInfo team = consumer.listSpaces().stream().filter(s -> "Team".equals(s.getName())).findFirst().get();
		assertEquals(1, team.getAuthorizedUsers().size());

		// the list's users count opens the update wizard
		waitUntil(() -> edt(() -> table(1) != null));
		edt(() -> {
			JTable t = table(1);
			t.editCellAt(0, 2);
			((AbstractButton) t.getEditorComponent()).doClick();
			return null;
		});
		waitUntil(() -> edt(() -> find(root(frame), CheckBoxList.class, l -> l.isShowing() && l.getModel().getSize() == 2) != null));
		edt(() -> { find(root(frame), CheckBoxList.class, l -> l.isShowing()).selectAll(); return null; });
		click(frame, "Next");
		waitUntil(() -> consumer.listSpaces().get(0).getAuthorizedUsers().size() == 2);

		waitUntil(() -> edt(() -> table(1) != null));
		rowButton(1);
		click(frame, "OK");
		waitUntil(() -> consumer.listSpaces().isEmpty());
	}

	@Test
	public void c_aPrintJobOnTheHostOpensThePrintPanel() throws Exception {
		// the local account "bob" has the latest RDP session of the signed-in user, from this client
		assertTrue(new MQCRDPServiceConsumer(frame.getSession().checkConnection(hostId)).setupApplication("bob", null, "", "RemoteDesktop", false).isSuccess());
		File job = new File(System.getenv("ProgramData") + "/Ixroren/MQCServer/Users/bob/library/print/jobs/invoice.pdf");
		job.getParentFile().mkdirs();
		Files.write(job.toPath(), "%PDF-1.4 invoice".getBytes());
		waitUntil(() -> edt(() -> {
			for (Window w : Window.getWindows()) {
				Component p = find(w, PrintJobPanel.class, x -> x.isShowing() && "invoice.pdf".equals(x.getJobName()));
				if (p != null && find(w, JButton.class, b -> b.isShowing() && b.isEnabled() && b.getText() != null && b.getText().contains("Print")) != null) return true;
			}
			return false;
		}));
	}
}
