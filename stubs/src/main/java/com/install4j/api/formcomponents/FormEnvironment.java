/* Stands for the install4j runtime API (not available from any public registry):
 * the form a component belongs to. */
package com.install4j.api.formcomponents;

public interface FormEnvironment {
}
