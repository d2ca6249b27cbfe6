/*
 * Adds no state; only its class separates it from And and Not.
 */
package com.ibm.daml.model;

/**
 * The Or filter: its component filters are held by AggregateFilter.
 */
public class OrFilter extends AggregateFilter {
    private static final long serialVersionUID = 1L;
}
