/*
 * Only its class tells it apart from other AggregateFilter kinds.
 */
package com.ibm.daml.model;

/**
 * The And filter: its component filters are held by AggregateFilter.
 */
public class AndFilter extends AggregateFilter {
    private static final long serialVersionUID = 1L;
}
