/*
 * Builds and caches a list of active report groups, sorted by name, in static fields that every
 * instance shares. doAction reloads from the report group DAO only when the refresh flag is set or
 * nothing is cached yet. The default group's name is fetched once and kept. getAllReportGroups
 * returns null until some doAction has run.
 */
package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.ReportGroupDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ReportGroupBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Collects all report groups.
 */
public class AllReportGroupsAction 
    extends AbstractAction 
{
    
    private static List<ReportGroupBean> allReportGroups;
    private static String defaultReportGroupName;
    
    /**
     * When true, forces a reload even if a cached list exists.
     */
    private boolean ifRefresh = false;
    

    public void setIfRefresh(boolean ifRefresh) {
        this.ifRefresh = ifRefresh;
    }

    protected void doAction() throws SlmException 
    {
        trace.entryMid("doAction");
        if (ifRefresh || allReportGroups == null)
        {

            if (defaultReportGroupName == null) {
                defaultReportGroupName = DAOFactory.getReportGroupDAO().findDefault().getName();
            }

            List<ReportGroupDAO.ReportGroupVO> voList = DAOFactory.getReportGroupDAO().findAllActive();
            // A new list replaces the cached one, so a list handed out earlier is not changed by a
            // reload.
            allReportGroups = new ArrayList<ReportGroupBean>();
            for (ReportGroupDAO.ReportGroupVO vo : voList)
            {
                ReportGroupBean bean = new ReportGroupBean();
                bean.setName(vo.getName());
                bean.setId(vo.getId());
                allReportGroups.add(bean);
            }
            // The comparator reads defaultReportGroupName, which has been set above.
            Collections.sort(allReportGroups, new ReportGroupBeanComparable());            
        }
        trace.exitMid("doAction");
    }
    
    /**
     * Get all active report groups.
     * @return list of all active report groups
     */
    public List<ReportGroupBean> getAllReportGroups()
    {
        return allReportGroups;        
    }
    
    class ReportGroupBeanComparable
        implements Comparator<ReportGroupBean>
    {
        public int compare(ReportGroupBean object1, ReportGroupBean object2)
        {
            // The default group sorts first: with default "Main", comparing "Main" to "alpha"
            // returns -1. Names must not be null here.
            if (object1.getName().equals(defaultReportGroupName))
            {
                return -1;
            }
            if (object2.getName().equals(defaultReportGroupName))
            {
                return 1;
            }
            // Case is ignored, so "Alpha" sorts before "beta".
            return object1.getName().compareToIgnoreCase(object2.getName());
        }
    }
}
