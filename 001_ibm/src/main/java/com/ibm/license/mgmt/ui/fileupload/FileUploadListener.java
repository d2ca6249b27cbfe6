package com.ibm.license.mgmt.ui.fileupload;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/** 
 * A listener for {@link FileUploadEvent} posted.
 */
public interface FileUploadListener {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    /**
     * Called whenever a file gets uploaded from client machine to the web server
     * via a  {@link FileUploadControl}.
     * @param event - the {@link FileUploadEvent} thrown upon the uploading 
     * 			the file.
     */
    void fileUploaded(FileUploadEvent event);
}
