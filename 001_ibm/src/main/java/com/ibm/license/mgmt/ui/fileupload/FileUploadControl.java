package com.ibm.license.mgmt.ui.fileupload;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.TemplateFile;
import com.ibm.mdr.DrPortletUser;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.WebElementManager;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.portlet.PortletRequest;

/**
 * A file upload control for a UserTaskManager panel.
 * <br/><br/>
 * The control is rendered from an IFrame html template used to upload a file to the server.
 * This panel needs to be used in combination with a hidden field
 * which will receive the actual name of the uploaded file and which will be stored 
 * in the parent UserTaskManager. System temporary directory is being used to hold
 * received files. After a file has been successfully uploaded a
 * {@link FileUploadEvent} is being posted to all registered listeners.
 * <br/><br/>
 * Steps needed to use this UTM:
 * <ul>
 * <li> Create a hidden text field on your UTM.
 * <li> Make the hidden field (or any other) property descendant and set the bean
 * property name to fileName ({@link #FILE_NAME_PARAM}). 
 * <li> Set the FileUploadControl class as a custom bean for the field control created above.
 * <li> Register a {@link FileUploadListener} to listen for file upload events (successful 
 * file uploads) using {@link #addFileUploadListener} method.<br/>
 * The method will be issued on the thread running UserTaskManager.invoke() method
 * from which the control has been initiated so the assumption that UTM is "thread-safe" holds. 
 * <li> The title of the 'progress dialog' (the small window informing
 * the user that a file is being uploaded) is read from the control's resource bundle using 
 * the {@link #FRAME_TITLE_KEY} key and passed to the html as the {@link #FRAME_TITLE_PARAM} parameter.
 * <li> The {@link FileUploadControl#render(String, UserTaskManager)} method relies on the fact
 * that the contextPath value (/[portal_context]/[portlet_context]) remains the same for 
 * the ManagedUserTaskManager the FileUploadControl is tied to during it's lifetime. The value 
 * is retrieved from the PortletRequest and cached. If in your application the context path does 
 * change, please clear the {@link #contextPath} field to reinitialize it.   
 * </ul>
 */
public class FileUploadControl implements WebElementManager {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * An IFrame html file
     */
    private static final String HTML_FILE_PATH = "html/upload_control_iframe.html"; //$NON-NLS-1$
    /**
     * A parameter used in the HTML file to specify a uploadControl servlet 
     * context path.
     */
    private static final String CONTEXT_PATH_PARAM = "contextPath";
    /**
     * A parameter used in the HTML file to specify a hidden field to be filled in 
     * with uploaded file name.
     */
    private static final String FILE_NAME_PARAM = "fileName";
    /**
     * A parameter used in the HTML file to specify a title for the progress window.
     */
    private static final String FRAME_TITLE_PARAM = "frameTitle";
    /**
     * A key used to find the title of the progress window in the resource bundle.
     */
    private static final String FRAME_TITLE_KEY = "frameTitle.text";
    /**
     * A path to a resource bundle containing labels used for the control.
     */
    private static final String BUNDLE_NAME = "com.ibm.license.mgmt.ui.fileupload.labels";
    /**
     * List of listeners notified when file is successfully uploaded.
     */
    private List<FileUploadListener> listenerList = new ArrayList<FileUploadListener>();
    /**
     * A context path to the upload servlet, taken from the portlet request and cached.
     */
    private String contextPath;
    /**
     * A parent UTM
     */
    private UserTaskManager utm;
    /**
     * A path to the temporary directory used to store uploaded files 
     */
    private String tmpDir  = System.getProperty("java.io.tmpdir");
    /**
     * Tracer for this class
     */
    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(
            FileUploadControl.class);
    
    /**
     * Adds a listener.
     * 
     * @param l should be not null
     */
    public void addFileUploadListener(FileUploadListener l) {
        // Duplicates are not filtered. A listener added twice is notified twice, and one remove
        // call takes away only one of the copies.
        listenerList.add(l);
    }

    /**
     * Removes a listener.
     * 
     * @param l should be not null
     */
    public void removeFileUploadListener(FileUploadListener l) {
        listenerList.remove(l);
    }
    
