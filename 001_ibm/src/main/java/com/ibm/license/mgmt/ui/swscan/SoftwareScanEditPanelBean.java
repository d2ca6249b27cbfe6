package com.ibm.license.mgmt.ui.swscan;

import com.ibm.icu.text.MessageFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.DivisionScanBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.LocalDate;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.ReleaseVersion;
import com.ibm.license.mgmt.ui.util.TextUtilities;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The <code>SoftwareScanEditPanelBean</code> is the bean class for edit and
 * add scan group window.
 */

public class SoftwareScanEditPanelBean implements DataBean, SoftwareScanEditElement
{
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(SoftwareScanEditPanelBean.class);
	ResourceBundle bundle;
	private Locale locale;
	private Calendar m_cNextScanDate;
	private Calendar m_cNextScanTime;
	private String m_sLabelNextScan;
	private String m_sLabelRepeat;
	private double m_dFrequency;
	private String m_sCalendarUnits;
	private ValueDescriptor[] m_vdCalendarUnits;
	DivisionScanBean scanBean;
	private String m_sBreadcrumbTitle;
	private String m_sScanGroupHelpText;
	private String m_sScanGroupName;
	private String m_sScanGroupType;
	private ValueDescriptor[] m_vdScanGroupType;
	/**
	 * Holds messages raised while no task manager is set; an equal message is queued only once.
	 */
	private List<TaskInformation> messageQueue;
	private Calendar m_cNextHardwareScanDate;
	private Calendar m_cNextHardwareScanTime;
	private double m_dHardwareScanFrequency;
	private String m_sHardwareScanCalendarUnits;
	private ValueDescriptor[] m_vdHardwareScanCalendarUnits;
	private String m_sLabelNextHardwareScan;
	private String m_sLabelHardwareScanRepeat;
	/**
	 * Non-empty means the hardware scan checkbox is checked; see isEnabledHardwareScan.
	 */
	private String[] m_sEnableHardwareScanSelection;
	/**
	 * False until loadInitialData reads it from ReleaseVersion.
	 */
	private boolean isHSId = false;
	private String m_sLabelScheduleHelpText;
	private UserTaskManager utm;
	/**
	 * Holds the name of the selected radio button, either run once or repeat.
	 */
	private String[] m_sSwScanRepeatSelectionSelection;
	private String[] m_sHwScanRepeatSelectionSelection;

	/**
	 * Construct a new <code>SoftwareScanEditPanelBean</code>.
	 */
	public SoftwareScanEditPanelBean(Locale locale, DivisionScanBean softwareScanBean)
	{
		super();
		this.locale = locale;
		bundle = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.swscan.SoftwareScanEdit", locale);
		scanBean = softwareScanBean;
		messageQueue = new ArrayList<TaskInformation>();
	}

	List<TaskInformation> getMessageQueue()
	{
		return messageQueue;
	}

	/**
	 * Delegates to the bean passed in or the one reloaded by load(); throws NullPointerException
	 * in add mode, where scanBean is null.
	 */
	public long getDivisionId()
	{
		return scanBean.getDivisionId();
	}
	
	public DivisionScanBean getDivisionScanBean()
	{
		return scanBean;
	}
	
	public void setLabelNextScan(String labelNextScan) throws IllegalUserDataException
	{
		this.m_sLabelNextScan = labelNextScan;
	}

	/**
	 * 
	 * @return <code>String</code>, representing label on "next scan"
	 *          panel column.
	 */
	public String getLabelNextScan()
	{
		return m_sLabelNextScan;
	}
	
	public void setLabelRepeat(String labelRepeat) throws IllegalUserDataException
	{
		this.m_sLabelRepeat = labelRepeat;
	}

	/**
	 * 
	 * @return <code>String</code>, representing label on "repeat" panel
	 *          column.
	 */
	public String getLabelRepeat()
	{
		return m_sLabelRepeat;
	}
	
	public void setFrequency(double frequency) throws IllegalUserDataException
	{
		this.m_dFrequency = frequency;
	}

	/**
	 * 
	 * @return <code>double</code>, representing the frequency value of the
	 *          software scan.
	 */
	public double getFrequency()
	{
		return m_dFrequency;
	}
	
	/**
	 * 
	 * @return array of <code>ValueDescriptor</code>, representing the list of
	 *          available scan calendar units (hardcoded).
	 */
	public ValueDescriptor[] getCalendarUnitsList()
	{
		return m_vdCalendarUnits;
	}

