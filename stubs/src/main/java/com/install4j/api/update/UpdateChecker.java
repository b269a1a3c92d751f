/* Stands for the install4j runtime API (not available from any public registry):
 * the update check against the vendor update site. */
package com.install4j.api.update;

import java.io.IOException;

import com.install4j.api.context.UserCanceledException;

public final class UpdateChecker {
    /** The vendor update site is not reachable from here: no update is found. */
    public static UpdateDescriptor getUpdateDescriptor(String url, ApplicationDisplayMode mode)
            throws UserCanceledException, IOException {
        throw new IOException("no update service for " + url);
    }
}
