package com.ibm.license.mgmt.vmmanager.model;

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
    WCA_Z_VM("WCA_Z");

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
}
