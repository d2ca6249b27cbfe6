package com.ibm.license.mgmt.vmmanager.model;

import com.ibm.license.mgmt.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Model object representing the hypervisor.
 * 
 */
public class Host extends ModelObject implements Cloneable
{
    /**
     * Connection state of a host. The lookup methods return the first match, so each code and each
     * text must stay unique.
     */
    public enum ConnectionState
    {
        CONNECTED("connected", 0),
        DISCONNECTED("disconnected", 1),
        NOT_RESPONDING("notResponding", 2),
        /**
         * The manager reported no state for the host.
         */
        NULL_OR_EMPTY_STATE_RECEIVED("null_or_empty_state_received", 3),
        /*
         * Host states reported by RHEV-M.
         */
        UP("up", 4),
        DOWN("down", 5),
        MAINTENANCE("maintenance", 6),
        NON_RESPONSIVE("non_responsive", 7),
        ERROR("error", 8),
        INSTALLING("installing", 9),
        INSTALL_FAILED("install_failed", 10),
        REBOOT("reboot", 11),
        PREPARING_FOR_MAINTENANCE("preparing_for_maintenance", 12),
        NON_OPERATIONAL("non_operational", 13),
        PENDING_APPROVAL("pending_approval", 14),
        INITIALIZING("initializing", 15),
        CONNECTING("connecting", 16),
        UNASSIGNED("unassigned", 17),
        KDUMPING("kdumping", 18);

        private String text;

        private int code;

        private ConnectionState(String text, int code)
        {
            this.text = text;
            this.code = code;
        }

        public String getText()
        {
            return text;
        }

        public int getCode()
        {
            return code;
        }

        /**
         * Any code other than 0, 1 or 2 throws IllegalArgumentException instead of returning null.
         */
        public static ConnectionState getInstanceByCode(int code)
        {
            for (ConnectionState state : values())
            {
                if (state.getCode() == code)
                    return state;
            }
            throw new IllegalArgumentException("There is no enum instance wrapping given code: "
                    + code);
        }

        /**
         * Matching ignores case, so "NOTRESPONDING" finds NOT_RESPONDING. Null or unknown text
         * throws IllegalArgumentException.
         */
        public static ConnectionState getInstanceByText(String text)
        {
            for (ConnectionState state : values())
            {
                if (state.text.equalsIgnoreCase(text))
                    return state;
            }
            throw new IllegalArgumentException("There is no enum instance wrapping given text: "
                    + text);
        }

    }

    /**
     * Power state of a host. Depending on a type of the virtualization some states might not be
     * supported.
     * 
     */
    public enum PowerState
    {
        /**
         * Powered on state.
         */
        POWERED_ON("powered_on", 0),

        /**
         * Powered off state.
         */
        POWERED_OFF("powered_off", 1),
        /**
         * Suspended state.
         */
        SUSPENDED("suspended", 2),
        /**
         * State unknown.
         */
        UNKNOWN("unknown", 3);

        private String text;

        private int code;

        /**
         * Initializes enum instance creating relation between enum instance, text representation
         * and code.
         * 
         * @param text
         * @param code
         */
        private PowerState(String text, int code)
        {
            this.text = text;
            this.code = code;
        }

        /**
         * Returns text representation.
         * 
         * @return
         */
        public String getText()
        {
            return text;
        }

        /**
         * Returns integer code.
         * 
         * @return
         */
        public int getCode()
        {
            return code;
        }

        /**
         * Get enum instance wrapping given code.
         * 
         * @param code
         * @return
         */
        public static PowerState getInstanceByCode(int code)
        {
            for (PowerState state : values())
            {
                if (state.getCode() == code)
                    return state;
            }
            throw new IllegalArgumentException("There is no enum instance wrapping given code: "
                    + code);
        }

        /**
         * Get enum instance wrapping given text.
         * 
         * @param text
         * @return
         */
        public static PowerState getInstanceByText(String text)
        {
            for (PowerState state : values())
            {
                // Unlike ConnectionState, matching here is case-sensitive: "powered_on" finds
                // POWERED_ON, but "POWERED_ON" throws. Null text also throws.
                if (state.text.equals(text))
                    return state;
            }
            throw new IllegalArgumentException("There is no enum instance wrapping given text: "
                    + text);
        }

    }

