/*
 * Holds an agent's configuration parameters as a Properties map keyed by parameter name, and reads
 * and writes them as strings, numbers, dates and an inventory Schedule. The constructor decides
 * which keys exist: every supported name, the names allowed for an agent version, an explicit
 * list, a caller's Properties, or none. The setParameter overloads only overwrite keys already
 * present and return -1 otherwise, so keys must be created first, by a constructor or
 * addParameter. getSchedule turns the three inventory keys into a Schedule.
 */
package com.ibm.license.mgmt.core.admin.blservices;

import com.ibm.license.mgmt.bl.Schedule;
import com.ibm.license.mgmt.core.runtime.data.AgentParameters;
import com.ibm.license.mgmt.util.constants.AgentParams;
import com.ibm.license.mgmt.util.system.Version;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TimeZone;

public class AgentParametersInfo implements AgentParams
{
  
  
  /** Agent ID. */
  private long ID;
  
  /** The parameters, keyed by parameter name. */
  private Properties configurationKeys;
  
  /**
   * Set only by the version constructor; every other constructor leaves it null.
   */
  private String agentVersion = null;
  
  /** All supported parameter names */
  static final String[] allParameters = {
    "inv_start_date",
    "inv_rate_type",
    "inv_rate_value", 
    "update_enabled", 
    "ping_period", 
    "down_parms_period", 
    "upload_usage_period", 
    "upload_unk_period",
    "update_period", 
    "resend_times", 
    "proc_list_period" ,
    "sys_update_period",
    "was_check_period",
    "hw_scan_enabled",
    "virtual_hw_scan_disabled",
    "hw_inv_start_date",
    "hw_inv_rate_type",
    "hw_inv_rate_value",
    "update_start",
    "update_interval"
  };
  
  
  /**
   * Creates the info with all supported parameters set to empty values.
   */
  public AgentParametersInfo(long ID)
  {
    this.ID = ID;
    
    configurationKeys = new Properties();
    
    for(int i=0; i<allParameters.length; i++) 
    {
      // Empty strings make each key present, so setParameter accepts it, but reading it through
      // getParameterAsInt or getParameterAsLong before a real value is set throws
      // NumberFormatException.
      addParameter(allParameters[i],"");
  }
	  
  }
  
  /**
   * Creates the info on the given parameters.
   */
  public AgentParametersInfo(long ID, Properties props)
  {
    this.ID = ID;
    
    // The given object is stored, not copied, so later changes through this instance are seen by
    // the caller and the other way round.
    configurationKeys = props;
    
  }
  
  /**
   * Creates the info with the parameters supported by the given agent version.
   */
  public AgentParametersInfo(long ID, String version)
  {
    this.ID = ID;
    
    configurationKeys = new Properties();
    
    this.agentVersion = version;
    
    // Each flag is true when compareVersion returns zero or more against its threshold; the three
    // groups below add up, so a version passing all three thresholds gets all twenty keys.
    boolean isAtLeastVersion_2_2   = Version.compareVersion(agentVersion,"2.2")>=0;
    boolean isAtLeastVersion_2_3_1 = Version.compareVersion(agentVersion,"2.3.0.10")>=0;
    boolean isAtLeastVersion_2_3_2 = Version.compareVersion(agentVersion,"2.3.0.20")>=0;
    
    if(isAtLeastVersion_2_2)
    {
      addParameter("inv_start_date", "");  
      addParameter("inv_rate_type", "");  
      addParameter("inv_rate_value", "");
      addParameter("update_enabled", "");
      addParameter("ping_period", "");
      addParameter("down_parms_period", "");
      addParameter("upload_usage_period", "");
      addParameter("upload_unk_period", "");
      addParameter("update_period", "");
      addParameter("resend_times", "");
      addParameter("proc_list_period", "");
      addParameter("sys_update_period", "");
      addParameter("was_check_period", "");
    }
    
    if(isAtLeastVersion_2_3_1)
    {
      addParameter("hw_scan_enabled", "");
      addParameter("virtual_hw_scan_disabled", "");
      addParameter("hw_inv_start_date", "");  
      addParameter("hw_inv_rate_type", "");  
      addParameter("hw_inv_rate_value", ""); 
    }
    
    if(isAtLeastVersion_2_3_2)
    {
      addParameter("update_start", ""); 
      addParameter("update_interval", "");       
    }
    
  }
  
