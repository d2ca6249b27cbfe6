package com.ibm.license.mgmt.bl.report;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.report.DeltaReportSummaryDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Business object for one delta report summary row, keyed by report id and product id. All data
 * lives in the wrapped value object; this class only adds persistence calls and a key view.
 */
public class DeltaReportSummaryBO extends BO {

  /** The vo. */
  private DeltaReportSummaryDAO.DeltaReportSummaryVO vo;

  private PK pk;

  /**
   * Instantiates a new delta report summary bo.
   */
  public DeltaReportSummaryBO() {
    // A new BO starts with an empty value object, so the setters can be used before save().
    vo = new DeltaReportSummaryDAO.DeltaReportSummaryVO();
    pk = new PK();
  }

  /**
   * Instantiates a new delta report summary bo.
   * 
   * @param vo
   *          the vo
   */
  private DeltaReportSummaryBO(DeltaReportSummaryDAO.DeltaReportSummaryVO vo) {
    // The value object is kept by reference, not copied, so setter changes go to the object the
    // DAO returned.
    this.vo = vo;
    pk = new PK();
  }

  /**
   * Find by report id.
   * 
   * @param reportId
   *          the report id
   * @return the list
   * @throws SlmException
   *           the slm exception
   */
  public static List<DeltaReportSummaryBO> findByReportId(long reportId)
      throws SlmException {
    List<DeltaReportSummaryBO> res = new ArrayList<DeltaReportSummaryBO>();
    // The raw List cast adapts the DAO result to the VO element type. One BO is created per row,
    // in DAO order; an empty result gives an empty list, never null.
    List<DeltaReportSummaryDAO.DeltaReportSummaryVO> resDB = (List) DAOFactory
        .getDeltaReportSummaryDAO().findByReportId(reportId);
    for (DeltaReportSummaryDAO.DeltaReportSummaryVO vo : resDB) {
      res.add(new DeltaReportSummaryBO(vo));
    }
    return res;
  }

  /**
   * Save all.
   * 
   * @param boCollection
   *          the bo collection
   * @throws SlmException
   *           the slm exception
   */
  public static void saveAll(Collection<DeltaReportSummaryBO> boCollection)
      throws SlmException {
    // All value objects go to the DAO in one call, in the collection's iteration order. An empty
    // collection still reaches the DAO as an empty list; a null element fails with
    // NullPointerException on bo.vo.
    Collection<DeltaReportSummaryDAO.DeltaReportSummaryVO> voCollection = new ArrayList<DeltaReportSummaryDAO.DeltaReportSummaryVO>();
    for (DeltaReportSummaryBO bo : boCollection) {
      voCollection.add(bo.vo);
    }
    DAOFactory.getDeltaReportSummaryDAO().saveAll(voCollection);
  }

  /**
   * Delete all.
   * 
   * @param boCollection
   *          the bo collection
   * @throws SlmException
   *           the slm exception
   */
  public static void deleteAll(Collection<DeltaReportSummaryBO> boCollection)
      throws SlmException {
    // As in saveAll, the DAO gets every value object in a single deleteAll call.
    List<DAO.PersistentVO> voList = new ArrayList<DAO.PersistentVO>();
    for (DeltaReportSummaryBO bo : boCollection) {
      voList.add(bo.vo);
    }
    DAOFactory.getDeltaReportSummaryDAO().deleteAll(voList);
  }

  /**
   * Delete by report id.
   * 
   * @param reportId
   *          the report id
   * @throws SlmException
   *           the slm exception
   */
  public static void deleteByReportId(long reportId) throws SlmException {
    DAOFactory.getDeltaReportSummaryDAO().deleteByReportId(reportId);
  }

  /**
   * Save.
   * 
   * @throws SlmException
   *           the slm exception
   */
  public void save() throws SlmException {
    DAOFactory.getDeltaReportSummaryDAO().save(vo);
  }

  /**
   * Load.
   * 
   * @throws SlmException
   *           the slm exception
   */
  public void load() throws SlmException {
    // Reloads by the composite key (report id, product id) and replaces the whole value object,
    // discarding unsaved setter changes.
    vo = DAOFactory.getDeltaReportSummaryDAO().load(vo.getReportId(),
        vo.getProductId());
  }

