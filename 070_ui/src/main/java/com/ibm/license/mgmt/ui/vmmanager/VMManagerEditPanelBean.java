package com.ibm.license.mgmt.ui.vmmanager;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.VMManagerBean;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.TextUtilities;
import com.ibm.mdr.DrPortletUser;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.portlet.RenderRequest;

/**
 * Data bean for the panel that adds or changes one VM manager. setUtm must be called before
 * load(), clearFields(), getTypeId() or any setter that can reject input, because these call the
 * task manager without a null check.
 */
public class VMManagerEditPanelBean implements DataBean, VMManagerEditElement {
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(VMManagerEditPanelBean.class);

    private String m_sLabelTitle;
    private String m_sInputUserName;
    private String m_sInputPassword;
    private String m_sInputHostName;

    private String password;
    private String maskedPassword;

    VMManagerBean vmManagerBean;

    VMManagerPanelBean vmManagerPanelBean;

    ResourceBundle bundleLabels;

    private String m_sUrlExample;

    private Locale locale;

    private UserTaskManager utm;

    private List<TaskInformation> messageQueue;

    private String m_sType;
    private ValueDescriptor[] m_vdType;
    private String m_sLabelMoreInformation;
    private String[] m_sSharedCredentialSelection;

    /**
     * Constructor that creates a new DataBean for the edit panel.
     * @param locale The locale used for the labels.
     * @param vmManagerBean The VM manager to change, or null for a new one.
     * @param vmManagerPanelBean The bean of the VM manager list panel.
     */
    public VMManagerEditPanelBean(Locale locale, VMManagerBean vmManagerBean, VMManagerPanelBean vmManagerPanelBean) {
        this.locale = locale;
        this.vmManagerBean = vmManagerBean;
        this.vmManagerPanelBean = vmManagerPanelBean;
        messageQueue = new ArrayList<TaskInformation>();
        // Labels come from the VMManagerEdit bundle, and the type option texts come from the
        // VMManager bundle. A missing bundle makes the constructor throw.
        bundleLabels = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.vmmanager.VMManagerEdit", locale);
    }

    /**
     * Sets the labelTitle element.
     * @param title The label of the title.
     */
    public void setLabelTitle(String title) throws IllegalUserDataException {
        m_sLabelTitle = title;
    }

    /**
     * Gets the value of labelTitle element.
     * @return The label of the title.
     */
    public String getLabelTitle() {
        return m_sLabelTitle;
    }

    /**
     * Returns the ui capabilities associated with this DataBean.
     * @return The ui capabilities associated with this DataBean.
     */
    public Capabilities getCapabilities() {
        return null;
    }

    /**
     * This method is called when UserTaskManager.submitPanel()
     * is called before save() is called.
     * @throws IllegalUserDataException Whenever the entered data is not valid.
     */
    public void verifyChanges() throws IllegalUserDataException {

    }

    /**
     * Gets a list of suggestions for the user name element.
     * @param prefex The text already entered by the user.
     * @return The list of user name suggestions.
     */
    public String[] getInputUserNameSuggestionList(String prefex) {
        return null;
    }

    /**
     * Sets the value of user name element.
     * @param userName The value of the user name element.
     */
    public void setInputUserName(String userName) throws IllegalUserDataException {
        m_sInputUserName = setElement(userName, "InputUserName");
    }

