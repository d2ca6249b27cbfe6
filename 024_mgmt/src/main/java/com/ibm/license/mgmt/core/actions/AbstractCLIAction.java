package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.core.admin.edi.EdiBundle;
import com.ibm.license.mgmt.core.common.io.FileUtils;
import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.log.Level;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Base class for all CLI actions.
 *
 */
public abstract class AbstractCLIAction extends AbstractAction {
     
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    private final static String ADMINEAR = "SLM_Admin_Application.ear";
    /**
     * CLIPATH ends with the separator, so a relative name can be appended to it directly.
     */
    private final static String CLIPATH = "cli"+File.separator;
    

	/**
	 * assign file for a given path, this method will be called from the 
	 * parsers by those parameters that value is type of file
	 * @param p path, can be absolute or relative to the admin ear
	 * @return file instance if the file exists
	 * @throws SlmException if the file does not exist or the path is directory
	 * 
	 */
    protected File assignFile(String p) throws SlmException {
        // Only one pair of surrounding quotes is removed. Quotes inside the path are kept.
        if(p.startsWith("\"") && p.endsWith("\"")){ //special dos case
            p= p.substring(1, p.length()-1);
        }
        File f = new File(p);
        String absolutePath;
        if(!f.isAbsolute()){
            //relative path - we find the base upper to the SLM admin ear
            String basePath = SlmRoot.getInstance().getBasePath();
            // The base path must contain the admin ear name. Relative paths resolve against the
            // directory that holds the ear, e.g. base "/opt/slm/SLM_Admin_Application.ear/x" and p
            // "a.xml" give "/opt/slm/cli/a.xml".
            String earPath = basePath.substring(0, basePath.indexOf(ADMINEAR));
            absolutePath= earPath+CLIPATH+p;
        }else{
            absolutePath= p;
        }
        File resultFile = new File(absolutePath);
        // Directories are rejected the same way as missing files.
        if(resultFile.exists() && !resultFile.isDirectory()){
            trace.exit("assignFile");
            return resultFile;
        }
        trace.jlog("assignFile", "the input file does not exist "+f.getAbsolutePath());
        setActionStatusMessage("catalogmgr.fileerror");
        throw new SlmException("File not found");
    }
    
    /**
     * check that the path is valid and it points to a directory
     * @param path the path in which the underlying method insert the results files
     * @return File instance
     * @throws SlmException if the path is not directory.
     * 
     */
    protected File assignOutputDir(String path) throws SlmException {
        trace.debug("assignOutputDir param: " + path);
        String clearPath = doubleQuoteParamCleaner(path);
        File file = new File(clearPath);

        // The path must already exist as a directory and be writable. Nothing is created here.
        if (file.isDirectory() && file.canWrite()) {
            return file;
        } else {
            trace.log("assignOutputDir:output cannot be written:" + file.getAbsolutePath());
            EdiBundle.printMessage("edi.PathNotExist", 
                    new Object[] {file.getAbsolutePath()}, Level.ERROR, getClass().getName(), "assignOutputDir");
            throw new SlmException("Path not exist");
        }
    }
    
    /**
     * discard the double quotes from the starting and from the end of a string
     * especially when the command executes from dos command line
     * @param p string to be formated
     * @return string without special character
     * 
     */
    protected String doubleQuoteParamCleaner(String p){
        trace.debug("doubleQuoteParamCleaner param: " + p);
        if(p.startsWith("\"") && p.endsWith("\"")){
            p= p.substring(1, p.length()-1);
        }
        return p;
    }
    
    /**
     * Reads an XML file into a string.
     * Throws an exception if the 
     * file cannot be read or if the contents of the file is empty.
     * @param f the import EE file
     * @return the XML file as a String
     * @throws SlmException if the file cannot be read or if it is empty
     */
    protected String fillStringFromXmlFile(File f) throws SlmException{
        trace.entry("fillStringFromXmlFile");
        boolean failedFlag = false;
        String eeString = null;
        FileInputStream eeStream = null;
        try {
        	eeStream = new FileInputStream(f);
        	// The buffer is sized from the file length, and the bytes are decoded as UTF-8.
        	final byte[] buffer = new byte[(int)f.length()];
			eeStream.read(buffer, 0, (int)f.length());
			eeString = new String(buffer, "UTF-8");
        } catch (IOException e) {
        	failedFlag = true;
            trace.jerror("fillStringFromXmlFile", e);
        } finally {
            FileUtils.closeStream(eeStream);
        }
        // failedFlag is tested first, so a null eeString after an IOException is never
        // dereferenced. An empty file gives an empty string and is rejected too.
        if (failedFlag || eeString.length() == 0) {
            setActionStatusMessage("eeimport.eeFileCorruptOrEmptyOrNoRead");
            throw new SlmException("File corrupted or empty or missing permission");
        }
        trace.exit("fillStringFromXmlFile");
        return eeString;
    }

	/**
	 * Each file in the list, which must hold File objects, becomes one entry named by its bare
	 * file name, in list order. Two files with the same name make ZipOutputStream throw a
	 * ZipException, which is rethrown as SlmException.
	 */
	protected void createZipFromList(File zipFile, List filesForZip) throws SlmException {
		final int    BUFFER_SIZE = 1024;
		byte[]       buffer      = new byte[BUFFER_SIZE];
		int          chuck;
		ZipOutputStream  zipOutputStream = null;
		FileInputStream  inputStream     = null;
		try {
		    zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile));
		    Iterator filesIterator = filesForZip.iterator();
		    File file;
		    while(filesIterator.hasNext())
		    {
				file        = (File)filesIterator.next();
				inputStream = new FileInputStream(file);
				zipOutputStream.putNextEntry(new ZipEntry(file.getName()));
				while ((chuck=inputStream.read(buffer)) != -1) {
				    zipOutputStream.write(buffer, 0, chuck);
				}
				zipOutputStream.closeEntry();
				// Each input is closed as soon as its entry is written. The finally block closes
				// the last opened input again if an error interrupted the loop.
				FileUtils.closeStream(inputStream);
			}
		} catch (Exception e) {
		    trace.jerror("createZipFromList(File,List)", e);
		    // Every exception, including a ClassCastException from a non-File element, is reduced
		    // to its message inside an SlmException.
		    throw new SlmException(e.getMessage());
		} finally {
		    FileUtils.closeStream(inputStream);
		    FileUtils.closeStream(zipOutputStream);
		}
	}

}
