package com.ibm.license.mgmt.ui.stdas;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.List;

/** 
 * <PRE>
 * The Bean class for the Import Scan Page 
 * </PRE>
 *           
 */

public class ImportScanBean implements DataBean, ImportScanElement {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	//TRACE
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ImportScanBean.class);
	
	//string for progress bar (like "40 of 70 objects have been processed")
	private String m_sStringProgress;
	
	//number for progress
	private double m_dNumberProgress;
	
	//Inline messages (if exist)
	private List<TaskInformation> messageQueue;
	
	//UTM
	private UserTaskManager utm;
		
	/**
	 * Class constructor
	 */
	public ImportScanBean() {		
		trace.entry("ImportScanBean");		
				
		trace.exit("ImportScanBean");
	}
	
	/////////////////////////////// GETTERS / SETTERS ///////////////////////
	
	/**
	 * @return Returns the m_sStringProgress.
	 */
	public String getStringProgress() {
		return m_sStringProgress;
	}
	
	/**
	 * @param stringProgress The stringProgress to set.
	 */
	public void setStringProgress(String stringProgress) {
		m_sStringProgress= stringProgress;
	}
	
	/**
	 * @return Returns the m_dNumberProgress.
	 */
	public double getNumberProgress() {
		return m_dNumberProgress;
	}
	
	/**
	 * @param numberProgress The numberProgress to set.
	 */
	public void setNumberProgress(double numberProgress) {
		m_dNumberProgress= numberProgress;
	}	
	
	/**
	 * DataBean.getCapabilities
	 */
	public Capabilities getCapabilities() {
		// no capabilities
		return null;
	}
	
	/**
	 * DataBean.verifyChanges
	 */
	public void verifyChanges() throws IllegalUserDataException {
	}
	
	/////////////////////////////// TASKS ///////////////////////////////////
	
	/**
	 * Load the data for the Bean ( everything needed in the panel)
	 */
	public void load () {		
		// Each call replaces messageQueue with a new empty list, so messages queued before a
		// reload are dropped.
		trace.entry("load");	
		
		trace.jtrace( "load()", "Trying to load bean data for import scans panel." );
		
		//	Create ArrayList, the inline messages should be added there
		messageQueue = new ArrayList<TaskInformation>();
		
		// utm is still null on the first load from ImportScanApp.render. Only a later load, after
		// setUtm, pushes queued messages into the utm and removes repeats that earlier loads
		// already added.
		if(utm != null ) {					
			trace.jtrace("load()", "adding messages from message queue to the User Task Manager");		
			InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);				
			InlineMessageHelper.removeDuplicateMessages(utm);			
		}	
		
		trace.exit("load");	
	}	
	
	/**
	 * Save the data for the Bean
	 */
	public void save () {		
	}	
	
	/**
	 * @return messageQueue
	 */
	public List<TaskInformation> getMessageQueue() {
		// Returns the bean's own list, not a copy, and null until load has run; callers adding to
		// it change what a later load would push.
		return messageQueue;
	}

	/**
	 * @param utm
	 */
	public void setUtm(UserTaskManager utm) {
		this.utm = utm;
	}

}
