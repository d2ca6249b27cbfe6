/*
 * Produces agent ID data either for a count of new IDs or for an agent list read from an XML file,
 * and returns the bytes through retrieveExportData, the AbstractExportCommand hook. The
 * constructor places -n and -f in one dependency group and also registers the output-directory and
 * password flags. When -n was parsed, parseInt turns it into the count passed to generateAgentIDs.
 * Otherwise the file is first opened to prove it is readable, then parsed by
 * AgentListParserHandler against a schema, and its IDs and hostnames go to
 * generateAgentIDsByHostnames. The password value is passed unchanged to both service calls.
 */
package com.ibm.license.mgmt.cli.tshellextension.commands;

import com.ibm.license.mgmt.cli.service.CLIService;
import com.ibm.license.mgmt.cli.tshellextension.util.AgentListParserHandler;
import com.ibm.license.mgmt.cli.tshellextension.util.FlagDependencyList;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterDefinitionTemplate;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterTemplateList;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.rmi.RemoteException;

import org.xml.sax.SAXException;

/**
 * Command generate agent ID.
 * 
 */
public class GenerateAgentId extends AbstractExportCommand {
	/**
	 * Copyright.
	 */
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, "
			+ "2014. All rights reserved.";
	/**
	 * message id.
	 */
	private static final String GENERATE_AGENT_ID_SYNTAX = "generateagentid.syntax";
	/**
	 * path for the agents schema.
	 */
	public static final String SCHEMA_SUBPATH = File.separator + ".."
			+ File.separator + "stylesheet" + File.separator
			+ "agents.xsd";
	/**
	 * password flag.
	 */
	private static final String PASSWORD_FLAG = "p";
	/**
	 * number flag.
	 */
	private static final String NUMBER_FLAG = "n";
	/**
	 * filename flag.
	 */
	private static final String FILENAME_FLAG = "f";

	/**
	 * definition for password.
	 */
	private ParameterDefinitionTemplate passwordFlag = null;
	/**
	 * definition for number of agent IDs.
	 */
	private ParameterDefinitionTemplate numberFlag = null;
	/**
	 * definition for filename.
	 */
	private ParameterDefinitionTemplate filenameFlag = null;

	/**
	 * @param arr
	 *            arguments
	 */
	public GenerateAgentId(String[] arr) {
		super(arr);
		trace.entry("GenerateAgentId(String[] args)");
		commandSyntaxMessageId = GENERATE_AGENT_ID_SYNTAX;
		// def parameter def. templates
		/* outputDirectoryFlag */
		outputDirectoryFlag = new ParameterDefinitionTemplate(
				"d", false,
				true, null);
		passwordFlag = new ParameterDefinitionTemplate(
				PASSWORD_FLAG, false,
				true, null);
		numberFlag = new ParameterDefinitionTemplate(NUMBER_FLAG,
				true,
				true, null);
		filenameFlag = new ParameterDefinitionTemplate(FILENAME_FLAG,
				true,
				true, null);

		// add flag dependencies and parameter def templates
		dependencyList = new FlagDependencyList();
		// -n and -f share one dependency group of kind 1, and retrieveExportData reads -f whenever
		// -n was not parsed.
		dependencyList.addMember(new String[] { 
		    NUMBER_FLAG, FILENAME_FLAG }, 1);

		parametersList = new ParameterTemplateList();
		parametersList.addFlag(outputDirectoryFlag);
		parametersList.addFlag(passwordFlag);
		parametersList.addFlag(numberFlag);
		parametersList.addFlag(filenameFlag);
		trace.exit("GenerateAgentId(String[] args)");
	}

