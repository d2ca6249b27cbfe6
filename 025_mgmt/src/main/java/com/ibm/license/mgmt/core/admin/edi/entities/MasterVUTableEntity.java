package com.ibm.license.mgmt.core.admin.edi.entities;

import com.ibm.license.mgmt.bl.MasterVUT;
import com.ibm.license.mgmt.bl.VUTBO;
import com.ibm.license.mgmt.bl.ValueUnitTableParser;
import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;

/**
 * Holds a value unit table as XML text until buildVUTFromVUTString() parses it; save() stores only
 * the parsed table.
 */
public class MasterVUTableEntity {
	static String COPYRIGHT = Copyright.COPYRIGHT_2006;
	
	private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder (getClass());

	private MasterVUT vutToBeImported = null;

	/**
	 * The XML file representing the VUT.
	 */
	private String vutString = null;
	
	/**
	 * Constructor.
	 * @param vutstring	The xml file representing the VUT.
	 */
	public MasterVUTableEntity (String vutstring) {
		trace.entry("MasterVUTableEntity");
		this.vutString = vutstring;
		trace.exit("MasterVUTableEntity");
	}
	
	/**
	 * Save the vut imported in the DB.
	 * @throws SlmException
	 */
	public void save() throws SlmException {		
		trace.entry("save");
		// vutToBeImported is still null unless buildVUTFromVUTString() has run first.
		VUTBO.masterCreateVUT(vutToBeImported);
		trace.exit("save");
	}

	/**
	 * Builds the VUT from the VUTString.
	 * @throws SlmException
	 */
	public void buildVUTFromVUTString() throws SlmException {
		trace.entry("buildVUTFromVUTString");
		ValueUnitTableParser vuthome = new ValueUnitTableParser();
		// The base path and configuration file location come from the SlmRoot singleton.
		this.vutToBeImported = vuthome.createFromVUT(vutString, 
				SlmRoot.getInstance().getBasePath(),
				SlmRoot.getInstance().getConfFileLocation());
		trace.exit("buildVUTFromVUTString");		
	}
	
}
