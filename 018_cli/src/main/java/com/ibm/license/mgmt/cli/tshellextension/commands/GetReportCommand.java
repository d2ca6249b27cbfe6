package com.ibm.license.mgmt.cli.tshellextension.commands;

import com.ibm.license.mgmt.cli.service.CLIService;
import com.ibm.license.mgmt.cli.tshellextension.util.FlagDependencyList;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterDefinitionTemplate;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterTemplateList;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ExportedReportDetails;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Class that represents the SLM command called 'getreport', which prints out
 * the list of available reports / details for a particular report or exports
 * a report to a particular directory.
 */
public class GetReportCommand extends AbstractExportCommand {
	
	static final String COPYRIGHT =  
		"(C) Copyright IBM Corporation 2001, 2013. All rights reserved."; //$NON-NLS-1$
	
	/** full syntax for the 'getreport' command */
	private static final String GETREPORT_SYNTAX_MSG = "getreport.syntax"; //$NON-NLS-1$
	
	/** the various flags used by the 'getreport' command */
	private static final String FORMAT_FLAG       = "format";            //$NON-NLS-1$
	private static final String REPORT_NAME_FLAG = "report";             //$NON-NLS-1$
	private static final String METAINFO_FLAG    = "metainfo";           //$NON-NLS-1$

	/** contains the definition of the '-format' flag for the 'getreport' command */
	private ParameterDefinitionTemplate formatFlag;
	
	/** contains the definition of the '-report' flag for the 'getreport' command */
	private ParameterDefinitionTemplate reportNameFlag;
	
	/** contains the definition of the '-metainfo' flag for the 'getreport' command */
	private ParameterDefinitionTemplate metainfoFlag;
	
	/** vector that will hold the list of parameters specific to the report itself */
	private String [] reportParams;
	
	/** raw data exported from server - used for extracting metainformation */
	private byte [] buffer;
	
