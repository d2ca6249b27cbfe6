/*
 * Opens a DB2 connection from the step's host, port, name, user and password parameters to check
 * that the database can be reached. It then registers the connection object under the id parameter
 * for later steps. Any missing connection parameter fails the step before a connection is tried.
 * The stdout and stderr documents are created empty and are only returned by the getters.
 */
package com.ibm.license.mgmt.install.patch.impl.steps;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.def.IStep;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;

public class InitDB2DataSource implements IStep {

	private Document stdout = new DefaultStyledDocument();
	private Document stderr = new DefaultStyledDocument();
	
	@Override
	public boolean execute(PatchExecutionEnv env, StepDefinition definition) {
		env.getLog().entering("InitDB2DataSource","execute");
		
		// Parameters are used as given, without going through env.resolve.
		String host = definition.getParams().getProperty("host");
		String port = definition.getParams().getProperty("port");
		
		String name = definition.getParams().getProperty("name");
		String user = definition.getParams().getProperty("user");
		String pswd = definition.getParams().getProperty("password");
		
		String id = definition.getParams().getProperty("id");
		
		env.getLog().fine("host = "+host);
		if(host==null){
			env.getLog().exiting("InitDB2DataSource","execute");
			return false;
		}
		
		
		env.getLog().fine("port = "+port);
		if(port==null){
			env.getLog().exiting("InitDB2DataSource","execute");
			return false;
		}
		
		env.getLog().fine("name = "+name);		
		if(name==null){
			env.getLog().exiting("InitDB2DataSource","execute");
			return false;
		}
		
		env.getLog().fine("user = "+user);		
		if(user==null){
			env.getLog().exiting("InitDB2DataSource","execute");
			return false;
		}
		
		// The password is masked in the log, so only whether it is set can be seen.
		env.getLog().fine("pswd = "+(pswd==null?null:"********"));		
		if(pswd==null){
			env.getLog().exiting("InitDB2DataSource","execute");
			return false;
		}
		
		env.getLog().fine("host = "+host);		
		if(host==null){
			env.getLog().exiting("InitDB2DataSource","execute");
			return false;
		}
		
		// prepare and open connection
		DB2JDBCConnection connection = new DB2JDBCConnection(env.getLog(), host, port, name, user, pswd);
		int connResult=connection.open();
				
		// Any result other than CONN_SUCCESS prints the database, host, port and user, plus the
		// problem category and last exception message, and then fails the step.
		if (connResult!=DB2JDBCConnection.CONN_SUCCESS){
			env.println("patch.steps.select.noconn", new Object[] { name, host, port, user });
			env.printlnErr("patch.jdbc.open.error", new Object[]{connection.getProblemCategory(),
										 	    				 connection.getLastExceptionMsg()});
			
			env.getLog().severe("Could not open connection to database");
			env.getLog().exiting("InitDB2DataSource","execute");
			return false;
		}
		
		// The connection is closed right after a successful open, so the object stored under id
		// holds a closed connection.
		connection.close();
		
		env.setNamedObject(id, connection);
		
		env.getLog().exiting("InitDB2DataSource","execute",true);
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
