/*
 * Acts as the main client window. It owns the session, the idle console lock and the web-service
 * setup. The constructor picks a prod or test target from the MQCWS_TARGET_PROD system property
 * and registers the transport model. onInitialize creates the MQCSession, stores it as the user
 * object that panels cast and read, applies the configured lock time and updates the panels. The
 * ActivityManager holds ConsoleLockAction, which shows a lock dialog on the current panel.
 * _SessionListener refreshes panels on session events and routes print notifications.
 * InstallerListener shows and hides a progress dialog around install steps.
 */
package com.ixroren.mqc.client.ui;

import com.ixroren.mqc.client.support.ActivityManager;
import com.ixroren.mqc.client.ui.apps.AppsPanelListener;
import com.ixroren.mqc.client.ui.lock.ConsoleLockPanel;
import com.ixroren.mqc.client.ui.print.PrintManager;
import com.ixroren.mqc.client.ui.session.SessionPanelUpdater;
import com.ixroren.mqc.popup.PopupFactory;
import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.installer.InstallListener;
import com.ixroren.mqc.installer.MQCInstaller;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.api.MQCSessionListener;
import com.ixroren.mqc.model.transport.MQCTransportModel;
import com.ixroren.mqc.model.ws.MQCWebServiceModelManager;
import com.ixroren.mqc.ui.util.MQCAction;
import com.ixroren.mqc.ui.util.MQCFrame;
import com.ixroren.mqc.ui.util.MQCPanel;
import com.ixroren.mqc.util.MQCSystemUtil;

import java.awt.Frame;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

