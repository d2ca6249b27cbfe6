/*
 * Exercises the hardware scan import. HwscanResourceUtil parses scan XML into a DocumentRoot. Then
 * either HardwareInventoryBuilder, or ComputerBuilder followed by UnixSysParamsBuilder, fills one
 * HeavyComputerProperties for the agent. Each builder adds its part to the computer it is given,
 * so a later builder works on the object an earlier one returned. The last test goes through
 * processInventory and shows that an element the model lacks ends in error code CODDB3013E instead
 * of a result.
 */
package com.ibm.license.mgmt.hwinfo.business.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.license.mgmt.hwinfo.business.impl.guid.GuidCalculatorFactory;
import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyInstVideoCardProperties;
import com.ibm.license.mgmt.hwinfo.dto.IPAddressProperties;
import com.ibm.license.mgmt.hwinfo.exception.HardwareInventoryManagerException;
import com.ibm.license.mgmt.hwinfo.sdo.DocumentRoot;
import com.ibm.license.mgmt.hwinfo.sdo.util.HwscanResourceUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

/**
 * The hardware inventory import up to the database: a small full hardware scan is loaded through
 * the hwscan model and built into the computer that the importers store, as
 * HardwareInventoryManagerService.processInventory does.
 */
public class HardwareInventoryBuilderTest {

	@Test
	public void buildsComputerFromScan() throws Exception {
		AgentStateProperties agent = new AgentStateProperties();
		agent.setId(17);
		agent.setNodeId(Long.valueOf(5));
		// The sample scan comes from the test class path, and the stream is closed in finally even
		// when loading fails.
		InputStream in = getClass().getResourceAsStream("/com/ibm/license/mgmt/hwinfo/hwscan.xml");
		DocumentRoot root;
		try {
			root = HwscanResourceUtil.getInstance().load(in);
		} finally {
			in.close();
		}

		// The CSProduct GUID calculator supplies the 32-character guid checked below.
		HeavyComputerProperties computer = new HardwareInventoryBuilder(agent, root,
				GuidCalculatorFactory.getGuidCalculator("CSProduct")).build(new HeavyComputerProperties());

		// Position 1 is the second of the two addresses, and its own index field is 2, so the
		// stored index is one-based.
		IPAddressProperties ip = (IPAddressProperties) computer.getIpAddresses().get(1);
		HeavyInstVideoCardProperties video = (HeavyInstVideoCardProperties) computer.getVideos().get(0);
		// Prints a summary for reading in the test log; the checks are the assertions below.
		System.out.println("computer " + computer.getId() + ": " + computer.getModel() + " " + computer.getSerialNumber()
				+ ", scanned " + computer.getScanTime() + ", " + computer.getOsName() + " " + computer.getOsMajorVersion()
				+ "." + computer.getOsMinorVersion() + ", " + computer.getIpAddresses().size() + " IP addresses ("
				+ ip.getAddress() + "), " + computer.getProcessors().size() + " processor, video "
				+ video.getVideoCard().getModel() + ", " + computer.getComputerSysMem().getPhysicalTotalKB()
				+ " KB memory, guid " + computer.getGuid());

		// The computer id comes from the agent id 17, not from the scan.
		assertEquals(17, computer.getId());
		assertEquals("ES-2000", computer.getModel());
		assertEquals("SN0042", computer.getSerialNumber());
		// ScanDate 2010-03-01-12.30.00.000000 is read as GMT
		assertEquals(1267446600000L, computer.getScanTime().getTime());
		assertEquals("LINUX", computer.getOsType());
		assertEquals(Integer.valueOf(6), computer.getOsMinorVersion());
		assertEquals(2, computer.getIpAddresses().size());
		assertEquals("192.0.2.11", ip.getAddress());
		assertEquals(2, ip.getIndex());
		assertEquals(1, computer.getProcessors().size());
		assertEquals("VGA0", video.getVideoCard().getId());
		assertEquals(Long.valueOf(4096), computer.getComputerSysMem().getPhysicalTotalKB());
		assertEquals(32, computer.getGuid().length());
	}

	@Test
	public void readsTheFractionOfScanAndBootTimesAsMicroseconds() throws Exception {
		AgentStateProperties agent = new AgentStateProperties();
		agent.setId(17);
		// A minimal inline scan that holds only the two timestamps, which is enough for the two
		// builders run below.
		DocumentRoot root = HwscanResourceUtil.getInstance().load(new ByteArrayInputStream((
				"<Hardware><ScanInfo><ScanDate>2010-03-01-12.30.00.250000</ScanDate></ScanInfo>"
				+ "<UNIXSystemParams><BootTime>2010-02-28-08.00.00.500000</BootTime></UNIXSystemParams></Hardware>")
				.getBytes("UTF-8")));

		// ComputerBuilder sets the scan time on a new computer, and UnixSysParamsBuilder then adds
		// the boot time to that same computer.
		HeavyComputerProperties computer = new ComputerBuilder(agent, root).build(new HeavyComputerProperties());
		new UnixSysParamsBuilder(agent, root).build(computer);

		// The fraction .250000 is read as microseconds, so it adds 250 ms to the whole-second
		// time; read as milliseconds it would add 250 seconds.
		assertEquals(1267446600250L, computer.getScanTime().getTime());
		// In the same way, .500000 adds 500 ms to the whole-second boot time.
		assertEquals(1267344000500L, computer.getUnixSysParams().getBootTime().getTime());
	}

	@Test
	public void rejectsDocumentOutsideTheModelBeforeStoring() throws Exception {
		AgentStateProperties agent = new AgentStateProperties();
		agent.setId(17);
		InputStream in = new ByteArrayInputStream("<Hardware><Toaster/></Hardware>".getBytes("UTF-8"));
		try {
			// The lone Toaster element lies outside the model, so processInventory must throw
			// instead of returning.
			new HardwareInventoryManagerService().processInventory(agent, in, "None");
			fail("a scan with an element the model lacks was accepted");
		} catch (HardwareInventoryManagerException expected) {
			assertEquals("CODDB3013E", expected.getErrorCode());
		}
	}
}
