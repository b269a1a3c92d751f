package com.ixroren.mqc.ui.util;

import static com.ixroren.mqc.ui.SwingTestUtil.edt;
import static com.ixroren.mqc.ui.SwingTestUtil.find;
import static com.ixroren.mqc.ui.SwingTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.ixroren.mqc.popup.PopupFactory;
import com.ixroren.mqc.ui.api.MQCUIAction;
import com.ixroren.mqc.ui.dialog.ConfirmDialog;
import com.ixroren.mqc.ui.impl.progress.MQCUIConfirmPanel;
import com.jidesoft.alert.Alert;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

public class MQCFrameTest
{
	static class CountingPanel extends MQCPanel
	{
		int m_iRefresh = 0;

		CountingPanel(String strName)
		{
			setName(strName);
			setTitle(strName);
		}

		@Override protected void onRefreshContent()
		{
			m_iRefresh++;
		}
	}

	private final CountingPanel apps = new CountingPanel("apps");
	private final CountingPanel hosts = new CountingPanel("hosts");
	private int inits = 0;
	private MQCFrame frame;

	@Before public void showFrame() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		frame = new MQCFrame() {
			@Override protected void onInitialize()
			{
				inits++;
				addPanel(apps);
				addPanel(hosts);
			}
		};
		edt(() -> { frame.setVisible(true); frame.setVisible(true); return null; });
	}

	@After public void closeFrame()
	{
		if (frame != null) ((JFrame) frame.getComponent()).dispose();
	}

	private void click(String strText) throws Exception
	{
		edt(() -> { find(((JFrame) frame.getComponent()).getGlassPane(), JButton.class, b -> strText.equals(b.getText())).doClick(); return null; });
	}

	@Test public void showsToolbarAndPanelAndSwitchesByName() throws Exception
	{
		assertEquals(1, inits);
		assertTrue(edt(() -> frame.getToolbarPanel().isShowing() && ((JComponent) apps.getComponent()).isShowing()));

		edt(() -> { frame.activatePanel("hosts"); return null; });
		assertSame(hosts, edt(frame::getPanel));
		assertTrue(edt(() -> ((JComponent) hosts.getComponent()).isShowing() && !((JComponent) apps.getComponent()).isShowing()));
		assertEquals("hosts", edt(() -> frame.getToolbarPanel().getTitle()));
	}

	@Test public void taskShowsAndHidesProgressAndRefreshesPanel() throws Exception
	{
		final CountDownLatch release = new CountDownLatch(1);
		MQCTask task = new MQCTask() {
			public boolean onExecute()
			{
				try { release.await(); } catch (InterruptedException e) { return false; }
				return true;
			}
		};
		int before = edt(() -> apps.m_iRefresh);
		edt(() -> { frame.executeTask(task); return null; });
		assertTrue(edt(frame::hasCustomDialog));

		release.countDown();
		waitFor(() -> !edt(frame::hasCustomDialog));
		assertTrue(task.getResult());
		assertTrue(edt(() -> apps.m_iRefresh) > before);
	}

	@Test public void alertRaisedAfterTaskStaysOpen() throws Exception
	{
		MQCTask task = new MQCTask() {
			public boolean onExecute() { return false; }
			public void onAfterExecute() { getFrame().showAlertDialog("Failed", "It failed."); }
		};
		edt(() -> { frame.executeTask(task); return null; });
		waitFor(() -> edt(() -> find(((JFrame) frame.getComponent()).getGlassPane(), JButton.class, b -> "OK".equals(b.getText())) != null));
		assertTrue(edt(frame::hasCustomDialog));
	}

	@Test public void alertAndTitledDialogsOpenAndClose() throws Exception
	{
		edt(() -> { frame.showAlertDialog("Note", "Saved."); return null; });
		assertTrue(edt(frame::hasCustomDialog));
		click("OK");
		waitFor(() -> !edt(frame::hasCustomDialog));

		JPanel custom = new JPanel();
		edt(() -> { frame.showTitledCustomDialog(custom, "Custom title"); return null; });
		assertTrue(edt(() -> custom.isShowing() && find(((JFrame) frame.getComponent()).getGlassPane(), JLabel.class, l -> "Custom title".equals(l.getText())) != null));
		edt(() -> { custom.setVisible(false); return null; });
		waitFor(() -> !edt(frame::hasCustomDialog));
	}

	@Test public void confirmRunsItsActionOnOkOnly() throws Exception
	{
		final int[] runs = { 0 };
		MQCAction action = new MQCAction() {
			public void onAction() { runs[0]++; }
		};
		action.setTitle("Remove");

		edt(() -> { frame.showConfirmDialog("Remove app", "Remove this app?", action); return null; });
		click("Cancel");
		waitFor(() -> !edt(frame::hasCustomDialog));
		assertEquals(0, (int) edt(() -> runs[0]));

		edt(() -> { frame.showConfirmDialog("Remove app", "Remove this app?", action); return null; });
		click("Remove");
		waitFor(() -> !edt(frame::hasCustomDialog));
		assertEquals(1, (int) edt(() -> runs[0]));
	}

	@Test public void failedDataLoadDoesNotBlockLaterRefreshes() throws Exception
	{
		final AtomicInteger loads = new AtomicInteger();
		MQCPanel panel = new MQCPanel() {
			@Override protected void onRefreshData()
			{
				if (loads.incrementAndGet() == 1) throw new IllegalStateException("host offline");
			}
		};
		panel.refreshData();
		waitFor(() -> { panel.refreshData(); return loads.get() >= 2; });
		waitFor(panel::isLoaded);
	}

	@Test public void modalWaitEndsWhenTheDialogClosedBeforeIt() throws Exception
	{
		MQCUIConfirmPanel confirm = edt(MQCUIConfirmPanel::new);
		ConfirmDialog dialog = edt(ConfirmDialog::new);
		edt(() -> { confirm.setVisible(false); dialog.setVisible(false); return null; });
		Thread waiter = new Thread(() -> { confirm.doModal(); dialog.await(); });
		waiter.setDaemon(true);
		waiter.start();
		waiter.join(5000);
		assertFalse(waiter.isAlive());
	}

	@Test public void messagePopupRunsItsActionWhenClicked() throws Exception
	{
		final CountDownLatch ran = new CountDownLatch(1);
		MQCUIAction action = new MQCUIAction() {
			public void onAction() { ran.countDown(); }
		};
		edt(() -> {
			Alert popup = new PopupFactory().createMessagePopup("File transfer", "file", "received.", action);
			JLabel label = find(popup.getContentPane(), JLabel.class, l -> l.getText() != null && l.getText().contains("File transfer"));
			for (MouseListener l : label.getMouseListeners()) l.mouseClicked(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
			return null;
		});
		assertTrue(ran.await(5, TimeUnit.SECONDS));
	}
}
