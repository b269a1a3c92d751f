package com.ixroren.mqc.test;

import com.ixroren.mqc.core.socket.ClientSocket;
import com.ixroren.mqc.core.socket.ServerSocketWrapper;
import com.ixroren.mqc.lib.account.Tenant;
import com.ixroren.mqc.lib.account.User;
import com.ixroren.mqc.lib.api.Session;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class TestSessionHelper {
    private ArrayList cleanupTargets = new ArrayList();
    private ArrayList sessions = new ArrayList();

    private static final String DEFAULT_PASSWORD = "<test-password>";
    private static final String TENANT_VALID = "tst-valid";
    private static final String TENANT_EXPIRED = "tst-exp";
    private static final String TENANT_LEGACY = "tst-legacy";
    private static final String ADMIN = "admin";
    private static final String USER = "user";
    private static final String USER2 = "user2";
    private static final String USER3 = "user3";
    private static final String ADMIN_VALID = "admin.tst-valid";
    private static final String USER_VALID = "user.tst-valid";
    private static final String USER2_VALID = "user2.tst-valid";
    private static final String USER3_VALID = "user3.tst-valid";
    private static final String ADMIN_EXPIRED = "admin.tst-exp";
    private static final String ADMIN_LEGACY = "admin.tst-legacy";

    private void addCleanupTarget(Object target) {
        cleanupTargets.add(target);
    }

    // The flag is not used; always a client-mode session.
    private Session createSession(boolean serverMode) {
        return createSession(false, null);
    }

    private Session createSession(boolean serverMode, String username) {
        return createSession(serverMode, username, null);
    }

    private Session createSession(boolean serverMode, String username, String password) {
        Session session = new Session();
        session.getSettings().getInfo().setDeviceId(UUID.randomUUID().toString());
        if (serverMode) {
            session.setServerMode(true);
        }
        if (username == null) {
            username = ADMIN_VALID;
        }
        if (session.authenticateBytes(username, DEFAULT_PASSWORD.getBytes())) {
            if (serverMode) {
                sleep(10000L);
            } else {
                sleep(5000L);
            }
            if (session.isConnected() && session.isAdminOpen()) {
                addSession(session);
            } else {
                session = null;
            }
        }
        return session;
    }

    private boolean login(Session session) {
        return login(session, null);
    }

    private boolean login(Session session, String password) {
        return login(session, null, password);
    }

    private boolean login(Session session, String username, String password) {
        if (username == null) {
            username = ADMIN_VALID;
        }
        boolean ok;
        if ((ok = session.authenticateBytes(username, DEFAULT_PASSWORD.getBytes())) && session.isServer()) {
            sleep(5000L);
        }
        if (ok) {
            addSession(session);
        }
        return ok;
    }

    private void cleanupAccounts() {
        Session admin = createSession(false, null);
        Session expiredAdmin = createSession(false, ADMIN_EXPIRED);
        removeRemoteEntries(admin.getAutoConnectHelper().getTenantManager().getApps(), admin);
        removeRemoteEntries(expiredAdmin.getAutoConnectHelper().getTenantManager().getApps(), expiredAdmin);
        removeOtherUsers(admin.getAutoConnectHelper().getUserManager().getUsers(), admin);
        removeOtherUsers(expiredAdmin.getAutoConnectHelper().getUserManager().getUsers(), expiredAdmin);
        admin.disconnect();
    }

    private void closeAll() {
        for (Session session : (ArrayList<Session>) sessions) {
            session.disconnect();
        }
        sessions.clear();
        for (Object target : cleanupTargets) {
            if (target instanceof ServerSocketWrapper) {
                ((ServerSocketWrapper) target).close();
            }
            if (target instanceof ClientSocket) {
                ((ClientSocket) target).close();
            }
        }
        cleanupTargets.clear();
        sleep(10000L);
    }

    private boolean addRdpConnection(Session session) {
        Tenant tenant = new Tenant();
        tenant.setHostId(session.getCuid());
        tenant.setToolId("rdp");
        tenant.getDisplayInfo().setTitle("Remote Desktop");
        tenant.getDisplayInfo().setLabel("MS Remote Desktop");
        tenant.getDisplayInfo().setDescription("Remote Desktop description");
        tenant.getDisplayInfo().setVersion("V1.1.1");
        tenant.addUser(session.getAutoConnectHelper().getSettings().getUsername());
        return session.getAutoConnectHelper().getTenantManager().saveApp(tenant);
    }

    private static Tenant buildRdpConnection(Session session) {
        Tenant tenant = new Tenant();
        tenant.setHostId(session.getCuid());
        tenant.setToolId("rdp");
        tenant.getDisplayInfo().setTitle("Remote Desktop");
        tenant.getDisplayInfo().setLabel("MS Remote Desktop");
        tenant.getDisplayInfo().setDescription("Remote Desktop description");
        tenant.getDisplayInfo().setVersion("V1.1.1");
        return tenant;
    }

    private static Tenant buildPingConnection(Session session, Boolean isRequest) {
        Tenant tenant = new Tenant();
        tenant.setHostId(session.getCuid());
        tenant.setToolId("ping");
        tenant.putParam("IsRequest", isRequest.toString());
        tenant.putParam("IsData", String.valueOf(!isRequest.booleanValue()));
        tenant.getDisplayInfo().setTitle("Remote Desktop");
        tenant.getDisplayInfo().setLabel("MS Remote Desktop");
        tenant.getDisplayInfo().setDescription("Remote Desktop description");
        tenant.getDisplayInfo().setVersion("V1.1.1");
        return tenant;
    }

    private boolean addRdpEntry(Session session, String[] args) {
        Tenant tenant = new Tenant();
        tenant.setHostId(session.getCuid());
        tenant.setToolId("rdp");
        tenant.getDisplayInfo().setTitle("Remote Desktop");
        tenant.getDisplayInfo().setLabel("MS Remote Desktop");
        tenant.getDisplayInfo().setDescription("Remote Desktop description");
        tenant.getDisplayInfo().setVersion("V1.1.1");
        tenant.addUser(session.getAutoConnectHelper().getSettings().getUsername());
        return session.getAutoConnectHelper().getTenantManager().saveApp(tenant);
    }

    private boolean createUser(Session session, String username, String password) {
        if (password == null) {
            password = DEFAULT_PASSWORD;
        }
        User user = new User();
        user.setUsername(username);
        user.setEmail(username + "@test.example");
        user.setDisplayName(username);
        user.setAdmin(false);
        char[] charArray = password.toCharArray();
        return session.getAutoConnectHelper().getUserManager().createUser(user, charArray);
    }

    private static boolean createUserWithFlag(Session session, String username, String password, boolean flag) {
        if (password == null) {
            password = DEFAULT_PASSWORD;
        }
        User user = new User();
        user.setUsername(username);
        user.setEmail(username + "@test.example");
        user.setDisplayName(username);
        user.setAdmin(false);
        return session.getAutoConnectHelper().getUserManager().createUser(user, password.toCharArray());
    }

    private static String generateId() {
        return UUID.randomUUID().toString();
    }

    private static void removeOtherUsers(List list, Session session) {
        ArrayList copy = new ArrayList();
        copy.addAll(list);
        Iterator it = copy.iterator();
        while (it.hasNext()) {
            User user = (User) it.next();
            if (!user.getUsername().equalsIgnoreCase(session.getAutoConnectHelper().getSettings().getUsername())) {
                if (user.isAdmin()) {
                    user.setAdmin(false);
                    session.getAutoConnectHelper().getUserManager().updateCredentials(user, null, null);
                }
                session.getAutoConnectHelper().getUserManager().removeUser(user.getUsername());
            }
        }
    }

    private static void removeRemoteEntries(List list, Session session) {
        ArrayList copy = new ArrayList();
        copy.addAll(list);
        Iterator it = copy.iterator();
        while (it.hasNext()) {
            session.getAutoConnectHelper().getTenantManager().removeApp((Tenant) it.next());
        }
    }

    private void addSession(Session session) {
        if (session != null && !sessions.contains(session)) {
            sessions.add(session);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            assert false;
        }
    }
}
