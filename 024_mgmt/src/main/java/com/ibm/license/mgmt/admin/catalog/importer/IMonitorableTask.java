package com.ibm.license.mgmt.admin.catalog.importer;

/**
 * A task that has two properties, a totalUnits that represents the number
 * of units to complete and a completedUnits that is the number of units that
 * have already been completed.
 */
public interface IMonitorableTask 
{
  
  void setLenght(int totalUnits);
  
  int getLenght();
  
  /**
   * Progress is getCurrent() over getLenght(); for example, 25 of 100 units is a quarter done.
   */
  void setCurrent(int completedUnits);
  
  int getCurrent();
}
