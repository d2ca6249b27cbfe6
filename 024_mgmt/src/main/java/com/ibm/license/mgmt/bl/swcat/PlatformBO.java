package com.ibm.license.mgmt.bl.swcat;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.swcat.PlatformDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Platforms allow you to limit the scope of Components to a specific operating system type. They
 * are used to filter out Signatures that identify Components not associated with the NodeGroup.
 * For example, if a NodeGroup has Linux nodes, you would want to eliminate all Signatures that
 * were developed for Windows.
 */
public class PlatformBO extends BO
{
  /**
   * Constant: Copyright
   */
  static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
  
  /**
   * The trace feeder.
   */
  private static final TraceHandler.TraceFeeder trace =
      new TraceHandler.TraceFeeder(PlatformBO.class);
  
  /**
   * The VO.
   */
  private PlatformDAO.PlatformVO vo;


  /** Unix */
  public static final String UNIX = "Unix";
  /** Windows */
  public static final String WINDOWS = "Windows";
  /** OS-400 */
  @Deprecated
  public static final String OS_400 = "OS/400";
  /** i5/OS */
  public static final String I5OS = "i5/OS";
  /** JVM */
  public static final String JVM = "JVM";
  
  /** Linux */
  public static final String LINUX = "Linux";
  /** AIX */
  public static final String AIX = "AIX";
  /** HPUX */
  public static final String HPUX = "HPUX";
  /** SOLARIS */
  public static final String SOLARIS = "Solaris";
  
  
  /**
   * Initialize the new PlatformBO with the newly loaded VO.
   */
  private PlatformBO(PlatformDAO.PlatformVO vo)
  {
    // Only the static finders call this, each passing a VO loaded by the DAO.
    trace.debug("PlatformBO(" + vo + ")");
    this.vo = vo;
  }
  
  
  /**
   * Finds the Platform with the given ID.
   */
  public static PlatformBO findByID(long oid) throws SlmException
  {
    trace.debug("findByID(" + oid + ")");
    // The loaded VO is wrapped without a null check.
    PlatformDAO.PlatformVO platformVO = DAOFactory.getPlatformDAO().load(oid);
    return new PlatformBO(platformVO);
  }
  
  
  /**
   * Finds and returns the Platform with the given name. 
   */
  public static PlatformBO findByName(String name) throws SlmException
  {
    trace.debug("findByName(" + name + ")");
    // Uses the DAO's load overload that takes a String, so the lookup is by name rather than oid.
    // No null check is made.
    PlatformDAO.PlatformVO platformVO = DAOFactory.getPlatformDAO().load(name);
    return new PlatformBO(platformVO);
  }
  

  /**
   * Returns a list of PlatformBos which are Unix-based (e.g. like Linux actually).  
   */
  public static List<PlatformBO> getUnixBasedPlatforms() throws SlmException
  {
    trace.debug("getUnixBasedPlatforms()");
    // Each VO is wrapped in the order the DAO returns them. An empty array gives an empty list.
    PlatformDAO.PlatformVO[] unixBasedPlatforms = DAOFactory.getPlatformDAO().getUnixBasedPlatforms();
    List<PlatformBO> list = new ArrayList<PlatformBO>();
    for (int i=0; i < unixBasedPlatforms.length; i++)
    {
      list.add(new PlatformBO(unixBasedPlatforms[i]));
    }
    return list;
  }
  
  /**
   * Returns a Platform representing Unix.  
   */
  public static PlatformBO getUnixPlatform() throws SlmException
  {
    // Wraps the DAO's Unix row as is. Unlike the other finders, this call is not traced.
    PlatformDAO.PlatformVO unixPlatformVO = DAOFactory.getPlatformDAO().getUnixPlatform();
    return new PlatformBO(unixPlatformVO);
  }
  
  
  public Date getLastModified()
  {
    return vo.getLastModified();
  }
  
  
  public String getName()
  {
    return vo.getName();
  }
  
  
  public long getOid()
  {
    return vo.getOid();
  }
  
  
  @Override
  public String toString()
  {
    return new StringBuilder().
    append("Platform (").append(vo.getOid()).append("): ").
    append("name=").append(vo.getName()).append(", ").
    append("lastModified=").append(vo.getLastModified()).
    toString();
  }
}
