package com.ibm.license.mgmt.ui.vmmanager;

import com.ibm.icu.text.MessageFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.VMManagerBean;
import com.ibm.license.mgmt.ui.util.HtmlHelpLinkUtil;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.TextUtilities;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This class sets and handles the data for the page of the browser UI. The
 * values are set in this class get operation executed by the UI Framework
 * (see VMManagerEditElement) .
 */
public class VMManagerEditPanelBean implements DataBean, VMManagerEditElement {
	
	static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

	/** The masked password which is sent to the browser */
	private static final String MASKED_PASSWORD = "*****"; //$NON-NLS-1$
	
	private static TraceHandler.TraceFeeder trace =
		new TraceHandler.TraceFeeder(VMManagerEditPanelBean.class);


	/*
	 * Javabeans components and resources (labels, texts and tips)
	 */
	
	private String m_sLabelTitle;

	private String m_sInputUserName;

	/**
	 * Holds only a password typed during this session. load and clearFields reset it to empty, so
	 * a non-empty value means the user entered a new password.
	 */
	private String m_sInputPassword;

	/**
	 * Holds the password that getPassword hands to the service. It is the stored one after loading
	 * an existing manager, or the last one typed. It is never replaced by the masked text.
	 */
	private String password;

	private String m_sInputHostName;
	
	/**
	 * This field holds the vm manager bean which should be edited or is about
	 * to edit. <code>null</code> if a new virtual machine manager should be
	 * created.
	 */
	VMManagerBean vmManagerBean;

	/**
	 * The value bean of the VM manager panel. The value is needed to calculate
	 * string representations of manager types and so on.
	 */
	VMManagerPanelBean vmManagerPanelBean;

	/**
	 * The resource bundle with labels.
	 */
	ResourceBundle bundleLabels;

	/* The value for the URL example field */
	private String m_sUrlExample;

	/** The locale of the current user */
	private Locale locale;

	/**
	 * The utm instance which is used to refresh GUI elements if needed.
	 */
	private UserTaskManager utm;

	/**
	 * List of messages which should be shown to the user.
	 * It can be the result of error while loading.
	 */
	private List<TaskInformation> messageQueue;
	
	/*
	 * Links, select lists
	 */	 
	private String m_sType;

	private ValueDescriptor[] m_vdType;

	private String m_sProtocol;

	private ValueDescriptor[] m_vdProtocol;
	
	private String m_sLabelMoreInformation;

	/**
	 * This field holds a String array of *one element*,
	 * the name of the checkbox (shared credential), or an empty array if the
	 * checkbox should not be selected.
	 */
	private String[] m_sSharedCredentialSelection;
	
	
	/**
	 * This field holds boolean value describing if java is running on
	 * Windows platform
	 */
	private boolean isWindows = false;
	

	/**
	 * Constructor for new or changing the VM manager.
	 * @param locale the locale of the current user for correct language
	 * @param vmManagerBean VMManager bean (<code>null</code> if a new
	 *        bean should be created)
	 * @param vmManagerPanelBean the VMManager panel bean (needed for getting
	 *        string representations of manager type and protocol)
	 */
	public VMManagerEditPanelBean(
		Locale locale,
		VMManagerBean vmManagerBean,
		VMManagerPanelBean vmManagerPanelBean)
	{
		this.locale = locale;
		this.vmManagerBean = vmManagerBean;
		this.vmManagerPanelBean = vmManagerPanelBean;
		this.messageQueue = new ArrayList<TaskInformation>();
		bundleLabels =
			ResourceBundle.getBundle(
				"com.ibm.license.mgmt.ui.vmmanager.VMManagerEdit",
				locale);
		String osProp = System.getProperty("os.name");
		if((osProp != null) && (osProp.toLowerCase(Locale.US)).indexOf("win") >= 0) {
			isWindows = true;
		}
	}

