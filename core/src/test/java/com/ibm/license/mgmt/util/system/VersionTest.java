package com.ibm.license.mgmt.util.system;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VersionTest {

	@Test
	public void compareVersionIsNumericPerPart() {
		assertEquals(1, Version.compareVersion("7.5.0.10", "7.5.0.9"));
		assertEquals(-1, Version.compareVersion("7.2.2.211", "7.5"));
		assertEquals(0, Version.compareVersion(" 7.5.0.10", "7.5.0.10"));
		// more parts is newer when the shared parts are equal
		assertEquals(-1, Version.compareVersion("7.5", "7.5.0"));
	}

	/** The pooler lets the server use the database only when its version is exactly the current one. */
	@Test
	public void compareCurrentDBVersion() {
		assertEquals(0, Version.compareCurrentDBVersion(Version.CURRENT_VERSION));
		assertEquals(-1, Version.compareCurrentDBVersion("7.2.2.211"));
		assertEquals(1, Version.compareCurrentDBVersion("7.5.1"));
	}
}
