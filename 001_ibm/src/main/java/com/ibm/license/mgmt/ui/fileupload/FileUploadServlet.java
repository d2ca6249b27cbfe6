package com.ibm.license.mgmt.ui.fileupload;

import com.ibm.license.mgmt.msgandtrace.common.CmnException;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.message.SlmMessage;
import com.ibm.license.mgmt.ui.util.CrossSiteRequestForgeryFilter;
import com.ibm.license.mgmt.ui.util.TemplateFile;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.DefaultFileItemFactory;
import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadBase;
import org.apache.commons.fileupload.FileUploadException;

/**
 * GET renders the upload control page. POST accepts one file, saves it as a temp file and answers
 * with a status and a message wrapped in a textarea.
 */
public class FileUploadServlet extends HttpServlet implements Servlet {
    private static final long serialVersionUID = 1L;
    /**
     * List of the supported file extensions.
     */
    private static final Set<String> SUPPORTED_EXTENSIONS = new HashSet<String>(Arrays.asList("txt", "xml", "zip", "tar", "csv", "gzip"));
    /**
     * A key for an upload button label
     */
    private static final String KEY_UPLOAD_BUTTON_LABEL = "uploadButton.text";
    /**
     * A key for a text displayed as message on the progress dialog
     */
    private static final String KEY_PROGRESS_MSG = "progressDialog.progressMessage.text";
    /**
     * A key for a text displayed as success notification on the progress dialog
     */
    private static final String KEY_SUCCESS_MSG = "progressDialog.successMessage.text";
    /**
     * A key for a hint text displayed for the error icon
     */
    private static final String KEY_ERROR_ICON_HINT_TEXT = "errorIcon.hintText";
    /**
     * A key for a hint text displayed for the success icon
     */
    private static final String KEY_SUCCESS_ICON_HINT_TEXT = "successIcon.hintText";
    /**
     * A key for a hint text displayed for the warning icon
     */
    private static final String KEY_WARNING_ICON_HINT_TEXT = "warningIcon.hintText";
    /**
     * A key for a hint text displayed for the progress icon
     */
    private static final String KEY_PROGRESS_ICON_HINT_TEXT = "progressIcon.hintText";
    /**
     * A name of a resource bundle containing labels used in the file upload control.
     */
    private static final String BUNDLE_NAME = "com.ibm.license.mgmt.ui.fileupload.labels";
    /**
     * A string representing an error response
     */
    private static final String RESPONSE_TYPE_ERROR = "ERROR";
    /**
     * A string representing a success response
     */
    private static final String REPONSE_TYPE_SUCCESS = "SUCCESS";
    /**
     * A path to the template file used for response.
     * A path relative to the content root is used. 
     */
    private static final String HTML_FILE_PATH = "html/upload_control.html";
    /**
     * Name of this servlet; a request source containing it means direct access
     */
    private static final String SERVLET_FILE = "FileUploadServlet";   
    /**
     * A path to the temporary directory used to store uploaded files 
     */
    private String tmpDir;
    /**
     * TraceFeed instance
     */
    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(
            FileUploadServlet.class);
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void init() throws ServletException {
        tracer.entry("init");
        super.init();
        // The same property FileUploadControl uses, so the file names returned by doPost resolve
        // against the same directory there.
        tmpDir  = System.getProperty("java.io.tmpdir");
        tracer.exit("init");
    }            
      
    /**
     * Renders the HTML file of the upload control.
     * 
     * {@inheritDoc}
     */
    protected void doGet(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        tracer.entry("doGet");
        
        response.setContentType("text/html; charset=UTF-8");
        ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME, request.getLocale());
        HashMap<String, String> tokens = new HashMap<String, String>();
        tokens.put("contextPath", request.getContextPath());
        tokens.put("errorIconHintText", bundle.getString(KEY_ERROR_ICON_HINT_TEXT));
        tokens.put("successIconHintText", bundle.getString(KEY_SUCCESS_ICON_HINT_TEXT));
        tokens.put("warningIconHintText", bundle.getString(KEY_WARNING_ICON_HINT_TEXT));
        tokens.put("progressIconHintText", bundle.getString(KEY_PROGRESS_ICON_HINT_TEXT));
        tokens.put("successMessage", bundle.getString(KEY_SUCCESS_MSG));
        tokens.put("progressMessage", bundle.getString(KEY_PROGRESS_MSG));
        tokens.put("uploadButtonLabel", bundle.getString(KEY_UPLOAD_BUTTON_LABEL));
        // The four CJK locales get a larger font; see isEastCountry.
        tokens.put("uploadFontSize", isEastCountry(request) ? "140%" : "100%");
        
