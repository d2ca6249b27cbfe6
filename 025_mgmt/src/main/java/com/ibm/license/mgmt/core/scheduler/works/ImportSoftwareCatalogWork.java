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
 * 
 * Software Catalog Import work.
 * 
 * <p>
 * This class works as your standard SLM work. It updates the progress and status of the work
 * while the catalog is being checked and imported.
 * 
 * <p>
 * This work can either get a software catalog remotely, locally, or from a compressed catalog sent
 * in as a byte array.
 * 
 */
@SingleThreadModel
public class ImportSoftwareCatalogWork extends AbstractWork {

	/** Copyright notice. */
	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

	private byte[] compressedFile = null;

	private boolean defaultCatalog = false;

	private URL url;
	private String path;
	
	private boolean forceSource;
	private boolean forceDate;
	
	private boolean isSnapshotMode;

	/**
	 * Full Software Catalog import.
	 */
	public ImportSoftwareCatalogWork() {
		super("com.ibm.license.mgmt.scheduler.works.ImportSoftwareCatalogWork");
		setStatus(0, "CODIC0001I");
	}

	/**
	 * Set the compressed File.
	 * 
	 * @param compressedFile
	 */
	public void setCompressedFile(byte[] compressedFile) {
		this.compressedFile = compressedFile;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Set whether we are importing the default catalog. If this is set to true, then this work
	 * downloads and imports the default catalog if a new version of it is available.
	 * 
	 * @param defaultCatalog
	 */
	public void setDefaultCatalog(boolean defaultCatalog) {
		this.defaultCatalog = defaultCatalog;
	}

	/**
	 * Set the force source flag passed on to the catalog availability and version checks.
	 * 
	 * @param forceSource
	 */
	public void setForceSource(boolean forceSource) {
		this.forceSource = forceSource;
	}
	
	/**
	 * If set to true, then the catalog date will not be compared to the system's import date.
	 * Note: Catalogs that are not snapshots are always imported whether or not you set forceDate to true.
	 * 
	 * @param forceDate
	 */
	public void setForceDate(boolean forceDate) {
		this.forceDate = forceDate;
	}

	/**
	 * Do the work - in our case call upon the action to perform catalog check and Import.
	 * 
	 * @throws SlmException
	 *             In case of problems.
	 */
	@Override
	public void doWork() throws SlmException {

		trace.entry("doWork");

		// Only the default-catalog mode asks whether a newer catalog exists. A URL found here
		// replaces any URL set before and becomes the source read by getFileOnLocal.
		if (defaultCatalog) {
			IsNewCatalogAvailableAction isNewCatalogAvailableAction = new IsNewCatalogAvailableAction(
					this);
			isNewCatalogAvailableAction.setForceSource(forceSource);
			try {
				isNewCatalogAvailableAction.execute();
			} catch (SlmException ex) {
				// Error CODDB2142E from the availability check is turned into warning CODBL0002W,
				// both in the work status and in the thrown exception. Any other error passes
				// through unchanged.
				if (ex.getErrorCode().equalsIgnoreCase("CODDB2142E")) {
					setStatus(0, "CODBL0002W", ex.getTextParameters());
					throw new SlmException("CODBL0002W", ex.getTextParameters());
				} else {
					throw ex;
				}
			}
			// A null URL means nothing newer is available. Progress is set to its end with status
			// CODIC0020I, and the work returns before anything is downloaded or imported.
			if (isNewCatalogAvailableAction.getCatalogURL() == null) {
				maxProgress = 1;
				progress = 1;
				setStatus(maxProgress, "CODIC0020I");
				trace.jlog("doWork", "No new catalog version available.");
				trace.exit("doWork");
				return;
			}
			url = isNewCatalogAvailableAction.getCatalogURL();
		}

		File file = null;
		try {
			file = getFileOnLocal();

			// The version check must run before the import, because it sets isSnapshotMode, which
			// the import action reads.
			setMaxProgress(1000);
			setStatus(0, "CODIC0026I");
			
			trace.jlog("doWork",
					String.format("Comparing version of the catalog to version in database"));
			
			checkCatalogVersionAndType(file);
			
			ImportCanonicalAction importCanonical = new ImportCanonicalAction(this);
			importCanonical.setSoftwareCatalog(file);
			importCanonical.setSnapshotMode(isSnapshotMode);
			importCanonical.execute();
			// move the work bar to finished unless it wasn't needed (in that
			// case the work bar is already removed)
			if (maxProgress >= 0) {
				setStatus(maxProgress, "CODIC0002I");
			}
		} finally {
			// The temporary catalog file is kept when the status is CODBL0002W or CODBL0003W, the
			// two warnings set by the availability and version checks. Otherwise it is deleted
			// whenever it was obtained. When a path pointed to a catalog that is not an archive,
			// the deleted file is the one named by setPath.
			if (file != null && !statusCode.equalsIgnoreCase("CODBL0002W") && !statusCode.equalsIgnoreCase("CODBL0003W")) {
				file.delete();
			}
		}

		trace.exit("doWork");
	}

	/**
	 * Cancels the works progress.
	 */
	@Override
	public synchronized void cancelWork() {
		super.cancelWork();
		// Replaces the status set by the base cancel, so a cancelled import reports CODIC0003I
		// with no parameters.
		statusCode = "CODIC0003I";
		statusCodeParams = new Object[0];
	}	

	/**
	 * Check catalog version. Throws SlmException if check fails, since the method being called is an
	 * Action.
	 * 
	 * @param file
	 *            catalog to check.
	 * @throws SlmException
	 *             if import failure.
	 */
	private void checkCatalogVersionAndType(File file) throws SlmException {
		BufferedInputStream bis = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			bis = new BufferedInputStream(fis);
			
			GetCatalogAttributesAction getAttributesAction = new GetCatalogAttributesAction();
			getAttributesAction.setCatalogStream(fis);
			getAttributesAction.execute();
			isSnapshotMode = getAttributesAction.isSnapshotMode();
			// Always import catalogs that are not snapshots, even if the catalog is not newer
			if(!isSnapshotMode) forceDate = true;
			
			// The catalog is refused with CODDB2143E when its isIBMUseOnly flag equals the
			// system's isHSId value. It is accepted only when the two differ.
			if(getAttributesAction.isIBMUseOnly() == SlmSystem.getInstance().isHSId()) {
				throw new SlmException("CODDB2143E");
			}
			CompareCatalogVersionAction compareAction = new CompareCatalogVersionAction(); 
			compareAction.setVersionToBeChecked(getAttributesAction.getDataVersion());
			compareAction.setCatalogExportTime(getAttributesAction.getCreationDate());
			compareAction.setDatabaseInstanceName(getAttributesAction.getDatabaseInstanceName());
			compareAction.setDatabaseInstanceId(getAttributesAction.getDatabaseInstanceId());
			compareAction.setSourceType(getAttributesAction.getSourceType());
			compareAction.setForceSource(forceSource);
			try{
				compareAction.execute();
			} catch (SlmException ex) {
				// Same warning mapping as in doWork: CODDB2142E becomes CODBL0002W, and other
				// errors pass through.
				if (ex.getErrorCode().equalsIgnoreCase("CODDB2142E")) {
					setStatus(0, "CODBL0002W", ex.getTextParameters());
					throw new SlmException("CODBL0002W", ex.getTextParameters());
				} else {
					throw ex;
				}
			}

			// forceDate can only be false here for snapshot catalogs, since non-snapshots set it
			// to true above. A snapshot that is not newer stops with CODBL0003W, and doWork then
			// keeps the file.
			if (!forceDate && !compareAction.isNewer()) {
				setStatus(maxProgress, "CODBL0003W");
				throw new SlmException("CODBL0003W");
			}
			// else set verify done and continue
		} catch (IOException e) {
			// I/O failures while reading the catalog become CODIF1501E. The cause is only traced.
			trace.jerror("doWork", e);
			// an unexpected i/o exception occured.
			throw new SlmException("CODIF1501E");
		} finally {
			try {
				bis.close();
			} catch (IOException e) {
				trace.jerror("doWork", e);
			}
		}
	}

