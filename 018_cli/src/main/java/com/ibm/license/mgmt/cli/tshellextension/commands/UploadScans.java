/*
 * Uploads scan result archives to the server through CLIService, either one file given with f or
 * every zip file in a directory given with d. executeCommand checks the path, sorts directory
 * entries by the timestamp in their names and calls uploadFile for each. uploadFile reads the
 * whole file into memory, sends it with importStdasScanResult, prints the scan details returned,
 * then polls getWorkStatus until the server-side work leaves IN_PROGRESS. In directory mode
 * failures are counted and listed, and the ie flag decides whether the loop goes on after a
 * failure or stops. Any failure ends the command with an EdiException after its messages are
 * printed.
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
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.StdasScanBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.WorkStatusBean;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class UploadScans extends AbstractCliCommand {

    static final String      COPYRIGHT                     = "(C) Copyright Sample Vendor 2001, 2014. All rights reserved.";
    /**
     * Key stored in commandSyntaxMessageId by the constructor, so the superclass can refer to this
     * command's syntax text.
     */
    private static final String UPLOAD_SCANS_ID_SYNTAX_MSG = "uploadscans.syntax";

    /**
     * Label key whose text replaces any scan time the server leaves null in uploadFile.
     */
    private static final String NOT_APPLICABLE = "not.applicable";

    /**
     * Message keys for CmdMessagePrinter; each call passes a string array that fills the message,
     * such as the path that was not found.
     */
    private static final String SCAN_FILE_NOT_EXIST        = "CODCL7587E";
    private static final String SCAN_DIR_NOT_EXIST         = "CODCL7588E";
    private static final String SCAN_DIR_EMPTY             = "CODCL7589E";
    
    /**
     * Takes three parameters: the position of the file, the total count and the file name, e.g. 2,
     * 5, name in directory mode, or always 1, 1, name for a single file.
     */
    private static final String UPLOAD_FILE_N              = "CODCL0036I";
    private static final String READ_EXCEPTION             = "CODCL7590E";
    private static final String UPLOAD_START               = "CODCL0037I";
    /**
     * Takes the total, the succeeded count, the failed count and the newline-separated names of
     * the failed files.
     */
    private static final String UPLOAD_SUMMARY             = "CODCL0040I";
    private static final String DIR_INSTEADOF_FILE         = "CODCL7591E";
    private static final String FILE_INSTEADOF_DIR         = "CODCL7592E";
    
    /**
     * Flag names as typed on the command line; f and d choose the source, ie lets a directory
     * upload go on past failed files.
     */
    private static final String FILE_FLAG = "f";
    private static final String DIRECTORY_FLAG = "d";
    private static final String IGNORE_ERRORS_FLAG = "ie";
    
    /**
     * Templates created in the constructor; executeCommand asks them hasBeenParsed and getValue
     * after the arguments are parsed.
     */
    private ParameterDefinitionTemplate fileFlag = null;
    private ParameterDefinitionTemplate directoryFlag = null;
    private ParameterDefinitionTemplate ignoreErrorsFlag = null;
    
    /**
     * Separator between failed file names in the summary; it is added only before the second and
     * later names, so the list has no leading newline.
     */
    private static final String NEW_LINE = "\n";
    
    public UploadScans(String [] args) {
        super(args);
        trace = new TraceHandler.TraceFeeder(UploadScans.class);
        trace.entry("UploadScans");
        
        commandSyntaxMessageId = UPLOAD_SCANS_ID_SYNTAX_MSG;
        
        // f and d are grouped in one dependency entry with the count 1; executeCommand takes the d
        // branch whenever f was not parsed, so it relies on one of the two being present.
        dependencyList = new FlagDependencyList();
        
        dependencyList.addMember(new String[]{FILE_FLAG,DIRECTORY_FLAG},1);

        fileFlag = new ParameterDefinitionTemplate(FILE_FLAG,true,true,null);
        directoryFlag = new ParameterDefinitionTemplate(DIRECTORY_FLAG,true,true,null);
        // ie differs from f and d only in its third argument; the command only asks whether ie was
        // parsed and never reads its value.
        ignoreErrorsFlag = new ParameterDefinitionTemplate(IGNORE_ERRORS_FLAG,true,false,null);
        
        parametersList = new ParameterTemplateList();
        parametersList.addFlag(fileFlag);
        parametersList.addFlag(directoryFlag);
        parametersList.addFlag(ignoreErrorsFlag);

        trace.exit("UploadScans");
    }
    
    public void executeCommand() throws EdiException {
        trace.entry("executeCommand");

        // noError starts true and is cleared by any failure in either mode; it alone decides at
        // the end between the success message and an EdiException.
        boolean noError = true;
        // Set only in directory mode once at least one zip file is found, so single-file uploads
        // and empty directories print no summary.
        boolean printSummary = false;
        int processedSuccess = 0, processedFailed = 0;
        StringBuffer listOfFailed = new StringBuffer();
        
        try {
            CLIService service = getCliService();
    
            // Single-file mode: the summary counters stay at zero and noError is simply
            // uploadFile's result.
            if (fileFlag.hasBeenParsed()) {
                File scanResult = new File(fileFlag.getValue());
    
                if (scanResult.exists()) {
                    if(scanResult.isDirectory()) {
                        // Thrown inside the outer try, so the outer catch prints it and turns it
                        // into an EdiException.
                        throw new ServiceException(DIR_INSTEADOF_FILE, new String[] {fileFlag.getValue()});                    
                    }else {
                        CmdMessagePrinter.printMessage(UPLOAD_FILE_N, new String[] {"1", "1", scanResult.getName()},
                                                       getClass().getName(), "executeCommand");
                        noError = uploadFile(service, scanResult);                    
                    }
                } else {
                    // A missing file is reported as a message rather than an exception, so control
                    // reaches the final noError check, which throws EdiException.
                    noError = false;
                    CmdMessagePrinter.printMessage(SCAN_FILE_NOT_EXIST, new String[] {scanResult.getAbsolutePath()},
                                                   getClass().getName(), "executeCommand");
                }
            } else {
                // Directory mode, taken whenever f was not parsed.
                File scanResultDir = new File(directoryFlag.getValue());
    
                if (scanResultDir.exists()) {
                    if(!scanResultDir.isDirectory()){
                        throw new ServiceException(FILE_INSTEADOF_DIR, new String[] {directoryFlag.getValue()});                    
                    }else {                    
                        // Accepts regular files whose absolute path has zip after its last dot, in
                        // any case, e.g. a.ZIP; a path with no dot compares the whole path with
                        // zip.
                        FileFilter fileFilter = new FileFilter() {
                            public boolean accept(File pathname) {
                                String filename = pathname.getAbsolutePath();
                                String ext = filename.substring(filename.lastIndexOf('.')+1, filename.length());
                                return pathname.isFile() && ext.equalsIgnoreCase("zip");
                            }
                        };
                        
                        // listFiles returns null when the directory cannot be listed, which is
                        // handled the same as finding no matching files.
                        File[] files = scanResultDir.listFiles(fileFilter);
                        
                        // idx is the 1-based position shown in UPLOAD_FILE_N.
                        int idx = 1;
                        if (files == null || files.length == 0) {
                            noError = false;
                            CmdMessagePrinter.printMessage(SCAN_DIR_EMPTY, new String[] {scanResultDir.getAbsolutePath()},
                                                           getClass().getName(), "executeCommand");
                        } else {
                            printSummary = true;
                            // Sorted ascending by the timestamp in the file names, so the
                            // earliest-named scan is uploaded first.
                            sortFiles(files);
                            for (File scanResult : files) {
                                CmdMessagePrinter.printMessage(UPLOAD_FILE_N,
                                                               new String[] {"" + idx, "" + files.length, scanResult.getName()},
                                                               getClass().getName(), "executeCommand");
                                try {
                                    // A false result means uploadFile has already printed why;
                                    // without ie the loop stops here, so later files are neither
                                    // uploaded nor counted.
                                    if(!uploadFile(service, scanResult)){
                                        processedFailed++;
                                        noError = false;
                                        if(listOfFailed.length() > 0) {
                                            listOfFailed.append(NEW_LINE);
                                        }
                                                        
                                        listOfFailed.append(scanResult.getName());
                                                        
                                        if(!ignoreErrorsFlag.hasBeenParsed()){
                                            //if ie flag not specified end on error
                                            break;                            
                                        }                                    
                                    }else {
                                        processedSuccess++;
                                    }
                                } catch (ServiceException e) {
                                    // A service error on one file counts as a failure just like a
                                    // false result; with ie it is printed and the loop goes on,
                                    // otherwise it is rethrown to the outer catch and no summary
                                    // is printed.
                                    processedFailed++;
                                    noError = false;
                                    if(listOfFailed.length() > 0) {
                                        listOfFailed.append(NEW_LINE);
                                    }
                                    listOfFailed.append(scanResult.getName());
                                    //if ie flag is specified continue upload - print ignoring...
                                    if (ignoreErrorsFlag.hasBeenParsed()){
                                        printError(e);
                                        trace.log("Due to ie option - ignoring error for file: " + scanResult.getName());
                                    }else {
                                        throw e;                                    
                                    }
                                } catch (RemoteException e) {
                                    // Same handling for a RemoteException from the service calls.
                                    processedFailed++;
                                    noError = false;
                                    if(listOfFailed.length() > 0) {
                                        listOfFailed.append(NEW_LINE);
                                    }
                                    listOfFailed.append(scanResult.getName());
                                    //if ie flag is specified continue upload - print ignoring...
                                    if (ignoreErrorsFlag.hasBeenParsed()){
                                        printError(e);
                                        trace.log("Due to ie option - ignoring error for file: " + scanResult.getName());
                                    }else {
                                        throw e;                                    
                                    }
                                }
                                // Reached after a success, after a false result with ie, or after
                                // a caught error with ie; the break above skips it.
                                idx++;
                            }
                        }
                    }
                } else {
                    noError = false;
                    CmdMessagePrinter.printMessage(SCAN_DIR_NOT_EXIST, new String[] {scanResultDir.getAbsolutePath()},
                                                   getClass().getName(), "executeCommand");
                }
            }
        } catch (ServiceException e) {
            // Either exception type ends the command at once; the summary and the final noError
            // check below are never reached.
            printError(e);
            throw new EdiException();            
        } catch (RemoteException e) {
            printError(e);
            throw new EdiException();
        }
        
        
        //print summary
        if(printSummary) {
            // The total is succeeded plus failed, not the number of files found: with 5 files and
            // a failure on the third without ie, it reports 3 total, 2 succeeded, 1 failed.
            CmdMessagePrinter.printMessage(UPLOAD_SUMMARY,
                new String[] { "" + (processedSuccess + processedFailed), "" + processedSuccess, "" + processedFailed, listOfFailed.toString()},
                getClass().getName(), "executeCommand");                
        }

        // With ie, failed files still leave noError false, so a directory upload with any failure
        // ends in EdiException after its summary.
        if (noError) {
			CmdMessagePrinter.printMessage("CODCL0033I", null,
		            								   getClass().getName(), "executeCommand");
			trace.exit("executeCommand");
        }
        else {
        	trace.trace("One or more errors - exiting uploadscans");
        	// No message of its own here; the reason was printed where noError was cleared.
        	throw new EdiException();
        }
    }    
    
    /**
     * Sorts the array in place, ascending by the date parsed from each file name; a name whose
     * date cannot be parsed compares as the moment the comparison runs.
     */
    private void sortFiles(File[] files){
        Arrays.sort(files, new Comparator(){
            public int compare(Object o1, Object o2){
                File f1 = (File) o1;
                File f2 = (File) o2;
                
                Date ts1 = getTimestamp(f1);
                Date ts2 = getTimestamp(f2);
                return ts1.compareTo(ts2);
            }

            // Takes the text between the second-to-last dash and the last dot, so
            // name-yyyyMMdd-HHmmss.zip yields yyyyMMdd-HHmmss. With fewer than two dashes the
            // second search returns -1 and the digits between the last underscore and the last dot
            // are read as seconds, e.g. x_1000.zip gives 1000 * 1000 ms after the epoch.
            private Date getTimestamp(File f){
                String name = f.getName();
                int idx2 = name.lastIndexOf(".");
                int idx1 = name.lastIndexOf("-");
                
                idx1 = name.lastIndexOf("-", idx1-1);
                if (idx1 < 0) { // old format timestamp
                    idx1 = name.lastIndexOf("_");
                    try {
                        // Multiplying by 1000 turns seconds into the milliseconds Date expects;
                        // text that is not a number falls back to the current time.
                        return new Date(Long.valueOf(name.substring(idx1+1, idx2)).longValue() * 1000);
                    } catch(NumberFormatException e) {
                        return new Date();
                    }
                } else { // new format timestamp
                    // A new formatter on each call; any parse failure falls back to the current
                    // time.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
                    try {
                        return sdf.parse(name.substring(idx1+1, idx2));
                    } catch (Exception e) {
                        return new Date();
                    }
                }
            }
            
            public boolean equals(Object obj){
                if(obj==null){
                    return false;
                }

                return obj.equals((Comparator)this);
            }            
        });
    }

    
    /**
     * Uploads one archive and waits for the server to finish with it. Returns true only when the
     * work ends as SUCCEEDED; a read error, a FAILED or other final status, or a null status gives
     * false. ServiceException and RemoteException from the service calls reach the caller.
     */
    private boolean uploadFile(CLIService service, File scanResult) throws ServiceException, RemoteException {

        trace.entry("uploadFile");

        boolean ret = false;
        InputStream is = null;
        // The whole file is held in memory, in a buffer sized from the file length at this moment.
        int length = (int)scanResult.length();
        byte[] zippedContent = new byte[length];

        try {
            is = new FileInputStream(scanResult);
            int offset = 0;
            int numRead = 0;
            // One read may return fewer bytes than asked, so this loops until the buffer is full
            // or read returns -1 at end of stream.
            while (offset < length && (numRead = is.read(zippedContent, offset, length - offset)) >= 0) {
                offset += numRead;
            }

            // The server answers with the scan details and a work ID for the processing that goes
            // on at its side.
            StdasScanBean stdasBean = service.importStdasScanResult(zippedContent);
            String na = CmdMessagePrinter.getLabelString(NOT_APPLICABLE, new String[] {});
            
            // Each scan time uses the default locale's date-time format, or the not-applicable
            // label when the server sent none.
            String swTime = stdasBean.getSwScanTime() != null ? DateFormat.getDateTimeInstance()
                                                                           .format(stdasBean.getSwScanTime().getTime())
                                                                     : na;
            String hwTime = stdasBean.getHwScanTime() != null ? DateFormat.getDateTimeInstance()
                                                                           .format(stdasBean.getHwScanTime().getTime())
                                                                     : na;
            String fhwTime = stdasBean.getFullHwScanTime() != null ? DateFormat.getDateTimeInstance()
                                                                           .format(stdasBean.getFullHwScanTime().getTime())
                                                                     : na;
            // The parameter order must match the UPLOAD_START message text; null custom data is
            // passed as an empty string.
            CmdMessagePrinter.printMessage(UPLOAD_START, new String[] { scanResult.getName(), 
                                                                        stdasBean.getAgentId() + "",
                                                                        stdasBean.getHostname(),
                                                                        stdasBean.getScanGroupName(),
                                                                        stdasBean.getOsName(),
                                                                        stdasBean.getCustomData1() != null ? stdasBean.getCustomData1() : "",
                                                                        stdasBean.getCustomData2() != null ? stdasBean.getCustomData2() : "",
                                                                        stdasBean.getCustomData3() != null ? stdasBean.getCustomData3() : "",
                                                                        swTime,
                                                                        hwTime,
                                                                        fhwTime }, getClass().getName(),
                                                                        "uploadFile");

            String workId = stdasBean.getWorkId();
            // The status is polled until it is no longer IN_PROGRESS, with no limit on the number
            // of polls; a null status stops polling and the method returns false.
            WorkStatusBean statusBean = service.getWorkStatus(workId);
            
            ProgressBar progressBar = new ProgressBar(isInteractive);
            progressBar.setShowPercent(true);
            // status 0: work still in progress
            while (statusBean != null && statusBean.getWorkStatus() == WorkStatusBean.IN_PROGRESS) {
                progressBar.setPercent(statusBean.getProgress());
                try {
                    // An interrupt only cuts this pause short; polling goes on.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                statusBean = service.getWorkStatus(workId);
            }
            if (statusBean != null) {
                
                // The final percentage is drawn and the line ended only when progress was
                // reported, so an upload with no reported progress prints no blank line.
                if (statusBean.getProgress() > 0) {
                    progressBar.setPercent(statusBean.getProgress());
                    System.out.println();
                }               
                
                // status 2: finished with error, status 1: finished without error
                if (statusBean.getWorkStatus() == WorkStatusBean.FAILED) {
                    // The server supplies the message key and its parameters for both outcomes.
                    CmdMessagePrinter.printMessage(statusBean.getStatusCode(), statusBean.getStatusCodeParams(), this, "uploadFile");
                }else if (statusBean.getWorkStatus() == WorkStatusBean.SUCCEEDED) {
                    if (statusBean.getStatusCode() != null) { // success
                        CmdMessagePrinter.printMessage(statusBean.getStatusCode(), statusBean.getStatusCodeParams(), this, "uploadFile");
                    }
                    // ret becomes true on SUCCEEDED even when no status code was given.
                    ret = true;
                }
            }
        } catch (FileNotFoundException fnfe) {
            // Uses the class name when the message is null, empty or the text null, so the message
            // always has a detail; this catch must come before the IOException one because
            // FileNotFoundException is a subclass, and both leave ret false.
            String details = (fnfe.getLocalizedMessage() == null || fnfe.getLocalizedMessage().equals("") || fnfe.getLocalizedMessage().equals("null")) ?
                    fnfe.getClass().getCanonicalName() : fnfe.getLocalizedMessage();
            CmdMessagePrinter.printMessage(READ_EXCEPTION, new String[] { details },
                                           getClass().getName(), "uploadFile");
        } catch (IOException ioe) {
            String details = (ioe.getLocalizedMessage() == null || ioe.getLocalizedMessage().equals("") || ioe.getLocalizedMessage().equals("null")) ?
                    ioe.getClass().getCanonicalName() : ioe.getLocalizedMessage();
            CmdMessagePrinter.printMessage(READ_EXCEPTION, new String[] { details },
                                           getClass().getName(), "uploadFile");
        } finally {
            // The stream is closed whether the upload returned or threw; a close failure is only
            // traced, so it cannot replace the result or an exception already on its way out.
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    trace.jtraceError(e, "uploadFile", "Exception while closing loaded zip", false);
                }
            }
        }

        trace.exit("uploadFile");
        return ret;
    }
}
