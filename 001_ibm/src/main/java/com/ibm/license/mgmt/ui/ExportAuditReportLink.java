package com.ibm.license.mgmt.ui;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.WebElementManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * 
 * Web element java bean. This bean provides the link used to start the
 * export of the audit report through the export audit report servlet.
 *
 */
public class ExportAuditReportLink implements WebElementManager
{
    /**
     * Interface constants like this are compile-time constants, so classes that read them keep the
     * old value until they are recompiled.
     */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /** this is the link to the export audit report servlet */
    private CustomLink link;
    
    /**
     * Link text.
     */
    private String linkText;
    
    /** The parameters needed to perform the rendering. */
    private HashMap<String, String> params;
    
    /**
     * the link to the export report servlet
     */
    public static final String REPORT_EXPORT_SERVLET = "/ExportAuditReportServlet";
    
    /**
     * @param params that provides rendering details.
     * @param locale for retrieving the link text.
     */
    public ExportAuditReportLink(HashMap<String, String> params, Locale locale)
    {
        // A missing bundle or key makes the constructor throw MissingResourceException, so no
        // instance exists without a link text.
        ResourceBundle linkBundle = 
    		ResourceBundle.getBundle("com.ibm.license.mgmt.ui.report.report", locale);
        linkText = linkBundle.getString("link.downloadAsXML.text");
        this.params = params;
    }
    
    /**
     * Setter for the link text.
     * @param text What the link should say.
     */
    public void setLinkText(String text){
    	// Only links rendered after this call use the new text, because render builds a fresh
    	// CustomLink from linkText each time.
    	linkText = text;
    }
    

    public void setValues(String fieldId, HashMap hmValues) throws TaskManagerException,
            IllegalUserDataException
    {
        link.setValues(fieldId, hmValues);
    }

    /**
     * Nothing to load; the link's state comes from the constructor and setLinkText.
     */
    public void load(String fieldId) throws TaskManagerException
    {

    }    

    public Object render(String fieldId, UserTaskManager utm)
            throws TaskManagerException
    {  
    	// The link exists only after render, so setValues and store must not be called before the
    	// first render or they throw NullPointerException.
    	link = new CustomLink(REPORT_EXPORT_SERVLET, linkText, params);
    	link.setOpenInNewWindow(true);
    	link.setAppendContextPath(true);
    	link.setEncode(true);
        return link.render(fieldId, utm);
    }

    public void store(String fieldId) throws TaskManagerException,
            IllegalUserDataException
    {
        link.store(fieldId);
    }
}
