/*
 * Keeps a list of algorithm enablement entries loaded from the DAO, so that an enable or disable
 * flag can be applied to them afterwards. find replaces the list with the DAO's matching rows, or
 * setSWAlgEnablementList sets it directly, and update then sends the flag together with that list
 * to the DAO. update must therefore come after one of them; otherwise the DAO receives the empty
 * list set at construction.
 */
package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.SWInvAlgorithmDAO;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.ArrayList;
import java.util.List;

/**
 * Software Inventory algorithm business object implementation. 
 */

public class SWInvAlgorithmBO extends BO {
    
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * Starts as an empty list, so an instance is never null before find or the setter runs.
     */
    private List<SWInvAlgorithmDAO.SWAlgorithmEnablement> SWAlgEnablementList = new ArrayList<SWInvAlgorithmDAO.SWAlgorithmEnablement>();
 	
    
    public void find(short id, String searchedCol, String searchedValue, boolean isFeasible)throws SlmException {
        SWInvAlgorithmDAO dao = DAOFactory.getSWInvAlgorithmDAO();
        this.SWAlgEnablementList = dao.find(id, searchedCol, searchedValue, isFeasible); 

    }
    
    public void update(boolean isEnabled) throws SlmException {
    	DAOFactory.getSWInvAlgorithmDAO().update(isEnabled, SWAlgEnablementList);   	
    }
    
    /**
     * Static lookup that does not touch the instance list.
     */
    public static Long findByName(String algorithmName) throws SlmException {
    	return DAOFactory.getSWInvAlgorithmDAO().findByName(algorithmName); 
    }
    
	/**
	 * @return Returns the SWAlgEnablementList.
	 */
	public List<SWInvAlgorithmDAO.SWAlgorithmEnablement> getSWAlgEnablementList() {
		return SWAlgEnablementList;
	}

	/**
	 * @param SWAlgEnablementList The SWAlgEnablementList to set.
	 */
	public void setSWAlgEnablementList(List<SWInvAlgorithmDAO.SWAlgorithmEnablement> SWAlgEnablementList) {
		this.SWAlgEnablementList = SWAlgEnablementList;
	}
	
}
