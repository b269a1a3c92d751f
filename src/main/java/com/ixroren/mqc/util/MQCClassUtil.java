/*
 * Loads classes by name through reflection, creates instances and calls static no-argument
 * methods. Each failure is logged as a warning and returned as null rather than thrown.
 * callStaticMethod resolves its class through getClass, so both share the same lookup and failure
 * handling.
 */
package com.ixroren.mqc.util;

import java.lang.reflect.Method;
import java.util.logging.Logger;

public class MQCClassUtil implements MQCPublicApi
{
    private static final Logger LOGGER = Logger.getLogger("com.ixroren.mqc.util.ClassUtil");

    /**
     * Returns null for a null name, for any Throwable during loading or construction, or for an
     * object that is not a baseClass; a null baseClass skips that type check.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getInstance(Class<T> baseClass, String className)
    {
        Object result = null;
        if (className == null)
            return null;

        try
        {
            // Class.forName uses this class's loader and initializes the class; newInstance needs
            // a no-argument constructor it can reach.
            Class c = Class.forName(className);
            if (c != null)
                result = c.newInstance();

            if (result != null && baseClass != null)
            {
                // An object of the wrong type is dropped after logging, so callers see the same
                // null as for a missing class.
                if (baseClass.isInstance(result) == false)
                {
                    LOGGER.warning("getInstance [BaseClass=" + baseClass.getName() + ", ClassName=" + className + "] Failed: "
                            + "Not an instance of '" + baseClass.getName() + "'");
                    result = null;
                }
            }
        } catch (Throwable t)
        {
            LOGGER.warning("getInstance [BaseClass=" + (baseClass != null ? baseClass.getName() : null) + ", ClassName=" + className
                    + "] Failed: " + t.getMessage());
        }
        return (T) result;
    }

    public static Class getClass(String className)
    {
        Class result = null;
        try
        {
            // A null className makes forName throw, which is caught and logged, so it returns null
            // like any other failure.
            result = Class.forName(className);
        } catch (Throwable t)
        {
            LOGGER.warning("getClass [ClassName=" + className + "] Failed: " + t.getMessage());
        }
        return result;
    }

    public static String callStaticMethod(String className, String methodName)
    {
        String result = null;

        Class c = getClass(className);
        if (c != null)
        {
            try
            {
                // A null parameter-type array means no parameters; only methods declared on that
                // class itself are found, not inherited ones, and a missing method throws
                // NoSuchMethodException, which is caught below.
                Method m = c.getDeclaredMethod(methodName, null);
                if (m != null)
                {
                    // The null target works only for static methods, and access or invocation
                    // errors leave result null; the string concatenation turns a null return into
                    // the text null, distinct from the null returned on failure.
                    Object invocationResult = m.invoke(null);
                    result = "" + invocationResult;
                }
            } catch (Throwable t)
            {
                LOGGER.warning("getClass [ClassName=" + className + ", MethodName=" + methodName + "] Failed: " + t.getMessage());
            }
        }

        return result;
    }
}
