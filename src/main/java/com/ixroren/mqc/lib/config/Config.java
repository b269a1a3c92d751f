package com.ixroren.mqc.lib.config;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.lib.api.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Logger;

/**
 * The settings a session keeps between logins, in the directory of the logged-in user.
 */
public final class Config {

    private static final Logger LOG = Logger.getLogger("com.ixroren.mqc.Config");

    private static final String FILE_NAME = "session";

    private Session session = null;
    private MQCGenericInfo data = new MQCGenericInfo();

    public final void attach(Session session) {
        this.session = session;
    }

    /**
     * the settings, as loaded and as they will be saved
     */
    public final MQCGenericInfo getData() {
        return data;
    }

    /**
     * read the settings from the user's directory
     */
    public final void load() {
        boolean success = false;
        String error = "";
        String path = getPath();
        if (path != null) {
            try {
                InputStream in = new FileInputStream(path);
                try {
                    success = data.readFromStream(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                error = e.getMessage();
            }
        }
        if (success) {
            LOG.fine("Load OK [File=" + path + "]");
        } else {
            LOG.info("Load Failed [File=" + path + "]: " + error);
        }
    }

    /**
     * write the settings to the user's directory
     */
    public final void save() {
        boolean success = false;
        String error = "";
        String path = getPath();
        if (path != null) {
            try {
                new File(path).getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(path);
                try {
                    success = data.writeToStream(out);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                error = e.getMessage();
            }
        }
        if (success) {
            LOG.info("Save OK [File=" + path + "]");
        } else {
            LOG.info("Save Failed [File=" + path + "]: " + error);
        }
    }

    // null as long as no user has logged in
    private String getPath() {
        String directory = session.getUserDirectory();
        return (directory != null) ? directory + FILE_NAME : null;
    }
}
