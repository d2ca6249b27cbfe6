/*
 * Collects the parameters for signing an audit report through its setters and, when run, passes
 * all six of them to a new SignAuditReportAction and executes it. The setters only store values,
 * so each must be called before doWork; unset fields reach the action as null, or false for the
 * systems-reporting flag.
 */
package com.ibm.license.mgmt.core.scheduler.works;

import com.ibm.license.mgmt.core.actions.report.SignAuditReportAction;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * This class is a work that signs an audit report.
 */
@SingleThreadModel
public class SignAuditReportWork extends AbstractWork {

	/** Copyright info. */
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	// reportID and customerID - incoming parameters
	private Long reportId = null;

	/**
	 * Report and customer IDs stay null until their setters run; those setters take a primitive
	 * long and box it.
	 */
	private Long customerId = null;

	private String approverName;

	private String approverComments;

	
	private boolean systemsReportingEnabled;
	
	private String approverSystemsComments;

	/** Constructor */
	public SignAuditReportWork() {
		super("com.ibm.license.mgmt.scheduler.works.SignAuditReportWork"); //$NON-NLS-1$

	}

	@Override
	public void doWork() throws SlmException {
		trace.entry("doWork");

		// A new action is built for each run and filled from the stored fields before execute.
		SignAuditReportAction sara = new SignAuditReportAction();
		sara.setCustomerId(customerId);
		sara.setReportId(reportId);
		sara.setApproverName(approverName);
		sara.setApproverComments(approverComments);
		
		sara.setSystemsReportingEnabled(systemsReportingEnabled);
		sara.setApproverSystemsComments(approverSystemsComments);

		sara.execute();

		trace.exit("doWork");
	}

	/** Sets the report ID to use */
	public void setReportId(long reportId) {
		this.reportId = reportId;

	}

	/** Sets the customer ID to use */
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	/**
	 * Each setter from here on only stores its value, between entry and exit trace calls.
	 */
	public void setApproverName(String name) {
		trace.entry("setApproverName");
		this.approverName = name;
		trace.exit("setApproverName");
	}

	public void setApproverComments(String comments) {
		trace.entry("setApproverComments");
		this.approverComments = comments;
		trace.exit("setApproverComments");
	}
	
	public void setSystemsReportingEnabled(boolean value) {
		trace.entry("setSystemsReportingEnabled");
		this.systemsReportingEnabled = value;
		trace.exit("setSystemsReportingEnabled");
	}
	
	public void setApproverSystemsComments(String comments) {
		trace.entry("setApproverSystemsComments");
		this.approverSystemsComments = comments;
		trace.exit("setApproverSystemsComments");
	}
	

}