  /**
   * Creates the info for the given key names.
   */
  public AgentParametersInfo(long ID, String keyNames[])
  {
    this.ID = ID;
    
    configurationKeys = new Properties();
    for(int i=0; i<keyNames.length; i++)
    {
      addParameter(keyNames[i],"");
    }
    
  }
  
  /**
   * ID stays 0 and the map is empty, so every setParameter call returns -1 until keys are added.
   */
  public AgentParametersInfo()
  {
    configurationKeys = new Properties();
    
  }
  
  /**
   * Returns 0 after overwriting an existing key, or -1 without storing anything when the key is
   * absent.
   */
  public int setParameter(String confKey, String confKeyValue)
  {
    if(configurationKeys.containsKey(confKey))
    {
      configurationKeys.setProperty(confKey,confKeyValue);
      return 0;
    }
    else
    {
      return -1;
    }
  }
  
  public String getParameter(String confKeyName)
  {
    return configurationKeys.getProperty(confKeyName);
  }
  
  public AgentParameters copy()
  {
    AgentParameters result = new AgentParameters(this.ID);
    // Both arguments are the same map, since getParametersType returns configurationKeys.
    result.setParameters(this.getParameters(), this.getParametersType());
    return result;
  }
  
  public void setParameters(Properties confKeyValue, Properties confKeyValueType)
  {
    // Keys not already in this map are dropped, because the -1 from setParameter is ignored; the
    // second argument is not read.
    for(Enumeration keyNames = (Enumeration<String>)confKeyValue.propertyNames(); keyNames.hasMoreElements(); )
  {
      String key = (String)keyNames.nextElement();
        setParameter(key, confKeyValue.getProperty(key));
    }
  }
  
  public Properties getParameters()
  {
    return this.configurationKeys;
  }
  
  public Properties getParametersType()
  {
    return  this.configurationKeys;
  }
  
  public void addParameter(String confKeyName, String confKeyValue)
  {
    // A null name or value is skipped, since Properties cannot hold null.
    if(confKeyName!=null && confKeyValue!=null)
    {
      configurationKeys.setProperty(confKeyName,confKeyValue);
    }
  }

  public long getParameterAsLong(String confKeyName)
  {
    // A missing key or an empty or non-numeric value makes this throw NumberFormatException.
    return Long.valueOf(getParameter(confKeyName)).longValue();
  }
  
  public int getParameterAsInt(String confKeyName)
  {
    return Integer.valueOf(getParameter(confKeyName)).intValue();
  }
  
  public long getID()
  {
    return ID;
  }

  public void setID(long id)
  {
    this.ID = id;
  }
  
  public Schedule getSchedule()
  {
    //handles only the startdate, ratetype and ratevalue ( no days offset)
    Schedule sched = new Schedule();
    // Setting this UTC calendar on the formatter makes the start date text read as UTC, e.g.
    // "2010-03-05-14.30.00" is 14:30 UTC.
    final TimeZone TZ = TimeZone.getTimeZone("UTC");
    final Calendar GMT_CAL = Calendar.getInstance(TZ);
    SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss");
    sdf.setCalendar(GMT_CAL);
    
    try
    {
      String tmpDate = getParameter("inv_start_date");
      Date date =  sdf.parse(tmpDate);
      sched.setStart(date);
    }
    catch (ParseException e)
    {
      // on a parsing error the start date is left unset
      e.printStackTrace();
    }
    // The int is narrowed to short, keeping only its low 16 bits.
    sched.setRateType((short)getParameterAsInt("inv_rate_type"));
    sched.setRateValue(getParameterAsInt("inv_rate_value"));
    return sched;
  }
  
  public int setParameter(String confKey, Date confKeyValue)
  {
    if(configurationKeys.containsKey(confKey))
    {
      // A value written here ends with a fractional part; getSchedule's shorter pattern parses
      // only the leading seconds part and ignores the rest.
      SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.SSSSSS");
      sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
      configurationKeys.setProperty(confKey,sdf.format(confKeyValue));
      return 0;
    }
    else
    {
      return -1;
    }
	
  }
  
  public int setParameter(String confKey, long confKeyValue)
  {
    if(configurationKeys.containsKey(confKey))
    {
      // Stored as decimal text, which getParameterAsLong reads back.
      configurationKeys.setProperty(confKey,Long.toString(confKeyValue));
      return 0;
    }
    else
    {
      return -1;
    }
	
  }
  
}
