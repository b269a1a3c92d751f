/* Stands for the install4j runtime API (not available from any public registry):
 * the wizard control buttons. */
package com.install4j.api.context;

public enum ControlButtonType {
    NEXT, PREVIOUS
}
