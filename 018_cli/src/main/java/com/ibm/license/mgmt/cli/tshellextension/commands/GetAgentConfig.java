/*
 * Implements a command that fetches agent configuration through a CLIService and prints either key
 * values with their state or key metadata. The constructor registers seven flags in parametersList
 * and groups five selector flags in a dependency list. executeCommand reads the optional key and
 * agent-version flags, chooses one service call from the first parsed selector, and passes the
 * result to printConfInfo or printMetaInfo. Service and remote failures are printed and rethrown
 * as EdiException. Date values (type 2) are shown in GMT as yyyy-MM-dd-HH.mm.
 */
package com.ibm.license.mgmt.cli.tshellextension.commands;

import com.ibm.license.mgmt.cli.service.CLIService;
import com.ibm.license.mgmt.cli.tshellextension.util.FlagDependencyList;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterDefinitionTemplate;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterTemplateList;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.KeyMetaInfoBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class is responsible for processing {@code getACONF} command.
 */
public class GetAgentConfig extends AbstractConfiguration {
	
	static final String COPYRIGHT =
        "(C) Copyright Sample Vendor 2001, 2013. " +
        "All rights reserved.";
	
	// flag names
	private static final String METAINFO_FLAG = "metainfo";
	private static final String ALL_FLAG = "all";
	private static final String T_NODE_NAME_FLAG = "n";
	private static final String T_NODE_ID_FLAG = "i";
	private static final String T_DIVISION_FLAG = "d";
	private static final String KEY_NAME_FLAG = "k";
	private static final String AGENT_VERSION_FLAG = "a";
	
	// flags themselves
	private ParameterDefinitionTemplate metainfoFlag = null;
	private ParameterDefinitionTemplate allFlag = null;
	private ParameterDefinitionTemplate nodeNameFlag = null;
	private ParameterDefinitionTemplate nodeIDFlag = null;
	private ParameterDefinitionTemplate divisionFlag = null;
	private ParameterDefinitionTemplate keyNameFlag = null;
	private ParameterDefinitionTemplate agentVersionFlag = null;
	
	// {@code getACONF} help
	private static final String GETAGENTCONF_SYNTAX_MSG = "getagentconf.syntax";

	/**
	 * Prefix and suffixes used to build label keys, so key "abc" gives description label
	 * "metainfo.abc.description".
	 */
	private static final String KEY_META_INFO_KEY_TEXT = "metainfo.";
	private static final String KEY_META_INFO_DESC_TEXT = ".description";
	private static final String KEY_META_INFO_UNIT_TEXT = ".unit";
	
	/**
	 * The super's constructor is called. Message ID for {@code getACONF} 
	 * command syntax is set. Command line flags are initialized.	
	 * @param args Command line tokens.
	 */
	public GetAgentConfig(final String[] args) {
		// The trace, syntax message id, dependency list and parameter list assigned below are
		// fields declared in the superclass, filled in here after super has run.
		super(args);
		trace = new TraceHandler.TraceFeeder(GetAgentConfig.class);
		trace.entry("GetAgentConfig");
		commandSyntaxMessageId = GETAGENTCONF_SYNTAX_MSG;
		dependencyList = new FlagDependencyList();
		// Only the five selector flags are grouped with the count 1; the key and agent-version
		// flags stay outside the group.
		dependencyList.addMember(
			new String[] { 
					METAINFO_FLAG, 
					ALL_FLAG, 
					T_NODE_NAME_FLAG, 
					T_NODE_ID_FLAG, 
					T_DIVISION_FLAG }, 
					1);
		
		// metainfo and all pass false as the third argument and are only tested with
		// hasBeenParsed, while the five others pass true and have their values read with getValue.
		metainfoFlag = new ParameterDefinitionTemplate(
				METAINFO_FLAG, true, false, null);
		allFlag = new ParameterDefinitionTemplate(
				ALL_FLAG, true, false, null);
		nodeNameFlag = new ParameterDefinitionTemplate(
				T_NODE_NAME_FLAG, true, true, null);
		nodeIDFlag = new ParameterDefinitionTemplate(
				T_NODE_ID_FLAG, true, true, null);
		divisionFlag = new ParameterDefinitionTemplate(
				T_DIVISION_FLAG, true, true, null);
		keyNameFlag = new ParameterDefinitionTemplate(
				KEY_NAME_FLAG, true, true, null);
		agentVersionFlag = new ParameterDefinitionTemplate(
				AGENT_VERSION_FLAG, true, true, null);
		
		// The same objects stored in the fields are registered here, and executeCommand later
		// reads hasBeenParsed and getValue from those fields.
		parametersList = new ParameterTemplateList();
		parametersList.addFlag(metainfoFlag);
		parametersList.addFlag(allFlag);
		parametersList.addFlag(nodeNameFlag);
		parametersList.addFlag(nodeIDFlag);
		parametersList.addFlag(divisionFlag);
		parametersList.addFlag(keyNameFlag);
		parametersList.addFlag(agentVersionFlag);
		
		
		trace.exit("GetAgentConfig");
	}
	
