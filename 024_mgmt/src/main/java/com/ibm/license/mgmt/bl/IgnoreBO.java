/*
 * Exposes the stored ignore patterns as business objects: findAllPatterns loads every row through
 * the ignore DAO and wraps each value object in an IgnoreBO, whose getters read name, pattern and
 * type straight from that object.
 */
package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.IgnoreDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.ArrayList;
import java.util.List;

public class IgnoreBO extends com.ibm.license.mgmt.bl.BO {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    public static String TYPE_MANUFACTURER_NAME = "MANUFACTURER_NAME";

    public static String TYPE_SOFTWARE_NAME = "SOFTWARE_NAME";

    public static String TYPE_REGISTRY_KEY = "REGISTRY_KEY";

    /**
     * Backing value object; every getter delegates to it, so a null one throws
     * NullPointerException on any getter call.
     */
    private IgnoreDAO.IgnoreVO vo = null;

    /**
     * Keeps the given object itself rather than a copy, so later changes to it show through the
     * getters.
     */
    public IgnoreBO(IgnoreDAO.IgnoreVO vo) {
        this.vo = vo;
    }

    /**
     * Find all ignore patterns.
     * 
     * @return a list of ignore patterns
     * @throws SlmException
     *             if loading fails.
     */
    public static List<IgnoreBO> findAllPatterns() throws SlmException {
        IgnoreDAO dao = DAOFactory.getIgnoreDAO();
        List<IgnoreDAO.IgnoreVO> voList = dao.loadAll();

        // Sized to the DAO list, and keeps the DAO's order.
        List<IgnoreBO> boList = new ArrayList<IgnoreBO>(voList.size());
        for (IgnoreDAO.IgnoreVO vo : voList) {
            boList.add(new IgnoreBO(vo));
        }

        return boList;
    }

    /* Getters */
    public String getName() {
        return vo.getName();
    }

    public String getPattern() {
        return vo.getPattern();
    }

    public String getType() {
        return vo.getType();
    }
}
