package com.ibm.license.mgmt.vmmanager.model;

import com.ibm.license.mgmt.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Represents a single host in a managed environment.
 */
public class Host extends ModelObject implements Cloneable {
  /**
   * default value of HOST is connected
   */
  private ConnectionState connectionState = ConnectionState.CONNECTED;
  /**
   * A new host starts powered on, matching the connected default above; both states take part in
   * equals and hashCode.
   */
  private PowerState powerState = PowerState.POWERED_ON;
  private Set<Guest> vms;
  private String vendor;
  private String model;
  private String cpuVendor;
  private String cpuDescription;
  private int cpuNumber;
  private int totalCores;
  private String hostName;

  /**
   * Constructs a new Host object
   */
  public Host() {
    // Guests are kept in a hash set, so if a guest's hash changes while this host holds it, the
    // set can no longer find or remove that guest.
    vms = new HashSet<Guest>();
    connectionState = ConnectionState.CONNECTED;
  }

  /**
   * @return the vendor
   */
  public String getVendor() {
    return vendor;
  }

  /**
   * @param aVendor
   *          the vendor to set
   */
  public void setVendor(String aVendor) {
    vendor = aVendor;
  }

  /**
   * @return the model
   */
  public String getModel() {
    return model;
  }

  /**
   * @param aModel
   *          the model to set
   */
  public void setModel(String aModel) {
    model = aModel;
  }

  /**
   * @return the cpuVendor
   */
  public String getCpuVendor() {
    return cpuVendor;
  }

  /**
   * @param aCpuVendor
   *          the cpuVendor to set
   */
  public void setCpuVendor(String aCpuVendor) {
    cpuVendor = aCpuVendor;
  }

  /**
   * @return the cpuDescription
   */
  public String getCpuDescription() {
    return cpuDescription;
  }

  /**
   * @param aCpuDescription
   *          the cpuDescription to set
   */
  public void setCpuDescription(String aCpuDescription) {
    cpuDescription = aCpuDescription;
  }

  /**
   * @return the cpuNumber
   */
  public int getCpuNumber() {
    return cpuNumber;
  }

  /**
   * @param aCpuNumber
   *          the cpuNumber to set
   */
  public void setCpuNumber(int aCpuNumber) {
    cpuNumber = aCpuNumber;
  }

  /**
   * @return the totalCores
   */
  public int getTotalCores() {
    return totalCores;
  }

  /**
   * @param aTotalCores
   *          the totalCores to set
   */
  public void setTotalCores(int aTotalCores) {
    totalCores = aTotalCores;
  }

  /**
   * @return the hostName
   */
  public String getHostName() {
    return hostName;
  }

  /**
   * @param host
   *          the hostName to set
   */
  public void setHostName(String host) {
    hostName = host;
  }

  /**
   * @return the connectionState
   */
  public ConnectionState getConnectionState() {
    return connectionState;
  }

  /**
   * @param aConnectionState
   *          the connectionState to set
   */
  public void setConnectionState(ConnectionState aConnectionState) {
    connectionState = aConnectionState;
  }

  /**
   * @return the powerState
   */
  public PowerState getPowerState() {
    return powerState;
  }

  /**
   * @param aPowerState
   *          the powerState to set
   */
  public void setPowerState(PowerState aPowerState) {
    powerState = aPowerState;
  }

  /**
   * Adds a Guest VM to this Host object. This will set the parent of the Guest
   * to this Host object, if its not already present.
   * 
   * @param guest
   *          guest VM to add
   * @return true if the Guest wasn't already added to this Host object
   */
  public boolean add(Guest guest) {
    // The cast assumes a guest's parent is always a Host; any other parent type throws
    // ClassCastException here.
    boolean result = vms.add(guest);

    //  Setting Guest's parent
    Host oldParent = (Host) guest.getParent();
    if (oldParent != null) {
      // Removing from the old parent.
      oldParent.remove(guest);
    }

    guest.setParent(this);
    return result;
  }

  /**
   * Removes a Guest VM from this Host object, if present.
   * 
   * @param guest
   *          Guest VM to remove
   * @return true if the Guest VM was present and has been removed from the Host
   *         object
   */
  public boolean remove(Guest guest) {
    // The guest's parent is cleared even when the guest was not in this set.
    boolean result = vms.remove(guest);
    guest.setParent(null);
    return result;
  }

  /**
   * Returns a set of Guest VMs asigned to this Host object. Modifying the
   * returned Set throws an UnsupportedOperationException.
   * 
   * @return a set of Guest VM objects.
   */
  public Set<Guest> getVMs() {
    // The view is live, so later adds and removes on this host show through it, but membership can
    // only change through add and remove.
    return Collections.unmodifiableSet(vms);
  }

