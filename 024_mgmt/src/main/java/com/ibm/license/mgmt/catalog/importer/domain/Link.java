/*
 * Holds one replacement link of the catalog import as a pair of guids: the item named by
 * sourceGuid is replaced by the one named by targetGuid. Plain setters fill it, and toString
 * prints both guids with the class name for tracing.
 */
package com.ibm.license.mgmt.catalog.importer.domain;

/**
 * Class that represents link: the source (descendant) product is replaced by the target (primary)
 * product.
 */
public class Link extends DomainObject {
  /** Field sourceGuid. */
  private String sourceGuid;
  /** Field targetGuid. */
  private String targetGuid;

  public String getSourceGuid() {
    return sourceGuid;
  }

  public void setSourceGuid(String sourceGuid) {
    this.sourceGuid = sourceGuid;
  }

  public String getTargetGuid() {
    return targetGuid;
  }

  public void setTargetGuid(String targetGuid) {
    this.targetGuid = targetGuid;
  }

  @Override
  public String toString() {
    return String.format("[%s] sourceGuid=%s, targetGuid=%s"
        ,this.getClass().getSimpleName(), sourceGuid, targetGuid);
  }
}