	public void setCalendarUnits(String calendarUnits) throws IllegalUserDataException
	{
		this.m_sCalendarUnits = calendarUnits;
	}

	/**
	 * 
	 * @return <code>String</code>, representing currently selected frequency
	 *          unit for software scan.
	 */
	public String getCalendarUnits()
	{
		return m_sCalendarUnits;
	}

	public Capabilities getCapabilities()
	{
		// No capabilities are offered; callers get null.
		return null;
	}

	public void verifyChanges() throws IllegalUserDataException
	{
	}

	public void setNextScanDate(Calendar date) throws IllegalUserDataException
	{
		this.m_cNextScanDate = date;	
	}

	/**
	 * 
	 * @return <code>Calendar</code>, representing the next scan date.
	 */
	public Calendar getNextScanDate()
	{
		return m_cNextScanDate;
	}
	
	public void setNextScanTime(Calendar date) throws IllegalUserDataException
	{
		this.m_cNextScanTime = date;	
	}

	/**
	 * 
	 * @return <code>Calendar</code>, representing the next scan time.
	 */
	public Calendar getNextScanTime()
	{
		return m_cNextScanTime;
	}
		
	public void setBreadcrumbTitle(String breadcrumbTitle) throws IllegalUserDataException
	{
		this.m_sBreadcrumbTitle = breadcrumbTitle;
	}

	/**
	 * 
	 * @return <code>String</code>, representing label of current panel displayed
	 *          at the top of the panel.
	 */
	public String getBreadcrumbTitle()
	{
		return m_sBreadcrumbTitle;
	}
	
	public void setScanGroupHelpText(String scanGroupHelpText) throws IllegalUserDataException
	{
		this.m_sScanGroupHelpText = scanGroupHelpText;
	}

	/**
	 * 
	 * @return <code>String</code>, representing the help text of the edit scan group window.
	 */
	public String getScanGroupHelpText()
	{
		return m_sScanGroupHelpText;
	}
	
	public String[] getScanGroupNameSuggestionList(String prefex)
	{
		// No suggestions are offered for any prefix.
		return null;
	}

	public void setScanGroupName(String scanGroupName)
			throws IllegalUserDataException
	{
		this.m_sScanGroupName = scanGroupName;
	}

	/**
	 * 
	 * @return <code>String</code>, representing the name of the current division.
	 */
	public String getScanGroupName()
	{
		return m_sScanGroupName;
	}
	
	/**
	 * 
	 * @return array of <code>ValueDescriptor</code>, representing the list of
	 *          available division's type (hardcoded).
	 */
	public ValueDescriptor[] getScanGroupTypeList()
	{
		return m_vdScanGroupType;
	}

	public void setScanGroupType(String scanGroupType)throws IllegalUserDataException
	{
		this.m_sScanGroupType = scanGroupType;
	}

	/**
	 * 
	 * @return <code>String</code>, representing the division's type of the current division.
	 */
	public String getScanGroupType()
	{
		return m_sScanGroupType;
	}
	
	public void setNextHardwareScanDate(Calendar date) throws IllegalUserDataException
	{
		this.m_cNextHardwareScanDate = date;	
	}

	/**
	 * 
	 * @return <code>Calendar</code>, representing the next hardware scan date.
	 */
	public Calendar getNextHardwareScanDate()
	{
		return m_cNextHardwareScanDate;
	}
	
	public void setNextHardwareScanTime(Calendar date) throws IllegalUserDataException
	{
		this.m_cNextHardwareScanTime = date;	
	}

	/**
	 * 
	 * @return <code>Calendar</code>, representing the next hardware scan time.
	 */
	public Calendar getNextHardwareScanTime()
	{
		return m_cNextHardwareScanTime;
	}
	
	public void setHardwareScanFrequency(double frequency) throws IllegalUserDataException
	{
		this.m_dHardwareScanFrequency = frequency;
	}

	/**
	 * 
	 * @return <code>double</code>, representing the frequency value of the
	 *          hardware scan.
	 */
	public double getHardwareScanFrequency()
	{
		return m_dHardwareScanFrequency;
	}
	
