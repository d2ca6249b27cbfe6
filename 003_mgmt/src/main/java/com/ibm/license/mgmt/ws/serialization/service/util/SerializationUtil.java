/*
 * Unwraps MsgParam values into a plain Object array.
 */
package com.ibm.license.mgmt.ws.serialization.service.util;

import com.ibm.license.mgmt.srvfrontend.service.MsgParam;

public class SerializationUtil {

	// Converts from MsgParam array to generic object array.
	static public Object[] msgParams2Objects(MsgParam[] msgParams) {
		Object[] objRet = null;
		// A null input yields null, not an empty array; a null element would throw
		// NullPointerException.
		if (msgParams != null) {
			objRet = new Object[msgParams.length];
			for (int i = 0; i < msgParams.length; i++) {
				objRet[i] = msgParams[i].getParam();
			}
		}
		return objRet;
	}

}
