package com.ibm.license.mgmt.core.scheduler.works;

import com.ibm.license.mgmt.core.actions.CompareCatalogVersionAction;
import com.ibm.license.mgmt.core.actions.ImportCanonicalAction;
import com.ibm.license.mgmt.core.actions.catalog.GetCatalogAttributesAction;
import com.ibm.license.mgmt.core.actions.catalog.IsNewCatalogAvailableAction;
import com.ibm.license.mgmt.core.common.io.FileUtils;
import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.zip.ZipUtility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Work for importing StandardCatalog.
 */
@SingleThreadModel
public class ImportSoftwareCatalogWork extends AbstractWork {

	static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    private byte[] compressedFile = null;

    private boolean defaultCatalog = false;

    private URL url;
    
    private String path;
    
    private boolean forceSource;
    private boolean forceDate;
    
    private boolean isSnapshotMode;
    
    /**
     * Constructor.
     */
    public ImportSoftwareCatalogWork() {
        super(AsyncWorkNames.IMPORT_SOFTWARE_CATALOG_WORK);
        // Gives statusCode a non-null value from construction on. The finally block in doWork
        // calls equalsIgnoreCase on it and depends on that.
        setStatus(0, "CODIC0001I");
    }
    
    /**
     * Method from the AbstractWork class.
     */ 
    public void doWork() throws SlmException {
        trace.entry("doWork");

        // In this mode a newer catalog is looked up first, and its URL replaces any URL already
        // held.
        if (defaultCatalog) {
        	IsNewCatalogAvailableAction aqualtAction = 
        		new IsNewCatalogAvailableAction(this);
        	
            aqualtAction.setForceSource(forceSource);
        	try {
        		aqualtAction.execute();
        	} catch (SlmException e) {
        		// A CODDB2142E failure is turned into the CODBL0002W warning. It is recorded
        		// before the throw, and run later stores the same code and params.
        		if (e.getErrorCode().equalsIgnoreCase("CODDB2142E")) {
        			setStatus(0, 
        					"CODBL0002W", 
        					e.getTextParameters());
        			throw new SlmException("CODBL0002W", e.getTextParameters());
        		}
        		else {
        			// pass it
        			throw e;
        		}
        	}
        	
            // With a maximum of 1 and progress of 1, getProgress reports 100, and the work ends
            // normally without importing.
            if (aqualtAction.getCatalogURL() == null) {
            	setMaxProgress(1);
            	setStatus(1, "CODIC0020I");
                // no newer catalog available
                trace.jlog("doWork", "No new catalog version available.");
                trace.exit("doWork");
                return;
            }
            else {
            	this.url = aqualtAction.getCatalogURL();
            }
        }
        
        File softwareCatalog = null;

        try {
        	// Sources are tried in a fixed order: compressedFile, then url, then path.
        	softwareCatalog = this.getFileOnLocal();
        	
        	// Progress is now counted out of 1000, so a progress of 500 reports 50 percent.
        	this.setMaxProgress(1000);
        	
        	this.setStatus(0, "CODIC0026I");
        	trace.jlog("doWork", String.format(
        			"Comparing version of the catalog to version in database"));
        	
        	// If catalog is old we do not perform anything.
        	checkCatalogVersionAndType(softwareCatalog);
        	
            ImportCanonicalAction canonicalAction =
            	new ImportCanonicalAction(this);
            
            canonicalAction.setSoftwareCatalog(softwareCatalog);
            // isSnapshotMode is set by checkCatalogVersionAndType, so this must stay after that
            // call.
            canonicalAction.setSnapshotMode(isSnapshotMode);
            canonicalAction.execute();
            
            // set result message
            if (this.getMaxProgress() >= 0) {
            	setStatus(getMaxProgress(), "CODIC0002I");
            }
        } finally {
        	if (softwareCatalog != null) {
        		// The local file is kept when the work ended with either the source-mismatch or
        		// the older-catalog warning, and deleted in every other case.
        		if (!this.statusCode.equalsIgnoreCase("CODBL0002W") &&
        				!this.statusCode.equalsIgnoreCase("CODBL0003W")) {
	                softwareCatalog.delete();    		
        		}
        	}
        }
        
        trace.exit("doWork");        		
    }
    
