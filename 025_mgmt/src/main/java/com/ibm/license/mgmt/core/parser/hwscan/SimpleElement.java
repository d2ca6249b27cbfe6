/*
 * Leaf parser element holding a tag name fixed at construction and a text value that stays null
 * until it is set. It accepts no attributes and always reports itself consistent.
 */
package com.ibm.license.mgmt.core.parser.hwscan;

/**
 * An attribute element of a hardware scan group, such as the Name inside a Processor group: its
 * tag name and its text. The parser copies it into the enclosing group when the element ends.
 */
public class SimpleElement extends HwScanXmlElement {

    /**
     * One shared empty array, returned by every instance.
     */
    private static final String[] NO_ATTRIBUTES = new String[0];

    private final String name;

    private String value;

    public SimpleElement(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String[] getSupportedAttributes() {
        return NO_ATTRIBUTES;
    }

    @Override
    public boolean isConsistent() {
        return true;
    }
}