  /**
   * Delete.
   * 
   * @throws SlmException
   *           the slm exception
   */
  public void delete() throws SlmException {
    DAOFactory.getDeltaReportSummaryDAO().delete(vo);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    // Equality and hashing follow the value object, not the PK. Two BOs with the same key are
    // equal only if their value objects are equal.
    return vo.hashCode();
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof DeltaReportSummaryBO)) {
      return false;
    }
    DeltaReportSummaryBO other = (DeltaReportSummaryBO) obj;
    return vo.equals(other.vo);
  }

  /**
   * Gets the new cpu cores full capacity.
   * 
   * @return the new cpu cores full capacity
   */
  public int getNewCPUCoresFullCapacity() {
    return vo.getNewCPUCoresFullCapacity();
  }

  /**
   * Gets the new cpu cores sub capacity.
   * 
   * @return the new cpu cores sub capacity
   */
  public Integer getNewCPUCoresSubCapacity() {
    // Sub-capacity values are Integer and may be null, unlike the int full-capacity values.
    // Unboxing a null into int throws NullPointerException.
    return vo.getNewCPUCoresSubCapacity();
  }

  /**
   * Gets the new pvu full capacity.
   * 
   * @return the new pvu full capacity
   */
  public int getNewPVUFullCapacity() {
    return vo.getNewPVUFullCapacity();
  }

  /**
   * Gets the new pvu sub capacity.
   * 
   * @return the new pvu sub capacity
   */
  public Integer getNewPVUSubCapacity() {
    return vo.getNewPVUSubCapacity();
  }

  /**
   * Gets the old cpu cores full capacity.
   * 
   * @return the old cpu cores full capacity
   */
  public int getOldCPUCoresFullCapacity() {
    return vo.getOldCPUCoresFullCapacity();
  }

  /**
   * Gets the old cpu cores sub capacity.
   * 
   * @return the old cpu cores sub capacity
   */
  public Integer getOldCPUCoresSubCapacity() {
    return vo.getOldCPUCoresSubCapacity();
  }

  /**
   * Gets the old pvu full capacity.
   * 
   * @return the old pvu full capacity
   */
  public int getOldPVUFullCapacity() {
    return vo.getOldPVUFullCapacity();
  }

  /**
   * Gets the old pvu sub capacity.
   * 
   * @return the old pvu sub capacity
   */
  public Integer getOldPVUSubCapacity() {
    return vo.getOldPVUSubCapacity();
  }

  /**
   * Gets the product id.
   * 
   * @return the product id
   */
  public long getProductId() {
    return vo.getProductId();
  }

  /**
   * Gets the product name.
   * 
   * @return the product name
   */
  public String getProductName() {
    return vo.getProductName();
  }

  /**
   * Gets the product version.
   * 
   * @return the product version
   */
  public String getProductVersion() {
    return vo.getProductVersion();
  }

  /**
   * Gets the report id.
   * 
   * @return the report id
   */
  public long getReportId() {
    return vo.getReportId();
  }

  /**
   * Sets the new cpu cores full capacity.
   * 
   * @param newCPUCoresFullCapacity
   *          the new new cpu cores full capacity
   */
  public void setNewCPUCoresFullCapacity(int newCPUCoresFullCapacity) {
    vo.setNewCPUCoresFullCapacity(newCPUCoresFullCapacity);
  }

  /**
   * Sets the new cpu cores sub capacity.
   * 
   * @param newCPUCoresSubCapacity
   *          the new new cpu cores sub capacity
   */
  public void setNewCPUCoresSubCapacity(Integer newCPUCoresSubCapacity) {
    vo.setNewCPUCoresSubCapacity(newCPUCoresSubCapacity);
  }

  /**
   * Sets the new pvu full capacity.
   * 
   * @param newPVUFullCapacity
   *          the new new pvu full capacity
   */
  public void setNewPVUFullCapacity(int newPVUFullCapacity) {
    vo.setNewPVUFullCapacity(newPVUFullCapacity);
  }

  /**
   * Sets the new pvu sub capacity.
   * 
   * @param newPVUSubCapacity
   *          the new new pvu sub capacity
   */
  public void setNewPVUSubCapacity(Integer newPVUSubCapacity) {
    vo.setNewPVUSubCapacity(newPVUSubCapacity);
  }

  /**
   * Sets the old cpu cores full capacity.
   * 
   * @param oldCPUCoresFullCapacity
   *          the new old cpu cores full capacity
   */
  public void setOldCPUCoresFullCapacity(int oldCPUCoresFullCapacity) {
    vo.setOldCPUCoresFullCapacity(oldCPUCoresFullCapacity);
  }

  /**
   * Sets the old cpu cores sub capacity.
   * 
   * @param oldCPUCoresSubCapacity
   *          the new old cpu cores sub capacity
   */
  public void setOldCPUCoresSubCapacity(Integer oldCPUCoresSubCapacity) {
    vo.setOldCPUCoresSubCapacity(oldCPUCoresSubCapacity);
  }

  /**
   * Sets the old pvu full capacity.
   * 
   * @param oldPVUFullCapacity
   *          the new old pvu full capacity
   */
  public void setOldPVUFullCapacity(int oldPVUFullCapacity) {
    vo.setOldPVUFullCapacity(oldPVUFullCapacity);
  }

  /**
   * Sets the old pvu sub capacity.
   * 
   * @param oldPVUSubCapacity
   *          the new old pvu sub capacity
   */
  public void setOldPVUSubCapacity(Integer oldPVUSubCapacity) {
    vo.setOldPVUSubCapacity(oldPVUSubCapacity);
  }

  /**
   * Sets the product id.
   * 
   * @param productId
   *          the new product id
   */
  public void setProductId(long productId) {
    vo.setProductId(productId);
  }

  /**
   * Sets the report id.
   * 
   * @param reportId
   *          the new report id
   */
  public void setReportId(long reportId) {
    vo.setReportId(reportId);
  }

  /**
   * Returns the same PK instance on every call; it reads the key from this BO each time it is
   * used.
   */
  public PK getPK() {
    return pk;
  }

  /**
   * Key view over the owning BO: only report id and product id take part in equality. The values
   * are read live, so setReportId or setProductId changes the PK's hash code. A PK must not be
   * changed this way while it is held in a hash-based collection.
   */
  public class PK {

    /**
     * Same object as DeltaReportSummaryBO.this. It is kept in a field so equals can reach the
     * owner of the other PK.
     */
    private DeltaReportSummaryBO parent = DeltaReportSummaryBO.this;

    @Override
    public int hashCode() {
      int result = 23;
      result += HashCodeUtil.hash(result, DeltaReportSummaryBO.this
          .getReportId());
      result += HashCodeUtil.hash(result, DeltaReportSummaryBO.this
          .getProductId());
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      // Matches the PK of any DeltaReportSummaryBO instance, because PK is an inner class of that
      // type.
      if (!(obj instanceof PK)) {
        return false;
      }
      PK other = (PK) obj;
      return EqualsUtil.areEqual(DeltaReportSummaryBO.this.getReportId(),
          other.parent.getReportId())
          && EqualsUtil.areEqual(DeltaReportSummaryBO.this.getProductId(),
              other.parent.getProductId());
    }
  }
}
