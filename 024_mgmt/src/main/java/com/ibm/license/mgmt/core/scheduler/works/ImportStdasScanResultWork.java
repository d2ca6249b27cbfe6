/*
 * Turns a zipped STDAS scan upload from an agent into an import. setCompressedFile writes the
 * bytes into a fresh temp directory and extracts them. It then records which extracted files are
 * the software, hardware, full-hardware and subcapacity scans, and builds a StdasScanBean from
 * plugin.properties plus the agent's scan group in the database. doWork hands the temp directory
 * and those file names to StdasImportAction and removes the directory afterwards, whether the
 * import succeeds or fails. setCompressedFile must therefore run before doWork, because doWork
 * reads the tempDir and file-name fields it fills.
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
 * This classe is a work that import STDAS scan results coming from agents.
 */
public class ImportStdasScanResultWork extends AbstractWork {

	/**
	 * File-name prefixes that findScanFiles matches against the top-level extracted entries; each
	 * prefix fills one of the four file-name fields below.
	 */
	private static final String TLM_FULLHW_ = "tlm_fullhw_";

	private static final String TLM_HW_ = "tlm_hw_";

	private static final String TLM_LOCAL_SW_ = "tlm_local_sw_";

	private static final String TLM_SUBCAPACITY = "tlm_subcapacity_";

	/** Copyright info. */
	static final String COPYRIGHT = "(C) Copyright Sample Works Ltd 2001,2010. All rights reserved."; //$NON-NLS-1$

	/**
	 * Raw zip bytes from the agent, kept so uncompress can write them to disk.
	 */
	private byte[] compressedFile = null;

	private StdasScanBean bean = null;

	/**
	 * Starts as the system temp directory and is then replaced by the unique stdas_N subdirectory
	 * chosen in setCompressedFile; deleteTempDir removes that subdirectory, and it is null until
	 * setCompressedFile runs.
	 */
	private String tempDir = null;

	/**
	 * Bare names, without directory, of the matched scan files, or null when no extracted file has
	 * the matching prefix; doWork passes all four to StdasImportAction and getCalendar derives
	 * scan times from three of them.
	 */
	private String swScanFileName = null;

	private String hwScanFileName = null;

	private String fhwScanFileName = null;

	private String tlmsubcapacityFileName = null;

	private static final String TMP_PREFIX = "stdas_";

	private static final String PLUGIN_PROPERTIES = "plugin.properties";

	// plugin properties
	private static final String PROPERTY_AGENT_ID = "agentId";

	private static final String PROPERTY_AGENT_STATUS = "agentStatus";

	private static final String PROPERTY_HOSTNAME = "hostname";

	private static final String PROPERTY_OS = "osName";

	private static final String PROPERTY_SCAN_GROUP = "scanGroupName";

	private static final String PROPERTY_USER_DATA1 = "userdata1";

	private static final String PROPERTY_USER_DATA2 = "userdata2";

	private static final String PROPERTY_USER_DATA3 = "userdata3";

	/**
	 * Marker an agent writes for an empty user data value; setCompressedFile replaces it with an
	 * empty string.
	 */
	private static final String USER_DATA_EMPTY = "&es";

	// message constants
	/** Unknown exception during preparing the import */
	private static final String UNHANDLED_EXCEPTION = "CODCL7590E";

	/** Error occured while reading a required value from properties coming from agent */
	private static final String ERROR_ON_PROPERTY = "CODCL7593E";

	/** Work message: Uploading the agent scan file ended successfully */
	private static final String UPLOAD_END = "CODCL0038I";

	/** plugin.properties file was not found in the compressed file */
	private static final String PLUGIN_NOT_FOUND = "CODCL7594E";

	
	/**
	 * Constructor
	 */
	public ImportStdasScanResultWork() {
		super("com.ibm.license.mgmt.scheduler.works.ImportStdasScanResultWork"); //$NON-NLS-1$

		// Status starts at 0 with the initial message; doWork later moves it to 10 and then 100.
		setStatus(0, "CODIC0027I"); //$NON-NLS-1$
	}

