/*
 * Empty final class with no fields or methods beyond the default constructor.
 */
package com.ixroren.mqc.ui.widget;

public final class Placeholder {
}
