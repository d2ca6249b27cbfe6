/*
 * Builds versioned per-platform catalog files from database signatures, zips them and records new
 * versions. exportCatalog picks the current major.minor, lists every version of that major and
 * appends one when the data has changed. It then creates, in allCatalogSets, one FileCatalog per
 * concrete OS for each version, where set i matches version i. Each version's files get only the
 * signatures updated since the previous version; afterwards files are renamed and zipped,
 * per-platform zips spanning all versions are built, new versions are saved and unlisted output
 * files are deleted.
 */
package com.ibm.license.mgmt.msghandler.web.builder;

import com.ibm.license.mgmt.bl.CatalogBO;
import com.ibm.license.mgmt.bl.CatalogVersionBO;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.core.util.PathUtil;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msghandler.core.handler.Canonical2CitJarHandler;
import com.ibm.license.mgmt.util.constants.OsName;
import com.ibm.license.mgmt.util.zip.ZipUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewCatalogBuilder extends BaseCatalogBuilder {

	public static final String SCHEMA_PATH = PathUtil.WEB_DOC + File.separator;
	public static final String EXPORT_DIR = PathUtil.NEW_CATALOG_BUILDER_OUTPUT_ABSOLUTE;
	
	private int currentMajorVersion;
	private int currentMinorVersion;
	/**
	 * The highest minor number before the major is bumped; a non-numeric property value makes
	 * construction fail with NumberFormatException.
	 */
	private final int NUM_OF_SUBVERSIONS = new Integer(SlmSystem.getInstance().getProperty("catalogSubversionsNumber"));
	
	private List<List<FileCatalog>> allCatalogSets = new ArrayList<List<FileCatalog>>();

	private Canonical2CitJarHandler transformerWrapper;
	
	/**
	 * With 3 subversions and a latest version older than the current update time, 2.1 becomes 2.2
	 * while 2.3 rolls over to 3.0. If nothing is newer, the latest number is kept and its files
	 * are only regenerated.
	 */
	private void retrieveCurrentVersion(int currentUpdateTime) throws SlmException {
		CatalogVersionBO latestVersion = CatalogVersionBO.findLatestVersion();
		if (latestVersion == null) {
			currentMajorVersion = 1;
			currentMinorVersion = 0;
			trace.jlog("retrieveCurrentVersion", 
					String.format("No catalog version exists in db. Version 1.0 is to be generated (updateTime %d)",
							currentUpdateTime));
		} else {
			int majorV = latestVersion.getMajorVersion();
			int minorV = latestVersion.getMinorVersion();
			if (currentUpdateTime > latestVersion.getUpdate()) {
				if (minorV + 1 <= NUM_OF_SUBVERSIONS) {
					currentMajorVersion = majorV;
					currentMinorVersion = minorV + 1;
				} else {
					currentMajorVersion = majorV + 1;
					currentMinorVersion = 0;
				}
				
				trace.jlog("retrieveCurrentVersion", 
						String.format("New version of the catalog is to be created: %d.%d with update time %d", 
								currentMajorVersion, currentMinorVersion, currentUpdateTime));
			} else {
				currentMajorVersion = majorV;
				currentMinorVersion = minorV;
				
				trace.jlog("retrieveCurrentVersion", 
						String.format("No new catalog version required. Existing versions will be only regenerated"));
				
			}
		}
	}
	
	@Override
	public void exportCatalog(int lastUpdateTimeExported) throws SlmException {
		long start = System.currentTimeMillis();
		
		boolean isNewVersionSaved = false;
		int currentUpdateTime = (int)evalSequenceTime();
		
		retrieveCurrentVersion(currentUpdateTime);
		
		List<CatalogVersionBO> allVersions = CatalogVersionBO.findAllWithMajorVersion(currentMajorVersion);
		// A version entry is appended when this major has none or its newest one predates the
		// current update time. It reaches the database only after all files are built.
		if( allVersions.isEmpty() 
			|| allVersions.get(allVersions.size() - 1).getUpdate() < currentUpdateTime) {
			// For example, a newest version at update 500 with current time 600 gives a new entry
			// at 601.
			int generatedCatalogUpdateTime = allVersions.isEmpty() ? 
					currentUpdateTime : currentUpdateTime +1;
			allVersions.add( new CatalogVersionBO(generatedCatalogUpdateTime, currentMajorVersion, currentMinorVersion));
			isNewVersionSaved = true;
		}
		
		prepareOutputCatalogMappings(allVersions);
		
		// Each version covers the window after the previous one: with lastUpdateTimeExported 0 and
		// versions at 100 and 200, the windows are 0 to 100 and 101 to 200.
		int currentLastUpdateTime = lastUpdateTimeExported;
		//create catalog files
		transformerWrapper = new Canonical2CitJarHandler();
		CatalogBO.lockCatalog(false);
		try {
			
			for (int i =0 ; i<allVersions.size() ; i++) {
				CatalogVersionBO catalogVersion = allVersions.get(i);
				List<FileCatalog> actualCatalog = allCatalogSets.get(i);
				prepareFilesTemporary(actualCatalog);
				transformStreamToFile(currentLastUpdateTime, catalogVersion.getUpdate(), actualCatalog);
				flushAndCloseOutputStream(actualCatalog);
				currentLastUpdateTime = catalogVersion.getUpdate()+1;
			}		
			
			// cleanupOldCatalogFiles keeps only files listed here, so the list starts empty for
			// this run's sets.
			zippedCatalogFiles.clear();
			for(List<FileCatalog> actualCatalog : allCatalogSets) {
				renamingCatalogFiles(actualCatalog);
				zippingCatalogFiles(actualCatalog);
			}

			Map<String, byte[]> zippedCompleteCatalogs = zipCompleteCatalogs();
			
			updateCatalog(getCatalogSetForLastVersion(), zippedCompleteCatalogs);
			
			// Version rows are written only when an entry was appended above, using the current
			// update time.
			if(isNewVersionSaved) {
				updateDbCatalogVersions(currentUpdateTime);
			}
			cleanupOldCatalogFiles();

			long end = System.currentTimeMillis();
			
			trace.jlog("exportCatalog", 
					String.format("New catalog builder executed in %d seconds, %d catalog version(s) have been generated",
					(end - start)/1000L,
					allVersions.size()));
		} catch (Exception e) {
			// Every generated file of every set is deleted. SlmException propagates unchanged,
			// IOException maps to CODIF1501E and anything else to CODDB3013E.
			trace.jlog("exportCatalog", "An exception occurred while executing catalog export");
			trace.jlog("exportCatalog", e.getMessage());
			trace.jerror("exportCatalog", e);
			
			for(List<FileCatalog> actualCatalog : allCatalogSets) {
				deleteAllFiles(actualCatalog);		
			}
			
			if (e instanceof SlmException ) {
				throw (SlmException)e;
			} else if (e instanceof  IOException) {
				throw new SlmException("CODIF1501E");
			} else {
				throw new SlmException("CODDB3013E");
			}
		}
	}

	/**
	 * @return catalog set for the last version
	 */
	private List<FileCatalog> getCatalogSetForLastVersion() {
		// Sets are appended in version order, so the last belongs to the newest version.
		return allCatalogSets.get(allCatalogSets.size() - 1);
	}

	/**
	 * For each platform position i, collects file i from every set, oldest version first, and zips
	 * them in memory keyed by that platform, so three versions give three files per zip. Positions
	 * line up because every set is built from the same OS list in the same order.
	 */
	private Map<String, byte[]> zipCompleteCatalogs() throws SlmException {
		Map<String, byte[]> zippedByPlatform = new HashMap<String, byte[]>();
		List<FileCatalog> newestCatalogSet = getCatalogSetForLastVersion();
		
		for(int i =0 ; i< newestCatalogSet.size() ; i++) {
			List<File> zipFiles = new ArrayList<File>();
			for(List<FileCatalog> actualCatalog : allCatalogSets) {
				File actualFile = actualCatalog.get(i).getFile();
				zipFiles.add(actualFile);
			}
			
			String platform = newestCatalogSet.get(i).getPlatform();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ZipUtility zipUtility = new ZipUtility();
				zipUtility.zip(zipFiles, out);
			} catch (Exception e) {
				trace.jlog("zipCompleteCatalogs", "Error while zipping complete catalog for platform: " + platform);
				trace.jerror("zipCompleteCatalogs", e);
				throw new SlmException("CODDB3013E");
			}
			zippedByPlatform.put(platform, out.toByteArray());
		}

		return zippedByPlatform;
	}
	
	private void cleanupOldCatalogFiles() {
		File output = new File(EXPORT_DIR);
		// Deletes each file in EXPORT_DIR not recorded in zippedCatalogFiles, ignoring the result
		// of delete.
		for (File actual : output.listFiles()) {
			if (zippedCatalogFiles.contains(actual))
				continue;
			actual.delete();
		}
	}


	private void prepareOutputCatalogMappings(List<CatalogVersionBO> allVersions) {
		for( int i =0 ; i<allVersions.size() ; i++) {
			int major = allVersions.get(i).getMajorVersion();
			int minor = allVersions.get(i).getMinorVersion();
			int lastUpdateTime = allVersions.get(i).getUpdate();
			
			List<FileCatalog> actualOutputCatalogMapping = new ArrayList<FileCatalog>();
			for(String osName : OsName.ALL_CONCRETE_OS_NAMES) {
				String resultCatalogAbsolute = PathUtil.constructNewCatalogFileName(osName, major, minor);
				// Each entry carries its version's update time and a file name built from OS,
				// major and minor.
				actualOutputCatalogMapping.add(new FileCatalog(osName, "7.2.2", EXPORT_DIR, resultCatalogAbsolute, lastUpdateTime));
			}
			allCatalogSets.add(actualOutputCatalogMapping);
		}
	}
	
	private void transformStreamToFile(int lastUpdateTime, int currentUpdateTime, Collection<FileCatalog> catalogSet) throws SlmException, IOException {
		DbTransformerStream dataStream = new DbTransformerStream(lastUpdateTime, currentUpdateTime);
		// The database is read once; mark and reset rewind the same content before each platform's
		// transform.
		dataStream.init();
		dataStream.mark(-1);

		for (FileCatalog catalog : catalogSet) {
			transformerWrapper.transform(dataStream, catalog.getOutputStream(), catalog.getPlatform());
			dataStream.reset();
		}
		dataStream.close();
	}
	
	private void updateDbCatalogVersions( int updateTime) throws SlmException {
		if (currentMinorVersion == 0) {
			// Invalidate old versions only when new major version is created
		    CatalogVersionBO.clearAll();
		}
		// One row per platform of the newest set, each with its file's checksum.
		for (FileCatalog fileCatalog : allCatalogSets.get(allCatalogSets.size() - 1)) {
			new CatalogVersionBO(updateTime, currentMajorVersion, currentMinorVersion,
					fileCatalog.getPlatform(), fileCatalog.getChksum()).save();
		}
	}
	
}
