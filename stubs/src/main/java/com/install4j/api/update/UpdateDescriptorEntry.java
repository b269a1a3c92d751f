/* Stands for the install4j runtime API (not available from any public registry):
 * one media file offered by an update descriptor. */
package com.install4j.api.update;

import java.net.URL;

public interface UpdateDescriptorEntry {
    String getTargetMediaFileId();

    String getNewVersion();

    String getFileSizeVerbose();

    String getComment();

    URL getURL();

    boolean isArchive();

    String getFileName();
}
