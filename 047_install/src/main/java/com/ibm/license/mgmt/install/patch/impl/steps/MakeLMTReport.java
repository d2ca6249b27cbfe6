/*
 * Writes a diagnostic text report to the file named by the report parameter. The report is made of
 * sections, each framed by BEGIN and END marker lines and written in a fixed order. The order is
 * JVM system properties, process environment variables, output of configured commands, the WAS
 * object with three named objects, and the results of SQL scripts run against the admin database.
 * An IOException while writing ends the step with false. Failures of single commands or scripts
 * are written into the report, and the remaining sections are still written.
 */
package com.ibm.license.mgmt.install.patch.impl.steps;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.framework.def.IStep;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;
import com.ibm.license.mgmt.install.patch.utils.ExecuteCmd;
import com.ibm.license.mgmt.install.patch.utils.OSInfo;
import com.ibm.license.mgmt.install.patch.utils.SLMRootDataSource;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;

public class MakeLMTReport implements IStep {

	private Document stdout=new DefaultStyledDocument();
	private Document stderr=new DefaultStyledDocument();
	
	@Override
	public boolean execute(PatchExecutionEnv env, StepDefinition definition) {
		env.getLog().entering("MakeLMTReport", "execute");

		//resolve output report file name
		String report = definition.getParams().getProperty("report");
		
		if(report==null || report.length()==0){
			env.getLog().severe("Empty value of report paremeter");
			env.getLog().exiting("MakeLMTReport", "execute",false);
			return false;
		}
		
		// FileWriter replaces any existing file at the resolved path, and the finally block closes
		// it whether or not a section fails.
		report=env.resolve(report);
		
		FileWriter fwriter=null;
		
		try {
			fwriter=new FileWriter(report);
			
			this.dumpSystemProperties(fwriter);
			
			this.dumpJavaEnv(fwriter);
			
			this.dumpRaw(fwriter,env,definition);
			
			this.dumpLMTAdmin(fwriter,env);
			
			this.dumpAdminDBSqls(fwriter,env,definition);			
			
			fwriter.flush();
		} catch (IOException e) {
			env.getLog().traceException(e);
			env.getLog().exiting("MakeLMTReport", "execute",false);
			return false;			
		}finally{
			if(fwriter!=null)
				try {
					fwriter.close();
				} catch (IOException e) {
					env.getLog().traceException(e);
				}
		}
		
		
		env.getLog().exiting("MakeLMTReport", "execute",true);
		
		return true;
	}
	
	private void dumpSystemProperties(FileWriter report) throws IOException {
		report.write("[SYSTEM PROPERTIES BEGIN]\n");
		
		Properties props=System.getProperties();
		
		for(Map.Entry<Object,Object> entry:props.entrySet()){
			report.write(entry.getKey()+"="+entry.getValue()+"\n");
		}
		
		report.write("[SYSTEM PROPERTIES END]\n\n");
	}
		
	private void dumpJavaEnv(FileWriter report) throws IOException {
		report.write("[JAVA ENVIRONMENT BEGIN]\n");
		
		Map<String,String> env=System.getenv();
		
		for(Map.Entry<String,String> entry:env.entrySet()){
			report.write(entry.getKey()+"="+entry.getValue()+"\n");
		}
		
		report.write("[JAVA ENVIRONMENT END]\n\n");
	}
	
	/**
	 * Two lists run in turn. The first is raw-windows or raw-unix, chosen by the host, and each of
	 * its commands is resolved. The second is keyed by the resolved name raw-${platform], for
	 * example raw-aix when platform resolves to aix, and its commands run as written. A list that
	 * is not defined is skipped.
	 */
	private void dumpRaw(FileWriter report, PatchExecutionEnv env,StepDefinition definition) throws IOException{
		Vector<String> rawCmds=null; 
		
		//UNIX/WINDOWS specific
		if(OSInfo.getInstance().isWindows()){
			rawCmds=definition.getArray("raw-windows");
		}else{
			rawCmds=definition.getArray("raw-unix");
		}
		
		if(rawCmds!=null){
			for(String cmd:rawCmds){
				dumpRawCommand(report,env.getLog(),env.resolve(cmd));
			}
		}
		
		// platform specific
		String rawPlatform=env.resolve("raw-${platform}");
		rawCmds=definition.getArray(rawPlatform);
		
		if(rawCmds!=null){
			for(String cmd:rawCmds){
				dumpRawCommand(report,env.getLog(),cmd);
			}
		}
	}
	
