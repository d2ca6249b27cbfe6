package com.ibm.license.mgmt.install.anttasks;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.HashSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * GenerateGrant Ant Task<br><br>
 * <b>Description</b><br>
 * Generate grant SQL statements from privilege attributes in an xml file.
 */
public class GenerateGrant extends Task {

	/**
	 * The default grant+procedure creation HEADER value
	 */
	public final static String HEADER= 
			"-- ###############################################################################\n" +
			"-- # Licensed Materials - Property of Example Corp                               #\n" +
			"-- # 5724-T40 Example License Metric Tool                                        #\n" +
			"-- # 5725-C68 Example Asset Discovery for Distributed                            #\n" +
			"-- #                                                                             #\n" +
			"-- # (C) Copyright Example Corp. 2013.  All Rights Reserved.                     #\n" +
			"-- #                                                                             #\n" +
			"-- # US Government Users Restricted Rights - Use, duplication or                 #\n" +
			"-- # disclosure restricted by GSA ADP Schedule Contract with Example Corp.       #\n" +
			"-- ###############################################################################\n";
	/**
	 * Every statement in the generated script ends with "%" instead of ";", because the procedure
	 * body below uses ";" inside it. The script has to be run with "%" as the statement
	 * terminator.
	 */
	public final static String CONNECT_TO_TLMA = "CONNECT TO TLMA%\n";
	public final static String DISCONNECT_TLMA = "DISCONNECT TLMA%\n";
	public final static String GRANT_IF_EXISTS_NAME="ADM.GRANT_IF_EXISTS";
	/**
	 * The grant runs only if P_TABLE exists as a table or view under P_SCHEMA, or else, when P_TABLE
	 * is empty, if schema P_SCHEMA exists. Grants for objects that are not there are skipped instead of failing the
	 * script.
	 */
	public final static String GRANT_IF_EXISTS_PROC_CREATE="create procedure "+GRANT_IF_EXISTS_NAME+"(IN P_SCHEMA VARCHAR(128), IN P_TABLE VARCHAR(128), IN P_GRANT VARCHAR(4096))\n" +
			"P1: begin\n" +
			"-- Grant privileges if schema/table already exists\n" +
			"if exists (SELECT 1 FROM SYSIBM.SYSTABLES WHERE NAME=P_TABLE AND TYPE in ('T','V') AND CREATOR=P_SCHEMA) then\n" +
			"begin\n" +
			"PREPARE stmt1 FROM P_GRANT ;\n" +
			"EXECUTE stmt1;\n" +
			"end;\n" +
	        "elseif (P_TABLE IS NULL OR P_TABLE = '') and exists (SELECT 1 FROM SYSIBM.SYSSCHEMATA WHERE NAME=P_SCHEMA) then\n" +
	        "begin\n" +
			"PREPARE stmt1 FROM P_GRANT ;\n" +
			"EXECUTE stmt1;\n" +
			"end;\n" +
			"end if;\n" +
			"end P1%\n";
	/**
	 * Written after all grant calls, so the helper procedure exists only while the script runs.
	 */
	public final static String GRANT_IF_EXISTS_PROC_DROP = "drop procedure "+GRANT_IF_EXISTS_NAME+"%\n";
	/**
	 * These two queries go after the grants so the script ends by listing the privileges TLMSRV
	 * now holds.
	 */
	public final static String LOG_TABAUTH_FOR_TLMSRV="select * from syscat.tabauth where GRANTEE='TLMSRV'%\n";
	public final static String LOG_SCHEMAAUTH_FOR_TLMSRV="select * from syscat.schemaauth where GRANTEE='TLMSRV'%\n";
	/**
	 * Definition file of the DDL for TLMSRV grants
	 */
	public String fileName = "definition.xml";
	/**
	 * Generated file with the SQL statements for granting privileges to TLMSRV
	 */								 
	public String grantSql = "grant.sql";
	private boolean verbose=true;
	/**
	 * A set, so identical privilege lines from the definition file are written once. Iteration
	 * order is unspecified, so the output does not follow definition-file order.
	 */
	private HashSet<String> neededGrants=new HashSet<String>();
	/**
	 * The definition file with grants for specific tablenames and schema names, similar to DDL. <br> 
	 * Optional Setter.
	 * @param name definition file name
	 */
	public void setDefinitionFileName(String name){
		fileName=name;
	}
	/**
	 * Set name of output grant sql file
	 * @param grant output sql file name
	 */
	public void setGrantFileName(String grant){
		grantSql=grant;
	}
	/**
	 * Set verbose flag on or off 
	 * @param verbose verbose flag
	 */
	public void setVerbose(boolean verbose){
		this.verbose=verbose;
	}
	/**
	 * Get an attribute from the xml element
	 * @param n xml element
	 * @param attrName attribute name
	 * @return trimmed attribute value or ""
	 */
	public String getAttrVal(Node n, String attrName){
		// A missing attribute gives "" rather than null, which is what addPrivilege tests for.
		if(n.getAttributes().getNamedItem(attrName)!=null){
			return n.getAttributes().getNamedItem(attrName).getNodeValue().trim();
		}
		return "";
	}
	
