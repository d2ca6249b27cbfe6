package com.ibm.license.mgmt.vmmanager.model;

import com.ibm.license.mgmt.util.vmmanager.VMManagerConstants;

/**
 * This type is intended to provide information on the hypervisor's kind.
 * 
 * 
 */
public enum VirtualizationType
{
    /**
     * VMWare VSphere infrastructure.
     */
    VMWARE_V_SPHERE("VSphere"),
    /**
     * Microsoft Hyper-V infrastructure.
     */
    MICROSOFT_HYPER_V("Hyper-V"),
    /**
     * WCA - AIX infrastructure.
     */
    WCA("WCA"),
    /**
     * WCA - VSphere infrastructure.
     */
    WCA_V_SPHERE("WCA_VSphere"),
    /**
     * WCA - PowerVM infrastructure.
     */
    WCA_POWER_VM("WCA_P"),
    /**
     * WCA - Z VM infrastructure.
     */
    WCA_Z_VM("WCA_Z"),
    /**
     * KVM - Red Hat Enterprise Virtualization Manager infrastructure.
     */
    KVM_RHEVM("KVM_RHEVM");

    private VirtualizationType(String text)
    {
        this.text = text;
    }

    private String text;

    public String getText()
    {
        return text;
    }

    /**
     * Returns the type with the given text representation, as returned by getText().
     * 
     * @param text
     * @return
     */
    public static VirtualizationType getByText(String text)
    {
        // Exact, case-sensitive match on getText(): "Hyper-V" finds MICROSOFT_HYPER_V, but
        // "hyper-v" does not. Null or unknown text throws IllegalArgumentException, and each text
        // must stay unique.
        for (VirtualizationType type : VirtualizationType.values())
        {
            if (type.getText().equals(text))
                return type;
        }

        throw new IllegalArgumentException("Unknown text representation");
    }

    /**
     * Returns the number of the type of VM manager that reports a hierarchy of the given type
     * (every WCA kind comes from a WCA manager).
     * 
     * @param type the virtualization type
     * @return the VM manager type number
     */
    public static int toInteger(VirtualizationType type)
    {
        switch (type)
        {
            case MICROSOFT_HYPER_V:
                return VMManagerConstants.VMManagerType.MICROSOFT_HYPER_V.getNum();
            case VMWARE_V_SPHERE:
                return VMManagerConstants.VMManagerType.VMWARE_V_SPHERE.getNum();
            case KVM_RHEVM:
                return VMManagerConstants.VMManagerType.KVM_RHEV_M.getNum();
            default:
                return VMManagerConstants.VMManagerType.WCA.getNum();
        }
    }

    /**
     * Returns the type of the hierarchy that a VM manager of the given type reports.
     * 
     * @param managerType type of the VM manager
     * @return the virtualization type
     */
    public static VirtualizationType getVirtualTypeFromVMManagerType(VMManagerConstants.VMManagerType managerType)
    {
        switch (managerType)
        {
            case WCA:
                return WCA;
            case MICROSOFT_HYPER_V:
                return MICROSOFT_HYPER_V;
            case VMWARE_V_SPHERE:
                return VMWARE_V_SPHERE;
            case KVM_RHEV_M:
                return KVM_RHEVM;
            default:
                throw new IllegalArgumentException("Unknown VM manager type: " + managerType);
        }
    }
}
