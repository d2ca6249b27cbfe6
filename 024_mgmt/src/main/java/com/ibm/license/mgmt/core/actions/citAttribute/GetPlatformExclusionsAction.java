package com.ibm.license.mgmt.core.actions.citAttribute;

import com.ibm.license.mgmt.bl.CITAttributeBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.PlatformExclusionBean;
import com.ibm.license.mgmt.util.constants.OsName;

import java.util.ArrayList;
import java.util.List;

/**
 * Action which gets self defined discovery exclusions for specified platform.
 * 
 * 
 */
public class GetPlatformExclusionsAction extends AbstractAction {

	/**
	 * Copyright notice
	 */
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

	private String platform;
	/**
	 * Null until doAction completes; afterwards an array, empty when nothing matched.
	 */
	private PlatformExclusionBean[] beans;;

	/**
	 * Constructor specifying the platform
	 * 
	 * @param platform
	 */
	public GetPlatformExclusionsAction(String platform) {
		this.platform = platform;
	}

	/**
	 * Returns the found discovery exclusions
	 * 
	 *  @return PlatformExclusionBean
	 */
	public PlatformExclusionBean[] getExclusions() {
		return beans;
	}

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");

		try {
			// toShow is called only to check the platform, and its result is discarded. An unknown
			// platform fails here before the lookup.
			OsName.toShow(platform);
		} catch (IllegalArgumentException e) {
			// illegal platform
			String allPlatforms = OsName.getPlatforms()[0];
			for (int i = 1; i < OsName.getPlatforms().length; i++) {
				allPlatforms += ", " + OsName.getPlatforms()[i];
			}
			throw new SlmException("CODIF8243E", new Object[] { platform,
					allPlatforms });
		}


		List foundExclusions = CITAttributeBO.findAllForPlatform(platform);
		List exclusions = new ArrayList();
		// Keeps only "excludeDirectory" attributes, matched case-insensitively, so other
		// attributes stored for the platform are not returned.
		for (int i = 0; i < foundExclusions.size(); i++) {
			if (((CITAttributeBO) (foundExclusions.get(i))).getName()
					.equalsIgnoreCase("excludeDirectory")) {
				exclusions.add(foundExclusions.get(i));
			}
		}

		beans = new PlatformExclusionBean[exclusions.size()];
		
		for (int i = 0; i < exclusions.size(); i++) {
			beans[i] = convertBoToBean((CITAttributeBO) (exclusions.get(i)));
		}

		trace.exit("doAction");

		
	}

	/**
	 * Conversion between the found BO objects and the PlatformExclusionBeans.
	 * 
	 * @param bo
	 *            the attribute to convert
	 * @return the bean
	 */
	private PlatformExclusionBean convertBoToBean(CITAttributeBO bo) {
		PlatformExclusionBean bean = new PlatformExclusionBean();
		bean.setExclusionPath(bo.getValue());
		// The platform is taken from the stored attribute, not from the requested value.
		bean.setPlatform(bo.getPlatform());
		return bean;
	}

}
