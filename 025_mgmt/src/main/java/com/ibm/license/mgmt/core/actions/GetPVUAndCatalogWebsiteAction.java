/*
 * Finds the newest matching file in a directory listing read from a URL, and builds that file's
 * full address. The constructor picks three SlmSystem property names by ExternalFileType and reads
 * the directory, file regex and date format from them; the setters can override these before
 * doAction. doAction reads the listing line by line and matches each line against the regex. It
 * keeps the file whose captured date parses latest, or the first match when no date format is set.
 * The result is returned through getWebsite and getWebsiteAsURL.
 */
package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.core.common.io.FileUtils;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetPVUAndCatalogWebsiteAction extends AbstractAction {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	public static enum ExternalFileType {PVU_TABLE, TIER_TABLE};
	
	private String ftpDirectory = null;
	private String fileRegex = null;
	private String dateFormat = null;
	private String website = null;
	private URL websiteAsURL = null;
	
	public GetPVUAndCatalogWebsiteAction() {
		
	}
	
	/**
	 * Each enum value maps to its own three property names. The values are read once here, so
	 * property changes made later are not seen by this instance.
	 */
	public GetPVUAndCatalogWebsiteAction(ExternalFileType extFile) {
		String websiteProp = null;
		String regexProp = null;
		String dateFormatProp = null;
		switch(extFile) {
		case PVU_TABLE:
			websiteProp = "websiteWithPVUs";
			regexProp = "regexOfFileWithPVU";
			dateFormatProp = "dateFormatInPVUFile";
			break;
		case TIER_TABLE:
			websiteProp = "websiteWithTierTable";
			regexProp = "regexOfFileWithTierTable";
			dateFormatProp = "dateFormatInTierTableFile";
			break;
		default:
			break;
		}
		ftpDirectory = SlmSystem.getInstance().getProperty(websiteProp);
		fileRegex = SlmSystem.getInstance().getProperty(regexProp);
		dateFormat = SlmSystem.getInstance().getProperty(dateFormatProp);
		
	}
	/**
	 * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
	 */
	protected void doAction() throws SlmException {

		trace.entry("doAction");

		BufferedReader bufIn = null;
		String newestFile = null;

		// The outer group becomes group 1 (the file name), so fileRegex must contain exactly one
		// group of its own, which becomes group 2 (the date). For example, fileRegex
		// pvu_(\d+)\.xml gives .*(pvu_(\d+)\.xml); a line ending in pvu_7.xml then yields group 1
		// pvu_7.xml and group 2 7.
		Pattern pattern = Pattern.compile(".*(" + fileRegex + ")");
		// A trailing separator is added so that a file name can be appended straight to the
		// directory later. ftpDirectory must be set before doAction runs.
		if (!ftpDirectory.endsWith("/") && !ftpDirectory.endsWith("\\")) {
			ftpDirectory += "/";
		}

		try {
			
			URL url = null;
			try {
				url = new URL(ftpDirectory); 
			}
			catch(IOException ioe) {
				trace.jerror("doAction",ioe);
				throw new SlmException("CODIF8121E");
			}
			URLConnection con = url.openConnection();
			con.connect();
			bufIn = new BufferedReader(new InputStreamReader(con
					.getInputStream()));

			String line = null;

			Date maxDate = null;

			while ((line = bufIn.readLine()) != null) {
				Matcher matcher = pattern.matcher(line);
				if (matcher.matches()) {
					// A regex whose group count is not exactly two fails the whole action, not
					// just this line.
					if (matcher.groupCount() != 2) {
						trace
								.jlog("doAction",
										"Incorrect file regex (wrong group count): "
												+ fileRegex);
						throw new SlmException("CODIF8091E");
					}
					String fileName = matcher.group(1);
					// With a date format, every matching line is parsed and the latest date wins.
					// Ties keep the earlier line because compareTo must be strictly greater. A
					// date that does not parse aborts the action with CODIF8091E through the
					// ParseException handler.
					if (dateFormat != null && !dateFormat.equals("")) {
						String fileDate = matcher.group(2);
						DateFormat df = new SimpleDateFormat(dateFormat);
						Date date;
						date = df.parse(fileDate);
						if (maxDate == null || date.compareTo(maxDate) > 0) {
							maxDate = date;
							newestFile = fileName;
						}
					}
					else {
						// Without a date format, the first matching line is taken and reading
						// stops.
						newestFile = fileName;
						break;
					}
				}
			}

		} catch (IOException e) {
			trace.jerror("doAction",e);
			throw new SlmException("CODIF8122E");
		} catch (ParseException e) {
			trace.jerror("doAction",e);
			throw new SlmException("CODIF8091E");
		} finally {
			
			FileUtils.closeStream(bufIn);
		}

		// website is assigned before the check below, so after a run with no match getWebsite
		// returns null.
		website = (newestFile == null ? null : ftpDirectory + newestFile);
		
		if (newestFile == null) {
			throw new SlmException("CODIF8127E");
		}
		
		// The combined address is parsed as a URL. A malformed result fails with CODIF1509E even
		// though website has already been set.
		try {
			websiteAsURL = new URL(website);
		} catch (MalformedURLException e) {
			trace.jerror("doAction",e);
			throw new SlmException("CODIF1509E");
		}

		trace.exit("doAction");
	}

	
	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public void setFileRegex(String fileRegex) {
		this.fileRegex = fileRegex;
	}

	public void setFtpDirectory(String ftpDirectory) {
		this.ftpDirectory = ftpDirectory;
	}

	public String getWebsite() {
		return website;
	}
	
	public URL getWebsiteAsURL() {
		return websiteAsURL;
	}
}
