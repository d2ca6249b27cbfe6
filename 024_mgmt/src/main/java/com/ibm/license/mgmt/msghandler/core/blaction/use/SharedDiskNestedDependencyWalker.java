/*
 * Rewrites a path seen under one of an agent's shared-disk mount points into the same location
 * under the agent's other mounts of the same host. Mount points load once at construction;
 * getOtherPaths picks the current mount by prefix, then maps the path for each other mount whose
 * exported directory equals, lies inside or contains the current one.
 */
package com.ibm.license.mgmt.msghandler.core.blaction.use;

import com.ibm.license.mgmt.bl.SharedDiskExportImportPointsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.ArrayList;
import java.util.List;

public class SharedDiskNestedDependencyWalker {

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	protected long agentId;
    protected List<SharedDiskExportImportPointsBO> mountPoints;
    
    public SharedDiskNestedDependencyWalker(long agentId) throws SlmException {
		this.agentId = agentId;
		init();
	}
	
    private void init() throws SlmException {
		mountPoints = SharedDiskExportImportPointsBO.getPoints(agentId);
	}
    
    public List<String> getOtherPaths(String currentPath)  {
    	
    	List<String> result = new ArrayList<String>();
    	// With fewer than two mounts there is nothing to map to; an empty list is returned, never
    	// null.
    	if (mountPoints == null || mountPoints.size() < 2) return result;

    	SharedDiskExportImportPointsBO cmp = getCurrentMountPoint(mountPoints, currentPath);    	
    	if (cmp == null) return result;
    	
    	for (SharedDiskExportImportPointsBO mp:mountPoints) {
    		if (mp.getSdId() == cmp.getSdId()) continue;
    		else if (mp.getHostName().equalsIgnoreCase(cmp.getHostName())) {
    			if (mp.getExportedDir().equalsIgnoreCase(cmp.getExportedDir())) {
    				result.add(mp.getMountPoint() + currentPath.substring(cmp.getMountPoint().length()));
    			} else if (mp.getExportedDir().startsWith(cmp.getExportedDir())) {
    				// Example: current exports /data at /mnt/a, other exports /data/sub at /mnt/b;
    				// /mnt/a/sub/x gives appendix /sub and result /mnt/b/x.
    				String appendix = mp.getExportedDir().substring(cmp.getExportedDir().length());
    				String rest = currentPath.substring(cmp.getMountPoint().length());
    				if (rest.startsWith(appendix))
    					result.add(mp.getMountPoint() + rest.substring(appendix.length()));
    			} else if (cmp.getExportedDir().startsWith(mp.getExportedDir())) {
    				// Example: current exports /data/sub at /mnt/a, other exports /data at /mnt/b;
    				// /mnt/a/x becomes /mnt/b/sub/x.
    				String appendix = cmp.getExportedDir().substring(mp.getExportedDir().length());
    				result.add(mp.getMountPoint() + appendix + currentPath.substring(cmp.getMountPoint().length()));
    			}
    		}
    	}
    	return result;
    }
    
    
    private SharedDiskExportImportPointsBO getCurrentMountPoint(List<SharedDiskExportImportPointsBO> list, String path) {
    	for (SharedDiskExportImportPointsBO mp:list) {
    		// Plain string prefix test; the first match in list order wins.
    		if (path.startsWith(mp.getMountPoint())) 
    			return mp;
    	}
    	return null;
    }
    
}
