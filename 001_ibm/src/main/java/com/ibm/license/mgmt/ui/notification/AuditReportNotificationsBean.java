/*
 * Supplies the rows of the audit-report subscriber table. load asks the notification service for
 * the subscribers, builds one name/email row per record, then applies the stored filter and sort
 * criteria. Rows hidden by a filter are moved from m_idTableAuditReportSubscribers into
 * tableFilteredRows. When the filter changes, those rows are moved back before filtering again.
 * Service failures set tableStatus and become task messages, which go to the task manager when one
 * is set and are queued otherwise.
 */
package com.ibm.license.mgmt.ui.notification;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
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

public class AuditReportNotificationsBean implements DataBean, ManageNotificationsElement {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * Visible rows in display order, which the table reads by index; null until the first load.
	 */
	private List<ItemDescriptor[]> m_idTableAuditReportSubscribers;
	/**
	 * Rows hidden by the current filter, kept so they can be restored when the filter changes;
	 * getTableAuditReportSubscribersRowCount adds them in.
	 */
	private List<ItemDescriptor[]> tableFilteredRows;

	private ColumnDescriptor[] m_cdTableAuditReportSubscribersStructure;
	private int[] m_iTableAuditReportSubscribersSelection;

	private ColumnFilterDescriptor[] m_cfdTableAuditReportSubscribers;
	private ColumnSortDescriptor[] m_csdTableAuditReportSubscribers;

	private Locale locale;

	/**
	 * Row status reported to the table: 3 after a successful read, as noted in the constructor,
	 * and 1 when the read throws or returns null.
	 */
	private int tableStatus;

	private ResourceBundle bundle;

	private List<TaskInformation> messageQueue;

	private UserTaskManager utm;

	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(AuditReportNotificationsBean.class);

	public List<TaskInformation> getMessageQueue() {

		return messageQueue;
	}

	public AuditReportNotificationsBean(Locale locale) {

		this.locale = locale;

		this.bundle = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.notification.ManageNotifications", locale);

		// 3: table data available
		this.tableStatus = 3;

		this.tableFilteredRows = new ArrayList<ItemDescriptor[]>();

		this.messageQueue = new ArrayList<TaskInformation>();

		this.m_cdTableAuditReportSubscribersStructure = this.createNotificationsTableStructure();

		this.m_iTableAuditReportSubscribersSelection = new int[0];
	}

	public void setUtm(UserTaskManager utm) {

		this.utm = utm;
	}

	// Symbol: PanelAuditReportNotifications.TableAuditReportSubscribers
	public void setTableAuditReportSubscribersSortCriteria(ColumnSortDescriptor[] criteria) {

		m_csdTableAuditReportSubscribers = criteria;

		tracer.jdebug("setTableAuditReportSubscribersSortCriteria", "new sort criteria", criteria);
	};

	public ColumnSortDescriptor[] getTableAuditReportSubscribersSortCriteria() {

		return m_csdTableAuditReportSubscribers;
	}

	public void setTableAuditReportSubscribersFilterCriteria(ColumnFilterDescriptor[] criteria) {

		m_cfdTableAuditReportSubscribers = criteria;
		if (m_idTableAuditReportSubscribers == null) {
			// no rows yet, the criteria are applied when load builds the row list
			return;
		}

		// Add the previously filtered items, then filter the new content
		m_idTableAuditReportSubscribers.addAll(tableFilteredRows);
		// Hidden rows are put back first so a looser filter can show them again; with null
		// criteria nothing is filtered and every row stays visible.
		tableFilteredRows.clear();

		if (criteria != null) {

			StringBuffer filterCriteria = new StringBuffer();
			for (int i = 0; i < criteria.length; ++i) {
				ColumnFilterDescriptor descriptor = criteria[i];
				filterCriteria.append(i + ": [ " + descriptor.getColumnName() + " ], ");
			}
			tracer.jtrace("setTableOfferingsFilterCriteria", filterCriteria.toString());

			// filter reads the criteria from the field set above; an empty array only restores the
			// hidden rows and sorts.
			if (criteria.length > 0) {
				filter();
			}

		}

		// Sort the resulting table
		sort();
	};

	public ColumnFilterDescriptor[] getTableAuditReportSubscribersFilterCriteria() {

		return m_cfdTableAuditReportSubscribers;
	}

	/**
	 * Counts visible rows only, while getTableAuditReportSubscribersRowCount also counts hidden
	 * ones: 5 loaded rows with 2 hidden give 3 here and 5 there.
	 */
	public int getTableAuditReportSubscribersFilteredRowCount() {

		// count only the visible entries held by the bean
		return m_idTableAuditReportSubscribers.size();
	}

