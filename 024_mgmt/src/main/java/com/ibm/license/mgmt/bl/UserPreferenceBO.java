package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.UserPreferenceDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * 
 * User preferences business object
 *
 */
public class UserPreferenceBO extends BO {

    public static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2010. All rights reserved.";
    private UserPreferenceDAO.UserPreferenceVO vo;
    /**
     * Constructor.
     * 
     * @param vo init data object
     */
    public UserPreferenceBO(UserPreferenceDAO.UserPreferenceVO vo) {
        this.vo = vo;
    }
    
    /**
     * Finds the user <code>key</code> preference
     * 
     * @param userId user id
     * @param key preference key
     * @return UserPreferenceBO object, or null if not found
     * @throws SlmException if DB errors occur
     */
    public static UserPreferenceBO find(String userId, String key) throws SlmException {
        // The query object carries only the user id and key; the DAO fills in the rest when a
        // match exists.
        UserPreferenceDAO dao = DAOFactory.getUserPreferenceDAO();
        UserPreferenceDAO.UserPreferenceVO vo = new UserPreferenceDAO.UserPreferenceVO();
        vo.setUserId(userId);
        vo.setKey(key);
        UserPreferenceDAO.UserPreferenceVO ret = dao.find(vo);
        // Callers get null rather than an empty object when no preference is stored.
        return ret==null?null:new UserPreferenceBO(ret);
    }
    
    /**
     * Inserts or updates the user preference <code>key</code>
     * 
     * @param userId user id
     * @param key preference key
     * @param value preference value
     * @throws SlmException if DB errors occur
     */
    public static void insertOrUpdate(String userId, String key, String value) throws SlmException {
        UserPreferenceDAO.UserPreferenceVO vo = new UserPreferenceDAO.UserPreferenceVO();
        vo.setUserId(userId);
        vo.setKey(key);
        vo.setValue(value);
        // Whether a row is inserted or updated is left to the DAO, so callers need no prior find.
        DAOFactory.getUserPreferenceDAO().insertOrUpdate(vo);
    }
    
    /**
     * Gets the preference value
     * 
     * @return the preference value
     */
    public String getValue() {
        // Reads from the value object this instance was built with, with no reload.
        return vo.getValue();
    }
}
