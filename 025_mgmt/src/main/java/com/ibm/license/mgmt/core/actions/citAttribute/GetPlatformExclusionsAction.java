/*
 * Validates a platform name against OsName, then lists the "excludeDirectory" paths configured for
 * that platform. The beans are stored so that getExclusions can return them after doAction has
 * run. Attributes are fetched for the whole platform and filtered by name, ignoring case. Each
 * kept record becomes a bean with its path and platform, in the order the lookup returned them.
 */
package com.ibm.license.mgmt.core.actions.citAttribute;

import com.ibm.license.mgmt.bl.CITAttributeBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.PlatformExclusionBean;
import com.ibm.license.mgmt.util.constants.OsName;

import java.util.ArrayList;
import java.util.List;

public class GetPlatformExclusionsAction extends AbstractAction {
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

	private String platform;

	/**
	 * Null until doAction completes; a valid platform with no exclusions gives an empty array, not
	 * null.
	 */
	private PlatformExclusionBean[] beans;

	/**
	 * Creates a new GetPlatformExclusionsAction.
	 * 
	 * @param platform --
	 *           name of the platform
	 */
	public GetPlatformExclusionsAction(String platform) {
		this.platform = platform;
		beans = null;
	}
	
	/**
	 * Returns the platform exclusions of the platform given in the constructor.
	 * 
	 * @return PlatformExclusionBean[]
	 */
	public PlatformExclusionBean[] getExclusions() {
		return beans;
	}

	/** {@inheritDoc} */
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
        try {
            OsName.toShow(platform);
        }
        catch (IllegalArgumentException e) {
            // Builds the error text by starting from element 0 and appending ", " plus each later
            // entry, so X and Y give "X, Y".
            String platforms = OsName.getPlatforms()[0];
            for (int i = 1; i < OsName.getPlatforms().length; i++) {
                platforms += ", " + OsName.getPlatforms()[i];
            }
            throw new SlmException("CODIF8243E", new Object[] { platform, platforms });
        }
        List<CITAttributeBO> list = CITAttributeBO.findAllForPlatform(platform);
        List<CITAttributeBO> returnList = new ArrayList<CITAttributeBO>();
        for(int i=0;i<list.size();i++){
        	if(list.get(i).getName().equalsIgnoreCase("excludeDirectory")){
        		returnList.add(list.get(i));
        	}
        }
        
        beans = new PlatformExclusionBean[returnList.size()];
        for(int i =0; i < returnList.size();i++){	
        	beans[i] = convertBoToBean(returnList.get(i));
        }
		trace.exit("doAction");
	}

	private PlatformExclusionBean convertBoToBean(CITAttributeBO bo) {
		PlatformExclusionBean bean = new PlatformExclusionBean();
		bean.setExclusionPath(bo.getValue());
		// The platform is read back from the record, not taken from the request.
		bean.setPlatform(bo.getPlatform());
		return bean;
	}
}
