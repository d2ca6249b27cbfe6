/*
 * Unpacks a zip of standalone scan results, received as a byte array, into a fresh numbered temp
 * directory, builds a StdasScanBean from its plugin.properties and later hands the extracted files
 * to StdasImportAction. setCompressedFile must run before doWork: it chooses tempDir, extracts the
 * archive and records the scan file names that doWork passes on. doWork removes the directory
 * whether the import succeeds or fails. setCompressedFile removes it only when a failure other
 * than SlmException occurs.
 */
package com.ibm.license.mgmt.core.scheduler.works;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.core.util.StdasImportAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.StdasScanBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Import STandalone DAta Scan result work.
 */
public class ImportStdasScanResultWork extends AbstractWork {
	/**
	 * Prefixes that findScanFiles tests with startsWith, so "tlm_fullhw_..." does not match
	 * "tlm_hw_" and the order of the tests does not matter.
	 */
	private static final String TLM_FULLHW_ = "tlm_fullhw_"; //$NON-NLS-1$
	private static final String TLM_HW_ = "tlm_hw_"; //$NON-NLS-1$
	private static final String TLM_LOCAL_SW_ = "tlm_local_sw_"; //$NON-NLS-1$
	private static final String TLM_SUBCAPACITY = "tlm_subcapacity_"; //$NON-NLS-1$

	/** Copyright notice. */
	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";
	/**
	 * Raw zip bytes that uncompress writes to in.zip inside tempDir.
	 */
	private byte[] compressedFile = null;
	private StdasScanBean bean = null;

	/**
	 * Holds the system temp directory at first, then the unique extraction directory that doWork
	 * and deleteTempDir use.
	 */
	private String tempDir = null;
	/**
	 * Bare names, not paths, of scan files at the top level of tempDir; each stays null when no
	 * file has its prefix.
	 */
	private String swScanFileName = null;
	private String hwScanFileName = null;
	private String fhwScanFileName = null;
	private String tlmsubcapacityFileName = null;

	/**
	 * Example: if temp/stdas_0 and temp/stdas_1 exist, the work extracts into temp/stdas_2.
	 */
	private static final String TMP_PREFIX = "stdas_"; //$NON-NLS-1$
	private static final String PLUGIN_PROPERTIES = "plugin.properties"; //$NON-NLS-1$
	private static final String PROPERTY_AGENT_ID = "agentId"; //$NON-NLS-1$
	private static final String PROPERTY_AGENT_STATUS = "agentStatus";
	private static final String PROPERTY_HOSTNAME = "hostname"; //$NON-NLS-1$
	private static final String PROPERTY_OS = "osName";
	private static final String PROPERTY_SCAN_GROUP = "scanGroupName";
	private static final String PROPERTY_USER_DATA1 = "userdata1";
	private static final String PROPERTY_USER_DATA2 = "userdata2";
	private static final String PROPERTY_USER_DATA3 = "userdata3";

	/**
	 * Value in plugin.properties that stands for an empty user data field; it is replaced with ""
	 * in the bean.
	 */
	private static final String USER_DATA_EMPTY = "&es";

	private static final String UNHANDLED_EXCEPTION = "CODCL7590E";
	private static final String ERROR_ON_PROPERTY = "CODCL7593E";
	private static final String UPLOAD_END = "CODCL0038I";
	private static final String PLUGIN_NOT_FOUND = "CODCL7594E";

	/**
	 * Full ImportStdasScanResult import.
	 */
	public ImportStdasScanResultWork() {
		super("com.ibm.license.mgmt.scheduler.works.ImportStdasScanResultWork");
		setStatus(0, "CODIC0027I");
	}

