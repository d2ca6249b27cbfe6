package com.ibm.license.mgmt.ui.util;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.ui.framework.ColumnFilterDescriptor;
import com.ibm.ui.framework.ColumnNumberFilterDescriptor;

/**
 * This descriptor filters column by Double.
 * This object delegates job to ColumnNumberFilterDescriptor.
 */

public class ColumnDoubleFilterDescriptor extends ColumnFilterDescriptor {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(ColumnDoubleFilterDescriptor.class);
	
	ColumnNumberFilterDescriptor numberDescriptor = null;
	
	/**
     * Creates new ColumnDoubleFilterDescriptor as a simple delegator.
     * @param numberDescriptor number filter to delegate to; its column name is used.
     */
    public ColumnDoubleFilterDescriptor(ColumnNumberFilterDescriptor numberDescriptor) {
    	// A null delegate throws here. The column name is taken once and is not updated by
    	// setNumberDescriptor.
    	super(numberDescriptor.getColumnName());
    	tracer.jtrace("ColumnDoubleFilterDescriptor", "Creating ColumnDoubleFilterDescriptor");
    	this.numberDescriptor = numberDescriptor; 
    }

    /**
     * Delegates tests to inner numberDescriptor.
     */
	@Override
	public boolean matches(Object obj) {
		tracer.jtrace("matches", "Matching object", obj);
		
		// A delegate cleared through setNumberDescriptor(null) makes every object fail to match.
		return (numberDescriptor != null) ? numberDescriptor.matches(obj) : false;
	}

	/**
	 * @return number descriptor
	 */
	public ColumnNumberFilterDescriptor getNumberDescriptor() {
		return numberDescriptor;
	}

	/**
	 * @param numberDescriptor the numberDescriptor to set
	 */
	public void setNumberDescriptor(ColumnNumberFilterDescriptor numberDescriptor) {
		this.numberDescriptor = numberDescriptor;
	}

}
