package com.ibm.license.mgmt.core.scheduler.works;

import com.ibm.license.mgmt.core.common.io.FileUtils;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * This class is implemented in order to provide generic methods for downloading
 * a file.
 * 
 */
public abstract class ImportFileWork extends AbstractWork {

    final static String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /** The address from which the file will be imported. */
    private String address;

    /**
     * Constructs an ImportFileWork.
     * 
     * @param name
     *                Work name.
     */
    public ImportFileWork(String name) {
        super(name);
    }

    /**
     * Sets the internet address from which the file will be imported.
     * 
     * @param value
     *                Address.
     */
    public void setAddress(String value) {
        address = value;
    }

    /**
     * Returns the address.
     * 
     * @return The address.
     */
    public String getAddress() {
        return address;
    }

    /**
     * Downloads the file from the internet address. During the download, the
     * progress of the work is updated.
     * 
     * @return downloaded file or null, if the download has been cancelled
     * @throws SlmException
     *                 if the file could not be obtained
     */
    protected String downloadFile() throws SlmException {
        // Fills the remaining range from the current progress to maxProgress, stepping at most
        // once per read. The work must be canceled or finish reading for this method to return.
        trace.entry("downloadFile");
        StringBuilder fileContent = new StringBuilder();
        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        URLConnection conn = null;
        BufferedInputStream bufIn = null;

        try {
            URL url = new URL(address);
            conn = url.openConnection();
            bufIn = new BufferedInputStream(conn.getInputStream());
            final int length = conn.getContentLength();
            // Example: progress 2 and maxProgress 10 give a scope of 8. For a length of 8000
            // bytes, progress steps roughly every 1000 bytes and reaches 10 near the end.
            int progressScope = maxProgress - progress;
            int startProgress = progress;
            byte[] buffer = new byte[1024];
            long numWritten = 0;
            int numRead;

            while (!isWorkCanceled() && (numRead = bufIn.read(buffer)) != -1) {
                bytesOut.write(buffer, 0, numRead);
                numWritten += numRead;
                // A length of -1 means the server sent no size, so progress stays unchanged for
                // the whole download.
                if ((length != -1)
                        && (numWritten > (progress - startProgress) * length
                                / progressScope)) {
                    setStatus(++progress);
                }
            }

            fileContent.append(bytesOut.toString());

            // A canceled download returns null, never partial content.
            if (isWorkCanceled()) {
                fileContent = null;
            }

        } catch (IOException e) {
            trace.jerror("downloadFile", e);
            throw new SlmException("CODIF8122E");
        } finally {
            FileUtils.closeStream(bufIn);
        }

        trace.exit("downloadFile");
        return fileContent == null ? null : fileContent.toString();
    }
}
