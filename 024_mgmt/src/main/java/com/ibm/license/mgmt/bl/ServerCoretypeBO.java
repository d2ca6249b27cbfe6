/*
 * Exposes processor records of a customer's servers as business objects. The two static finders
 * ask the server-coretype DAO for a filtered list or a count. Every instance wraps one value
 * object and forwards each getter and setter to it. No state is kept besides the wrapped value
 * object, so a setter changes that very object, which the list returned by the DAO also holds.
 */
package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.bl.report.AgentReportBO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.ServerCoretypeDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

import java.util.ArrayList;
import java.util.List;

public class ServerCoretypeBO extends BO
{
    static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2010. " + //NOT-TRANSLATABLE
        "All rights reserved.";//NOT-TRANSLATABLE

    /**
     * Used only by the static finders; the instance methods write no trace.
     */
    static TraceHandler.TraceFeeder staticTrace =
        new TraceHandler.TraceFeeder( AgentReportBO.class );

    /**
     * Stored as passed, with no copy. The constructor accepts null, and after that every accessor
     * throws NullPointerException.
     */
    private ServerCoretypeDAO.ServerCoreTypeVO vo = null;

    public ServerCoretypeBO( ServerCoretypeDAO.ServerCoreTypeVO vo )
    {
        this.vo = vo;
    }

    /**
     * Maps the DAO's list one-to-one into new business objects in the same order, so an empty DAO
     * result gives an empty, modifiable list. The entry and exit trace lines bracket the DAO call,
     * and an SlmException from the DAO leaves the exit line unwritten.
     */
    public static List<ServerCoretypeBO> findByCustomer(
        long customerOid, FiltersContainer filters ) throws SlmException
    {
        staticTrace.entry( "findByCustomer" ); //NOT-TRANSLATABLE
        List<ServerCoretypeDAO.ServerCoreTypeVO> cpuList =
            DAOFactory.getServerCoretypeDAO().getProcessorsByCustomer(
                customerOid, filters );
        List<ServerCoretypeBO> result = new ArrayList<ServerCoretypeBO>();
        for ( ServerCoretypeDAO.ServerCoreTypeVO cpu : cpuList )
        {
            result.add( new ServerCoretypeBO( cpu ) );
        }
        staticTrace.exit( "findByCustomer" ); //NOT-TRANSLATABLE
        return result;
    }

    /**
     * Returns the DAO's count for the same customer and filters without loading or wrapping any
     * rows.
     */
    public static int countByCustomer(
        long customerOid, FiltersContainer filters ) throws SlmException
    {
        staticTrace.entry( "countByCustomer" ); //NOT-TRANSLATABLE
        int count = DAOFactory.getServerCoretypeDAO(
            ).countProcessorsByCustomer( customerOid, filters );
        staticTrace.exit( "countByCustomer" ); //NOT-TRANSLATABLE
        return count;
    }

    public String getBrand()
    {
        return this.vo.getBrand();
    }

    public void setBrand( String brand )
    {
        this.vo.setBrand( brand );
    }

    public int getNoProcessorsSrv()
    {
        return this.vo.getNoProcessorsSrv();
    }

    public void setNoProcessorsSrv( int noProcessorsSrv )
    {
        this.vo.setNoProcessorsSrv( noProcessorsSrv );
    }

    public double getNoProcessorsAgt()
    {
        return this.vo.getNoProcessorsAgt();
    }

    public void setNoProcessorsAgt( double noProcessorsAgt )
    {
        this.vo.setNoProcessorsAgt( noProcessorsAgt );
    }

    public String getHostname()
    {
        return this.vo.getHostname();
    }

    public void setHostname( String hostname )
    {
        this.vo.setHostname( hostname );
    }

    public long getPvu()
    {
        return this.vo.getPvu();
    }

    public void setPvu( long pvu )
    {
        this.vo.setPvu( pvu );
    }

    public String getServerId()
    {
        return this.vo.getServerId();
    }

    public void setServerId( String serverId )
    {
        this.vo.setServerId( serverId );
    }

    public String getType()
    {
        return this.vo.getType();
    }

    public void setType( String type )
    {
        this.vo.setType( type );
    }

    public String getVendor()
    {
        return vo.getVendor();
    }

    public void setVendor( String vendor )
    {
        this.vo.setVendor( vendor );
    }

    public String getModel()
    {
        return vo.getModel();
    }
    
    public void setModel( String model )
    {
        this.vo.setModel( model );
    }

    /**
     * Takes a long core count, while noProcessorsSrv is an int and noProcessorsAgt is a double, so
     * the three counts differ in type.
     */
    public void setLogicalCPUCoresOnServer(long logicalCpuCoresOnServer)
    {
        vo.setLogicalCPUCoresOnServer(logicalCpuCoresOnServer);
    }

    public long getLogicalCPUCoresOnServer()
    {
        return vo.getLogicalCPUCoresOnServer();
    }

    /**
     * Read-only: there is no setter for the default PVU, unlike the editable pvu value above.
     */
    public int getDefaultPvu()
    {
        return vo.getDefaultPvu();
    }
    
    public boolean isCluster()
    {
        return vo.isCluster();
    }

    public void setCluster( boolean cluster )
    {
        this.vo.setCluster( cluster );
    }
    
    public String getSystemModel()
    {
        return vo.getSystemModel();
    }

    public void setSystemModel(String systemModel)
    {
        this.vo.setSystemModel(systemModel);
    }


}
