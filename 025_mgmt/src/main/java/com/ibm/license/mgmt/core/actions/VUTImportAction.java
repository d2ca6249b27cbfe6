package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.core.admin.edi.entities.MasterVUTableEntity;
import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.encryption.EncryptionAlgorithm;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.license.mgmt.util.zip.ZipUtility;

import java.io.File;

/**
 *  This class supports importing VUT files to refresh the master VUT table.  
 *  The user provides the file name or the content of the new version of the VUT.
 */
public class VUTImportAction extends AbstractCLIAction {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * The complete file name with the VUTTable
	 */
	private File   vutFileName = null;
	private String vutFileString = null;
	
	public String getVutFileContent() {
		return vutFileString;
	}
	
    public void setVutFileContent(byte[] vutFileContent) {
    	// The decompressed bytes are decoded with the platform default charset.
    	vutFileString = new String (ZipUtility.decompress(vutFileContent));
    }
    
    /**
     * Content passed here is used as is, without decompression.
     */
    public void setVutFileContentUncompressed(String vutFileContent) {
    	vutFileString = vutFileContent;
    } 
	

	/**
	 * Get the VUT file name
	 * @return the VUT file 
	 */
	public File getVutFileName() {
		return vutFileName;
	}

	/**
	 * Set the VUT file name
	 * @param vutFileName file name
	 */
	public void setVutFileName(String vutFileName) 
	throws SlmException {
		this.vutFileName = assignFile(vutFileName);
	}
	
	/**
	 * Default constructor
	 */
	public VUTImportAction() {
		trace = new TraceHandler.TraceFeeder(this.getClass());
	}

	/**
	 * The implementation of the producing method. See in the super class for more
	 * details.
	 */
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");

		// Content set in memory takes precedence. The file is read only when no content was
		// supplied.
		if (null == vutFileString) {
			vutFileString = fillStringFromXmlFile (vutFileName);
		}	

		trace.jtrace("execute", "Creating a new VUTEntity object.");
		MasterVUTableEntity vutentity = new MasterVUTableEntity(vutFileString);
		
		try {
			trace.jdebug("doAction", "installing the JCE FIPS Compliant");
			try {
				//get the FIPS mode from the properties file.
				boolean fipsMode = Boolean.valueOf(SlmSystem.getInstance().getProperty("fipsEnabled")).booleanValue();
				//Install the FIPS Compliant
				EncryptionAlgorithm.init(fipsMode, SlmRoot.getInstance().getBasePath());
				
			} catch (Exception e) {
				trace.jerror("doAction", e);
				// This SlmException is caught by the outer SlmException handler below and is
				// remapped there.
				throw new SlmException("CODCL7053E");
			}
			
			trace.jtrace("doAction", "Initializing the vutentity.");
			vutentity.buildVUTFromVUTString();
		} 
		
		
		catch (SlmException slme) {
			trace.jerror("doAction", slme);
			String ediBundleKey = null;
			String errorCode = slme.getTMSID();
			// Build errors are translated to import-specific codes. Any other code becomes
			// CODCL7117E.
			if (errorCode.equals("CODDB2131E")) {
				ediBundleKey = "CODCL7116E";
			}
			else
				if (errorCode.equals("CODDB2132E")){
					ediBundleKey = "CODCL7118E";
				}
				else {
					ediBundleKey = "CODCL7117E";
				}
			throw new SlmException(ediBundleKey);
		}
		catch (Exception exc) {
			trace.jerror("doAction", exc);
			throw new SlmException("CODCL7053E");
		}
		
		trace.jtrace("doAction", "VUT Table parsing completed");
		
		try {
			// The table is saved only after a successful build. Any SlmException from saving is
			// reported as CODCL7117E.
			vutentity.save();
			// The next aggregation gives the servers the processor names and PVUs of the new
			// table (RefreshProcessorsPanelIfNeededAction).
			new ControlHandlerBO().setValue("REFRESH_PROCESSORS_PANEL_NEEDED", "true");
		}
		catch (SlmException slme) {
			trace.jerror("save", slme);
			throw new SlmException("CODCL7117E");
		}
		catch (Exception exc){
			trace.jerror("doAction", exc);
			throw new SlmException("CODCL7053E");
		}
		

		trace.exit("doAction");
	}
}
