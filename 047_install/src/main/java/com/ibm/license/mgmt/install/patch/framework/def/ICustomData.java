package com.ibm.license.mgmt.install.patch.framework.def;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;

import org.w3c.dom.Node;

/**
 * Object whose data is read from an XML node.
 */
public interface ICustomData {
	/**
	 * Read the information about object from xmlNode.
	 * @param environment - context of environment
	 * @param xmlNode - xml node to read data about object from
	 * @throws CustomDataReadException 
	 */
	public void readFromXMLNode(PatchExecutionEnv environment, Node xmlNode) throws CustomDataReadException;
	
	/**
	 * Base type for custom data failures, so callers can catch read and not-found failures
	 * together or separately.
	 */
	public class CustomDataException extends Exception {
		private static final long serialVersionUID = 1;
	}
	
	public class CustomDataReadException extends CustomDataException{
		private static final long serialVersionUID = 1;
	}
	
	public class CustomDataNotFoundException extends CustomDataException{
		private static final long serialVersionUID = 1;
	}
}