  /**
   * A fresh list on each call, so callers may modify it without touching this host's guests.
   */
  @Override
  public List<? extends ModelObject> getChildren() {
    // We are returning a copy to ArrayList<Guest>
    return new ArrayList<Guest>(vms);
  }

  @Override
  public void setParent(ModelObject aParent) {
    // Passing null detaches through the parent's remove method. Attaching writes both links
    // directly, without calling the parent's add method.
    if (aParent == null && parent != null) {
      // Dissociating from existing parent
      if (parent instanceof Root) {
        ((Root) getParent()).remove(this);
      } else if (parent instanceof Cluster) {
        ((Cluster) getParent()).remove(this);
      } else {
        // Reached only when the current parent is neither a Root nor a Cluster.
        throw new IllegalArgumentException(String.format(
            "Unknown parent class for the host: %s", getHostName()));
      }
    } else if (aParent instanceof Root) {
      // Adding to Root object
      setParentNoTrigger(aParent);
      ((Root) aParent).getHostsNoTrigger().add(this);
    } else if (aParent instanceof Cluster) {
      // Adding to Cluster object
      setParentNoTrigger(aParent);
      ((Cluster) aParent).getHostsNoTrigger().add(this);
    } else {
      // Also reached for a null argument when this host has no parent.
      throw new IllegalArgumentException(String.format(
          "Unknown parent class for the host: %s", getHostName()));
    }

  }

  @Override
  public String toString() {
    StringBuilder b = new StringBuilder();
    // The value shown as coresPerCpu is totalCores, and powerState is not printed. Each guest
    // follows on its own line.
    b.append(String
        .format(
            "\t\t[%s] extId=%s,hostname=%s, vendor=%s,model=%s,procVendor=%s,procDescription=%s,cpuNumber=%d,coresPerCpu=%d,connectionState=%s,type=%s\n",
            getClass().getSimpleName(), getExtId(), getHostName(),
            getVendor(), getModel(), getCpuVendor(), getCpuDescription(),
            getCpuNumber(), getTotalCores(), getConnectionState(), getType()));
    for (Guest g : vms) {
      b.append(String.format("%s\n", g));
    }
    return b.toString();
  }

  @Override
  public int hashCode() {
    // Mixes in the same fields that equals compares, on top of the extId and type hash from
    // ModelObject; guests and parent are left out. A host held in a hash set must not change any
    // of these fields while inside, or the set can no longer find it.
    int result = super.hashCode();
    result = HashCodeUtil.hash(result, getConnectionState());
    result = HashCodeUtil.hash(result, getCpuDescription());
    result = HashCodeUtil.hash(result, getCpuNumber());
    result = HashCodeUtil.hash(result, getCpuVendor());
    result = HashCodeUtil.hash(result, getHostName());
    result = HashCodeUtil.hash(result, getModel());
    result = HashCodeUtil.hash(result, getPowerState());
    result = HashCodeUtil.hash(result, getTotalCores());
    result = HashCodeUtil.hash(result, getType());
    result = HashCodeUtil.hash(result, getVendor());
    return result;
  }

  /**
   * This method (unlike <code>equals</code>) will do a deep check of
   * Guest objects in <i>other</i> and <i>this</i> in addition to
   * standard checks for value equality. Note: this method will consider
   * <code>parent</code> objects only for <i>equals</i>.
   * 
   * @param other
   *          Object to check against
   * @return true if other object is exactly (by value, but not by reference)
   *         the same. <br>
   *         false if other object seems to be different from this one.
   */
  public boolean deepEquals(Object other) {

    // This catches null references and objects of other classes
    if (!equals(other))
      return false;

    // The cast holds because equals returns true only for Host instances.
    Host otherHost = (Host) other;

    // Looking for our VMs in the other host
    Set<Guest> otherVMs = new HashSet<Guest>(otherHost.getVMs());
    Set<Guest> guestCollection = getVMs();

    // At first - look if number of VMs does not differs.
    boolean result = (guestCollection.size() == otherVMs.size());

    // otherVMs is a copy because getVMs returns an unmodifiable view, on which removeAll would
    // throw. With equal sizes, an empty remainder means each guest there equals one here. For
    // example, this {a, b} against other {a, c} leaves {c} and gives false.
    otherVMs.removeAll(guestCollection);
    result = result && (otherVMs.size() == 0);

    return result;
  }

