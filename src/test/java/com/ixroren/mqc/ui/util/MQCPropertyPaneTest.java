package com.ixroren.mqc.ui.util;

import static com.ixroren.mqc.ui.SwingTestUtil.edt;
import static com.ixroren.mqc.ui.SwingTestUtil.find;
import static org.junit.Assert.assertTrue;

import com.jidesoft.swing.JideButton;

import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Assume;
import org.junit.Test;

public class MQCPropertyPaneTest
{
	@Test public void helpButtonShowsBalloon() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		JFrame window = edt(() -> {
			MQCPropertyPane pane = new MQCPropertyPane();
			pane.addProperty("EMAIL", "Email", new JTextField(10), "A valid email address");
			JFrame f = new JFrame();
			f.add(pane);
			f.pack();
			f.setVisible(true);
			find(pane, JideButton.class, b -> true).doClick();
			return f;
		});
		assertTrue(edt(() -> {
			for (Window w : Window.getWindows())
			{
				if (w.isShowing() && w != window && find(w, JLabel.class, l -> "<html>A valid email address</html>".equals(l.getText())) != null) return true;
			}
			return false;
		}));
		edt(() -> { window.dispose(); return null; });
	}
}
