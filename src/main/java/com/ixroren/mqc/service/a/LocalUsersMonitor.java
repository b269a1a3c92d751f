/*
 * Watches the users data folder under the ProgramData environment variable and reports each
 * subfolder the first time it is seen. start creates the folder and gives a scanning task to the
 * timer, and each scan passes new directory names to the listener set by setListener.
 */
package com.ixroren.mqc.service.a;

import com.ixroren.mqc.util.MQCTimer;

import java.io.File;
import java.util.HashMap;
import java.util.logging.Logger;

/*
 *
 *   LocalUsersMonitor
 */
public final class LocalUsersMonitor {
    /**
     * Logger
     */
    private static Logger LOGGER = Logger.getLogger("com.ixroren.mqc.service.util.LocalUsersMonitor");

    private UserListener listener = null;
    private HashMap<String,String> users = new HashMap<String,String>();
    private MQCTimer timer = new MQCTimer("LocalUsersMonitor");

    public final void setListener(UserListener listener) {
        this.listener = listener;
    }
    /**
     * Start Monitoring for users data folder:
     * %ProgramData%/Ixroren/MQCServer/Users/
     *
     */
    public final void start() {
        String rootPath = System.getenv("ProgramData") + "/Ixroren/MQCServer/Users/";
        File folder = new File(rootPath);
        // mkdirs also returns false when the folder already exists, so Created=false in the log
        // does not by itself mean failure.
        boolean isCreated = folder.mkdirs();
    	LOGGER.info("Start Local Users Monitor [Folder=\""+rootPath+"\""+", Created="+isCreated+"]");
        Runnable task = new Runnable() {
            public void run() {
                scanFolder(rootPath);
            }
        };
        timer.schedule(task, 30*1000, 60*1000);
    }
    private void stop() {
        timer.cancel();
    }
    private void scanFolder(String path) {
        File folder = new File(path);
        File[] files = folder.listFiles();
        UserListener listener = this.listener;
        // listFiles returns null when the path is not a readable directory, and in that case, as
        // with an empty folder, the scan does nothing.
        if ( (files != null) && (files.length > 0) ) {
            for (File file : files) {
                if (file.isDirectory()) {
                    String user = file.getName();
                    if (users.get(user) == null) {
                        // The name is recorded before the listener check, so a folder found while
                        // no listener is set is only logged as a warning and is not offered again
                        // on later scans.
                        users.put(user,user);
                        if (listener != null) {
                        	LOGGER.info("New User [Name='"+user+"', Path='"+file.getAbsolutePath()+"']");
                            listener.onNewUser(user, file);
                        }
                        else LOGGER.warning("New User [Name='"+user+"', Path='"+file.getAbsolutePath()+"'] : No Listener");
                    }
                }
            }
        }
    }
}
