/*
 * Pairs one change operation name with the attribute it applies to; the parser creates it at the
 * Modification start and sets the attribute from its Attribute child.
 */
package com.ibm.daml.model;

import com.ibm.directory.Attribute;

import java.io.Serializable;

/**
 * One change of a ModifyRequest: an operation ("add", "replace" or "delete") on an attribute.
 */
public class Modification implements Serializable {
    private static final long serialVersionUID = 1L;

    private String operation;
    private Attribute attribute;

    public Modification(String operation) {
        // Stored as given, null when the element lacks the operation attribute, since the parser
        // passes attrs.getValue directly.
        this.operation = operation;
    }

    public String getOperation() {
        return operation;
    }

    public Attribute getAttribute() {
        return attribute;
    }

    public void setAttribute(Attribute attribute) {
        this.attribute = attribute;
    }

    @Override
    public String toString() {
        return "Modification(" + operation + " " + attribute + ")";
    }
}
