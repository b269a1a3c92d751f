/*
 * A searchable list whose entries only appear once the filter text is at least two characters
 * long. Callers add items to the raw ThresholdListModel from getModel. QuickListFilterField wraps
 * that model and produces the filtered display model that the JList shows. While the filter is
 * shorter than two characters, the raw model reports a size of zero, so nothing is displayed.
 * Whenever the display model reports changed contents, the change listener is told and the grey
 * empty label is shown or hidden. Calling refresh forces this check after the raw items change.
 */
package com.ixroren.mqc.panels;

import com.jidesoft.list.FilterableListModel;
import com.jidesoft.list.QuickListFilterField;
import com.jidesoft.swing.DefaultOverlayable;
import com.jidesoft.swing.SearchableUtils;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.text.Position;

public final class FilterableListPanel extends JPanel {
    public FilterableListPanel() {
        setLayout(new BorderLayout(2, 2));
        setOpaque(false);
        // Created before the filter field because QuickListFilterField takes it as its source
        // model.
        this.model = new ThresholdListModel();
        
        JPanel filterPanel;
        (filterPanel = new JPanel()).setOpaque(false);
        filterPanel.setLayout(new BorderLayout(5, 5));
        
        this.filterField = new QuickListFilterField(this.model);
        this.filterField.setHintText("Search Filer...");
        filterPanel.add(this.filterField, BorderLayout.CENTER);
        
        this.add(filterPanel, BorderLayout.NORTH);
        this.list = new JList(this.filterField.getDisplayListModel()) {
        	// Returning -1 disables the list's built-in type-ahead selection
            @Override
            public final int getNextMatch(String prefix, int startIndex, Position.Bias bias) {
                return -1;
            }
        };
        this.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Links the field to the list so filtering and selection in the list stay in step.
        this.filterField.setList(this.list);
        // Only contentsChanged is handled; it is the event that refresh causes through
        // fireRefresh.
        this.filterField.getDisplayListModel().addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) {
            }

            public void intervalRemoved(ListDataEvent e) {
            }

            public void contentsChanged(ListDataEvent e) {
                updateEmptyLabel();
                
            }
        });

        // Adds JIDE's searchable support to the list, which stands in for the built-in type-ahead
        // turned off above.
        SearchableUtils.installSearchable(list);

        DefaultOverlayable overlay = new DefaultOverlayable(new JScrollPane(this.list), emptyLabel);
        this.emptyLabel.setText("<Empty>");
        this.emptyLabel.setForeground(Color.gray);
        this.emptyLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.emptyLabel.setHorizontalTextPosition(SwingConstants.CENTER);

        this.add(overlay, BorderLayout.CENTER);

    }
    
    public final void refresh() {
    	if(this.changeListener != null) {
    		this.changeListener.onContentChanged();
    	}
    	// The listener is told first, then the raw model fires, which reaches updateEmptyLabel
    	// through the display model.
    	this.model.fireRefresh();
    }

    // Reports no entries until the filter text is at least two characters long
    final class ThresholdListModel extends DefaultListModel {
        ThresholdListModel() { }

        /**
         * Real element count, ignoring the filter threshold.
         */
        public final int getRawSize() {
            return super.getSize();
        }

        @Override
        public final int getSize() {
            if (isFilterActive()) {
                return super.getSize();
            }
            return 0;
        }
        
        public final void fireRefresh() {
            // Uses the raw size so the event covers every stored entry even while getSize reports
            // zero.
            fireContentsChanged(this, 0, super.getSize());
        }
    }
    
    public final void setEmptyText(String text) { this.emptyLabel.setText(text); }
    public final void setHintText(String text) { this.filterField.setHintText(text); }
    public final void setCellRenderer(ListCellRenderer renderer) {
        list.setCellRenderer(renderer);
    }

    /**
     * Returns 0 whenever the filter is shorter than two characters, whatever the list holds.
     */
    public final int getDisplayedCount() {
		if(this.isFilterActive()) {
			return this.filterField.getDisplayListModel().getSize();
		}
		return 0;
	}

    public final int getRawSize() {
        return this.model.getRawSize();
    }

    public final String getFilterText() {
    	String filterText;
    	filterText = "";
    	// The field is null during construction, between creating the model and creating the
    	// field; any getSize call in that window sees an empty string and reports zero.
    	if(this.filterField != null) {
    		filterText = this.filterField.getText();
    	}
        return filterText;
    }

    public final DefaultListModel getModel() {
    	return this.model;
    }
    public final FilterableListModel getDisplayListModel() {
    	return this.filterField.getDisplayListModel();
    }

    /**
     * With exactly one raw entry, that entry is returned even if nothing is selected and the
     * filter is inactive. With two or more entries, the list selection is returned, which is null
     * when no row is selected.
     */
    public final Object getSelectedItem() {
    	final Object selectedItem;
    	if(this.model.getRawSize() == 1) {
    		selectedItem = this.model.getElementAt(0);
    	}
    	else {
    		selectedItem = this.list.getSelectedValue();
    	}
        return selectedItem;
    }

	public final void setChangeListener(ContentChangeListener listener) { this.changeListener = listener; }
	private ContentChangeListener getChangeListener() { return this.changeListener; }

	public final boolean isFilterActive() {
		String filterText;
		// Two characters are the threshold: "a" keeps the list empty, while "ab" turns filtering
		// on.
		if((filterText = this.getFilterText()) != null && filterText.length() >= 2) {
			return true;
		}
		return false;
	}

	private void updateEmptyLabel() {
    	ContentChangeListener listener;
    	if((listener = this.getChangeListener()) != null) {
    		listener.onContentChanged();
    	}
        // The label also shows while the filter is too short, because getDisplayedCount returns 0
        // then.
        emptyLabel.setVisible(this.getDisplayedCount() == 0);
    }


    private QuickListFilterField filterField = null;
    private ThresholdListModel model = null;
    private JList list = null;
    private JLabel emptyLabel = new JLabel();
    private ContentChangeListener changeListener = null;
    
}
