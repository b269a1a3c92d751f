// Stand-in for com.jidesoft.list.SortableListModel (commercial JIDE): a view of another list model
// sorted by the elements' text; sort(1) ascending, sort(2) descending, sort(0) the model's order.
package com.jidesoft.list;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class SortableListModel extends AbstractListModel
{
	private final ListModel m_pModel;
	private int m_iOrder = 0;
	private List<Object> m_pElements = new ArrayList<Object>();

	public SortableListModel(ListModel pModel)
	{
		m_pModel = pModel;
		m_pModel.addListDataListener(new ListDataListener()
		{
			public void intervalAdded(ListDataEvent e) { sort(m_iOrder); }
			public void intervalRemoved(ListDataEvent e) { sort(m_iOrder); }
			public void contentsChanged(ListDataEvent e) { sort(m_iOrder); }
		});
		sort(0);
	}

	public void sort(int iOrder)
	{
		m_iOrder = iOrder;
		List<Object> pElements = new ArrayList<Object>();
		for (int i = 0; i < m_pModel.getSize(); i++) pElements.add(m_pModel.getElementAt(i));
		Comparator<Object> pByText = Comparator.comparing(String::valueOf, String.CASE_INSENSITIVE_ORDER);
		if (iOrder == 1) pElements.sort(pByText);
		else if (iOrder == 2) pElements.sort(pByText.reversed());
		m_pElements = pElements;
		fireContentsChanged(this, 0, Math.max(0, pElements.size() - 1));
	}

	public int getSize()
	{
		return m_pElements.size();
	}

	public Object getElementAt(int iIndex)
	{
		return m_pElements.get(iIndex);
	}
}
