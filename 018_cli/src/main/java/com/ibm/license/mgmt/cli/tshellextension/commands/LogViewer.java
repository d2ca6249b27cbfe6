package com.ibm.license.mgmt.cli.tshellextension.commands;

import com.ibm.license.mgmt.cli.tshellextension.util.FlagDependencyList;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterDefinitionTemplate;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterTemplateList;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.tivoli.log.viewer.Cli;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Class responsible for running the viewer command.
 * Viewer processes a log file in order to create
 * an output file. The result is formatted
 * using the query and output format specified.
 */
public class LogViewer extends AbstractViewer {

    // the copyright string to be included with the class files
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    // the query flag.
    // Alternative to QUERY_FILE_FLAG
    private static final String QUERY_FLAG = "q";
    // the query file flag.
    // Alternative to QUERY_FLAG
    private static final String QUERY_FILE_FLAG = "f";
    // the output format flag (html/text)
    private static final String OUTPUT_FORMAT_FLAG = "s";
    // the log file flag
    private static final String LOG_FILE_FLAG = "l";

    // the query parameter object
    private ParameterDefinitionTemplate queryFlag = null;
    // the query file parameter object
    private ParameterDefinitionTemplate queryFileFlag = null;
    // the output format flag (html/text)
    private ParameterDefinitionTemplate outputFormatFlag = null;
    // The log file flag
    private ParameterDefinitionTemplate logFileFlag = null;

    // the message id for the log viewer command syntax
    private static final String LOG_VIEWER_SYNTAX_MSG =
        "viewer.syntax";

    /**
     * The constructor of LogViewer command class
     */
    public LogViewer(String[] commandLineElements) {
        super(commandLineElements);
 
        trace = new TraceHandler.TraceFeeder(LogViewer.class);
        trace.entry("LogViewer");

        commandSyntaxMessageId = LOG_VIEWER_SYNTAX_MSG;

        // Create flag dependencies list
        dependencyList = new FlagDependencyList();
        // The query and query-file flags form one dependency group. When both have been parsed,
        // buildViewerArgList uses the inline query.
        dependencyList.addMember(
                new String[] {QUERY_FLAG, QUERY_FILE_FLAG},
                2);

        // Support parsing a query flag
        queryFlag = 
            new ParameterDefinitionTemplate(QUERY_FLAG, true, true, null);
        // Support parsing a query file flag
        queryFileFlag = 
            new ParameterDefinitionTemplate(QUERY_FILE_FLAG, true, true, null);
        // Support parsing the output format flag
        outputFormatFlag = 
            new ParameterDefinitionTemplate(OUTPUT_FORMAT_FLAG, true, true, null, new String[] {"text", "html"});
        // Support parsing the log file flag
        logFileFlag = 
            new ParameterDefinitionTemplate(LOG_FILE_FLAG, false, true, null);

        // Add the flags to the list
        parametersList = new ParameterTemplateList();
        parametersList.addFlag(queryFlag);
        parametersList.addFlag(queryFileFlag);
        parametersList.addFlag(outputFormatFlag);
        // Unlike the other flags, the log file value is read in executeCommand and
        // buildViewerArgList without checking hasBeenParsed.
        parametersList.addFlag(logFileFlag);
        
        trace.exit("LogViewer");
    }

    /**
     * Performs the viewer command
     *  
     * @see com.ibm.license.mgmt.cli.tshellextension.util.AbstractCliCommand#executeCommand()
     */
    @Override
    public void executeCommand() throws EdiException {
        trace.entry("executeCommand");
        
        // check if the log file exists
        validateFile(logFileFlag.getValue());
        // check if query file exists (in case it should)
        if (queryFileFlag.hasBeenParsed()) {
            // Only a query file is checked for existence. Inline query text is handed to the
            // viewer as is.
            validateFile(queryFileFlag.getValue());
        }
        
        // create the output file
        String extension = ((outputFormatFlag.hasBeenParsed()) &&
                        (outputFormatFlag.getValue().equals("text"))) ? "txt" : "html";

        // The extension is "txt" only when text output was explicitly asked for. Otherwise it is
        // "html", matching the default -s html passed to the viewer.
        File file = createOutputFile(logFileFlag.getValue(), extension);

        PrintStream ps = null;
        PrintStream sysOut = null;
        try {
            // The file stream is opened before System.out is swapped, so a failure here reports
            // CODCL7053E and leaves the console untouched.
            ps = new PrintStream(new FileOutputStream(file));
        } catch (FileNotFoundException fnfe) {
            trace.error(fnfe);
            CmdMessagePrinter.printMessage("CODCL7053E", null,
                    getClass().getName(), "executeCommand");
            throw new EdiException();
        }
        try {
            // prepare the command line
            List<String> args = buildViewerArgList();

            // call the log viewer.
            sysOut = System.out;
            // The viewer runs with System.out pointed at the output file, so its printed result
            // lands in the file rather than on the console.
            System.setOut(ps);
            Cli.main(args.toArray(new String[args.size()]));
        } finally {
            // sysOut is set only after the argument list is built. If building fails, it is still
            // null and the original stream is not replaced with null.
            if (null != sysOut) {
                System.setOut(sysOut);
            }
            // The file stream is closed in every case, after System.out has been restored, so
            // later console output does not go to a closed stream.
            ps.close();
        }

        // Successful command execution message ("CODCL0033I")
        CmdMessagePrinter.printMessage("CODCL0033I", null,
                                       getClass().getName(), "executeCommand");

        trace.exit("executeCommand");
    }

    /**
     * Builds the argument list with which the viewer should run
     * 
     * @return the List that represents the viewer arguments
     * @throws EdiException
     */
    private List<String> buildViewerArgList() throws EdiException {
        trace.entry("buildViewerArgList");
        
        List<String> viewerArgs = new ArrayList<String>();
        
        // add query or query file
        if (queryFlag.hasBeenParsed()) {
            // The inline query wins over the query file. With neither given, a default query
            // selects time, text, thread, exception, source file and attributes of every entry.
            viewerArgs.add("-q");
            viewerArgs.add(queryFlag.getValue());
        } else if (queryFileFlag.hasBeenParsed()) {
            viewerArgs.add("-f");
            viewerArgs.add(queryFileFlag.getValue());
        } else {
            viewerArgs.add("-q");
            viewerArgs.add("select Time, LogText, Thread, Exception, SourceFile, LogAttribs where true");
        }
        
        // The format is always passed, defaulting to html when -s was not given.
        if (outputFormatFlag.hasBeenParsed()) {
            viewerArgs.add("-s");
            viewerArgs.add(outputFormatFlag.getValue());
        } else {
            viewerArgs.add("-s");
            viewerArgs.add("html");
        }
        
        // The log file path is the last, positional argument after the option pairs, for example:
        // -q <query> -s html <log>.
        viewerArgs.add(logFileFlag.getValue());
        
        trace.exit("buildViewerArgList");
        return viewerArgs;
    }

}
