package com.ibm.license.mgmt.hwinfo.sdo.util;

import static org.junit.Assert.assertEquals;

import com.ibm.license.mgmt.hwinfo.sdo.DocumentRoot;
import com.ibm.license.mgmt.hwinfo.sdo.HardwareType;
import com.ibm.license.mgmt.hwinfo.sdo.IPAddressType;
import com.ibm.license.mgmt.hwinfo.sdo.ProcessorType;
import com.ibm.license.mgmt.hwinfo.sdo.VideoType;

import java.io.InputStream;
import java.math.BigInteger;

import org.junit.Test;

/**
 * Loads a small full hardware scan through the hwscan model, as the hardware inventory import
 * does before it builds the computer.
 */
public class HwscanResourceUtilTest {

	@Test
	public void loadsScanDocument() throws Exception {
		InputStream in = getClass().getResourceAsStream("/com/ibm/license/mgmt/hwinfo/hwscan.xml");
		DocumentRoot root;
		try {
			root = HwscanResourceUtil.getInstance().load(in);
		} finally {
			in.close();
		}
		HardwareType hw = root.getHardware();
		IPAddressType ip = (IPAddressType) hw.getIPAddress().get(1);
		ProcessorType cpu = (ProcessorType) hw.getProcessor().get(0);
		VideoType video = (VideoType) hw.getVideo().get(0);
		System.out.println("scan " + hw.getScanInfo().getScanDate() + ": " + hw.getComponentID().getProduct()
				+ " " + hw.getComponentID().getSerialNumber() + ", " + hw.getOperatingSystem().getName()
				+ " " + hw.getOperatingSystem().getMajorVersion() + "." + hw.getOperatingSystem().getMinorVersion()
				+ ", " + hw.getIPAddress().size() + " IP addresses, cpu " + cpu.getID().getValue() + " "
				+ cpu.getMaxClockSpeed() + " MHz, video " + video.getID().getValue());

		assertEquals("2010-03-01-12.30.00.000000", hw.getScanInfo().getScanDate());
		assertEquals("SN0042", hw.getComponentID().getSerialNumber());
		assertEquals(new BigInteger("1262304000"), hw.getComponentID().getTimestamp());
		assertEquals("LINUX", hw.getOperatingSystem().getType_());
		assertEquals(new BigInteger("4096"), hw.getMemory().getTotalPhysical());
		assertEquals(2, hw.getIPAddress().size());
		assertEquals(BigInteger.valueOf(2), ip.getIndex());
		assertEquals("192.0.2.11", ip.getAddress().getValue());
		assertEquals(1, ip.getAddress().getIsKey());
		assertEquals(BigInteger.ZERO, cpu.getIndex().getValue());
		assertEquals("CPU0", cpu.getID().getValue());
		assertEquals("VGA0", video.getID().getValue());
	}
}
