/*
 * Serializable holder of a principal name that is fixed at construction and passed as the first
 * argument of manager bean calls such as those of JoinDirectiveManager.
 */
package com.ibm.itim.apps.ejb.home;

import java.io.Serializable;

/**
 * Identifies the authenticated caller of an application manager bean.
 */
public class AuthenticationObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String principal;

    public AuthenticationObject(String principal) {
        this.principal = principal;
    }

    public String getPrincipal() {
        return principal;
    }
}
