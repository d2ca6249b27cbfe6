/*
 * Loads the shared-disk export and import points recorded for a customer and wraps each value
 * object in a read-only business object. getPoints calls the DAO once and keeps the DAO's order in
 * a linked list.
 */
package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.SharedDiskExportImportPointsDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.LinkedList;
import java.util.List;

/**
 * Property object handling the export and import points
 * of all shared disks which are found on a shared disk 
 * server.
 *
 */
public class SharedDiskExportImportPointsBO  extends BO 
{   

	static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2010. " +  //NOT-TRANSLATABLE
        "All rights reserved."; //NOT-TRANSLATABLE
		
	/**
	 * No method of this class changes it after construction, so a point's mount point, exported
	 * directory, id and host come only from this value object.
	 */
	protected SharedDiskExportImportPointsDAO.SharedDiskExportImportPointsVO vo;

	public SharedDiskExportImportPointsBO(SharedDiskExportImportPointsDAO.SharedDiskExportImportPointsVO vo) 
	{
		this.vo = vo;
	}

	public static List<SharedDiskExportImportPointsBO> getPoints(long customerOid) 
			throws SlmException 
	{
		List<SharedDiskExportImportPointsDAO.SharedDiskExportImportPointsVO> voList = 
			DAOFactory.getSharedDiskImportExportPointsDAO ( 
					).loadSharedDisksExportImportPoints(customerOid);
		List<SharedDiskExportImportPointsBO> result = 
			new LinkedList<SharedDiskExportImportPointsBO>();
		for(SharedDiskExportImportPointsDAO.SharedDiskExportImportPointsVO vo : voList)
		{
			result.add(new SharedDiskExportImportPointsBO(vo));
		}
		return result;
	}

	public String getMountPoint() 
	{
		return vo.getMountPoint();
	}	
	
	public String getExportedDir() 
	{
		return vo.getExportedDir();
	}

	public long getSdId() 
	{
		return vo.getSdId();
	}
	
	public String getHostName() 
	{
		return vo.getHostName();
	}
}
