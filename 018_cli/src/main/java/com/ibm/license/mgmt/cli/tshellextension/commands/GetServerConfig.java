package com.ibm.license.mgmt.cli.tshellextension.commands;

import com.ibm.license.mgmt.cli.service.CLIService;
import com.ibm.license.mgmt.cli.tshellextension.util.FlagDependencyList;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterDefinitionTemplate;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterTemplateList;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ServerParameterBean;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.rmi.RemoteException;

/**
 * Displays the server configuration parameters, optionally with their meta-information.
 */
public class GetServerConfig extends AbstractConfiguration {

	//---------------------------------------
    // CONSTANTS
    //---------------------------------------
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
	
	/** flag that specifies that meta-information should be gathered and displayed. */
	private static final String METAINFO_FLAG = "metainfo";
	
	/** flag that specifies a keyName to return meta-information for */
	private static final String KEY_NAME_FLAG = "k";
	
	/** definition of the --metaInfo flag */
	private ParameterDefinitionTemplate metainfoFalg = null;
	
	/** definition of the -k keyName flag */
	private ParameterDefinitionTemplate keyNameFalg = null;
	
	/** pointer to the set of messages for the getserverconf command */
    private static final String GETSERVERCONF_SYNTAX_MSG = "getserverconf.syntax";

    
    
	/**
	 * Constructor. Prepares the list of command's flags.
	 */
	public GetServerConfig(String[] args) {
		super(args);
	
		trace = new TraceHandler.TraceFeeder(GetServerConfig.class);
		trace.entry("GetServerConfig");
		
		commandSyntaxMessageId = GETSERVERCONF_SYNTAX_MSG;

		// Specify flag dependencies. none

		dependencyList = new FlagDependencyList();

		// Create flags of the command
    	metainfoFalg = new ParameterDefinitionTemplate(METAINFO_FLAG, true, false, null);
    	keyNameFalg = new ParameterDefinitionTemplate(KEY_NAME_FLAG, true, true, null);

		// Add flags to the list
    	parametersList = new ParameterTemplateList();
    	parametersList.addFlag(metainfoFalg);
    	parametersList.addFlag(keyNameFalg);
    	
    	trace.exit("GetServerConfig");
	}

	/**
	 * This method retrieves parameters' value and passes it to getServerConf,
	 * then prints the returned parameters.
	 */
	public void executeCommand() throws EdiException {
		trace.entry("executeCommand");
		
		String keyName = null;
		
		// keyName stays null when -k is not given, and that null goes as is to getServerConf.
		if (keyNameFalg.hasBeenParsed()) {
			keyName = keyNameFalg.getValue();
		} 
		
		ServerParameterBean[] beans = null;
		
		try {		
			final CLIService service = getCliService();
			// The second argument is always null from this command.
			beans = service.getServerConf(keyName, null);	
		} catch (final ServiceException e) {
			printError(e);
			throw new EdiException();
		} catch (final RemoteException e) {
			printError(e);
			throw new EdiException();
		}
		
		// The --metainfo flag picks between the meta-information lines and the plain value line;
		// one parameter never shows both.
		printServerInfo(beans, metainfoFalg.hasBeenParsed());
		
		CmdMessagePrinter.printMessage("CODCL0033I", null, 
				this.getClass().getName(), "executeCommand");
		trace.exit("executeCommand");
	}
	
	private void printServerInfo(ServerParameterBean[] beans, boolean printMetaInfo) throws EdiException {
		trace.entry("printServerInfo");
		
		// A null result prints no parameters, but executeCommand still reports completion
		// afterwards.
		if (null != beans) {
			for (final ServerParameterBean bean : beans) {
				
				System.out.println(CmdMessagePrinter.getLabelString("getconf.keyName", new Object[]{bean.getName()}));
				
				if (printMetaInfo) {
					
					// getDataTypeMapping throws on an unknown type, so the listing stops partway,
					// with the earlier parameters already printed.
					System.out.println(CmdMessagePrinter.getLabelString("getconfkeymetainfo.valueType", new Object[]{getDataTypeMapping(bean.getType())}));
					// ranges apply only to numeric parameters (type 0)
					System.out.println(CmdMessagePrinter.getLabelString("getconfkeymetainfo.minRange", 
							new Object[]{(bean.getType()==0) ? bean.getRangeMinValue() : CmdMessagePrinter.getLabelString("not.applicable")}));
					
					System.out.println(CmdMessagePrinter.getLabelString("getconfkeymetainfo.maxRange", 
							new Object[]{(bean.getType()==0) ? bean.getRangeMaxValue() : CmdMessagePrinter.getLabelString("not.applicable")}));
				
					// The first permitted value shares the label line and each further one goes on
					// its own tab-indented line. For example, three values give one labelled line
					// and two indented lines.
					if  (null != bean.getPermittedValues()) {
						// print the first value
						System.out.println(CmdMessagePrinter.getLabelString("getconfkeymetainfo.predefined", new Object[]{bean.getPermittedValues()[0]}));
						// print the rest of the values
						for (int i=1; i<bean.getPermittedValues().length; i++) {
							System.out.println("\t" + bean.getPermittedValues()[i]);
						}
					} else {
						System.out.println(CmdMessagePrinter.getLabelString("getconfkeymetainfo.predefined", 
								new Object[]{CmdMessagePrinter.getLabelString("not.applicable")}));
					}
				
					System.out.println(CmdMessagePrinter.getLabelString("getconfkeymetainfo.valueUnits", new Object[]{bean.getUnits()}));
					
				} else {		
					System.out.println(CmdMessagePrinter.getLabelString("getconf.keyValue", new Object[]{bean.getValue()}));
				}
				// The blank line separates one parameter's block from the next.
				System.out.println();	
			}
		}

		trace.exit("printServerInfo");
	}
	
	/**
	 * Returns the localized label of the given parameter data type
	 * (0 numeric, 2 enumeration, 1 string).
	 */
	private String getDataTypeMapping(int element) throws EdiException {

		// Type codes map as 0 numeric, 1 string and 2 enumeration. Any other code prints
		// CODCL7053E and fails the whole command instead of printing a fallback label.
		if (element == 0) {
			return CmdMessagePrinter.getLabelString("datatype.numeric");
		} else if (element == 2) {
			return CmdMessagePrinter.getLabelString("datatype.enumeration");
		} else if (element == 1) {
			return CmdMessagePrinter.getLabelString("datatype.string");
		}

		CmdMessagePrinter.printMessage("CODCL7053E", null, 
				this.getClass().getName(), "getDataTypeMapping");
		throw new EdiException();		
	}
}
