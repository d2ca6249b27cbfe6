package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.CatalogVersionDAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.Checksum;

/**
 * CatalogVersionBO - catalog version business object class.
 */
public class CatalogVersionBO extends BO {
	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

	// CatalogVersionDAO.CatalogVersionVO object from DAO layer
	private CatalogVersionDAO.CatalogVersionVO vo;

	public CatalogVersionBO(CatalogVersionDAO.CatalogVersionVO vo) {
		this.vo = vo;
	}

	/**
	 * Platform and hash stay unset in this form.
	 */
	public CatalogVersionBO(int update, int major, int minor) {
		this(new CatalogVersionDAO.CatalogVersionVO());
		vo.setUpdate(update);
		vo.setMajorVersion(major);
		vo.setMinorVersion(minor);
	}

	public CatalogVersionBO(int update, int major, int minor, String platform,
			Checksum checksum) {
		this(new CatalogVersionDAO.CatalogVersionVO());
		vo.setUpdate(update);
		vo.setMajorVersion(major);
		vo.setMinorVersion(minor);
		vo.setPlatform(platform);
		// Only the current checksum value is copied, as a long. Later updates to the Checksum do
		// not change this object, and a null checksum throws here.
		vo.setHash(checksum.getValue());
	}

	/**
	 * Saves the value object into the DB.
	 * 
	 * @exception SlmException
	 *                Data access layer exception
	 */
	public void save() throws SlmException {
		CatalogVersionDAO catalogVersionDAO = DAOFactory.getCatalogVersionDAO();
		catalogVersionDAO.save(vo); // save objects
	}

	/**
	 * Clean all Catalog Versions records from DB
	 * 
	 * @exception SlmException
	 *                Data access layer exception
	 */
	public static void clearAll() throws SlmException {
		CatalogVersionDAO catalogVersionDAO = DAOFactory.getCatalogVersionDAO();
		// Removes every catalog version record, not just those of one platform.
		catalogVersionDAO.clearAll();
	}

	/**
	 * load Latest Catalog Version object
	 * 
	 * @return catalogVersionBO or null if none is found
	 * 
	 * @exception SlmException
	 *                Data access layer exception
	 */
	public static CatalogVersionBO findLatestVersion() throws SlmException {
		CatalogVersionDAO catalogVersionDAO = DAOFactory.getCatalogVersionDAO();
		CatalogVersionDAO.CatalogVersionVO catalogVersionVO = catalogVersionDAO
				.findLatestVersion();
		// Null when the DAO finds no version, never an empty object.
		return (catalogVersionVO == null) ? null : new CatalogVersionBO(
				catalogVersionVO);
	}

	/**
	 * load Latest Catalog Version object for the given platform
	 * 
	 * @return catalogVersionBO or null if none is found
	 * 
	 * @exception SlmException
	 *                Data access layer exception
	 */
	public static CatalogVersionBO findLatestVersion(String platform)
			throws SlmException {
		CatalogVersionDAO catalogVersionDAO = DAOFactory.getCatalogVersionDAO();
		CatalogVersionDAO.CatalogVersionVO catalogVersionVO = catalogVersionDAO
				.findLatestVersion(platform);
		return (catalogVersionVO == null) ? null : new CatalogVersionBO(
				catalogVersionVO);
	}

	/**
	 * load Latest full Catalog Version object
	 * 
	 * @exception SlmException
	 *                Data access layer exception
	 * 
	 * @return catalogVersionBO or null if none is found
	 */
	public static CatalogVersionBO findLatestFull() throws SlmException {
		CatalogVersionDAO catalogVersionDAO = DAOFactory.getCatalogVersionDAO();
		CatalogVersionDAO.CatalogVersionVO catalogVersionVO = catalogVersionDAO.findLatestFull();
		return (catalogVersionVO == null) ? null : new CatalogVersionBO(
				catalogVersionVO);
	}

