/*
 * Collects the operations of one parsed message in the order they are added, plus the message ID
 * read from the root element.
 */
package com.ibm.daml.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A DAML message (the LDAPMessage element): an optional request ID and its operations in order.
 */
public class Message implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Stays null when the root element has no ID attribute.
     */
    private String id = null;
    private List<Operation> operations = new ArrayList<Operation>();

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public void addOperation(Operation operation) {
        // Null operations are dropped, so the parser can pass a field that was never set without
        // adding an empty slot.
        if (operation != null) {
            operations.add(operation);
        }
    }

    /** The live list, in message order. */
    public Collection<Operation> getOperations() {
        return operations;
    }
}
