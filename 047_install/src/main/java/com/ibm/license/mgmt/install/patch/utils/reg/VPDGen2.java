/*
 * Loads software records from InstallShield VPD script files, which hold SQL text. For each home
 * directory chosen by operating system, the constructor builds the path to vpd.script and, when
 * that file exists, readDB scans it. The CREATE TABLE line supplies the column names, and each
 * INSERT line after it becomes a Properties row keyed by its SOFTWARE_OBJECT_UID value. Rows from
 * all homes share one map, so a UID seen again replaces the earlier row, and getDBEntry looks rows
 * up by UID.
 */
package com.ibm.license.mgmt.install.patch.utils.reg;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.utils.OSInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

public class VPDGen2
{
	private static final String TABLE_DEF = "CREATE TABLE INSTALLED_SOFTWARE_OBJECT(";
	private static final String CONSTRAINT_DEF = "CONSTRAINT";
	private static final String TABLE_INSERT = "INSERT INTO INSTALLED_SOFTWARE_OBJECT VALUES(";

	/**
	 * Column names as read from the script; they are the keys of each Properties row.
	 */
	public static final String COLUMN_UID = "SOFTWARE_OBJECT_UID";
	public static final String COLUMN_LOCATION = "INSTALL_LOCATION";
	public static final String COLUMN_VERSION = "VERSION";
	public static final String COLUMN_NAME = "NAME";
	public static final String COLUMN_DISPLAY_NAME = "DISPLAY_NAME";
	
	private PatchLogger log;
	private Map<String, Properties> db = new TreeMap<String, Properties>();

	public VPDGen2(PatchLogger log, String vpdLocation)
	{
		this.log = log;
		String[] homes = getVPDHomes();
		for (String home : homes)
		{
			log.finer("VPDHome base:" + home);
			// A null location means the "common" subdirectory, giving e.g.
			// home/InstallShield/Universal/common/Gen2/_vpddb/vpd.script.
			if (vpdLocation == null)
				vpdLocation = "common";
			String vpdScript = 
				home + File.separator + 
				"InstallShield" + File.separator + 
				"Universal" + File.separator + 
				vpdLocation + File.separator + 
				"Gen2" + File.separator + 
				"_vpddb" + File.separator + 
				"vpd.script";
		
			log.finer("VPD script:" + vpdScript);
			if (new File(vpdScript).exists())
				readDB(vpdScript);
			else
				log.warning("Registry not found: " + vpdScript);
		}
	}

	private String[] getVPDHomes()
	{
		Vector<String> ret = new Vector<String>();
		OSInfo os = OSInfo.getInstance();
		
		// On Windows the 32-bit common files directory is added when known, and the 64-bit one
		// whenever it is non-null, through one branch or the other.
		if (os.isWindows())
		{
			String home1 = OSInfo.getInstance().getCommonFiles32();
			log.info("common 32b :"+home1);
			if (home1 != null){
				log.finest("add vpd home: " + home1);
				ret.add(home1);
			}
			String home2 = OSInfo.getInstance().getCommonFiles64();
			log.info("common 64b :"+home2);
			if((home2!=null) && (home1!=null) && (!home1.equals(home2))) {
				log.finest("add vpd home: " + home2);
				ret.add(home2);
			} else
			if(home2!=null) {
				log.finest("add vpd home: " + home2);
				ret.add(home2);
			} 			
		}
		else if (os.getInterpType() == OSInfo.INTERP_AIX) {
			log.finest("add vpd home: /usr/lib/objrepos");
			ret.add("/usr/lib/objrepos");
		} else {
			log.info("OS is :"+os.getInterpType() +" is win "+os.isWindows());
		}

		// The user home is the fallback when no directory was found, which is always the case on
		// systems other than Windows and AIX.
		if (ret.size() == 0)
		{
			log.finest("add vpd home: " + System.getProperty("user.home"));
			ret.add(System.getProperty("user.home"));
		}
		
		
		String [] arr = new String[ret.size()];
		ret.copyInto(arr);
		return arr;
	}

	private void readDB(String vpdScript)
	{
		log.finest("Read vpd at "+vpdScript);
		try
		{
			BufferedReader rdr = new BufferedReader(new FileReader(vpdScript));
			String line = null;
			// Empty until a CREATE TABLE line is seen, so INSERT lines before it yield no columns
			// and are dropped.
			String[] columns = new String[0];
			while ((line = rdr.readLine()) != null)
			{
				if (line.startsWith(TABLE_DEF))
				{
					line = line.substring(TABLE_DEF.length());
					// drop type size specifiers such as "(255)"
					line = line.replaceAll("\\([^ ]*\\)", "");
					columns = getTableDef(line);
					continue;
				}
				if (line.startsWith(TABLE_INSERT))
				{
					line = line.substring(TABLE_INSERT.length());
					// Only the closing parenthesis of the VALUES list is removed, leaving the
					// comma-separated values.
					if (line.endsWith(")"))
						line = line.substring(0, line.length() - 1);
					readEntry(columns, line);
				}
			}
			rdr.close();
		}
		catch (FileNotFoundException eFNF)
		{
			log.traceException(eFNF);
		}
		catch (IOException eIO)
		{
			log.traceException(eIO);
		}
	}
	
	/**
	 * Splits on commas, skips constraint clauses and keeps the word before the first space; e.g.
	 * "SOFTWARE_OBJECT_UID VARCHAR NOT NULL,NAME VARCHAR" gives SOFTWARE_OBJECT_UID and NAME.
	 */
	private String[] getTableDef(String def)
	{
		Vector<String> vec = new Vector<String>();
		StringTokenizer tokenizer = new StringTokenizer(def, ",");
		while (tokenizer.hasMoreTokens())
		{
			String token = tokenizer.nextToken();
			if (token.startsWith(CONSTRAINT_DEF))
				continue;
			int idx = token.indexOf(" ");
			if (idx > 0)
				token = token.substring(0, idx).trim();
			vec.add(token);
		}
		String[] ret = new String[vec.size()];
		vec.copyInto(ret);
		return ret;
	}
	
	/**
	 * Pairs values with columns by position and strips one quote from each end; e.g. "'abc',
	 * '1.0'" with columns SOFTWARE_OBJECT_UID and VERSION gives SOFTWARE_OBJECT_UID=abc and
	 * VERSION=1.0. Values beyond the column count are ignored, and a row without a UID is not
	 * stored.
	 */
	private void readEntry(String[] columns, String insert)
	{
		Properties props = new Properties();
		StringTokenizer tokenizer = new StringTokenizer(insert, ",");
		int idx = 0;
		while (tokenizer.hasMoreTokens() && (idx != columns.length))
		{
			String token = tokenizer.nextToken().trim();
			if (token.startsWith("'"))
				token = token.substring(1);
			if (token.endsWith("'"))
				token = token.substring(0, token.length() - 1);
			props.setProperty(columns[idx++], token);
		}

		String uuid = props.getProperty(COLUMN_UID);
		if (uuid != null)
			db.put(uuid, props);
	}
	
	/**
	 * Returns null for an unknown UID.
	 */
	public Properties getDBEntry(String uuid)
	{
		return db.get(uuid);
	}
}