	/**
	 * 
	 * @return array of <code>ValueDescriptor</code>, representing the list of
	 *          available hardware scan calendar units (hardcoded).
	 */
	public ValueDescriptor[] getHardwareScanCalendarUnitsList()
	{
		return m_vdHardwareScanCalendarUnits;
	}

	public void setHardwareScanCalendarUnits(String calendarUnits) throws IllegalUserDataException
	{
		this.m_sHardwareScanCalendarUnits = calendarUnits;
	}

	/**
	 * 
	 * @return <code>String</code>, representing currently selected frequency
	 *          unit for hardware scan.
	 */
	public String getHardwareScanCalendarUnits()
	{
		return m_sHardwareScanCalendarUnits;
	}
	
	public void setLabelNextHardwareScan(String labelNextHardwareScan) throws IllegalUserDataException
	{
		this.m_sLabelNextHardwareScan = labelNextHardwareScan;
	}

	/**
	 * 
	 * @return <code>String</code>, representing label on "next hardware scan"
	 *          panel column.
	 */
	public String getLabelNextHardwareScan()
	{
		return m_sLabelNextHardwareScan;
	}
	
	public void setLabelHardwareScanRepeat(String labelHardwareScanRepeat) throws IllegalUserDataException
	{
		this.m_sLabelHardwareScanRepeat = labelHardwareScanRepeat;
	}

	/**
	 * 
	 * @return <code>String</code>, representing label on "repeat hardware scan"
	 *          panel column.
	 */
	public String getLabelHardwareScanRepeat()
	{
		return m_sLabelHardwareScanRepeat;
	}
	
	public void setEnableHardwareScanSelection(String[] selected) throws IllegalUserDataException
	{
		this.m_sEnableHardwareScanSelection = selected;
	}

	/**
	 * 
	 * @return <code>String[]</code>, representing current selection of
	 *          "hardware scan enablement" checkbox.
	 */
	public String[] getEnableHardwareScanSelection()
	{
		return m_sEnableHardwareScanSelection;
	}
	
	public void setLabelScheduleHelpText(String labelScheduleHelpText) throws IllegalUserDataException
	{
		this.m_sLabelScheduleHelpText = labelScheduleHelpText;
	}

	/**
	 * 
	 * @return <code>String</code>, representing label of the schedule help text.
	 */
	public String getLabelScheduleHelpText()
	{
		return m_sLabelScheduleHelpText;
	}
	
	public void setSwScanRepeatSelectionSelection(String[] selected) throws IllegalUserDataException
	{
		this.m_sSwScanRepeatSelectionSelection = selected;
	}

	/**
	 * 
	 * @return <code>String[]</code>, representing current selection of
	 *          repeat options for one time Software Scan.
	 */
	public String[] getSwScanRepeatSelectionSelection()
	{
		return m_sSwScanRepeatSelectionSelection;
	}
	
	public void setHwScanRepeatSelectionSelection(String[] selected) throws IllegalUserDataException
	{
		this.m_sHwScanRepeatSelectionSelection = selected;
	}

	/**
	 * 
	 * @return <code>String[]</code>, representing current selection of
	 *          repeat options for one time Hardware Scan.
	 */
	public String[] getHwScanRepeatSelectionSelection()
	{
		return m_sHwScanRepeatSelectionSelection;
	}

	public void load()
	{
		trace.entry("load");
		messageQueue.clear();
		// utm may still be unset on the first load. Earlier messages are cleared so that a reload
		// shows only the messages it raises itself.
		if (utm != null)
		{
			utm.removeAllTaskInformation();
		}
		loadInitialData();
		trace.exit("load");
	}

