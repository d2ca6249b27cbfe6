/*
 * Maps Attr to attr: the name XML attribute, and each value child as text added through addValue.
 */
package com.ibm.dsml2.parser;

/**
 * Castor descriptor of Attr.
 */
public class AttrDescriptor extends DsmlClassDescriptor {

    public AttrDescriptor() {
        super(Attr.class, "attr");
        attribute("name", "name");
        elements("value", "value", String.class);
    }
}
