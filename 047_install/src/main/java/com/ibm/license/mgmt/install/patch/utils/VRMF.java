package com.ibm.license.mgmt.install.patch.utils;

import java.util.StringTokenizer;

/**
 * Class that represents a V.R.M.F version (i.e. 1.2.0.0)
 *
 */
public class VRMF {
	/**
	 * Always four components in V, R, M, F order. Components that are not given stay 0.
	 */
	private int vrmf[] = { 0, 0, 0, 0 };
	private String build = "";
	
	/**
	 * Creates a new instance of VRMF based on the input parameters.
	 * 
	 * @param v
	 *            the version number
	 * @param r
	 *            the release number
	 * @param m
	 *            the modification number
	 * @param f
	 *            the fix number
	 * @param build
	 *            the build information
	 */
	public VRMF(int v, int r, int m, int f, String build) {

		vrmf[0] = v;
		vrmf[1] = r;
		vrmf[2] = m;
		vrmf[3] = f;
		this.build = build;
	}

	/**
	 * Creates a new instance of VRMF based on the input parameters.
	 * 
	 * @param v
	 *            the version number
	 * @param r
	 *            the release number
	 * @param m
	 *            the modification number
	 * @param f
	 *            the fix number
	 */
	public VRMF(int v, int r, int m, int f) {
		this(v, r, m, f, "");
	}

	/**
	 * Constructions a new one using <code>version</code> as the first, second, third and fourth level version components. Least significant parts of
	 * the version not specified are defaulted to 0. Text after the first space is taken as the build information.
	 * 
	 * @param version
	 *            a String representing a version.
	 * @throws VRMFFormatException
	 *             when the input is null or empty, has too many dots or a component is not a number
	 */
	public static VRMF valueOf(String version) throws VRMFFormatException {
		if (version == null || version.length() == 0) {
			throw new VRMFFormatException(VRMFFormatException.REASON.NULL_OR_EMPTY_INPUT);
		}
		String build = "";
		int spIdx = version.indexOf(' ');
		if (spIdx > 0) {
			build = version.substring(spIdx+1).trim();
			version = version.substring(0, spIdx).trim();
		}
		// StringTokenizer skips empty tokens, so "1..2" and "1.2." both parse as 1.2.0.0.
		StringTokenizer st = new StringTokenizer(version, ".");
		if (st.countTokens() > 4) {
			throw new VRMFFormatException(VRMFFormatException.REASON.TOO_MANY_DOTS);
		}
		try {
			int idx = 0;
			int[] vrmf = { 0, 0, 0, 0 };
			while (st.hasMoreElements()) {
				// Integer.valueOf accepts signs, so "-1" gives -1. A component above
				// Integer.MAX_VALUE ends as NOT_A_NUMBER.
				vrmf[idx++] = Integer.valueOf(st.nextToken());
			}
			return new VRMF(vrmf[0], vrmf[1], vrmf[2], vrmf[3], build);
		} catch (NumberFormatException e) {
			VRMFFormatException ve = new VRMFFormatException(VRMFFormatException.REASON.NOT_A_NUMBER);
			ve.initCause(e);
			throw ve;
		}
	}

	/**
	 * Check to see if this is lower than a given VRMF version
	 * 
	 * @param version
	 * @return boolean true = yes, false = no
	 */
	public boolean isLowerThan(VRMF version) {
		// Compares from the most significant component down and ignores the build. Equal numbers
		// with different builds are never lower than each other.
		for (int idx = 0; idx < 4; idx++) {
			if (vrmf[idx] < version.vrmf[idx]) {
				return true;
			} else if (vrmf[idx] > version.vrmf[idx]) {
				return false;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return vrmf[0] + "." + vrmf[1] + "." + vrmf[2] + "." + vrmf[3] + (build != null && build.length()>0? " build "+build: "");
	}

	/**
	 * Return the V.R.M.F w/o the build
	 * @return
	 */
	public String toStringNoBuild() {
		return vrmf[0] + "." + vrmf[1] + "." + vrmf[2] + "." + vrmf[3];
	}
	
	
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof VRMF) {
			// Equality compares toString, which includes the build, so "1.2 b7" and "1.2" are not
			// equal. hashCode uses the same string so the two stay consistent.
			return toString().equals(o.toString());
		}
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	/**
	 * @return A textual description of the build information (e.g. release date)
	 */
	public String getBuild() {
		return build;
	}
	
	/**
	 * @return The fix part of the version
	 */
	public int getFix() {
		return vrmf[3];
	}

}
