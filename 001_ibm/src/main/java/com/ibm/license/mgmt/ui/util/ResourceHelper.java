package com.ibm.license.mgmt.ui.util;

import com.ibm.mdr.DrPortletUser;
import com.ibm.ui.framework.UserTaskManager;

public class ResourceHelper {

	static final String COPYRIGHT = "(C) Copyright Example Co. 2001,2012. All rights reserved.";

	/**
	 * 
	 * @param resourceRelativePath
	 * @param utm
	 * @return Path to resource in format: '<resource_context_path>/<resourceRelativePath>'
	 * For example, if resource context path is '/wps/PA_some_task_UI' and resource is '/html/file.html',
	 * path will be '/wps/PA_some_task_UI/html/file.html'.
	 */
	public static String getResourcePath(UserTaskManager utm, String resourceRelativePath){
		// No separator is added between the two parts, so resourceRelativePath should start with
		// "/".
		return ((DrPortletUser) utm.getUserContext()).getResourcePath() + resourceRelativePath;
	}
}
