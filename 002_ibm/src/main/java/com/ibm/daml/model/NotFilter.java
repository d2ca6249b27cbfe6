/*
 * Adds no state; the parser tells it from And and Or by class alone.
 */
package com.ibm.daml.model;

/**
 * The Not filter: its component filters are held by AggregateFilter.
 */
public class NotFilter extends AggregateFilter {
    private static final long serialVersionUID = 1L;
}
