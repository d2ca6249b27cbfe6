/*
 * Abstract marker between Operation and the concrete request types; adds no members.
 */
package com.ibm.daml.model;

/**
 * A request operation of a DAML message.
 */
public abstract class Request extends Operation {
    private static final long serialVersionUID = 1L;
}
