package com.ibm.license.mgmt.install.patch.framework.def;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;

/**
 * Object representing Response param type and implementing mechanisms asking 
 * user for given value.
 */
public interface IResponseParamType {
	/**
	 * Asks user for param value.
	 * @param patchExecutionEnv 
	 * 
	 * @param prompt
	 *            - text to prompt user with
	 * @param required
	 *            - true when required parameters values is requested
	 * @return true if user asked for add param type
	 */
	public boolean readFromConsole(PatchExecutionEnv patchExecutionEnv,
			String prompt, boolean required);
	
	/**
	 * Value held by this type, as read through readFromConsole.
	 */
	public String getValue();
}
