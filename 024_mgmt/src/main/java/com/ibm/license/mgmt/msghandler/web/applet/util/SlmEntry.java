package com.ibm.license.mgmt.msghandler.web.applet.util;

import com.ibm.license.mgmt.util.copyright.Copyright;

/**
 * An entry to be executed in the install process.
 */
public class SlmEntry implements Cloneable {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	private String uri;
	private boolean isExec = false;
	private String parameters;
	private String filename;
	private boolean isSigned;
	private String version;
	private String cmName;
	/**
	 * New entries count as always required until setAlwaysRequired(false) is called.
	 */
	private boolean alwaysRequired = true;

	/**
	 * Constructor for a SPB entry.
	 *
	 * @param u - path of the jar
	 * @param e - true if needs to be run as a jar
	 * @param p - the parameters for this entry
	 * @param fn - name of the file
	 */
	public SlmEntry(final String u, final boolean e, final String p, final String fn) {
		uri = u;
		isExec = e;
		parameters = p;
		filename = fn;
		// Entries made with this constructor are signed by default. The longer constructors
		// override this with their isS argument.
		isSigned = true;
	}
	
	/**
	 * Constructor.
	 * @param u - path of the jar
	 * @param e - true if needs to be run as a jar
	 * @param p - the parameters for this entry
	 * @param fn - name of the file
	 * @param isS true if the jar is signed 
	 */
	public SlmEntry(final String u, final boolean e, final String p, final String fn, final boolean isS) {
		// Each longer constructor chains to the next shorter one and then sets one more field.
		// version and cmName stay null unless a constructor or setter supplies them.
		this(u, e, p, fn);
		isSigned = isS;
	}
	/**
	 * Constructor.
	 * @param u - path of the jar
	 * @param e - true if needs to be run as a jar
	 * @param p - the parameters for this entry
	 * @param fn - name of the file
	 * @param isS true if the jar is signed
	 * @param v version of spb 
	 */
	public SlmEntry(final String u, final boolean e, final String p, final String fn, final boolean isS, final String v) {
		this(u,e,p,fn,isS);
		version = v;
	}
	/**
	 * Constructor.
	 * @param u - path of the jar
	 * @param e - true if needs to be run as a jar
	 * @param p - the parameters for this entry
	 * @param fn - name of the file
	 * @param isS true if the jar is signed
	 * @param v version of spb 
	 * @param cmn name of spb file 
	 */
	public SlmEntry(final String u, final boolean e, final String p, final String fn, final boolean isS, final String v, final String cmn  ) {
		this(u,e,p,fn,isS,v);
		cmName = cmn;
	}
	/**
	 * @param e true if should run
	 */
	final void setIsExec(final boolean e) {
		// Package-private, like the other getters and setters that have no modifier, so only
		// classes in this package can change or read these fields.
		isExec = e;
	}

	/**
	 * @param value isSigned value to set
	 */
	final void setIsSigned(final boolean value) {
		isSigned = value;
	}

	/**
	 * @return the uri
	 */
	final String getUri() {
		return uri;
	}

	/**
	 * @return the isExec
	 */
	final boolean isExec() {
		return isExec;
	}

	/**
	 * @return the parameters
	 */
	final String getParameters() {
		return parameters;
	}

	/**
	 * @return the isSigned
	 */
	final boolean isSigned() {
		return isSigned;
	}

	/**
	 * @return the filename
	 */
	final String getFileName() {
		return filename;
	}
	
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getCmName() {
		return cmName;
	}

	public void setCmName(String cmName) {
		this.cmName = cmName;
	}

	public String toCompactString() {
		StringBuffer buffer = new StringBuffer();
		// A null cmName or version is written as the text "null".
		buffer.append("SPB entry( spb name= ");
		buffer.append(cmName);
		buffer.append(";    spb version= ");
		buffer.append(version);
		buffer.append(" )");
		
		return buffer.toString();

	}
	
	public boolean isAlwaysRequired() {
		return alwaysRequired;
	}

	public void setAlwaysRequired(boolean alwaysRequired) {
		this.alwaysRequired = alwaysRequired;
	}
	/**
	 * A shallow copy is enough here: all fields are Strings or booleans, and Strings are
	 * immutable, so the copy and the original cannot affect each other.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}
}
