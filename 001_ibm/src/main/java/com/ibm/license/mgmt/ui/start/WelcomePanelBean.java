/*
 * Builds the localized welcome-panel texts: load picks a product text and a pair of help paths
 * based on ReleaseVersion.isHSId, then formats an information-centre label and a tutorials label
 * as hyperlinks whose URLs combine those paths with the scheme, server name and port. Those three
 * values must be set before load, because load reads them straight from the fields. On the
 * service-error path, load reports the failure through utm, so setUtm must have been called too.
 * The resource bundle is fixed by the constructor's locale, and every MessageFormat uses that same
 * locale. After load, the getters return the finished strings.
 */
package com.ibm.license.mgmt.ui.start;

import com.ibm.icu.text.MessageFormat;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.ReleaseVersion;
import com.ibm.license.mgmt.ui.util.TextUtilities;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UserTaskManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Serves as a read-only data bean: getCapabilities returns null and save and verifyChanges are
 * empty, so only load produces content.
 */
public class WelcomePanelBean implements DataBean, WelcomeElement {

	//Module Information
	static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2012. " 
									+ "All rights reserved.";		

	//Logging service
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(WelcomePanelBean.class);
	
	//Locale
	private Locale locale;
	
	//Resource bundle
	private ResourceBundle bundle;
	
	//Variables
	private String m_sLabelTutorials;
	private String m_sLabelInformationCenter;
	/**
	 * Parts of both help-link URLs; if setServerPort is never called, serverPort stays 0, and
	 * java.net.URL treats only -1 as the scheme's default port.
	 */
	private String scheme, serverName;
	private int serverPort;
	/**
	 * Reset to empty at the start of load and then set to the product text chosen there.
	 */
	private String m_sProductInformation;

	// UserTaskManager reference for reporting errors to the user
	private UserTaskManager utm;
	
	/** 
	 * Constructor
	 */
	public WelcomePanelBean(Locale locale) {
		this.locale = locale;
		// ResourceBundle.getBundle throws MissingResourceException when no bundle of this base
		// name exists, so a missing bundle fails construction rather than load.
		bundle = ResourceBundle.getBundle(
					"com.ibm.license.mgmt.ui.start.Welcome", locale);		
	}
	
	
	/** 
	 * Sets the Tutorials hyperlink
	 * 
	 * @param	String s
	 */
	public void setLabelTutorials(String s) throws IllegalUserDataException {
		m_sLabelTutorials = s;
	}
	//end setLabelTutorials()
	
	
	/** 
	 * Returns the Tutorials hyperlink
	 * @return String
	 */
	public String getLabelTutorials() {
		return m_sLabelTutorials;
	}
	//end getLabelTutorials
	
	
	/** 
	 * Returns the capabilities of the bean (none)
	 * @return Capabilities
	 */
	public Capabilities getCapabilities() {
		return null;
	}
	//end getCapabilities
	
	
	/** 
	 * Check the values of the bean
	 */
	public void verifyChanges() throws IllegalUserDataException {
	}
	//end verifyChanges
	
	
	/** 
	 * Sets the Help hyperlink label
	 * 
	 * @param	String s
	 */
	public void setLabelInformationCenter(String s) throws IllegalUserDataException {
		m_sLabelInformationCenter = s;
	}
	//end setLabelInformationCenter()
	
	
	/** 
	 * Returns the InformationCenter hyperlink label
	 * @return String
	 */
	public String getLabelInformationCenter() {
		return m_sLabelInformationCenter;
	}
	//end getLabelInformationCenter
	
	
	/** 
	 * Sets the ProductInformation label
	 * 
	 * @param	String s
	 */
	public void setProductInformation(String s) throws IllegalUserDataException {
		m_sProductInformation = s;
	}
	//end setProductInformation
	
	
	/** 
	 * Returns the ProductInformation label
	 * @return String
	 */
	public String getProductInformation() {
		return m_sProductInformation;
	}
	//end getProductInformation
	

