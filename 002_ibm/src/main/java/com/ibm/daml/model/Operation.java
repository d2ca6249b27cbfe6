/*
 * Common serializable base that lets requests and responses share one ordered list in Message.
 */
package com.ibm.daml.model;

import java.io.Serializable;

/**
 * One operation of a DAML message: a request sent to an agent or the response it returns.
 */
public abstract class Operation implements Serializable {
    private static final long serialVersionUID = 1L;
}
