/*
 * Plain holder of a division's hardware scan settings and of the names of its division and
 * customer; every setter stores its value as given, with no check or conversion.
 */
package com.ibm.license.mgmt.core.admin.dto;

import java.util.Date;

/**
 * Hardware scan configuration of a division: schedule, rate and virtual scan setting.
 */
public class HWScanConfProperties {

  private String customerName;
  private long divisionId;
  private String divisionName;
  /**
   * The setter keeps the caller's Date object, not a copy, so later changes to that object show
   * here.
   */
  private Date scanStartDate;
  /** 0, 1 or 2: the unit of the scan rate */
  private int scanRateType;
  /**
   * Not checked against the rate type; any int is kept.
   */
  private int scanRateValue;
  /** 1 when the virtual scan is enabled, 0 otherwise */
  private int scanVirtualValue;

  public String getCustomerName() {
    return customerName;
  }

  public void setCustomerName(String customerName) {
    this.customerName = customerName;
  }

  /**
   * 0 until it is set, like the other int fields.
   */
  public long getDivisionId() {
    return divisionId;
  }

  public void setDivisionId(long divisionId) {
    this.divisionId = divisionId;
  }

  public String getDivisionName() {
    return divisionName;
  }

  public void setDivisionName(String divisionName) {
    this.divisionName = divisionName;
  }

  public Date getScanStartDate() {
    return scanStartDate;
  }

  public void setScanStartDate(Date scanStartDate) {
    this.scanStartDate = scanStartDate;
  }

  public int getScanRateType() {
    return scanRateType;
  }

  public void setScanRateType(int scanRateType) {
    this.scanRateType = scanRateType;
  }

  public int getScanRateValue() {
    return scanRateValue;
  }

  public void setScanRateValue(int scanRateValue) {
    this.scanRateValue = scanRateValue;
  }

  public int getScanVirtualValue() {
    return scanVirtualValue;
  }

  /**
   * Values other than 0 and 1 are kept as given.
   */
  public void setScanVirtualValue(int scanVirtualValue) {
    this.scanVirtualValue = scanVirtualValue;
  }
}
