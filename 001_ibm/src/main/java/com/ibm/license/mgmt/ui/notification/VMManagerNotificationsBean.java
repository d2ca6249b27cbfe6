/*
 * Builds and holds the rows of a two-column table (subscriber name and email) from the
 * notifications returned by the notification service, and keeps the table's sort, filter and
 * selection state for the UI framework that calls its DataBean getters and setters. load() fetches
 * fresh rows and then filters and sorts them with the stored criteria. Setting new filter criteria
 * puts hidden rows back, filters again and sorts again. Rows removed by a filter move to a
 * separate list, and the total row count adds both lists. Service errors become task messages:
 * they go to the user task manager when one was set through setUtm, and are otherwise queued for
 * getMessageQueue callers.
 */
package com.ibm.license.mgmt.ui.notification;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.INotificationService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.NotificationBean;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ColumnFilterDescriptor;
import com.ibm.ui.framework.ColumnSortDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.StringItemDescriptor;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public class VMManagerNotificationsBean implements DataBean, ManageNotificationsElement {

	/** The COPYRIGHT string constant. */
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved."; //$NON-NLS-1$
	
	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(VMManagerNotificationsBean.class);


	/**
	 * The list of the items to display in the table.
	 */
	private List<ItemDescriptor[]> m_idTableVMManagerSubscribers;

	/**
	 * List of rows removed from the table by the current filter criteria.
	 */
	private List<ItemDescriptor[]> tableFilteredRows;

	/**
	 * The structure of the items to display in the table.
	 */
	private ColumnDescriptor[] m_cdTableVMManagerSubscribersStructure;

	/**
	 * The current selection of the table.
	 */
	private int[] m_iTableVMManagerSubscribersSelection;

	/** 
	 * The current filtering criteria of the table.
	 */
	private ColumnFilterDescriptor[] m_cfdTableVMManagerSubscribers;

	/** 
	 * The current sorting criteria of the table.
	 */
	private ColumnSortDescriptor[] m_csdTableVMManagerSubscribers;
	
	/**
	 * Status of the table rows.
	 */
	private int tableStatus;
	
	/**
	 * Localized texts for the column headers, loaded for the constructor's locale.
	 */
	private ResourceBundle bundle;

	/**
	 * Messages collected while no user task manager is set; addTaskInformation adds a message only
	 * if an equal one is not already queued.
	 */
	private List<TaskInformation> messageQueue;

	/**
	 * Optional. When it is null, load() does not store criteria or run the configuration checks,
	 * and messages go to messageQueue instead.
	 */
	private UserTaskManager utm;
	
	private Locale locale;

	public List<TaskInformation> getMessageQueue() {
		return messageQueue;
	}

	public void setUtm(UserTaskManager utm) {
		this.utm = utm;
	}

	/**
	 * The bundle must be assigned before the column structure is built, because the headers are
	 * read from it. The row list stays null until load(), so load() must run before the row
	 * getters and setters are called.
	 */
	public VMManagerNotificationsBean(Locale locale) {
		this.locale = locale;
		this.bundle = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.notification.ManageNotifications", locale);
		// Starts at 3, the value the fetch sets on success; failed fetches set it to 1.
		this.tableStatus = 3;
		this.tableFilteredRows = new ArrayList<ItemDescriptor[]>();
		this.messageQueue = new ArrayList<TaskInformation>();
		this.m_cdTableVMManagerSubscribersStructure = createNotificationsTableStructure();
		this.m_iTableVMManagerSubscribersSelection = new int[] {};
	}
	
	/**
	 * Only stores the criteria; rows are reordered at the next filter change or load(), not here.
	 */
	public void setTableVMManagerSubscribersSortCriteria(ColumnSortDescriptor[] _newCriteria) {
		this.m_csdTableVMManagerSubscribers = _newCriteria;
		tracer.jdebug("setTableVMManagerSubscribersSortCriteria", "new sort criteria", _newCriteria);
	}

	public ColumnSortDescriptor[] getTableVMManagerSubscribersSortCriteria() {
		return this.m_csdTableVMManagerSubscribers;
	}
	
	/**
	 * A null or empty criteria array only puts hidden rows back and sorts again, so the full row
	 * set becomes visible.
	 */
	public void setTableVMManagerSubscribersFilterCriteria(ColumnFilterDescriptor[] _newCriteria) {
		this.m_cfdTableVMManagerSubscribers = _newCriteria;
		if (this.m_idTableVMManagerSubscribers == null) {
			// no rows yet, the criteria are applied when load() builds the row list
			return;
		}
		// Hidden rows are restored before the new criteria apply, so filters never act on rows an
		// earlier filter removed.
		this.m_idTableVMManagerSubscribers.addAll(this.tableFilteredRows);
		this.tableFilteredRows.clear();
		
		if (_newCriteria != null) {
			StringBuffer filterCriteria = new StringBuffer();
			for (int i = 0; i < _newCriteria.length; ++i) {
				ColumnFilterDescriptor descriptor = _newCriteria[i];
				filterCriteria.append(i + ": [ " + descriptor.getColumnName() + " ], "); //$NON-NLS-1$ //$NON-NLS-2$
			}
			tracer.jtrace("setTableVMManagerSubscribersFilterCriteria", filterCriteria.toString());
			
			if (_newCriteria.length > 0) {
				this.filter();
			}
		}
		// Sorting runs even without filters, because the restored rows were appended at the end of
		// the list and would otherwise stay out of order.
		this.sort();
	}
	
	public ColumnFilterDescriptor[] getTableVMManagerSubscribersFilterCriteria() {
		return this.m_cfdTableVMManagerSubscribers;
	}

	/**
	 * Counts visible rows only, while getTableVMManagerSubscribersRowCount also counts the rows
	 * hidden by the filter.
	 */
	public int getTableVMManagerSubscribersFilteredRowCount() {
		return this.m_idTableVMManagerSubscribers.size();
	}

	/**
	 * No-op: all rows are held in memory, so there is no paging to prepare.
	 */
	public void setTableVMManagerSubscribersRowsToBeRetrieved(
			int _startIndex, int _numRows) {}

	public void setTableVMManagerSubscribersSelection(int[] _newSelection)
			throws IllegalUserDataException {
		this.m_iTableVMManagerSubscribersSelection = _newSelection;
	}

	public int[] getTableVMManagerSubscribersSelection() {
		return this.m_iTableVMManagerSubscribersSelection;
	}

	/**
	 * The index is a position in the visible list, after filtering and sorting.
	 */
	public void setTableVMManagerSubscribersRowAt(int _index,
			ItemDescriptor[] _row) throws IllegalUserDataException {
		this.m_idTableVMManagerSubscribers.set(_index, _row);
	}

	public ItemDescriptor[] getTableVMManagerSubscribersRowAt(int _index) {
		return this.m_idTableVMManagerSubscribers.get(_index);
	}

	public int getTableVMManagerSubscribersRowCount() {
		return this.m_idTableVMManagerSubscribers.size() + this.tableFilteredRows.size();
	}

	public int getTableVMManagerSubscribersRowStatus() {
		return this.tableStatus;
	}

	public ColumnDescriptor[] getTableVMManagerSubscribersRowStructure() {
		return this.m_cdTableVMManagerSubscribersStructure;
	}

	public Capabilities getCapabilities() {
		return null;
	}

	public void verifyChanges() throws IllegalUserDataException {
		
	}

	/**
	 * The comparator checks the criteria in order, comparing cell titles while ignoring case and
	 * stopping at the first non-zero result; a descending criterion flips the sign. Example with
	 * name ascending, then email descending: "ann"/"x@" and "Ann"/"y@" tie on name, the email
	 * comparison is negative, and flipping it puts the "y@" row first. Collections.sort is stable,
	 * so rows that are equal on every criterion keep their order.
	 */
	private void sort() {
		final ColumnSortDescriptor[] criteria = this.m_csdTableVMManagerSubscribers;
		if (criteria == null || criteria.length <= 0) {
			return;
		}
		
		Collections.sort(
			this.m_idTableVMManagerSubscribers, 
			new Comparator<ItemDescriptor[]>() {
				@Override
				public int compare(ItemDescriptor[] row1, ItemDescriptor[] row2) {
					int test = 0;
					for (int sortIndex = 0; sortIndex < criteria.length; ++sortIndex) {
						if (test != 0) {
							break;
						}
						int columnIndex = getColumnIndex(m_csdTableVMManagerSubscribers[sortIndex].getColumnName());
						test = row1[columnIndex].getTitle().compareToIgnoreCase(row2[columnIndex].getTitle());
						if (!criteria[sortIndex].isAscending()) {
							test = test * (-1);
						}
					}
					return test;
				}

				@Override
				public boolean equals(Object obj) {
					return super.equals(obj);
				}
			}
		);
	}

	/**
	 * Each filter in turn moves non-matching rows to tableFilteredRows, checking contains so no
	 * row is added twice, and then removes them from the visible list. Later filters therefore see
	 * only the rows that survived, so a row stays visible only if it matches every filter.
	 */
	private void filter() {
		// if filter is not applied, return
		if (this.m_cfdTableVMManagerSubscribers == null) {
			return;
		}
		
		int columnIndex = 0;
		for (int filterIndex = 0; filterIndex < this.m_cfdTableVMManagerSubscribers.length; filterIndex++) {
			columnIndex = this.getColumnIndex(this.m_cfdTableVMManagerSubscribers[filterIndex].getColumnName());
			for (int row = 0; row < this.m_idTableVMManagerSubscribers.size(); row++) {
				if (!this.m_cfdTableVMManagerSubscribers[filterIndex].matches(this.m_idTableVMManagerSubscribers.get(row)[columnIndex].getTitle()) &&
					!this.tableFilteredRows.contains(this.m_idTableVMManagerSubscribers.get(row))) {
						this.tableFilteredRows.add(this.m_idTableVMManagerSubscribers.get(row));
				}
				tracer.jtrace("filter", 
						"filter: " + this.m_cfdTableVMManagerSubscribers[filterIndex].getColumnName() + " removes " +
							this.tableFilteredRows.size() + " items from table");
			}
			this.m_idTableVMManagerSubscribers.removeAll(this.tableFilteredRows);
		}
	}

	/**
	 * Maps the column keys used in createNotificationsTableStructure to cell positions in a row;
	 * any other name is traced and yields -1.
	 */
	private int getColumnIndex(String _columnName) {
		if ("VMManagersColumnSubscriberName".equals(_columnName)) {
			return 0;
		} else if ("VMManagersColumnSubscriberEmail".equals(_columnName)) {
			return 1;
		}
		tracer.jtrace("getColumnIndex", "index of the column " + _columnName + " was not found");
		return -1;
	}

	/**
	 * The order is: store the criteria element with the task manager, drop the hidden rows and
	 * queued messages from the previous load, fetch fresh rows, then filter and sort them with the
	 * criteria kept in the fields.
	 */
	@Override
	public void load() {
		tracer.entry("load");
		
		if (this.utm != null) {
			// Clears earlier messages first, so after this load the task manager shows only
			// messages raised by this load.
			this.utm.removeAllTaskInformation();
			tracer.jlog("load", "store tables sort and filters criteria");
			this.utm.storeElement("PanelVMManagerNotifications.TableVMManagerSubscribers"); //$NON-NLS-1$
		}
		
		// clear old data
		this.tableFilteredRows.clear();
		this.messageQueue.clear();
		
		//create table data by querying the notification service
		this.m_idTableVMManagerSubscribers = createNotificationsTableData(); 
		
		if (this.utm != null) {
			ManageNotificationsApp.checkNotificationConfiguration(this.utm);
			ManageNotificationsApp.displayNoNotificationsFoundInfo(this.utm);
		}
		
		// Filtering runs before sorting, so only the visible rows are ordered.
		this.filter();
		this.sort();
		
		tracer.exit("load");
	}

	/**
	 * Creates the table structure map, with names and keys for the columns of 
	 * the table.<br> 
	 * 
	 * @return The table structure as a ColumnDescriptor array.
	 */
	private ColumnDescriptor[] createNotificationsTableStructure() {
		ColumnDescriptor[] columns = new ColumnDescriptor[2];
		columns[0] = new ColumnDescriptor("VMManagersColumnSubscriberName", bundle.getString("PanelMain.Table.ColumnSubscriberName.TEXT"), true, 0); //$NON-NLS-1$
		columns[1] = new ColumnDescriptor("VMManagersColumnSubscriberEmail", bundle.getString("PanelMain.Table.ColumnSubscriberEmail.TEXT"), true, 0); //$NON-NLS-1$
		return columns;
	}

	/**
	 * Retrieves all notifications and creates one table row for each.<br>
	 * 
	 * @return the table data as a list of ItemDescriptor arrays.
	 */
	private List<ItemDescriptor[]> createNotificationsTableData() {
		List<ItemDescriptor[]> records = new ArrayList<ItemDescriptor[]>();
		INotificationService service = ServiceFactory.getNotificationService();
		try {
			// A null result is traced as an error, sets status 1 and returns an empty list. An
			// empty array is not an error: status becomes 3 and the list is simply empty.
			NotificationBean[] beans = service.findAllNotifications(1L, 8);
			if (beans == null) {
				final String msg = "Service method INotificationService.getAllNotifications returned null data";
				tracer.jerror("createNotificationsTableData", new Throwable(msg));
				this.tableStatus = 1;
			} else {
				if (beans.length == 0) {
					tracer.jtrace("createNotificationsTableData()", "Empty list of notifications retrieved.");
				} else {
					for (int i= 0; i < beans.length; i++) {
						records.add(createNotificationsTableRow(beans[i]));
					}
					tracer.jdebug("createNotificationsTableData()", "Retrieved " + records.size() + " notification records.");
				}
				this.tableStatus = 3;
			}
			
		} catch (ServiceException se) {
			tracer.jlog("createNotificationsTableData()", "Error. Retrieving notifications list failed.");
			tracer.jerror("createNotificationsTableData()", se);
			this.addTaskInformation(InlineMessageHelper.createTaskInformation(
					se.getMessageCode(), se.getMessageParameters(), this.locale));
			this.tableStatus = 1;
		}
		return records;
	}


		/**
		 * Each cell key joins the column key with the notification id, so keys differ between
		 * rows. The name cell carries the user object "id:name": id 42 and name "ops" give
		 * "42:ops".
		 */
		private ItemDescriptor[] createNotificationsTableRow(NotificationBean bean) {
			ItemDescriptor[] row = new ItemDescriptor[2];
		
			String name = bean.getName();	
			long notificationId = bean.getId();
			
			row[0] = new StringItemDescriptor("VMManagersColumnSubscriberName" + bean.getId(), name);
			String uo = new String(notificationId + ":" + name);
			row[0].setUserObject(uo);
			row[1] = new StringItemDescriptor("VMManagersColumnSubscriberEmail" + bean.getId(), bean.getEmail());
			
			return row;
	}

	/**
	 * No-op: the table is read-only, so there is nothing to write back.
	 */
	public void save() {}
	
	/**
	 * With a task manager, the message is added there and the helper then removes duplicates;
	 * without one, it is queued unless an equal message is already waiting.
	 */
	private void addTaskInformation(TaskInformation ti) {
		if (this.utm != null) {
			this.utm.addTaskInformation(ti);
			InlineMessageHelper.removeDuplicateMessages(this.utm);
		} else if (!messageQueue.contains(ti)) {
			messageQueue.add(ti);
		}
	}
	
}
