package com.ibm.license.mgmt.util.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ProcessorValueTest {

	private static final String SEP = "\u0007";

	/** The value unit table is a map keyed by the classification, as the table handlers fill it. */
	@Test
	public void qualifierFindsTableEntry() {
		Map<ProcessorValue, ProcessorValue> table = new HashMap<ProcessorValue, ProcessorValue>();
		ProcessorValue exact = new ProcessorValue(11L, "Intel", "Xeon", "4", "E7", new Long(120));
		ProcessorValue anyModel = new ProcessorValue(12L, "Intel", "Xeon; 2S", "4", null, new Long(70));
		table.put(exact, exact);
		table.put(anyModel, anyModel);

		ProcessorValue searcher = ProcessorValue.parseQualifier("intel" + SEP + "XEON" + SEP + "4" + SEP + "e7", null);
		assertSame(exact, table.get(searcher));

		// the brand override (brand with socket count) and the "any model" entry
		ProcessorValue qpi = ProcessorValue.parseQualifier("Intel" + SEP + "Xeon" + SEP + "4" + SEP + "E5", "Xeon; 2S");
		assertNull(table.get(qpi));
		ProcessorValue withoutModel = new ProcessorValue(1L, qpi.getVendor(), qpi.getBrand(), qpi.getType(), null, new Long(-1));
		assertEquals(new Long(70), table.get(withoutModel).getValueUnits());

		// an empty model in the qualifier (e.g. i5 measures) is the "any model" entry
		assertSame(anyModel, table.get(ProcessorValue.parseQualifier("Intel" + SEP + "x" + SEP + "4" + SEP, "Xeon; 2S")));
		assertNull(ProcessorValue.parseQualifier(null, "Xeon"));
	}
}