	/**
	 * Set the compressed File.
	 * 
	 * @param compressedFile
	 */
	public StdasScanBean setCompressedFile(byte[] compressedFile) throws SlmException {
		trace.entry("setCompressedFile");
		this.compressedFile = compressedFile;

		tempDir = SlmRoot.getInstance().getTempDirectory();

		int idx = 0;
		String candid = "";
		File fCandid = null;

		// Probes stdas_0, stdas_1, ... until a name is free; the directory itself is only created
		// later, by save.
		while (true) {
			candid = tempDir + File.separator + TMP_PREFIX + idx;
			fCandid = new File(candid);

			if (fCandid.exists()) {
				idx++;
			} else {
				break;
			}
		}

		tempDir = candid;

		try {
			uncompress();
			findScanFiles();

			Properties props = new Properties();

			File pluginFile = new File(tempDir + File.separator + PLUGIN_PROPERTIES);

			// plugin.properties must sit at the top level of the archive, not in a subfolder.
			if (!pluginFile.exists()) {
				trace.jtrace("setCompressedFile", "plugin.property file not found in compressed content"); //$NON-NLS-1$ //$NON-NLS-2$
				throw new SlmException(PLUGIN_NOT_FOUND);
			}

			FileInputStream propStream = new FileInputStream(pluginFile);
			props.load(propStream);
			propStream.close();

			// convert properties to beans attributes
			//
			String property = null;
			bean = new StdasScanBean();
			// property records the key being parsed so that CODCL7593E can name it; a missing or
			// non-numeric agentId or agentStatus fails in valueOf.
			try {
				property = PROPERTY_AGENT_ID;
				bean.setAgentId(Long.valueOf(props.getProperty(property)));

				property = PROPERTY_AGENT_STATUS;
				bean.setAgentStatus(Integer.valueOf(props.getProperty(property)));

				property = PROPERTY_USER_DATA1;
				bean.setCustomData1(props.getProperty(property));

				property = PROPERTY_USER_DATA2;
				bean.setCustomData2(props.getProperty(property));

				property = PROPERTY_USER_DATA3;
				bean.setCustomData3(props.getProperty(property));

				property = null;
			} catch (Exception e) {
				String details = null;

				// Uses the exception message, but falls back to the class name when the message is
				// null, empty or the text "null", so the error always carries a detail.
				if (e.getLocalizedMessage() != null && !e.getLocalizedMessage().equals("") //$NON-NLS-1$
						&& !e.getLocalizedMessage().equals("null")) //$NON-NLS-1$
					details = e.getLocalizedMessage();
				else
					details = e.getClass().getCanonicalName();

				throw new SlmException(ERROR_ON_PROPERTY, new String[] { property, details });
			}

			if (bean.getCustomData1().equals(USER_DATA_EMPTY)) {
				bean.setCustomData1(""); //$NON-NLS-1$
			}

			if (bean.getCustomData2().equals(USER_DATA_EMPTY)) {
				bean.setCustomData2(""); //$NON-NLS-1$
			}

			if (bean.getCustomData3().equals(USER_DATA_EMPTY)) {
				bean.setCustomData3(""); //$NON-NLS-1$
			}

			bean.setHostname(props.getProperty(PROPERTY_HOSTNAME));
			bean.setOsName(props.getProperty(PROPERTY_OS));
			bean.setScanGroupName(props.getProperty(PROPERTY_SCAN_GROUP));

			// Resolve the scan group from the division of the agent, overriding the sent name
			try {
				AgentBO agentBO = new AgentBO();
				agentBO.load(bean.getAgentId());
				DivisionBO divisionBO = new DivisionBO();
				divisionBO.load(agentBO.getDivisionOid());
				bean.setScanGroupName(divisionBO.getName());
				trace.jlog("setCompressedFile",
						"Scan group for agent " + bean.getAgentId() + " found: " + bean.getScanGroupName());
			} catch (Exception e) {
				trace.jlog("setCompressedFile", "Scan group for agent " + bean.getAgentId() + " not found");
			}
			// TODO change 1 for customer ID support
			bean.setCustomerOid(1L);

			// Each time is parsed from the stamp in the file name and is null when that scan file
			// is absent.
			bean.setSwScanTime(getCalendar(swScanFileName));
			bean.setHwScanTime(getCalendar(hwScanFileName));
			bean.setFullHwScanTime(getCalendar(fhwScanFileName));
		} catch (SlmException e) {
			throw e;
		} catch (Exception e) {
			deleteTempDir();

			String details = null;

			if (e.getLocalizedMessage() != null && !e.getLocalizedMessage().equals("") //$NON-NLS-1$
					&& !e.getLocalizedMessage().equals("null")) //$NON-NLS-1$
				details = e.getLocalizedMessage();
			else
				details = e.getClass().getCanonicalName();

			throw new SlmException(UNHANDLED_EXCEPTION, new String[] { details });
		}

		trace.exit("setCompressedFile");
		return bean;
	}

