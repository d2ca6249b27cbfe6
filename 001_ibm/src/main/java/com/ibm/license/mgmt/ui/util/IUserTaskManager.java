package com.ibm.license.mgmt.ui.util;

import com.ibm.ui.framework.TaskInformation;

import java.util.Locale;

/**
 * Adaptor interface for com.ibm.ui.framework.UserTaskManager.
 * 
 * This interface copies the interesting methods from UserTaskManager.
 */
public interface IUserTaskManager {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
	
	/**
	 * Each method has the signature of the UserTaskManager method it copies. This interface adds
	 * none of its own.
	 */
	void addTaskInformation(TaskInformation taskInfo);

	TaskInformation[] getTaskInformation();
	
	void removeAllTaskInformation();
	
	void removeTaskInformation(TaskInformation taskInfo);
	
	void refreshAllElements();
	
	Locale getLocale();
}