    /**
     * Number of CPU sockets set when the manager does not report it.
     */
    public static final int HOST_CPU_SOCKETS_NOT_AVAILABLE = -1;

    /**
     * Number of cores set when the manager does not report it.
     */
    public static final int HOST_CPU_CORES_NOT_AVAILABLE = -1;

    /**
     * Guests of this host. add and remove keep this set in step with each guest's parent, and
     * getGuestsNoTrigger hands out this set itself.
     */
    private Set<Guest> vms = new HashSet<Guest>();

    /**
     * Vendor such as {DELL}.
     */
    private String vendor;

    /**
     * Model such as {Studio}.
     */
    private String model;

    /**
     * Type of processor used on this host.
     */
    private String cpuVendor;

    /**
     * CPU description such as {Intel(R) Core(TM) 2 Duo CPU E8400 @ 3.00GHz} or
     * {Intel(R) Xeon(R) L54xx / 5400 (x86)}.
     */
    private String cpuDescription;

    /**
     * Number of processors.
     */
    private int cpuNumber;

    /**
     * Number of cores.
     */
    private int totalCores;

    /**
     * Host name.
     */
    private String hostName;

    /**
     * State of an host.
     */
    private ConnectionState connectionState = ConnectionState.CONNECTED;

    /**
     * Power state of this host.
     */
    private PowerState powerState = PowerState.POWERED_ON;

    /**
     * Returns vendor representing vendor such as {DELL}.
     * 
     * @return Vendor.
     */
    public String getVendor()
    {
        return vendor;
    }

    /**
     * Sets vendor such as {DELL}.
     * 
     * @param vendor vendor to set.
     */
    public void setVendor(String vendor)
    {
        this.vendor = vendor;
    }

    /**
     * Returns model such as {Studio}.
     * 
     * @return Model.
     */
    public String getModel()
    {
        return model;
    }

    /**
     * Sets model such as {Studio}.
     * 
     * @param model model to set.
     */
    public void setModel(String model)
    {
        this.model = model;
    }

    /**
     * Gets type of the processor.
     * 
     * @return Processor type such as {Intel Core 2 Duo}.
     */
    public String getCpuVendor()
    {
        return cpuVendor;
    }

    /**
     * Sets type of the processor.
     * 
     * @param vendor processor type such as {Intel Core 2 Duo}.
     */
    public void setCpuVendor(String vendor)
    {
        this.cpuVendor = vendor;
    }

    /**
     * Returns CPU description such as {Intel(R) Core(TM) 2 Duo CPU E8400 @ 3.00GHz} or
     * {Intel(R) Xeon(R) L54xx / 5400 (x86)}.
     * 
     * @return CPU description.
     */
    public String getCpuDescription()
    {
        return cpuDescription;
    }

    /**
     * Sets CPU description such as {Intel(R) Core(TM) 2 Duo CPU E8400 @ 3.00GHz} or
     * {Intel(R) Xeon(R) L54xx / 5400 (x86)}.
     * 
     * @param cpuDescription CPU description to set.
     */
    public void setCpuDescription(String cpuDescription)
    {
        this.cpuDescription = cpuDescription;
    }

    /**
     * Gets number of processors.
     * 
     * @return number of processors.
     */
    public int getCpuNumber()
    {
        return cpuNumber;
    }

    /**
     * Sets number of processors.
     * 
     * @param cpuNumber number of processors to set.
     */
    public void setCpuNumber(int cpuNumber)
    {
        this.cpuNumber = cpuNumber;
    }

    /**
     * Gets number of cores.
     * 
     * @return number of cores.
     */
    public int getTotalCores()
    {
        return totalCores;
    }

    /**
     * Sets number of cores.
     * 
     * @param totalCores number of cores to set.
     */
    public void setTotalCores(int totalCores)
    {

        this.totalCores = totalCores;
    }

