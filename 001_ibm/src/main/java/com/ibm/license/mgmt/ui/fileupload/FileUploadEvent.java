package com.ibm.license.mgmt.ui.fileupload;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.ui.framework.UserTaskManager;

import java.io.File;
import java.util.EventObject;

/**
 * An event representing a file upload. <br>
 * At the moment at most one file can be uploaded using standard HTML.<br>
 * Files are uploaded to the default system temporary directory. Dereferencing
 * the file is the responsibility of the listener (usually the listener will
 * delete the file). <br>
 * If needed, the listener must remember to ensure thread synchronization in
 * case of thread-sensitive actions he wants to perform (like setting
 * visibility of other page's fields depending on the uploaded file etc.).
 */
public class FileUploadEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    /** 
     * File that has been uploaded 
     */
    private File file;
    
    /**
     * Constructor.
     * 
     * @param source The object on which the event occurred.
     * @param file - the file that has been uploaded, dereferencing 
     * 				it is the responsibility of the {@link FileUploadListener}
     */
    public FileUploadEvent(UserTaskManager source, File file) {
    	// EventObject rejects a null source, so a UTM must always be supplied.
    	super(source);
        // Stored as given; whether the file exists is not checked.
        this.file = file;
    }
    
    /**
     * 
     * @return The file reference.
     */
    public File getFile() {
    	return file;
	}
}
