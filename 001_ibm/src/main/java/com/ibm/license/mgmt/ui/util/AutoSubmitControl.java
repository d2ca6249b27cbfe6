package com.ibm.license.mgmt.ui.util;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.WebElementManager;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Element manager for Auto submit control.
 * When enabled, it renders content which submits the enclosing form
 * with the work id as soon as the page is loaded.
 */

public class AutoSubmitControl implements WebElementManager {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    /**
     * The only key this control uses, which equals to 'workid'.
     */
    public static final String WORKID_ATTR = "workid";
    
    /**
     * The prefix which is added to the received work id in the command
     * of the fired action event.
     */
    public static final String COMMAND_PREFIX = WORKID_ATTR + "::";
    
    /**
     * The name attribute defined for this control.
     */
    public static final String NAME = "AUTO_SUBMIT_CONTROL.ELEMENTMANAGER";

    private boolean enabled = false;
    private List<TaskActionListener> listeners = new ArrayList<TaskActionListener>();
    /**
     * Set only by render, so events fired before the first render carry a null manager.
     */
    private UserTaskManager utm;
    private String workId;
    
    private static TraceHandler.TraceFeeder tracer =
        new TraceHandler.TraceFeeder(AutoSubmitControl.class);

    public AutoSubmitControl() {

    }

    /**
     * Sets attributes for this control. Sends additional event
     * with received workid. 
     * @see com.ibm.ui.framework.ElementManager#setValues(java.lang.String, java.util.HashMap)
     * 
     * @throws TaskManagerException
     * @throws IllegalUserDataException
     */
    @SuppressWarnings("unchecked")
    public void setValues(String name , HashMap map) throws TaskManagerException,
        IllegalUserDataException {
  
        tracer.entry("setValues");

        // Execute listeners only if the parameter has been passed.
        if (map.get(WORKID_ATTR) != null) {
             // The command is the prefix plus the work id, e.g. work id 42 gives "workid::42".
             // Listeners run in registration order, and an exception from one propagates and skips
             // the rest.
             TaskActionEvent event = new TaskActionEvent(utm, name , COMMAND_PREFIX + map.get(WORKID_ATTR));
             for (TaskActionListener listener : listeners) {
                 listener.actionPerformed(event);
             }
        }
        tracer.exit("setValues");
    }

    /**
     * Unused.
     * 
     * @see com.ibm.ui.framework.ElementManager#load(java.lang.String)
     * 
     * @throws TaskManagerException
     */
    public void load(String name) throws TaskManagerException {
    }

    /**
     * Returns the auto submit content if enabled,
     * otherwise just blank content.
     * Content consist of three parts:
     * - loading message,
     * - hidden input with workid as value,
     * - javascript submitting the enclosing form.
     *
     * Note that this control reloads the page, so the
     * javascript must be rendered only once, otherwise
     * infinite reloading occurs. The private boolean member
     * 'enabled' is used for this - when it is false, blank content
     * is returned; it is set to true through setEnabled and
     * switched off again after rendering.
     * 
     * @see com.ibm.ui.framework.ElementManager#render(java.lang.String, com.ibm.ui.framework.UserTaskManager)
     * 
     * @throws TaskManagerException
     */
    public Object render(String name, UserTaskManager utm) throws TaskManagerException {
        tracer.entry("render");
        
        // Save UTM.
        this.utm = utm;

        // Blank content is a single space, not an empty string.
        String content = " ";
        if(enabled)
            content = getContent();
        
        // After first submit, control has to be switched off, to do not get loop.
        enabled = false;

        tracer.exit("render");	
		// The framework receives a Reader rather than a String.
		return new StringReader(content);
    }

    /**
     * Returns content used in AutoSubmit Control.
     * Consist of 3 types of elements:
     * MESSAGE - to tell what is going on,
     * HIDDEN INPUT with id - to hold workid and locate
     * the enclosing form,
     * SCRIPT element - to call submit on that form.
     * 
     * @return String content
     */
    protected String getContent(){

        StringBuffer sb = new StringBuffer();
        
        // LOADING MESSAGE 
        String loadingMsg = CommonMessages.getMessage(CommonMessages.PAGE_LOADING_MESSAGE,
        		utm.getLocale());
     
        sb.append(loadingMsg);
        
        // HIDDEN INPUT TO HOLD WORK ID
        sb.append("<input type=\"hidden\" id=\"hiddenWorkId\" value=\"");
        // A null workId is appended as the text "null".
        sb.append(workId);
        sb.append("\" name=\"");
        // The input is named workid so the submitted form carries it back to setValues under
        // WORKID_ATTR.
        sb.append(WORKID_ATTR);
        sb.append("\">");
        
        // SCRIPT CALLED UPON LOAD, SUBMITS PARENT
        sb.append(// FIND PARENT
        		  "<script type=\"text/javascript\" language=\"Javascript\">" +
        		  // ITERATE MODEL TO LEAD TO FORM ELEMENT
        		  "var parentObj = document.getElementById('hiddenWorkId').parentNode;" +
        		  "while(parentObj != null && " +
        		  "parentObj.tagName.toLowerCase() != 'form'){" +
        		  "   parentObj = parentObj.parentNode;" +
        		  "}" +
        		  // SUBMIT TYPICAL WAY
        		  "parentObj.submit();" +
        		  "</script>");
        
        return sb.toString();
    }
    
    /**
     * Unused.
     * 
     * @see com.ibm.ui.framework.ElementManager#store(java.lang.String)
     * 
     * @throws TaskManagerException
     * @throws IllegalUserDataException
     */
    public void store(String name) throws TaskManagerException, IllegalUserDataException {
    }

    public void addTaskActionListener(TaskActionListener l){
        listeners.add(l);
    }

    public void removeTaskActionListener(TaskActionListener l){
        listeners.remove(l);
    }
    
    /**
     * Sets workId (injected into content in hidden variable)
     */
    public void setWorkId(String workId){
    	this.workId = workId;
    }

    /**
     * Sets enabled property for this control.
     * 
     * True: renders the JavaScript form submitter on the next render.
     * False: renders blank content.
     */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
