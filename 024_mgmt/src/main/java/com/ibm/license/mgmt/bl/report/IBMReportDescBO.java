package com.ibm.license.mgmt.bl.report;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.report.IBMReportDescDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Date;

/**
 * This class implements the business rules for IBM Reports.
 */
public class IBMReportDescBO extends BO {

  /**
   * Starts with an empty value object, so a new BO can be filled through the setters and then
   * saved.
   */
  private IBMReportDescDAO.IBMReportDescVO vo = new IBMReportDescDAO.IBMReportDescVO();

  public static IBMReportDescBO findByReport(long reportId)
      throws SlmException {

    IBMReportDescDAO ibmReportsDescDAO = DAOFactory.getIBMReportDescDAO();

    IBMReportDescBO res = new IBMReportDescBO();

    res.vo = ibmReportsDescDAO.findByReport(reportId);
    // Returns null when the DAO finds no description for the report, so callers must check the
    // result before use.
    if (res.vo == null)
      return null;
    return res;
  }

  /* Inserts the report description. */
  public void save() throws SlmException {
    // Always an insert, never an update. Saving the same description twice issues a second insert.
    DAOFactory.getIBMReportDescDAO().insert(vo);
  }

  /*
   * Methods accessing information from vo
   */

  /**
   * @return number of discovered systems
   */
  public int getNumberOfDiscoveredSystems() {
    return vo.getNumberOfDiscoveredSystems();
  }

  /**
   * @return number of excluded discovered systems
   */
  public int getNumberOfExcludedDiscoveredSystems() {
    return vo.getNumberOfExcludedDiscoveredSystems();
  }

  /**
   * @return number of systems without agent
   */
  public int getNumberOfSystemsWithoutAgents() {
    return vo.getNumberOfSystemsWithoutAgents();
  }

  /**
   * @return pvu table version
   */
  public Date getPvuTableVersion() {
    return vo.getPvuTableVersion();
  }

  /**
   * @return report id
   */
  public long getReportId() {
    return vo.getReportId();
  }

  /**
   * @return sw catalog version
   */
  public Date getSwCatalogVersion() {
    return vo.getSwCatalogVersion();
  }

  /**
   * @return tier table version
   */
  public Date getTierTableVersion() {
    return vo.getTierTableVersion();
  }

  /**
   * @param numberOfDiscoveredSystems
   *          number of discovered systems
   */
  public void setNumberOfDiscoveredSystems(int numberOfDiscoveredSystems) {
    vo.setNumberOfDiscoveredSystems(numberOfDiscoveredSystems);
  }

  /**
   * @param numberOfExcludedDiscoveredSystems
   *          number of excluded discovered systems
   */
  public void setNumberOfExcludedDiscoveredSystems(
      int numberOfExcludedDiscoveredSystems) {
    vo
        .setNumberOfExcludedDiscoveredSystems(numberOfExcludedDiscoveredSystems);
  }

  /**
   * @param numberOfSystemsWithoutAgents
   *          number of systems without agent
   */
  public void setNumberOfSystemsWithoutAgents(int numberOfSystemsWithoutAgents) {
    vo.setNumberOfSystemsWithoutAgents(numberOfSystemsWithoutAgents);
  }

  /**
   * @param pvuTableVersion
   *          pvu table version
   */
  public void setPvuTableVersion(Date pvuTableVersion) {
    vo.setPvuTableVersion(pvuTableVersion);
  }

  /**
   * @param reportId
   *          report id
   */
  public void setReportId(long reportId) {
    vo.setReportId(reportId);
  }

  /**
   * @param swCatalogVersion
   *          sw catalog version
   */
  public void setSwCatalogVersion(Date swCatalogVersion) {
    vo.setSwCatalogVersion(swCatalogVersion);
  }

  /**
   * @param tierTableVersion
   *          tier table version
   */
  public void setTierTableVersion(Date tierTableVersion) {
    vo.setTierTableVersion(tierTableVersion);
  }

}
