package com.ixroren.mqc.client;

import static com.ixroren.mqc.ui.SwingTestUtil.edt;
import static com.ixroren.mqc.ui.SwingTestUtil.find;
import static com.ixroren.mqc.ui.SwingTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixroren.mqc.client.ui.FirstLaunchPanel;
import com.ixroren.mqc.client.ui.LoginPanel;
import com.ixroren.mqc.client.ui.MQCClientFrame;
import com.ixroren.mqc.client.ui.dashboard.MQCDashboardPanel;
import com.ixroren.mqc.client.ui.session.RemoveUserTask;
import com.ixroren.mqc.client.ui.session.SaveUserTask;
import com.ixroren.mqc.client.ui.actions.RemoveAppAction;
import com.ixroren.mqc.client.ui.appwizard.ConfigureAppPage;
import com.ixroren.mqc.client.ui.session.RefreshTask;
import com.ixroren.mqc.client.ui.users.UsersPanel;
import com.ixroren.mqc.client.ui.users.pages.EditUserPage;
import com.ixroren.mqc.client.ui.users.pages.UserAppPermissionsPage;
import com.ixroren.mqc.cloud.stub.MQCCloudStub;
import com.ixroren.mqc.cloud.stub.MQCCloudStubData;
import com.ixroren.mqc.installer.MQCInstallerUtil;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.api.MQCToolInfo;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.lib.info.MQCParameterInfo;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.ui.util.MQCPanel;
import com.ixroren.mqc.ui.util.MQCTask;
import com.ixroren.mqc.util.security.MQCKeyStoreUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import com.jidesoft.swing.CheckBoxList;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The client's jobs from its start (main with first_launch) against the cloud stand-in, in order:
 * first launch, sign in, the expiry stops, users admin, console lock, deskapp:// addresses, sign out.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MQCClientLauncherTest {

	static MQCCloudStub cloud;
	static MQCCloudStubData.Account account;
	static MQCClientFrame frame;
	static MQCCloudStubData.Host host;

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("com.ixroren.mqc.tools", "com.ixroren.mqc.tool.rdp.MQCRDPTool,com.ixroren.mqc.tool.tunnel.MQCTunnelTool");
		cloud = new MQCCloudStub();
		account = cloud.getData().addAccount("Client Office", "client");
		MQCCloudStubData.User boss = cloud.getData().addUser(account, "boss", "boss-pass", "Bo Boss", "boss@client.example", 1);
		// a host signed in as the host service does (version of this build), with no open relay link: offline
		cloud.getData().openAdmin(boss, "0ffice0ffice0ffice0ffice0ffice00", 4, "OFFICE-PC", MQCInstallerUtil.getVersion(), "Windows 10", null, null);
		host = account.hosts.get("0ffice0ffice0ffice0ffice0ffice00");
		cloud.start(0);
		System.setProperty("MQCWS_URL", cloud.getUrl());
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(MQCKeyStoreUtil.loadTemplateKeyStore());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, trust.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());

		MQCClientLauncher.main(new String[] { "first_launch" });
		Field f = MQCClientLauncher.class.getDeclaredField("frame");
		f.setAccessible(true);
		frame = (MQCClientFrame) f.get(null);
	}

	@AfterClass
	public static void stop() throws Exception {
		edt(() -> { ((JFrame) frame.getComponent()).dispose(); return null; });
		session().disconnect();
		cloud.stop();
	}

	static MQCSession session() {
		return frame.getSession();
	}

	static Container root() {
		return ((JFrame) frame.getComponent()).getRootPane();
	}

	static boolean shows(String text) {
		return find(root(), Component.class, c -> c.isShowing() && (
				(c instanceof JLabel && text.equals(((JLabel) c).getText()))
				|| (c instanceof JTextComponent && !(c instanceof JTextField) && text.equals(((JTextComponent) c).getText())))) != null;
	}

	static void click(String text) throws Exception {
		edt(() -> { find(root(), AbstractButton.class, b -> b.isShowing() && text.equals(b.getText())).doClick(); return null; });
	}

	static void closeDialog() throws Exception {
		edt(() -> { frame.hideCustomDialog(); return null; });
	}

	static boolean run(MQCTask task) throws Exception {
		edt(() -> { frame.executeTask(task); return null; });
		Thread.sleep(300);
		waitFor(() -> edt(() -> !frame.hasCustomDialog() || shows(task.getErrorLabel() == null ? "" : task.getErrorLabel())));
		return task.getResult();
	}

	@Test
	public void a_firstLaunchLocksTheConsoleAndALaterLaunchIsHandledAlike() throws Exception {
		assertTrue(frame.getConsoleLocked());
		assertTrue(edt(() -> frame.getPanel() instanceof FirstLaunchPanel));
		click("Set up an application");
		assertFalse(frame.getConsoleLocked());
		assertTrue(edt(() -> frame.getPanel() instanceof LoginPanel));

		new MQCClientLauncher(null).startupPerformed("first_launch");
		assertTrue(frame.getConsoleLocked());
		assertTrue(edt(() -> frame.getPanel() instanceof FirstLaunchPanel));
		click("Set up an application");
		assertTrue(edt(() -> frame.getPanel() instanceof LoginPanel));
	}

	static void login(String user, String password) throws Exception {
		edt(() -> {
			find(root(), JTextField.class, t -> t.isShowing() && !(t instanceof JPasswordField)).setText(user);
			find(root(), JPasswordField.class, t -> t.isShowing()).setText(password);
			return null;
		});
		click("Log in");
	}

	@Test
	public void b_signInWithEmptyWrongAndRightPasswordShowsTheEndedTrial() throws Exception {
		login("boss", "");
		Thread.sleep(500);
		assertFalse(frame.hasCustomDialog());

		login("boss", "wrong");
		waitFor(() -> edt(() -> shows("Login failed")));
		assertFalse(session().isConnected());
		closeDialog();

		login("boss", "boss-pass");
		waitFor(() -> edt(() -> shows("Trial expired")));
		assertTrue(session().isConnected());
		click("Continue");
		waitFor(() -> edt(() -> frame.getPanel() instanceof MQCDashboardPanel));
		assertTrue(edt(() -> frame.getPanelList().stream().anyMatch(p -> "users".equals(p.getName()))));
		// the new panels load their data: Spaces, with no host connected, shows its empty text
		edt(() -> { frame.activatePanel("workspaces"); return null; });
		waitFor(() -> edt(() -> shows("No spaces yet.")));
	}

	static MQCCloudStubData.App app(String title, String toolId) {
		MQCCloudStubData.App app = new MQCCloudStubData.App();
		app.appId = title.toLowerCase();
		app.toolId = toolId;
		app.hostId = host.cuid;
		app.title = title;
		app.label = host.name;
		app.users.add("boss");
		return cloud.getData().saveApp(account, app);
	}

	@Test
	public void ba_dashboardShowsTheAppTilesWithTheirStatus() throws Exception {
		app("Notepad", "ping");
		app("Paint", "nosuchtool");
		edt(() -> { frame.executeTask(new RefreshTask()); frame.activatePanel("dashboard"); return null; });
		// Notepad (ping tool) waits for its offline host; Paint's tool is not known here
		for (int i = 0; i < 200 && !edt(() -> shows("Notepad") && shows("Paint") && shows("Not supported")); i++) Thread.sleep(50);
		assertTrue(edt(() -> shows("Notepad") && shows("office-pc") && shows("Paint") && shows("Not supported")));
	}

	@Test
	public void bb_editProfileStopsAtTheExpiryCheck() throws Exception {
		edt(() -> { frame.activatePanel("Account"); return null; });
		waitFor(() -> edt(() -> shows("Client Office") && shows("Bo Boss")));
		click("Edit...");
		assertTrue(edt(() -> shows("Your account has expired.")));
		closeDialog();
	}

	@Test
	public void c_userAdminStopsAtTheExpiryCheck() throws Exception {
		edt(() -> { frame.activatePanel("users"); return null; });
		waitFor(() -> edt(() -> shows("Users (1/10)")));
		click("Create new...");
		assertTrue(edt(() -> shows("Your account has expired.")));
		closeDialog();
	}

	@Test
	public void d_paidAccountCreatesListsAndRemovesAUser() throws Exception {
		cloud.getData().setPaid(account, true);
		assertTrue(session().getAccount().refresh());

		MQCUserInfo user = new MQCUserInfo();
		user.setUsername("newbie");
		user.setName("Nina Newbie");
		user.setEmail("newbie@client.example");
		SaveUserTask save = new SaveUserTask();
		save.setEditing(false);
		save.setUser(user);
		save.setPassword("Newbie-Pass1".toCharArray());
		assertTrue(run(save));

		MQCPanel users = edt(() -> frame.getPanelList().stream().filter(p -> p instanceof UsersPanel).findFirst().get());
		users.refreshData();
		waitFor(() -> edt(() -> shows("Users (2/10)")));

		RemoveUserTask remove = new RemoveUserTask();
		remove.setUser(session().getUserManager().getUserList().stream().filter(u -> "newbie".equals(u.getUsername())).findFirst().get());
		assertTrue(run(remove));
		assertTrue(session().getUserManager().refresh());
		assertEquals(1, session().getUserManager().getUserList().size());
		cloud.getData().setPaid(account, false);
		assertTrue(session().getAccount().refresh());
	}

	static void paid() throws Exception {
		cloud.getData().setPaid(account, true);
		assertTrue(session().getAccount().refresh());
	}

	static MQCPanel panel(String name) throws Exception {
		edt(() -> { frame.activatePanel(name); return null; });
		return edt(() -> frame.getPanel());
	}

	static void waitClosed() throws Exception {
		Thread.sleep(300);
		waitFor(() -> edt(() -> !frame.hasCustomDialog()));
	}

	@Test
	public void da_paidAccountEditsAUserAndItsAppPermissions() throws Exception {
		paid();
		MQCPanel users = panel("users");
		EditUserPage edit = new EditUserPage();
		edt(() -> {
			edit.setUserInfo(session().getUserManager().getUserList().get(0));
			edit.setPanel(users);
			edit.showDialog();
			return null;
		});
		waitFor(() -> edt(() -> find(root(), JTextField.class, t -> t.isShowing() && "Bo Boss".equals(t.getText())) != null));
		edt(() -> { find(root(), JTextField.class, t -> t.isShowing() && "Bo Boss".equals(t.getText())).setText("Bo Chief"); return null; });
		click("Next");
		waitClosed();
		assertEquals("Bo Chief", cloud.getData().findUser("boss").name);

		// app permissions: take Paint away from boss
		UserAppPermissionsPage apps = new UserAppPermissionsPage();
		edt(() -> { apps.setUsername("boss"); apps.setPanel(users); apps.showDialog(); return null; });
		waitFor(() -> edt(() -> find(root(), CheckBoxList.class, l -> l.isShowing() && l.getModel().getSize() == 2) != null));
		edt(() -> {
			CheckBoxList list = find(root(), CheckBoxList.class, l -> l.isShowing());
			for (int i = 0; i < list.getModel().getSize(); i++) {
				if (list.getModel().getElementAt(i).toString().contains("Paint")) list.removeCheckBoxListSelectedIndex(i);
			}
			return null;
		});
		click("Next");
		waitClosed();
		assertEquals(1, cloud.getData().getApps(account, "boss").size());
		assertEquals("Notepad", cloud.getData().getApps(account, "boss").get(0).title);
	}

	@Test
	public void dab_editingAUserOfADomainAccountKeepsItsUsername() throws Exception {
		paid();
		account.enforceDomain = true;
		cloud.getData().addUser(account, "myclient.client", "Myclient-Pass1", "Mia Client", "mia@client.example", 0);
		try {
			assertTrue(session().getAccount().refresh());
			assertTrue(session().getUserManager().refresh());
			MQCPanel users = panel("users");
			MQCUserInfo mia = session().getUserManager().getUserList().stream().filter(u -> "myclient.client".equals(u.getUsername())).findFirst().get();
			EditUserPage edit = new EditUserPage();
			edt(() -> { edit.setUserInfo(mia); edit.setPanel(users); edit.showDialog(); return null; });
			waitFor(() -> edt(() -> find(root(), JTextField.class, t -> t.isShowing() && "Mia Client".equals(t.getText())) != null));
			edt(() -> { find(root(), JTextField.class, t -> t.isShowing() && "Mia Client".equals(t.getText())).setText("Mia Chief"); return null; });
			click("Next");
			waitClosed();
			assertNotNull(cloud.getData().findUser("myclient.client"));
			assertEquals("Mia Chief", cloud.getData().findUser("myclient.client").name);
		}
		finally {
			account.enforceDomain = false;
			assertTrue(session().getAccount().refresh());
		}
	}

	@Test
	public void dba_paidAccountConfiguresAnAppWhoseToolIsNotKnownHere() throws Exception {
		paid();
		MQCPanel apps = panel("apps");
		MQCAppInfo paint = session().getAppManager().getAppList().stream().filter(a -> "Paint".equals(a.getDisplayInfo().getTitle())).findFirst().get();
		ConfigureAppPage configure = new ConfigureAppPage();
		edt(() -> { configure.setAppInfo(paint); configure.setPanel(apps); configure.showDialog(); return null; });
		waitFor(() -> edt(() -> find(root(), JTextField.class, t -> t.isShowing() && "Paint".equals(t.getText())) != null));
		edt(() -> { find(root(), JTextField.class, t -> t.isShowing() && "Paint".equals(t.getText())).setText("Drawing"); return null; });
		click("Next");
		waitClosed();
		assertEquals("Drawing", cloud.getData().getApps(account, null).stream().filter(a -> a.id.equals(paint.getId())).findFirst().get().title);
	}

	@Test
	public void db_paidAccountConfiguresAndRemovesAnApp() throws Exception {
		paid();
		MQCPanel apps = panel("apps");
		MQCAppInfo notepad = session().getAppManager().getAppList().stream().filter(a -> "Notepad".equals(a.getDisplayInfo().getTitle())).findFirst().get();
		notepad.setToolId("rdp");
		ConfigureAppPage configure = new ConfigureAppPage();
		edt(() -> { configure.setAppInfo(notepad); configure.setPanel(apps); configure.showDialog(); return null; });
		waitFor(() -> edt(() -> find(root(), JTextField.class, t -> t.isShowing() && "Notepad".equals(t.getText())) != null));
		edt(() -> { find(root(), JTextField.class, t -> t.isShowing() && "Notepad".equals(t.getText())).setText("Editor"); return null; });
		click("Next");
		waitClosed();
		assertEquals("Editor", cloud.getData().getApps(account, null).stream().filter(a -> a.id.equals(notepad.getId())).findFirst().get().title);

		RemoveAppAction remove = new RemoveAppAction(notepad);
		remove.setPanel(apps);
		edt(() -> { remove.onAction(); return null; });
		waitClosed();
		assertTrue(cloud.getData().getApps(account, null).stream().noneMatch(a -> a.id.equals(notepad.getId())));
	}

	@Test
	public void dc_addHostWizardSaysThisComputerIsNotSupported() throws Exception {
		paid();
		panel("hosts");
		waitFor(() -> edt(() -> shows("Hosts (1/5)")));
		click("Add this computer...");
		// a host service of another account signed in from this test run (host rig) makes it a locked host
		assertTrue(edt(() -> shows("This computer cannot be set up as a host.") || shows("This host is locked.")));
		closeDialog();
	}

	/** Runs the steps and returns what the named logger logged meanwhile. */
	static List<String> logged(String name, java.util.concurrent.Callable<?> steps) throws Exception {
		final List<String> messages = new ArrayList<String>();
		Logger log = Logger.getLogger(name);
		Handler handler = new Handler() {
			public void publish(LogRecord r) { messages.add(r.getMessage()); }
			public void flush() {}
			public void close() {}
		};
		log.addHandler(handler);
		try {
			steps.call();
		}
		finally {
			log.removeHandler(handler);
		}
		return messages;
	}

	@Test
	public void dd_toolSettingsAreSavedWhenTheSettingsAreLeft() throws Exception {
		MQCParameterInfo param = ((MQCToolInfo) session().getToolManager().getInfo("rdp")).getToolParamManager().getParameterList().stream()
				.filter(p -> p.getType() == 1).findFirst().get();
		boolean before = param.getValueAsBoolean();
		panel("settings");
		List<String> saves = logged("com.ixroren.mqc.SessionPersistentData", () -> edt(() -> {
			// the first check box is the general console lock; the next ones are the tool's
			List<JCheckBox> boxes = new ArrayList<JCheckBox>();
			find(root(), JCheckBox.class, b -> { if (b.isShowing()) boxes.add(b); return false; });
			boxes.get(1).doClick();
			frame.activatePanel("dashboard");
			return null;
		}));
		assertEquals(!before, param.getValueAsBoolean());
		assertTrue(saves.toString(), saves.stream().anyMatch(m -> m.startsWith("Save OK")));
	}

	@Test
	public void de_supportPanelLinksOpenTheirAddresses() throws Exception {
		List<String> urls = logged("com.ixroren.mqc.ui.MQCOpenUrlAction", () -> {
			edt(() -> {
				AbstractButton b = find(root(), AbstractButton.class, c -> c.isShowing() && "Support".equals(c.getToolTipText()));
				b.getAction().actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, "", java.awt.event.InputEvent.BUTTON1_MASK));
				return null;
			});
			waitFor(() -> edt(() -> shows("<html>If you have any question, please do not hesitate to contact us</html>")));
			click("Online chat...");
			click("https://www.vendor.example/support");
			return null;
		});
		closeDialog();
		assertEquals(urls.toString(), 2, urls.size());
		assertTrue(urls.get(0), urls.get(0).contains("https://www.vendor.example/support"));
	}

	@Test
	public void e_lockedConsoleUnlocksOnlyWithTheRightPassword() throws Exception {
		session().getConfiguration().setConsoleLockingEnabled(true);
		edt(() -> { frame.getActivityManager().actionPerformed(null); return null; });
		assertTrue(edt(() -> shows("Console Locked")));
		edt(() -> { find(root(), JPasswordField.class, t -> t.isShowing()).setText("wrong"); return null; });
		click("Unlock");
		waitFor(() -> edt(() -> shows("Wrong password.")));
		edt(() -> { find(root(), JPasswordField.class, t -> t.isShowing()).setText("boss-pass"); return null; });
		click("Unlock");
		waitFor(() -> edt(() -> !shows("Console Locked")));
	}

	@Test
	public void f_deskappAddressesGoToTheirHandlers() throws Exception {
		final List<String> results = new ArrayList<String>();
		Logger log = Logger.getLogger("com.ixroren.mqc.client.urlscheme.SchemeHandler");
		Handler handler = new Handler() {
			public void publish(LogRecord r) { if (r.getMessage().startsWith("Result")) results.add(r.getMessage()); }
			public void flush() {}
			public void close() {}
		};
		log.addHandler(handler);
		MQCClientLauncher launcher = new MQCClientLauncher(null);
		try {
			launcher.startupPerformed("deskapp://app/initialize");
			launcher.startupPerformed("deskapp://app/install");
			assertFalse(frame.isVisible());
			launcher.startupPerformed("deskapp://app/shortcut?shortcut_id=none");
			launcher.startupPerformed("deskapp://app/unknown");
			assertTrue(frame.isVisible());
		}
		finally {
			log.removeHandler(handler);
		}
		assertEquals(4, results.size());
		assertTrue(results.get(0), results.get(0).contains("\"host\":{\"installed\""));
		assertTrue(results.get(1), results.get(1).contains("ERR_NOT_SUPPORTED"));
		assertTrue(results.get(2), results.get(2).contains("ERR_SHORTCUT_INVALID"));
		assertTrue(results.get(3), results.get(3).contains("Error=null"));
	}

	@Test
	public void g_signOutReturnsToTheLoginPanel() throws Exception {
		edt(() -> {
			// the toolbar runs its actions only for a mouse click (modifiers set), as a pointer press gives
			AbstractButton b = find(root(), AbstractButton.class, c -> c.isShowing() && "Log out".equals(c.getToolTipText()));
			b.getAction().actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, "", java.awt.event.InputEvent.BUTTON1_MASK));
			return null;
		});
		waitFor(() -> edt(() -> frame.getPanel() instanceof LoginPanel));
		assertFalse(session().isConnected());
	}
}
