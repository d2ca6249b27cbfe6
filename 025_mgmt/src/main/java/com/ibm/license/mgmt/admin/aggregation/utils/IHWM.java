/*
 * Contract for a high-water mark that can be grown by deltas or replaced by a higher candidate,
 * optionally with a node snapshot and a paired full-capacity mark.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

public interface IHWM {
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";

	IHWM createEmptyHWMInstance();

	void updateWithDelta(IHWM delta);

	void compareAndSubstitute(IHWM firstHwm);

	void compareAndSubstitute(IHWM firstHwm,
			Map<Long, INodeEventRecord> currentNodesMap);

	/**
	 * Replaces the mark from the sub-capacity candidate and, only if that succeeds, also the
	 * full-capacity mark.
	 */
	void compareAndSubstituteSubCapacity(IHWM subCapHwm, IHWM fullCapHwm,
			Map<Long, INodeEventRecord> currentNodesMap);

	void setTimestamp(Timestamp timestamp);

	Timestamp getTimestamp();

	IHWM getFullCapHwm();

	List<INodeEventRecord> getHWMNodes();
}
