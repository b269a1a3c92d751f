// Stand-in for com.jidesoft.list.JideList (commercial JIDE): callers use only JList members.
package com.jidesoft.list;

import javax.swing.JList;

public class JideList<E> extends JList<E>
{
}
