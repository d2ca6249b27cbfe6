/*
 * Converts a CPU percentage into a colon-separated parameter string of a cap, work time and sleep
 * time out of 1000.
 */
package com.ibm.license.mgmt.util.converters;

public class CpuThresholdToCITParamConverter {
	private int TOTAL_WORK_TIME = 1000;
	
	public String buildSWScanParameter(int cpuThreshold)
	{
		cpuThreshold = Math.max(Math.min(cpuThreshold, 100), 0);
		
		// For example, 35 gives x=40, sleep=650 and work=350, so the result is "40:2:350:650"; 70
		// or more caps x at 50.
		int x = (cpuThreshold / 10 + 1) * 10;
		if (x > 50) x = 50;
		
		long sleep = Math.round(TOTAL_WORK_TIME - cpuThreshold * (TOTAL_WORK_TIME / 100.0));
		long work = TOTAL_WORK_TIME - sleep;
		
		return x + ":2:" + work + ":" + sleep;
	}
	
	public String buildFSScanParameter(int cpuThreshold)
	{
		cpuThreshold = Math.max(Math.min(cpuThreshold, 100), 0);
		
		int x = (cpuThreshold / 10 + 1) * 10;
		if (x > 50) x = 50;
		
		long sleep = Math.round(TOTAL_WORK_TIME - cpuThreshold * (TOTAL_WORK_TIME / 100.0));
		long work = TOTAL_WORK_TIME - sleep;
		
		return (10 * x) + ":2:" + work + ":" + sleep;
	}

}
