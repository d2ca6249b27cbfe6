package com.ibm.license.mgmt.cli.tshellextension.commands;

import com.ibm.license.mgmt.cli.tshellextension.util.AbstractCliCommand;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Abstract for helper viewer commands
 * 
 */
public abstract class AbstractViewer extends AbstractCliCommand { 

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * SQL select command.
     */
    protected static final String LOG_VIEWER_DEFAULT_QUERY = "select Time, LogText, Thread, Exception, SourceFile, LogAttribs where true"; //$NON-NLS-1$

    /**
     * Common format for log file viewers.
     */
    protected static final String LOG_VIEWER_DEFAULT_FORMAT = "html"; //$NON-NLS-1$

    /**
     * Common format for log file viewers.
     */
    protected static final String LOG_VIEWER_TEXT_FORMAT = "txt"; //$NON-NLS-1$

    // Date format of the time stamp in output file names
    protected final String DATE_FORMAT = "yyyy.MM.dd-HH.mm.ss"; //$NON-NLS-1$

    /**
     * The trace is replaced after the super call, so later tracing is reported under
     * AbstractViewer.
     */
    public AbstractViewer() {
        super();
        this.trace = new TraceHandler.TraceFeeder(AbstractViewer.class);
    }
    
    public AbstractViewer(String[] params) {
        super(params);
        this.trace = new TraceHandler.TraceFeeder(AbstractViewer.class);
    }

    /**
     * Throws an exception if the file is not accessible. The exception refers to the parameter passed to this method.
     * @param filepath file path
     * @throws EdiException 
     */
    protected void validateFile(String filepath) throws EdiException {
        trace.entry("validateFile"); //$NON-NLS-1$
        // Opens the file and closes it at once, only to probe that it can be read. Missing files
        // and directories both fail here with CODCL7050E naming the path as given.
        try {
            /* just checking for exception */
            new FileInputStream(new File(filepath)).close();
        } catch (IOException e) {
            trace.error(e); 
            /* cannot open desired file */
            CmdMessagePrinter.printMessage("CODCL7050E", //$NON-NLS-1$
                    new Object[] {filepath}, this.getClass().getName(), "validateFile"); //$NON-NLS-1$
            throw new EdiException();
        }
        trace.exit("validateFile");         //$NON-NLS-1$
    }

    /**
     * 
     * Creates file <code>prefix_{timeStamps}.suffix</code>
     * @param prefix destination directory with filename
     * @param suffix file extension
     * @return output file object
     */
    protected File createOutputFile(String prefix, String suffix) {
        trace.entry("createOutputFile"); //$NON-NLS-1$

        // A new formatter is made on each call, because SimpleDateFormat instances must not be
        // shared across threads.
        SimpleDateFormat formatter = new SimpleDateFormat (DATE_FORMAT);
        String timeStamp = formatter.format(new Date());

        // The result is prefix_yyyy.MM.dd-HH.mm.ss.suffix, for example "/out/msg" and "html" give
        // "/out/msg_yyyy.MM.dd-HH.mm.ss.html" with the current time. Two calls within the same
        // second yield the same name. Only the File object is created; nothing is written to disk
        // here.
        File file = new File(prefix + "_" + timeStamp + "." + suffix); //$NON-NLS-1$ //$NON-NLS-2$
        trace.exit("createOutputFile"); //$NON-NLS-1$
        return file;
    }
}