	/**
	 * load Next Catalog Version object (from given Major, Minor)
	 * 
	 * @exception SlmException
	 *                Data access layer exception
	 * 
	 * @return catalogVersionBO or null if none is found
	 */
	public static CatalogVersionBO findNextVersion(int major, int minor)
			throws SlmException {
		CatalogVersionDAO catalogVersionDAO = DAOFactory.getCatalogVersionDAO();
		// The DAO decides which version counts as next after the given major and minor.
		CatalogVersionDAO.CatalogVersionVO catalogVersionVO = catalogVersionDAO.findNextVersion(
				major, minor);
		return (catalogVersionVO == null) ? null : new CatalogVersionBO(
				catalogVersionVO);
	}

	/**
	 * load All Catalog Version objects with Same Major Version
	 * 
	 * @exception SlmException
	 *                Data access layer exception
	 * 
	 * @return list of all catalog versions records that match the given
	 *         major version
	 */
	public static List<CatalogVersionBO> findAllWithMajorVersion(int major)
			throws SlmException {
		CatalogVersionDAO catalogVersionDAO = DAOFactory.getCatalogVersionDAO();
		List<CatalogVersionDAO.CatalogVersionVO> catalogVersions = catalogVersionDAO
				.findAllWithMajorVersion(major);

		// The list is sized to the DAO result so it never has to grow.
		List<CatalogVersionBO> catalogVersionBOs = new ArrayList<CatalogVersionBO>(
				catalogVersions.size());
		for (CatalogVersionDAO.CatalogVersionVO catalogVersion : catalogVersions) {
			catalogVersionBOs.add(new CatalogVersionBO(catalogVersion));
		}
		return catalogVersionBOs;

	}

	/**
	 * Converts version string to version integers: [0] = major, [1] = minor
	 * 
	 * @param version
	 *            string in format "major.minor"
	 * @return integers array of format {major, minor}
	 */
	public static int[] versionString2VersionInts(String version) {
		// format: "major.minor"
		String[] intsStrs = version.split("[.]");
		// "[.]" matches a literal dot, where a bare "." would split on every character. "7.2"
		// gives {7, 2} and "7.2.2" also gives {7, 2}. "7" throws ArrayIndexOutOfBoundsException
		// and "7.x" throws NumberFormatException.
		return new int[] { Integer.parseInt(intsStrs[0]),
				Integer.parseInt(intsStrs[1]) };
	}

	/**
	 * Converts version integers to version string (reverse function of
	 * versionString2VersionInts()
	 * 
	 * @param major
	 * @param minor
	 * @return string in format "major.minor"
	 */
	public static String versionInts2VersionString(int major, int minor) {
		// Example: (7, 2) gives "7.2". The update number and platform are not part of the string.
		return major + "." + minor;
	}

	public int getMajorVersion() {
		return this.vo.getMajorVersion();
	}

	public int getMinorVersion() {
		return this.vo.getMinorVersion();
	}

	public String getFullVersion() {
		return versionInts2VersionString(this.vo.getMajorVersion(),
				this.vo.getMinorVersion());
	}

	public int getUpdate() {
		return vo.getUpdate();
	}

	public long getHash() {
		return vo.getHash();
	}

	public String getPlatform() {
		return vo.getPlatform();
	}

	public void setHash(long hash) {
		vo.setHash(hash);
	}

	public void setPlatform(String platform) {
		vo.setPlatform(platform);
	}

	/**
	 * Compares two CatalogVersionBO objects by their value objects.
	 * 
	 * @returns true if both value objects are equal, false otherwise.
	 */
	@Override
	public boolean equals(Object other) {
		if (other == null || !(other instanceof CatalogVersionBO))
			return false;

		CatalogVersionDAO.CatalogVersionVO vo = ((CatalogVersionBO) other).vo;
		// Equality rests entirely on the value object's equals, so that method decides which
		// fields count.
		return this.vo.equals(vo);
	}

	/**
	 * Consistent with equals.
	 */
	@Override
	public int hashCode() {
		// Uses the same value object as equals, so equal objects hash alike. If the value object's
		// equals covers hash or platform, do not change a business object while it is held in a
		// hash-based collection.
		return vo.hashCode();
	}
}
