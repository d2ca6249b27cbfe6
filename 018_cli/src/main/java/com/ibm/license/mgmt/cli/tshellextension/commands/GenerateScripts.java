/*
 * Generates scanner scripts as a zip file in the output directory, either for one agent (-i) or
 * for a scan group (-sg) with one or more platforms (-p). executeCommand builds the file name and
 * opens the file. It then keeps calling retrieveExportData with one random UUID, appending every
 * non-empty chunk until the service returns an empty or null one. A background thread advances a
 * progress bar while the server is still generating. The first returned chunk interrupts that
 * thread and switches to a download bar driven by getWorkStatus for the same UUID. cleanUpFile,
 * run in finally, closes the stream and deletes the file unless the download finished.
 */
package com.ibm.license.mgmt.cli.tshellextension.commands;

import com.ibm.license.mgmt.cli.service.CLIService;
import com.ibm.license.mgmt.cli.tshellextension.util.AbstractCliCommand;
import com.ibm.license.mgmt.cli.tshellextension.util.FlagDependencyList;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterDefinitionTemplate;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterTemplateList;
import com.ibm.license.mgmt.cli.tshellextension.util.ProgressBar;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.srvfrontend.service.Platforms;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.WorkStatusBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.UUID;

/**
 *
 * This class implements the "generatescripts" CLI command.
 *
 */

public class GenerateScripts extends AbstractCliCommand {

	/**
	 * The syntax of the command.
	 */
	private static final String GEN_SCRIPTS_ID_SYNTAX_MSG = "generatescripts.syntax";


	private static final String MSG_GENERATING = "general.generating";

	private static final String MSG_DOWNLOADING = "general.downloading";

	/**
	 * Progress bar labels, padded to equal width in the constructor so the generating and
	 * downloading bars line up.
	 */
	private String msgGenerating;

	private String msgDownloading;

	/**
	 * flag of division value.
	 */
	private static final String DIVISION_FLAG = "sg";
	/**
	 * flag of platform value.
	 */
	private static final String PLATFORM_FLAG = "p";
	/**
	 * flag of agentID value.
	 */
	private static final String AGENT_FLAG = "i";
	/**
	 * definition of division value.
	 */
	private ParameterDefinitionTemplate divisionFlag = null;
	/**
	 * definition of agentID value.
	 */
	private ParameterDefinitionTemplate agentFlag = null;
	/**
	 * definition of platform value.
	 */
	private ParameterDefinitionTemplate platformFlag = null;

	/**
	 * The generator thread reads this field, so it is replaced by the download bar only after that
	 * thread has been interrupted.
	 */
	private ProgressBar progressBar;

	/**
	 * One ID per run; every generateScripts call and every getWorkStatus call use it to refer to
	 * the same server work.
	 */
	private UUID uid;

    /**
     * Flag - output directory.
     */
    protected static final String OUTPUT_DIRECTORY_FLAG = "d";

    /**
     * Parameter template - output directory.
     */
    protected ParameterDefinitionTemplate outputDirectoryFlag = null;

	/**
	 * @param arr arguments
	 */

	public GenerateScripts(String[] arr) {
		super(arr);
		trace = new TraceHandler.TraceFeeder(GenerateScripts.class);
		trace.entry("GenerateScripts");
		msgGenerating = CmdMessagePrinter.getLabelString(MSG_GENERATING, new String[0]);
		msgDownloading = CmdMessagePrinter.getLabelString(MSG_DOWNLOADING, new String[0]);
		// Both labels are left-justified to the longer length. For example, labels of 10 and 14
		// characters both become 14, the shorter one padded with spaces.
		int size = msgGenerating.length() > msgDownloading.length() ? msgGenerating.length() : msgDownloading.length();
		msgGenerating = String.format("%-" + size + "s", msgGenerating);
		msgDownloading = String.format("%-" + size + "s", msgDownloading);
		commandSyntaxMessageId = GEN_SCRIPTS_ID_SYNTAX_MSG;
		/* dependencies */
		dependencyList = new FlagDependencyList();
		// -sg and -p are each grouped with -i under kind 1; executeCommand and retrieveExportData
		// read -sg and -p only when -i was not parsed.
		dependencyList.addMember(new String[] {
				DIVISION_FLAG, AGENT_FLAG }, 1);
		dependencyList.addMember(new String[] {
				PLATFORM_FLAG, AGENT_FLAG }, 1);
		/* outputDirectoryFlag */
		outputDirectoryFlag = new ParameterDefinitionTemplate(
				OUTPUT_DIRECTORY_FLAG, false,
				true, null);
		/* division Flag */
		divisionFlag = new ParameterDefinitionTemplate(DIVISION_FLAG,
				 true,
			true, null);
	 	/* agentID value */
		agentFlag =
				new ParameterDefinitionTemplate(AGENT_FLAG,
				true,
				true, null);
		/* platform Flag */
		Platforms[] _platforms = Platforms.values();
		// The allowed -p values are the string forms of every Platforms constant, handed to the
		// template as its value list.
		String[] platforms = new String[_platforms.length];
		for (int idx = 0; idx < Platforms.values().length; idx++) {
			platforms[idx] = _platforms[idx].toString();
		}
		platformFlag = new ParameterDefinitionTemplate(PLATFORM_FLAG,
				true,
				true, null, platforms, true);
		// add parameter def templates
		parametersList = new ParameterTemplateList();
		parametersList.addFlag(agentFlag);
		parametersList.addFlag(divisionFlag);
		parametersList.addFlag(platformFlag);
		parametersList.addFlag(outputDirectoryFlag);
		trace.exit("GenerateScripts");
	}