	/**
	 * Get a readable and seekable handle to the import file that exists anywhere on this system.
	 * 
	 * @return handle.
	 * @throws SlmException
	 *             iff.
	 */
	private File getFileOnLocal() throws SlmException {
		// Sources are tried in this order: compressedFile bytes, then url, then path. The result
		// is resolved by unzip. An archive with exactly one entry yields that entry. One with no
		// entries is itself taken as an uncompressed catalog. More than one entry deletes
		// everything extracted and fails with CODDB2139E.
		trace.entry("getFileOnLocal");

		File file = null;
		byte[] decompressedFile;

		// Specifies the zip file that contains the software catalog
		File compressedCatalogFile = null;
		if (compressedFile != null) {
			decompressedFile = ZipUtility.decompress(compressedFile);
			InputStream catalogStream = new ByteArrayInputStream(decompressedFile);

			try {
				compressedCatalogFile = retrieveTempFile(catalogStream);
			} catch (IOException e) {
				// A failure writing the decompressed bytes maps to CODDB2141E. A failed download
				// below maps to CODDB2140E.
				throw new SlmException("CODDB2141E");
			} finally {
				FileUtils.closeStream(catalogStream);
			}
		} else {
			if (url != null) {
				InputStream compressedCatalogStream = null;
				try {
					compressedCatalogStream = url.openStream();
					compressedCatalogFile = retrieveTempFile(compressedCatalogStream);
				} catch (IOException e) {
					throw new SlmException("CODDB2140E");
				} finally {
					FileUtils.closeStream(compressedCatalogStream);
				}
			} else if (path != null) {

				compressedCatalogFile = new File(path);
				// The path must name an existing, readable regular file.
				if (!compressedCatalogFile.isFile() || !compressedCatalogFile.canRead()) {
					// no chance to read from catalogFile.
					trace.jlog("getFileOnLocal", "Error with compressed catalog file.");
					throw new SlmException("CODDB2141E");
				}
			}
		}

		// If a file is stored as a zip/jar file, uncompress its entries.
		// Retrieves and stores in an array the file entries in the zip file
		ZipUtility zu = new ZipUtility();
		ArrayList<?> files = null;

		try {
			files = zu.unzip(compressedCatalogFile);
		} catch (Exception e) {
			trace.jlog("getFileOnLocal", "Error while unzipping catalog file.");
			throw new SlmException("CODDB2139E");
		} finally {
			// The archive is deleted only when it yielded at least one entry. With no entries it
			// is the catalog itself and must survive.
			if (files != null && files.size() != 0 && compressedCatalogFile != null) {
				compressedCatalogFile.delete();
			}
		}

		// Retrieve the File describing the uncompressed catalog file;
		// a single catalog file must be contained within the zip file that we
		// unzipped.
		if (files != null && files.size() == 0) {
			// user may have specified uncompressed catalog file.
			file = compressedCatalogFile;
		} else if (files != null && files.size() == 1) {
			file = (File) files.get(0);
		} else {
			for (int i = 0; i < files.size(); i++) {
				File tmp_file = (File) files.get(i);

				if (tmp_file != null) {
					tmp_file.delete();
				}
			}
			trace
					.jlog(
							"getFileOnLocal",
							"Error with compressed catalog file. Possible more than one file in catalog archive.");
			throw new SlmException("CODDB2139E");
		}
		trace.exit("getFileOnLocal");
		return file;
	}

	/**
	 * Copies the stream into a new file with prefix "cat" in the SLM temp directory and returns
	 * it. The caller owns the file and deletes it. The given stream is closed through the buffered
	 * wrapper.
	 */
	private File retrieveTempFile(InputStream inputStream) throws IOException {
		trace.entry("retrieveTempFile");

		File resultFile = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;

		try {
			bis = new BufferedInputStream(inputStream);

			String path = SlmRoot.getInstance().getTempDirectory();

			resultFile = File.createTempFile("cat", "", new File(path));
			fos = new FileOutputStream(resultFile);

			bos = new BufferedOutputStream(fos);

			byte[] buffer = new byte[2000];
			int length = buffer.length;

			while ((length = bis.read(buffer, 0, length)) != -1) {
				bos.write(buffer, 0, length);
			}

		} finally {
			bis.close();
			bos.close();
		}

		trace.exit("retrieveTempFile");
		return resultFile;
	}
}
