/*
 * Carries one user account's details: numeric id, user name, domain, description, a status text
 * and five flag strings for disabled, lockout and password rules. Unlike the other property
 * classes here, its equals identity is the triple of id, userName and domain, and hashCode is
 * computed from exactly those three fields, so equal instances get equal hash codes. deepEquals
 * extends the comparison to every field.
 */
package com.ibm.license.mgmt.hwinfo.dto;

public class UserAccountInfoProperties {
  public UserAccountInfoProperties() {
  }

  public String getDomain() {
    return domain;
  }

  public void setDomain(String domain) {
    this.domain = HwInfoDTOUtil.subsrt(domain, 254);
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public String getIsDisabled() {
    return isDisabled;
  }

  public void setIsDisabled(String isDisabled) {
    // Each of the five is* flags goes through subsrt with a limit of 1; they are Strings, not
    // booleans, and deepEquals compares them as text.
    this.isDisabled = HwInfoDTOUtil.subsrt(isDisabled, 1);
  }

  public String getIsLockout() {
    return isLockout;
  }

  public void setIsLockout(String isLockout) {
    this.isLockout = HwInfoDTOUtil.subsrt(isLockout, 1);
  }

  public String getIsPasswordChangeable() {
    return isPasswordChangeable;
  }

  public void setIsPasswordChangeable(String isPasswordChangeable) {
    this.isPasswordChangeable = HwInfoDTOUtil.subsrt(isPasswordChangeable, 1);
  }

  public String getIsPasswordExpires() {
    return isPasswordExpires;
  }

  public void setIsPasswordExpires(String isPasswordExpires) {
    this.isPasswordExpires = HwInfoDTOUtil.subsrt(isPasswordExpires, 1);
  }

  public String getIsPasswordRequired() {
    return isPasswordRequired;
  }

  public void setIsPasswordRequired(String isPasswordRequired) {
    this.isPasswordRequired = HwInfoDTOUtil.subsrt(isPasswordRequired, 1);
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    // status gets a limit of 30, the only one of that size here; userName uses 128, and domain and
    // description use 254.
    this.status = HwInfoDTOUtil.subsrt(status, 30);
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = HwInfoDTOUtil.subsrt(userName, 128);
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = HwInfoDTOUtil.subsrt(description, 254);
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof UserAccountInfoProperties) {
      UserAccountInfoProperties userAccount = (UserAccountInfoProperties) o;
      // Two accounts are equal when id, userName and domain all match, with nulls matching nulls.
      // Description, status and the flags are ignored, so an account that became disabled still
      // equals its earlier record.
      return (userAccount.getId() == id) && (userName == null ? userAccount.userName == null : userName.equals(userAccount.userName))
          && (domain == null ? userAccount.domain == null : domain.equals(userAccount.domain));
    }
    return false;
  }

  public boolean deepEquals(UserAccountInfoProperties userAccount) {
    // Repeats the equals triple and then compares description, the five flags and status;
    // userAccount must not be null.
    return (userAccount.getId() == id)
        && (userName == null ? userAccount.userName == null : userName.equals(userAccount.userName))
        && (domain == null ? userAccount.domain == null : domain.equals(userAccount.domain))
        && (description == null ? userAccount.description == null : description.equals(userAccount.description))
        && (isDisabled == null ? userAccount.isDisabled == null : isDisabled.equals(userAccount.isDisabled))
        && (isLockout == null ? userAccount.isLockout == null : isLockout.equals(userAccount.isLockout))
        && (isPasswordChangeable == null ? userAccount.isPasswordChangeable == null : isPasswordChangeable
            .equals(userAccount.isPasswordChangeable))
        && (isPasswordExpires == null ? userAccount.isPasswordExpires == null : isPasswordExpires.equals(userAccount.isPasswordExpires))
        && (isPasswordRequired == null ? userAccount.isPasswordRequired == null : isPasswordRequired.equals(userAccount.isPasswordRequired))
        && (status == null ? userAccount.status == null : status.equals(userAccount.status));
  }

  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("[UserAccountInfoProperties: ");
    buffer.append("id=").append(getId());
    buffer.append(";userName=").append(getUserName());
    buffer.append(";domain=").append(getDomain());
    buffer.append(";description=").append(getDescription());
    buffer.append(";isDisabled=").append(getIsDisabled());
    buffer.append(";isLockout=").append(getIsLockout());
    buffer.append(";isPasswordChangeable=").append(getIsPasswordChangeable());
    buffer.append(";isPasswordExpires=").append(getIsPasswordExpires());
    buffer.append(";isPasswordRequired=").append(getIsPasswordRequired());
    buffer.append(";status=").append(getStatus());
    buffer.append("]");
    return buffer.toString();
  }

  @Override
  public int hashCode() {
    // Mixes domain, id and userName with the usual 31 multiplier, using the same fields equals
    // uses; id is folded to an int by XOR of its high and low halves. For id 5 with a null domain
    // and userName: 1 becomes 31, then 31*31+5 = 966, then 31*966 = 29946.
    final int prime = 31;
    int result = 1;
    result = prime * result + ((domain == null) ? 0 : domain.hashCode());
    result = prime * result + (int) (id ^ (id >>> 32));
    result = prime * result + ((userName == null) ? 0 : userName.hashCode());
    return result;
  }

  static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
  private long id;
  private String userName;
  private String domain;
  private String description;
  private String isDisabled;
  private String isLockout;
  private String status;
  private String isPasswordChangeable;
  private String isPasswordExpires;
  private String isPasswordRequired;
}
