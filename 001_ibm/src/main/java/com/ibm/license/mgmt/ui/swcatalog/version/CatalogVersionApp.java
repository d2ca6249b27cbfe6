package com.ibm.license.mgmt.ui.swcatalog.version;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.error.ErrorPanel;
import com.ibm.license.mgmt.ui.report.ReportLinkGroup;
import com.ibm.license.mgmt.ui.util.CommonMessages;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The Standard Application of the SW Catalog Version Page
 *         
 */
public class CatalogVersionApp extends MultiTaskWebApplicationAdapter implements
		CatalogVersionElement {

	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved.";
	
	//TRACE
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(CatalogVersionApp.class);
	
	/**
	 * Render the page
	 * @param mode the mode we are in
	 */
	public void render(String mode) {
		trace.entry("render");	
		
		//	only the view mode is handled
		if ("view".equals( mode) ) {			
			try {	
								
				trace.jtrace("render", "creating and loading panel Bean");
				CatalogVersionPanelBean bean = new CatalogVersionPanelBean(getUserContext().getLocale());				
				// The bean must be loaded first, since both report parameters below are read from
				// it.
				bean.load();			
				DataBean[] dbArray = {bean};	
				
				//create parameters to report link 
				trace.jtrace("render", "creating report links");				
				HashMap<String, String> reportParameters = new HashMap<String, String>();				
				reportParameters.put("catalogVersion", bean.getCurrentCatalogVersion());
				reportParameters.put("agentsWithOldCatalog", bean.getNumberOfAgentsWithOldCatalogs());

				//create two report links
				ReportLinkGroup[] reportLinkGroups = new ReportLinkGroup[2];				
				reportLinkGroups[0] = new ReportLinkGroup("SoftwareCatalogVersionsReport", reportParameters, getUserContext().getLocale());
				// The second group gets its own clone of the parameter map, so the two groups
				// never share one mutable map.
				reportLinkGroups[1] = new ReportLinkGroup("SoftwareCatalogVersionsReport", (Map)reportParameters.clone(), getUserContext().getLocale(), 2);	
				
				//add created reports group list to panelBean
				bean.setReportLinkGroups(reportLinkGroups);
				
				//collect all report properties to one properties set
				Properties properties = new Properties();
				// Properties.putAll overwrites equal keys, so for a key present in both groups the
				// second group's value wins.
				for (ReportLinkGroup reportLinkGroup : reportLinkGroups) {
					properties.putAll(reportLinkGroup.getUtmProperties());
				}				
				
				//create the  User Task manager
				trace.jlog("render", "creating User Task Manager");
				UserTaskManager utm = new UserTaskManager( BUNDLE_NAME,  properties, PANEL_NAME, dbArray,getUserContext().getLocale(), getUserContext()); 
				// The bean gets the utm only after it is built from the bean array.
				bean.setUtm(utm);
				// The listener takes its utm from each event's source, so it needs no setter here.
				utm.addTaskActionListener(new CatalogVersionListener(getUserContext().getLocale()));	
				
				//show the details button only for HS id products; details start collapsed
				if (bean.isHSIdProduct()) {					
					utm.setCaptionImageSrc(BUTTON_DETAILS, "images/arrow_collapsed.gif");
					utm.setHintText(BUTTON_DETAILS, CommonMessages.getMessage("CollapsedIcon", getUserContext().getLocale()));					
					utm.setShown(GROUP_DETAILS, false);
				} else {
					utm.setShown(BUTTON_DETAILS, false);	
					utm.setShown(GROUP_DETAILS, false);
				}
				
				//	set messages (if exists) to utm
				trace.jlog("render", "add messages (if exists) to UTM ");
				InlineMessageHelper.addMessagesToUserTaskManager(utm, bean.getMessageQueue());																				
				//	add utm to application
				addTask(utm);								
				
				//invoke the utm
				utm.invoke();
				
			} catch (Throwable e) {		
				// Any Throwable, Errors included, ends on the generic error page rather than
				// propagating from render.
				trace.jerror("render()", e);
				ErrorPanel.displayErrorPage(getUserContext());
			}			
		}
		
		trace.exit("render");
	}
	
}
