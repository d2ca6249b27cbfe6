/*
 * Removes one "excludeDirectory" attribute for a platform, then stamps that platform's scan
 * configuration time. doAction first checks the platform name with OsName, then looks the
 * attribute up by platform, name and value and deletes it. Only after a successful delete does it
 * load the platform's date record and set its time to now. An unknown platform or a missing
 * exclusion ends in an SlmException before anything is changed.
 */
package com.ibm.license.mgmt.core.actions.citAttribute;

import com.ibm.icu.util.Calendar;
import com.ibm.license.mgmt.bl.CITAttributeBO;
import com.ibm.license.mgmt.bl.ConfCITScanAttributeDateBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.constants.OsName;

/**
 * Action which removes from the configuration database the specified discovery
 * exclusion for specified platform.
 * 
 * 
 */
public class DeleteExclusionForPlatformAction extends AbstractAction {

	/**
	 * Copyright notice
	 */
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

	private String platform;

	private String exclusion;

	/**
	 * Constructor
	 * 
	 * @param platform
	 * @param exclusion
	 */
	public DeleteExclusionForPlatformAction(String platform, String exclusion) {
		this.platform = platform;
		this.exclusion = exclusion;
	}

	@Override
	protected void doAction() throws SlmException {

		trace.entry("doAction");

		try {
			// The returned value is discarded; the call only acts as a check, because an unknown
			// name makes it throw IllegalArgumentException.
			OsName.toShow(platform);
		} catch (IllegalArgumentException e) {
			// illegal platform
			String allPlatforms = OsName.getPlatforms()[0];
			// Starts from the first name and appends the rest with ", ", so three platforms A, B,
			// C give "A, B, C" for the error message.
			for (int i = 1; i < OsName.getPlatforms().length; i++) {
				allPlatforms += ", " + OsName.getPlatforms()[i];
			}
			throw new SlmException("CODIF8243E", new Object[] { platform,
					allPlatforms });
		}

		CITAttributeBO attribute = CITAttributeBO.findByNameAndValueForPlatform(
				platform, "excludeDirectory", exclusion);
		if (null != attribute) {
			attribute.delete();

		} else {
			throw new SlmException("CODCL7267W", new Object[] { exclusion, platform });
		}

		// update swScanConfigTime for platform
		ConfCITScanAttributeDateBO dateBo = ConfCITScanAttributeDateBO
				.load(platform);
		dateBo.setSwScanConfigTime(Calendar.getInstance().getTime());
		dateBo.update();

		trace.exit("doAction");
	}
}
