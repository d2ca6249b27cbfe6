/*
 * Handles events from the scan-group add/edit panel: OK, cancel and breadcrumb actions, toggling
 * of the hardware scan checkbox, and completion of the group type combo. On OK, saveNewScanGroup
 * reads the stored edit bean and builds software and hardware start times and frequencies. It asks
 * for confirmation when a start date or frequency is flagged, then calls the division service to
 * add or change the group. It finishes by returning to the parent task with a status message.
 * Every handler first copies the event's UserTaskManager into the utm field, which
 * saveNewScanGroup and getType read afterwards. The localized bundle is a static field that is
 * reloaded for the current locale before use.
 */
package com.ibm.license.mgmt.ui.swscan;

import com.ibm.icu.text.MessageFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IDivisionService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.DivisionScanBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.LocalDate;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.TaskMessageHelper;
import com.ibm.license.mgmt.ui.util.TextUtilities;
import com.ibm.license.mgmt.util.StringUtil;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.TaskMessage;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Listener for Software Scan Edit panel.
 * 
 */
public class SoftwareScanEditListener implements TaskActionListener,
		TaskSelectionListener, TaskNotifyCompleteListener, SoftwareScanEditElement {
	/**
	 * One trace feeder is shared by all instances and logs entry, exit and errors under this
	 * class.
	 */
	private static TraceHandler.TraceFeeder 	trace		= new TraceHandler.TraceFeeder(SoftwareScanEditListener.class);

	/*	UTM dialog	 */
	private UserTaskManager						utm;
	static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2012. All rights reserved.";
	/* the parent utility */
	private UserTaskManager 					utmParent;
	/*  panel beans*/
	private SoftwareScansPanelBean				swPanelBean;
	/**
	 * Used only to reshape the panel when the type changes; saving instead looks the edit bean up
	 * among the UTM data objects.
	 */
	private SoftwareScanEditPanelBean			swEditPanelBean;
	/* resource bundle for the current locale */
	private static ResourceBundle bundle;
	
	/**
	 * @param utmParent
	 *            - parent utility
	 * @param swPanelBean
	 *            - Software Scans panel bean
	 */
	public SoftwareScanEditListener(UserTaskManager utmParent, SoftwareScansPanelBean swPanelBean,
			SoftwareScanEditPanelBean swEditPanelBean) {
		// The parent manager receives the success message after a save, and the list bean has its
		// table selection cleared.
		this.utmParent = utmParent;
		this.swPanelBean = swPanelBean;
		this.swEditPanelBean = swEditPanelBean;
	}
	
	/**
	 *  ActionListener Method
	 *  
	 *  Looks at the Action command and runs follow up actions 
	 */
	public void actionPerformed(	TaskActionEvent event)
	{
		trace.entry		("actionPerformed");

		// utm must be set before the helpers run, and old messages are cleared so only this
		// action's results are shown.
		String command = event.getActionCommand();		
		utm = (UserTaskManager) event.getSource();
		utm.removeAllTaskInformation();

		// Loaded here because saving may need the confirmation texts from this bundle.
		bundle = ResourceBundle.getBundle(BUNDLE_NAME, utm.getLocale());
		
		if (command.equals( ACTION_OK )){
			trace.jtrace("actionPerformed", "saving new scan schedule...");
			saveNewScanGroup();
		} else if (command.equals( ACTION_CANCEL ))
		{
			trace.jtrace("actionPerformed", "closing change software scan schedule Panel");

			// Close the task
			if (event.getCurrentElement() != null) {
				// Cancel returns to the parent task only when the event carries a current element;
				// otherwise nothing else happens.
				MultiTaskWebApplicationAdapter
				.getInstance(utm)
				.displayParentTask();
			}
		} else if (command.equals(ACTION_NAVIGATE_TO_PARENT_TASK))
		{
			trace.jtrace("actionPerformed", "breadcrumb action - navigate to parent panel");

			MultiTaskWebApplicationAdapter
			.getInstance(utm)
			.displayParentTask();
		}
		else
		{
			/*	Something is wrong with the action command - Internal Error	*/
			trace.jerror("actionPerformed", new Throwable("Error occurred while parsing action command: " + command));
			// An unknown command is logged and reported with the generic CODUI7003E error on this
			// panel.
			TaskInformation ti = InlineMessageHelper.createTaskInformation("CODUI7003E", null, utm.getLocale());
			utm.addTaskInformation(ti);
		}
		
		trace.exit		("actionPerformed");
	}

	/**
	 * Save new/copy scan group
	 */
	private void saveNewScanGroup() {
		trace.entry		("saveNewScanGroup");
		IDivisionService		divisionService = ServiceFactory.getDivisionService();
		
		// Stores the panel's element values before the data beans are searched and read below.
		utm.storeAllElements();
		SoftwareScanEditPanelBean panelEditBean = null;
		Object [] panelBeans = utm.getDataObjects();
		// The first edit bean found is used, and any later ones are ignored.
		for(Object bean : panelBeans) {
			if (bean instanceof SoftwareScanEditPanelBean) {
				panelEditBean = (SoftwareScanEditPanelBean) bean;
				break;
			}
		}
		// if there is no Edit Panel bean in UTM DataStore - something is wrong
		if (panelEditBean == null) {
			// Without the bean nothing can be saved, so an error message is shown and the panel
			// stays open.
			trace.jerror("saveNewScanGroup",  new NullPointerException("ERROR - SoftwareScanEditPanelBean has not been found in UTM and is null ! "));
			// add fatal error message
			utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI7003E", null, utm.getLocale()));
			// return to Panel
			return;
		}
		
		// scan group name
		panelEditBean.setScanGroupName(StringUtil.trimAndRemoveDuplicatedSpaces(panelEditBean.getScanGroupName()));
		
		//Software Scan Frequency unit and frequency values
		int frequencyUnit = 0;
		// Defaults of unit 0 and value 1 apply when run once is selected or the repeat selection
		// is empty.
		int frequencyValue = 1;
		String[] swRepeatSelection = panelEditBean.getSwScanRepeatSelectionSelection();
		if (swRepeatSelection != null && swRepeatSelection.length > 0
				&& swRepeatSelection[0].equals(RADIO_BUTTON_SW_SCAN_REPEAT)) {
			// The selected unit element's name is itself the unit number, so a name of "2" gives
			// unit 2.
			frequencyUnit = Integer.parseInt(utm.getSelectedElementNames(SW_FREQUENCY_UNITS)[0]);
			// The frequency is truncated toward zero, so 3.7 becomes 3.
			frequencyValue = (new Double(panelEditBean.getFrequency())).intValue();
		}
		
		Calendar newDate = panelEditBean.getNextScanDate();
		Calendar newTime = panelEditBean.getNextScanTime();
		// Hour and minute come from the time input and everything else from the date input, so a
		// day paired with 14:30 becomes that day at 14:30.
		newDate.set(Calendar.HOUR_OF_DAY, newTime.get(Calendar.HOUR_OF_DAY));
		newDate.set(Calendar.MINUTE, newTime.get(Calendar.MINUTE));
		trace.jdata("saveNewScanGroup", "new scan date sent do BL", newDate);
		
		//HW Date, frequency value and frequency unit
		Calendar newHwDate = null;
		Calendar newHwTime = null;
		int hwFrequencyUnit = 0;
		int hwFrequencyValue = 1;
		
		//do it only if HS is installed and HW scan is enabled
		String[] hwRepeatSelection = panelEditBean.getHwScanRepeatSelectionSelection();
		// Hardware values are computed only when the HS id is present and hardware scanning is
		// enabled; otherwise the dates stay null and the unit and value stay 0 and 1.
		if (panelEditBean.isHSId() && panelEditBean.isEnabledHardwareScan()) {
			
			// A standalone group (type 1) reuses the software schedule for hardware.
			if (getType() == 1)
			{
				// hw scan settings for standalone scan groups are same as for Sw scan
				hwRepeatSelection = swRepeatSelection;
				hwFrequencyUnit = frequencyUnit;
				hwFrequencyValue = frequencyValue;
				hwFrequencyUnit = frequencyUnit;
				newHwDate = newDate;
				newHwTime = newTime;
			} else {

				//parse and set hw scan calendar unit and frequency
				if (hwRepeatSelection != null && hwRepeatSelection.length > 0
						&& hwRepeatSelection[0].equals(RADIO_BUTTON_HW_SCAN_REPEAT)) {
					// Characters equal in number to the hardware group title's length (17) are cut
					// off before parsing, so "GroupHardwareScan3" yields unit 3.
					hwFrequencyUnit = Integer.parseInt(utm.getSelectedElementNames(HW_FREQUENCY_UNITS)[0].substring(HARDWARE_SCAN_GROUP_TITLE.length()));
					hwFrequencyValue = (new Double(panelEditBean.getHardwareScanFrequency())).intValue();
				}
				//set Next Hardware scan Date and Time
				newHwDate = panelEditBean.getNextHardwareScanDate();
				newHwTime = panelEditBean.getNextHardwareScanTime();
				newHwDate.set(Calendar.HOUR_OF_DAY, newHwTime.get(Calendar.HOUR_OF_DAY));
				newHwDate.set(Calendar.MINUTE, newHwTime.get(Calendar.MINUTE));
			}
		}
		
		/*
		 * Compare next scan date parsed from UTM with current time+1 day
		 */
		final int TOMORROW_TIME_MARGIN_MIN = 5;
		// The threshold is now plus one day minus five minutes in the locale's calendar, so at
		// 10:00 any start before 09:55 tomorrow triggers a warning.
		Calendar tomorrow = Calendar.getInstance(utm.getLocale());
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		tomorrow.add(Calendar.MINUTE, -(TOMORROW_TIME_MARGIN_MIN));
		List<String> msgKeys 		= new ArrayList<String>();
		List<Object[]> msgParams 	= new ArrayList<Object[]>();
		// Standalone groups skip all three checks, so no confirmation dialog appears for them.
		if (getType() !=  1)
		{
			// A single warning covers either an early software date or an early hardware date.
			if (newDate.before(tomorrow) || (newHwDate !=null && newHwDate.before(tomorrow))) {
				// add warning msg
				msgKeys.add("CODUI4019W");

			}

			// The service decides whether the start date and frequency are recommended; each
			// rejection adds its own warning.
			if (!divisionService.isRecommendedSwScanStartDate(newDate))	{
				//add warning message CODUI4021W if start date is not recommended
				msgKeys.add("CODUI4021W");
			}
			if (!divisionService.isRecommendedSwScanFrequency(frequencyUnit, frequencyValue))	{
				//add warning message CODUI4022W if frequency is not recommended
				msgKeys.add("CODUI4022W");
			}
		}
		// Each message key gets a parameter array: all but the last are empty, and the last
		// carries the question, so with three warnings the question follows the third.
		if (msgKeys.size() > 0 ) {
			// add parameters for the message - [yes/no] question
			for (int i = 0; i < msgKeys.size()-1 ; i++)
				msgParams.add(new Object[]{""});
			msgParams.add(new Object[]{MessageFormat.format(MessageFormat.autoQuoteApostrophe(bundle.getString(CONFIRMATION_QUESTION)), new Object[]{})});

			String[] options = new String[2];
			options[0] = MessageFormat.format(MessageFormat.autoQuoteApostrophe(bundle.getString(CONFIRMATION_YES)), new Object[]{});
			options[1] = MessageFormat.format(MessageFormat.autoQuoteApostrophe(bundle.getString(CONFIRMATION_NO)), new Object[]{});
			TaskMessage msg = TaskMessageHelper
			.createTaskMessages(utm, msgKeys, msgParams, utm.getLocale(), options);
			// The result is the chosen option's index: 1 (No) and -1 (dismissed) abort the save,
			// and any other value, such as 0 for Yes, continues.
			int rc = msg.invoke();

			if (rc == 1) {
				trace.jtrace("saveNewScanGroup()", "The user selected No");
				return;
			}

			if (rc == -1) {
				trace.jtrace("saveNewScanGroup()", "The user dismissed without selecting");
				return;
			}
		}
		
		//get divisionScanBean from panelEditBean
		//null value means we are not modifying division, but creating a new one
		DivisionScanBean divisionScanBean 	= 	panelEditBean.getDivisionScanBean();
		
		try {
			if (divisionScanBean == null) {
				//add new division by saving scans
				trace.jlog("saveNewScanGroup", "calling BL to add division and scan schedule");
				// Three add forms exist: with HS and hardware enabled the hardware schedule and
				// true are passed; with HS but no hardware, null, 0, 0 and false; without HS, the
				// shorter overload.
				if(panelEditBean.isHSId()) {
					//HS id is installed
					if(panelEditBean.isEnabledHardwareScan()) {
						divisionService.addDivision(	1L, 
								panelEditBean.getScanGroupName(), 
								LocalDate.parseDateAsLocal(newDate.getTime()), 
								frequencyValue, 
								frequencyUnit, 
								LocalDate.parseDateAsLocal(newHwDate.getTime()), 
								hwFrequencyValue, 
								hwFrequencyUnit, 
								true,
								panelEditBean.getScanGroupTypeId());
					}
					else {
						divisionService.addDivision(	1L, 
								panelEditBean.getScanGroupName(), 
								LocalDate.parseDateAsLocal(newDate.getTime()), 
								frequencyValue, 
								frequencyUnit,
								null,
								0,
								0,
								false,
								panelEditBean.getScanGroupTypeId());
					}
				}
				else {
					divisionService.addDivision(	1L, 
							panelEditBean.getScanGroupName(), 
							LocalDate.parseDateAsLocal(newDate.getTime()), 
							frequencyValue, 
							frequencyUnit, 
							panelEditBean.getScanGroupTypeId());
				}
			} else {
				//edit parameters of existing division
				trace.jlog("saveNewScanGroup", "calling BL to update division's parameters");

				IDivisionService scanService = ServiceFactory.getDivisionService();
				if (panelEditBean.isHSId() && panelEditBean.isEnabledHardwareScan()) {
					LocalDate hwDate = panelEditBean.isEnabledHardwareScan()?LocalDate.parseDateAsLocal(newHwDate.getTime()):null;
					// With hardware enabled the new hardware schedule is sent along with the scan
					// bean.
					scanService.changeDivision(
							panelEditBean.getDivisionId(),
							panelEditBean.getScanGroupName(),
							LocalDate.parseDateAsLocal(newDate.getTime()),
							frequencyValue,
							frequencyUnit,
							hwDate,
							hwFrequencyValue,
							hwFrequencyUnit,
							divisionScanBean,
							panelEditBean.isEnabledHardwareScan());
				} else {
					// Without HS or enabled hardware, the existing bean's hardware flag is passed
					// so the current hardware setting is kept.
					scanService.changeDivision(
							panelEditBean.getDivisionId(),
							panelEditBean.getScanGroupName(),
							LocalDate.parseDateAsLocal(newDate.getTime()),
							frequencyValue,
							frequencyUnit,
							divisionScanBean,
							divisionScanBean.isHWScanEnabled());
				}
				trace.jlog("saveNewScanGroup", "scan group has been successfully changed");
			}
		}
		catch (ServiceException e ) {
			trace.jerror("saveNewScanGroup", e);
			// The service's message code and parameters are shown on this panel, which stays open;
			// the parent is not touched.
			utm.addTaskInformation(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), utm.getLocale()));
			return;
		}
		
		//reset
		utmParent.removeAllTaskInformation();
		// After success the parent list loses its selection and gets CODUI0037I for an added group
		// or CODUI0036I for a changed one.
		swPanelBean.setTableSelection( new int[0] );
		if (divisionScanBean == null) {
			//add message that scan group has been added
			utmParent.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI0037I", null, utm.getLocale()));
		} else {
			//add message that scan group has been changed
			utmParent.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI0036I", null, utm.getLocale()));
		}
			
		trace.jlog("saveNewScanGroup", "returning to the parent panel");
		// Navigation happens last, after the parent's messages are in place.
		MultiTaskWebApplicationAdapter
		.getInstance(utm)
		.displayParentTask();
		trace.exit		("saveNewScanGroup");
		
	}

	
	
	/**
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ui.framework.TaskSelectionListener#selectionChanged(com.ibm.ui.framework.TaskSelectionEvent)
	 */
	public void selectionChanged(TaskSelectionEvent event) {
		trace.entry		("selectionChanged");
		
		String elementChanged = event.getElementName();
		trace.jtrace 	  	("selectionChanged()", "changed task element: " + elementChanged);
		
		utm = (UserTaskManager) event.getSource();
		
		// Only the hardware scan checkbox group is handled; other selection changes only set utm.
		if (elementChanged.equals( GROUP_HARDWARE_SCAN_ENABLED )) {
			
			//reset validation state of UTM elements
    		utm.setValid(HW_NEXT_SCAN_DATE, true);
    		// All schedule inputs and the name are marked valid again, clearing earlier invalid
    		// marks on both schedules.
    		utm.setValid(HW_NEXT_SCAN_TIME, true);
			utm.setValid(HW_FREQUENCY_NUMBER, true);
			utm.setValid(HW_FREQUENCY_UNITS, true);
			utm.setValid(SW_NEXT_SCAN_DATE, true);
    		utm.setValid(SW_NEXT_SCAN_TIME, true);
			utm.setValid(SW_FREQUENCY_NUMBER, true);
			utm.setValid(SW_FREQUENCY_UNITS, true);
			utm.setValid(SCAN_GROUP_NAME, true);
			
			//set greyout messages for labels
			bundle = ResourceBundle.getBundle(BUNDLE_NAME, utm.getLocale());
			// The next-scan label is bold when the checkbox is selected and greyed out otherwise,
			// and the schedule group's enabled state follows the checkbox.
			boolean selected = utm.isSelected(CHECKBOX_HARDWARE_SCAN_ENABLED);			
			if(selected) {
				utm.setValue(LABEL_NEXT_HW_SCAN_NAME, TextUtilities.bold(bundle.getString(LABEL_NEXT_SCAN) ) );				
			}
			else
				utm.setValue(LABEL_NEXT_HW_SCAN_NAME, TextUtilities.boldAndGreyout(bundle.getString(LABEL_NEXT_SCAN) ) );
			
			// select or unselect the schedule panel for use
			utm.setEnabled(HARDWARE_SCAN_SCHEDULE_GROUP_TITLE, selected);
		}
		trace.exit		("selectionChanged");
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ui.framework.TaskNotifyCompleteListener#taskCompleted(com.ibm.ui.framework.TaskNotifyCompleteEvent)
	 */
	public void taskCompleted (TaskNotifyCompleteEvent event) {
		trace.entry		("taskCompleted");
		
		String elementCompleted = event.getElementName();
		trace.jtrace		("taskCompleted()", "completed task element: " + elementCompleted);
		
		utm = (UserTaskManager) event.getSource();
		
		// Every completed element clears the name's invalid mark, whichever element it was.
		utm.setValid(SCAN_GROUP_NAME, true);
		
		// Completing the type combo makes the edit bean update the panel for the type returned by
		// getType.
		if(elementCompleted.equals(COMBOBOX_DIVISION_TYPE)) {
			//update the panel for the selected scan group type
			swEditPanelBean.updateForScanGroupType(getType());
		}
		
		trace.exit		("taskCompleted");
	}
	
	// ===========================================================
	// Private
	// ===========================================================
	/**
	 * @return 1 for a standalone scan group, 0 otherwise
	 */
	private int getType()
	{
		// Only the first selected entry of the type combo is read from utm, so a handler must have
		// set utm first; the standalone key gives 1 and anything else gives 0.
		int type = 0;
		String typeText = utm.getSelectedElementNames(COMBOBOX_DIVISION_TYPE)[0];
		if (typeText.equals(SCAN_GROUP_TYPE_STANDALONE)) 
		{
			type = 1;
		}
		return type;
		
	}
	

	
}
