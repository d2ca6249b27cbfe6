/*
 * Carries one vendor record of the imported catalog: its name and optional alias, plus the guid,
 * timestamps and deleted flag inherited from DomainObject. No member checks or normalises the
 * values, and toString prints every field, the inherited ones included, for tracing.
 */
package com.ibm.license.mgmt.catalog.importer.domain;

/**
 * Class that represents manufacturer (a vendor of the catalog).
 */
public class Manufacturer extends DomainObject {
  /** Field name. */
  private String name;
  /** Field alias: the display name, when it differs from the name. */
  private String alias;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getAlias() {
    return alias;
  }

  public void setAlias(String alias) {
    this.alias = alias;
  }

  @Override
  public String toString() {
    return String.format("[%s] guid=%s, name=%s, alias=%s, lastModification=%s, creation=%s, deleted=%s"
        ,this.getClass().getSimpleName(), guid, name, alias, lastModificationTimestamp, creationTimestamp, deleted);
  }
}
