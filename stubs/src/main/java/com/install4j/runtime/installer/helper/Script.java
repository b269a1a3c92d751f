/* Stands for the install4j runtime API (not available from any public registry):
 * the base class of compiled installer scripts. */
package com.install4j.runtime.installer.helper;

import java.io.Serializable;

public abstract class Script implements Serializable {
    protected abstract Object evaluate(Object[] vars) throws Exception;
}