    /**
     * Gets host name.
     * 
     * @return host name.
     */
    public String getHostName()
    {
        return hostName;
    }

    /**
     * Sets host name.
     * 
     * @param hostName host name to set.
     */
    public void setHostName(String hostName)
    {

        this.hostName = hostName;
    }

    /**
     * Gets state of the virtual host.
     * 
     * @return operational state.
     */
    public ConnectionState getConnectionState()
    {
        return connectionState;
    }

    /**
     * Sets state of the virtual host.
     * 
     * @param connectionState operational state to set.
     */
    public void setConnectionState(ConnectionState connectionState)
    {

        this.connectionState = connectionState;
    }

    /**
     * Returns power state of this host.
     * 
     * @return
     */
    public PowerState getPowerState()
    {
        return powerState;
    }

    /**
     * Sets power state of this host. Depending on a type of the virtualization some states might
     * not be supported.
     * 
     * @param powerState
     */
    public void setPowerState(PowerState powerState)
    {
        this.powerState = powerState;
    }

    /**
     * Adds VMs wrapped around model object VM.
     * 
     * @param vm vm to add.
     */
    public boolean add(Guest vm)
    {
        // The guest goes into this set before it is detached from its previous host. The return
        // value reports only whether this set changed.
        boolean ret = vms.add(vm);
        // Detaching through the previous host's remove also clears the guest's parent, which is
        // then set to this host.
        Host prevHost = vm.getParent();
        if (prevHost != null)
        {
            prevHost.remove(vm);
        }
        vm.setParent(this);
        return ret;
    }

    /**
     * Remove vm.
     * 
     * @param vm vm to remove
     * @return boolean value indicating if vm has been removed.
     */
    public boolean remove(Guest vm)
    {
        // The guest's parent is cleared even when the guest was not in this set, so the parent can
        // change while the result is false.
        boolean ret = vms.remove(vm);
        vm.setParent(null);
        return ret;
    }

    /**
     * Returns collection containing vms of this host.
     * 
     * @return Unmodifiable view of vms collection.
     */
    public Set<Guest> getVMs()
    {
        // Read-only live view: later adds and removes show through it, but callers cannot change
        // the set.
        return Collections.unmodifiableSet(vms);
    }

    @Override
    public List<Guest> getChildren()
    {
        // Fresh list, so changing it leaves this host's guests alone.
        List<Guest> children = new ArrayList<Guest>(vms);

        return children;
    }

    @Override
    public void setParent(ModelObject parent)
    {
        // With null, the host is detached through its current parent's remove, and that call is
        // what clears the parent field. Root.remove clears it only if the host was in its set.
        if (parent == null && this.parent != null)
        {
            if (this.parent instanceof Root)
            {
                ((Root) getParent()).remove(this);
            }
            else if (this.parent instanceof Cluster)
            {
                ((Cluster) getParent()).remove(this);
            }
            else
            {
                throw new IllegalArgumentException(String.format(
                        "Unknown parent class for the host: %s", getHostName()));
            }
        }
        else if (parent instanceof Root)
        {
            // Writes the parent field and the parent's own host set directly, without calling the
            // parent's add, so the step in add that detaches a previous parent does not run here.
            setParentNoTrigger(parent);
            ((Root) parent).getHostsNoTrigger().add(this);
        }
        else if (parent instanceof Cluster)
        {
            setParentNoTrigger(parent);
            ((Cluster) parent).getHostsNoTrigger().add(this);
        }
        else
        {
            // A null parent on a host that has no parent also reaches this branch and throws.
            throw new IllegalArgumentException(String.format(
                    "Unknown parent class for the host: %s", getHostName()));
        }

    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();

        // One line for the host, followed by one line per guest.
        builder
                .append(String
                        .format(
                                "\t\t[%s] extId=%s,hostname=%s, vendor=%s,model=%s,procVendor=%s,procDescription=%s,cpuNumber=%d,coresPerCpu=%d,connectionState=%s,type=%s\n",
                                this.getClass().getSimpleName(), getExtId(), getHostName(),
                                getVendor(), getModel(), getCpuVendor(), getCpuDescription(),
                                getCpuNumber(), getTotalCores(), getConnectionState(), getType()));

        for (Guest vm : vms)
            builder.append(String.format("%s\n", vm));

        return builder.toString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Hashes the same fields that equals compares, on top of extId and type from ModelObject.
        // Guests and parent are left out, so moving guests does not change the hash. A field added
        // to equals must be added here too.
        int hash = super.hashCode();
        hash = HashCodeUtil.hash(hash, this.getConnectionState());
        hash = HashCodeUtil.hash(hash, this.getCpuDescription());
        hash = HashCodeUtil.hash(hash, this.getCpuNumber());
        hash = HashCodeUtil.hash(hash, this.getCpuVendor());
        hash = HashCodeUtil.hash(hash, this.getHostName());
        hash = HashCodeUtil.hash(hash, this.getModel());
        hash = HashCodeUtil.hash(hash, this.getPowerState());
        hash = HashCodeUtil.hash(hash, this.getTotalCores());
        hash = HashCodeUtil.hash(hash, this.getType());
        hash = HashCodeUtil.hash(hash, this.getVendor());
        return hash;
    }

