package com.ibm.license.mgmt.core.scheduler.works;

import com.ibm.license.mgmt.core.actions.report.SignAuditReportAction;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Sign audit report work.
 */
@SingleThreadModel
public class SignAuditReportWork extends AbstractWork {

	/** Copyright notice. */
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * The ids stay null until their setters are called. The setters take primitive longs, so once
	 * set they are never null.
	 */
	private Long reportId = null;

	private Long customerId = null;
	private String approverName;
	private String approverComments;
	
	private boolean systemsReportingEnabled;
	private String approverSystemsComments;

	/**
	 * Audit report signing.
	 */
	public SignAuditReportWork() {
		super("com.ibm.license.mgmt.scheduler.works.SignAuditReportWork");
	}

	/**
	 * Do the work - in our case call upon the action to perform the signing of the report.
	 * 
	 * @throws SlmException
	 *             In case of problems.
	 */
	@Override
	public void doWork() throws SlmException {
		trace.entry("doWork");

		// The work only forwards its fields to the action. Any field not set goes in as null, or
		// false for systemsReportingEnabled.
		SignAuditReportAction signAction = new SignAuditReportAction();
		signAction.setCustomerId(customerId);
		signAction.setReportId(reportId);
		signAction.setApproverName(approverName);
		signAction.setApproverComments(approverComments);
		signAction.setSystemsReportingEnabled(systemsReportingEnabled);
		signAction.setApproverSystemsComments(approverSystemsComments);
		
		signAction.execute();

		trace.exit("doWork");
	}

	/**
	 * Set the target audit report id to work on.
	 * 
	 * @param reportId
	 *            the audit report OID
	 */
	public void setReportId(long reportId) {
		// Must be called before doWork, since the id is copied to the action only there.
		this.reportId = reportId;
	}

	/**
	 * @param customerId
	 */
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	/**
	 * @param approverName the approverName to set
	 */
	public void setApproverName(String approverName) {
		trace.entry("setApproverName");	
		this.approverName = approverName;
		trace.exit("setApproverName");	
	}

	/**
	 * @param approverComments the approverComments to set
	 */
	public void setApproverComments(String approverComments) {
		trace.entry("setApproverComments");	
		this.approverComments = approverComments;
		trace.exit("setApproverComments");
	}

	public void setSystemsReportingEnabled(boolean systemsReportingEnabled) {
		trace.entry("setSystemsReportingEnabled");	
		this.systemsReportingEnabled = systemsReportingEnabled;
		trace.exit("setSystemsReportingEnabled");
	}

	public void setApproverSystemsComments(String approverSystemsComments) {
		trace.entry("setApproverSystemsComments");	
		this.approverSystemsComments = approverSystemsComments;
		trace.exit("setApproverSystemsComments");
	}
}
