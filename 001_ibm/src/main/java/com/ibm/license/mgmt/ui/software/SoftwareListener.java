/*
 * Handles actions fired from the software inventory panel and opens the panels that follow from
 * them. actionPerformed takes the firing UserTaskManager from the event and clears its messages.
 * It then chooses by substring of the action command: open product details, change the data
 * collection level, or show an unknown-action error. The data collection level change is refused
 * while a catalog write is held. Each opener builds a panel bean and a new UserTaskManager with
 * its own listener, registers that manager with the multi-task adapter found from the current one,
 * and invokes it. The SoftwarePanelBean passed in is the instance the inventory panel also uses.
 */
package com.ibm.license.mgmt.ui.software;

import com.ibm.license.mgmt.core.concurrent.CatalogReadWriteCoordinator;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.beans.SoftwareInventoryProductBean;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.error.ErrorPanel;
import com.ibm.license.mgmt.ui.report.ReportLinkGroup;
import com.ibm.license.mgmt.ui.util.CustomActionControl;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.ReleaseVersion;
import com.ibm.license.mgmt.ui.util.TableSelectionHelper;
import com.ibm.mdr.DrPortletUser;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.portlet.PortletRequest;

/**
 * Listener on software panels.
 */
public class SoftwareListener implements TaskActionListener, 
        SoftwareElement
{
    static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2012. "
        + "All rights reserved.";
    /** Current UserTask Manager. */
    private UserTaskManager utm = null;
    
    /** Trace feeder. */
    private static TraceHandler.TraceFeeder trace = new
        TraceHandler.TraceFeeder(SoftwareListener.class);
    
    /** User's locale. */
    private Locale locale;
    
    /** Data bean. */
    private SoftwarePanelBean softwareBean;
    
    /**
     * Constructor. Gets the data needed for panels creation.
     * @param userLocale user's locale
     * @param softwareBean data bean
     */
    public SoftwareListener(Locale userLocale, SoftwarePanelBean softwareBean)
    {
        trace.entry("SoftwareListener");
        this.locale = userLocale;
        this.softwareBean = softwareBean;
        trace.exit("SoftwareListener");
    } 
    
    /**
     * Listener that listens on performed actions.
     * Handles the "Product details" and "Change data collection level" actions.
     */
    public void actionPerformed(TaskActionEvent event)
    {
        trace.entry("actionPerformed");
        
        final String command = event.getActionCommand();
        // The utm field is replaced on every event, and the private open methods read it, so they
        // only work when called from within actionPerformed.
        this.utm = (UserTaskManager) event.getSource();
        trace.jlog("actionPerformed()","action name: " + command);

        // Messages left from the previous action are removed before any new message is added or
        // any panel is opened.
        utm.removeAllTaskInformation();
        utm.storeElement(TABLE_PRODUCTS);
        
        // Matching uses contains rather than equals, so the command may carry other text around
        // the action name, such as the ::-separated product fields read later.
        if (command.contains(ACTION_PRODUCT_DETAILS))
        {
            openProductDetailsPanel(command);
        }
        else if( command.contains(ITEM_CHANGE_DATA_COLLECTION))
        {
            // While the catalog write lock is held, the user sees CODIF8119E and no data
            // collection panel is created.
            if (CatalogReadWriteCoordinator
                            .isWriteAcquired())
            {
                utm.addTaskInformation(InlineMessageHelper
                        .createTaskInformation(
                                        "CODIF8119E", null, //$NON-NLS-1$
                                        locale));
                trace.jlog(
                                "actionPerformed()", //$NON-NLS-1$
                                "Cannot open data collection panel " + //$NON-NLS-1$
                                "while sw catalog import is in progress."); //$NON-NLS-1$
            }
            else
            {
            	openDataCollectionPanel(); 
            }

        }
        else
        {
            // Any command that matches neither action is logged and answered with message
            // CODUI7003E.
            trace.jlog("actionPerformed()", 
                    "action  [" + command + "] not found");

            // show error message
            utm.addTaskInformation(InlineMessageHelper
                    .createTaskInformation("CODUI7003E", null,
                                                       locale));   
        }

        trace.exit("actionPerformed");
    }

    /**
     * Opens data collection level panel for selected products.
     */
    private void openDataCollectionPanel()
    {
        trace.entry("openDataCollectionPanel");
        
        // With no checked rows in the products table, warning CODUI4001W is shown and the method
        // returns before any bean is built.
        int numSelectedRows = utm.getSelectedRows(TABLE_PRODUCTS).length;
		/* no product has been selected */
		if (numSelectedRows == 0) {
			utm.addTaskInformation(InlineMessageHelper.createTaskInformation(
					"CODUI4001W", null, locale));
			trace.exit("openDataCollectionPanel");
			return;
		}
        
        try
        {           
            // The products come from the shared inventory bean; the row count above serves only to
            // detect an empty selection.
            SoftwareInventoryProductBean[] selectedProducts =
                softwareBean.getSelectedProductsIds();
              
            // creating data collection level panel bean
            final DataCollectionLevelPanelBean dataCollection =
            	new DataCollectionLevelPanelBean(locale, selectedProducts);
            dataCollection.load();

            final DataBean[] dbArray = { dataCollection };
            
            //create UTM
            trace.jtrace("openDataCollectionPanel", "creating User Task Manager"); 
            // Where SoftwareApp passes the user context in this argument position, this call
            // passes the current manager; no extra properties are supplied.
            final UserTaskManager utmDataCollection = new UserTaskManager(
            		SoftwareElement.DATA_COLLECTION_LEVEL_APP_FULL_NAME,
                            null, SoftwareElement.DATA_COLLECTION_LEVEL_PANEL_NAME,                            
                            dbArray, locale, utm);
            
            //check for selection limit
            TableSelectionHelper.addWarningIfSelectionLimitExceeded(
            		utmDataCollection, softwareBean);
            
            // One listener object serves as the action, cancel and checkbox selection listener for
            // both checkbox groups, and it also receives the inventory bean.
            DataCollectionLevelListener dataCollectionListener =
                    new DataCollectionLevelListener(dataCollection, 
                    		softwareBean);
            utmDataCollection.addTaskActionListener(dataCollectionListener); 
            
            //we need to add this listener to be able to detect cancel action
            utmDataCollection.addCancelListener(dataCollectionListener);
            
            //we need to add the DCL specific listeners for when the 
            //data collection feature checkboxes are selected
            utmDataCollection.addTaskSelectionListener(dataCollectionListener,
                "GroupCheckboxCollectUsageInformation");
            utmDataCollection.addTaskSelectionListener(dataCollectionListener, 
                "GroupCheckboxIdentifyMultipleInstances");
            
            //setting the UTM on the data bean
            dataCollection.setUtm(utmDataCollection);
            //setting the initial data
            dataCollection.setInitialData();

            //add the task to multi-task manager 
            MultiTaskWebApplicationAdapter
                    .getInstance(utm).addTask(utmDataCollection);
            trace.jlog("openProductDetailsPanel", "invoking UTM");
            utmDataCollection.invoke();
        } catch (Throwable e)
        {
            // Any failure while building the panel, including an error from the bean's load,
            // replaces the page with the error panel built from the current manager.
            trace.jerror("openProductDetailsPanel", e);
            
            ErrorPanel.displayErrorPage(utm);
        }
                
        trace.exit("openDataCollectionPanel");
    }
      
    /**
     * Opens software deatils panel for selected product.
     * @param command action command
     */
    private void openProductDetailsPanel(String command)
    {
        trace.entry("openProductDetailsPanel");
        try
        {
            HashMap<String, String> reportParameters = 
                new HashMap<String, String>();
            // A product id that fails to parse arrives as -1, and a missing field arrives as an
            // empty string, so this method goes on with those values instead of failing here.
            long productId = getSelectedLongField(command,
                TABLE_PRODUCTS_PARAMETER_PRODUCT_ID_INDEX);
            String productName = getSelectedStringField(command,
                TABLE_PRODUCTS_PARAMETER_PRODUCT_NAME_INDEX);
            String productGuid = getSelectedStringField(command,
                TABLE_PRODUCTS_PARAMETER_PRODUCT_GUID_INDEX);
            
            //cleaning the selection
            softwareBean.setProductsListSelection(new int[] {});
            // The id is sent as its decimal string, so 42 becomes "42".
            reportParameters.put("prdnam", productName);
            reportParameters.put("prodid", Long.toString(productId));

            /* Add links to the reports */ 
            
            final ReportLinkGroup reportLinkGroups[] =
            { new ReportLinkGroup("ProductDetailsReport",  reportParameters, 
                                  locale, 
                                  ReleaseVersion.isHSId()
                                  ?"landscape"
                                  :"default"), 
              new ReportLinkGroup("ProductDetailsReport",  (Map<String,String>) reportParameters.clone(), 
                                  locale, 
                                  2)};        
            
            // creating product details panel bean
            final ProductDetailsPanelBean details =
                new ProductDetailsPanelBean(productId, productName, productGuid, locale);           
            // Both link groups carry the same parameter values, but the second gets its own copy
            // of the map through clone. The first group uses the landscape layout only on HSId
            // systems.
            details.setReportLinkGroups(reportLinkGroups);

            final DataBean[] dbArray = {details};

            // object needed for UserTaskManager properties
            CustomActionControl actionControl = new CustomActionControl();

            // properties needed for UserTaskManager
            Properties props = new Properties();
            // The properties of the two groups merge into one object, and for a key present in
            // both, the second group's value wins.
            for(ReportLinkGroup reportLinkGroup : reportLinkGroups)
            {
                props.putAll(reportLinkGroup.getUtmProperties());
            }
            
            // The CustomActionControl is handed to the manager under this property and receives
            // the same ProductDetailsListener below, so actions routed through it reach that
            // listener as well.
            props.put("HELPER_CONTROL.ELEMENTMANAGER", actionControl);
            
            //create UTM
            trace.jtrace("openProductDetailsPanel", "creating User Task Manager"); 
            final UserTaskManager utmDetails = new UserTaskManager(
                    SoftwareElement.PRODUCT_DETAILS_APP_FULL_NAME, 
                    props, SoftwareElement.PRODUCT_DETAILS_PANEL_NAME, 
                    dbArray, locale, utm);
            
            
            TaskActionListener listener = new ProductDetailsListener();
            utmDetails.addTaskActionListener(listener);
            actionControl.addTaskActionListener(listener);
            
            //add messages if exist to multi-task manager 
            InlineMessageHelper.addMessagesToUserTaskManager(utmDetails, 
                    details.getMessageQueue());
            
            // Set the UTM in the bean
            details.setUtm(utmDetails);
            
            /* Role check */
            DrPortletUser userContext =
                (DrPortletUser)utmDetails.getUserContext(); 
            PortletRequest pr =
                (PortletRequest) userContext.getWebApplicationAdapter().getRequest();
            // Launching is allowed when the request has no authentication type, or when the user
            // holds softwareassetmanager or inventoryadministrator; the inventory panel's own
            // check accepts only the first two.
            final boolean userAllowedToLaunchSwKBT = 
                pr.getAuthType()==null 
                || pr.isUserInRole("softwareassetmanager")
                || pr.isUserInRole("inventoryadministrator");
            
            // Set the property for the role check
            details.setUserAllowedToLaunchSwKBT(userAllowedToLaunchSwKBT);
            
            // load() runs only after the manager and the role flag have been set on the bean.
            trace.jtrace("openProductDetailsPanel", "loading bean's data"); 
            // loading bean's data
            details.load();
            
            // The details task is registered with the adapter found from the current manager
            // before it is invoked.
            MultiTaskWebApplicationAdapter.getInstance(utm).addTask(utmDetails);
            trace.jlog("openProductDetailsPanel", "invoking UTM");
            utmDetails.invoke();           
        } catch (Throwable e)
        {
            trace.jerror("openProductDetailsPanel", e);
            
            ErrorPanel.displayErrorPage(utm);
        }
        
        trace.exit("openProductDetailsPanel");
    }
    
    /**
     * Extracts field of long type.
     * @param command action command
     * @param index that points on long parameter in command
     * @return value on given index in command
     */
    private long getSelectedLongField(String command, int index)
    {
        // -1 is returned when the field is not a number, which includes the empty string returned
        // for a missing field.
        long id = -1;
        
        try
        {
            id = Long.parseLong(getSelectedStringField(command, index));   
            trace.jtrace("getSelectedIntField()",  "Selected product id: " 
                    + id);
        }
        catch (NumberFormatException e)
        {
            trace.jlog("getSelectedIntField()", 
                    "ERROR occurred while parsing report id number. " 
                    + e.getMessage());
            trace.jerror("getSelectedIntField()", e);
        }
        
        return id;
    }
    
    /**
     * Extracts field.
     * Command format is: productId::productName::productGuid 
     * @param command action command
     * @param index parameter index
     * @return string parameter
     */
    private String getSelectedStringField(String command, int index)
    {
        String field = "";
        try
        {
            // For a command a::b::c, index 0 gives a, 1 gives b and 2 gives c. Because split drops
            // trailing empty strings, 5::name:: yields only two parts, so index 2 ends in the
            // catch and an empty string is returned.
            final String[] items = command.split("::");
            field = items[index];
            trace.jtrace("getSelectedStringField()", "Selected product name: " 
                    + field); 
        } 
        catch (IndexOutOfBoundsException e)
        {
            trace.jlog("getSelectedStringField()", 
                    "ERROR occurred while getting product id. Cell name: " 
                    + command +  " Error: " + e.getMessage());
            trace.jerror("getSelectedStringField()", e);
        }
        
        return field;
    }
}