	public void setTableAuditReportSubscribersRowsToBeRetrieved(int startIndex, int rowCount) {
	};

	public void setTableAuditReportSubscribersSelection(int[] selected) throws IllegalUserDataException {

		m_iTableAuditReportSubscribersSelection = selected;
	};

	public int[] getTableAuditReportSubscribersSelection() {

		return m_iTableAuditReportSubscribersSelection;
	}

	/**
	 * The index refers to the visible list, the same one getTableAuditReportSubscribersRowAt
	 * reads.
	 */
	public void setTableAuditReportSubscribersRowAt(int index, ItemDescriptor[] items) throws IllegalUserDataException {

		m_idTableAuditReportSubscribers.set(index, items);
	};

	public ItemDescriptor[] getTableAuditReportSubscribersRowAt(int index) {

		return m_idTableAuditReportSubscribers.get(index);
	}

	public int getTableAuditReportSubscribersRowCount() {

		return m_idTableAuditReportSubscribers.size() + tableFilteredRows.size();
	}

	public int getTableAuditReportSubscribersRowStatus() {

		return tableStatus;
	}

	public ColumnDescriptor[] getTableAuditReportSubscribersRowStructure() {

		return m_cdTableAuditReportSubscribersStructure;
	}

	public Capabilities getCapabilities() {

		return null;
	}

	public void verifyChanges() throws IllegalUserDataException {

	}

	private void sort() {

		// Copied to a final local so the anonymous comparator can use it. Collections.sort is
		// stable, so rows that tie on every criterion keep their previous order.
		final ColumnSortDescriptor[] criteria = m_csdTableAuditReportSubscribers;

		if (criteria != null && criteria.length > 0) {

			Collections.sort(m_idTableAuditReportSubscribers, new Comparator<ItemDescriptor[]>() {

				public int compare(ItemDescriptor[] row1, ItemDescriptor[] row2) {

					int test = 0;

					// loop sorting criteria array
					for (int sortIndex = 0; sortIndex < criteria.length && test == 0; sortIndex++) {

						int columnIndex = getColumnIndex(m_csdTableAuditReportSubscribers[sortIndex].getColumnName());

						test = row1[columnIndex].getTitle().compareToIgnoreCase(row2[columnIndex].getTitle());

						// if the comparison should be descending
						if (!criteria[sortIndex].isAscending()) {
							// Descending criteria flip the sign: comparing "Bob" to "alice" gives
							// a positive value ascending and a negative one descending.
							test *= -1;
						}
					}
					return test;
				}

				public boolean equals(Object obj) {
					return super.equals(obj);
				}

			});
		}
	}

	private void filter() {

		int columnIndex = 0;

		if (m_cfdTableAuditReportSubscribers == null) {

			return;
		}

		for (int filterIndex = 0; filterIndex < m_cfdTableAuditReportSubscribers.length; filterIndex++) {

			columnIndex = getColumnIndex(m_cfdTableAuditReportSubscribers[filterIndex].getColumnName());

			// A row failing this criterion is hidden, so a row must pass every criterion to stay;
			// the contains check keeps a row that fails several criteria from being added twice.
			for (int row = 0; row < m_idTableAuditReportSubscribers.size(); row++) {

				if (!m_cfdTableAuditReportSubscribers[filterIndex].matches(m_idTableAuditReportSubscribers.get(row)[columnIndex].getTitle())) {
					if (!tableFilteredRows.contains(m_idTableAuditReportSubscribers.get(row))) {
						tableFilteredRows.add(m_idTableAuditReportSubscribers.get(row));
					}
				}
				tracer.jtrace("filter", "filter: " + m_cfdTableAuditReportSubscribers[filterIndex].getColumnName() + " removes " + tableFilteredRows.size() + " items from table");
			}
			// Hidden rows are removed after each criterion's pass, so the next criterion scans
			// only rows still visible and the index over the list stays valid during the scan.
			m_idTableAuditReportSubscribers.removeAll(tableFilteredRows);

		}
	}

	/**
	 * Maps the column ids used in the table structure to row positions: the name is 0, the email
	 * is 1, and any other name gives -1.
	 */
	private int getColumnIndex(String columnName) {

		if ("ReportsColumnSubscriberName".equals(columnName)) {

			return 0;

		} else if ("ReportsColumnSubscriberEmail".equals(columnName)) {

			return 1;
		}

		tracer.jtrace("getColumnIndex", "index of the column " + columnName + " was not found");

		return -1;
	}

