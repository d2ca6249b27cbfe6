/*
 * Checks that Version compares version strings part by part as numbers. It also checks how the
 * stored database version compares with CURRENT_DB_VERSION, and that the agent version mapping
 * always yields a version AgentParams supports.
 */
package com.ibm.license.mgmt.util.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.ibm.license.mgmt.util.constants.AgentParams;

public class VersionTest {

	@Test
	public void compareVersionIsNumericPerPart() {
		// Compared as numbers, 10 > 9 gives 1, whereas comparing the text would put "10" before
		// "9".
		assertEquals(1, Version.compareVersion("7.5.0.10", "7.5.0.9"));
		assertEquals(-1, Version.compareVersion("7.2.2.211", "7.5"));
		// Leading whitespace is ignored.
		assertEquals(0, Version.compareVersion(" 7.5.0.10", "7.5.0.10"));
		// more parts is newer when the shared parts are equal
		assertEquals(-1, Version.compareVersion("7.5", "7.5.0"));
	}

	/** The pooler lets the server use the database only when its version is exactly the current one. */
	@Test
	public void compareCurrentDBVersion() {
		// The current version compares equal; an older one gives -1 and a newer one gives 1.
		assertEquals(0, Version.compareCurrentDBVersion(Version.CURRENT_DB_VERSION));
		assertEquals(-1, Version.compareCurrentDBVersion("7.2.2.211"));
		assertEquals(1, Version.compareCurrentDBVersion("7.5.1"));
	}

	/** The agent configuration accepts the versions it maps the nodes and agents to (setagentconf). */
	@Test
	public void mappedVersionsAreSupportedAgentVersions() {
		List<String> supported = Arrays.asList(AgentParams.SUPPORTED_AGENT_VERSIONS);
		// Even a null input maps to a supported version.
		assertTrue(supported.contains(Version.getVersionMapping(null)));
		assertTrue(supported.contains(Version.getVersionMapping("7.5.0.121")));
		assertTrue(supported.contains(Version.getVersionMapping("7.2.2.211")));
	}
}
