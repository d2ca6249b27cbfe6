package com.ibm.license.mgmt.topologymgr.resource.exceptions;

import com.ibm.license.mgmt.util.exceptions.ITAMException;

/**
 * This class is used to report exceptions of the topology manager.
 */
public class TopologyManagerException extends ITAMException {

    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";
	
    /**
	 * This is the public constructor
	 * @param theMsgType
	 */
	public TopologyManagerException(String theMsgType) {
		super(theMsgType);
	}
	
    /**
	 * Alternative constructor.
	 * @param msgIdentifier
	 * @param msgParms
	 */
	public TopologyManagerException(String msgIdentifier, Object[] msgParms) {
		// The identifier and msgParms are passed on to the superclass unchanged.
		super(msgIdentifier, msgParms);
	}

    /**
	 * Alternative constructor.
	 * @param theITAMException
	 */
	public TopologyManagerException(ITAMException theITAMException) {
		// Passes an existing ITAMException to the superclass constructor, so a lower-level failure
		// can be rethrown as this type.
		super(theITAMException);
	}
    
}
