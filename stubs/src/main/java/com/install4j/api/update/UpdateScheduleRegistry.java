/* Stands for the install4j runtime API (not available from any public registry):
 * the stored update schedule of an installed application. */
package com.install4j.api.update;

public final class UpdateScheduleRegistry {
    /** No install4j installation here keeps a schedule. */
    public static void setUpdateSchedule(UpdateSchedule schedule) {
    }

    /** No schedule is kept, so no check is ever due. */
    public static boolean checkAndReset() {
        return false;
    }
}
