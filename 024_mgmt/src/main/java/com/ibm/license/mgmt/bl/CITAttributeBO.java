/*
 * Wraps a single CIT attribute value object and reaches the database only through the DAO from
 * DAOFactory.getCITAttributeDAO(). The static finders query that DAO and wrap each value object
 * they get back. insert, update and delete hand the held value object to the DAO. The setters only
 * change that object in memory, so a change is stored only after a later insert or update call.
 */
package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.CITAttributeDAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.ArrayList;
import java.util.List;

public class CITAttributeBO extends BO {

 	public static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

	public static final String EXCLUDE_DIRECTORY = "excludeDirectory";
	
	private CITAttributeDAO.CITAttributeVO vo;
	
	
	/**
	 * Keeps the given value object itself rather than a copy, so the setters change the caller's
	 * object as well.
	 */
	public CITAttributeBO(CITAttributeDAO.CITAttributeVO vo) {
		this.vo = vo;
	}

	/**
	 * Starts with an empty value object; callers fill it through the setters before calling
	 * insert.
	 */
	public CITAttributeBO() {
		this.vo = new CITAttributeDAO.CITAttributeVO();
	}

	
	/**
	 * Makes one business object per value object in the order the DAO returns them; an empty DAO
	 * result gives an empty list rather than null.
	 */
	public static List<CITAttributeBO> findAllForPlatform(String platform) throws SlmException {
		List<CITAttributeDAO.CITAttributeVO> vos = DAOFactory.getCITAttributeDAO().findAllForPlatform(platform);
		List<CITAttributeBO> bos = new ArrayList<CITAttributeBO>();
		for (CITAttributeDAO.CITAttributeVO vo: vos) {
			bos.add(new CITAttributeBO(vo));
		}
		return bos;
	}

	/**
	 * Passes agent_id, platform and remote to the DAO unchanged; all filtering happens in the DAO
	 * query.
	 */
	public static List<CITAttributeBO> findAllAgentParams(String platform, long agent_id, boolean remote) throws SlmException {
		List<CITAttributeDAO.CITAttributeVO> vos = DAOFactory.getCITAttributeDAO().findAllAgentParams(platform, agent_id, remote);
		List<CITAttributeBO> bos = new ArrayList<CITAttributeBO>();
		for (CITAttributeDAO.CITAttributeVO vo: vos) {
			bos.add(new CITAttributeBO(vo));
		}
		return bos;
	}

	public static List<CITAttributeBO> findAllPlatformParams(String platform, boolean remote) throws SlmException {
		List<CITAttributeDAO.CITAttributeVO> vos = DAOFactory.getCITAttributeDAO().findAllPlatformParams(platform, remote);
		List<CITAttributeBO> bos = new ArrayList<CITAttributeBO>();
		for (CITAttributeDAO.CITAttributeVO vo: vos) {
			bos.add(new CITAttributeBO(vo));
		}
		return bos;
	}

	public static List<CITAttributeBO> findAllForAgent(long agent_id) throws SlmException {
		List<CITAttributeDAO.CITAttributeVO> vos = DAOFactory.getCITAttributeDAO().findAllForAgent(agent_id);
		List<CITAttributeBO> bos = new ArrayList<CITAttributeBO>();
		for (CITAttributeDAO.CITAttributeVO vo: vos) {
			bos.add(new CITAttributeBO(vo));
		}
		return bos;
	}

	/**
	 * Returns null instead of an empty business object when the DAO finds no attribute with this
	 * name and value for the agent, so callers must check for null.
	 */
	public static CITAttributeBO findByNameAndValueForAgent(long agent_id, String name, String value) throws SlmException {
		CITAttributeDAO.CITAttributeVO vo = DAOFactory.getCITAttributeDAO().findNameAndValueByAgent(agent_id, name, value);
		CITAttributeBO bo = null;
		if (null != vo) {
			bo = new CITAttributeBO(vo);
		}
		return bo;
	}

	/**
	 * Like the agent lookup, a DAO null result comes back as null.
	 */
	public static CITAttributeBO findByNameAndValueForPlatform(String platform, String name, String value ) throws SlmException {
		CITAttributeDAO.CITAttributeVO vo = DAOFactory.getCITAttributeDAO().findNameAndValueByPlatform(platform, name, value);
		CITAttributeBO bo = null;
		if (null != vo) {
			bo = new CITAttributeBO(vo);
		}
		return bo;
	}

	/**
	 * Writes whatever the setters have put into the value object so far, so all setters must be
	 * called before this.
	 */
	public void insert() throws SlmException {
		DAOFactory.getCITAttributeDAO().insert(this.vo);
	}

	public void delete() throws SlmException {
		DAOFactory.getCITAttributeDAO().delete(vo);
	}

	public void update() throws SlmException {
		DAOFactory.getCITAttributeDAO().update(vo);
	}
	
	
	//////////////// accessors ////////////

	public long getId() {
		return vo.getOid();
	}
	
	public Long getAgentId() {
		return vo.getAgentId();
	}
	
	public String getName() {
		return vo.getName();
	}
	
	public String getValue() {
		return vo.getValue();
	}
	
	public String getPlatform() {
		return vo.getPlatform();
	}
	
	public boolean isRemote() {
		return vo.isRemote();
	}
	

	public void setAgentId(long id) {
		vo.setAgentId(id);
	}

	/**
	 * Changing the id here changes which row a later update or delete call acts on.
	 */
	public void setId(long id) {
		vo.setOid(id);
	}

	public void setName(String name) {
		vo.setName(name);
	}

	public void setValue(String value) {
		vo.setValue(value);
	}

	public void setPlatform(String platform) {
		vo.setPlatform(platform);
	}
	
	public void setRemote(boolean remote) {
		vo.setRemote(remote);
	}
}