	/**
	 * GetReportCommand constructor.
	 * 
	 * @param args The entire list of arguments from the command line.
	 */
	public GetReportCommand(String[] args) {
		
		// The parent only ever sees the -format, -report, -d and -metainfo tokens (with the values
		// of the first three). Every other token is report-specific and is collected separately
		// into reportParams.
		super(GetReportCommand.getCliSubsetOfArgs(args));
		
		commandSyntaxMessageId = GETREPORT_SYNTAX_MSG;
		
		trace = new TraceHandler.TraceFeeder(GetReportCommand.class);
		trace.entry("GetReportCommand"); //$NON-NLS-1$
		
		// This is built from the full argument list, not the CLI subset. The two helpers split the
		// same input into disjoint parts.
		reportParams = getReportSubsetOfArgs(args);
		
		metainfoFlag       = new ParameterDefinitionTemplate(METAINFO_FLAG,    true, false, null);
		formatFlag       = new ParameterDefinitionTemplate(FORMAT_FLAG,    true, true, null);
		outputDirectoryFlag    = new ParameterDefinitionTemplate("d",  true, true, null); //$NON-NLS-1$
		reportNameFlag = new ParameterDefinitionTemplate(REPORT_NAME_FLAG, true, true, null);
		
		// add all the flags to the global list of parameters
		parametersList = new ParameterTemplateList();
		parametersList.addFlag(metainfoFlag);
		parametersList.addFlag(formatFlag);
		parametersList.addFlag(reportNameFlag);
		parametersList.addFlag(outputDirectoryFlag);
		
		// -metainfo -format, -metainfo -d and -metainfo -report
		dependencyList = new FlagDependencyList();
		dependencyList.addMember(new String[] { METAINFO_FLAG , FORMAT_FLAG }, 2);
		dependencyList.addMember(new String[] { METAINFO_FLAG , "d" }, 1); //$NON-NLS-1$
		dependencyList.addMember(new String[] { METAINFO_FLAG , REPORT_NAME_FLAG }, 3);
		
		trace.exit("GetReportCommand"); //$NON-NLS-1$
	}
	
	
	/**
	 * Executes the 'getreport' command.
	 * 
	 * @throws EdiException If an error occurs when trying to execute a command.
	 */
	@Override
	public void executeCommand() throws EdiException {
		trace.entry("executeCommand"); //$NON-NLS-1$
		
		try {

			String reportName = null;
			if (reportNameFlag.hasBeenParsed()) {
				reportName = reportNameFlag.getValue(); 
			}
			
			String language = Locale.getDefault().getLanguage();
			CLIService service = getCliService();
			
			// 1. if -metainfo was given
			// print out the reports' details
			
			if (metainfoFlag.hasBeenParsed()) {

				// reportName stays null when -report was not given, and the null is passed on to
				// the service unchanged. Every returned entry prints four label lines followed by
				// a blank line.
				ExportedReportDetails [] reports = service.getReportsToExportList(reportName, language);

				for (ExportedReportDetails report : reports) {
					System.out.println(CmdMessagePrinter.getLabelString(
							"getrep.reportName", new Object[] { report.getReportName() }, new String[0])); //$NON-NLS-1$
					System.out.println(CmdMessagePrinter.getLabelString(
							"getrep.requiredParams", new Object[] { report.getRequiredReportParameters() }, new String[0])); //$NON-NLS-1$
					System.out.println(CmdMessagePrinter.getLabelString(
							"getrep.eligibleRoles", new Object[] { asList(report.getEligibleRoles()) }, new String[0])); //$NON-NLS-1$
					System.out.println(CmdMessagePrinter.getLabelString(
							"getrep.supportedFormats", new Object[] { asList(report.getSupportedFormats()) }, new String[0])); //$NON-NLS-1$

					// blank line to separate different sections
					System.out.println();
				}

				CmdMessagePrinter.printMessage("CODCL0033I", null, getClass().getName(), "executeCommand"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				
			} else {
				// 2. otherwise
				// export the actual report
				
				String format = formatFlag.getValue();
				// When -format is absent, "csv" is used for the export.
				if (format == null) {
					// use default format
					format = "csv"; //$NON-NLS-1$
				}
				
				// Malformed report parameters are rejected here, before anything is scheduled on
				// the server.
				String[] serviceParams = verifyAndConvertReportParams();

				String workId = service.scheduleReportExport(1L, format, reportName,
						serviceParams, language);

				// This must come before getExportedData. The data is fetched only if the status
				// check returns without throwing.
				checkWorkStatus(service, workId);
				// The buffer is kept in a field because retrieveExportData hands out this same
				// array.
				buffer = service.getExportedData(workId);
				
				// Extract the report name from the file name of
				// the first entry from the archive
				ZipInputStream zis = new ZipInputStream(
						new ByteArrayInputStream(buffer));

				String fileName = ""; //$NON-NLS-1$
				try {
					// Only the first entry's name is used, to name the output file. An archive
					// with no entries, or one that cannot be read, ends the command with
					// CODCL7053E.
					ZipEntry entry = zis.getNextEntry();
					if (entry == null) {
						CmdMessagePrinter.printMessage("CODCL7053E", new Object[] {}, //$NON-NLS-1$ 
								getClass().getName(), "executeCommand"); //$NON-NLS-1$ 
						throw new EdiException();
					}
					fileName = entry.getName();
				} catch (IOException e) {
					CmdMessagePrinter.printMessage("CODCL7053E", new Object[] {}, //$NON-NLS-1$ 
							getClass().getName(), "executeCommand"); //$NON-NLS-1$ 
					throw new EdiException();
				} finally {
					try {
						zis.close();
					} catch (IOException ioeClose) {
						trace.error(ioeClose);
					}
				}

				FileOutputStream fos = null;
				File file = null;

				try {

					// Only the last extension is removed and ".zip" is appended. For example,
					// "lic.report.csv" becomes "lic.report.zip". A name without a dot is kept
					// whole. A name like "a/b.csv" becomes "a/b.zip" under the -d directory.
					int index = fileName.lastIndexOf('.');
					if (index != -1) {
						fileName = fileName.substring(0, index);
					}

					// Write the .zip file to the specified directory
					file = new File(outputDirectoryFlag.getValue(), fileName
							+ ".zip"); //$NON-NLS-1$
					// The whole archive received from the server is written as-is. Its entries are
					// not extracted.
					fos = new FileOutputStream(file);
					fos.write(buffer);
					fos.close();
				} catch (IOException e) {
					trace.error(e);
					cleanUpFile(fos, file);
					CmdMessagePrinter.printMessage("CODCL7050E",  //$NON-NLS-1$
							new Object[] { outputDirectoryFlag.getValue() }, 
							getClass().getName(), "executeCommand"); //$NON-NLS-1$
					throw new EdiException();
				}

				CmdMessagePrinter.printMessage("CODCL0033I", null, getClass().getName(), "executeCommand"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			
		} catch (ServiceException e) {
			printError(e);
			throw new EdiException();
		} catch (RemoteException e) {
			printError(e);
			throw new EdiException();
		}
		
		trace.exit("executeCommand"); //$NON-NLS-1$
	}
	
	    /**
     * @param args The entire list of arguments of the -getreport command.
     * @return The subset of arguments that the CLI Framework can parse
     * (only the -format, -report and -d flags with their values
     * and the -metainfo flag are kept).
     */
    private static String [] getCliSubsetOfArgs(String [] args) {
        // Flags are matched case-insensitively after trimming. The token after -format, -report or
        // -d is always taken as that flag's value, even if it starts with '-'. A flag given as the
        // last token is kept without a value. For example, "-report R -p v -metainfo" yields
        // [-report, R, -metainfo].
        String [] returnArray = new String[0];

        if (args == null || args.length == 0) {
            return returnArray;
        }
        
        List<String> results = new ArrayList<String>();
        
        for (int i = 0; i < args.length; i++) {
            String flag = args[i].trim();
            
            if (("-" + FORMAT_FLAG).equalsIgnoreCase(flag) //$NON-NLS-1$
                    || ("-" + REPORT_NAME_FLAG).equalsIgnoreCase(flag) //$NON-NLS-1$
                    || "-d".equalsIgnoreCase(flag)) { //$NON-NLS-1$
                
            	/* for -format, -report and -d parameters,
            	 * keep both the flag and the value 
            	 */
                results.add(flag);
                // This skips the value so it is not examined again as a flag.
                i++;
                if (i < args.length) {
                    results.add(args[i].trim());
                }
                
            } else if (("-" + METAINFO_FLAG).equalsIgnoreCase(flag)) { //$NON-NLS-1$
            	
            	/* -metainfo has no value, keep only the flag */
                results.add(flag);
            
            }
            
        }

        returnArray = new String[results.size()];
        for (int i = 0; i < results.size(); i++) {
            returnArray[i] = results.get(i);
        }

        return returnArray;
    }
    
	/**
	 * @param args The entire list of arguments of the -getrep command.
	 * @return The subset of arguments pertaining to the report itself.
	 * (excluding the -format, -report and -d flags and their values
	 * and the -metainfo flag).
	 */
	private String [] getReportSubsetOfArgs(String [] args) {
	    // This is the mirror of getCliSubsetOfArgs and must use the same flag tests, so that each
	    // token lands in exactly one subset. For example, "-report R -p v -metainfo" yields [-p,
	    // v]. Kept tokens are trimmed.
	    String [] returnArray = new String[0];
	    
	    if (args == null || args.length == 0) {
	        return returnArray;
	    }
	    
	    List<String> results = new ArrayList<String>();
	    
	    for (int i = 0; i < args.length; i++) {
	        String flag = args[i].trim();
	        
	        if (("-" + FORMAT_FLAG).equalsIgnoreCase(flag) //$NON-NLS-1$
	                || ("-" + REPORT_NAME_FLAG).equalsIgnoreCase(flag) //$NON-NLS-1$
	                || "-d".equalsIgnoreCase(flag)) { //$NON-NLS-1$
	            
	        	/*
	        	 * for -format, -report and -d parameters,
	        	 * eliminate both the flag and the value 
	        	 */
	            i++;
	            
	        } else if (! ("-" + METAINFO_FLAG).equalsIgnoreCase(flag)) { //$NON-NLS-1$
	        	
	        	/*
	        	 * keep all the parameters and values except for
	        	 * -metainfo
	        	 * thus the values of all the parameters relative
	        	 * to the actual report will be kept
	        	 */
	        	
	        	results.add(flag);
	        }
	    }

	    returnArray = new String[results.size()];
	    for (int i = 0; i < results.size(); i++) {
	        returnArray[i] = results.get(i);
	    }
	    return returnArray;
	}
	
	/**
	 * Coins a single string representation of a String array,
	 * which can then be displayed on the standard output stream.
	 * @param objects The array of Strings which will help build
	 * the String representation.
	 * @return The String representation.
	 */
	private String asList(String[] objects) {
		String result = Arrays.asList(objects).toString();
		
		// This strips the brackets from the List form. For example, {"a","b"} gives "[a, b]",
		// which becomes "a, b". An empty array gives "".
		return result.substring(1, result.length() - 1); 
	}
	
	/**
	 * Helper method that checks the list of parameters specific to the report itself.
	 * The parameters must come in pairs, such as -param value. Therefore if one of the
	 * pairs does not come as expected, an exception is thrown.
	 * 
	 * @return String array that will contain the keys and values of the parameters.
	 * 
	 * @throws EdiException If the parameters do not come in valid pairs.
	 */
	private String[] verifyAndConvertReportParams() throws EdiException {
		trace.entry("verifyAndConvertReportParams");

		int length = reportParams.length;

		/* parameters must come in pairs: -param $value */
		if ((length % 2) != 0) {
			CmdMessagePrinter.printMessage("CODIF8146E", getClass(),
					"verifyAndConvertReportParams");
			throw new EdiException();
		}

		String[] result = new String[length];

		/*
		 * The first part of each pair contains the name of the parameter, and
		 * needs to begin with "-" character and needs to have at least 2 characters
		 * e.g. "-z" 
		 */
		for (int i = 0; i < length - 1; i = i + 2) {
			// A name must be at least "-" plus one character. The dash is dropped in the result,
			// so "-z" becomes "z".
			if ((reportParams[i].trim()).length() < 2 || reportParams[i].charAt(0) != '-') {
				CmdMessagePrinter.printMessage("CODIF8146E", getClass(),
						"verifyAndConvertReportParams");
				throw new EdiException();
			} else {
				result[i] = reportParams[i].substring(1);
			}

			/*
			 * The second part of each pair contains the value of the parameter:
			 * if it is enclosed into quotation marks, e.g. "value", they are removed
			 */
			if (reportParams[i + 1].length() > 1 && reportParams[i + 1].startsWith("\"") && reportParams[i + 1].endsWith("\"")) {
				result[i + 1] = reportParams[i + 1].substring(1,
						reportParams[i + 1].length() - 1);
			} else {
				result[i + 1] = reportParams[i + 1];
			}
		}

		trace.exit("verifyAndConvertReportParams");
		return result;
	}
	
	/**
     * Retrieves data exported from the server.
     * Overrides the parent method.
     * 
     * @returns array of bytes containing exported data
     */
    @Override
    protected byte[] retrieveExportData() throws EdiException, ServiceException,
            RemoteException {
        // This is null until executeCommand has fetched the export.
        return buffer;
    }
	
}
