/*
 * Answers an agent's request to download a configuration file. It picks a generator by a numeric
 * file type, stores the generated bytes, and builds a version string from the most recent relevant
 * configuration time. The caller sets the request fields through the setters, runs doAction, and
 * then reads the content, version, hash, URL and redirect flag through the getters. For types 0 to
 * 4 the version is the chosen time in epoch milliseconds followed by ".0", and the hash is "0".
 * For the catalog type, the generator supplies the version and hash, and the request is first
 * checked against the latest catalog version.
 */
package com.ibm.license.mgmt.msghandler.core.blaction;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.CatalogVersionBO;
import com.ibm.license.mgmt.bl.ConfCITScanAttributeDateBO;
import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.core.actions.filegenerators.FullHardwareScanFileGenerator;
import com.ibm.license.mgmt.core.actions.filegenerators.HardwareScanFileGenerator;
import com.ibm.license.mgmt.core.actions.filegenerators.LocalSoftwareScanFileGenerator;
import com.ibm.license.mgmt.core.actions.filegenerators.SoftwareScanFileGenerator;
import com.ibm.license.mgmt.core.blaction.BlActTransaction;
import com.ibm.license.mgmt.core.handler.utils.CommonServiceParametersBean;
import com.ibm.license.mgmt.dao.ControlHandlerDAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msghandler.core.blaction.filegenerators.CatalogFileGenerator;
import com.ibm.license.mgmt.msghandler.core.blaction.filegenerators.RemoteSoftwareScanFileGenerator;
import com.ibm.license.mgmt.msghandler.core.blaction.filegenerators.UseConfigFileGenerator;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.util.Date;

/**
 * This bl class implements the logic of the downloadFile service.
 */
public class DownloadFile extends BlActTransaction {

    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. "
            + "All rights reserved.";

    private CommonServiceParametersBean commonParameters;

    /**
     * The starting value -1 matches no case, so doAction throws SlmException unless setFileType
     * supplies a value from 0 to 5.
     */
    private int fileType = -1;

    /**
     * On input this holds the version the agent already has, which the catalog check and the
     * catalog generator use. After doAction it holds the version of the file just produced.
     */
    private String fileVersion;

    private String fileHash;

    private String osName;

    /**
     * Set only in the catalog case. It stays false for every other file type.
     */
    private boolean isRedirect;
    
    private boolean blockRedirect;

    private String fileURL;

    private byte[] fileContent;

    /**
     * Only the local software scan generator (type 2) reads this value.
     */
    private Long divisionId;
    
    private String agentVersion;
    