	public void load() {

		tracer.entry("load");

		// The table element is stored before reloading so that, as the trace notes, its current
		// sort and filter criteria are held by this bean when filter and sort run below.
		if (utm != null) {

			utm.removeAllTaskInformation();

			tracer.jlog("load", "store tables sort and filters criteria");
			utm.storeElement("PanelAuditReportNotifications.TableAuditReportSubscribers");
		}

		// Hidden rows and old messages belong to the previous data and are dropped before the rows
		// are rebuilt.
		this.tableFilteredRows.clear();

		this.messageQueue.clear();

		this.m_idTableAuditReportSubscribers = createNotificationsTableData();

		// Filter and sort the reloaded table
		this.filter();
		this.sort();

		tracer.exit("load");

	};

	public void save() {
	}

	// The table has only two columns, the name and the email
	private ColumnDescriptor[] createNotificationsTableStructure() {

		// Both columns use the ids that getColumnIndex maps and that prefix each cell's item name.
		ColumnDescriptor[] columns = new ColumnDescriptor[2];

		columns[0] = new ColumnDescriptor("ReportsColumnSubscriberName", this.bundle.getString("PanelMain.Table.ColumnSubscriberName.TEXT"), true, 0);

		columns[1] = new ColumnDescriptor("ReportsColumnSubscriberEmail", this.bundle.getString("PanelMain.Table.ColumnSubscriberEmail.TEXT"), true, 0);

		return columns;
	}

	private ItemDescriptor[] createNotificationsTableRow(NotificationBean bean) {

		ItemDescriptor[] row = new ItemDescriptor[2];

		String name = bean.getName();

		long notificationId = bean.getId();

		// COLUMN 0: NAME
		row[0] = new StringItemDescriptor("ReportsColumnSubscriberName" + bean.getId(), name);

		// The name cell's user object is "id:name", so id 42 and name Ann give "42:Ann" and the
		// record id travels with the row.
		String uo = new String(notificationId + ":" + name);
		row[0].setUserObject(uo);

		// COLUMN 1: EMAIL
		row[1] = new StringItemDescriptor("ReportsColumnSubscriberEmail" + bean.getId(), bean.getEmail());

		return row;
	}

	private List<ItemDescriptor[]> createNotificationsTableData() {

		List<ItemDescriptor[]> records = new ArrayList<ItemDescriptor[]>();

		INotificationService service = ServiceFactory.getNotificationService();

		NotificationBean[] beans;

		try {

			// The second argument is 4, the same value the add panel's encoding uses for the
			// audit-report option.
			beans = service.findAllNotifications(1L, 4);

			// A null result is handled as an error with no message for the user: only the trace
			// records it, and the status becomes 1 with an empty row list.
			if (beans == null) { // error

				String msg = "Service method INotificationService.getAllNotifications returned null data";

				tracer.jerror("createNotificationsTableData", new Throwable(msg));

				this.tableStatus = 1;

			} else { // ok

				// An empty result still counts as success: status 3 with an empty table.
				if (beans.length == 0) {

					tracer.jtrace("createNotificationsTableData()", "Empty list of notifications retrieved.");

				} else {

					for (int i = 0; i < beans.length; ++i) {

						records.add(createNotificationsTableRow(beans[i]));
					}

					tracer.jdebug("createNotificationsTableData()", "Retrieved " + records.size() + " notification records.");
				}

				this.tableStatus = 3;
			}
		} catch (ServiceException se) {

			tracer.jlog("createNotificationsTableData()", "Error. Retrieving notifications list failed.");
			tracer.jerror("createNotificationsTableData()", se);

			// The error goes through addTaskInformation, so it reaches the task manager if one is
			// set and otherwise waits in messageQueue; records stays empty.
			this.addTaskInformation(InlineMessageHelper.createTaskInformation(se.getMessageCode(), se.getMessageParameters(), this.locale));

			this.tableStatus = 1;
		}
		return records;
	}


	/**
	 * With a task manager the message is shown at once and InlineMessageHelper removes duplicates;
	 * without one the message is queued unless an equal message is already queued.
	 */
	private void addTaskInformation(TaskInformation ti) {

		if (this.utm != null) {

			this.utm.addTaskInformation(ti);

			InlineMessageHelper.removeDuplicateMessages(this.utm);

		} else {

			if (!this.messageQueue.contains(ti)) {
				this.messageQueue.add(ti);
			}

		}
	}

}
