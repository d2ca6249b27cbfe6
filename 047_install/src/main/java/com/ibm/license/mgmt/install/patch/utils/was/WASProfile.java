package com.ibm.license.mgmt.install.patch.utils.was;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Class to represent a WebSphere Application Server profile and encapsulate
 *   the various ways that the WebSphere Application Server can be configured 
 *   in an installation.
 * 
 * A profile consists of the list of cells found in its config/cells directory.
 */
public class WASProfile {

  /** parent WebSphere object */
  private WASInstance was;
  
  /** name of profile */
  private String name;
  
  /** location of profile */
  private String home;
  
  /** list of cells for this profile */
  private List<WASCell> cells = new LinkedList<WASCell>();
  
  /** flag to show if the profile object represents a valid WebSphere configuration */
  private boolean valid = false;

  /**
   * Constructor to build a profile object from the content of the 
   *   specified profile location.
   * @param log is the PatchLogger
   * @param was is the parent WebSphere object
   * @param name is the profile name
   * @param home of the profile
   */
  public WASProfile(PatchLogger log, WASInstance was, String name, String home) {
    this.was = was;
    this.name = name;
    this.home = home;
    File dir = new File(home + File.separator + "config" + File.separator + "cells");
    // listFiles returns null when config/cells is missing or unreadable, and the profile then
    // stays invalid.
    File[] subs = dir.listFiles(); 
    if (subs != null) {
      for (File sub : subs) {
        // Hidden dot-prefixed directories are skipped, and cells whose lookup returns null are
        // left out.
        if (sub.isDirectory() && !sub.getName().startsWith(".")) {
          WASCell cell = WASCell.lookup(log, this, sub.getAbsolutePath());
          if (cell != null) {
            cells.add(cell);
          }
        }
      }
      // Valid only means the cells directory could be listed; a profile with zero cells is still
      // valid.
      valid = true;
    } else { 
      log.warning("null returned as subdirs of " + dir.getAbsolutePath());
    } 
  }
  
  /** return true if this WAS profile configuration is valid */
  public boolean isValid() { return valid; }
    
  /** return the parent WebSphere object for this profile */
  public WASInstance getWas() { return was; }
  
  /** return the name of this profile */
  public String getName() { return name; }  
  
  /** return the home location of this profile */
  public String getHome() { return home; }

  /** return the list of cells in this profile */
  public List<WASCell> getCells() { return cells; }

  /**
   * Find a cell for this profile based on the cell name.
   * @param name name of the cell to return
   * @return the cell object or null if it not in this profile.
   */
  public WASCell getCellForName(String name) {
    ListIterator<WASCell> it = cells.listIterator();
    while (it.hasNext()) {
      WASCell cell = it.next();
      // The first cell in listing order with that name wins.
      if (cell.getName().equals(name)) {
        return cell;
      }
    }
    return null;
  }
  
  /** 
   * String output displaying the contents of this WebSphere Profile configuration
   */
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("profile:" + name + "|" + home);
    ListIterator<WASCell> it = cells.listIterator();
    while (it.hasNext()) {
      WASCell cell = it.next();
      sb.append("\n");
      sb.append(cell);
    }
    return sb.toString();
  }
  
}
