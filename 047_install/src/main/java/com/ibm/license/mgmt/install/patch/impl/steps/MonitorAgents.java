/*
 * Starts an AgentsCount worker over the data source registered as NAMED_OBJECT_LMT_JDBC. It then
 * blocks the calling thread until that thread is interrupted, tells the worker to stop and returns
 * true. The step produces no output documents, so both getters return null.
 */
package com.ibm.license.mgmt.install.patch.impl.steps;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.def.IStep;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;
import com.ibm.license.mgmt.install.patch.utils.SLMRootDataSource;
import com.ibm.license.mgmt.install.patch.utils.monitor.AgentsCount;

import javax.swing.text.Document;

public class MonitorAgents implements IStep {

	@Override
	public boolean execute(PatchExecutionEnv env, StepDefinition definition) {		
		SLMRootDataSource jdbcDS=(SLMRootDataSource)env.getNamedObject("NAMED_OBJECT_LMT_JDBC");
		
		// The default interval is 600000 ms. interval_sec is given in seconds, so "30" becomes
		// 30000; a value that is not a number is traced and the default is kept.
		long interval=600000L;
		
		String sInterval=definition.getParams().getProperty("interval_sec");
		if(sInterval != null){
			try{
				interval=Long.valueOf(sInterval);
				interval=interval*1000;
			}catch(NumberFormatException ex){
				env.getLog().traceException(ex);
			}
		}
		
		// -1 is passed on unchanged when the parameter is missing or not an integer, and the same
		// holds for no_sw_scans_period.
		int inactivity=-1;
		String sInactivity=definition.getParams().getProperty("inactivity_period");		
		if(sInactivity!=null){
			try{
				inactivity=Integer.valueOf(sInactivity);
			}catch(NumberFormatException ex){
				env.getLog().traceException(ex);
			}
		}
		
		int noscans=-1;
		String sNoScans=definition.getParams().getProperty("no_sw_scans_period");
		if(sNoScans!=null){
			try{
				noscans=Integer.valueOf(sNoScans);
			}catch(NumberFormatException ex){
				env.getLog().traceException(ex);
			}
		}
		
		String sCsv=definition.getParams().getProperty("csv");
		if(sCsv!=null){
			sCsv = env.resolve(sCsv);			
		}
		
		String date_zero = definition.getParams().getProperty("date_zero");
		
		AgentsCount counter=new AgentsCount(env.getLog(),jdbcDS,interval,sCsv,inactivity,noscans,date_zero);
		counter.start();
		
		// now infinitely sleep until interrupted
		try {
			// The thread sleeps in 500 ms steps, and only an interrupt ends the loop.
			while(true){
				Thread.sleep(500);
			}			
		} catch (InterruptedException e) {
			counter.setStop();		
		}
		
		return true;
	}
	
	@Override
	public Document getStdOut() {
		return null;
	}
	
	@Override
	public Document getStderr() {
		return null;
	}

}