	/**
	 * Executes {@code getACONF} command. 
	 */
	@Override
	public void executeCommand() throws EdiException {
		
		trace.entry("executeCommand");
		String key = null;
		// key stays null when -k is absent and is passed unchanged to whichever service call runs.
		if(keyNameFlag.hasBeenParsed()) {
			key = keyNameFlag.getValue();
		}
		
		String agentVersion = null;
		if(agentVersionFlag.hasBeenParsed()) {
			agentVersion = agentVersionFlag.getValue();
		}
		
		
		try {
			CLIService service = getCliService();
			
			// metainfo is checked first, so it wins over any other selector; only this branch uses
			// agentVersion.
			if(metainfoFlag.hasBeenParsed()) {
				KeyMetaInfoBean[] beans = 
					service.getAgentConfMetaInfo(agentVersion, key, null);
				
				printMetaInfo(beans);
			} else {
				// beans stays null if no selector was parsed, in which case printConfInfo prints
				// nothing and the success message still follows.
				KeyValueBean[] beans = null;
				
				// Selectors are tested in the order all, n, i, d, and the first parsed one decides
				// the call.
				if(allFlag.hasBeenParsed()) {
					beans = service.getAgentConf__1(key, null);
				} else if(nodeNameFlag.hasBeenParsed()) {
					beans = service.getAgentConf__3(new String[] { nodeNameFlag.getValue()}
							, key, null);
				} else if(nodeIDFlag.hasBeenParsed()) {
					long agentID = 0;
					
					try {
						// "-i 42" yields 42L; a value such as "abc" prints CODCL7040E with that
						// value and "-i", then aborts with EdiException.
						agentID = Long.parseLong(nodeIDFlag.getValue());
					} catch(NumberFormatException e) {
						CmdMessagePrinter.printMessage(
								"CODCL7040E", new Object[] {
									nodeIDFlag.getValue(), 
									"-i"
								}, this.getClass().toString(), "executeCommand");
						
						throw new EdiException();
					}
					
					// The single node id is wrapped in a one-element array for the service call.
					beans = service.getAgentConf__2(
							new long[] { agentID }, key, null);
				} else if(divisionFlag.hasBeenParsed()) {
					// Unlike the other calls, the key comes before the selector value here.
					beans = service.getAgentConf__4(key, divisionFlag.getValue(), null);
				}
				
				
				printConfInfo(beans);
			}
		} catch (ServiceException e) {
			// Both failure types are handled identically: print the error, then end the command
			// with EdiException.
			printError(e);
			throw new EdiException();
		} catch (RemoteException e) {
			printError(e);
			throw new EdiException();
		}
		
		// The success message is printed only when no exception left the try block.
		CmdMessagePrinter.printMessage("CODCL0033I", null, 
								this.getClass().getName(), "executeCommand");
		trace.exit("executeCommand");
	}
	
	/**
	 * Prints configuration data obtained from the getACONF command.
	 * 
	 * @param beans Array of key/value pairs.
	 */
	private void printConfInfo(KeyValueBean[] beans) {
		trace.entry("printConfInfo");
		
		if(null != beans) {
			// Each bean yields a name line, a value line, a state line and a blank separator.
			for(KeyValueBean bean : beans) {
				System.out.println(CmdMessagePrinter.getLabelString("getconf.keyName", new Object[] { bean.getKey()}));
				String value = "";
				
				// A null value is printed as an empty string.
				if(null != bean.getValue()) {
					// value type 2 is a date
					if(bean.getValue().getValueType() == 2) {
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH.mm");
						dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
						// getValueDate is read as epoch milliseconds, so 0 is printed as
						// "1970-01-01-00.00" in GMT.
						value = dateFormat.format(new Date(bean.getValue().getValueDate()));
					} else {
						value = (bean.getValue().toString() != null) ? bean.getValue().toString() : "";
					}
				}
				
				
				System.out.println(CmdMessagePrinter.getLabelString(
						"getconf.keyValue", new Object[] { value}));
				// The state text is chosen by getIsActive between the active and inactive labels.
				System.out.println(CmdMessagePrinter.getLabelString(
						"getconf.keyState", new Object[] { 
								(bean.getIsActive() ? CmdMessagePrinter.getLabelString("getconf.active") : 
														CmdMessagePrinter.getLabelString("getconf.inactive"))}));
				System.out.println();
			}
		}
		
		trace.exit("printConfInfo");
	}
	
