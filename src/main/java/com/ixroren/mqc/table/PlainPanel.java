/*
 * Empty JPanel subclass that adds no behavior beyond a plain panel.
 */
package com.ixroren.mqc.table;

import javax.swing.JPanel;

public final class PlainPanel extends JPanel
{
    
}
