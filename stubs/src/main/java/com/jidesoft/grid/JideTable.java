// Stand-in for com.jidesoft.grid.JideTable (commercial JIDE): callers use only JTable members.
package com.jidesoft.grid;

import javax.swing.JTable;

public class JideTable extends JTable
{
}
