package com.ibm.license.mgmt.catalog.importer.domain;

/**
 * Class that represents platform: the catalog id by which signatures refer to it and its
 * canonical name.
 */
public class Platform extends DomainObject {
  /** Field id. */
  private final int id;
  /** Field name. */
  private final String name;

  public Platform(int id, String name) {
    this.id = id;
    this.name = name;
  }

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return String.format("[%s] id=%s, name=%s", this.getClass().getSimpleName(), id, name);
  }
}
