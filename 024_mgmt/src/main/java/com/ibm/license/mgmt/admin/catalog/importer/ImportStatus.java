/*
 * Holds two running counters for an import, one for new and one for updated elements, and getTotal
 * gives their sum.
 */
package com.ibm.license.mgmt.admin.catalog.importer;

/**
 * Counts the new and the updated elements of an import.
 */
public class ImportStatus
{
  private long newCount = 0;
  private long updateCount = 0;
  
  public ImportStatus(long newCount, long updateCount)
  {
    this.newCount = newCount;
    this.updateCount = updateCount;
  }
  
  public long increaseNewCount()
  {
    // Post-increment returns the count before it is raised: with newCount at 0 this returns 0 and
    // leaves 1. increaseUpdateCount works the same way.
    return this.newCount++;
  }
  
  public long increaseUpdateCount()
  {
    return this.updateCount++;
  }
  
  public long getNewCount()
  {
    return newCount;
  }
  
  public long getUpdateCount()
  {
    return updateCount;
  }
  
  public long getTotal()
  {
    return newCount + updateCount;
  }

  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append("[newCount=");
    buf.append(newCount);
    buf.append(", updateCount=");
    buf.append(updateCount);
    buf.append("]");
    return buf.toString();
  }
}
