// Stand-in for the directory toolkit's Attribute (not served): a named list of string values,
// with the members its callers use.
package com.ibm.directory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.naming.directory.BasicAttribute;

public class Attribute {
    private String name;
    private Collection<String> values = new ArrayList<String>();

    public Attribute() {
    }

    public Attribute(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Collection<String> getValues() {
        return values;
    }

    public void setValues(Collection<String> values) {
        this.values = (values == null) ? new ArrayList<String>() : new ArrayList<String>(values);
    }

    /** The first value, or null when there is none. */
    public String getSingleValue() {
        Iterator<String> it = values.iterator();
        return it.hasNext() ? it.next() : null;
    }

    /** The attribute as a JNDI attribute with the same name and values. */
    public javax.naming.directory.Attribute getAttribute() {
        BasicAttribute attr = new BasicAttribute(name);
        for (String value : values) {
            attr.add(value);
        }
        return attr;
    }

    public String toString() {
        return name + "=" + values;
    }
}