	@Override
    protected byte[] retrieveExportData() throws EdiException, ServiceException,
                    RemoteException {
        trace.entry("retrieveExportData()");
        CLIService service = getCliService();
        byte[] ids = null;
        // -n takes precedence: if it was parsed, the file flag is never read.
        if (numberFlag.hasBeenParsed()) {
            int idsNum = parseInt();

            ids = service.generateAgentIDs(passwordFlag.getValue(), idsNum,
                            null);
        } else {
            // parse
            isXMLFileAccessible(new File(filenameFlag.getValue()));
            AgentListParserHandler pals = parseAgentsXml();
            // The handler's Long IDs are unboxed one by one into the long array the service call
            // takes. Hostnames are passed as a String array in the handler's list order.
            Long[] lIds = pals.getAgentIdList().toArray(new Long[0]);
            long[] iIds = new long[lIds.length];
            for (int i = 0; i < lIds.length; i++) {
                iIds[i] = lIds[i];
            }

            ids = service.generateAgentIDsByHostnames(
                            passwordFlag.getValue(), iIds, pals
                                            .getAgentHostnameList().toArray(
                                                            new String[0]), null);
        }
		trace.exit("retrieveExportData()");
        return ids;
    }

	/**
	 * Method checks if the given file can be opened for reading.
	 * 
	 * @param file
	 *            the file
	 * @throws EdiException
	 *             in case an error occurred
	 */
	private void isXMLFileAccessible(File file) throws EdiException {
		trace.entry("isXMLFileAccessible");
		try {
			// The stream is opened only to prove the file can be read and is closed at once;
			// nothing is read from it.
			FileInputStream istream = new FileInputStream(file);
			istream.close();
		} catch (IOException e) {
			trace.error(e);
			CmdMessagePrinter.printMessage("CODCL7050E",
					new Object[] { filenameFlag.getValue() }, getClass()
							.getName(), "isXMLFileAccessible");
			throw new EdiException();
		}
		trace.exit("isXMLFileAccessible");
	}

	/**
	 * Method parses the xml file with list of agent ids and hostnames and
	 * returns list of agent ids and hostnames.
	 * 
	 * @return list of agent ids and hostnames from specified agents file
	 * @throws EdiException
	 *             in case an error occurred
	 */
	private AgentListParserHandler parseAgentsXml() throws EdiException {
		// The schema is located relative to the cli.confPath system property; without that
		// property the command stops with CODCL7516E naming it.
		String cliConfDir = System
				.getProperty("cli.confPath");
		if (cliConfDir == null) {
			CmdMessagePrinter.printMessage("CODCL7516E", new Object[] {
					"cli.confPath" }, this, "parseAgentsXml");
			throw new EdiException();
		}
		// Example: cli.confPath /opt/cli/conf gives /opt/cli/conf/../stylesheet/agents.xsd where
		// the separator is a slash.
		String schemaPath = cliConfDir + SCHEMA_SUBPATH;
		AgentListParserHandler pals = new AgentListParserHandler(
				filenameFlag.getValue());
		try {
			// init, validate with the schema path, and parse are called in this order on one
			// handler. SAX errors print CODCL7582E with the file name and the parser message; I/O
			// errors print CODCL7103E.
			pals.init();
			pals.validate(schemaPath);
			pals.parse();
		} catch (SAXException e) {
			trace.error(e);
			CmdMessagePrinter.printMessage("CODCL7582E", new Object[] {
					filenameFlag.getValue(), e.getMessage() }, getClass()
					.getName(), "parseAgentsXml");
			throw new EdiException();
		} catch (IOException e) {
			trace.error(e);
			CmdMessagePrinter.printMessage("CODCL7103E", null, getClass()
					.getName(), "parseAgentsXml");
			throw new EdiException();

		}
		return pals;
	}

	/**
	 * Method parses the number flag.
	 * 
	 * @return int value of -n flag
	 * @throws EdiException
	 *             in case something goes wrong
	 */
	private int parseInt() throws EdiException {
		int idsNum = 0;
		try {
			// Only a non-numeric value is rejected here, with CODCL7040E naming the value and -n;
			// any integer is returned as parsed.
			idsNum = Integer.parseInt(numberFlag.getValue());
		} catch (NumberFormatException e) {
			CmdMessagePrinter.printMessage(
					"CODCL7040E",
					new Object[] { numberFlag.getValue(),
							"-" + NUMBER_FLAG }, this.getClass().toString(),
					"executeCommand");
			throw new EdiException();
		}
		return idsNum;
	}
}
