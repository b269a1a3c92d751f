package com.ixroren.mqc.server.console;

import static com.ixroren.mqc.ui.SwingTestUtil.edt;
import static com.ixroren.mqc.ui.SwingTestUtil.find;
import static org.junit.Assert.assertTrue;

import com.ixroren.mqc.server.console.panel.HostSetupPanel;
import com.ixroren.mqc.server.console.panel.LoginPanel;
import com.ixroren.mqc.server.service.HostRig;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.Assume;
import org.junit.Test;

/** The console window (run under xvfb-run): login panel once the service answers, sign-in, host setup. */
public class ServerConsoleFrameTest {

	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) Thread.sleep(100);
		assertTrue(condition.call());
	}

	@Test
	public void signsTheHostInFromTheLoginPanel() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		HostRig.start();
		HostRig.console.performLogout();
		ServerConsoleFrame frame = edt(() -> {
			ServerConsoleFrame f = new ServerConsoleFrame();
			f.open();
			return f;
		});
		waitFor(() -> frame.getPanel() instanceof LoginPanel);
		edt(() -> {
			Frame window = null;
			for (Frame f : Frame.getFrames()) if (f.isVisible()) window = f;
			find(window, JTextField.class, f -> !(f instanceof JPasswordField)).setText("hadmin");
			find(window, JPasswordField.class, f -> true).setText("hadmin-pass");
			find(window, JButton.class, b -> "Log in".equals(b.getText())).doClick();
			return null;
		});
		waitFor(() -> frame.getPanel() instanceof HostSetupPanel);
		assertTrue(HostRig.console.performGetAccountInfo());
		assertTrue(HostRig.console.isSessionLoggedIn());
	}
}