  /**
   * Compares only scalar state plus extId and type, not guests or parent; use deepEquals to
   * include the guests. Any Host subclass passes the instanceof check.
   */
  @Override
  public boolean equals(Object obj) {
    // This instanceof also rejects null references
    if (!(obj instanceof Host))
      return false;

    // Once we know *obj* is instance of Host, we can cast it.
    Host hostObj = (Host) obj;

    // Check Host fields
    return super.equals(obj)
        && EqualsUtil.areEqual(getConnectionState(),
            hostObj.getConnectionState())
        && EqualsUtil.areEqual(getCpuDescription(),
            hostObj.getCpuDescription())
        && EqualsUtil.areEqual(getCpuNumber(), hostObj.getCpuNumber())
        && EqualsUtil.areEqual(getCpuVendor(), hostObj.getCpuVendor())
        && EqualsUtil.areEqual(getHostName(), hostObj.getHostName())
        && EqualsUtil.areEqual(getModel(), hostObj.getModel())
        && EqualsUtil.areEqual(getPowerState(), hostObj.getPowerState())
        && EqualsUtil.areEqual(getTotalCores(), hostObj.getTotalCores())
        && EqualsUtil.areEqual(getType(), hostObj.getType())
        && EqualsUtil.areEqual(getVendor(), hostObj.getVendor());
  }
  
  @Override
  public Object clone() {
    try {
      // super.clone copies fields shallowly, so the clone keeps the same parent reference although
      // that parent's set does not hold the clone.
      Host clone = (Host) super.clone();
      // A new set lets guests be added to or removed from the clone without changing this host's
      // set; the Guest objects themselves are shared.
      clone.vms = new HashSet<Guest>(vms);
      return clone;
    } catch (CloneNotSupportedException e) {
      // Host implements Cloneable, so this branch is not expected; with assertions off it returns
      // null.
      assert false : "This should never ever happen";
      return null;
    }
  }

  /* INTERNAL USE */
  Set<Guest> getGuestsNoTrigger() {
    // Returns the live set, so changes made through it bypass the parent bookkeeping in add and
    // remove.
    return vms;
  }

  /**
   * The object of PowerState class represents the state of Host. State (Powered
   * On / Powered Off / Suspended / Unknown) is readable by its text getter or
   * code getter.
   */
  public enum PowerState {
    /**
     * Codes and texts must stay unique, because the lookups below return the first match.
     */
    POWERED_ON("powered_on", 0),
    POWERED_OFF("powered_off", 1),
    SUSPENDED("suspended", 2),
    UNKNOWN("unknown", 3);

    private String text;
    private int code;

    private PowerState(String text, int code) {
      this.text = text;
      this.code = code;
    }

    public String getText() {
      return text;
    }

    public int getCode() {
      return code;
    }

    /**
     * Receives PowerState object by it's code value.
     * 
     * @param code
     *          code value of PowerState object represents
     * @return PowerState object that has given code value.
     */
    public static PowerState getInstanceByCode(int code) {
      for (PowerState s : PowerState.values()) {
        if (s.getCode() == code) {
          return s;
        }
      }
      // An unknown code throws instead of returning null.
      throw new IllegalArgumentException(
          "There is no enum instance wrapping given code: " + code);
    }

    /**
     * Receives PowerState object by it's text value.
     * 
     * @param text
     *          text value of PowerState object represents
     * @return PowerState object that has given text value.
     */
    public static PowerState getInstanceByText(String text) {
      for (PowerState s : PowerState.values()) {
        // The text match is case-sensitive; null or unknown text throws IllegalArgumentException.
        if (s.text.equals(text)) {
          return s;
        }
      }
      throw new IllegalArgumentException(
          "There is no enum instance wrapping given text: " + text);
    }
  }

  /**
   * The object of ConnectionState class represents the state of connection with
   * Host. State (Connected / Disconnected / Not responding) is readable by its
   * text getter or code getter.
   */
  public enum ConnectionState {

    CONNECTED("connected", 0),
    DISCONNECTED("disconnected", 1),
    /**
     * This text is camel case, unlike the other states' texts.
     */
    NOT_RESPONDING("notResponding", 2);

    private String text;
    private int code;

    private ConnectionState(String text, int code) {
      this.text = text;
      this.code = code;
    }

    public String getText() {
      return text;
    }

    public int getCode() {
      return code;
    }

    /**
     * Receives ConnectionState object by it's code value.
     * 
     * @param code
     *          code value of ConenctionState object represents
     * @return ConnectionState object that has given code value.
     */
    public static ConnectionState getInstanceByCode(int code) {
      for (ConnectionState s : ConnectionState.values()) {
        if (s.getCode() == code) {
          return s;
        }
      }
      throw new IllegalArgumentException(
          "There is no enum instance wrapping given code: " + code);
    }

    /**
     * Receives ConnectionState object by it's text value.
     * 
     * @param text
     *          text value of ConenctionState object represents
     * @return ConnectionState object that has given text value.
     */
    public static ConnectionState getInstanceByText(String text) {
      for (ConnectionState s : ConnectionState.values()) {
        // Unlike PowerState, text matching here ignores case, so NOTRESPONDING finds
        // NOT_RESPONDING. Null finds nothing and throws.
        if (s.text.equalsIgnoreCase(text)) {
          return s;
        }
      }
      throw new IllegalArgumentException(
          "There is no enum instance wrapping given text: " + text);
    }
  }
}
