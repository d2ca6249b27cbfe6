package com.ibm.license.mgmt.vmmanager.model;

/**
 * Represents the virtualization type.
 */
public enum VirtualizationType {

  /** VMware vSphere */
  VMWARE_V_SPHERE("VSphere"),

  /** Microsoft Hyper-V */
  MICROSOFT_HYPER_V("Hyper-V"),

  /** Unknown WCA */
  WCA("WCA"),

  /** WCA - VMWare */
  WCA_V_SPHERE("WCA_VSphere"),

  /** WCA - PowerVM */
  WCA_POWER_VM("WCA_P"),

  /** WCA - z/VM */
  WCA_Z_VM("WCA_Z");

  /**
   * This text is what getByText matches, so each value must stay unique.
   */
  private String text;

  private VirtualizationType(String text) {
    this.text = text;
  }

  /**
   * @return the string representation of this enum instance
   */
  public String getText() {
    return text;
  }

  /**
   * Retrieve the enum instance by its text representation.
   * 
   * @param text
   *          the string representation
   * @return the enum representation
   */
  public static VirtualizationType getByText(String text) {
    // The match is exact and case-sensitive; null or unknown text throws IllegalArgumentException,
    // and its message does not include the text.
    for (VirtualizationType v : VirtualizationType.values()) {
      if (v.getText().equals(text)) {
        return v;
      }
    }
    throw new IllegalArgumentException("Unknown text representation");
  }

}
