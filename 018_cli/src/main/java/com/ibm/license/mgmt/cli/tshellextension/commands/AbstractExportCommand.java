package com.ibm.license.mgmt.cli.tshellextension.commands;

import com.ibm.license.mgmt.cli.tshellextension.util.ParameterDefinitionTemplate;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.util.zip.ZipUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;

/**
 * Abstract for export command
 * 
 */
public abstract class AbstractExportCommand extends AbstractLongRunningCommand { 

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved."; //$NON-NLS-1$

    protected static final String OUTPUT_DIRECTORY_FLAG = "d"; //$NON-NLS-1$

    /* handlers to keep instances of command parameters */
    protected ParameterDefinitionTemplate outputDirectoryFlag = null;

    /**
     * When true, the retrieved archive is written to a temporary file and unpacked; when false,
     * the bytes are written as one file named by outFileName.
     */
    private boolean extract = true; // should distribute file be unzip on client side

    /**
     * Name of result file (saved data)    
     */
    private String outFileName;

    public AbstractExportCommand(String[] params) {
        super(params);
    }

    /**
     * Order matters: the temporary file is created before any data is fetched, so a bad output
     * directory fails early. The finally block always closes and deletes that file, on success and
     * on failure. The success message prints only when nothing was thrown.
     */
    public void executeCommand() throws EdiException {
        trace.entry("executeCommand"); //$NON-NLS-1$
        FileOutputStream fos = null;
        File file = null;
        try {
            /* create temporary file */
            try { 
                // The "~cli" prefix meets the three-character minimum of createTempFile, and the
                // null suffix gives ".tmp". The file lives in the -d directory, and a failure here
                // reports that directory path.
                file = File.createTempFile("~cli", null, new File(outputDirectoryFlag.getValue()) ); //$NON-NLS-1$
                fos = new FileOutputStream(file);
            } catch (IOException e) {
                trace.error(e); 
                CmdMessagePrinter.printMessage("CODCL7050E", new Object[] {outputDirectoryFlag.getValue()}, //$NON-NLS-1$
                    this.getClass().getName(), "executeCommand"); //$NON-NLS-1$
                throw new EdiException();
            }

            byte[] buffer = retrieveExportData(); 
            if (extract) {
                unzipAndSave(fos, file, buffer);
            } else {
                save(buffer);
            }
        } catch (ServiceException e) {
            printError(e);
            throw new EdiException();
        } catch (RemoteException e) {
            printError(e);
            throw new EdiException();
        } finally {
            // Runs on every exit path; only the temporary archive is removed here.
            cleanUpFile(fos, file); 
        }
        CmdMessagePrinter.printMessage("CODCL0033I", null, this.getClass().getName(), "executeCommand"); //$NON-NLS-1$ //$NON-NLS-2$
        trace.exit("executeCommand"); //$NON-NLS-1$
    }

    /**
     * Writes data to the temporary file and unzips it on client side.
     * @param fos stream of the temporary file
     * @param file temporary file
     * @param buffer data to unpack
     * @throws EdiException
     */
    private void unzipAndSave(FileOutputStream fos, File file, byte[] buffer) throws EdiException {
        trace.entry("unzipAndSave"); //$NON-NLS-1$

        try { 
            /* zip utility demands a file object, 
             * so I pass reference to a temporary file
             * that will be used further to produce the output file
             */  
            fos.write(buffer, 0, buffer.length);
            // FileOutputStream has no buffer, so the bytes written above are already in the file
            // when the unzip reads it, even though the stream is still open.
            ZipUtility unziper = new ZipUtility();
            unziper.unzip( file );

        } catch (FileNotFoundException fnfe) {
            trace.error(fnfe);
            CmdMessagePrinter.printMessage("CODCL7050E", new Object[] {fnfe.getMessage()}, //$NON-NLS-1$
                this.getClass().getName(), "unzipAndSave"); //$NON-NLS-1$
            throw new EdiException();
        } catch (Exception e) {
            trace.error(e);
            CmdMessagePrinter.printMessage("CODCL7053E", null, this.getClass().getName(), "unzipAndSave"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new EdiException();
        }
        trace.exit("unzipAndSave");         //$NON-NLS-1$
    }

    /**
     * Saves data to the output file in the output directory.
     * @param buffer data to save
     * @throws EdiException
     */
    private void save(byte[] buffer) throws EdiException {
        trace.entry("save"); //$NON-NLS-1$
        try {      
            // The path is the output directory plus outFileName, so setOutFileName must have been
            // called first; for example "/out" and "data.xml" give "/out/data.xml".
            File file = new File (outputDirectoryFlag.getValue() + File.separator + outFileName );
            FileOutputStream out = new FileOutputStream( file );

            out.write(buffer);
            out.close();

            CmdMessagePrinter.printMessage("CODIF0035I", new Object[]{file.getAbsolutePath()}, this.getClass().getName(), "save"); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (FileNotFoundException fnfe) {
            trace.error(fnfe);
            CmdMessagePrinter.printMessage("CODCL7050E", new Object[] {fnfe.getMessage()}, //$NON-NLS-1$
                this.getClass().getName(), "save"); //$NON-NLS-1$
            throw new EdiException();
        } catch (Exception e) {
            trace.error(e);
            CmdMessagePrinter.printMessage("CODCL7053E", null, this.getClass().getName(), "save"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new EdiException();
        }
        trace.exit("save");         //$NON-NLS-1$
    }

    /**
     * Retrieves data.
     * 
     * @return export data
     * @throws EdiException
     * @throws ServiceException
     * @throws RemoteException
     */
    protected abstract byte[] retrieveExportData() throws EdiException, ServiceException, RemoteException;

    /**
     * Closes data stream and deletes indicated file. 
     * @param fos stream supplied with data
     * @param file output file to delete
     */
    protected void cleanUpFile(FileOutputStream fos, File file) {
        trace.entry("cleanUpFile"); 
        try { 
            if (null != fos) fos.close(); 
        } catch (IOException e) {
            trace.error(e);
        }
        if (null != file && file.exists() ) {
            file.delete();
        }
        trace.exit("cleanUpFile"); 
    }

    protected void setOutFileName(String outFileName) {
        trace.debug("setOutFileName to " + outFileName); //$NON-NLS-1$
        this.outFileName = outFileName;
    }

    public String getOutFileName() {
        return outFileName;
    }

}
