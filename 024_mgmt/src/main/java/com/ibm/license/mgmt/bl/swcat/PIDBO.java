/*
 * Wraps one PID value object, passing saves and loads to a DAO fetched from DAOFactory on each
 * call, and exposes its oid and pid. load swaps in the record read by the current oid, so setOid
 * must come first. findAllForProduct wraps each returned value object, and attach links PIDs to a
 * product directly.
 */
package com.ibm.license.mgmt.bl.swcat;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.swcat.PIDDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.ArrayList;
import java.util.List;

public class PIDBO extends BO {
	static final java.lang.String COPYRIGHT = "(C) Copyright Example Corp. 2001,2010. All rights reserved.";

	private PIDDAO.PIDVO vo;

	public PIDBO() {
		vo = new PIDDAO.PIDVO();
	}

	/**
	 * Wraps an existing value object as is, so finder results share it.
	 */
	private PIDBO(PIDDAO.PIDVO vo) {
		this.vo = vo;
	}

	// load, save, delete

	public void save() throws SlmException {
		PIDDAO pidDao = DAOFactory.getPIDDAO();
		pidDao.save(vo);
	}

	public void load() throws SlmException {
		PIDDAO pidDao = DAOFactory.getPIDDAO();
		// Replaces the whole value object, so a pid set before loading is lost.
		vo = pidDao.load(vo.getOid());
	}
	
	public void delete() throws SlmException {
		// Deletion always fails; nothing is removed.
		throw new UnsupportedOperationException();
	}

	public static void attach(long productId, long... pidIds) throws SlmException {
		PIDDAO pidDao = DAOFactory.getPIDDAO();
		pidDao.attach(productId, pidIds);
	}

	// finders

	public static List<PIDBO> findAllForProduct(long productId) throws SlmException {
		PIDDAO pidDao = DAOFactory.getPIDDAO();
		List<PIDDAO.PIDVO> vos = pidDao.findAllForProduct(productId);
		List<PIDBO> bos = new ArrayList<PIDBO>(vos.size());
		for (PIDDAO.PIDVO vo : vos) {
			bos.add(new PIDBO(vo));
		}
		return bos;
	}

	// field accessors

	public long getOid() {
		return vo.getOid();
	}

	public java.lang.String getPid() {
		return vo.getPid();
	}

	public void setOid(long oid) {
		vo.setOid(oid);
	}

	public void setPid(java.lang.String pid) {
		vo.setPid(pid);
	}

	// Object impl

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PIDBO)) {
			return false;
		}
		// Null or other types give false; otherwise value-object equality decides.
		return vo.equals(((PIDBO) obj).vo);
	}

	@Override
	public int hashCode() {
		return vo.hashCode();
	}

	@Override
	public java.lang.String toString() {
		return vo.toString(getClass().getSimpleName());
	}
}