	/**
	 * Initialize panels content to display current settings.
	 */
	private void loadInitialData()
	{
		try
		{
			// If this lookup fails, isHSId keeps its previous value (false on the first load) and
			// no hardware scan lists are built.
			isHSId = ReleaseVersion.isHSId();
		}
		catch (ServiceException e)
		{
			addMessage(InlineMessageHelper.createTaskInformation(e
					.getMessageCode(), e.getMessageParameters(), locale));
		}
		// Use standard bold for the next scan label
		m_sLabelNextScan = TextUtilities.bold(bundle.getString("Label.NextScan.TEXT")); //$NON-NLS-1$
		
		// initialize the scan frequency units list
		trace.jtrace("loadInitialData", "initializing scan frequency units...");
		// The values "1", "2" and "3" are the frequency unit codes that getSelectedCalendarUnit
		// maps to days, weeks and months.
		m_vdCalendarUnits = new ValueDescriptor[3];
		m_vdCalendarUnits[0] = new ValueDescriptor(Integer.toString(1), bundle
				.getString("Calendar.Unit.Days.TEXT")); //$NON-NLS-1$
		m_vdCalendarUnits[1] = new ValueDescriptor(Integer.toString(2), bundle
				.getString("Calendar.Unit.Weeks.TEXT")); //$NON-NLS-1$
		m_vdCalendarUnits[2] = new ValueDescriptor(Integer.toString(3), bundle
				.getString("Calendar.Unit.Months.TEXT")); //$NON-NLS-1$
		trace.jdebug("loadInitialData", "scan values",
				(Object[]) m_vdCalendarUnits);

		// initialize the scan group types list
		trace.jtrace("loadInitialData", "initializing scan group types...");
		m_vdScanGroupType = new ValueDescriptor[2];
		// The value of each entry is the bundle key, not the shown text; getScanGroupTypeId
		// compares the selected value against "Division.Type.Standalone.TEXT".
		m_vdScanGroupType[0] = new ValueDescriptor("Division.Type.Standard.TEXT", bundle
				.getString("Division.Type.Standard.TEXT")); //$NON-NLS-1$
		m_vdScanGroupType[1] = new ValueDescriptor("Division.Type.Standalone.TEXT", bundle
				.getString("Division.Type.Standalone.TEXT")); //$NON-NLS-1$
		trace.jdebug("loadInitialData", "scan values",
				(Object[]) m_vdScanGroupType);
		
		if (isHSId)
		{
			// Values are prefixed so they differ from the software scan list, e.g.
			// "GroupHardwareScan2" for weeks. Without hardware scanning this list stays null.
			m_vdHardwareScanCalendarUnits = new ValueDescriptor[3];
			m_vdHardwareScanCalendarUnits[0] = new ValueDescriptor("GroupHardwareScan"
					+ Integer.toString(1), bundle
					.getString("Calendar.Unit.Days.TEXT")); //$NON-NLS-1$
			m_vdHardwareScanCalendarUnits[1] = new ValueDescriptor("GroupHardwareScan"
					+ Integer.toString(2), bundle
					.getString("Calendar.Unit.Weeks.TEXT")); //$NON-NLS-1$
			m_vdHardwareScanCalendarUnits[2] = new ValueDescriptor("GroupHardwareScan"
					+ Integer.toString(3), bundle
					.getString("Calendar.Unit.Months.TEXT")); //$NON-NLS-1$
			trace.jdebug("loadInitialData", "scan values",
					(Object[]) m_vdHardwareScanCalendarUnits);
		}
	
		// initialize the scan parameters
		if (scanBean == null)
		{
			// Add mode: no existing group. The defaults are a weekly repeating scan, first run
			// tomorrow at the current time.
			m_sScanGroupName = "";
			m_sScanGroupType = bundle.getString("Division.Type.Standard.TEXT"); //$NON-NLS-1$
			m_sBreadcrumbTitle = bundle.getString("PanelMain.BreadCrumb.AddScanGroup"); //$NON-NLS-1$
			m_sScanGroupHelpText = bundle.getString("PanelMain.ScanGroupHelpText.AddScanGroup"); //$NON-NLS-1$
			// Stores the localized label, not the code; frequency 1.0 with weeks means once a
			// week.
			m_sCalendarUnits = getSelectedCalendarUnit(2 /*week*/);
			m_dFrequency = 1.0;
			m_sSwScanRepeatSelectionSelection = new String[] {"RadioButtonSwScanRepeat"};

			trace.jtrace("loadInitialData", "scan frequency value set to "
					+ this.m_dFrequency);

			// initialize next scan date
			trace.jtrace("loadInitialData", "initializing next scan date...");
			m_cNextScanDate = Calendar.getInstance(locale);
			// One day ahead of now, keeping the current time of day.
			m_cNextScanDate.add(Calendar.DATE, 1);
			
			m_cNextScanTime = Calendar.getInstance(locale);
			
			// if hardware scanning is available, update hardware scan schedule
			if (isHSId)
			{	
				setDefaultHardwareScanSchedule();
				setEnabledHardwareScan(true);
			}
		}
		else
		{
			DivisionScanBean newScanBean = null;
			try
			{
				// If the service call fails, scanBean keeps the bean passed in, and the fields
				// below are filled from it.
				newScanBean = ServiceFactory.getDivisionService()
						.getDivisionScanStatus(scanBean.getDivisionId());
				scanBean = newScanBean;
			}
			catch (ServiceException e)
			{
				trace.jerror("load", e);
				addMessage(InlineMessageHelper
								.createTaskInformation(
										e.getMessageCode(),
										e
												.getMessageParameters(),
										locale));
			}
			m_sBreadcrumbTitle = bundle.getString("PanelMain.BreadCrumb.EditScanGroup"); //$NON-NLS-1$
			m_sScanGroupHelpText = bundle.getString("PanelMain.ScanGroupHelpText.EditScanGroup"); //$NON-NLS-1$
			m_sScanGroupName = scanBean.getDivisionName();
			int type = scanBean.getType();
			// In edit mode utm must be set before load(): this call and the two below dereference
			// it without a null check.
			updateForScanGroupType(type);
			if (type == 1){
				m_sScanGroupType = bundle.getString("Division.Type.Standalone.TEXT");
			}
			// An existing group's type cannot be changed here, only shown.
			utm.setEnabled("DivisionType", false);
			utm.refreshElement("DivisionType");
			int swUnits = scanBean.getSoftwareScanFrequencyUnit();
			// Unit 0 marks a run-once scan. The repeat fields still get weekly/1.0, so switching
			// to repeat starts from a valid value.
			if(swUnits == 0)
			{
				m_sCalendarUnits = getSelectedCalendarUnit(2 /*week*/);
				m_dFrequency = 1.0;
				m_sSwScanRepeatSelectionSelection = new String[] {"RadioButtonSwScanRunOnce"};
			}
			else
			{
				m_sCalendarUnits = getSelectedCalendarUnit(swUnits);
				m_dFrequency = scanBean.getSoftwareScanFrequency();
				trace.jtrace("loadInitialData", "scan frequency value set to "
						+ this.m_dFrequency);
				m_sSwScanRepeatSelectionSelection = new String[] {"RadioButtonSwScanRepeat"};
			}
			
			// initialize next scan date
			trace.jtrace("loadInitialData", "initializing next scan date...");
			m_cNextScanDate = Calendar.getInstance(locale);
			m_cNextScanTime = Calendar.getInstance(locale);
			// Date and time come from the same stored instant; a null instant clears both
			// calendars.
			initializeScanDate(m_cNextScanDate, m_cNextScanTime,
						scanBean.getNextOrLastSwScan());
			
			// if hardware scanning is available, update hardware scan schedule
			if (isHSId)
			{		
				if (scanBean.isHWScanEnabled())
				{
					setEnabledHardwareScan(true);
					int hwScanFreqUnit = scanBean.getHwScanFrequencyUnit();
					if(hwScanFreqUnit == 0)
					{
						// Must run before the next line: the defaults select the repeat radio
						// button, which run-once then replaces. The stored date set below also
						// overwrites the default date.
						setDefaultHardwareScanSchedule();
						m_sHwScanRepeatSelectionSelection = new String[] {"RadioButtonHwScanRunOnce"};
					}
					else
					{
						m_sHardwareScanCalendarUnits = getSelectedHardwareScanCalendarUnit(scanBean
								.getHwScanFrequencyUnit());
						m_dHardwareScanFrequency = scanBean.getHwScanFrequency();
						trace.jtrace("loadInitialData",	"hardware scan frequency value set to " + this.m_dHardwareScanFrequency);
						m_sHwScanRepeatSelectionSelection = new String[] {"RadioButtonHwScanRepeat"};
					}
	
					// initialize next hardware scan date
					trace.jtrace("loadInitialData", "initializing next hardware scan date...");
					m_cNextHardwareScanDate = Calendar.getInstance(locale);
					m_cNextHardwareScanTime = Calendar.getInstance(locale);
					initializeScanDate(m_cNextHardwareScanDate, m_cNextHardwareScanTime,
							scanBean.getNextOrLastHwScan());
				}
				else
				{
					setEnabledHardwareScan(false);
					// A disabled hardware scan still gets default values, so the greyed-out fields
					// are not empty.
					setDefaultHardwareScanSchedule();
				}
			}
		
		}

		// Stays -1 if the service call fails, and -1 is then what the help text shows.
		int downloadPeriod = -1;
		try
		{
			isHSId = ReleaseVersion.isHSId();
			// Standalone groups (type 1) and new groups use the default download period instead of
			// the group's own.
			if (scanBean != null && scanBean.getType() != 1)
			{
				downloadPeriod = ServiceFactory.getAgentService().getDownloadParametersPeriod(scanBean.getDivisionId());
			}
			else
			{
				downloadPeriod = ServiceFactory.getAgentService().getDefaultDownloadParametersPeriod(1L);
			}
		}
		catch (ServiceException e)
		{
			addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale));
		}
		String msg = bundle.getString("PanelMain.HelpText1.VALUE"); //$NON-NLS-1$
		// In MessageFormat a single apostrophe starts quoted text and would hide the placeholder.
		// This doubles lone apostrophes, e.g. "don't {0}" becomes "don''t {0}".
		String safeString = MessageFormat.autoQuoteApostrophe(msg);
		MessageFormat msgFormat = new MessageFormat(safeString, locale);
		Object[] params = { downloadPeriod };
		m_sLabelScheduleHelpText = msgFormat.format(params);
	}
	
	
	/**
	 * Both calendars receive the same instant; the panel reads the date from one and the time from
	 * the other. clear() leaves every field unset, so the calendar reads as the epoch.
	 */
	private void initializeScanDate(Calendar nextScanDate,
			Calendar nextScanTime, LocalDate date)
	{

		if (date == null)
		{
			nextScanDate.clear();
			nextScanTime.clear();
		}
		else
		{
			// set the date
			nextScanDate.setTime(date.getDateAsLocal());
			// set the time
			nextScanTime.setTime(date.getDateAsLocal());
		}
	}
	
	/**
	 * Set hardware scan defaults.
	 */
	private void setDefaultHardwareScanSchedule(){
		m_sHardwareScanCalendarUnits = getSelectedHardwareScanCalendarUnit(3 /*months*/);
		m_dHardwareScanFrequency = 1.0;
		m_cNextHardwareScanDate = Calendar.getInstance(locale);
		m_cNextHardwareScanDate.add(Calendar.DATE, 1);
		m_cNextHardwareScanTime = Calendar.getInstance(locale);
		m_sHwScanRepeatSelectionSelection = new String[] {"RadioButtonHwScanRepeat"};
	}

	/**
	 * Get the label for the calendar unit.
	 * 
	 * @param scanFrequencyUnit  scan's frequency unit.
	 * @return <code>String</code>, representing calendar unit label
	 *          displayed in the list of choices.
	 */
	private String getSelectedCalendarUnit(int scanFrequencyUnit)
	{
		// Unknown codes log an error and return this empty string, so the unit list then has no
		// matching selection.
		String name = "";
		switch (scanFrequencyUnit)
		{
			case 1:
				{
					name = bundle.getString("Calendar.Unit.Days.TEXT"); //$NON-NLS-1$
					trace.jtrace("getSelectedCalendarUnit",
							"set software scan calendar unit to days");
					break;
				}
			case 2:
				{
					name = bundle.getString("Calendar.Unit.Weeks.TEXT"); //$NON-NLS-1$
					trace.jtrace("getSelectedCalendarUnit",
							"set software scan calendar unit to weeks");
					break;
				}
			case 3:
				{
					name = bundle.getString("Calendar.Unit.Months.TEXT"); //$NON-NLS-1$
					trace.jtrace("getSelectedCalendarUnit",
							"set software scan calendar unit to months");
					break;
				}
			default:
				{
					trace
							.jerror(
									"getSelectedCalendarUnit",
									new NullPointerException(
											"Could not find scan frequnency unit: value="
													+ scanFrequencyUnit));
				}
		}
		return name;
	}
	
	/**
	 * Get the label for the calendar unit.
	 * 
	 * @param scanFrequencyUnit  scan's frequency unit.
	 * @return <code>String</code>, representing calendar unit label
	 *          displayed in the list of choices.
	 */
	private String getSelectedHardwareScanCalendarUnit(int scanFrequencyUnit)
	{
		String name = "";
		switch (scanFrequencyUnit)
		{
			case 1:
				{
					name = bundle.getString("Calendar.Unit.Days.TEXT"); //$NON-NLS-1$
					trace.jtrace("getSelectedCalendarUnit",
							"set hardware scan calendar unit to days");
					break;
				}
			case 2:
				{
					name = bundle.getString("Calendar.Unit.Weeks.TEXT"); //$NON-NLS-1$
					trace.jtrace("getSelectedCalendarUnit",
							"set hardware scan calendar unit to weeks");
					break;
				}
			case 3:
				{
					name = bundle.getString("Calendar.Unit.Months.TEXT"); //$NON-NLS-1$
					trace.jtrace("getSelectedCalendarUnit",
							"set hardware scan calendar unit to months");
					break;
				}
			default:
				{
					trace
							.jerror(
									"getSelectedCalendarUnit",
									new NullPointerException(
											"Could not find hardware scan frequnency unit: value="
													+ scanFrequencyUnit));
				}
		}
		return name;
	}

	public void save()
	{
		// no implementation necessary
	}
	
	/**
	 * Is the hardware scan enabled.
	 * 
	 * @return Is the hardware scan enabled.
	 */
	public boolean isEnabledHardwareScan()
	{
		if(m_sEnableHardwareScanSelection != null && m_sEnableHardwareScanSelection.length >= 1)
		{	
			return true;
		}
		else
		{	
			return false;
		}
	}
	
	/**
	 * Set the enablement of the hardware scan panel sections.
	 * 
	 * @param enabled Should the hardware scan sections be enabled
	 */
	private void setEnabledHardwareScan(boolean enabled){
		if(enabled)
		{
			// A selection holding the checkbox name means checked; the empty array below means
			// unchecked.
			m_sEnableHardwareScanSelection = new String[] {"CheckboxEnableHardwareScan"};
			// Use standard bold for the next hardware scan label
			m_sLabelNextHardwareScan = TextUtilities.bold(bundle.getString("Label.NextScan.TEXT")); //$NON-NLS-1$
		}
		else
		{
			m_sEnableHardwareScanSelection = new String[] {};
			// Use boldandgreyout
			m_sLabelNextHardwareScan = TextUtilities.boldAndGreyout(bundle.getString("Label.NextScan.TEXT")); //$NON-NLS-1$
		}
		// On the first load utm may be unset; then only the fields change, and the panel picks
		// them up when it reads the bean.
		if (utm != null)
		{
			utm.setEnabled("GroupHardwareScanSchedule", enabled);	
		}
		
	}
	
	/**
	 * Whether hardware scanning is available, as read from
	 * <code>ReleaseVersion.isHSId()</code>.
	 * 
	 * @return the hardware scan availability flag
	 */
	public boolean isHSId()
	{
		return isHSId;
	}
	
	/**
	 * Set the UserTaskManager this panel should use.
	 * 
	 * @param utmNew The UserTaskManager
	 */
	public void setUtm(UserTaskManager utmNew)
	{
		utm = utmNew;
	}

	/**
	 * Add a message to the queue.
	 * 
	 * @param ti The message.
	 */
	private void addMessage(TaskInformation ti)
	{
		// With a task manager the message is shown at once and duplicates are removed there.
		// Otherwise it waits in messageQueue, skipping messages equal to one already queued.
		if (utm != null)
		{
			utm.addTaskInformation(ti);
			InlineMessageHelper.removeDuplicateMessages(utm);
		}
		else
		{
			if (!messageQueue.contains(ti))
				messageQueue.add(ti);
		}
	}
	
	/**
	 * Show or hide the hardware scan sections for the given scan group type.
	 * 
	 */
	
	public void updateForScanGroupType(int type){
		boolean enable = false;
		utm.storeElement("DivisionType");
		if (type == 0){
			enable = true;
		}
		utm.setShown("GroupHardwareScanSchedule", enable);
		utm.setShown("GroupHelpText", enable);
		utm.refreshElement("GroupHardwareScanSchedule");
		utm.refreshElement("GroupHelpText");
	}
	
	/**
	 * Get the selected scan group type.
	 * 
	 */

	public int getScanGroupTypeId()
	{
		int type = 0;
		// Needs at least one selected element, else indexing [0] throws. Any value other than the
		// standalone key counts as type 0.
		String typeText = utm.getSelectedElementNames("DivisionType")[0];
		if (typeText.equals("Division.Type.Standalone.TEXT")){
			type = 1;
		}
		return type;
	}
}