    /**
     * OID of the agent who sent this downloadFile request
     */
    private long agentOid;

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.license.mgmt.core.blaction.BlActTransaction#doAction
     * ()
     */
    public boolean doAction() throws SlmException {
        trace.entry("doAction");
        trace
                .entry("The download file service is executed by the agent: "
                        + agentOid);

        ControlHandlerBO controlHandlerBO = new ControlHandlerBO();
        // The agent is loaded before the switch because cases 2, 3 and 4 read its configuration
        // times and division.
        AgentBO agent = AgentBO.findByID(agentOid);
        
        switch (fileType) {
        case 0:// Hardware file
            HardwareScanFileGenerator hardwareFileGer = new HardwareScanFileGenerator();
            hardwareFileGer.setPlatform(osName);
            hardwareFileGer.generateFile();
            this.fileContent = hardwareFileGer.getFileContent();

            Date hwScanConfigTime = controlHandlerBO
                    .getDateTimeValue("HW_SCAN_CONFIG_TIME");
            // A missing time becomes 0, so the version is "0.0". A time of 1700 ms gives "1700.0".
            long hwScanConfigTimeEpoch = (hwScanConfigTime == null) ? 0
                    : hwScanConfigTime.getTime();
            this.fileVersion = "" + hwScanConfigTimeEpoch + ".0";
            this.fileHash = "0";

            break;
        case 1:// FULL Hardware file
            FullHardwareScanFileGenerator fullHardwareFileGer = new FullHardwareScanFileGenerator();
            fullHardwareFileGer.generateFile();
            this.fileContent = fullHardwareFileGer.getFileContent();

            Date fullHwScanConfigTime = controlHandlerBO
                    .getDateTimeValue("FULL_HW_SCAN_CONFIG_TIME");
            long fullHwScanConfigTimeEpoch = (fullHwScanConfigTime == null) ? 0
                    : fullHwScanConfigTime.getTime();

            this.fileVersion = "" + fullHwScanConfigTimeEpoch + ".0";
            this.fileHash = "0";

            break;
        case 2:// local software scan
            SoftwareScanFileGenerator softwareFileGer = new LocalSoftwareScanFileGenerator();
            // When no common parameters were set, the generator's agent id is left unset rather
            // than failing.
            if (null != commonParameters) {
                softwareFileGer.setAgentId(commonParameters.getAgentId());
            }
            softwareFileGer.setPlatform(osName);
            softwareFileGer.setDivisionId(divisionId);
            softwareFileGer.generateFile();
            this.fileContent = softwareFileGer.getFileContent();

            /* The latest date from the following options is selected: 
             * 1) agent property,
             * 2) DB for specific PLATFORM AND JVM options,
             * 3) agent property of the division to which the agent belongs,
             * 4) global software scan property.
             */
            
            Date configTime = agent.getSwScanConfigTime();
            
            // This lookup is keyed by the requested OS name, not by the agent's stored platform.
            Date platformSwScanConfigTime = ConfCITScanAttributeDateBO.getPlatformAndJVMLastChangeSwScanConfigTime(osName);
            
            DivisionBO division = new DivisionBO();
            division.load(agent.getDivisionOid());
            Date divisionConfigTime = division.getSwScanConfigTime();
            
            /*
             * get global software scan time
             */
            ControlHandlerDAO.ControlVO swScanTime = (ControlHandlerDAO.ControlVO) DAOFactory.getControlHandlerDAO().load(
                    "SW_SCAN_CONFIG_TIME");
            // The global value is stored as a string in the control table, so it is parsed into a
            // Date before it is compared.
            Date remoteConfigTime = DB2Utility.parseDate(swScanTime.getValue());
            
            // Null sources are skipped, so the result is null only when all four times are null.
            // In that case the version falls back to "0.0".
            Date date = getTheLatestDate(configTime,
            		platformSwScanConfigTime, divisionConfigTime, remoteConfigTime);
            
            long swScanConfigTimeEpoch = (date == null) ? 0
                    : date.getTime();
            this.fileVersion = "" + swScanConfigTimeEpoch + ".0";
            this.fileHash = "0";

            break;
        case 3:// remote software scan
            SoftwareScanFileGenerator remoteSoftwareFileGer = new RemoteSoftwareScanFileGenerator();
            if (null != commonParameters) {
                remoteSoftwareFileGer.setAgentId(commonParameters.getAgentId());
            }
            remoteSoftwareFileGer.setPlatform(osName);
            remoteSoftwareFileGer.generateFile();
            this.fileContent = remoteSoftwareFileGer.getFileContent();

            /* The latest date from the following options is selected: 
             * 1) agent property, 
             * 2) agent property of the division to which the agent belongs, 
             * 3) global software scan property.
             */
            
            Date agentRemoteConfigTime = agent.getRemoteSwScanConfigTime();
            
            // The division is loaded from the agent's stored division OID, not from the divisionId
            // field.
            DivisionBO agentDivision = new DivisionBO();
            agentDivision.load(agent.getDivisionOid());
            Date divisionRemoteSwScanConfigTime = agentDivision.getRemoteSwScanConfigTime();
            
            /*
             * get global remote software scan time
             */
            ControlHandlerDAO.ControlVO remoteSwScanTime = (ControlHandlerDAO.ControlVO) DAOFactory.getControlHandlerDAO().load(
                    "REMOTE_SW_SCAN_CONFIG_TIME");
            Date globalRemoteSwScanTime = DB2Utility.parseDate(remoteSwScanTime
                    .getValue());
            
            
            // The argument order differs from the list above but does not affect the result, since
            // only the latest time is kept.
            Date latestDate = getTheLatestDate(
            		agentRemoteConfigTime, globalRemoteSwScanTime, divisionRemoteSwScanConfigTime);
            
            long remoteSwScanConfigTimeEpoch = (latestDate == null) ? 0
                    : latestDate.getTime();
            this.fileVersion = "" + remoteSwScanConfigTimeEpoch + ".0";
            this.fileHash = "0";
            
            break;
        case 4:// use config file
            UseConfigFileGenerator useConfigGen = new UseConfigFileGenerator();
            // Unlike cases 2 and 3, this case does not check commonParameters for null before
            // reading the agent id.
            useConfigGen.setAgentId(this.commonParameters.getAgentId());
            useConfigGen.generateFile();

            this.fileContent = useConfigGen.getGeneratedFile();

            // The use-config version follows only the agent's own signatures time. No division or
            // global time is consulted.
            Date useSignaturesTime = agent.getUseSignaturesTime();
            long useSignaturesTimeEpoch = (useSignaturesTime == null) ? 0
            		: useSignaturesTime.getTime();
            this.fileVersion = "" + useSignaturesTimeEpoch + ".0";
            this.fileHash = "0";

            break;
        case 5:// catalog
            // When the check fails, it has already set the return code, and doAction returns false
            // without generating anything or changing the output fields.
            if (!this.verifyDownloadCatalog()) {
                return false;
            }

            CatalogFileGenerator catalogFileGen = new CatalogFileGenerator();
            catalogFileGen.setPlatform(osName);
            // The agent's current version and hash are passed in, so the generator can decide what
            // to return.
            catalogFileGen.setFileVersion(fileVersion);
            catalogFileGen.setFileHash(fileHash);
            catalogFileGen.setAgentVersion(agentVersion);
            catalogFileGen.setBlockRedirect(blockRedirect);
            
            catalogFileGen.generateFile();
            this.fileContent = catalogFileGen.getFileContent();
            this.fileURL = catalogFileGen.getFileUrl();
            // The agent's version and hash are overwritten here with the generator's values, so
            // the getters report the file actually served.
            this.fileVersion = catalogFileGen.getFileVersion();
            this.fileHash = catalogFileGen.getFileHash();

            // A non-null URL means the agent is pointed to that location instead of relying only
            // on the inline content.
            isRedirect = (fileURL != null);

            break;

        default:
            trace.jlog("doAction", "File type not supported, filetype = "
                    + fileType);
            // The unsupported type value is passed as the message argument.
            throw new SlmException("CODIF8150E",
                    new Object[] { Integer.valueOf(fileType) });
        }
        
        return true;
    }
    