	private void dumpRawCommand(FileWriter report, PatchLogger log,String cmd) throws IOException{
		report.write("[RAW COMMAND OUTPUT BEGIN]\n");
		ExecuteCmd.CmdResult cr=null;
		report.write("COMMAND="+cmd+"\n");
		try{
			// An exception from running the command is traced and written into the report. The
			// section still gets its COMMAND line and END marker but no RC, STDOUT or STDERR
			// lines.
			cr=ExecuteCmd.execute(log,cmd);
		}catch(Exception ex){
			log.traceException(ex);			
			report.write("Exception caught: "+ex.getMessage()+"\n");
		}			
		
		if(cr!=null){
			report.write("RC="+cr.rc+"\n");
			report.write("STDOUT="+cr.stdout+"\n");
			report.write("STDERR="+cr.stderr+"\n");
		}
		
		report.write("[RAW COMMAND OUTPUT END]\n\n");
	}
	
	private void dumpLMTAdmin(FileWriter report, PatchExecutionEnv env) throws IOException{
		report.write("[ADMIN COMPONENT BEGIN]\n");
		
		// Each value is written through string concatenation, so it shows as its toString form, or
		// as null for a null value.
		report.write("WAS:\n"+env.getWas()+"\n");
		report.write("NAMED_OBJECT_LMT:\n"+env.getNamedObject("NAMED_OBJECT_LMT")+"\n");
		report.write("NAMED_OBJECT_LMT_JDBC:\n"+env.getNamedObject("NAMED_OBJECT_LMT_JDBC")+"\n");
		report.write("NAMED_OBJECT_LMT_SCHEMA_VERSION:\n"+env.getNamedObject("NAMED_OBJECT_LMT_SCHEMA_VERSION")+"\n");	
		
		report.write("[ADMIN COMPONENT END]\n\n");
	}

	private void dumpAdminDBSqls(FileWriter report, PatchExecutionEnv env,StepDefinition definition) throws IOException{
		report.write("[ADMINDB COMPONENT BEGIN]\n");
		Vector<String> sqls=definition.getArray("sql");
		if(sqls!=null){
			// get admin DB connection
			DB2JDBCConnection jdbc=null;
			SLMRootDataSource ds=null;
			try{
				// Any exception from the lookup or the cast is traced and leaves ds null. With no
				// connection, or when open fails, the section holds only its two marker lines.
				ds=(SLMRootDataSource)env.getNamedObject("NAMED_OBJECT_LMT_JDBC");
			}catch(Exception ex){
				env.getLog().traceException(ex);
			}
			
			if(ds != null)
				jdbc=ds.getDB2JDBCConnection();			
			
			if(jdbc!=null){
				int retVal=jdbc.open();
				if(retVal != DB2JDBCConnection.CONN_SUCCESS){
					env.getLog().severe("Could not open JDBC connection to admin db");
				}else{
					env.getLog().info("JDBC connection opened");

					for(String sql:sqls){
						// Each entry is the path of a SQL script; a path that does not exist after
						// resolving is skipped with a warning and leaves no line in the report.
						sql=env.resolve(sql);
						if(!new File(sql).exists()){
							env.getLog().warning("File "+sql+" does not exist");
							continue;
						}
						
						report.write("SQL:"+sql+"\n");
						
						try{
							// The script's output goes into the report. An exception is recorded
							// as an ERROR line and the next script still runs, and the connection
							// is closed once after all scripts.
							jdbc.runSQLScript(sql, true, false, report);
							report.write("DONE\n");
						}catch(Exception ex){
							report.write("ERROR:"+ex.getMessage()+"\n");
						}												
					}
					
					// close connection
					if (!jdbc.close())
						env.getLog().warning("Failed to close JDBC connection");
				}
			}
		}
		report.write("[ADMINDB COMPONENT END]\n\n");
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