        tokens.put("uploadErrorMessage",getMessageForCode( "CODIF8262E", null, request.getLocale()));
        // The page receives the session id; POST requests are checked with
        // CrossSiteRequestForgeryFilter.checkSessionId.
        tokens.put("sessionId",request.getSession().getId());
        
        String fileName = getServletContext().getRealPath(HTML_FILE_PATH);
        tracer.jtrace("render", "Creating file template from " + fileName + ". Token map: " + tokens); //$NON-NLS-1$ //$NON-NLS-2$
        response.getWriter().print(new TemplateFile(fileName).replaceTokens(tokens));
       
        tracer.exit("doGet");
    }
   
    private boolean isEastCountry(HttpServletRequest request) {        
        Locale locale = request.getLocale();
        
        // Locale.equals also compares country and variant, so an exact match is needed. For
        // example ja_JP is not equal to JAPANESE ("ja"), while zh_CN and zh_TW are matched.
        if (!(locale.equals(Locale.SIMPLIFIED_CHINESE)
                || locale.equals(Locale.JAPANESE)
                || locale.equals(Locale.KOREAN) || 
                locale.equals(Locale.TAIWAN))) {
            
            return false;
        }
                
        return true;
    }
    
    /**
     * For example ("SUCCESS", "upl123.tmp") gives <textarea>{'status' : 'SUCCESS', 'message' :
     * 'upl123.tmp'}</textarea>. The text is inserted as is.
     */
    private String generateResponse(String type, String text) {
        StringBuffer sb = new StringBuffer();
        sb.append("<textarea>");
        sb.append("{");
        sb.append("'status' : '");
        sb.append(type);
        sb.append("', 'message' : '");
        sb.append(text);
        sb.append("'}");
        sb.append("</textarea>");   
        
        return sb.toString();
    }
    
    /**
     * Returns a localized message for the given message code.
     * Localized message always starts with a message code. For ex: "CODAC3032E
     * The combination of DST name..."
     * @param code       Message unique code
     * @param msgParams  Array of values for parameters in the message
     * @param locale    The locale
     * @return  Localized message or message code if it's not possible
     *          to localize the message
     */
    protected String getMessageForCode(String code, Object[] msgParams, 
            Locale locale)
    {
        SlmMessage msg = new SlmMessage(code, msgParams);
        String s;
        try {
            // If formatting fails, the bare code is returned instead of code plus text.
            msg.format(locale);
            s = code + " " + msg.getText();
        } catch (CmnException e) {
            tracer.jerror("getMessageForCode", e); //$NON-NLS-1$
            s = code;
        }
        
        return s;
    }
   
    /**
     * Processes a POST request from FileUploadControl
     * 
     * {@inheritDoc}
     */
    protected void doPost(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        tracer.entry("doPost");
        response.setContentType("text/html; charset=UTF-8");
        Locale locale = request.getLocale();
        // If "rs" is missing the value is null; contains then throws, and the generic catch
        // answers with CODIF8262E.
        String requestSource = request.getParameter("rs");
        String html = null;
      
        try {
        	
        	//check session id to protect against cross-site request forgery
        	//see com.ibm.license.mgmt.ui.util.CrossSiteRequestForgeryFilter
        	CrossSiteRequestForgeryFilter.checkSessionId(request);
        	
            DefaultFileItemFactory factory = new DefaultFileItemFactory();
            tracer.jtrace("doPost", "Setting tempdir for uploaded files to default temporary directory " + tmpDir);
            // Request parts that are buffered on disk during parsing go to the same temporary
            // directory.
            factory.setRepository(new File(tmpDir));
            DiskFileUpload upload = new DiskFileUpload(factory);
            // A request that is not multipart makes parseRequest throw a FileUploadException,
            // answered with CODIF8262E.
            List fileItems = upload.parseRequest(request);
            tracer.jtrace("doPost","Received " +  fileItems.size() + " file items.");
            
            if(fileItems.size() == 0){
                html = generateResponse(RESPONSE_TYPE_ERROR, 
                        getMessageForCode("CODIF8262E", null, locale));
            } else {
                // Only the first item is examined; any further items are ignored.
                FileItem fileItem = (FileItem) fileItems.iterator().next();
                String fileName = fileItem.getName();
                // "report.csv" gives "csv". With no dot, lastIndexOf returns -1 and the whole name
                // is used. A null name throws here and is answered with CODIF8262E.
                String fileExt = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()); 
                tracer.jtrace("doPost", "Received file name: " + fileName);
                // Checked in this order: empty name, empty content, extension, direct access. Only
                // the first failing check is reported.
                if("".equals(fileName)){
                    tracer.jtrace("doPost", "Received empty file name. Sending error.");
                    html = generateResponse(RESPONSE_TYPE_ERROR,
                            getMessageForCode("CODIF8263E", null, locale));
                } else if(fileItem.getSize() == 0){
                    tracer.jtrace("doPost", "Received empty file. Sending error.");
                    html = generateResponse(RESPONSE_TYPE_ERROR, 
                            getMessageForCode("CODIF8261E", null, locale));
                
                } else if(!SUPPORTED_EXTENSIONS.contains(fileExt)){
                	    tracer.jtrace("doPost", "Received not supported type of file (*." + fileExt +  "). Sending error.");
                    html = generateResponse(RESPONSE_TYPE_ERROR, 
                            getMessageForCode("CODIF8265E", 
                                    new Object[]{SUPPORTED_EXTENSIONS.toString().substring(1,SUPPORTED_EXTENSIONS.toString().length()-1) }, locale));
                } else if(requestSource.contains(SERVLET_FILE)){
                	    tracer.jtrace("doPost", "Servlet accessed directly from browser");
                    html = generateResponse(RESPONSE_TYPE_ERROR, 
                            getMessageForCode("CODIF8262E", null, locale));                    
                } else {
                    // Created in the default temporary directory (java.io.tmpdir) under a name
                    // like upl123.tmp. deleteOnExit removes it when the JVM stops, unless a
                    // listener deletes it earlier.
                    File file = File.createTempFile("upl", null);
                    file.deleteOnExit();
                    tracer.jtrace("doPost", "Saving uploaded file to " + file);
                    fileItem.write(file);
                    
                    // Only the bare name goes back to the client; FileUploadControl joins it with
                    // tmpDir again and accepts it only if it has no path elements.
                    html = generateResponse(REPONSE_TYPE_SUCCESS, file.getName());
                }
                           
            }
        } catch (FileUploadBase.SizeLimitExceededException slee) {
            // This catch must stay before the FileUploadException one, because
            // SizeLimitExceededException is a subclass of it.
            tracer.jerror("doPost", slee);
            html = generateResponse(RESPONSE_TYPE_ERROR, 
                    getMessageForCode("CODIF8260E", null, locale));
        } catch (FileUploadException fue) {
            tracer.jerror("doPost", fue);
            html = generateResponse(RESPONSE_TYPE_ERROR, 
                    getMessageForCode("CODIF8262E", null, locale));
        } catch (Exception e) {
            tracer.jerror("doPost", e);
            html = generateResponse(RESPONSE_TYPE_ERROR, 
                    getMessageForCode("CODIF8262E", null, locale));
        }      
      
        // Every path sets html, so each POST gets exactly one response body.
        response.getWriter().println(html);
        tracer.exit("doPost");
    }
}
