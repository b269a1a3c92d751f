// Stand-in for com.jidesoft.list.QuickListFilterField (commercial JIDE): a text field whose text
// filters a list model; the filtered view is getDisplayListModel(), the selection of the list
// showing it is kept across filter changes.
package com.jidesoft.list;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class QuickListFilterField extends JPanel
{
	private final FilterableListModel m_pDisplayModel;
	private String m_strHint = null;
	private JList m_pList = null;

	private final JTextField m_pField = new JTextField()
	{
		@Override protected void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			if (getText().isEmpty() && m_strHint != null && !hasFocus())
			{
				g.setColor(Color.gray);
				g.drawString(m_strHint, getInsets().left, g.getFontMetrics().getAscent() + getInsets().top);
			}
		}
	};

	public QuickListFilterField(ListModel pModel)
	{
		m_pDisplayModel = new FilterableListModel(pModel);
		setLayout(new BorderLayout());
		add(m_pField, BorderLayout.CENTER);
		m_pField.getDocument().addDocumentListener(new DocumentListener()
		{
			public void insertUpdate(DocumentEvent e) { applyFilter(); }
			public void removeUpdate(DocumentEvent e) { applyFilter(); }
			public void changedUpdate(DocumentEvent e) { applyFilter(); }
		});
	}

	private void applyFilter()
	{
		Object pSelected = (m_pList != null) ? m_pList.getSelectedValue() : null;
		m_pDisplayModel.setFilterText(getText());
		if (m_pList != null)
		{
			m_pList.clearSelection();
			if (pSelected != null) m_pList.setSelectedValue(pSelected, true);
		}
	}

	public void setHintText(String strHint)
	{
		m_strHint = strHint;
		m_pField.repaint();
	}

	public FilterableListModel getDisplayListModel()
	{
		return m_pDisplayModel;
	}

	public void setList(JList pList)
	{
		m_pList = pList;
	}

	public String getText()
	{
		return m_pField.getText();
	}
}
