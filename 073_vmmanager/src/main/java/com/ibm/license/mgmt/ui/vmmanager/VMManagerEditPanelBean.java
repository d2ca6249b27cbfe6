package com.ibm.license.mgmt.ui.vmmanager;

import com.ibm.icu.text.MessageFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.core.system.SlmSystem;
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
 * This bean implements the bean interface used for the administration task that edits the 
 * configuration of a VM manager, that is the settings gathered from the user for the 
 * configuration of a VM manager. The same bean class is used both for editing an existing
 * VM manager and for adding a new one.
 */
public class VMManagerEditPanelBean implements DataBean, VMManagerEditElement {
	
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

	/** Mask for the password. */
	private static final String MASKED_PASSWORD = "*****";

	private static TraceHandler.TraceFeeder trace =
    			new TraceHandler.TraceFeeder(VMManagerEditPanelBean.class);
	
   	/**
     * 
     * Creates a Vm manager edit panel bean.
     * 
     * @param locale the locale parameter
     * @param vmManagerBean VM manager bean details, null when adding a new VM manager
     * @param vmManagerBeanPanelMain main panel bean
     */
    public VMManagerEditPanelBean(final Locale locale,
            					  final VMManagerBean  vmManagerBean,
            					  final VMManagerPanelBean vmManagerBeanPanelMain) {
        this.locale = locale;
        this.vmManagerBean = vmManagerBean;
        this.vmManagerPanelBean = vmManagerBeanPanelMain;
 
        messageQueue = new ArrayList<TaskInformation>();  
        
        bundleLabels = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.vmmanager.VMManagerEdit",
                                           locale);
        final String osProp = System.getProperty("os.name");
        // The name is lowercased with Locale.US so the match does not depend on the default
        // locale's casing rules. Any os.name containing "win" counts as Windows.
        if (osProp != null && osProp.toLowerCase(Locale.US).indexOf("win") >= 0) {
            isWindows = true;
        }
    }
    
	public void setLabelTitle(final String value)
			throws IllegalUserDataException {
		m_sLabelTitle = value;
	}
	
	public String getLabelTitle() {
		return m_sLabelTitle;
	}

	// ------------------------------------------------------------
    // DataBean logic
    // ------------------------------------------------------------
    

    public Capabilities getCapabilities() {
    	return null;
    }

    public void verifyChanges() throws IllegalUserDataException { 
    }

    public String[] getInputUserNameSuggestionList(final String prefex) {
        return null;
    }
    
    public void setInputUserName(final String s) throws IllegalUserDataException {
            m_sInputUserName = setElement(s, "InputUserName");   
    }  
    
    private boolean validField(final String inputText) {
    	// Only non-empty text counts as valid; text made only of spaces passes.
    	if (inputText.length() > 0) {
			return true;
		} else {
			return false;
		}
    }

    /**
     * Returns the input text if it is not empty, otherwise marks the field as invalid and throws.
     */
    private String setElement(final String inputText, final String currentField)
                    throws IllegalUserDataException {
        if (validField(inputText)) {
			return inputText;
		} else {
			// Before throwing, the field is flagged invalid in the task manager and named as the
			// failing element so the panel can mark it. This needs utm to have been set through
			// setUtm.
			trace.jerror("setElement()", new Throwable(
						"A required field is empty. The field:" + currentField));		
			utm.setValid(currentField, false);
			final IllegalUserDataException e = 
					new IllegalUserDataException(bundleLabels.getString("PanelMain.FieldRequired.TEXT"));
			e.setFailingElement(currentField);
			
			throw e;	
		}
    }
    
    
    /**
     * @return the m_sInputUserName
     */
    public String getInputUserName() {
        return m_sInputUserName;
    }
    
    public String[] getInputPasswordSuggestionList(final String prefex) {
        return null;
    }
    
	/**
	 * A value equal to the mask means the user left the field untouched, so the stored password in
	 * password is kept. Any other value must be non-empty, and it replaces both the stored and the
	 * entered password.
	 */
	public void setInputPassword(final String s) throws IllegalUserDataException {
		// check whether the password was changed
		if (!MASKED_PASSWORD.equals(s)) {
			// if password was changed set it to a new value
			password = setElement(s, "InputPassword");
			m_sInputPassword = password;
		}
	}

	/**
	 * The order matters: a password typed in this panel is returned as is, while a stored one is
	 * shown only as the mask, which setInputPassword then recognises and ignores. loadLabels sets
	 * both fields to "", so it has to run before this is called.
	 */
	public String getInputPassword() {
		// password entered by the user in this panel
		if (!m_sInputPassword.isEmpty()) {
			return m_sInputPassword;
			// password loaded from the data base
		} else if (!password.isEmpty()) {
			// return masked password
			return MASKED_PASSWORD;
			// no password available
		} else {
			return "";
		}
	}
	
	/**
	 * This never returns the mask, since setInputPassword skips it. It holds the stored password
	 * or the one typed last.
	 */
	public String getPassword() {
		return password;
	}

    public String[] getInputHostNameSuggestionList(final String prefex) {
        return null;
    }
    
    public void setInputHostName(final String s) throws IllegalUserDataException {
            m_sInputHostName = setElement(s, "InputHostName");
    }
    
    /**
     * @return the m_sInputHostName
     */
    public String getInputHostName() {
        return m_sInputHostName;
    }
    
    public void setUrlExample(final String s) throws IllegalUserDataException {
        m_sUrlExample = s;
    }
    
    /**
     * @return the url example label
     */
    public String getUrlExample() {
        return m_sUrlExample;
    }
    
    public void setPowerShell(final String s) throws IllegalUserDataException {
        m_sPowerShell = s;
    }
    
    /**
     * @return powershell label
     */
    public String getPowerShell() {
        return m_sPowerShell;
    }

    public ValueDescriptor[] getTypeList() {
        return m_vdType;
    }
    
    public ValueDescriptor[] getProtocolList() {
        return m_vdProtocol;
    }
    
    public void setType(final String s) throws IllegalUserDataException {
        m_sType = s;
    }
    
    /**
     * @return type
     */
    public String getType() {
        return m_sType;
    }
    
    public void setProtocol(final String s) throws IllegalUserDataException {
        m_sProtocol = s;
    }
   
    /**
     * @return protocol
     */
    public String getProtocol() {
        return m_sProtocol;
    }
    
    public void setLabelMoreInformation(final String s) throws IllegalUserDataException {
        m_sLabelMoreInformation = s;
    }
    
    /**
     * @return more info
     */
    public String getLabelMoreInformation() {
        return m_sLabelMoreInformation;
    }
    
    public void setSharedCredentialSelection(final String[] selected) 
    		throws IllegalUserDataException {
		m_sSharedCredentialSelection = selected;
	}
    
    public String[] getSharedCredentialSelection() {
		return m_sSharedCredentialSelection;
	}

    /**
     * Loads labels and values into the panel and adds queued messages to the user task
     * manager as inline messages.
     */
    @Override
    public void load() {
    	trace.entry("load");
       	// Labels load first because loadLabels may queue a service error, which must be in
       	// messageQueue before the queue is handed to the task manager. The queue is not emptied
       	// here, so messages from earlier loads are added again, and the duplicate removal drops
       	// the repeats.
       	loadLabels();  
        InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue); 
        InlineMessageHelper.removeDuplicateMessages(utm);  
        trace.exit("load");
    }
    
    /**
     * Loads values into panel containers. Values must be set to the values from the vm manager
     * bean in case user wants to edit current vm manager.
     */
    private void loadLabels() {
    	trace.entry("loadLabels");

    	// Every field is reset first, so adding a new VM manager starts from empty values and the
    	// defaults below.
    	m_sLabelTitle = "";
    	m_sInputHostName = "";
 	    m_sInputUserName = "";
 	    m_sInputPassword = "";
	    password = "";
 	    m_vdType = getValueDescriptorsTable();
	    // Index 0 is the "SelectType" placeholder, so no real type is preselected.
	    m_sType = m_vdType[0].getTitle();
	    m_vdProtocol = getHyperVProtocolsTable();
	    // The protocol table holds NTLM at index 0 and Powershell at index 1. Windows defaults to
	    // Powershell, other systems to NTLM.
	    if (isWindows) {
	        m_sProtocol = m_vdProtocol[1].getTitle();
	    } else {
	        m_sProtocol = m_vdProtocol[0].getTitle();
	    }
	    m_sSharedCredentialSelection = new String[0];
	    
        //set more info link
        m_sLabelMoreInformation = TextUtilities.linkWithHtmlTags(HtmlHelpLinkUtil.renderHtmlHelpUrl(utm,
                                             "com.ibm.license.mgmt.admin.doc/c_vm_managers.html"),
                                             bundleLabels.getString("PanelMain.MoreInformation"));
        if (vmManagerBean == null) {
        	
            m_sLabelTitle = bundleLabels.getString("PanelMain.BreadCrumb.AddVMManager");
		    // With no bean, the example uses the same URL as type 2 in setUrlExampleLabel.
		    m_sUrlExample = TextUtilities.greyOut(new MessageFormat(
		    		MessageFormat.autoQuoteApostrophe(bundleLabels.getString("PanelMain.UrlExample.TEXT")), locale).format(
							new Object[] {"https://hostname.com/sdk"}));
        } else {
            m_sLabelTitle = bundleLabels.getString("PanelMain.BreadCrumb.ChangeVMManager");
           
            // fetch up to date vm manager bean
            VMManagerBean newBean = null;
            try {
                newBean = ServiceFactory.getVMManagerService().getVMManager(
                    vmManagerBean.getVmManagerId());
                // The bean is replaced only when the fetch succeeds. On a ServiceException the
                // fields below are filled from the bean passed in, and the error is queued for
                // load to show as an inline message.
                vmManagerBean = newBean;   
            } catch (final ServiceException e) {
                trace.jerror("loadLabels", e);
                messageQueue.add(InlineMessageHelper.createTaskInformation(
                        e.getMessageCode(), e.getMessageParameters(), locale));
            } 
            m_sInputHostName = vmManagerBean.getHostName();
		    m_sInputUserName = vmManagerBean.getUserName();
		    password = vmManagerBean.getPassword();
		    m_sType = vmManagerPanelBean.getVmManagerType(vmManagerBean.getType());	
		    // type 1 is Hyper-V
		    if (vmManagerBean.getType() == 1) {
		    	// The shared-credentials checkbox is enabled for Hyper-V, while the protocol
		    	// choice is enabled only on Windows. The refresh calls redraw both elements with
		    	// their new state.
		    	utm.setEnabled("CheckboxSharedCredentail", true);
		    	utm.setEnabled("HyperVProtocol", isWindows);
		    	// The checkbox element name marks it as checked; an empty array leaves it
		    	// unchecked.
		    	m_sSharedCredentialSelection = vmManagerBean.isShareCredentials() 
				    ? new String[]{"CheckboxSharedCredentail"} 
		    			: new String[0];
	            utm.refreshElement("CheckboxSharedCredentail");
	            utm.refreshElement("HyperVProtocol");
	            final Short hyperVProtocol = vmManagerBean.getProtocol();
	            m_sProtocol = vmManagerPanelBean.getHyperVProtocol(hyperVProtocol);
		    }
            setUrlExampleLabel(vmManagerBean.getType());	    
        }
        setPowerShellLabel();
		trace.exit("loadLabels");
	}

    
    /**
     * Sets the PowerShell label, followed by the NTLM hint, both formatted with the release name.
     */
    public void setPowerShellLabel() {
        // Both texts are joined before formatting so that one pattern covers them. The release
        // name is passed twice so either text may use it as {0} or {1}. autoQuoteApostrophe lets
        // translations contain plain apostrophes without them being read as quote characters.
        m_sPowerShell = TextUtilities.greyOut(new MessageFormat(
				MessageFormat.autoQuoteApostrophe(bundleLabels.getString("PanelMain.PowerShell.TEXT")   
						+ "</br></br>" + bundleLabels.getString("PanelMain.NTLM.TEXT")),
				locale)	.format(new Object[] {SlmSystem.getInstance().getReleaseName(),
						SlmSystem.getInstance().getReleaseName()}));	
    }
    
    /**
     * Sets the example url string depending on the vm manager type.
     * @param type
     */
    public void setUrlExampleLabel(final int type) {
	    // The cases follow the ids from getTypeId (0 TypeVMwareVCenter, 1 TypeHyperV, 2
	    // TypeVMwareESX, 3 TypeKVMRHEVM). Any other value keeps the previous example text.
	    switch (type) {
		    case 0:
		    	m_sUrlExample = TextUtilities.greyOut(new MessageFormat(
						MessageFormat.autoQuoteApostrophe(bundleLabels.getString("PanelMain.UrlExample.TEXT")), locale).format(
								new Object[] {"https://hostname.com/resources/topology"}));
		        break;
		    case 1:
		    	m_sUrlExample = TextUtilities.greyOut(new MessageFormat(
						MessageFormat.autoQuoteApostrophe(bundleLabels.getString("PanelMain.UrlExample.TEXT")), locale).format(
								new Object[] {"https://hostname.com/wsman"}));
		        break;
		    case 2:
		    	m_sUrlExample = TextUtilities.greyOut(new MessageFormat(
						MessageFormat.autoQuoteApostrophe(bundleLabels.getString("PanelMain.UrlExample.TEXT")), locale).format(
								new Object[] {"https://hostname.com/sdk"}));
		        break;
		    case 3:
		    	m_sUrlExample = TextUtilities.greyOut(new MessageFormat(
						MessageFormat.autoQuoteApostrophe(bundleLabels.getString("PanelMain.UrlExample.TEXT")), locale).format(
								new Object[] {"https://hostname.com:8443/api"}));
		    	break;
		    default:
		    	break;
	    }
    }

    /**
     * Returns the value descriptors used for the vm manager types.
     * @return ValueDescriptor[]
     */
    private ValueDescriptor[] getValueDescriptorsTable() {
        // Slot 0 is the placeholder, so each type sits one index above its id from getTypeId; for
        // example, TypeHyperV at index 2 has id 1.
        final ValueDescriptor[] vdManagerType = new ValueDescriptor[5];
        final ResourceBundle bundle = ResourceBundle.getBundle(
            "com.ibm.license.mgmt.ui.vmmanager.VMManager", locale);
        vdManagerType[0] = new ValueDescriptor("SelectType",
            bundle.getString("PanelMain.SelectType.Text"));
        vdManagerType[1] = new ValueDescriptor("TypeVMwareVCenter",
            bundle.getString("PanelMain.TypeWCA.Text"));
        vdManagerType[2] = new ValueDescriptor("TypeHyperV",
            bundle.getString("PanelMain.TypeHyperV.Text"));
        vdManagerType[3] = new ValueDescriptor("TypeVMwareESX",
            bundle.getString("PanelMain.TypeVSphere.Text"));
        vdManagerType[4] = new ValueDescriptor("TypeKVMRHEVM",
                bundle.getString("PanelMain.TypeKVMRHEVM.Text"));
        return vdManagerType;
    }
    
    /**
     * Returns the value descriptors used for the hyperv communication protocol.
     * @return ValueDescriptor[]
     */
    private ValueDescriptor[] getHyperVProtocolsTable() {
        final ValueDescriptor[] vdManagerProtocol = new ValueDescriptor[2];
        final ResourceBundle bundle = ResourceBundle.getBundle(
            "com.ibm.license.mgmt.ui.vmmanager.VMManager", locale);
        vdManagerProtocol[0] = new ValueDescriptor("NTLM",
        		bundle.getString("PanelMain.NTLM.Text"));
        vdManagerProtocol[1] = new ValueDescriptor("Powershell",
        		bundle.getString("PanelMain.Powershell.Text"));
        return vdManagerProtocol;
    }
    
    /**
     * Convert a vm manager type coded as a string into an integer.
     * @return the type id, or -1 if no known type is selected
     */
    public int getTypeId() {
        // Only the first selected name is read; the list is expected to hold a single selection.
        final String selectedType = 
        		utm.getSelectedElementNames("VMManagerType")[0];

        if (selectedType.equals("TypeVMwareVCenter")) {
            return 0;
        } else if (selectedType.equals("TypeHyperV")) {
            return 1;
        } else if (selectedType.equals("TypeVMwareESX")) {
            return 2;
        } else if (selectedType.equals("TypeKVMRHEVM")) {
            return 3;
        } else if (selectedType.equals("SelectType")) {
            trace.jlog("getTypeId()", "User has not selected any VM Manager type");
            return -1;
        } else {
			trace.jerror("getTypeId()", 
									new Throwable("unknown type of VM manager: "
																				+ selectedType));
            return -1;
        }
    }
    
    /**
     * Converts the hyperv communication protocol coded as a string into a number.
     * @return the protocol id, or -1 if the protocol is unknown
     */
    public Short getHyperVProtocolId() {
    	final String selectedProtocol = 
    			utm.getSelectedElementNames("HyperVProtocol")[0];
		// Ids 0 and 1 match the positions of NTLM and Powershell in getHyperVProtocolsTable.
		if (selectedProtocol.equals("NTLM")) {
            return (short) 0;
        } else if (selectedProtocol.equals("Powershell")) {
            return (short) 1;
        } else {
			trace.jerror("getHyperVProtocolId", 
									new Throwable("unknown communication protocol: "
																	+ selectedProtocol));
            return (short) -1;
        }
    }

    /**
     * Not used.
     */
    public void save() {

    }
    
    public long getVMManagerId() {
        // -1 marks a new VM manager, since the bean is null only when adding.
        if (vmManagerBean == null) {
            return -1;
        }
        return vmManagerBean.getVmManagerId();
    }
    
    /**
     * Sets the user task manager.
     * @param utmNew user task manager
     */
    public void setUtm(final UserTaskManager utmNew) {
        utm = utmNew;
    }
    
    /**
     * Returns message queue object.
     * @return message queue object
     */
    public List<TaskInformation> getMessageQueue() {
        return messageQueue;
    }
    
    public void clearFields() {
    	m_sInputHostName = "";      
 	    m_sInputUserName = "";     
 	    m_sInputPassword = "";    
	    password = "";     
	    // This sets the same defaults as loadLabels, but also disables the Hyper-V-only controls
	    // and redraws the whole input group.
	    m_sType = getTypeList()[0].getTitle();
	    if (isWindows) {
	        m_sProtocol = getProtocolList()[1].getTitle();
	    } else {
	        m_sProtocol = getProtocolList()[0].getTitle();
	    }  
	    m_sSharedCredentialSelection = new String[0];
	    utm.setEnabled("CheckboxSharedCredentail", false);
	    utm.setEnabled("HyperVProtocol", false);
	    trace.jtrace("clearFields()", "refreshing all panel elements");
	    utm.refreshContainer("GroupInputFields");
    }
    
    //UIF Objects
    private String m_sLabelTitle;
    private String m_sInputUserName;
    private String m_sInputPassword;
    private String password;
    private String m_sInputHostName; 
    private String m_sUrlExample;
    private String m_sPowerShell;
    private String m_sType;
    private ValueDescriptor[] m_vdType;
   	private ValueDescriptor[] m_vdProtocol;
    private String m_sProtocol;
    private String m_sLabelMoreInformation;
    private String[] m_sSharedCredentialSelection;
    
    
    //references
    VMManagerBean vmManagerBean;
    VMManagerPanelBean vmManagerPanelBean;
    /** Used for resource bundles e.g. labels and messages. */
    ResourceBundle bundleLabels;
 
    /** Locale object. */
    private Locale locale;
  
    private UserTaskManager utm;
    private List<TaskInformation> messageQueue;
   
    /** Boolean describing if system is Windows. */
    private boolean isWindows = false;
}