	/**
	 * Unpacks the upload and returns the bean describing it. On any failure other than
	 * SlmException the temp directory is removed before a CODCL7590E SlmException is thrown, while
	 * an SlmException raised inside is rethrown as is.
	 */
	public StdasScanBean setCompressedFile(byte[] compressedFile) throws SlmException {

		trace.entry("setCompressedFile");
		this.compressedFile = compressedFile;

		tempDir = SlmRoot.getInstance().getTempDirectory();
		// Probes stdas_0, stdas_1 and so on under the system temp directory and takes the first
		// name that does not exist yet; if stdas_0 and stdas_1 exist, the work uses stdas_2. The
		// directory itself is created later by save.
		int i = 0;
		String tD = null;
		while (true) {
			tD = tempDir + File.separator + TMP_PREFIX + i;
			boolean toCreate = (new File(tD)).exists();
			if (!toCreate)
				break;
			else
				i++;
		}
		tempDir = tD;

		try {
			uncompress();

			// Scan file names must be known before getCalendar runs below; findScanFiles looks
			// only at the top level of the extracted content.
			findScanFiles();
			Properties props = new Properties();
			File file = new File(tempDir + File.separator + PLUGIN_PROPERTIES);
			// An upload without plugin.properties at the top level of the zip is rejected with
			// CODCL7594E.
			if (!file.exists()) {
				trace.jtrace("setCompressedFile", "plugin.property file not found in compressed content");
				throw new SlmException(PLUGIN_NOT_FOUND);
			}
			FileInputStream inStream = new FileInputStream(file);
			props.load(inStream);
			inStream.close();
			// read properties
			String property = null;
			bean = new StdasScanBean();
			// property holds the key being read so a failure can name it; a missing or non-numeric
			// agentId or agentStatus makes valueOf throw, and the work fails with CODCL7593E
			// carrying that key.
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
			}

			catch (Exception e) {
				String param = null;
				// Uses the exception message unless it is null, empty or the text null, in which
				// case the exception class name is reported instead; the outer handler and doWork
				// make the same choice.
				if (e.getLocalizedMessage() == null || e.getLocalizedMessage().equals("")
						|| e.getLocalizedMessage().equals("null")) {
					param = e.getClass().getCanonicalName();
				} else {
					param = e.getLocalizedMessage();
				}
				throw new SlmException(ERROR_ON_PROPERTY, new String[] { property, param });
			}
			// Each of the three user data keys has to be present in plugin.properties, since its
			// value is compared here; a null value ends in the outer handler's CODCL7590E.
			if (bean.getCustomData1().equals(USER_DATA_EMPTY))
				bean.setCustomData1("");
			if (bean.getCustomData2().equals(USER_DATA_EMPTY))
				bean.setCustomData2("");
			if (bean.getCustomData3().equals(USER_DATA_EMPTY))
				bean.setCustomData3("");
			// Hostname, OS name and scan group are optional: getProperty yields null for a missing
			// key.
			bean.setHostname(props.getProperty(PROPERTY_HOSTNAME));
			bean.setOsName(props.getProperty(PROPERTY_OS));
			bean.setScanGroupName(props.getProperty(PROPERTY_SCAN_GROUP));

			// try to load STDAS scan group from db and override the scan group name from plugin
			// .properties(if it is
			// found)
			try {
				// The scan group stored in the database for this agent takes precedence over the
				// one in plugin.properties; if loading the agent or its division throws, the
				// failure is only logged and the file's value stays.
				AgentBO agent = new AgentBO();
				agent.load(bean.getAgentId());

				DivisionBO scanGroup = new DivisionBO();
				scanGroup.load(agent.getDivisionOid());
				bean.setScanGroupName(scanGroup.getName());
				trace.jlog("setCompressedFile", "Scan group for agent " + bean.getAgentId() + " found: "
						+ bean.getScanGroupName());
			}

			catch (Exception e) {
				trace.jlog("setCompressedFile", "Scan group for agent " + bean.getAgentId() + " not found");
			}

			// Customer OID is fixed at 1 for every import.
			bean.setCustomerOid(1L);
			// Each time comes from the scan file's name; a scan file that was not found gives a
			// null time.
			bean.setSwScanTime(getCalendar(swScanFileName));
			bean.setHwScanTime(getCalendar(hwScanFileName));
			bean.setFullHwScanTime(getCalendar(fhwScanFileName));
		} catch (SlmException se) {
			throw se;
		} catch (Exception e) {
			// Removes the extracted files before reporting the failure as CODCL7590E.
			deleteTempDir();

			String params = null;
			if (e.getLocalizedMessage() == null || e.getLocalizedMessage().equals("")
					|| e.getLocalizedMessage().equals("null")) {
				params = e.getClass().getCanonicalName();
			} else {
				params = e.getLocalizedMessage();
			}

			throw new SlmException(UNHANDLED_EXCEPTION, new String[] { params });
		}
		trace.exit("setCompressedFile");
		return bean;
	}

	@Override
	public void doWork() throws SlmException {
		trace.entry("doWork");
		// Status 10 marks that the import has started.
		setStatus(10);

		try {
			// The action reads the extracted scan files from tempDir by the names found in
			// setCompressedFile.
			StdasImportAction importAction = new StdasImportAction(this, tempDir, hwScanFileName, fhwScanFileName,
					swScanFileName, tlmsubcapacityFileName);
			importAction.execute();

		} catch (SlmException slmE) {
			trace.error(slmE);
			throw slmE;
		} catch (Exception e) {
			trace.error(e);
			String params = null;
			if (e.getLocalizedMessage() == null || e.getLocalizedMessage().equals("")
					|| e.getLocalizedMessage().equals("null")) {
				params = e.getClass().getCanonicalName();
			} else {
				params = e.getLocalizedMessage();
			}

			throw new SlmException(UNHANDLED_EXCEPTION, new String[] { params });
		} finally {
			// Runs on success and on every failure, so the temp directory is gone before status
			// can reach 100.
			deleteTempDir();
		}
		// Reached only when the import did not throw.
		setStatus(100, UPLOAD_END);
		trace.exit("doWork");
	}

	@Override
	public synchronized void cancelWork() {
		super.cancelWork();
		// Replaces the current status message with the cancel message and clears its parameters.
		statusCode = "CODIC0028I"; //$NON-NLS-1$
		statusCodeParams = new Object[0];
	}

	/**
	 * Extract the received zip in the temp dir
	 * 
	 * @throws IOException
	 */
	private void uncompress() throws IOException {
		// copy to temp dir
		String file = tempDir + File.separator + "in.zip";
		// save creates tempDir as the parent of in.zip; the zip copy stays in that directory until
		// deleteTempDir.
		save(compressedFile, file);
		// and uncompress
		FileInputStream fis = new FileInputStream(file);
		ZipInputStream zis = new ZipInputStream(fis);
		ZipEntry entry;
		try {
			// Each entry's canonical path must equal tempDir or lie under it; an entry whose name
			// resolves elsewhere, for instance through ../ segments, stops extraction with an
			// IOException.
			String basePath = new File(tempDir).getCanonicalPath();
			entry = zis.getNextEntry();
			while (entry != null) {
				String entryName = entry.getName();
				File targetFile = new File(tempDir + File.separator + entryName);
				String targetPath = targetFile.getCanonicalPath();
				if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
					throw new IOException("Zip entry is outside of the target directory: " + entryName);
				}
				if (entry.isDirectory()) {
					targetFile.mkdirs();
				} else {
					// Parent directories are created for file entries whose directories are not
					// listed separately in the zip.
					if (targetFile.getParentFile() != null) {
						targetFile.getParentFile().mkdirs();
					}
					FileOutputStream fos = new FileOutputStream(targetFile);
					int size = 0;
					byte[] buffer = new byte[1024];

					// Copies the current entry 1024 bytes at a time until read returns -1 at the
					// entry's end.
					while ((size = zis.read(buffer, 0, buffer.length)) > -1) {
						fos.write(buffer, 0, size);
					}
					fos.close();
				}
				zis.closeEntry();
				entry = zis.getNextEntry();
			}
		} catch (IOException ioe) {
			throw ioe;
		} finally {
			// Both streams are closed even when extraction fails.
			zis.close();
			fis.close();
		}
	}

	/**
	 * Save the byte array to a file
	 * 
	 * @param content
	 * @param file
	 * @throws IOException
	 */
	private void save(byte[] content, String file) throws IOException {
		trace.entry("save");
		File saveFile = new File(file);
		// mkdir creates only the last directory level, so the system temp directory has to exist
		// already.
		saveFile.getParentFile().mkdir();
		FileOutputStream fos = new FileOutputStream(saveFile);
		try {
			fos.write(content);
			fos.flush();
		} catch (IOException ioe) {
			throw ioe;
		} finally {
			fos.close();
		}
		trace.exit("save");
	}

	/**
	 * finds the sw scan, hw scan, full hw scan and subcapacity in the temp dir and save the file
	 * name to corresponding attributes
	 * 
	 */
	private void findScanFiles() {

		File dir = new File(tempDir);
		// Every top-level name is checked against the prefixes in turn; if several files share a
		// prefix, the one listed last is kept, and File.listFiles defines no order.
		File[] children = dir.listFiles();
		for (File child : children) {

			String name = child.getName();
			if (name.startsWith(TLM_LOCAL_SW_)) {
				swScanFileName = name;
			} else if (name.startsWith(TLM_HW_)) {
				hwScanFileName = name;
			} else if (name.startsWith(TLM_FULLHW_)) {
				fhwScanFileName = name;
			} else if (name.startsWith(TLM_SUBCAPACITY)) {
				tlmsubcapacityFileName = name;
			}

		}
		trace.jlog("findScanFiles", "sw scan file name: " + swScanFileName);
		trace.jlog("findScanFiles", "hw scan file name: " + hwScanFileName);
		trace.jlog("findScanFiles", "fhw scan file name: " + fhwScanFileName);
		trace.jlog("findScanFiles", "tlmsubcapacity file name: " + tlmsubcapacityFileName);

	}

	/**
	 * converts the time of the scan from the name of the scan file in Calendar date format
	 * 
	 * @param name
	 *            the file name from where the time of the scan will be extracted
	 * @return Calendar date of the scan
	 */
	private Calendar getCalendar(String name) {
		if (name == null)
			return null;
		// Expects names ending in -<seconds>.<extension>: the text between the last dash and the
		// last dot is read as seconds since the epoch. For example, tlm_hw_x-1500.xml gives 1500
		// seconds.
		int indexOfPoint = name.lastIndexOf(".");
		long longTime = 0L;

		String stringTime = null;
		if (indexOfPoint > 0) {
			int indexOfHash = name.lastIndexOf("-");
			if (indexOfHash > 0) {
				stringTime = name.substring(indexOfHash + 1, indexOfPoint);
				try {
					longTime = Long.valueOf(stringTime);
				} catch (NumberFormatException exc) {
					indexOfHash = name.lastIndexOf("-");
				}
			} else {
				indexOfHash = name.lastIndexOf("-");
			}
			// Returns null when there is no dot or no dash after position 0, or when the time text
			// is not a valid long.
			if (indexOfHash > 0) {
				stringTime = name.substring(indexOfHash + 1, indexOfPoint);
				try {
					longTime = Long.valueOf(stringTime);

					// File names carry seconds, while Date takes milliseconds, so 1500 becomes
					// 1500000.
					Date date = new Date(longTime * 1000L);
					Calendar cal = Calendar.getInstance();
					cal.setTime(date);
					return cal;
				} catch (NumberFormatException exc) {
					return null;
				}
			} else
				return null;
		} else
			return null;

	}

	/**
	 * Deletes the tmp directory
	 */
	private void deleteTempDir() {
		trace.entry("deleteTempDir");
		// A tempDir that was never set or no longer exists is only logged.
		if (null != tempDir) {
			trace.jlog("deleteTempDir", "Deleting import temp dir: " + tempDir);
			File file = new File(tempDir);
			if (file.exists()) {
				// A failed delete is logged as an error but not thrown, so the caller carries on.
				if (deleteDir(file)) {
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
	 * Deletes all files and subdirectories under dir. Returns true if all deletions were successful. If a deletion
	 * fails, the method stops attempting to delete and returns false.
	 */
	private boolean deleteDir(File dir) {
		// Depth-first: children are deleted before their directory, since File.delete removes only
		// empty directories.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		// The directory is now empty so delete it
		return dir.delete();
	}

}