	/**
	 * Prints configuration metainfo obtained from the getACONF 
	 * command with flag "metainfo".
	 * 
	 * @param beans Array of KeyMetaInfoBean objects
	 */	
	private void printMetaInfo(KeyMetaInfoBean[] beans) throws EdiException {
		trace.entry("printMetaInfo");
		
		if(null != beans) {
			for(KeyMetaInfoBean bean : beans) {
				System.out.println(CmdMessagePrinter.getLabelString("getconf.keyName", new Object[] { bean.getKey() }));
				// The type is taken from the minimum value when present, otherwise from the
				// maximum, otherwise not.applicable; an unknown type code makes getDataTypeMapping
				// throw, which stops the loop and leaves executeCommand without its success
				// message.
				System.out.println(CmdMessagePrinter.getLabelString("getconfkeymetainfo.valueType", 
						new Object[] {(bean.getMinValue() != null) ? getDataTypeMapping(bean.getMinValue().getValueType()) :
							((bean.getMaxValue() != null) ? getDataTypeMapping(bean.getMaxValue().getValueType()) : CmdMessagePrinter.getLabelString("not.applicable"))}));
				String minValue = null;
				String maxValue = null;
				// value type 2 is a date
				if((bean.getMinValue() != null && bean.getMinValue().getValueType() == 2)
						|| (bean.getMinValue() == null && bean.getMaxValue() != null && bean.getMaxValue().getValueType() == 2)) {
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH.mm");
					dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
					// Each missing bound is shown as the not.applicable label instead of a date.
					minValue = ((bean.getMinValue() != null) ? 
							dateFormat.format(new Date(bean.getMinValue().getValueDate())) : CmdMessagePrinter.getLabelString("not.applicable")); 
					maxValue = ((bean.getMaxValue() != null) ? 
							dateFormat.format(new Date(bean.getMaxValue().getValueDate())) : CmdMessagePrinter.getLabelString("not.applicable"));
				} else {
					// Non-date bounds are printed through their toString form.
					minValue = new String(((bean.getMinValue() != null) ? bean.getMinValue().toString() : CmdMessagePrinter.getLabelString("not.applicable"))); 
					maxValue = new String(((bean.getMaxValue() != null) ? bean.getMaxValue().toString() : CmdMessagePrinter.getLabelString("not.applicable")));
				}
				
				System.out.println(CmdMessagePrinter.getLabelString("getconfkeymetainfo.agentVersion",
						new Object[] { bean.getAgentVersion()}));
				System.out.println(CmdMessagePrinter.getLabelString("getconfkeymetainfo.minRange", 
						new Object[] { minValue }));
				System.out.println(CmdMessagePrinter.getLabelString("getconfkeymetainfo.maxRange", 
						new Object[] { maxValue }));
				System.out.println(CmdMessagePrinter.getLabelString("getconfkeymetainfo.predefined", 
						new Object[] { bean.getPreDefinedValue() }));
				// The description text is looked up in the message bundle under a label built from
				// the key name.
				System.out.println(CmdMessagePrinter.getLabelString("getconfkeymetainfo.description", 
						new Object[] { CmdMessagePrinter.getLabelString(KEY_META_INFO_KEY_TEXT + bean.getKey() + KEY_META_INFO_DESC_TEXT)}));
				// Units go through convertUnit before the lookup, so "MB/s" becomes label
				// "metainfo.MB_s.unit".
				System.out.println(CmdMessagePrinter.getLabelString("getconfkeymetainfo.units", 
						new Object[] { CmdMessagePrinter.getLabelString(KEY_META_INFO_KEY_TEXT + convertUnit(bean.getUnits()) + KEY_META_INFO_UNIT_TEXT)}));				
				System.out.println();
			}
		}
		trace.exit("printMetaInfo");
	}
	
	/**
	 * Replaces all non alphanumeric characters with "_" to search for unit in messages file. 
	 * In this way the equivalent of unit field in properties file can be obtained.
	 * @param unit unit name.
	 * @return String with changed data.
	 */
	private String convertUnit(String unit) {
		// Each character outside ASCII letters and digits is replaced separately, so "per hour"
		// becomes "per_hour" and "a-b c" becomes "a_b_c".
		return unit.replaceAll("[^a-zA-Z0-9]", "_");
	}
	
	/**
	 * getDataTypeMapping function returns the corresponding string from message bundle according to the value type passed as an argument.
	 * If the type is not numeric (3 or 4), date (2) or string (1) an Edi Exception is thrown.
	 * @param type value type code
	 * @return String
	 * @throws EdiException
	 */
	private String getDataTypeMapping(int type) throws EdiException {
		// Codes 3 and 4 both map to numeric, 2 to date and 1 to string; any other code prints
		// CODCL7053E and throws EdiException.
		if(type == 3 || type == 4) {
			return CmdMessagePrinter.getLabelString("datatype.numeric");
		} else if(type == 2) {
			return CmdMessagePrinter.getLabelString("datatype.date");
		} else if(type == 1) {
			return CmdMessagePrinter.getLabelString("datatype.string");
		} else {
			CmdMessagePrinter.printMessage(
					"CODCL7053E", 
					null, 
					this.getClass().getName(),
					"getDataTypeMapping"
				);
			
			throw new EdiException();
		}
	}
}
