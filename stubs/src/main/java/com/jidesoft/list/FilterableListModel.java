// Stand-in for com.jidesoft.list.FilterableListModel (commercial JIDE): a view of another list
// model showing the elements whose text contains the filter text (case ignored).
package com.jidesoft.list;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class FilterableListModel extends AbstractListModel
{
	private final ListModel m_pModel;
	private String m_strFilter = "";
	private List<Object> m_pElements = new ArrayList<Object>();

	public FilterableListModel(ListModel pModel)
	{
		m_pModel = pModel;
		m_pModel.addListDataListener(new ListDataListener()
		{
			public void intervalAdded(ListDataEvent e) { refilter(); }
			public void intervalRemoved(ListDataEvent e) { refilter(); }
			public void contentsChanged(ListDataEvent e) { refilter(); }
		});
		refilter();
	}

	public void setFilterText(String strFilter)
	{
		m_strFilter = (strFilter == null) ? "" : strFilter.toLowerCase();
		refilter();
	}

	public void refilter()
	{
		List<Object> pElements = new ArrayList<Object>();
		for (int i = 0; i < m_pModel.getSize(); i++)
		{
			Object pElement = m_pModel.getElementAt(i);
			if (String.valueOf(pElement).toLowerCase().contains(m_strFilter)) pElements.add(pElement);
		}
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