    /**
     * Checks equality on Host object. Makes deep comparison of all objects in tree (starting from
     * children.
     * 
     * @param obj
     * @return
     */
    public boolean deepEquals(Object obj)
    {
        // equals rejects anything that is not a Host, which makes the cast below safe.
        if (!equals(obj))
            return false;
        Host that = (Host) obj;

        // Copied into a new set because getVMs returns an unmodifiable view and removeAll on it
        // would throw UnsupportedOperationException.
        Set<Guest> thatGuests = new HashSet<Guest>(that.getVMs());
        Set<Guest> thisGuests = getVMs();

        // If the sizes match and nothing is left after removing this host's guests, both sets hold
        // the same guests by Guest.equals. Example: {a, b} against {a, c} leaves {c}, so the
        // result is false.
        boolean result = thisGuests.size() == thatGuests.size();

        thatGuests.removeAll(thisGuests);

        result = result && (thatGuests.size() == 0);
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.vmmanager.model.ModelObject#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        // Also returns false for null. Guests are not compared here; deepEquals does that.
        if (!(obj instanceof Host))
            return false;

        Host that = (Host) obj;

        return super.equals(obj)
                && EqualsUtil.areEqual(getConnectionState(), that.getConnectionState())
                && EqualsUtil.areEqual(getCpuDescription(), that.getCpuDescription())
                && EqualsUtil.areEqual(getCpuNumber(), that.getCpuNumber())
                && EqualsUtil.areEqual(getCpuVendor(), that.getCpuVendor())
                && EqualsUtil.areEqual(getHostName(), that.getHostName())
                && EqualsUtil.areEqual(getModel(), that.getModel())
                && EqualsUtil.areEqual(getPowerState(), that.getPowerState())
                && EqualsUtil.areEqual(getTotalCores(), that.getTotalCores())
                && EqualsUtil.areEqual(getType(), that.getType())
                && EqualsUtil.areEqual(getVendor(), that.getVendor());

    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone()
    {
        try
        {
            // Shallow copy. The clone gets its own guest set, so adding to or removing from it
            // leaves this host's set alone. The Guest objects themselves are shared and still name
            // this host as parent. The clone keeps the same parent reference but is not in that
            // parent's host set.
            Host host = (Host) super.clone();
            host.vms = new HashSet<Guest>(vms);
            return host;
        }
        catch (CloneNotSupportedException e)
        {
            // Host implements Cloneable and ModelObject does not override clone, so this branch is
            // not reached and null is not returned in practice.
            assert (false) : "This should never ever happen";
        }
        return null;
    }

	/**
	 * Returns the backing set itself for package code. Changes made through it skip the parent
	 * bookkeeping done by add and remove.
	 */
	Set<Guest> getGuestsNoTrigger ()
	{
		return vms;
	}
}
