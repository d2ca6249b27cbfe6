/*
 * Checks the platform name, removes a directory exclusion from that platform, and records the
 * change time in the platform's scan configuration date record. The platform must be a name OsName
 * accepts; otherwise the error lists every known platform. As on the agent side, a second lookup
 * deletes the other record of the remote/local pair, but only the first deletion touches the
 * config time.
 */
package com.ibm.license.mgmt.core.actions.citAttribute;

import com.ibm.icu.util.Calendar;
import com.ibm.license.mgmt.bl.CITAttributeBO;
import com.ibm.license.mgmt.bl.ConfCITScanAttributeDateBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.constants.OsName;

public class DeleteExclusionForPlatformAction extends AbstractAction {
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

	private String platform;

	private String exclusion;

    /**
	 * Creates a new DeleteExclusionForPlatformAction.
	 * 
	 * @param platform --
	 *           name of the platform
	 * @param exclusion --
	 */
	public DeleteExclusionForPlatformAction(String platform, String exclusion) {
		this.platform = platform;
		this.exclusion = exclusion;
	}

	/** {@inheritDoc} */
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");

        try {
            // Called only as a check: an unknown name throws IllegalArgumentException, which
            // becomes a message listing the platforms, for example "A, B, C" when getPlatforms()
            // returns A, B and C.
            OsName.toShow(platform);
        }
        catch (IllegalArgumentException e) {
            String platforms = OsName.getPlatforms()[0];
            for (int i = 1; i < OsName.getPlatforms().length; i++) {
                platforms += ", " + OsName.getPlatforms()[i];
            }
            throw new SlmException("CODIF8243E", new Object[] { platform, platforms });
        }

        CITAttributeBO bo = CITAttributeBO.findByNameAndValueForPlatform(platform, "excludeDirectory", exclusion);
        if (null != bo) {
           	bo.delete();
           	ConfCITScanAttributeDateBO citAttr = ConfCITScanAttributeDateBO.load(platform);
			citAttr.setSwScanConfigTime(Calendar.getInstance().getTime());
			citAttr.update();
        }
        else {
        	// When no record matches, a warning carrying the path and the platform is raised.
        	throw new SlmException("CODCL7267W", new Object[] { exclusion, platform });
        }
        bo = CITAttributeBO.findByNameAndValueForPlatform(platform, "excludeDirectory", exclusion);
        if (null != bo) {
           	bo.delete();
        }
			
		trace.exit("doAction");
	}
}
