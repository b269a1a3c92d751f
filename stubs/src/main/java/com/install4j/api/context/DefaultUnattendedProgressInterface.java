/* Stands for the install4j runtime API (not available from any public registry):
 * the progress sink of an unattended installation. */
package com.install4j.api.context;

public class DefaultUnattendedProgressInterface {
}
