/*
 * Describes a registry signature of the catalog: the inherited name holds the key, value holds its
 * value and the inherited type holds the data type. Each new instance starts with the
 * SCOPE_RECOGINITION scope and a null value. The setters here are the public way to write the
 * inherited name and type fields, and toString prints all of them for tracing.
 */
package com.ibm.license.mgmt.catalog.importer.domain.signatures;

import com.ibm.license.mgmt.catalog.importer.enums.SignatureScope;
import com.ibm.license.mgmt.catalog.importer.enums.SignatureType;

/**
 * Class that represents Windows registry signature: a registry key (the name), its value and the
 * registry data type.
 */
public class RegistrySignature extends Signature {
  /** Field value. */
  private String value = null;

  public RegistrySignature() {
    this.scope = SignatureScope.SCOPE_RECOGINITION;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setType(SignatureType type) {
    this.type = type;
  }

  @Override
  public String toString() {
    return String.format("[%s] guid=%s, lastModificationTimestamp=%s, creationTimestamp=%s, deleted=%s, platform=%s, type=%s, scope=%s, name=%s, value=%s "
              , this.getClass().getSimpleName(), guid, lastModificationTimestamp, creationTimestamp, deleted, platform, type, scope, name, value
    );
  }
}
