/*
 * Holds shared string constants for command-line handling: the import and export flags, the
 * default date pattern and time zone, and the names of the import and catalog admin commands.
 * Because they are interface fields, they are implicitly static and final.
 */
package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

public interface CommandsDefs {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2001;

	public static final String XML_TYPE = "xml";
	
	/// import/export flags
	public static final String C_FLAG = "-c";
	public static final String O_FLAG = "-o";
	public static final String F_FLAG = "-f";
	public static final String D_FLAG = "-d";
	public static final String NODISTRIBUTION_FLAG = "-nodistribution";

	/// flags that used in code
	public static final String FLAG = "-"; 
	
	/// dates
	public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";
	public static final String DEFAULT_TZ = "GMT";
	
	/// import commands
	public static final String EEIMPORT_CMD = "eeimport";
	public static final String VUTIMPORT_CMD = "vutableimp";
	
	/// catadmin commands
	public static final String IMPORT_CMD = "import";
	public static final String EXPORT_CMD = "export";
	public static final String AGENTDEL_CMD = "agtdel";
			
}
