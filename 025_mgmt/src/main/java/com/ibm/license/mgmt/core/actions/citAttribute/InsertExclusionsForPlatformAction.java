/*
 * Adds a directory exclusion for an operating system platform, whose name must be one that OsName
 * accepts. When the path is new for that platform, it inserts a remote and a local
 * "excludeDirectory" record. It then stamps the platform's scan configuration date record with the
 * current time. If the path is already present, a warning is raised and nothing changes.
 */
package com.ibm.license.mgmt.core.actions.citAttribute;

import com.ibm.icu.util.Calendar;
import com.ibm.license.mgmt.bl.CITAttributeBO;
import com.ibm.license.mgmt.bl.ConfCITScanAttributeDateBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.constants.OsName;

public class InsertExclusionsForPlatformAction extends AbstractAction {
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

	private String platform;

	private String exclusion;

    /**
	 * Creates a new InsertExclusionsForPlatformAction.
	 * 
	 * @param platform --
	 *           name of the platform
	 * @param exclusion --
	 */
	public InsertExclusionsForPlatformAction(String platform, String exclusion) {
		this.platform = platform;
		this.exclusion = exclusion;
	}

	/** {@inheritDoc} */
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
        try {
            // Used only to validate the name; the exception it throws becomes an error listing all
            // platforms joined by ", ".
            OsName.toShow(platform);
        }
        catch (IllegalArgumentException e) {
            String platforms = OsName.getPlatforms()[0];
            for (int i = 1; i < OsName.getPlatforms().length; i++) {
                platforms += ", " + OsName.getPlatforms()[i];
            }
            throw new SlmException("CODIF8243E", new Object[] { platform, platforms });
        }

        // Any existing record for this path, remote or local, blocks the insert, so a repeated
        // call does not add a second pair.
        CITAttributeBO bo = CITAttributeBO.findByNameAndValueForPlatform(platform, "excludeDirectory", exclusion);
        if (null == bo) {
           	bo = new CITAttributeBO();
           	bo.setPlatform(platform);
           	bo.setName("excludeDirectory");
           	bo.setValue(exclusion);
        	bo.setRemote(true);
           	bo.insert();
        	
           	// also insert an identical local attribute for the same platform
           	bo = new CITAttributeBO();
           	bo.setPlatform(platform);
           	bo.setName("excludeDirectory");
           	bo.setValue(exclusion);
        	bo.setRemote(false);
           	bo.insert();
           	
            // Only this per-platform date record receives the change time; no agent record is
            // updated here.
            ConfCITScanAttributeDateBO citAttr = ConfCITScanAttributeDateBO.load(platform);
			citAttr.setSwScanConfigTime(Calendar.getInstance().getTime());
			citAttr.update();
        }
        else {
        	throw new SlmException("CODCL7265W", new Object[] { exclusion, platform });
        }
		trace.exit("doAction");
	}
}
