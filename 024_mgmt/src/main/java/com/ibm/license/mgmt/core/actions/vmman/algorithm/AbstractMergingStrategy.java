package com.ibm.license.mgmt.core.actions.vmman.algorithm;

import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.vmmanager.model.Root;

/**
 * This class implements the Subalgorithm of VM Manager merge algorithm which 
 * calculates the differences between the VM Manager's view of environment and 
 * existing state of DB in order to get the complete list of modifications that 
 * should be inserted to DB i.e. VMBO and MeasureBO lists.
 * 
 */
public abstract class AbstractMergingStrategy implements Cloneable {
	
	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved."; 
	
	/** Manager passed to the algorithm */
	protected VMManagerBO manager;
	
	/** Root of data model retrieved from VM manager */
	protected Root root;
	
	/** Trace feeder */
	protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(getClass());

	/**
	 * Setter for manager field.
	 * @param manager
	 */
	public void setVMManager(VMManagerBO manager) {
		// Set this before processing. The cluster strategy builds cluster names from the manager
		// oid, and the guest strategy logs the manager host name.
		this.manager = manager;
	}
	
	/**
	 * Setter for root field.
	 * @param root
	 */
	public void setRoot(Root root) {
		this.root = root;
	}
	
	/**
	 * Resets all parameters of this class to their initial state.
	 */
	public void reset() {};
}
