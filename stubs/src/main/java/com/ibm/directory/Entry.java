// Stand-in for the directory toolkit's Entry (not served): a DN with object classes and
// attributes, with the members its callers use.
package com.ibm.directory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Entry {
    private String dn = "";
    private List<String> objectClasses = new ArrayList<String>();
    private List<Attribute> attributes = new ArrayList<Attribute>();

    public Entry() {
    }

    public Entry(String dn, List objectClasses, List attributes) {
        this.dn = dn;
        setObjectClasses(objectClasses);
        setAttributes(attributes);
    }

    public String getDN() {
        return dn;
    }

    public void setDN(String dn) {
        this.dn = dn;
    }

    public List<String> getObjectClasses() {
        return objectClasses;
    }

    public void setObjectClasses(Collection objectClasses) {
        this.objectClasses = (objectClasses == null) ? new ArrayList<String>() : new ArrayList<String>(objectClasses);
    }

    /** The first object class, or "" when there is none. */
    public String getObjectClass() {
        return objectClasses.isEmpty() ? "" : objectClasses.get(0);
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(Collection attributes) {
        this.attributes = (attributes == null) ? new ArrayList<Attribute>() : new ArrayList<Attribute>(attributes);
    }

    public String toString() {
        return "(dn=" + dn + ", objectclass=" + objectClasses + ", " + attributes + ")";
    }
}
