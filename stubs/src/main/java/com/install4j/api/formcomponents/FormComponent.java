/* Stands for the install4j runtime API (not available from any public registry):
 * a form component of an installer screen. */
package com.install4j.api.formcomponents;

public interface FormComponent {
}
