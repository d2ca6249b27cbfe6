/*
 * Serves a file that an agent asks to download. The caller sets the type code, platform, agent and
 * any request values through the setters, then calls doAction. doAction picks one of six
 * generators by the type code and stores the generated content, a version string and a hash, which
 * the getters then return. For the scan and use-configuration types, the version is the
 * millisecond time of the latest matching configuration change with ".0" appended, and the hash is
 * "0". For the catalog type, the requested version is first checked against the latest published
 * catalog, and the generator may also supply a URL that turns the answer into a redirect.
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

public class DownloadFile extends BlActTransaction {
	final static String COPYRIGHT = "(C) Copyright Acme Software Ltd. 2001,2010. All rights reserved.";

	private CommonServiceParametersBean commonParameters;
	
	/**
	 * Stays -1 unless setFileType is called, so doAction then takes the default branch and throws;
	 * codes 0 to 5 select a generator.
	 */
	private int		fileType = -1;
	/**
	 * For the catalog type this holds the version the agent already has and is read before
	 * generation; every successful doAction overwrites it.
	 */
	private String	fileVersion;
	private String	fileHash;
	private String	osName;
	
	/**
	 * Set only by the catalog branch; other types leave it at its prior value.
	 */
	private boolean isRedirect;
	private boolean blockRedirect;
	private String fileURL;
	
	private byte[] fileContent;

	/**
	 * Passed only to the local software scan generator.
	 */
	private Long divisionId = null;
	private String agentVersion;
	/**
	 * Used to load the agent whose configuration times decide the version of types 2, 3 and 4.
	 */
	private long agentOid;
	
	
	public boolean doAction() throws SlmException {
		trace.entry("doAction");
		trace.entry("The download file service is executed by the agent: " + agentOid);

		ControlHandlerBO controlHandler = new ControlHandlerBO();
		// Loaded for every type, though only types 2, 3 and 4 read it.
		AgentBO agent = AgentBO.findByID(agentOid);

		switch (fileType) {

			case 0:
				HardwareScanFileGenerator hwGenerator =
					new HardwareScanFileGenerator();
				hwGenerator.setPlatform(osName);
				hwGenerator.generateFile();
				fileContent = hwGenerator.getFileContent();
				
				Date hwScanConfigTime = controlHandler.getDateTimeValue("HW_SCAN_CONFIG_TIME");
				// Example: a stored time of 1500 ms gives "1500.0", and an unset time gives "0.0".
				fileVersion = "" + (hwScanConfigTime == null ? 0 : hwScanConfigTime.getTime()) + ".0";
				fileHash = "0";
				break;

			case 1:
				FullHardwareScanFileGenerator fullHwGenerator =
					new FullHardwareScanFileGenerator();
				fullHwGenerator.generateFile();
				fileContent = fullHwGenerator.getFileContent();
				
				Date fullHwScanConfigTime = controlHandler.getDateTimeValue("FULL_HW_SCAN_CONFIG_TIME");
				fileVersion = "" + (fullHwScanConfigTime == null ? 0 : fullHwScanConfigTime.getTime()) + ".0";
				fileHash = "0";
				break;

			case 2:
				// This is the only branch that passes divisionId to its generator.
				SoftwareScanFileGenerator swGenerator =	new LocalSoftwareScanFileGenerator();
				if(null != commonParameters) {
					swGenerator.setAgentId(commonParameters.getAgentId());
				}
				swGenerator.setPlatform(osName);
				swGenerator.setDivisionId(divisionId);
				swGenerator.generateFile();
				fileContent = swGenerator.getFileContent();

				Date swConfigTime = agent.getSwScanConfigTime();
				// Platform and JVM scan attribute change time for the requested osName.
				Date citConfigTime = ConfCITScanAttributeDateBO.getPlatformAndJVMLastChangeSwScanConfigTime(osName);
				DivisionBO dbo = new DivisionBO();
				dbo.load(agent.getDivisionOid());
				Date divisionConfigTime = dbo.getSwScanConfigTime();

				ControlHandlerDAO controlHandlerDAO = DAOFactory.getControlHandlerDAO();
				ControlHandlerDAO.ControlVO controlVO = (ControlHandlerDAO.ControlVO)controlHandlerDAO.load("SW_SCAN_CONFIG_TIME");
				Date controlConfigTime = DB2Utility.parseDate(controlVO.getValue());
				// The latest of agent, scan attribute, division and global times wins, and null
				// sources are ignored.
				Date latestDate = getTheLatestDate(swConfigTime, citConfigTime, divisionConfigTime, controlConfigTime);
				fileVersion = "" + (latestDate == null ? 0 : latestDate.getTime()) + ".0";
				fileHash = "0";
				break;

			case 3:
				SoftwareScanFileGenerator rswGenerator =	new RemoteSoftwareScanFileGenerator();				
				if(null != commonParameters) {
					rswGenerator.setAgentId(commonParameters.getAgentId());					
				}
				rswGenerator.setPlatform(osName);
				rswGenerator.generateFile();
				fileContent = rswGenerator.getFileContent();
				
				Date remoteSwScanConfigTime = agent.getRemoteSwScanConfigTime();
				DivisionBO dbo1 = new DivisionBO();
				dbo1.load(agent.getDivisionOid());
				Date divisionRemoteConfigTime = dbo1.getRemoteSwScanConfigTime();
				ControlHandlerDAO controlHandlerDAO1 = DAOFactory.getControlHandlerDAO();
				ControlHandlerDAO.ControlVO controlVO1 = (ControlHandlerDAO.ControlVO)controlHandlerDAO1.load("REMOTE_SW_SCAN_CONFIG_TIME");
				Date remoteControlConfigTime = DB2Utility.parseDate(controlVO1.getValue());
				// Remote scans use three sources only: agent, global and division remote times,
				// with no scan attribute date.
				Date latestDate1 = getTheLatestDate(remoteSwScanConfigTime, remoteControlConfigTime, divisionRemoteConfigTime);
				fileVersion = "" + (latestDate1 == null ? 0 : latestDate1.getTime()) + ".0";
				fileHash = "0";
				break;

			case 4:
				UseConfigFileGenerator useGenerator = new UseConfigFileGenerator();
				useGenerator.setAgentId(commonParameters.getAgentId());
				useGenerator.generateFile();
				fileContent = useGenerator.getGeneratedFile();
				
				Date citUseSignaturesTime = agent.getUseSignaturesTime();
				fileVersion = "" + (citUseSignaturesTime == null ? 0 : citUseSignaturesTime.getTime()) + ".0";
				fileHash = "0";
				break;

			case 5:
				// Needs the fileVersion set by the caller, so setFileVersion must come before
				// doAction for this type; a false result skips generation and leaves content
				// unset.
				if (!verifyDownloadCatalog()) {
					return false;
				}
				CatalogFileGenerator catalogFileGenerator = new CatalogFileGenerator();
				catalogFileGenerator.setPlatform(osName);
				// The request version and hash go into the generator and are replaced below by
				// whatever it reports.
				catalogFileGenerator.setFileVersion(fileVersion);
				catalogFileGenerator.setFileHash(fileHash);
				catalogFileGenerator.setAgentVersion(agentVersion);
				catalogFileGenerator.setBlockRedirect(blockRedirect);
				catalogFileGenerator.generateFile();
				fileContent = catalogFileGenerator.getFileContent();
				fileURL = catalogFileGenerator.getFileUrl();
				fileVersion = catalogFileGenerator.getFileVersion();
				fileHash = catalogFileGenerator.getFileHash();
				// Any URL from the generator makes the answer a redirect; blockRedirect is left
				// for the generator to honour.
				isRedirect = fileURL != null;
				break;

			default:
				// Reached for any code outside 0 to 5, including the unset -1.
				trace.jlog("doAction", "File type not supported, filetype = "+fileType);
				throw new SlmException("CODIF8150E", new Object[] { fileType });
		}
		return true;
	}
	
	/**
	 * Returns the most recent non-null date, or null when every argument is null or none are
	 * given. Trace (null, b, a) with b after a: result stays null, becomes b, then b is kept.
	 */
	private Date getTheLatestDate(Date... dates) {
		Date result = null;
		for (Date d : dates) {
			if (result == null) {
				result = d;
			} else if (d != null) {
				// On equal times d replaces result, which carries the same time.
				result = result.after(d) ? result : d;
			}
		}
		return result;
	}
	
	/**
	 * Sets return code -801 when no catalog is published and 3 when the
	 * requested catalog version equals the latest one.
	 * 
	 * @return true only when the catalog needs an update
	 * @throws SlmException 
	 */
	private boolean verifyDownloadCatalog() throws SlmException {
		// No published catalog gives -801; an exact string match of the full version gives 3.
		CatalogVersionBO latestCatalog = CatalogVersionBO.findLatestVersion();
		if (latestCatalog == null) {
			setReturnCode(-801);
			return false;
		} else if (latestCatalog.getFullVersion().equals(fileVersion)) {
			setReturnCode(3);
			return false;
		}	
		return true;
	}

	
	/**
	 * The getters reflect the last doAction and are meaningful only after it returns true.
	 */
	public boolean isRedirect() {
		return isRedirect;
	}

	public String getFileURL() {
		return fileURL;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public byte[] getFileContent() {
		return fileContent;
	}

	public String getFileVersion() {
		return fileVersion;
	}

	public String getFileHash() {
		return fileHash;
	}

	/**
	 * For types 2 and 3 the agent id is passed on only when this bean is present.
	 */
	public void setCommonParameters(CommonServiceParametersBean commonParameters) {
		this.commonParameters = commonParameters;
	}

	/**
	 * @param fileType the fileType to set
	 */
	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	/**
	 * @param fileVersion the fileVersion to set
	 */
	public void setFileVersion(String fileVersion) {
		this.fileVersion = fileVersion;
	}

	/**
	 * @param fileHash the fileHash to set
	 */
	public void setFileHash(String fileHash) {
		this.fileHash = fileHash;
	}

	/**
	 * @param osName the osName to set
	 */
	public void setOsName(String osName) {
		this.osName = osName;
	}

	/**
	 * @param blockRedirect the blockRedirect to set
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
	 * Must be set before doAction, which loads the agent by this id.
	 */
	public void setAgentOid(long agentOid) {
		this.agentOid = agentOid;
	}

}
