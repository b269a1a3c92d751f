/*
 * Reports JVM figures: a static live thread count read from the thread MXBean, and a memory and
 * processor snapshot from Runtime packed into the JvmInfo holder, whose megabyte values come from
 * integer division by MB.
 */
package com.ixroren.util;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;

public class JvmUtils {

    public static final int MB = 1024 * 1024;

    /**
     * Inner rather than static, so it can be built only through an enclosing JvmUtils instance, as
     * getJvmInfo does.
     */
    public class JvmInfo {

        public final Integer allocatedMB;
        public final Integer availableProcessors;
        public final Integer freeMB;
        public final Integer maxMB;
        public final Integer usedMB;

        public JvmInfo(Integer allocatedMB, Integer availableProcessors, Integer freeMB, Integer maxMB, Integer usedMB) {
            this.allocatedMB = allocatedMB;
            this.availableProcessors = availableProcessors;
            this.freeMB = freeMB;
            this.maxMB = maxMB;
            this.usedMB = usedMB;
        }
    }
    private static final ThreadMXBean MX_BEAN = ManagementFactory.getThreadMXBean();

    public static final Integer getAllThreadCount() {
        long[] threadIdArray = MX_BEAN.getAllThreadIds();
        return threadIdArray == null ? null : threadIdArray.length;
    }

    public final JvmInfo getJvmInfo() {
        Runtime runtime = Runtime.getRuntime();
        // Integer division truncates, so 1.9 MB of allocated memory is reported as 1.
        int allocatedMB = (int) (runtime.totalMemory() / MB);
        int availableProcessors = runtime.availableProcessors();
        int freeMB = (int) (runtime.freeMemory() / MB);
        int maxMB = (int) (runtime.maxMemory() / MB);
        // Used memory is the allocated heap less its free part, e.g. 256 MB allocated with 100 MB
        // free gives 156.
        int usedMB = (int) ((runtime.totalMemory() - runtime.freeMemory()) / MB);
        return new JvmInfo(allocatedMB, availableProcessors, freeMB, maxMB, usedMB);
    }
}