	private void addPrivilege(String schema, String table, String type){
		String insertStr="";
		// A privilege with no schema or no type is dropped without a message.
		if("".equals(schema)||"".equals(type)){
			return;
		}
		// call the stored procedure for a table grant or a schema grant
		if(!"".equals(table)){
			// For example, schema="ADM", table="T1", type="select" becomes call
			// ADM.GRANT_IF_EXISTS('ADM','T1','GRANT SELECT ON ADM.T1 TO USER TLMSRV')%. Only the
			// type is upper-cased.
			insertStr="call "+GRANT_IF_EXISTS_NAME+"('"+schema+"','"+table+"','"+
			"GRANT "+type.toUpperCase()+" ON "+schema+"."+table+" TO USER TLMSRV')%";
		} else {
			insertStr="call "+GRANT_IF_EXISTS_NAME+"('"+schema+"','','"+
			"GRANT "+type.toUpperCase()+" ON SCHEMA "+schema+" TO USER TLMSRV"+"')%";
		}
		neededGrants.add(insertStr);
		log("addPrivilege - insertStr= "+insertStr);
	}
	
	/**
	 * Reads xml file and append to internal list
	 * @throws Exception if error occurrs
	 */
	public void readFromFile() throws Exception{
		try{
			File file=new File(fileName);
			DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
			// do not resolve external entities
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setExpandEntityReferences(false);
	        DocumentBuilder db = dbf.newDocumentBuilder();
	        Document doc=db.parse(file);
	        doc.getDocumentElement().normalize();
	        // Matches privilege elements at any depth, in document order.
	        NodeList list=doc.getElementsByTagName("privilege");
	        for(int i=0;i<list.getLength();i++){
	            Node pNode=list.item(i);
	            if(pNode!=null){
	            	String schema=getAttrVal(pNode,"schema");
	            	String table=getAttrVal(pNode,"table");
	            	String type=getAttrVal(pNode,"type");
	            	log("schema = "+schema+" table = "+table+" type = "+type);
					this.addPrivilege(schema, table, type);
	            }
	        }
		} catch(Exception e){
			e.printStackTrace();
			log(e.getMessage());
			// Rethrown so execute() can turn it into a BuildException.
			throw e;
		}
	}
	
	/**
	 * Write out the final output file
	 * @param lines list of privileges
	 * @param fileName output file name
	 * @throws Exception if error occurrs
	 */
	public void writeOutput(HashSet<String> lines, String fileName) throws Exception{
		File outF=new File(fileName);
	    // false means an existing output file is overwritten, not appended to.
	    Writer outp=new BufferedWriter(new FileWriter(outF,false));
		outp.write(HEADER);
		outp.append(CONNECT_TO_TLMA);
		// The procedure must be created before the call lines that use it.
		outp.append(GRANT_IF_EXISTS_PROC_CREATE);
		log(CONNECT_TO_TLMA+GRANT_IF_EXISTS_PROC_CREATE);
		for(String v:lines){
			outp.append(v);
			outp.append("\n");
			log(v);
		}
		outp.append(GRANT_IF_EXISTS_PROC_DROP);
		outp.append(LOG_TABAUTH_FOR_TLMSRV);
		outp.append(LOG_SCHEMAAUTH_FOR_TLMSRV);
		outp.append(DISCONNECT_TLMA);
		log(DISCONNECT_TLMA);
	    outp.close();
	}
	
	/**
	 * Writes to the final file
	 * @see com.ibm.license.mgmt.install.anttasks.GenerateGrant#writeOutput(HashSet, String)
	 * @throws Exception if error occurrs
	 */
	public void writeOutput() throws Exception{
		writeOutput(neededGrants, grantSql);
	}
	
	/**
	 * Reads from the definition xml file and generates grant SQLs for TLMSRV
	 * @throws BuildException if error occurrs
	 */
	public void execute() throws BuildException {
		try {	
			log("creating "+grantSql+" from "+fileName);
			readFromFile();
			writeOutput();
		}catch(Exception e){
			e.printStackTrace();
			log(e.getMessage());
			// Only the message is carried into the BuildException; the stack trace is printed just
			// above.
			throw new BuildException(e.getMessage());
		}
	}
}
