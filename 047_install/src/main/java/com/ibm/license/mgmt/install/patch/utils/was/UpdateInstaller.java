/*
 * Parses one UPDI entry from a line tokenizer that the caller shares across several instances.
 * Each instance reads forward to a header line ending in UPDI, then takes the next two lines as
 * install path and version. The entry is valid only when the version parses and the path is an
 * existing directory.
 */
package com.ibm.license.mgmt.install.patch.utils.was;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.utils.VRMF;
import com.ibm.license.mgmt.install.patch.utils.VRMFFormatException;

import java.io.File;
import java.util.StringTokenizer;

public class UpdateInstaller {
	String		path;
	VRMF		version;
	boolean		valid = false;
	private static final String UPDI_ID = "UPDI";

	public static final String DEFAULT_DIR = "UpdateInstaller";
	
	/**
	 * Reads path and version of the next UPDI entry from the tokenizer
	 * @param log
	 * @param tokenizer
	 */
	public UpdateInstaller(PatchLogger log, StringTokenizer tokenizer){
		boolean found = false;
		int idx = 0, loc = 0;
		while(tokenizer.hasMoreTokens()){
			String token = tokenizer.nextToken().trim();
			if( !found ){
				if( token.endsWith(UPDI_ID) ){
					found = true;
					loc = token.lastIndexOf(UPDI_ID);
				}
				continue;
			} else {
				// Lines after the header are cut at the column where UPDI sat. With UPDI at column
				// 10, the first ten characters of each following line are dropped.
				token = token.substring(loc).trim();
			}
			switch( idx ){
				case 0:
					path = token;
					idx++;
					break;
				case 1:
					try {
						version = VRMF.valueOf(token);
						valid = true;
					} catch (VRMFFormatException e) {
						log.traceException(e);
					}
					idx++;
					break;
			}
			if( idx > 1 ) break;
		}
		if( valid ){
			File fPath = new File(path);
			if( !fPath.exists() || !fPath.isDirectory()){
				log.traceError("UPDI Path " + path + " is not valid directory");
				valid = false;
			}
		}
	}
	
	/**
	 * Equality uses the path alone, so two entries with the same path but different versions are
	 * equal. hashCode agrees by hashing that same field.
	 */
	public boolean equals(Object o){
		if( o == null ) return false;
		if( o instanceof UpdateInstaller){
			return this.path.equals(((UpdateInstaller)o).path);
		}
		return false;
	}
	
	public int hashCode(){
		if( path == null ) return 0; 
		return path.hashCode();
	}
	
	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}
	/**
	 * @return the version
	 */
	public VRMF getVersion() {
		return version;
	}
	/**
	 * @return the valid
	 */
	public boolean isValid() {
		return valid;
	}
}
