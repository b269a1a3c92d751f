/* Stands for the install4j runtime API (not available from any public registry):
 * the update descriptor (updates.xml) of a media set. */
package com.install4j.api.update;

public interface UpdateDescriptor {
    UpdateDescriptorEntry[] getEntries();

    UpdateDescriptorEntry getPossibleUpdateEntry();
}
