package com.ibm.license.mgmt.core.actions.helper;

import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.core.actions.agent.GetAgentConfAction;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Builds CPU limit strings of the form "first:2:work:sleep" from the cpu_threshold setting of an
 * agent or, failing that, of a division. Every getter returns null when neither id is set, the
 * setting is absent, or it is not an integer.
 */
public class CitCpuUsageLimiterHelper {

	static final String COPYRIGHT = "(C) Copyright Sample Software Ltd 2001,2010. All rights reserved.";

	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
			CitCpuUsageLimiterHelper.class);

	private Long agentId;

	private Long divisionId;

	@SuppressWarnings("unused")
	private String agentVersion;

	// Total of work and sleep time used for generating the limiter string
	private int TOTAL_WORK_TIME = 1000;

	public void setAgentId(Long agentId) {
		this.agentId = agentId;
	}

	public void setDivisionId(Long divisionId) {
		this.divisionId = divisionId;
	}

	public void setAgentVersion(String agentVersion) {
		this.agentVersion = agentVersion;
	}

	/**
	 * Invokes the GetAgentConfAction to obtain the CPU threshold value of the
	 * agent or of the division.
	 * 
	 * @return String with cpu threshold value or null if neither agent nor
	 *         division is set
	 * @throws SlmException
	 */
	private String getAgentCpuThresholdValue() throws SlmException {
		trace.entry("getAgentCpuThresholdValue");
		GetAgentConfAction confAction = new GetAgentConfAction();

		// The agent id takes precedence; the division is used only when no agent id was set.
		if (agentId != null) {
			confAction.setAgentIds(new long[] { agentId.longValue() });
		} else if (divisionId != null) {
			DivisionBO bo = DivisionBO.findByDivisionId(divisionId);
			confAction.setDivision(bo.getName());
			confAction.setCustomerId(bo.getCustomerOid());
		} else {
			trace.jlog("getAgentCpuThresholdValue", "returning null");
			trace.exit("getAgentCpuThresholdValue");
			return null;
		}

		confAction.executeNoTransaction();

		// The result may be null if the key is absent, and the converters then return null too.
		String value = confAction.getAgentConfResultsMap().get(
				"cpu_threshold");

		trace.exit("getAgentCpuThresholdValue, returning " + value);

		return value;

	}

	/**
	 * @return Returns the cpuLimit for the software scan.
	 * @throws SlmException
	 */
	public String getSwScanCpuLimit() throws SlmException {
		trace.entry("getSwScanCpuLimit");

		// The software scan's first field grows with the threshold from 10 up to 50. The use and
		// hardware scans use the fixed values 5 and 1.
		String value = valueToCpuLimit(getAgentCpuThresholdValue(), 10);

		trace.exit("getSwScanCpuLimit, returning " + value);

		return value;
	}
	
	/**
	 * @return Returns the cpuLimit for the use scan.
	 * @throws SlmException
	 */
	public String getUseScanCpuLimit() throws SlmException {
		trace.entry("getUseScanCpuLimit");

		String value = valueToCpuLimitEx(getAgentCpuThresholdValue(), 5);

		trace.exit("getUseScanCpuLimit, returning " + value);

		return value;
	}

	/**
	 * @return Returns the cpuLimit for the hardware scan.
	 * @throws SlmException
	 */
	public String getHwScanCpuLimit() throws SlmException {
		trace.entry("getHwScanCpuLimit");

		String value = valueToCpuLimitEx(getAgentCpuThresholdValue(), 1);

		trace.exit("getHwScanCpuLimit, returning " + value);

		return value;
	}

	/**
	 * Translates value string to cpu limit string. Value string should be an
	 * integer number from 0..100. Work time and sleep time is calculated
	 * lineary, so if value is 100, then application has no sleep time. If value
	 * is 50 then more or less sleep equals work. The total work time and sleep
	 * time is 1s.
	 * 
	 * The first part of the result grows with the threshold, starting at
	 * lFactor and capped at 5 * lFactor.
	 * 
	 * @param value
	 * @param lFactor
	 * @return the cpu limit string or null if value is not a number
	 */
	private String valueToCpuLimit(String value, int lFactor) {

		// This returns before the trace entry, so null input leaves no entry or exit trace.
		if (value == null) {
			return null;
		}

		String retVal = null;

		trace.entry("valueToCpuLimit value=[" + value + "]");

			// Text that Integer.parseInt rejects, such as "", "50.5" or " 50", leaves retVal null.
			// Values outside 0..100 are clamped rather than rejected.
			try {
				// cut value to interval <0,100>
				int cpuThreshold = Math.max(Math.min(Integer
						.parseInt(value), 100), 0);

				// one lFactor step per 10% of threshold, capped at 5*lFactor
				int x = (cpuThreshold / 10 + 1) * lFactor;

				// Example: threshold 35 with lFactor 10 gives (3+1)*10 = 40. Any threshold from 40
				// up hits the cap of 50.
				if (x > 5 * lFactor) {
					x = 5 * lFactor;
				}

				// With TOTAL_WORK_TIME 1000, sleep = 1000 - threshold*10, so threshold 35 gives
				// sleep 650 and work 350. Work plus sleep is always TOTAL_WORK_TIME.
				long sleep = Math.round(TOTAL_WORK_TIME - cpuThreshold
						* ((double) TOTAL_WORK_TIME / 100.0));
				long work = TOTAL_WORK_TIME - sleep;

				// Example: "40:2:350:650".
				retVal = "" + x + ":2:" + work + ":" + sleep;

				
			} catch (NumberFormatException e) {
				// do nothing - will return null at the end
			}

		trace.jlog("valueToCpuLimit", "returning " + retVal);
		trace.exit("valueToCpuLimit");
		return retVal;

	}

	
	
	/**
	 * Translates value string to cpu limit string. Value string should be an
	 * integer number from 0..100. Work time and sleep time is calculated
	 * lineary, so if value is 100, then application has no sleep time. If value
	 * is 50 then more or less sleep equals work. The total work time and sleep
	 * time is 1s.
	 * 
	 * The first part of the result is the given step.
	 * 
	 * @param value
	 * @param step
	 * @return the cpu limit string or null if value is not a number
	 */
	private String valueToCpuLimitEx(String value, int step) {

		if (value == null) {
			return null;
		}

		String retVal = null;

		trace.entry("valueToCpuLimit value=[" + value + "]");

		try {
			// cut value to interval <0,100>
			int cpuThreshold = Math.max(Math.min(Integer.parseInt(value), 100),
					0);
			long sleep = Math
			.round(TOTAL_WORK_TIME
					- cpuThreshold
					* ((double) TOTAL_WORK_TIME / 100.0));
			long work = TOTAL_WORK_TIME - sleep;
			// The step is passed through unchanged. Example: hardware step 1 with threshold 35
			// gives "1:2:350:650".
			retVal = "" + step + ":2:" + work + ":" + sleep;

		} catch (NumberFormatException e) {

			// do nothing - will return null at the end
		}

		trace.jlog("valueToCpuLimit", "returning " + retVal);
		trace.exit("valueToCpuLimit");
		return retVal;

	}



}