    /**
     * A null value throws NullPointerException rather than returning false.
     */
    private boolean validField(String value) {
        if (value.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns the value unchanged when it is non-empty. On an empty value it marks the field
     * invalid in the task manager and throws with the field name as the failing element.
     */
    private String setElement(String value, String fieldName) throws IllegalUserDataException {
        if (validField(value)) {
            return value;
        }
        trace.jerror("setElement()", new Throwable("A required field is empty. The field:" + fieldName));
        utm.setValid(fieldName, false);
        IllegalUserDataException e = new IllegalUserDataException(bundleLabels.getString("PanelMain.FieldRequired.TEXT"));
        e.setFailingElement(fieldName);
        throw e;
    }

    /**
     * Gets the value of the user name element.
     * @return The value of the user name element.
     */
    public String getInputUserName() {
        return m_sInputUserName;
    }

    /**
     * Gets a list of suggestions for the user password element.
     * @param prefex The text already entered by the user.
     * @return The list of user password suggestions.
     */
    public String[] getInputPasswordSuggestionList(String prefex) {
        return null;
    }

    /**
     * Sets the value of user password element.
     * @param inputPassword The value of the user password element.
     */
    public void setInputPassword(String inputPassword) throws IllegalUserDataException {
        // only update password if the value is not masked (the panel was changed)
        if (!maskedPassword.equals(inputPassword)) {
            // Reached only when the text differs from the mask. An empty entry is rejected, and a
            // text equal to the mask leaves the stored password as it is. The mask is set only in
            // load(), so calling this earlier throws NullPointerException.
            password = setElement(inputPassword, "InputPassword");
            m_sInputPassword = password;
        }
    }

    /**
     * Gets the value of the user password element.
     * @return The value of the user password element.
     */
    public String getInputPassword() {
        // A typed value takes priority. Otherwise a stored password is shown as the mask, so the
        // real password is never sent to the panel.
        if (m_sInputPassword != null && !m_sInputPassword.equals("")) { // value entered by the user
            return m_sInputPassword;
        }
        if (password != null && !password.equals("")) { // stored password is shown masked
            return maskedPassword;
        }
        // no password set
        return "";
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * Gets a list of suggestions for the host name element.
     * @param prefex The text already entered by the user.
     * @return The list of host name suggestions.
     */
    public String[] getInputHostNameSuggestionList(String prefex) {
        return null;
    }

    /**
     * Sets the value of host name element.
     * @param hostName The value of the host name element.
     */
    public void setInputHostName(String hostName) throws IllegalUserDataException {
        m_sInputHostName = setElement(hostName, "InputHostName");
    }

    /**
     * Gets the value of the host name element.
     * @return The value of the host name element.
     */
    public String getInputHostName() {
        return m_sInputHostName;
    }

    /**
     * Sets the value of the URL example element.
     * @param urlExample The label of the URL example.
     */
    public void setUrlExample(String urlExample) throws IllegalUserDataException {
        m_sUrlExample = urlExample;
    }

    /**
     * Gets the value of the URL example element.
     * @return The label of the URL example.
     */
    public String getUrlExample() {
        return m_sUrlExample;
    }

    /**
     * Returns the list of value descriptors of the type element.
     * @return The list of value descriptors of the type element.
     */
    public ValueDescriptor[] getTypeList() {
        return m_vdType;
    }

    /**
     * Sets the value of the type element.
     * @param type The value of the type element.
     */
    public void setType(String type) throws IllegalUserDataException {
        m_sType = type;
    }

    /**
     * Gets the value of the type element.
     * @return The value of the type element.
     */
    public String getType() {
        return m_sType;
    }

    /**
     * Sets the value of the more information element.
     * @param labelMoreInformation The label of the more information.
     */
    public void setLabelMoreInformation(String labelMoreInformation) throws IllegalUserDataException {
        m_sLabelMoreInformation = labelMoreInformation;
    }

    /**
     * Gets the value of the more information element.
     * @return The label of the more information.
     */
    public String getLabelMoreInformation() {
        return m_sLabelMoreInformation;
    }

    /**
     * Sets the value of shared credential selection element.
     * @param selected The value of shared credential selection element.
     */
    public void setSharedCredentialSelection(String[] selected) throws IllegalUserDataException {
        m_sSharedCredentialSelection = selected;
    }

    /**
     * Gets the value of shared credential selection element.
     * @return The value of shared credential selection element.
     */
    public String[] getSharedCredentialSelection() {
        return m_sSharedCredentialSelection;
    }

    /**
     * This method is called by UserTaskManager.beginSession for presenting 
     * the POJO.
     */
    public void load() {
        trace.entry("load");
        loadLabels();

        // loadLabels runs first, so any error it queues while reading the manager is shown on this
        // render.
        InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);

        // Runs after the queued messages are added, so a message queued again on a later load
        // appears only once.
        InlineMessageHelper.removeDuplicateMessages(utm);

        trace.exit("load");
    }

    private void loadLabels() {
        trace.entry("loadLabels");
        m_sLabelTitle = "";
        m_sInputHostName = "";
        m_sInputUserName = "";
        m_sInputPassword = "";
        password = "";
        // The mask is the current time in milliseconds written as decimal digits, for example
        // 1234567890123 becomes "1234567890123". If the panel sends the mask back unchanged,
        // setInputPassword keeps the stored password.
        maskedPassword = String.format("%d", new Date().getTime());
        m_sUrlExample = TextUtilities.greyOut(bundleLabels.getString("PanelMain.UrlExample.TEXT"));

        m_vdType = getValueDescriptorsTable();
        // m_sType holds the option title, not its name. Index 0 is the "SelectType" placeholder.
        m_sType = m_vdType[0].getTitle();
        m_sSharedCredentialSelection = new String[0]; // Not selected by default
        // plain label, replaced by a link to the help page when the request is available
        m_sLabelMoreInformation = bundleLabels.getString("PanelMain.MoreInformation");
        // Without a task manager the plain label stays and no link is built.
        if (utm != null) {
            RenderRequest renderRequest;
            try {
                // Assumes the user context is a DrPortletUser and the request is a RenderRequest.
                // A ClassCastException here is not caught.
                renderRequest = (RenderRequest) ((DrPortletUser) utm.getUserContext()).getWebApplicationAdapter()
                        .getRequest();
                URL helpUrl = new URL(renderRequest.getScheme(), renderRequest.getServerName(),
                        renderRequest.getServerPort(),
                        "/ibm/help/topic/com.ibm.license.mgmt.admin.doc/c_vm_managers.html");
                String urlText = helpUrl.toString();
                m_sLabelMoreInformation = TextUtilities.linkWithHtmlTags(urlText, bundleLabels
                        .getString("PanelMain.MoreInformation"));
            } catch (MalformedURLException e) {
                trace.jerror("loadLabels", e);
            }

        }
        // A null bean means a new manager is being added, so the fields keep the empty defaults
        // set above.
        if (vmManagerBean == null) {
            m_sLabelTitle = bundleLabels.getString("PanelMain.BreadCrumb.AddVMManager");
        } else {
            m_sLabelTitle = bundleLabels.getString("PanelMain.BreadCrumb.ChangeVMManager");

            VMManagerBean newBean = null;
            try {
                // The bean is read again by its id to show current data. If the service fails, the
                // bean given to the constructor is used, and the error is queued for load() to
                // show.
                newBean = ServiceFactory.getVMManagerService().getVMManager(vmManagerBean.getVmManagerId());
                vmManagerBean = newBean;
            } catch (ServiceException e) {
                trace.jerror("loadLabels", e);
                messageQueue.add(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e
                        .getMessageParameters(), locale));
            }

            // the stored password is kept apart; getInputPassword
            // returns a masked value instead of it
            m_sInputHostName = vmManagerBean.getHostName();
            m_sInputUserName = vmManagerBean.getUserName();
            password = vmManagerBean.getPassword();
            m_sType = vmManagerPanelBean.getVmManagerType(vmManagerBean.getType());
            // shared credentials apply to Hyper-V managers only
            if (vmManagerBean.getType() == 1) {
                // utm is used without a null check here. For other types the checkbox enabled
                // state is left as the panel had it.
                utm.setEnabled("CheckboxSharedCredentail", true);
                // The checkbox counts as selected when its element name is in the array, and as
                // cleared when the array is empty.
                m_sSharedCredentialSelection = vmManagerBean.isShareCredentials() ? new String[] {
                    "CheckboxSharedCredentail"
                }
                        : new String[0];
                utm.refreshElement("CheckboxSharedCredentail");
            }
        }
        trace.exit("loadLabels");
    }

    /**
     * Returns a list of all possible type options.
     * @return A list of all possible manager types.
     */
    private ValueDescriptor[] getValueDescriptorsTable() {
        // Order matters: loadLabels and clearFields take index 0 as the default. The names here
        // must match those tested in getTypeId.
        ValueDescriptor[] vdManagerType = new ValueDescriptor[4];
        ResourceBundle bundle = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.vmmanager.VMManager", locale);
        vdManagerType[0] = new ValueDescriptor("SelectType", bundle.getString("PanelMain.SelectType.Text"));
        vdManagerType[1] = new ValueDescriptor("TypeVMwareVCenter", bundle.getString("PanelMain.TypeWCA.Text"));
        vdManagerType[2] = new ValueDescriptor("TypeHyperV", bundle.getString("PanelMain.TypeHyperV.Text"));
        vdManagerType[3] = new ValueDescriptor("TypeVMwareESX", bundle.getString("PanelMain.TypeVSphere.Text"));
        return vdManagerType;
    }

    /**
     * Maps the selected type option to its id: 0 VMware vCenter, 1 Hyper-V, 2 VMware ESX, -1 none or unknown.
     */
    public int getTypeId() {
        // Assumes a single-select element with at least one selected name. An empty selection
        // throws ArrayIndexOutOfBoundsException.
        String selectedType = utm.getSelectedElementNames("VMManagerType")[0];
        if (selectedType.equals("TypeVMwareVCenter")) {
            return 0;
        }
        if (selectedType.equals("TypeHyperV")) {
            return 1;
        }
        if (selectedType.equals("TypeVMwareESX")) {
            return 2;
        }
        if (selectedType.equals("SelectType")) {
            trace.jlog("getTypeId()", "User has not selected any VM Manager type");
            return -1;
        }
        // An unrecognised name is logged as an error and returns -1, the same as no selection.
        trace.jerror("getTypeId()", new Throwable("unknown type of VM manager: " + selectedType));
        return -1;
    }

    /**
     * This method is called by UserTaskManager.completeTask if the OK button 
     * was pressed on a panel which called a BeginTask.
     */
    public void save() {

    }

    /**
     * Returns -1 when a new manager is being added.
     */
    public long getVMManagerId() {
        if (vmManagerBean == null) {
            return -1;
        }
        return vmManagerBean.getVmManagerId();
    }

    public void setUtm(UserTaskManager utmNew) {
        utm = utmNew;
    }

    public List<TaskInformation> getMessageQueue() {
        return messageQueue;
    }

    /**
     *  Clear all the elements from the 'new vmManager information' page
     */
    public void clearFields() {
        m_sInputHostName = "";
        m_sInputUserName = "";
        m_sInputPassword = "";
        // password and the mask are not reset here, so getInputPassword still returns the mask if
        // a stored password was loaded.
        m_sType = getTypeList()[0].getTitle();
        m_sSharedCredentialSelection = new String[0];
        // The type is back at the placeholder, so the Hyper-V-only checkbox is disabled.
        utm.setEnabled("CheckboxSharedCredentail", false);
        trace.jtrace("clearFields()", "refreshing all panel elements");
        // Refreshes the whole input group so the cleared values show in the panel.
        utm.refreshContainer("GroupInputFields");
    }

}