	/** 
	 * Load the data and initialize variables
	 */
	@Override
	public void load() {
		
		//Entry
		trace.entry("load");
		String relName, shortRelName;
		boolean isHSId;
		
		//Initialize
		m_sProductInformation = "";
		
		//try to get the release name and version
		try {
			// isHSId drives both the product text key here and the help paths further down, so it
			// must be decided before either is used.
			isHSId = ReleaseVersion.isHSId();
			if (isHSId) {
				relName = bundle.getString("PanelWelcome.LabelHelpText1.HSId.VALUE");
			} else {
				relName = bundle.getString("PanelWelcome.LabelHelpText1.LMT.VALUE");
			}
			
			// The short release name becomes argument {1} of the information-centre message.
			shortRelName = ReleaseVersion.getShortReleaseName();		
		} catch (ServiceException e) {
			// Fallback values let load still build both labels with the default product text and
			// default paths when the release cannot be read.
			isHSId = false;
			relName = bundle.getString("PanelWelcome.LabelHelpText1.LMT.VALUE");
			shortRelName = "License Metric Tool";
			trace.jerror("load", e);
			// The error is also shown to the user as task information, formatted in the user task
			// manager's locale.
			utm.addTaskInformation(InlineMessageHelper.createTaskInformation(
					e.getMessageCode(), 
					e.getMessageParameters(),
					utm.getLocale())
			);		
		}
		
		
		//set the product information text depending on the release
		m_sProductInformation = relName;

		
		//get the label for the information centre and and information centre link
		String linkLabelInformationCentre, informationCentreURL;
		
		// help paths
		final String LMT_IOC_PATH = "/ibm/help/topic/com.ibm.lmt75.doc/ic-homepage_lmt.html";
		final String HSID_IOC_PATH = "/ibm/help/topic/com.ibm.tad4d75.doc/ic-homepage_tad4d.html";
		
		final String LMT_TUTORIALS_PATH = "/ibm/help/topic/com.ibm.lmt75.doc/" 
											+ "com.ibm.license.mgmt.tutorials.doc/tutorials_main.html";
		final String HSID_TUTORIALS_PATH = "/ibm/help/topic/com.ibm.tad4d75.doc/" 
											+ "com.ibm.license.mgmt.tutorials.doc/tutorials_main.html";
		// Defaults are replaced only when isHSId is true; the tutorials block later reuses
		// pathTutorials, so this block must run first.
		String pathIOC = LMT_IOC_PATH;
		String pathTutorials = LMT_TUTORIALS_PATH;

		try {
			
			if (isHSId) {
				pathIOC = HSID_IOC_PATH;
				pathTutorials = HSID_TUTORIALS_PATH;
			}
			
			// An unknown scheme such as "foo" makes this constructor throw MalformedURLException,
			// which switches to the plain-text label below.
			URL urlInfoCentre = new URL(
									scheme, serverName, serverPort, pathIOC);
			informationCentreURL = urlInfoCentre.toString();
			
			// autoQuoteApostrophe doubles lone apostrophes so translated text such as "don't" is
			// not taken as MessageFormat quoting; {0} receives the link and {1} the short release
			// name.
			String labelInformationCenterInfo = MessageFormat.autoQuoteApostrophe(
					bundle.getString("PanelWelcome.LabelHelpTextInformationCentre.Info"));
			linkLabelInformationCentre = bundle.getString(
					"PanelWelcome.LabelHelpTextInformationCentre.Name");
			
			// set up the hyperlink text
			m_sLabelInformationCenter = new MessageFormat(labelInformationCenterInfo, locale)
					.format(new Object[] { TextUtilities.linkWithoutHtmlTags(
						informationCentreURL, linkLabelInformationCentre), 
						shortRelName });

		} catch (MalformedURLException e) {
			
			// Same message as above, but {0} gets only the link name with no URL, so the label
			// still reads correctly without a hyperlink.
			String labelInformationCenterInfo = MessageFormat.autoQuoteApostrophe(
					bundle.getString("PanelWelcome.LabelHelpTextInformationCentre.Info"));
			linkLabelInformationCentre = bundle.getString(
					"PanelWelcome.LabelHelpTextInformationCentre.Name");
			
			// set up the hyperlink text
			m_sLabelInformationCenter = new MessageFormat(labelInformationCenterInfo, locale)
					.format(new Object[] { 
						linkLabelInformationCentre, shortRelName });
			trace.jerror("load", e);
		}
		
		//get the label for the tutorials and tutorials link
		String linkLabelTutorials;
		URL urlTutorials;
		
		try {			
			// Built from the path chosen in the information-centre block; the tutorials message
			// uses only argument {0}.
			urlTutorials = new URL(
							scheme, serverName, serverPort, pathTutorials);
			String labelTutorialsInfo = MessageFormat.autoQuoteApostrophe(
					bundle.getString("PanelWelcome.LabelHelpTextTutorials.Info"));
			linkLabelTutorials = bundle.getString(
					"PanelWelcome.LabelHelpTextTutorials.Name");
			
			// set up the hyperlink text
			m_sLabelTutorials = new MessageFormat(labelTutorialsInfo, locale)
					.format(new Object[] { TextUtilities.linkWithoutHtmlTags(
							urlTutorials.toString(), 
							linkLabelTutorials) }); 
			
		} catch (MalformedURLException e) {
			
			// set up the hyperlink text
			String labelTutorialsInfo = MessageFormat.autoQuoteApostrophe(
					bundle.getString("PanelWelcome.LabelHelpTextTutorials.Info"));
			linkLabelTutorials = bundle.getString(
					"PanelWelcome.LabelHelpTextTutorials.Name");
				
			// set up the hyperlink text
			m_sLabelTutorials = new MessageFormat(labelTutorialsInfo, locale)
						.format(linkLabelTutorials); 
			
			trace.jerror("load", e);
		}
		
		//Exit
		trace.exit("load");		
	}
	//end load()
	
	
	/** 
	 * Dummy save method
	 */
	public void save() {
	}
	//end save
	
	
	/** 
	 * Set the scheme
	 * @param String scheme
	 */
	public void setScheme(String scheme) {
		this.scheme = scheme;		
	}
	
	
	/** 
	 * Set the server name
	 * @param String serverName
	 */
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	
	
	/** 
	 * Set the server port
	 * @param int serverPort
	 */
	public void setServerPort(int serverPort) {
		// Passed unchanged as the port of both URLs in load.
		this.serverPort = serverPort;
	}
	
	
	/** 
	 * Set the UserTaskManager
	 */
	public void setUtm(UserTaskManager utm) {
		this.utm = utm;
	}
	
	
}
//end class
