/*
 * Bean listing the requested attribute names in order.
 */
package com.ibm.dsml2.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * The attributes a search returns.
 */
public class AttributeDescriptions {
    /**
     * Never null; an empty list yields an empty array.
     */
    private List<AttributeDescription> _attribute = new ArrayList<AttributeDescription>();

    public void addAttribute(AttributeDescription value) {
        _attribute.add(value);
    }

    /**
     * Returns a fresh array, so edits to it do not reach this list.
     */
    public AttributeDescription[] getAttribute() {
        return _attribute.toArray(new AttributeDescription[_attribute.size()]);
    }

    /**
     * Replaces the whole list; null empties it.
     */
    public void setAttribute(AttributeDescription[] values) {
        _attribute.clear();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                _attribute.add(values[i]);
            }
        }
    }
}
