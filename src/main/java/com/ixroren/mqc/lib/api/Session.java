package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.core.device.DeviceManager;
import com.ixroren.mqc.core.net.MQCConnectionInfo;
import com.ixroren.mqc.core.socket.WebConnection;
import com.ixroren.mqc.lib.account.Tenant;
import com.ixroren.mqc.lib.account.UserIdentity;
import com.ixroren.mqc.lib.MQCLibFactory;
import com.ixroren.mqc.lib.config.Config;
import com.ixroren.mqc.lib.webservice.WebServiceClient;
import com.ixroren.mqc.util.log.MQCFormatter;
import com.ixroren.mqc.util.Digest;
import com.ixroren.mqc.util.MQCTimer;
import com.ixroren.mqc.util.IntegerUtil;
import com.ixroren.mqc.util.MQCEncryptionUtil;
import com.ixroren.mqc.util.MQCSystemUtil;
import com.ixroren.mqc.util.VersionInfo;
import com.ixroren.mqc.util.VersionUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class Session {

   static final Logger LOG = Logger.getLogger("com.ixroren.mqc.Session");
   private DeviceManager settings;
   private AutoConnectHelper autoConnectHelper;
   private Dashboard dashboard;
   private VersionInfo libraryInfo;
   private WebServiceClient connection;
   private boolean connected;
   private boolean autoConnectReady;
   private UserIdentity sessionInfo;
   private int errorCode;
   private Config config;
   private SessionListener listener;
   private ToolManager toolManager;
   private PingProvider serviceManager;
   private String userDirectory;
   private int state;
   private boolean autoConnectEnabled;
   // Device setting that holds the encrypted auto-connect credentials
   private static final String AUTO_CONNECT_KEY = "unfo";
   private MQCTimer autoConnectTimer;
   private final HashMap connectionsByName;
   final CopyOnWriteArrayList connectionList;
   private final Object mapLock;
   final Object listLock;
   private static final int ADMIN_TIMEOUT_MS = 35000;
   private WebConnection adminLink;
   private MQCTimer adminTimer;
   SessionLostHandler sessionCallback;


   public Session() {
      this.settings = new DeviceManager();
      this.autoConnectHelper = new AutoConnectHelper();
      this.dashboard = new Dashboard();
      this.libraryInfo = null;
      this.connection = null;
      this.connected = false;
      this.autoConnectReady = false;
      this.sessionInfo = new UserIdentity();
      this.errorCode = 0;
      this.config = new Config();
      this.listener = null;
      this.toolManager = null;
      this.serviceManager = null;
      this.userDirectory = null;
      this.state = 0;
      this.autoConnectEnabled = true;
      this.autoConnectTimer = null;
      this.connectionsByName = new HashMap();
      this.connectionList = new CopyOnWriteArrayList();
      this.mapLock = new Object();
      this.listLock = new Object();
      this.adminLink = new WebConnection();
      this.adminTimer = null;
      this.sessionCallback = new SessionLostHandler(this, (byte)0);
      MQCLibFactory.getDefault();
      this.connection = new WebServiceClient();
      this.serviceManager = new PingProvider();
      this.toolManager = new ToolManager();
      this.logVersionInfo();
      this.autoConnectHelper.attach(this);
      this.dashboard.setClient(this);
      this.toolManager.setContext(this);
      this.config.attach(this);
      this.autoConnect();
   }

   private void setState(int state) {
      if(state != this.state) {
         this.state = state;
         SessionListener var3;
         if((var3 = this.listener) != null) {
            var3.onStatusChanged(state);
         }
      }

   }

   private int getState() {
      return this.state;
   }

   public final ToolManager getToolManager() {
      return this.toolManager;
   }

   public final PingProvider getServiceManager() {
      return this.serviceManager;
   }

   public final void setListener(SessionListener listener) {
      this.listener = listener;
   }

   private Config getConfig() {
      return this.config;
   }

   public final boolean isServer() {
      return this.connection.isServerMode();
   }

   public final void setServerMode(boolean serverMode) {
      this.connection.setServerMode(serverMode);
   }

   public static String md5(byte[] var0) {
      return Digest.digest(var0, "MD5");
   }

   public final UserIdentity getSessionInfo() {
      return this.sessionInfo;
   }

   final WebServiceClient getLibraryConnection() {
      return this.connection;
   }

   public final void retryAutoConnect(boolean var1) {
      this.autoConnectReady = false;
      this.autoConnect();
   }

   private boolean isAutoConnectReady() {
      return this.autoConnectReady;
   }

   public final void disableAutoConnect(boolean var1) {
      this.autoConnectEnabled = false;
   }

   public final boolean isAutoConnect() {
      return this.autoConnectEnabled;
   }

   public final String getCuid() {
      return this.connection.getCuid();
   }

   private VersionInfo getLibraryInfo() {
      return this.libraryInfo;
   }

   public final DeviceManager getSettings() {
      return this.settings;
   }

   public final AutoConnectHelper getAutoConnectHelper() {
      return this.autoConnectHelper;
   }

   public final Dashboard getDashboard() {
      return this.dashboard;
   }

   public final boolean authenticate(String username, String passwordHash) {
      return this.connection.isLoggedIn(username, passwordHash);
   }

   public final boolean authenticateChars(String username, char[] password) {
      return this.authenticateBytes(username, new String(password).getBytes());
   }

   public final boolean authenticateBytes(String username, byte[] password) {
      boolean var3;
      if(var3 = this.connect(username, Digest.digest(password, "MD5"))) {
         byte[] var4 = MQCEncryptionUtil.encryptData(password, this.getCuid());
         this.autoConnectHelper.getPasswordCache().reset();
         this.autoConnectHelper.getPasswordCache().appendData(var4, 0, var4.length);
      }

      return var3;
   }

   final void loginAndSave(String username, char[] password) {
      String var3 = null;
      if(password != null) {
         var3 = Digest.digest((new String(password)).getBytes(), "MD5");
      }

      boolean var6;
      if((var6 = this.connection.login(username, var3)) && password != null) {
         String var4 = new String(password);
         byte[] var7 = MQCEncryptionUtil.encryptData(var4.getBytes(), this.getCuid());
         this.autoConnectHelper.getPasswordCache().reset();
         this.autoConnectHelper.getPasswordCache().appendData(var7, 0, var7.length);
      }

   }

   private boolean connect(String username, String passwordHash) {
      this.setState(1);
      String var3 = username.trim();
      var3 = var3.toLowerCase();
      LOG.log(Level.FINE, "Connect " + this.formatLogContext((String[])null) + "...");
      this.connection.setVersion(this.libraryInfo.getVersion());
      this.connection.setCuid(this.settings.getInfo().getDeviceId());
      boolean var7;
      if(var7 = this.connection.login(var3, passwordHash)) {
         this.userDirectory = "./" + Digest.digest(var3, "MD5") + "/";
         this.sessionInfo.setUsername(var3);
         this.sessionInfo.setCuid(this.getCuid());
         this.config.load();
         this.toolManager.handleRequest(this.config.getData());
         this.serviceManager.handleRequest(this.config.getData());
         LOG.fine("Load OK");
         if(this.autoConnectEnabled) {
            this.autoConnectHelper.update();
         }

         String var11 = var3;
         String var12 = passwordHash;
         if(this.autoConnectEnabled) {
            // Keep the credentials, encrypted with the device id, for the next auto-connect
            boolean var10 = false;
            String var13;
            if((var13 = MQCEncryptionUtil.encryptString(var11 + " " + var12, this.settings.getInfo().getDeviceId())) != null) {
               var10 = this.settings.writeDeviceValue(AUTO_CONNECT_KEY, var13);
            }

            if(var10) {
               LOG.fine("AutoConnect Save OK");
            } else {
               LOG.info("AutoConnect Save Failed");
            }
         }

         this.connected = true;
         this.stopAdmin();
         boolean var14 = this.openAdmin();
         this.adminTimer = new MQCTimer("Admin");
         AdminCheckTask var15 = new AdminCheckTask(this);
         this.adminTimer.schedule(var15, 5000L, 5000L);
         if(var14) {
            LOG.fine("Admin Start OK");
         } else {
            LOG.info("Admin Start Failed");
         }

         this.serviceManager.initAll(this);
         this.toolManager.initAll(this);
      } else {
         this.errorCode = this.connection.getErrorCode();
      }

      Logger var19 = LOG;
      Level var20 = Level.INFO;
      StringBuilder var22 = (new StringBuilder()).append("Connect ").append(this.formatLogContext((String[])null));
      String var21;
      if(var7) {
         var21 = " OK";
      } else {
         var21 = (new StringBuilder()).append(" Failed (Error=").append(this.errorCode).append(")").toString();
      }

      var19.log(var20, var22.append(var21).toString());
      return var7;
   }

   private void setUserDirectory(String username) {
      this.userDirectory = "./" + Digest.digest(username, "MD5") + "/";
   }

   public final String getUserDirectory() {
      return this.userDirectory;
   }

   public final boolean disconnect() {
      long var1 = System.currentTimeMillis();
      boolean var3 = false;
      boolean var10;
      if(var10 = this.connected) {
         this.connected = false;
         LOG.fine("Disconnect " + this.formatLogContext((String[])null) + "...");
         this.stopAutoConnectTimer();
         this.stopAdmin();
         this.closeConnections();
         var3 = this.connection.logout();
         this.sessionInfo.clear();
         long var8 = System.currentTimeMillis() - var1;
         Level var5 = Level.INFO;
         StringBuilder var6 = (new StringBuilder()).append("Disconnect ");
         String[] var7 = new String[]{"Elasped=" + var8 + "ms"};
         LOG.log(var5, var6.append(this.formatLogContext(var7)).append(" OK").toString());
         this.setState(0);
      }

      return var3;
   }

   public final boolean isConnected() {
      return this.connected;
   }

   public final boolean isAdminOpen() {
      return this.adminLink.isConnected();
   }

   public final Connection getConnection(String hostId) {
      return this.getConnectionIfActive(hostId, false);
   }

   public final Connection getConnectionIfActive(String hostId, boolean includeInactive) {
      Connection var3 = this.findConnection(hostId);
      if(!includeInactive && var3 != null && !var3.isConnected()) {
         var3 = null;
      }

      return var3;
   }

   private List getConnectionList() {
      return this.connectionList;
   }

   public final Connection openConnection(String hostId) {
      return this.createConnection(hostId);
   }

   public final int getActiveCount() {
      return this.countActiveConnections();
   }

   public final ToolInstance launchTool(Tenant tenant) {
      ToolInstance var2 = null;
      String var3 = tenant.getHostId();
      String var4 = tenant.getToolId();
      String var5;
      String var6 = (var5 = "Launch " + this.formatLogContext(new String[]{"ToolName=" + var4})) + " ";
      boolean var7 = !this.autoConnectHelper.getLaunchGuard().isExpired();
      if(var7) {
         if(var3 != null) {
            Connection var8;
            if((var8 = this.createConnection(var3)) != null) {
               AbstractTool var9;
               if((var9 = var8.getModule(var4)) != null) {
                  if((var2 = var9.launch(tenant)) == null) {
                     this.errorCode = var9.getStatus();
                  }
               } else {
                  LOG.log(Level.INFO, var6 + "Failed: Unknown Tool");
                  this.errorCode = MQCError.MQCErrorInvalidTool;
               }
            } else {
               LOG.log(Level.INFO, var6 + "Failed: Connection Failed");
            }
         } else {
            LOG.log(Level.INFO, var6 + "Failed: No CUID");
            this.errorCode = MQCError.MQCErrorInvalidInfo;
         }
      } else {
         byte var13 = 7;
         this.errorCode = var13;
      }

      if(var2 != null) {
         LOG.log(Level.FINE, var6 + "OK");
      } else {
         LOG.log(Level.INFO, var6 + "Failed (Error:" + this.errorCode + ")");
      }

      return var2;
   }

   public final int getErrorCode() {
      return this.errorCode;
   }

   private void setErrorCode(int errorCode) {
      this.errorCode = errorCode;
   }

   private void resetErrorCode() {
      this.errorCode = 0;
   }

   final void fireStateChanged(int state) {
      SessionListener var2;
      if((var2 = this.listener) != null) {
         var2.onStateChanged(state);
      }

   }

   private void fireStatus(int status) {
      SessionListener var2;
      if((var2 = this.listener) != null) {
         var2.onStatusChanged(status);
      }

   }

   private void logVersionInfo() {
      VersionInfo var1;
      if((var1 = VersionUtil.getVersionInfo(this.getClass(), "MQCLibrary")) == null) {
         var1 = new VersionInfo();
         var1.setTitle("UKN");
         var1.setVersion("3.0.0");
      }

      LOG.info("MQCSession V" + var1.getVersion() + " OK");
      LOG.info("OS Name=" + MQCSystemUtil.getSystemProperty("os.name", "Unknown") + " Version=" + MQCSystemUtil.getSystemProperty("os.version", "0.0"));
      LOG.info("JVM Version=" + System.getProperty("java.version"));
      this.libraryInfo = var1;
      List var3;
      if((var3 = VersionUtil.getVersionInfoList(this.getClass())) != null) {
         Iterator var2 = var3.iterator();

         while(var2.hasNext()) {
            VersionInfo var4 = (VersionInfo)var2.next();
            LOG.info("Library [Name=" + var4.getName() + ", Version=" + var4.getVersion() + "] Loaded");
         }
      }

   }

   final void autoConnect() {
      if(this.connected) {
         LOG.info("AutoConnect Failed: Already connected");
      } else if(this.autoConnectEnabled) {
         this.stopAutoConnectTimer();
         this.autoConnectTimer = new MQCTimer("AutoConnect");
         DeviceManager var1 = this.settings;
         String var2;
         if((var2 = var1.readDevice(AUTO_CONNECT_KEY)) != null) {
            var1 = this.settings;
            String var3 = var1.getInfo().getDeviceId();
            var2 = MQCEncryptionUtil.decryptString(var2, var3);
            if(var2 != null) {
               // Stored value is "<user> <password>"
               String var4;
               int var5;
               String var7;
               if((var5 = var2.indexOf(32)) > 0) {
                  var4 = var2.substring(0, var5);
                  var7 = var2.substring(var5 + 1);
               } else {
                  var4 = var2;
                  var7 = null;
               }

               if(this.autoConnectReady) {
                  if(var4 != null && var7 != null) {
                     if(!this.connect(var4, var7)) {
                        LOG.info("AutoConnect Failed");
                        // Retry later unless the credentials were rejected
                        if(this.errorCode != MQCError.MQCErrorAuthenticationFailed) {
                           AutoConnectTask var14 = new AutoConnectTask(this);
                           this.autoConnectTimer.schedule(var14, 30000L);
                        }

                        return;
                     }

                     LOG.info("AutoConnect OK");
                  }
               } else {
                  this.autoConnectHelper.getCredentialPrompt().setUsername(var4);
               }
            }
         }

      }
   }

   private void stopAutoConnectTimer() {
      MQCTimer var1 = this.autoConnectTimer;
      this.autoConnectTimer = null;
      if(var1 != null) {
         var1.cancel();
      }

   }

   private void saveCredentials(String username, String passwordHash) {
      if(this.autoConnectEnabled) {
         boolean var3 = false;
         String var4;
         if((var4 = MQCEncryptionUtil.encryptString(username + " " + passwordHash, this.settings.getInfo().getDeviceId())) != null) {
            var3 = this.settings.writeDeviceValue(AUTO_CONNECT_KEY, var4);
         }

         if(var3) {
            LOG.fine("AutoConnect Save OK");
         } else {
            LOG.info("AutoConnect Save Failed");
         }
      }

   }

   private Connection createConnection(String hostId) {
      Connection var2 = null;
      if(this.connected && !this.isServer()) {
         Connection var3;
         if((var3 = this.findConnection(hostId)) == null) {
            synchronized(this.mapLock) {
               var3 = this.findConnection(hostId);
               if((var2 = var3) == null) {
                  var2 = new Connection();
                  var2.setEndpoint(this);
                  var2.setHostId(hostId);
                  this.registerConnection(hostId, var2);
                  if(!var2.connectFromConfig()) {
                     this.errorCode = var2.getStatus();
                     var2 = null;
                  }
               }
            }
         } else if(var3.isConnected() || var3.connectFromConfig()) {
            var2 = var3;
         } else {
            this.errorCode = var3.getStatus();
         }
      }

      return var2;
   }

   private Connection findConnection(String hostId) {
      synchronized(this.listLock) {
         return (Connection)this.connectionsByName.get(hostId);
      }
   }

   private void registerConnection(String hostId, Connection connection) {
      synchronized(this.listLock) {
         this.connectionsByName.put(hostId, connection);
         this.connectionList.add(connection);
      }

      connection.setCallback(this.sessionCallback);
   }

   void addConnection(Connection connection) {
      synchronized(this.listLock) {
         if(!this.connectionList.contains(connection)) {
            this.connectionList.add(connection);
         }
      }

      connection.setCallback(this.sessionCallback);
   }

   private List getConnectionSnapshot() {
      return this.connectionList;
   }

   private void closeConnections() {
      synchronized(this.listLock) {
         Iterator var2 = this.connectionList.iterator();

         while(var2.hasNext()) {
            Connection var3;
            (var3 = (Connection)var2.next()).close();
            var3.setCallback((Tickable)null);
         }

         this.connectionList.clear();
         this.connectionsByName.clear();
      }
   }

   private int countActiveConnections() {
      int var1 = 0;
      synchronized(this.listLock) {
         Iterator var3 = this.connectionList.iterator();

         while(var3.hasNext()) {
            Connection var4;
            if((var4 = (Connection)var3.next()).isConnected()) {
               ++var1;
            }
         }

         return var1;
      }
   }

   private boolean restartAdmin() {
      this.stopAdmin();
      boolean var1 = this.openAdmin();
      this.adminTimer = new MQCTimer("Admin");
      AdminCheckTask var2 = new AdminCheckTask(this);
      this.adminTimer.schedule(var2, 5000L, 5000L);
      if(var1) {
         LOG.fine("Admin Start OK");
      } else {
         LOG.info("Admin Start Failed");
      }

      return var1;
   }

   private void stopAdmin() {
      MQCTimer var1 = this.adminTimer;
      this.adminTimer = null;
      if(var1 != null) {
         var1.cancel();
      }

      this.adminLink.close();
      LOG.fine("Admin Stop");
   }

   private void releaseAdmin() {
      this.adminLink.disconnect();
   }

   final synchronized boolean openAdmin() {
      if(!this.connected) {
         LOG.info("Admin Check Failed: Session Not connected");
         return false;
      } else {
         boolean var1 = false;
         Logger var2 = LOG;
         StringBuilder var3 = (new StringBuilder()).append("Admin Check [Open=");
         String var4;
         if(this.adminLink.isConnected()) {
            var4 = "YES";
         } else {
            var4 = "NO";
         }

         var2.fine(var3.append(var4).append("]").toString());
         if(!this.adminLink.isConnected()) {
            this.setState(1);
            this.adminLink.setTimeout(ADMIN_TIMEOUT_MS);
            MQCConnectionInfo var5 = null;
            if(this.adminLink.getDelegate() == null) {
               this.adminLink.setDelegate(new AdminNotificationListener(this));
            }

            if((var5 = this.connection.openAdminConnection()) != null) {
               if(this.adminLink.open(var5)) {
                  var1 = true;
                  if(this.autoConnectEnabled && !this.isServer()) {
                     this.autoConnectHelper.getAdminListener().refresh();
                     this.dashboard.refresh();
                  }

                  this.setState(2);
               }
            } else {
               int var7;
               if((var7 = this.connection.getErrorCode()) == MQCError.MQCErrorAuthenticationFailed) {
                  LOG.info("Admin Connection: AuthenticationFailed, no further attempt will be made");
                  this.stopAdmin();
               }

               this.errorCode = var7;
               this.setState(3);
            }

            if(var1) {
               LOG.info("Open Admin OK");
            } else {
               Logger var10 = LOG;
               StringBuilder var12 = (new StringBuilder()).append("Open Admin Failed [Error=");
               int var11 = this.errorCode;
               var10.fine(var12.append(var11).append("]").toString());
            }
         } else {
            var1 = true;
         }

         return var1;
      }
   }

   String formatLogContext(String[] extra) {
      StringBuilder var2 = (new StringBuilder()).append("ID=");
      String var3 = IntegerUtil.toHexString(this.hashCode(), 8, false);
      var2 = var2.append(var3);
      String var7 = "Type=";
      String var4;
      if(this.isServer()) {
         var4 = "Server";
      } else {
         var4 = "Client";
      }

      var7 = var7 + var4;
      String[] var5 = new String[]{var2.toString(), var7, null};
      String var8 = "CUID=";
      var5[2] = var8 + this.connection.getCuid();
      return MQCFormatter.formatAttributes(var5, extra);
   }

   public final void saveConfig() {
      this.toolManager.handleResponse(this.config.getData());
      this.serviceManager.handleResponse(this.config.getData());
      this.config.save();
      LOG.fine("Save OK");
   }

   private void reloadConfig() {
      this.config.load();
      this.toolManager.handleRequest(this.config.getData());
      this.serviceManager.handleRequest(this.config.getData());
      LOG.fine("Load OK");
   }

}
