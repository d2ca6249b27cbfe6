package com.ibm.license.mgmt.bl.swcat;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.swcat.BranchDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * A Branch indicates the location of a Component within the inheritance hierarchy of its Product
 * (as defined by the Component Catalog). It identifies the location of the Component by a map of
 * all its parents up to the Product.
 */
public class BranchBO extends BO
{
  /**
   * Constant: Copyright
   */
  static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
  
  /**
   * The trace feeder.
   */
  private static final TraceHandler.TraceFeeder trace =
      new TraceHandler.TraceFeeder(BranchBO.class);
  
  /**
   * The wrapped VO.
   */
  private BranchDAO.BranchVO vo;
  
  
  /**
   * Creates a new, empty BranchVO.
   */
  public BranchBO()
  {
    // Starts from a fresh VO. Fields are set through the setters and only reach the database on
    // save().
    this.vo = new BranchDAO.BranchVO();
  }
  
  
  /**
   * Wrap the newly loaded BranchVO.
   */
  private BranchBO(BranchDAO.BranchVO vo)
  {
    // Only the static finders call this, to wrap VOs returned by the DAO.
    trace.debug("BranchBO(" + vo + ")");
    this.vo = vo;
  }
  
  
  /**
   * Finds and returns a Branch from the database that has the given ID. 
   */
  public static BranchBO findByID(long oid) throws SlmException
  {
    trace.debug("findByID(" + oid + ")");
    // Unlike findByPath, the loaded VO is wrapped without a null check.
    BranchDAO.BranchVO vo = DAOFactory.getBranchDAO().load(oid);
    return new BranchBO(vo);
  }
  
  
  /**
   * Search for the requested branch and returns it if found, if not, returns null.
   */
  public static BranchBO findByPath(String path) throws SlmException
  {
    trace.debug("findByPath(" + path + ")");
    BranchDAO.BranchVO vo = DAOFactory.getBranchDAO().findByPath(path);
    // A missing path yields null rather than an empty BranchBO, so callers must check the result.
    return (vo == null) ? null : new BranchBO(vo);
  }
  
  
  /**
   * For given product and component oids, find all simple or simplified branches associated with
   * them. If component oid equals to 0, just find branches for given product. If branch oid equals
   * to 0, just return simple or simplified branches. If branch oid is other than 0, additionally
   * field "parent" will contain a flag indicating if given branch is a parent of each result branch.
   */
  public static List<BranchBO> findSimpleOrSimplifiedBranches(long productOid, long componentOid,
      long childBranchOid) throws SlmException
  {
    trace.debug("findSimpleOrSimplifiedBranches(" + productOid + "," + componentOid + "," +
        childBranchOid + ")");
    // A component or child branch oid of 0 means "not given", as the method comment describes. The
    // values are passed to the DAO unchanged.
    List<BranchDAO.BranchVO> listVO =
    DAOFactory.getBranchDAO().findSimpleOrSimplifiedBranches(
        productOid, componentOid, childBranchOid);
    
    // Wraps the VOs in DAO order. An empty DAO list gives an empty list.
    List<BranchBO> list = new ArrayList<BranchBO>();
    for (BranchDAO.BranchVO vo : listVO)
    {
      list.add(new BranchBO(vo));
    }
    
    return list;
  }
  
  /**
   * For given oid of signature used as cc_usage, find all components using it.
   * @param signatureOid the signature oid
   * @return a set of components' ids
   * @throws SlmException
   */
  public static Set<Long> findUsageComponentIds(long signatureOid) throws SlmException
  {
    trace.debug("findUsageComponentIds(" + signatureOid + ")");
    return DAOFactory.getBranchDAO().findUsageComponentIds(signatureOid);
  }


  /**
   * Returns the number of branches with objectID lower than given.
   * 
   * @param oid
   * @return
   * @throws SlmException
   */
  public static  int countBranchesWithLowerId(long oid) throws SlmException
  {
    trace.debug("countBranchesWithLowerId(" + oid + ")");
    return DAOFactory.getBranchDAO().countBranchesWithLowerId(oid);
  }


  /**
   * Find branches for the specified products, which are mapped to specified components
   * 
   */
  public static List<String> loadFullPathByProdComps(long productOid, long[] componentOids) 
      throws SlmException
  {
    // Arrays.toString makes the trace show the oids themselves rather than the array reference. A
    // null array prints as "null".
    trace.debug("loadFullPathByProdComps(" +
        productOid + "," +
        Arrays.toString(componentOids) + ")");
    return DAOFactory.getBranchDAO().loadFullPathByProdComps(productOid, componentOids);
  }


  /**
   * Find branches for the specified products, which are not inclued in specified products
   * 
   */
  public static List<String> loadFullMinPathsNotInProds(long[] includedProducts,
      long[] exludedProducts) throws SlmException
  {
    trace.debug("loadFullMinPathsNotInProds(" +
        Arrays.toString(includedProducts) + "," +
        Arrays.toString(exludedProducts) + ")");
    return DAOFactory.getBranchDAO().loadFullMinPathsNotInProds(includedProducts, exludedProducts);
  }


  /**
   * Delete the Branch, removing it from the database.
   */
  public void delete() throws SlmException
  {
    // Acts on the wrapped VO. A BO made with the public constructor has only what the setters put
    // into it.
    DAOFactory.getBranchDAO().delete(vo);
  }
  
  
  /**
   * Save this Branch to the database, creating or updating it as needed.
   *
   */
  public void save() throws SlmException
  {
    DAOFactory.getBranchDAO().save(vo);
  }
  
  
  public long getComponentId()
  {
    return vo.getComponentId();
  }
  
  
  public Date getLastModified()
  {
    return vo.getLastModified();
  }
  
  
  public long getOid()
  {
    return vo.getOid();
  }
  
  
  public String getPath()
  {
    return vo.getPath();
  }
  
  
  public long getProductId()
  {
    return vo.getProductId();
  }
  
  
  public short getType()
  {
    return vo.getType();
  }
  
  
  public boolean isComplex()
  {
    return vo.isComplex();
  }
  
  
  public boolean isDeleted()
  {
    return vo.isDeleted();
  }


  /**
   * The setters change only the in-memory VO. Nothing is stored until save() is called.
   */
  public void setComplex(boolean complex)
  {
    vo.setComplex(complex);
  }
  
  
  public void setComponentId(long componentId)
  {
    vo.setComponentId(componentId);
  }
  
  
  public void setDeleted(boolean deleted)
  {
    vo.setDeleted(deleted);
  }
  
  
  public void setPath(String path)
  {
    vo.setPath(path);
  }
  
  
  public void setProductId(long productId)
  {
    vo.setProductId(productId);
  }


  public void setType(short type)
  {
    vo.setType(type);
  }
  
  
  @Override
  public String toString()
  {
     return new StringBuilder().
     append("Branch (").append(vo.getOid()).append("): ").
     append("productID=").append(vo.getProductId()).append(", ").
     append("componentID=").append(vo.getComponentId()).append(", ").
     append("path=").append(vo.getPath()).append(", ").
     append("typt=").append(vo.getType()).append(", ").
     append("deleted= ").append(vo.isDeleted()).append(", ").
     append("complex=").append(vo.isComplex()).append(", ").
     append("lastModified=").append(vo.getLastModified()).
     toString();	
  }
}
