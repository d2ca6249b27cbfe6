package com.ibm.license.mgmt.core.scheduler.works;

import com.ibm.license.mgmt.core.actions.CompareVUTVersionAction;
import com.ibm.license.mgmt.core.actions.VUTImportAction;
import com.ibm.license.mgmt.core.common.io.FileUtils;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Work for importing the PVU table. It checks the VU Table from the given
 * compressed content, file path or URL (address). After a successful check,
 * the VU Table is read again and saved to the database.
 * 
 * 
 */
@SingleThreadModel
public class ImportPVUTableWork extends ImportFileWork {

    /** The compressed VU table (downloaded). */
    private byte[] compressedFile = null;
    /** The path of the .vut file */
    private String path = null;

    /** Max progress value. */
    private static final int MAX_PROGRESS = 10;

    /**
     * A constructor to download and check file and updated the table.
     */
    public ImportPVUTableWork() {
        // Exactly one of compressedFile, path or address must be set before run.
        super("com.ibm.license.mgmt.scheduler.works.ImportPVUTableWork");

        setStatus(0, "CODIC0011I");
        // With a maximum of 10, getProgress reports each step as 10 percent. For example, progress
        // 5 gives 50.
        setMaxProgress(MAX_PROGRESS);
    }

    /**
     * Imports the PVU (VU) table.
     * 
     * @throws SlmException
     *                 If any errors will occurs.
     * @see com.ibm.license.mgmt.core.scheduler.works.AbstractWork#doWork()
     */
    @Override
    public void doWork() throws SlmException {
        trace.entry("doWork");
        // Throws IllegalArgumentException, which run records with the generic code and rethrows.
        checkArguments();
        VUTImportAction importAction = new VUTImportAction();
        CompareVUTVersionAction compareAction = new CompareVUTVersionAction();
        String fileContent; /* The file which will be retrieved */

        try {
            final XMLReader parser = XMLReaderFactory.createXMLReader();
            /* Do not resolve external entities in the VU table. */
            try {
                parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
                trace.jerror("doWork", e);
            }
            // Parsing feeds SAX events to compareAction, and its execute then checks the table
            // version before anything is saved.
            parser.setContentHandler(compareAction);
            if (compressedFile != null) {
                // Compressed content skips the version check and goes straight to import.
                importAction.setVutFileContent(compressedFile);
                progress = 1;
            } else {
                fileContent = null;
                if (path != null) {
                    try {
                        // The file is parsed once for the version check and then read again as
                        // text. readFile deletes it afterwards.
                        parser.parse(path);
                    } catch (IOException ioe) {
                        trace.jerror("doWork", ioe);
                        throw new SlmException("CODIF8120E");
                    }
                    setStatus(1, "CODIC0014I");
                    compareAction.execute();
                    setStatus(2, "CODIC0015I");
                    fileContent = readFile();
                    progress = 5;
                } else {
                    URL url = null;
                    /* Creates the url from the given address. */
                    try {
                        url = new URL(getAddress());
                    } catch (IOException e) {
                        trace.jerror("doWork", e);
                        throw new SlmException("CODIF8121E");
                    }
                    /* Parse VU table (note: don't save it to database) */
                    try {
                        // The first download is only for the version check. Progress goes to 1 and
                        // then 2, leaving 2 to 10 for downloadFile.
                        parser.parse(new InputSource(url.openStream()));
                    } catch (IOException ioe) {
                        trace.jerror("doWork", ioe);
                        throw new SlmException("CODIF8122E");
                    }
                    setStatus(++progress, "CODIC0014I");
                    compareAction.execute();
                    setStatus(++progress, "CODIC0016I");

                    /* Re-download VU table (note: save it to database) */
                    fileContent = downloadFile();
                }
                // fileContent is null only when the work was canceled, in which case the import
                // below is skipped.
                if (fileContent != null) {
                    importAction.setVutFileContentUncompressed(fileContent);
                }
            }

            setStatus(progress, "CODIC0017I");
            if (!isWorkCanceled()) {
                importAction.execute();
            }
        } catch (SAXException e) {
            // This also covers failure to create the parser and version check errors signalled as
            // SAXException.
            trace.jerror("doWork", e);
            throw new SlmException("CODDB2130E", e);
        }

        if (maxProgress >= 0) {
            // Marks full progress with the completion code on normal return.
            setStatus(maxProgress, "CODIC0012I");
        }
        trace.exit("doWork");
    }

    @Override
    public synchronized void cancelWork() {
        // The cancel status code and its empty parameters change together under the instance lock.
        super.cancelWork();
        statusCode = "CODIC0013I";
        statusCodeParams = new Object[0];
    }

    /**
     * Reads File using given path
     * 
     * @throws SlmException
     *                 if the file could not be obtained
     * @return downloaded file or null, if the download has been cancelled.
     */
    protected String readFile() throws SlmException {
        // Line endings are normalized to "\n", and a trailing newline is always added. The file at
        // path is deleted in every case, including read errors and cancellation.
        trace.entry("readFile");
        StringBuilder fileContent = new StringBuilder();
        BufferedReader in = null;

        try {
            in = new BufferedReader(new FileReader(path));
            String str;

            while (!isWorkCanceled() && ((str = in.readLine()) != null)) {
                fileContent.append(str + "\n");
            }

            if (isWorkCanceled()) {
                fileContent = null;
            }

        } catch (IOException e) {
            trace.jerror("readFile", e);
            throw new SlmException("CODIF1501E");
        } finally {
            FileUtils.closeStream(in);
            File f = new File(path);
            if (f != null) {
                f.delete();
            }
        }

        trace.exit("readFile");
        return fileContent == null ? null : fileContent.toString();
    }

    /**
     * Sets the compressed VU table. (a compressed of the xml)
     * 
     * @param compressedFile
     *                The compressed VU table.
     */
    public void setCompressedFile(byte[] compressedFile) {
        this.compressedFile = compressedFile;
    }

    /**
     * Sets the .vut file path. (On 'import file' option)
     * 
     * @param path
     *                The path of the file.
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Checks if only one argument is set. Allowed one argument at a time.
     */
    private void checkArguments() {
        // Two nulls out of three means exactly one source is set. For example, path alone gives 2,
        // and nothing set gives 3, which throws.
        int nbOfNulls = 0;

        if (compressedFile == null) {
            nbOfNulls++;
        }
        if (path == null) {
            nbOfNulls++;
        }
        if (getAddress() == null) {
            nbOfNulls++;
        }

        if (nbOfNulls != 2) {
            throw new IllegalArgumentException();
        }
    }
}
