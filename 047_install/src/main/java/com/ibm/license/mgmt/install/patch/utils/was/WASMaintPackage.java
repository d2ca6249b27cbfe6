/*
 * Parses one maintenance package from a shared tokenizer. Tokens are skipped until one starts with
 * the header tag; after that, the ID, description and build date come from tokens beginning with
 * their tags. Reading stops right after the build date, leaving later tokens unread. Packages
 * compare and hash by ID alone.
 */
package com.ibm.license.mgmt.install.patch.utils.was;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;

import java.util.StringTokenizer;

/**
 * One installed maintenance package, read from the tokens that follow its header.
 * 
 */
public class WASMaintPackage {

	private String id;
	private String description = "";
	private String build       = "";
	private boolean valid = false;
	private static final String TAG_HEADER = "Installed Maintenance Package";
	private static final String TAG_ID     = "Maintenance Package ID";
	private static final String TAG_DESC   = "Description";
	/**
	 * The trailing space is part of the prefix, so only a token beginning "Build Date " with that
	 * space matches, and the remainder is trimmed.
	 */
	private static final String TAG_BUILD  = "Build Date ";

	public WASMaintPackage(PatchLogger log, StringTokenizer tokenizer) {
		boolean found = false;
		while ( tokenizer.hasMoreTokens() ) {
			String token = tokenizer.nextToken();
			if (!found) {
				if ( token.indexOf(TAG_HEADER) == 0 )
					found = true;
			} else {
				if ( token.indexOf(TAG_ID) == 0 )
					id = token.substring(TAG_ID.length()).trim();
				else
				if ( token.indexOf(TAG_DESC) == 0  )
					description = token.substring(TAG_DESC.length()).trim();
				else
				if ( token.indexOf(TAG_BUILD) == 0  ) {
					build = token.substring(TAG_BUILD.length()).trim();
					break;
				}
			}
		}
		// Valid only if an ID token followed the header; otherwise id stays null, and equals then
		// matches any other package whose id is null.
		valid = id != null;
	}

	public String getId() {
		return id;
	}
	public String getDescription() {
		return description;
	}

	public String getBuild() {
		return build;
	}

	public boolean isValid() {
		return valid;
	}

	@Override
	public boolean equals (Object o) {
		if ( o == null )
			return false;
		if ( o instanceof WASMaintPackage ) {
			if ( id == null )
				return ((WASMaintPackage)o).id == null;
			return id.equals(((WASMaintPackage)o).id);
		}
		else
			return false;
	}
	@Override
	public int hashCode() {
		if ( id == null )
			return 0;
		else
			return id.hashCode();
	}
}