	/**
	 * Do the work - in our case call upon the action to perform the scan result import.
	 * 
	 * @throws SlmException
	 *             In case of problems.
	 */
	@Override
	public void doWork() throws SlmException {
		trace.entry("doWork");

		setStatus(10);

		try {
			StdasImportAction stdasImport = null;

			// The action gets the directory plus the bare file names found by findScanFiles, and
			// any of these names may be null.
			stdasImport = new StdasImportAction(this, tempDir, hwScanFileName, fhwScanFileName, swScanFileName,
					tlmsubcapacityFileName);

			stdasImport.execute();
		} catch (SlmException e) {
			trace.error(e);
			throw e;
		} catch (Exception e) {
			trace.error(e);

			String details = null;

			if (e.getLocalizedMessage() != null && !e.getLocalizedMessage().equals("") //$NON-NLS-1$
					&& !e.getLocalizedMessage().equals("null")) //$NON-NLS-1$
				details = e.getLocalizedMessage();
			else
				details = e.getClass().getCanonicalName();

			throw new SlmException(UNHANDLED_EXCEPTION, new String[] { details });
		} finally {
			// Runs on success and failure alike, so after doWork the extracted files are gone and
			// setCompressedFile must run again before another import.
			deleteTempDir();
		}

		// Reached only when the import action completed without throwing.
		setStatus(100, UPLOAD_END);

		trace.exit("doWork");
	}

	/**
	 * Cancels the works progress.
	 */
	@Override
	public synchronized void cancelWork() {
		super.cancelWork();
		statusCode = "CODIC0028I";
		statusCodeParams = new Object[0];
	}

	/**
	 * uncompress the received zip content into the temp directory
	 */
	private void uncompress() throws IOException {
		// The archive is written to disk first and then streamed back; in.zip stays in tempDir but
		// matches no scan prefix.
		String inZipPath = tempDir + File.separator + "in.zip"; //$NON-NLS-1$
		save(compressedFile, inZipPath);

		FileInputStream fileInputStream = new FileInputStream(inZipPath);
		ZipInputStream zipInputStream = new ZipInputStream(fileInputStream);

		try {
			String baseDir = new File(tempDir).getCanonicalPath();
			ZipEntry zipEntry = zipInputStream.getNextEntry();
			while (zipEntry != null) {
				String path = zipEntry.getName();

				File fEntry = new File(tempDir + File.separator + path);

				// reject entries that would be extracted outside the temp directory
				String entryPath = fEntry.getCanonicalPath();
				// Rejects entries such as "../x" that resolve outside baseDir. The added separator
				// keeps a sibling like stdas_10 from passing as inside stdas_1.
				if (!entryPath.equals(baseDir) && !entryPath.startsWith(baseDir + File.separator)) {
					throw new IOException("Invalid zip entry: " + path);
				}

				if (zipEntry.isDirectory()) {
					fEntry.mkdirs();
				} else {

					if (fEntry.getParentFile() != null)
						fEntry.getParentFile().mkdirs();

					FileOutputStream out = new java.io.FileOutputStream(fEntry);

					int read = 0;
					byte[] buf = new byte[1024];

					// read returns -1 at the end of the current entry, not of the whole archive.
					while ((read = zipInputStream.read(buf, 0, 1024)) > -1) {
						out.write(buf, 0, read);
					}

					out.close();
				}

				zipInputStream.closeEntry();

				zipEntry = zipInputStream.getNextEntry();
			}
		} catch (IOException e) {
			throw e;
		} finally {
			zipInputStream.close();
			fileInputStream.close();
		}
	}

	/**
	 * write the buffer to the given file
	 */
	private void save(byte[] buffer, String outFileName) throws IOException {
		trace.entry("save");

		File outFile = new File(outFileName);
		// mkdir creates only the last level, so the parent of tempDir must already exist.
		outFile.getParentFile().mkdir();
		FileOutputStream out = new java.io.FileOutputStream(outFile);

		try {
			out.write(buffer);
			out.flush();
		} catch (IOException e) {
			throw e;
		} finally {
			out.close();
		}

		trace.exit("save");
	}