	/**
	 * Returns the latest of the given dates and ignores nulls. For (null, 5000, 3000 ms) the first
	 * null leaves the result null, 5000 is then taken, and 3000 is not after it, so 5000 is
	 * returned. With no arguments or only nulls, the result is null. On equal times the later
	 * argument is kept, which has the same time value.
	 */
	private Date getTheLatestDate(Date...dates){
		Date latestDate = null;
		for(Date date:dates){
			if (latestDate==null){
				latestDate=date;
			}else{
				if (date!=null){
					latestDate = latestDate.after(date)?latestDate:date;
				}
			}
		}
		return latestDate;
	}
    
    /**
     * Decides whether a catalog must be sent. It returns false with code -801 when no catalog
     * version exists, and with code 3 when the agent's version equals the latest full version. A
     * null fileVersion never equals it, so the catalog is generated.
     */
    private boolean verifyDownloadCatalog() throws SlmException {
        CatalogVersionBO catVer = CatalogVersionBO.findLatestVersion();
        if (catVer == null) {
            setReturnCode(-801);
            return false;
        } else if (catVer.getFullVersion().equals(fileVersion)) {
            setReturnCode(3);
            return false;
        }
        return true;
    }

    /**
     * Meaningful only after doAction has run the catalog case. Otherwise it is false.
     */
    public boolean isRedirect() {
        return isRedirect;
    }

    /**
     * Null unless the catalog generator returned a URL.
     */
    public String getFileURL() {
        return fileURL;
    }

    /**
     * Null until doAction completes a generating case.
     */
    public byte[] getFileContent() {
        return fileContent;
    }

    /**
     * After a successful doAction this is either the epoch-based string or the catalog generator's
     * version.
     */
    public String getFileVersion() {
        return fileVersion;
    }

    public String getFileHash() {
        return fileHash;
    }

    /**
     * Cases 2 and 3 accept a missing value, but case 4 reads the agent id from it directly.
     */
    public void setCommonParameters(CommonServiceParametersBean commonParameters) {
        this.commonParameters = commonParameters;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }
    
    /**
     * Used as input for the catalog case: it is compared in verifyDownloadCatalog and passed to
     * the generator.
     */
    public void setFileVersion(String fileVersion) {
        this.fileVersion = fileVersion;
    }
    
    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }
    
    /**
     * Used only by the catalog generator.
     */
    public void setBlockRedirect(boolean blockRedirect) {
        this.blockRedirect = blockRedirect;
    }
    
    public void setDivisionId(Long divisionId) {
        this.divisionId = divisionId;
    }
    
    public void setAgentVersion(String agentVersion) {
        this.agentVersion = agentVersion;
    }

	/**
	 * @param agentOid the agentOid to set
	 */
	public void setAgentOid(long agentOid) {
		// Used by doAction to load the agent and to write its entry trace.
		this.agentOid = agentOid;
	}

}