    /**
     * @param compressedFile compressed file.
     */
    public void setCompressedFile(byte[] compressedFile) {
        this.compressedFile = compressedFile;
    }
    
    /**
     * @param path The path to the catalog's archive file.
     */
    public void setPath(String path) {
        this.path = path;
    }
    
    /**
     * @param defaultCatalog True, if a new catalog version should be looked up.
     */
    public void setDefaultCatalog(boolean defaultCatalog) {
        this.defaultCatalog = defaultCatalog;
    }
    
    public synchronized void cancelWork() {
        super.cancelWork();
        // Cancelling replaces any current status with the cancel code and empty params, even if
        // the work has already finished.
        this.statusCode = "CODIC0003I";
        this.statusCodeParams = new Object[0];
    }
    
    /**
     * @param forceSource indicates whether catalog should be installed
     * even if it is of type different than the one currently used.
     */
    public void setForceSource(boolean forceSource) {
        this.forceSource = forceSource;
    }

    
    /**
     * @param forceDate indicates whether catalog should be installed
     * even if it is older than the one currently used.
     */
    public void setForceDate(boolean forceDate) {
        this.forceDate = forceDate;
    }
    
    
    /**
     * Extracts necessary catalog attributes (creation date, type: IBMUseOnly,
     * is in snapshot mode) and compares catalog's date to date of catalog
     * in the database.
     *
     * @param softwareCatalog File with software catalog XML.
     * @throws SlmException if catalog is older than one in database or is
     * of type not matching this server.
     */
    private void checkCatalogVersionAndType(File softwareCatalog) 
    throws SlmException {
        BufferedInputStream is = null;
        FileInputStream fis = null;
        
        try {
            fis = new FileInputStream(softwareCatalog);
            is = new BufferedInputStream(fis);

            GetCatalogAttributesAction getCatalogAttributesAction =
                 new GetCatalogAttributesAction();
              
            // The action reads the raw file stream, not the buffered wrapper. Closing the wrapper
            // in finally closes this stream too.
            getCatalogAttributesAction.setCatalogStream(fis);
            // the stream is closed in finally
            getCatalogAttributesAction.execute();
            
            this.isSnapshotMode = getCatalogAttributesAction.
            	isSnapshotMode();
            // A catalog that is not in snapshot mode skips the date check, and forceDate stays
            // true for this work object afterwards.
            if (!this.isSnapshotMode)
            	this.forceDate = true;

            // The catalog's IBMUseOnly flag must differ from the server's isHSId flag; when they
            // are equal the catalog is rejected.
            if (getCatalogAttributesAction.isIBMUseOnly()
                    == SlmSystem.getInstance().isHSId()) {
                throw new SlmException("CODDB2143E");
            }
            
            CompareCatalogVersionAction compareCatalogVersionAction = 
            	new CompareCatalogVersionAction();
            
            compareCatalogVersionAction.setVersionToBeChecked(
                    getCatalogAttributesAction.getLastModification());
            compareCatalogVersionAction.setCatalogExportTime(
                    getCatalogAttributesAction.getCreationDate());
            compareCatalogVersionAction.setDatabaseInstanceName(
                    getCatalogAttributesAction.getDatabaseInstanceName());
            compareCatalogVersionAction.setDatabaseInstanceId(
                    getCatalogAttributesAction.getDatabaseInstanceId());
            compareCatalogVersionAction.setSourceType(
                    getCatalogAttributesAction.getSourceType());
            // Only forceSource is passed on; forceDate is checked below against isNewer.
            compareCatalogVersionAction.setForceSource(forceSource);
            
            try {
	            compareCatalogVersionAction.execute();
	        } catch (SlmException e) {
	    		if (e.getErrorCode().equalsIgnoreCase("CODDB2142E")) {
	    			setStatus(0, 
	    					"CODBL0002W", 
	    					e.getTextParameters());
	    			throw new SlmException("CODBL0002W", e.getTextParameters());
	    		}
	    		else {
	    			// pass it
	    			throw e;
	    		}
        	}
        	            
            if (!this.forceDate && !compareCatalogVersionAction.isNewer()) {
            	// Progress is set to the maximum so the warning is shown as a finished state
            	// rather than a stalled one.
            	setStatus(maxProgress, "CODBL0003W");
            	// catalog is older than in database            	
                throw new SlmException("CODBL0003W");
            }
            
        } catch (IOException e) {
            trace.jerror("doWork", e);
            
            // Any read failure is reported under one generic code; the details go only to the
            // trace.
            throw new SlmException("CODIF1501E");
        } finally { // it is not closed within algorithm
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                trace.jerror("doWork", e);
            }
        }
    }
        
    /**
     * @return Reference to file with XML content. Compressed sources
     * are unzipped, otherwise the source file is used unchanged.
     * @throws SlmException if catalog is not present on local file system.
     */
    private File getFileOnLocal() throws SlmException {
    	trace.entry("getFileOnLocal");
    	
        InputStream is = null;
        
        File sourceFile = null;
        
        // local
        if (compressedFile != null) {

        	// The whole archive is decompressed in memory before it is written to a temp file.
        	byte[] uncompressedData = ZipUtility.decompress(compressedFile);
        	ByteArrayInputStream bais = 
        	    new ByteArrayInputStream(uncompressedData);
        	try {
	        	sourceFile = retrieveTempFile(bais);
			} catch (IOException e) {
				throw new SlmException("CODDB2141E");
			} finally {
				FileUtils.closeStream(bais);
			}
        }
        else if (this.url != null) {
            try {
                is = this.url.openStream();
                // The downloaded content is copied to a temp file, which the finally block after
                // unzipping deletes unless it is returned as a plain XML catalog.
                sourceFile = retrieveTempFile(is);
            } catch (IOException e) {
                throw new SlmException("CODDB2140E");
            } finally {
                FileUtils.closeStream(is);
            }
        } 
        else if (this.path != null) {
            // A caller-supplied path is used in place. It must be a readable regular file.
            sourceFile = new File(this.path);
                        
            // we do not have permissions to read from chosen file
            if (!sourceFile.isFile()
                    || !(sourceFile.canRead())) {
                trace.jlog("getFileOnLocal", "Error with compressed catalog file.");
                throw new SlmException("CODDB2141E");
            }
        }
                
        ZipUtility zipUtil = new ZipUtility();
        ArrayList resultArray = null;
        // extract to xml
        try {
            resultArray = zipUtil.unzip(sourceFile);
        } catch (Exception e) {
            trace.jlog("getFileOnLocal", "Error while unzipping catalog file.");
            throw new SlmException("CODDB2139E");
        } finally {
        	// when loaded from net - we retrieve some temporary file
        	if (this.url != null && sourceFile != null
        			&& (resultArray == null || resultArray.size() != 0)) {
        		sourceFile.delete();
        	}
        }
        
        // no element means - this is xml file and zipUtil does nothing with it
        if (resultArray != null && resultArray.size() == 0) {
        	trace.exit("getFileOnLocal");
        	return sourceFile;
        }
        // ok, we were able to extract to one expected XML file
        if (resultArray == null || resultArray.size() != 1) {
            trace.jlog("getFileOnLocal", "Error with compressed catalog file."
            		+ " Possible more than one file in catalog archive.");
            
            throw new SlmException("CODDB2139E");
        }
        
        File unpackedXmlFile = (File) resultArray.get(0);

        trace.exit("getFileOnLocal");
        return unpackedXmlFile;
    }
    
    /**
     * Copies the stream content into a file in the temp folder.
     * @param is input stream with the content.
     * @return file reference
     */
    private File retrieveTempFile(InputStream is) throws IOException {
        trace.entry("retrieveTempFile");

        FileOutputStream fos = null;

        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        File modifiedCatalog = null;

        try {
            bis = new BufferedInputStream(is);

            String tempDir = SlmRoot.getInstance().getTempDirectory();
            // Created in the server temp directory with the prefix "cat"; this method does not
            // delete it.
            modifiedCatalog = File.createTempFile("cat", "", new File(tempDir));
            fos = new FileOutputStream(modifiedCatalog);
            bos = new BufferedOutputStream(fos);

            byte[] data = new byte[2000];
            int length = data.length;
            while ((length = bis.read(data, 0, length)) != -1) {
                bos.write(data, 0, length);
            }

        } finally {
            // Closing the buffered wrapper also closes the caller's stream, which the callers
            // close again in their own finally blocks.
            bis.close();
            if (bos != null) {
                bos.close();
            }
        } 

        trace.exit("retrieveTempFile");

        return modifiedCatalog;         
    }
}
