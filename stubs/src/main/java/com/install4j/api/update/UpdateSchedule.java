/* Stands for the install4j runtime API (not available from any public registry):
 * how often updates are checked. */
package com.install4j.api.update;

public enum UpdateSchedule {
    NEVER, DAILY, WEEKLY, MONTHLY
}
