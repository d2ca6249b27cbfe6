/*
 * Renders one HWScanConfProperties as a HardwareScanConfiguration XML fragment. The constructor
 * stores the settings and sets up a UTC date formatter; toXML then reads the settings, maps the
 * numeric rate type and virtual flag to words, and appends each element through Entity's tag
 * helpers into one string.
 */
package com.ibm.license.mgmt.core.admin.service;

import com.ibm.license.mgmt.core.admin.dto.HWScanConfProperties;
import com.ibm.license.mgmt.core.admin.edi.entities.Entity;
import com.ibm.license.mgmt.core.admin.edi.entities.EntityDefs;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Exports a hardware scan configuration as XML
 */
public class HWScanConfExport
{

  private HWScanConfProperties hwScanConf;

  private final String DAY = "day";
  private final String WEEK = "week";
  private final String MONTH = "month";
  private final String ONCE = "once";

  private final String TRUE = "true";
  private final String FALSE = "false";

  private TimeZone TZ;

  private Calendar GMT_CAL;

  private DateFormat GMT_DAY_FORMAT;

  private final String DATE_FORMAT = "yyyy-MM-dd-HH.mm.ss";

  public HWScanConfExport(HWScanConfProperties hwScan)
  {
    this.hwScanConf = hwScan;

    // TZ is an instance field that starts null, so each new exporter builds its own UTC calendar
    // and formatter.
    if ( TZ == null )
    {
      TZ = TimeZone.getTimeZone("UTC");

      GMT_CAL = Calendar.getInstance(TZ);

      // Locale.US with the UTC calendar makes the output independent of the server's locale and
      // zone: a start date at epoch millisecond 0 formats as 1970-01-01-00.00.00.
      GMT_DAY_FORMAT = new SimpleDateFormat(DATE_FORMAT, Locale.US);
      GMT_DAY_FORMAT.setCalendar(GMT_CAL);
      GMT_DAY_FORMAT.setLenient(false);
    }
  } // HWScanConfExport

  public String toXML() {
    StringBuffer buffer = new StringBuffer();

    // Only the opening tag is followed by a newline; the child elements follow one after another
    // on the same line, each prefixed by two tabs.
    buffer.append( '\t' ).append(Entity.openTag("HardwareScanConfiguration")).append(EntityDefs.NEW_LINE);

    buffer.append('\t').append('\t').append(
        Entity.openTag("OrganizationName") ).append(
            Entity.toXMLString( hwScanConf.getCustomerName()))
            .append(Entity.closeTag("OrganizationName"));

    // Numeric values such as the division id are appended directly, while text values go through
    // Entity.toXMLString.
    buffer.append('\t').append('\t').append(
        Entity.openTag("ScanGroupId") ).append(
            hwScanConf.getDivisionId() ).append(
                Entity.closeTag("ScanGroupId"));

    buffer.append('\t').append('\t').append(
        Entity.openTag("ScanGroup") ).append(
            Entity.toXMLString(hwScanConf.getDivisionName())).append(
                Entity.closeTag("ScanGroup"));

    buffer.append('\t').append('\t').append(
        Entity.openTag("HWScanStartTime") ).append(
            GMT_DAY_FORMAT.format(hwScanConf.getScanStartDate()) ).append(
                Entity.closeTag("HWScanStartTime"));

    String rateType;
    // Rate type mapping: 0 gives once, 1 day, 2 week, and any other value, for example 3 or -1,
    // falls through to month.
    if (hwScanConf.getScanRateType() == 0)
    {
      rateType = ONCE;
    }
    else if (hwScanConf.getScanRateType() == 1 )
    {
      rateType = DAY;
    }
    else if (hwScanConf.getScanRateType() == 2 )
    {
      rateType = WEEK;
    }
    else
    {
      rateType = MONTH;
    }

    buffer.append('\t').append('\t').append(
        Entity.openTag("HWScanRateType") ).append(
            Entity.toXMLString(rateType)).append(
                Entity.closeTag("HWScanRateType"));

    // The repetition is the raw rate value, written as a number next to the rate type word.
    buffer.append('\t').append('\t').append(
        Entity.openTag("HWScanRepetition") ).append(
            hwScanConf.getScanRateValue() ).append(
                Entity.closeTag("HWScanRepetition"));

    String virtual;
    // The exported value follows the configured value directly, 0 giving false and anything else
    // true, unlike the DAO column, which stores the inverse as a disabled flag.
    if (hwScanConf.getScanVirtualValue() == 0)
    {
      virtual = FALSE;
    }
    else
    {
      virtual = TRUE;
    }

    buffer.append('\t').append('\t').append(
        Entity.openTag("ScanVirtualAgent") ).append(
            Entity.toXMLString(virtual)).append(
                Entity.closeTag("ScanVirtualAgent"));

    buffer.append( '\t' ).append(Entity.closeTag("HardwareScanConfiguration"));
    return buffer.toString();
  } // toXML
} // HWScanConfExport