    /**
     * {@inheritDoc}
     * Reads the uploaded file name from the map under fileName key and
     * notifies the listeners about the uploaded file.
     */
    public void setValues(String name, HashMap map) throws TaskManagerException,
            IllegalUserDataException {
        tracer.entry("setValues");  //$NON-NLS-1$
    
        // This is the value of the hidden field, that is the bare temp-file name returned by
        // FileUploadServlet.
        String fileName = (String) map.get(FILE_NAME_PARAM);
        
        // A null or empty name means nothing was uploaded; no event is posted.
        if (fileName == null || "".equals(fileName)) {
            tracer.jtrace("setValues", "File name has not been returned" +
            		" - file upload control not submitted."); //$NON-NLS-1$ //$NON-NLS-2$
        } else if (!isPlainFileName(fileName)) {
            tracer.jtrace("setValues", "File name " + fileName + " does not denote a file" +
                    " in the temporary directory - ignored."); //$NON-NLS-1$ //$NON-NLS-2$
        } else {        
            // utm is set in render, so render must have run first. EventObject rejects a null
            // source with IllegalArgumentException.
            FileUploadEvent event = new FileUploadEvent(utm, new File(tmpDir, fileName));
            
            tracer.jlog("setValues", "File " + event.getFile() + " has been uploaded. Notifying " 
                    + listenerList.size() + " listeners."); 
        
            // Listeners are called in order of registration on the calling thread. A runtime
            // exception from one of them skips the rest and propagates out of setValues.
            Iterator iter = listenerList.iterator();
            while (iter.hasNext()) {
                FileUploadListener l = (FileUploadListener) iter.next();
                l.fileUploaded(event);
            }
        }

        tracer.exit("setValues");  //$NON-NLS-1$
    }

    /**
     * Checks that the given name is a single file name without any path elements.
     * 
     * @param fileName the name to check
     * @return true if the name refers to a file directly inside the temporary directory
     */
    private boolean isPlainFileName(String fileName) {
        // getName returns only the last path element, so "sub/a.txt" fails the equality check.
        // Both separators are checked explicitly whatever the platform, and "." and ".." would
        // resolve to tmpDir itself or its parent. "upl123.tmp" passes.
        return fileName.equals(new File(tmpDir, fileName).getName())
                && fileName.indexOf('/') < 0 && fileName.indexOf('\\') < 0
                && !".".equals(fileName) && !"..".equals(fileName); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Nothing to be done here.
     * @see com.ibm.ui.framework.WebElementManager#load(java.lang.String)
     */
    public void load(String name) throws TaskManagerException {
        // nothing to do here
    }

    /**
     * Creates the representation of the file upload html control from the html template.
     * @see com.ibm.ui.framework.WebElementManager#render(java.lang.String,
     *      com.ibm.ui.framework.UserTaskManager)
     */
    public Object render(String name, UserTaskManager utm)
            throws TaskManagerException {
        tracer.entry("render");  //$NON-NLS-1$
        
        // Kept as the source of the FileUploadEvent posted later in setValues.
        this.utm = utm;
        // The user context must be a DrPortletUser whose adapter returns a PortletRequest;
        // otherwise the casts throw.
        PortletRequest request = (PortletRequest) ((DrPortletUser)utm.getUserContext()).getWebApplicationAdapter().getRequest();
        String html;
        try {
            HashMap<String, String> tokens = new HashMap<String, String>();
            
            // Read only on the first render and kept afterwards. Clearing the field makes the next
            // render read it again.
            if (contextPath == null) {      
                contextPath = request.getContextPath();
            }
            
            tokens.put(CONTEXT_PATH_PARAM, contextPath);
            
            ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME, utm.getLocale());
            // Only IOException is handled below; a missing bundle or key propagates out of render.
            tokens.put(FRAME_TITLE_PARAM,  bundle.getString(FRAME_TITLE_KEY));
            
            // Resolves the template inside the deployed portlet application.
            String fileName = request.getPortletSession().getPortletContext().getRealPath(HTML_FILE_PATH);
            tracer.jtrace("render", "Creating file template from " + fileName + ". Token map: " + tokens); //$NON-NLS-1$ //$NON-NLS-2$
            html = new TemplateFile(fileName).replaceTokens(tokens);
        } catch (IOException ioe) {
            tracer.jlog("render", "Rendering File Upload Control failed");  //$NON-NLS-1$ //$NON-NLS-2$
            tracer.jerror("render", ioe);  //$NON-NLS-1$
            utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI7003E", null, utm.getLocale()));  //$NON-NLS-1$
            // When the template cannot be read, a blank body is rendered and the failure is shown
            // to the user as the inline message CODUI7003E.
            html = " ";  //$NON-NLS-1$
        }
        
        tracer.exit("render");  //$NON-NLS-1$
        return new StringReader(html);
    }
    
    /**
     * Nothing to be done here.
     * @see com.ibm.ui.framework.WebElementManager#store(java.lang.String)
     */
    public void store(String name) throws TaskManagerException,
            IllegalUserDataException {
        // nothing to do here
    }


}