	/**
	 * Only direct children are examined. If several files share a prefix, the one listed last
	 * wins, and listFiles gives no fixed order.
	 */
	private void findScanFiles() {
		File fTmpDir = new File(tempDir);
		File[] files = fTmpDir.listFiles();

		for (File file : files) {
			String fileName = file.getName();

			if (fileName.startsWith(TLM_LOCAL_SW_)) {
				swScanFileName = fileName;
			} else if (fileName.startsWith(TLM_HW_)) {
				hwScanFileName = fileName;
			} else if (fileName.startsWith(TLM_FULLHW_)) {
				fhwScanFileName = fileName;
			} else if (fileName.startsWith(TLM_SUBCAPACITY)) {
				tlmsubcapacityFileName = fileName;
			}
		}

		trace.jlog("findScanFiles", "sw scan file name: " + swScanFileName);
		trace.jlog("findScanFiles", "hw scan file name: " + hwScanFileName);
		trace.jlog("findScanFiles", "fhw scan file name: " + fhwScanFileName);
		trace.jlog("findScanFiles", "tlmsubcapacity file name: " + tlmsubcapacityFileName);
	}
	
	/**
	 * Get a Calendar corresponding to the time stamp in a file name
	 * @param fileName as tlm_local_sw_hostname-timestamp.xml
	 * @return the calendar, or null if the file name holds no valid time stamp
	 */
	private Calendar getCalendar(String fileName) {
		// Example: "tlm_local_sw_host-1700000000.xml" gives idx2 at the last "." and idx1 at the
		// last "-", so the stamp is "1700000000". A name with no "." or "-" after position 0, or
		// with a non-numeric stamp, yields null.
		if (fileName == null) {
			return null;
		} else {
			int idx1 = 0;
			int idx2 = fileName.lastIndexOf(".");
			
			if (idx2 > 0) {
				idx1 = fileName.lastIndexOf("-");
				if (idx1 > 0){ //might be Bad Structure
					String sTimeStamp = fileName.substring(idx1 + 1, idx2);
					try {
						//check if string is number
						Long.valueOf(sTimeStamp);
					} catch (NumberFormatException e) {
						idx1 = fileName.lastIndexOf("-");
					}
				} else {
					idx1 = fileName.lastIndexOf("-");
				}
				if (idx1 > 0) {
					String sTimeStamp = fileName.substring(idx1 + 1, idx2);
					try {
						// The stamp is taken as seconds since the epoch and multiplied by 1000 for
						// Date's milliseconds; the Calendar uses the default time zone.
						Date date = new Date(Long.valueOf(sTimeStamp).longValue() * 1000);
						Calendar cal = Calendar.getInstance();
						cal.setTime(date);					
						return cal;
					} catch (NumberFormatException e) {
						return null;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Can be called whether or not the directory was created; it logs the outcome instead of
	 * throwing.
	 */
	private void deleteTempDir() {
		trace.entry("deleteTempDir");

		if (null != tempDir) {
			trace.jlog("deleteTempDir", "Deleting import temp dir: " + tempDir);

			File stdasTemp = new File(tempDir);
			if (stdasTemp.exists()) {
				if (deleteDir(stdasTemp)) {
					trace.jlog("deleteTempDir", "Import temp dir deleted successfully.");
				} else {
					trace.jtraceError("deleteTempDir", "Import temp dir could not be deleted", true);
				}
			} else {
				trace.jlog("deleteTempDir", "Import temp dir has not been found.");
			}
		} else {
			trace.jlog("deleteTempDir", "Import temp dir has not been created.");
		}

		trace.exit("deleteTempDir");
	}

	/**
	 * Deletes depth-first, because File.delete fails on a non-empty directory, and stops with
	 * false at the first entry it cannot delete.
	 */
	private boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] files = dir.list();
			for (int i = 0; i < files.length; i++) {
				boolean success = deleteDir(new File(dir, files[i]));
				if (!success)
					return false;
			}
		}
		// The directory is empty now and can be deleted
		return dir.delete();
	}
	
}