	/**
	 * Method executes this command.
	 * @throws EdiException
	 *             in case an error occurs
	 */
	@Override
	public void executeCommand() throws EdiException {
		trace.entry("executeCommand");
		File file = null;
		FileOutputStream outStream = null;
		boolean complete = false;
		Thread progressGenerate = null;
		try {
			try {
				// The name takes the form stdas_scanner_<agent>_<stamp>.zip or
				// stdas_scanner_<group>_<platform or multi>_<stamp>.zip, with spaces turned into
				// underscores. For example, group "Sales A" with -p "p1, p2" gives
				// stdas_scanner_Sales_A_multi_<stamp>.zip.
				Format formatter = new SimpleDateFormat("yy-MM-dd-HH.mm.ss");
				String stamp = formatter.format(new Date());
				StringBuffer fileName = new StringBuffer();

				fileName.append("stdas_scanner");
				fileName.append("_");
				if (agentFlag.hasBeenParsed()) {
					fileName.append(agentFlag.getValue().replace(" ", "_"));
				} else {
					fileName.append(divisionFlag.getValue().replace(" ", "_"));
					// multi
					StringTokenizer tokenizer = new StringTokenizer(platformFlag.getValue(), ",");
					// The comma list is split and trimmed the same way as in retrieveExportData. A
					// single platform is named in the file, and more than one becomes "multi".
					String [] platforms = new String[tokenizer.countTokens()];
					int idx = 0;
					while (tokenizer.hasMoreElements()) {
						platforms[idx++] = tokenizer.nextToken().trim();
					}
					fileName.append("_");
					if (platforms.length > 1) {
						fileName.append("multi");
					} else {
						fileName.append(platforms[0]);
					}
				}
				fileName.append("_");
				fileName.append(stamp);
				fileName.append(".zip");
				file = new File(outputDirectoryFlag.getValue() + File.separator + fileName);
				// Creating the stream creates the file, so any failure here is reported as
				// CODCL7050E with the output directory before the service is contacted.
				outStream = new FileOutputStream(file);
			} catch (IOException e) {
				trace.error(e);
				CmdMessagePrinter.printMessage("CODCL7050E", new Object[] {
						outputDirectoryFlag.getValue() }, getClass().getName(), "executeCommand");
				throw new EdiException();
			}
			final CLIService service = getCliService();
			uid = UUID.randomUUID();
			progressBar = new ProgressBar(isInteractive, msgGenerating);
			progressBar.setShowPercent(true);
			boolean generated = false;
			// Calls increment(5, 100) every three seconds until interrupted. An interrupt during
			// sleep ends the loop, and one arriving between sleeps leaves the flag set, so the
			// next sleep throws at once.
			progressGenerate = new Thread() {
				@Override
				public void run() {
					// advance the bar until the first data arrives
					while (true) {
						progressBar.increment(5, 100);

						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							// interrupted by retrieve data, do nothing
							break;
						}
					}
				}
			};
			progressGenerate.start();
			// Each call returns the next chunk of the same work; a null or empty chunk marks the
			// end, so complete becomes true only after every chunk was saved.
			while (!complete) {
				byte[] buffer = retrieveExportData(service, uid);
				// The first return, even an empty one, means generation is over. The generator
				// thread is stopped, its bar set to 100, and a fresh bar started for downloading,
				// with a line break in interactive mode so the two bars do not share a line.
				if (!generated) {
					generated = true;
					progressGenerate.interrupt();
					progressBar.setPercent(100);
					if (isInteractive) {
						System.out.println();
					}
					progressBar = new ProgressBar(isInteractive, msgDownloading);
					progressBar.setShowPercent(true);
				}
				if (buffer != null && buffer.length > 0) {
					save(buffer, outStream);
					try {
						// Progress comes from the server's work status for the same UUID. A
						// ServiceException here is only traced, so a missing progress value does
						// not stop the download.
						WorkStatusBean wsb = service.getWorkStatus(uid.toString());
						progressBar.setPercent(wsb.getProgress());
					} catch (ServiceException e) {
						trace.traceError(e, "Error fetching progress bar data", false);
					}

				} else {
					complete = true;
					progressBar.setPercent(100);
				}
			}
			System.out.println();
			try {
				// The stream is flushed and closed here, and cleanUpFile closes it again in
				// finally. Because complete is already true, the file is kept.
				outStream.flush();
				outStream.close();
			} catch (IOException e1) {
				trace.traceError(e1, "Could not close the stream", false);
			}
			CmdMessagePrinter.printMessage("CODIF0035I", new Object[] {
					file.getAbsolutePath() }, getClass().getName(), "save");

		} catch (ServiceException e) {
			printError(e);
			throw new EdiException();
		} catch (RemoteException e) {
			printError(e);
			throw new EdiException();
		} finally {
			// Interrupting again in finally stops the generator thread when an exception ended the
			// run before the first chunk arrived.
			if (progressGenerate != null) {
				progressGenerate.interrupt();
			}
			cleanUpFile(outStream, file, complete);
		}
		CmdMessagePrinter.printMessage("CODCL0033I", null,
				getClass().getName(), "executeCommand");
		trace.exit("executeCommand");
	}

	/**
	 * Method retrieves the data for export.
	 * @param service the service
	 * @param uid uid
	 * @return the data which has to be exported
	 * @throws ServiceException
	 *             in case an error occurs
	 * @throws RemoteException
	 *             in case an error occurs
	 */
	protected byte[] retrieveExportData(CLIService service, UUID uid) throws ServiceException,
			RemoteException {
		trace.entry("retrieveExportData");
		byte[] result;
		// An agent ID selects generateScripts_agentID. Otherwise the scan group and the trimmed
		// platform list, for example "p1, p2" as p1 and p2, go to generateScripts_scanGroup.
		if (agentFlag.hasBeenParsed()) {
			result = service.generateScripts_agentID(uid.toString(), agentFlag.getValue());
		} else {
			// parse the platforms flag
			StringTokenizer tokenizer = new StringTokenizer(platformFlag.getValue(), ",");
			String [] platforms = new String[tokenizer.countTokens()];
			int idx = 0;
			while (tokenizer.hasMoreElements()) {
				platforms[idx++] = tokenizer.nextToken().trim();
			}
			result = service.generateScripts_scanGroup(uid.toString(),
					divisionFlag.getValue(), platforms);
		}
		 trace.exit("retrieveExportData");
		 return result;
	}
	
	/**
	 * Closes the stream, logging any IOException, and deletes the file only when complete is
	 * false, so a failed run leaves no partial zip. A null stream or file is skipped, as happens
	 * when opening the file failed.
	 */
	private void cleanUpFile(FileOutputStream fos, File file, boolean complete) {
	    trace.entry("cleanUpFile");
	    try {
	        if (null != fos) {
	            fos.close();
	        }
	    } catch (IOException e) {
	        trace.error(e);
	    }
	    
	    if (!complete) {
	        if (null != file && file.exists()) {
	            file.delete();
	        }
	    }
	    trace.exit("cleanUpFile");
	}

	/**
	 * Saves data to given file. If some error occurs, it will be reported and
	 * EdiException thrown.
	 * @param data
	 *            data which have to be written
	 * @param stream
	 *            output stream to which data have to be written
	 * @throws EdiException
	 *             in case a problem
	 */
	private void save(byte[] data, FileOutputStream stream) throws EdiException {
		trace.entry("save");
		try {	
			// Each chunk is flushed right away. Any exception is traced, reported as CODCL7053E
			// and rethrown as EdiException, which reaches the finally block in executeCommand that
			// removes the partial file.
			stream.write(data);
			stream.flush();
		} catch (Exception e) {
			trace.error(e);
			CmdMessagePrinter.printMessage("CODCL7053E", null, getClass().getName(),
					"save");
			throw new EdiException();
		}
		trace.exit("save");
	}


}