public final class MQCClientFrame
  extends MQCFrame
{
  private static final Logger LOGGER = Logger.getLogger("com.ixroren.mqc.ui.MQCClientFrame");
  private ActivityManager activityManager = null;
  /**
   * Package-private so that ConsoleLockAction can assign it. It is created on first lock and
   * reused for every lock after that.
   */
  ConsoleLockPanel consoleLockDialog = null;
  private PopupFactory popupFactory = new PopupFactory();
  private MQCTransportModel transportModel = new MQCTransportModel();
  private MQCWebServiceModelManager webServiceModels = new MQCWebServiceModelManager();
  private boolean consoleLocked = false;
  
  public MQCClientFrame()
  {
    // The manager receives the lock action at construction, before any session exists. The action
    // reads the session only when it fires.
    this.activityManager = new ActivityManager(new ConsoleLockAction());
    
    // Boolean.valueOf is true only for "true" ignoring case. Any other setting, for example "yes",
    // selects the test target, and leaving the property unset means prod.
    boolean isProdTarget = Boolean.valueOf(MQCSystemUtil.getSystemProperty("MQCWS_TARGET_PROD", "true")).booleanValue();
    
    LOGGER.info("Setup Param [MQCWS_TARGET_PROD=" + isProdTarget + "]");
    
    String target = isProdTarget ? "prod" : "test";
    
    this.webServiceModels.getAuthenticationManager().setTarget(target);
    this.webServiceModels.addModel(this.transportModel);
    
    LOGGER.info("Configure Transport [Target=" + target + "] OK");
  }
  
  public final void setConsoleLocked(boolean consoleLocked)
  {
    this.consoleLocked = consoleLocked;
  }
  
  public final boolean getConsoleLocked()
  {
    return this.consoleLocked;
  }
  
  public final MQCTransportModel getTransportModel()
  {
    return this.transportModel;
  }
  
  private PopupFactory getPopupFactory()
  {
    return this.popupFactory;
  }
  
  public final MQCSession getSession()
  {
    // Returns the session stored by onInitialize.
    return (MQCSession)getUserObject();
  }
  
  public final void onInitialize()
  {
    MQCSession session = new MQCSession();
    
    session.setAutoLoad(true);
    session.getClientVersionInfo().setVersion(MQCInstaller.getInstalledVersion());
    session.setSessionListener(new _SessionListener());
    setUserObject(session);
    
    AppsPanelListener.cacheAllToolIcons(session);
    
    setIcon("mqc-icon");
    getToolbarPanel().setIcon("cloud-flat");
    
    setTitle("MyQuickCloud " + MQCInstaller.getInstalledVersion());
    
    // When locking is disabled, the configured time is ignored. For example, enabled=false with
    // time 15 sets 0.
    boolean enabled = ((MQCSession)getUserObject()).getConfiguration().isConsoleLockingEnabled();
    int time = ((MQCSession)getUserObject()).getConfiguration().getConsoleLockingTime();
    
    // zero disables the idle lock
    this.activityManager.setIdleMinutes(enabled ? time : 0);
    
    // Runs last, once the session is stored and the lock is configured, so the panels can read
    // both.
    SessionPanelUpdater.updatePanels(this);
  }
  
  public final ActivityManager getActivityManager()
  {
    return this.activityManager;
  }
  
  final class ConsoleLockAction
    extends MQCAction
  {
    private MQCClientFrame frame = null;
    
    ConsoleLockAction()
    {
      this.frame = MQCClientFrame.this;
    }
    
    public final void onAction()
    {
      MQCClientFrame frame = this.frame;
      MQCSession session = (MQCSession)this.frame.getUserObject();
      // Locking is rechecked each time the action fires, not only when the idle time was set at
      // startup.
      if (session.getConfiguration().isConsoleLockingEnabled())
      {
        // The dialog is built once with the session and activity manager of that moment, and is
        // shown again on later locks.
        if (this.frame.consoleLockDialog == null) {
          this.frame.consoleLockDialog = new ConsoleLockPanel(session, frame.activityManager);
        }
        MQCPanel refresh = this.frame.getPanel();
        // If no panel is current, the lock is silently skipped.
        if (refresh != null) {
          refresh.showCustomDialog(this.frame.consoleLockDialog, "Console Locked");
        }
      }
    }
  }
  
  final class InstallerListener
    implements InstallListener
  {
    private MQCClientFrame frame = null;
    
    private InstallerListener()
    {
      this.frame = MQCClientFrame.this;
    }
    
    public final void onStepStarted(int step)
    {
      // Only the install and done steps change the UI; other step values do nothing. Download
      // progress is ignored entirely.
      if (step == InstallListener.STEP_INSTALL) {
        this.frame.getPanel().showProgressDialog(null, "Updating MyQuickCloud, please wait...");
      } else if (step == InstallListener.STEP_DONE) {
        this.frame.getPanel().hideCustomDialog();
      }
    }
    
    public final void onDownloadProgress(int downloadedBytes, int totalBytes) {}
    
    public final void onStepFailed(int step)
    {
      // A failure at any step closes the progress dialog.
      this.frame.getPanel().hideCustomDialog();
    }
  }
  
  class _SessionListener
    implements MQCSessionListener
  {
    private MQCClientFrame frame = null;
    
    _SessionListener()
    {
      this.frame = MQCClientFrame.this;
    }
    
    public void onSessionEvent(MQCSession session, int eventId)
    {
      // A connection event reloads the data of every panel, not just the visible one.
      if (eventId == MQCSessionListener.EVENT_CONNECTION)
      {
        List<MQCPanel> panels = this.frame.getPanelList();
        for (Iterator<MQCPanel> iterator = panels.iterator(); iterator.hasNext();)
        {
          MQCPanel panel = iterator.next();
          panel.refreshData();
        }
      }
      // Whatever the event, the visible panel's UI is redrawn, but only while the session is
      // connected.
      MQCSession userSession = (MQCSession)this.frame.getUserObject();
      if (userSession.isConnected())
      {
        MQCPanel refresh = this.frame.getPanel();
        if (refresh != null) {
          refresh.refreshUI();
        }
      }
    }
    
    private void refreshUi()
    {
      MQCSession session = (MQCSession)this.frame.getUserObject();
      if (session.isConnected())
      {
        MQCPanel refresh = this.frame.getPanel();
        if (refresh != null) {
          refresh.refreshUI();
        }
      }
    }
    
    public void onServiceNotification(String serviceName, MQCGenericInfo notification)
    {
      Frame frame = (Frame)this.frame.getComponent();
      // The match ignores case, so "PRINT" is handled too. Any other service name is only logged
      // and the notification is dropped.
      if ("print".equalsIgnoreCase(serviceName))
      {
        PrintManager.getInstance().handleMessage(frame, notification);
      }
      else
      {
        MQCClientFrame.LOGGER.info("Service Notification Failed: Unknown Service '" + serviceName + "'");
        return;
      }
    }
  }
}
