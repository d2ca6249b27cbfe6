/*
 * Builds a monitoring frame backed by a DB2 connection taken from a named object. Monitor settings
 * come from an optional properties file. When msgHandlerDumpCSV or wasSystemOut is missing, it is
 * filled in from a default location if that file exists, and the result goes to MonitorResources
 * before the frame is made. DB2_CONN_ID names the object holding the connection, either a
 * DB2JDBCConnection or an SLMRootDataSource. The frame is initialized and gets one view per entry
 * of the monitors array, and the step returns without waiting on it.
 */
package com.ibm.license.mgmt.install.patch.impl.steps;

import com.ibm.license.mgmt.install.patch.framework.DetailsDocument;
import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.def.IStep;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;
import com.ibm.license.mgmt.install.patch.monitoring.MonitorFrame;
import com.ibm.license.mgmt.install.patch.monitoring.MonitorResources;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;
import com.ibm.license.mgmt.install.patch.utils.SLMRootDataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.swing.text.Document;

public class LaunchMonitorFrame implements IStep {

	private DetailsDocument stdout=new DetailsDocument();
	/**
	 * stderr refers to the same DetailsDocument as stdout, so both getters return one document,
	 * the one passed to MonitorFrame.
	 */
	private DetailsDocument stderr=stdout;
	
	@Override
	public boolean execute(PatchExecutionEnv env, StepDefinition definition) {
		env.getLog().entering("LaunchMonitorFrame", "execute");

		//resolve properties file name, open it and populate the properties object
		String properties_file = definition.getParams().getProperty("properties_file");
		env.getLog().fine("properties_file = "+properties_file);
		
		Properties props=new Properties();
		
		// A missing or unreadable file is only traced; the step goes on with whatever properties
		// were loaded, possibly none.
		if(properties_file!=null){			
			properties_file = env.resolve(properties_file);
			
			try {
				FileInputStream fis=new FileInputStream(properties_file);
				props.load(fis);
				fis.close();
			} catch (FileNotFoundException e) {
				env.getLog().traceException(e);
			} catch (IOException e) {
				env.getLog().traceException(e);
			}						
		}						
		
		// lookup msghandlerDumpCSV in TCDs if not provided inside the properties
		String dumpCSV=props.getProperty("msgHandlerDumpCSV");
		if(dumpCSV == null || dumpCSV.length() == 0){
			try{
				// property is not set, try to lookup it in tcds
				env.getLog().fine("msgHandlerDumpCSV is not set - lookup TCD");
				@SuppressWarnings("unchecked")
				Vector<String> tcds=(Vector<String>)env.getNamedObject("TCD");
				String dumpSub="/COD/logs/msghandler/msghandler_dump.csv"; 
				for(String tcd:tcds){
					String dumpCandid=tcd+dumpSub;
					env.getLog().fine("try "+dumpCandid);
					if(new File(dumpCandid).exists()){
						env.getLog().fine("exists set as msgHandlerDumpCSV");
						props.setProperty("msgHandlerDumpCSV",dumpCandid);
						break;
					}
					else
						env.getLog().fine("does not exist");
				}				
			}catch(Exception ex){
				env.getLog().traceException(ex);
			}			
		}
		
		// lookup wasSystemOut (Websphere SystemOut.log) if not provided inside the properties
		String wasSystemOut=props.getProperty("wasSystemOut");
		if(wasSystemOut == null || wasSystemOut.length() == 0){
			try{
				// property is not set, try the default location in the server profile
				env.getLog().fine("wasSystemOut is not set - lookup");
				// env.resolve fills in PROFILE_HOME and SERVER_NAME, and the path is stored only
				// if that file exists.
				String lookup="${PROFILE_HOME}/logs/${SERVER_NAME}/SystemOut.log";
				lookup=env.resolve(lookup);
				env.getLog().fine("try "+lookup);
				if(new File(lookup).exists()){
					env.getLog().fine("exists set as wasSystemOut");
					props.setProperty("wasSystemOut",lookup);
				}
				else
					env.getLog().fine("does not exist");				
			}catch(Exception ex){
				env.getLog().traceException(ex);
			}			
		}		
		
		// set to the MonitorResources some properties
		MonitorResources.setProperties(props);
		
		
		// resolve db2 connection
		String dbSourceID = definition.getParams().getProperty("DB2_CONN_ID");
				
		env.getLog().fine("dbSourceID = "+dbSourceID);
		if(dbSourceID==null){
			env.getLog().exiting("LaunchMonitorFrame", "execute");
			return false;
		}
		
		Object obj;
		DB2JDBCConnection connection=null;
		try{
			obj = env.getNamedObject(dbSourceID);
			if(obj==null){
				env.getLog().severe("Named object "+dbSourceID+" is not set!");
				env.getLog().exiting("LaunchMonitorFrame", "execute");
				return false;
			}
			else{
				// An SLMRootDataSource supplies its connection through getDB2JDBCConnection; an
				// object of any other type fails the step.
				if(obj instanceof DB2JDBCConnection){
					// this is DB2JDBCConnection - nothing to do.
					connection=(DB2JDBCConnection) env.getNamedObject(dbSourceID);
				}else if(obj instanceof SLMRootDataSource){
					// this is DB2JDBCConnection from SLMRootDataSource
					connection=((SLMRootDataSource)obj).getDB2JDBCConnection();
				}else{
					env.getLog().severe("Uknown datasource type " + dbSourceID + " of class "+obj.getClass().getCanonicalName());
					env.getLog().exiting("LaunchMonitorFrame", "execute");
					return false;
				}
			}
		}catch(Exception ex){
			env.getLog().traceException(ex);
			env.getLog().exiting("LaunchMonitorFrame", "execute");
			return false;
		}
		
		// This is reached with null only when the data source returned no connection.
		if(connection==null){			
			env.getLog().severe("Connection is null");
			env.getLog().exiting("LaunchMonitorFrame", "execute");
			return false;
		}
		
		// create monitor frame 
		MonitorFrame frame=new MonitorFrame(env.getLog(), connection, stdout);
		// Views are added only after initialize has run.
		frame.initialize();
		
		// add defined views to the frame
		Vector<String> monitors=definition.getArray("monitors");
		env.getLog().fine("Defined #"+monitors.size()+" monitors");
		for(String monitor:monitors){			
			frame.addView(monitor);						
		}
		
		env.getLog().exiting("LaunchMonitorFrame", "execute");
		return true;
	}
	
	@Override
	public Document getStdOut() {
		return stdout;
	}
	
	@Override
	public Document getStderr() {
		return stderr;
	}

}
