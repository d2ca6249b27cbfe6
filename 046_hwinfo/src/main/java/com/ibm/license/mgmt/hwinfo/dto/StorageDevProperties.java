/*
 * Holds the id string, geometry (cylinders, heads, sectors) and size of one hard disk as a mutable
 * bean filled through setters. equals uses the id alone, while deepEquals compares every field, so
 * callers can tell whether a disk with a known id has changed. The constant hashCode stays
 * consistent with the id-only equals.
 */
package com.ibm.license.mgmt.hwinfo.dto;

/**
 * Contains properties (fields) of hard disk device.
 * 
 */
public class StorageDevProperties {
  /**
   * Default constructor. Creates an empty object
   */
  public StorageDevProperties() {
  }

  public Integer getCylinders() {
    return cylinders;
  }

  public void setCylinders(Integer cylinders) {
    this.cylinders = cylinders;
  }

  public String getId() {
    return id;
  }

  /**
   * The incoming id is passed through HwInfoDTOUtil.subsrt with a limit of 32 before it is stored,
   * so getId returns that result rather than the raw argument.
   */
  public void setId(String id) {
    this.id = HwInfoDTOUtil.subsrt(id, 32);
  }

  public Integer getSectors() {
    return sectors;
  }

  public void setSectors(Integer sectors) {
    this.sectors = sectors;
  }

  public Long getSize() {
    return size;
  }

  public void setSize(Long size) {
    this.size = size;
  }

  public Integer getHeads() {
    return heads;
  }

  public void setHeads(Integer heads) {
    this.heads = heads;
  }

  @Override
  public boolean equals(Object o) {
    // Only the id decides equality: two disks with the same id but sizes 100 and 200 are equal
    // here, yet deepEquals on them returns false; two null ids also count as equal.
    if (o instanceof StorageDevProperties) {
      StorageDevProperties hdisk = (StorageDevProperties) o;
      return (id == null) ? hdisk.id == null : id.equals(hdisk.id);
    }
    return false;
  }

  /**
   * Compares id, cylinders, sectors, heads and size pairwise, with null matching null and the
   * first mismatch ending the check; o must not be null, since its fields are read directly.
   */
  public boolean deepEquals(StorageDevProperties o) {
    return (id == null ? o.id == null : id.equals(o.id))
        && (cylinders == null ? o.cylinders == null : cylinders.equals(o.cylinders))
        && (sectors == null ? o.sectors == null : sectors.equals(o.sectors))
        && (heads == null ? o.heads == null : heads.equals(o.heads))
        && (size == null ? o.size == null : size.equals(o.size));
  }

  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("[HardDiskProperties: ");
    buffer.append("id=").append(getId());
    buffer.append(";cylinders=").append(getCylinders());
    buffer.append(";sectors=").append(getSectors());
    buffer.append(";heads=").append(getHeads());
    buffer.append(";size=").append(getSize());
    buffer.append("]");
    return buffer.toString();
  }

  @Override
  public int hashCode() {
    // constant hash, consistent with equals for any id
    return 42;
  }

  /** Physical drive identification string. */
  private String id;

  /** Number of cylinders on disk drive. */
  private Integer cylinders;

  /** Number of sectors. */
  private Integer sectors;

  /** Number of heads on disk drive. */
  private Integer heads;

  /** Size of physical drive. */
  private Long size;

  public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
}