	/**
	 * <code>setLabelTitle(String s)</code> and
	 * <code>getLabelTitle()</code>
	 * 
	 * Intended use:
	 * Sets and gets the title of the virtual machine manager edit page.
	 */
	public void setLabelTitle(String s) throws IllegalUserDataException {
		m_sLabelTitle = s;
	}
	
	/**
	 * Gets the title of the virtual machine manager edit page.
	 */
	public String getLabelTitle() {
		return m_sLabelTitle;
	}
	
	public Capabilities getCapabilities() {
		return null;
	}
	
	public void verifyChanges() throws IllegalUserDataException {
	}

	/*
	 * <code>setInputUserName(String s)</code> and <code>getInputUserName()</code>
	 * 
	 * Intended use:
	 * Defines the input field for the user name.
	 */
	public String[] getInputUserNameSuggestionList(String prefex) {
		return null;
	}

	public void setInputUserName(String s) throws IllegalUserDataException {
		m_sInputUserName = setElement(s, "InputUserName");
	}

	/**
	 * Validates if the given String is not empty.
	 * @param s value to be validated
	 * @return true if the given field contains a
	 * value, false if is it empty
	 */
	private boolean validField(String s) {
		// A null value is not accepted here. Only the empty string fails; a value of spaces such
		// as "  " has length 2 and passes.
		if (s.length() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Sets the value of a field to the bean when user fills the
	 * fields in panel. For empty values throws the UserDataException.
	 * @param value field supplied by user
	 * @param fieldName the identification of UI component
	 * @return the value of a field
	 * @throws IllegalUserDataException
	 */
	private String setElement(String value, String fieldName)
		throws IllegalUserDataException
	{
		if(validField(value)) {
			return value;
		} else {
			trace.jerror(
				"setElement()",
			 	new Throwable("A required field is empty. The field:" + fieldName));
			// setUtm must have been called before any required field receives an empty value.
			utm.setValid(fieldName, false);
			IllegalUserDataException e = new IllegalUserDataException(
				bundleLabels.getString("PanelMain.FieldRequired.TEXT"));
			e.setFailingElement(fieldName);
			throw e;
		}
	}
	
	public String getInputUserName() {
		return m_sInputUserName;
	}

	/*
	 * <code>setInputPassword(String s)</code> and <code>getInputPassword()</code>
	 * 
	 * Intended use:
	 * Defines the input field for the password.
	 */
	public String[] getInputPasswordSuggestionList(String prefex) {
		return null;
	}

	public void setInputPassword(String s) throws IllegalUserDataException {
		/*
		 * if the field contains
		 * - the empty string "", it is rejected as a required field
		 * - masked string, we should not change the existing password
		 * - a valid text, we should change the existing password
		 */
		if (!MASKED_PASSWORD.equals(s)) {
			// The masked text comes back unchanged when the user did not touch the field, so the
			// stored password is kept. Any other value must be non-empty; setElement rejects an
			// empty one, and neither field changes.
			this.password = setElement(s, "InputPassword");
			m_sInputPassword = this.password;
		}
	}

	/* If the password is saved, output the masked text
	 * Otherwise contents of m_sInputPassword will exactly match the user input
	 * as the field is used to transfer the new password 
	 */
	public String getInputPassword() {
		// a new password was entered
		if (!m_sInputPassword.isEmpty()) {
			// The order matters. Typed text is echoed back as is, and only otherwise is a stored
			// password replaced by the mask, so the stored value never reaches the browser. Both
			// fields must be non-null, which load or clearFields ensures.
			return m_sInputPassword;
		// the password is already saved and not changed now
		} else if (!this.password.isEmpty()) {
			return MASKED_PASSWORD;
		// a new entry is created and password is empty
		} else {
			return ""; //$NON-NLS-1$
		}
	}
	
	/**
	 * This method should be used by the service in order to get password which
	 * is perfectly valid.
	 * @return the real password saved at this time for the bean
	 */
	public String getPassword() {
		return this.password;
	}

	/*
	 * <code>setInputHostName(String s)</code>
	 * and <code>getInputHostName()</code>
	 * 
	 * Intended use:
	 * Defines the input field for the host name.
	 */
	public String[] getInputHostNameSuggestionList(String prefex) {
		return null;
	}

	public void setInputHostName(String s) throws IllegalUserDataException {
		m_sInputHostName = setElement(s, "InputHostName");
	}

	public String getInputHostName() {
		return m_sInputHostName;
	}

	/*
	 * <code>setUrlExample(String s)</code>
	 * and <code>getUrlExample()</code>
	 * 
	 * Intended use:
	 * Set the value of an example for the URL field
	 */
	public void setUrlExample(String s) throws IllegalUserDataException {
		m_sUrlExample = s;
	}

	public String getUrlExample() {
		return m_sUrlExample;
	}

	/*
	 * <code>getTypeList()</code>
	 * 
	 * Intended use:
	 * Get the value descriptors of available types of
	 * virtual manager
	 */
	public ValueDescriptor[] getTypeList() {
		return m_vdType;
	}
	
	/*
	 * <code>getProtocolList()</code>
	 * 
	 * Intended use:
	 * Get the value descriptors of available protocols for
	 * the Hyper-V manager
	 */
	public ValueDescriptor[] getProtocolList() {
		return m_vdProtocol;
	}
	
	public void setType(String s) throws IllegalUserDataException {
		m_sType = s;
	}

	public String getType() {
		return m_sType;
	}

	/*
	 * <code>setProtocol(String s)</code> and <code>getProtocol()</code>
	 * 
	 * Set and get the selected protocol of the virtual manager.
	 */
	public void setProtocol(String s) throws IllegalUserDataException {
		m_sProtocol = s;
	}

	public String getProtocol() {
		return m_sProtocol;
	}

	/**
	 * <code>setLabelMoreInformation(String s) and getLabelMoreInformation()</code>
	 * 
	 * Intended use:
	 * Set and get the title and href of more information
	 */
	public void setLabelMoreInformation(String s)
		throws IllegalUserDataException
	{
		m_sLabelMoreInformation = s;
	}

	public String getLabelMoreInformation() {
		return m_sLabelMoreInformation;
	}

	public void setSharedCredentialSelection(String[] selected)
		throws IllegalUserDataException
	{
		m_sSharedCredentialSelection = selected;
	}

	/**
	 * This method is used by UI framework to show the Checkbox.
	 * For the checkbox, you can have an array of elements. This array will contain 
	 * the selected elements from the checkboxes list. In this specific case only one
	 * checkbox can be shown/selected.
	 */
	public String[] getSharedCredentialSelection() {
		return m_sSharedCredentialSelection;
	}

	/**
	 * Loads the labels of the page and adds the queued messages
	 * to the user task manager.
	 */
	@Override
	public void load() {
		trace.entry("load");
		// Labels are loaded first because a failed reload in loadLabels queues its message, and
		// that message must be in the queue before the queue is copied to the user task manager.
		loadLabels();
		InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
		// Runs after the queued messages are added, so that they are included.
		InlineMessageHelper.removeDuplicateMessages(utm);
		trace.exit("load");
	}

	/**
	 * Load the content of labels and texts of the page.
	 */
	private void loadLabels() {
		trace.entry("loadLabels");
		
		// Every input is reset so a new manager starts blank. For an existing manager, these
		// values are overwritten below from the reloaded bean.
		m_sLabelTitle = ""; //$NON-NLS-1$
		m_sInputHostName = ""; //$NON-NLS-1$
		m_sInputUserName = ""; //$NON-NLS-1$
		m_sInputPassword = ""; //$NON-NLS-1$
		password = ""; //$NON-NLS-1$

		// Index 0 is the SelectType placeholder, so a new manager starts with no real type chosen,
		// which getTypeId reports as -1.
		m_vdType = getValueDescriptorsTable();
		/* To preselect the first VM manager type,
		 * select the first entry in the types list.
		 */
		m_sType = m_vdType[0].getTitle();
		
		m_vdProtocol = getHyperVProtocolsTable();
		if(isWindows) {
			// if running on Windows "Powershell" should be selected
			m_sProtocol = m_vdProtocol[1].getTitle();
		} else {
			// otherwise "NTLM" should be selected
			m_sProtocol = m_vdProtocol[0].getTitle();
		}

		// An empty array leaves the shared credential checkbox unchecked; only Hyper-V managers
		// set it below.
		m_sSharedCredentialSelection = new String[0]; // no elements
		
		// This needs utm, so setUtm must come before load.
		m_sLabelMoreInformation = TextUtilities.linkWithHtmlTags(
			HtmlHelpLinkUtil.renderHtmlHelpUrl(utm, "com.ibm.license.mgmt.admin.doc/c_vm_managers.html"),                      
			bundleLabels.getString(
				"PanelMain.MoreInformation")); 

		/*
		 * check if an object for a page should be posted is given
		 */
		if (vmManagerBean == null) {
			// adding a new VM manager
			m_sLabelTitle =
				bundleLabels.getString(
					"PanelMain.BreadCrumb.AddVMManager");
			// autoQuoteApostrophe keeps a single apostrophe in the translated text literal.
			// Without it, MessageFormat would treat the apostrophe as a quote and drop the
			// placeholder that follows.
			m_sUrlExample = TextUtilities.greyOut(
				new MessageFormat(MessageFormat.autoQuoteApostrophe(
					bundleLabels.getString(
						"PanelMain.UrlExample.TEXT")),
						locale).format(new Object[] {
							"https://hostname.com/sdk"
						}));
		} else {
			// changing a VM manager
			m_sLabelTitle =
				bundleLabels.getString(
					"PanelMain.BreadCrumb.ChangeVMManager");
			
			// update the vm manager bean
			VMManagerBean newBean = null;
			try {
				// The bean is fetched again by its ID so the page shows the stored state. If the
				// service fails, the error is queued for display and the bean passed to the
				// constructor is kept.
				newBean = ServiceFactory.getVMManagerService()
					.getVMManager(vmManagerBean.getVmManagerId());
				vmManagerBean = newBean;
			} catch (ServiceException e) {
				trace.jerror("loadLabels", e);
				messageQueue.add(
					InlineMessageHelper.createTaskInformation(
						e.getMessageCode(),
						e.getMessageParameters(),
						locale));
				// in this case old bean is used
			}
			
			m_sInputHostName = vmManagerBean.getHostName();
			m_sInputUserName = vmManagerBean.getUserName();
			password = vmManagerBean.getPassword();
			m_sType = vmManagerPanelBean.getVmManagerType(vmManagerBean
				.getType());
			// type 1 is the Hyper-V manager
			if (vmManagerBean.getType() == 1) {				
				// Check if the credentials of VM manager
				// is shared with other virtual machines running on the same host
				utm.setEnabled("CheckboxSharedCredentail", true);
				// if java running on Windows
				// show controls for choosing protocol
				utm.setShown("HyperVProtocol", isWindows);
				// The array holds the checkbox element name, spelled exactly as in the utm calls,
				// or nothing.
				m_sSharedCredentialSelection = vmManagerBean.isShareCredentials()
						? new String[] { "CheckboxSharedCredentail" }
						: new String[0];
				// Both elements are refreshed so the enable and show changes above reach the page.
				utm.refreshElement("CheckboxSharedCredentail");
				utm.refreshElement("HyperVProtocol");
				// Get proper entry in protocol select list
				Short hyperVProtocol = vmManagerBean.getProtocol();
				m_sProtocol = vmManagerPanelBean.getHyperVProtocol(hyperVProtocol);
			}
			// Types outside 0 to 3 leave the example text unchanged.
			setUrlExampleLabel(vmManagerBean.getType());

		}
		trace.exit("loadLabels");
	}

	/**
	 * Sets the URL example shown for the given VM manager type.
	 * @param type the VM manager type identifier
	 */
	public void setUrlExampleLabel(int type) {
		// Type IDs are those returned by getTypeId: 0 TypeVMwareVCenter, 1 TypeHyperV, 2
		// TypeVMwareESX, 3 TypeKVMRHEVM.
		switch (type) {
			case 0:
				m_sUrlExample = TextUtilities.greyOut(new MessageFormat(
					MessageFormat.autoQuoteApostrophe(bundleLabels.getString(
						"PanelMain.UrlExample.TEXT")), locale)
					.format(new Object[] {
						"https://hostname.com/resources/topology"})); //$NON-NLS-1$
				break;
			case 1:
				m_sUrlExample = TextUtilities.greyOut(new MessageFormat(
					MessageFormat.autoQuoteApostrophe(bundleLabels.getString(
						"PanelMain.UrlExample.TEXT")), locale)
					.format(new Object[] { "https://hostname.com/wsman" })); //$NON-NLS-1$
				break;
			case 2:
				m_sUrlExample = TextUtilities.greyOut(new MessageFormat(
					MessageFormat.autoQuoteApostrophe(bundleLabels.getString(
						"PanelMain.UrlExample.TEXT")), locale)
					.format(new Object[] { "https://hostname.com/sdk" })); //$NON-NLS-1$
				break;
			case 3:
				m_sUrlExample = TextUtilities.greyOut(new MessageFormat(
					MessageFormat.autoQuoteApostrophe(bundleLabels.getString(
						"PanelMain.UrlExample.TEXT")), locale)
					.format(new Object[] { "https://hostname.com:8443/api" })); //$NON-NLS-1$
				break;
	 		default:
	 			break;	
		 }
	}

	/**
	 * This method returns a table of value descriptors for VM managers.
	 * @return
	 */
	private ValueDescriptor[] getValueDescriptorsTable()
	{
		// VM Managers
		ValueDescriptor[] vdManagerType = new ValueDescriptor[5];
		ResourceBundle bundle =
			ResourceBundle.getBundle(
				VMManagerElement.BUNDLE_NAME,
				locale);
		
		// Table order fixes both the preselected entry at position 0 and the IDs in getTypeId,
		// which are the position minus one. For example, TypeHyperV at position 2 is ID 1.
		vdManagerType[0] = new ValueDescriptor("SelectType",
				bundle.getString(VMManagerElement.TYPE_SELECT));
		
		vdManagerType[1] = new ValueDescriptor("TypeVMwareVCenter",
				bundle.getString(VMManagerElement.TYPE_WCA));
		 
		vdManagerType[2] = new ValueDescriptor("TypeHyperV",
				bundle.getString(VMManagerElement.TYPE_HYPER_V));
		 
		vdManagerType[3] = new ValueDescriptor("TypeVMwareESX",
				bundle.getString(VMManagerElement.TYPE_V_SPHERE));

		vdManagerType[4] = new ValueDescriptor("TypeKVMRHEVM",
				bundle.getString(VMManagerElement.TYPE_KVM_RHEV_M));

		return vdManagerType;
	}
	
	/**
	 * This method returns a table of value descriptors for Hyper-V protocols.
	 * @return
	 */
	private ValueDescriptor[] getHyperVProtocolsTable()
	{
		// Protocols used for communication with Hyper-V Manager
		ValueDescriptor[] vdManagerProtocol = new ValueDescriptor[2];
		ResourceBundle bundle =
			ResourceBundle.getBundle(
				VMManagerElement.BUNDLE_NAME,
				locale);
		
		// Positions match getHyperVProtocolId, with NTLM as 0 and Powershell as 1. loadLabels and
		// clearFields pick entries by these positions.
		vdManagerProtocol[0] = new ValueDescriptor("NTLM",
				bundle.getString(VMManagerElement.PROTOCOL_NTLM));
		vdManagerProtocol[1] = new ValueDescriptor("Powershell",
				bundle.getString(VMManagerElement.PROTOCOL_POWERSHELL));

		return vdManagerProtocol;
	}

	/**
	 * Get selected vm type identifier.
	 * or <code>-1</code> in case of no selection.
	 * @return vm manager type identifier.
	 */
	public int getTypeId() {
		// The selection is read from utm, not from m_sType. At least one element must be selected,
		// and only the first is used.
		String selectedType =
			utm.getSelectedElementNames("VMManagerType")[0];
		if(selectedType.equals("TypeVMwareVCenter")) {
			return 0;
		} else if(selectedType.equals("TypeHyperV")) {
			return 1;
		} else if(selectedType.equals("TypeVMwareESX")) {
			return 2;
		} else if(selectedType.equals("TypeKVMRHEVM")) {
			return 3;
		} else if(selectedType.equals("SelectType")) {
			trace.jlog("getTypeId()",
					"User has not selected any VM Manager type");
			// The placeholder and an unknown name both give -1; only the unknown name is logged as
			// an error.
			return -1;
		}
		
		trace.jerror("getTypeId()",
			new Throwable("unknown type of VM manager: " + selectedType));
		// in case of unknown type of vm manager - short cut
		return -1;
	}

	/**
	 * Get selected Hyper-V protocol identifier.
	 * @return 0 for NTLM, 1 for Powershell, -1 for an unknown protocol
	 */
	public Short getHyperVProtocolId() {
		String selectedProtocol =
				utm.getSelectedElementNames("HyperVProtocol")[0];
		if (selectedProtocol.equals("NTLM")) {
			// Same values as the positions in getHyperVProtocolsTable.
			return (short) 0;
		} else if (selectedProtocol.equals("Powershell")) {
			return (short) 1;
		}

		trace.jerror("getHyperVProtocolId",
			new Throwable("unknown communication protocol: " + selectedProtocol));
		return (short) -1;
	}
 
	public void save() {
		//save is not needed
	}

	/**
	 * Gets the vm manager ID.
	 * @return vm manager ID or -1 if a new vm manager should be created.
	 */
	public long getVMManagerId() {
		// After a successful reload in loadLabels, this is the ID of the fetched bean.
		if (vmManagerBean == null) {
			return -1;
		} else {
			return vmManagerBean.getVmManagerId();
		}
	}

	/**
	 * Sets the utm instance which is used to refresh GUI elements if needed.
	 * @param utmNew an instance of utm class
	 */
	public void setUtm(UserTaskManager utmNew) {
		utm = utmNew;
	}

	/**
	 * Getter for the messageQueue.
	 * @return message queue which should be shown to user
	 * when showing this bean.
	 */
	public List<TaskInformation> getMessageQueue() {
		return messageQueue;
	}

	public void clearFields() { 
		
		m_sInputHostName = ""; //$NON-NLS-1$
		m_sInputUserName = ""; //$NON-NLS-1$
		m_sInputPassword = ""; //$NON-NLS-1$
		password = ""; //$NON-NLS-1$

		// The type and protocol tables are built by loadLabels, so load must have run before this
		// call.
		m_sType = getTypeList()[0].getTitle();
		
		if(isWindows) {
			// if running on Windows "Powershell" should be selected
			m_sProtocol = getProtocolList()[1].getTitle();
		} else {
			// otherwise "NTLM" should be selected and the protocol list disabled
			utm.setEnabled("HyperVProtocol", false);
			m_sProtocol = getProtocolList()[0].getTitle();
		}
		
		m_sSharedCredentialSelection = new String[0];
		
		// "Shared credential" check box is disabled and unchecked
		utm.setEnabled("CheckboxSharedCredentail", false);
		utm.setShown("HyperVProtocol", false);
		
		trace.jtrace("clearFields()", "refreshing all panel elements");
		// The container is refreshed once at the end so all the changes above appear together.
		utm.refreshContainer("GroupInputFields");
	}
}
