/*
 * Wraps a vendor value object, reading and writing its fields and moving it to and from storage
 * through the vendor DAO that DAOFactory supplies. Instances come from the no-argument
 * constructor, which starts from a fresh value object, or from findByGuid and findByID, which wrap
 * whatever the DAO returns. save then hands the wrapped object back to the same DAO.
 */
package com.ibm.license.mgmt.bl.swcat;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.swcat.VendorDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Date;

public class VendorBO extends BO {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * Every getter and setter delegates to this object. Setters change only it, and save passes it
     * to the DAO.
     */
    private com.ibm.license.mgmt.dao.swcat.VendorDAO.VendorVO vo;

    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(VendorBO.class);

    public VendorBO() {
        vo = new VendorDAO.VendorVO();
    }

    /**
     * Used only by the two finders, which wrap the DAO result as is.
     */
    private VendorBO(VendorDAO.VendorVO vo) {
        trace.debug("VendorBO(" + vo + ")");
        this.vo = vo;
    }

    public static VendorBO findByGuid(String guid) throws SlmException {
        return new VendorBO(DAOFactory.getVendorDAO().findByGuid(guid));
    }

    public static VendorBO findByID(long oid) throws SlmException {
        trace.debug("findByID(" + oid + ")");
        VendorDAO.VendorVO vo = DAOFactory.getVendorDAO().load(oid);
        return new VendorBO(vo);
    }

    public void save() throws SlmException {
        DAOFactory.getVendorDAO().save(vo);
    }

    public Date getLastModified() {
        return vo.getLastModified();
    }

    public String getName() {
        return vo.getName();
    }

    public void setName(String name) {
        vo.setName(name);
    }

    public long getOid() {
        return vo.getOid();
    }

    public String getGuid() {
        return vo.getGuid();
    }

    public void setGuid(String guid) {
        vo.setGuid(guid);
    }

    public String getDisplayName() {
        return vo.getDisplayName();
    }

    public void setDisplayName(String display_name) {
        vo.setDisplayName(display_name);
    }

    public boolean isDeleted() {
        return vo.isDeleted();
    }

    public void setDeleted(boolean is_deleted) {
        vo.setDeleted(is_deleted);
    }
}
