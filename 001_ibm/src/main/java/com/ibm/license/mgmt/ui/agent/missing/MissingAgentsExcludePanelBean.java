package com.ibm.license.mgmt.ui.agent.missing;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.ui.util.TextUtilities;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This class is a bean class in 'App, Bean, Page and
 * Listener' methodology. This class prepares data and presentation 
 * of objects that will be displayed on missing agents exclude panel page
 */

public class MissingAgentsExcludePanelBean implements DataBean, MissingAgentsElement { 

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	private ResourceBundle bundle;
	// Tracer object defined
	private static TraceHandler.TraceFeeder trace =
        new TraceHandler.TraceFeeder(MissingAgentsExcludePanelBean.class);	
    

	// Panel fields
	private String m_sSystemsToExcludeLabel;
	private String m_sExcludedSystemsList;
	private Locale locale;
	/**
	 * The array is kept as passed, not copied. load() requires it to be non-null.
	 */
	String[] selectedDiscoveredSystemIPs;
	private String m_sStringComments;

	
	public MissingAgentsExcludePanelBean(String[] selectedDiscoveredSystemIPs, Locale locale) {
		this.selectedDiscoveredSystemIPs = selectedDiscoveredSystemIPs;
		this.locale = locale;
		// getBundle throws MissingResourceException if no bundle exists for this name, and then
		// construction fails.
		bundle = ResourceBundle.getBundle(APP_FULL_NAME, locale);
	}
 
	// Rules of setting the values
	public void setSystemsToExcludeLabel(String s ) throws IllegalUserDataException {
		m_sSystemsToExcludeLabel = s;
	}
	public String getSystemsToExcludeLabel() {
		return m_sSystemsToExcludeLabel;		
	}
	
	public void setExcludedSystemsList(String s ) throws IllegalUserDataException {
		m_sExcludedSystemsList = s;
	}
	public String getExcludedSystemsList() {
		return m_sExcludedSystemsList;		
	}

	// Capabilities settings
	public Capabilities getCapabilities() {
		return null;
		
	}

	// Verify changes - within given panel
	public void verifyChanges() throws IllegalUserDataException {
	}
	
	// Rules of setting the values
	public void setStringComments(String s ) throws IllegalUserDataException {
		m_sStringComments = s;
	}
	public String getStringComments() {
		return m_sStringComments;		
	}
	
	// Load method - performing all actions at the moment loading the data
	@Override
	public void load() {
		trace.entry("load");
		trace.jtrace("load()", "Load data and labels to the panel");
		
		// Preparing the list of discovered systems which will be excluded
        m_sSystemsToExcludeLabel = "";
        // Reset on each load so a second call does not append to the earlier list.
        m_sExcludedSystemsList = "";

        // getString throws MissingResourceException if the key is absent from the bundle.
        m_sSystemsToExcludeLabel = TextUtilities.bold(bundle.getString(SYSTEM_TO_EXCLUDE_LABEL));
        // Every IP is followed by NEW_LINE, the last one too: {"a","b"} gives "a\n\rb\n\r".
        for (int i=0; i<selectedDiscoveredSystemIPs.length; i++) {
            m_sExcludedSystemsList += selectedDiscoveredSystemIPs[i] + NEW_LINE;
        }
		
		trace.exit("load");
	}
	
	public void save() {
	}
	
    public String[] getSelectedDiscoveredSystemIPs() {
        return selectedDiscoveredSystemIPs;
    }
}
