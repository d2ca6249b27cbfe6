/*
 * Records general parameters of a UNIX host, namely boot time, uptime, run level and hostname,
 * keyed by a numeric record id. equals compares the primitive id only, deepEquals adds the other
 * four fields, and toString renders the boot time through one shared formatter fixed to UTC.
 */
package com.ibm.license.mgmt.hwinfo.dto;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Contains general system parameters for UNIX systems.
 * 
 */
public class UnixSysParamsProperties {
  /**
   * Default constructor. Creates an empty object
   */
  public UnixSysParamsProperties() {
  }

  public Timestamp getBootTime() {
    return bootTime;
  }

  public void setBootTime(Timestamp bootTime) {
    this.bootTime = bootTime;
  }

  public String getHostname() {
    return hostname;
  }

  public void setHostname(String hostname) {
    this.hostname = HwInfoDTOUtil.subsrt(hostname, 254);
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public Integer getRunLevel() {
    return runLevel;
  }

  public void setRunLevel(Integer runLevel) {
    this.runLevel = runLevel;
  }

  public Integer getUpTime() {
    return upTime;
  }

  public void setUpTime(Integer upTime) {
    this.upTime = upTime;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof UnixSysParamsProperties) {
      UnixSysParamsProperties unixSysParams = (UnixSysParamsProperties) o;
      // This is a primitive long comparison, so objects whose id was never set both carry the
      // default 0 and are equal to each other.
      return unixSysParams.getId() == id;
    }
    return false;
  }

  public boolean deepEquals(UnixSysParamsProperties o) {
    // o must not be null; bootTime is compared with Timestamp.equals, so the nanosecond parts must
    // match as well.
    return (id == o.id)

    && (bootTime == null ? o.bootTime == null : bootTime.equals(o.bootTime))
        && (upTime == null ? o.upTime == null : upTime.equals(o.upTime))
        && (runLevel == null ? o.runLevel == null : runLevel.equals(o.runLevel))
        && (hostname == null ? o.hostname == null : hostname.equals(o.hostname));
  }

  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("[UnixSysParamsProperties: ");
    buffer.append("id=").append(id);
    // The formatter is one static instance shared by all objects, and SimpleDateFormat is not
    // thread-safe, so the format call is made under its lock; a null bootTime skips the formatter
    // and prints null.
    synchronized (dateFormatter) { buffer.append(";bootTime=").append(bootTime != null ? dateFormatter.format(bootTime) : null); }
    buffer.append(";upTime=").append(upTime);
    buffer.append(";runLevel=").append(runLevel);
    buffer.append(";hostname=").append(hostname);
    buffer.append("]");
    return buffer.toString();
  }

  @Override
  public int hashCode() {
    // constant hash, consistent with equals for any id
    return 42;
  }

  /** ID of the system parameters record. */
  private long id;

  /** Boot time. */
  private Timestamp bootTime;

  /** Time since the boot. */
  private Integer upTime;

  /** Run level. */
  private Integer runLevel;

  /** The name of the host machine. */
  private String hostname;

  public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

  /**
   * Created once for the class and read only inside the synchronized block in toString.
   */
  private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.SSSSSS");
  static {
    // Setting UTC once at class load makes toString output independent of the JVM's default time
    // zone.
    dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
  }
}
