/*
 * Hands out one EntityManagerFactory per persistence unit, keyed by the nested enum whose name
 * strings serve as unit names. The first request for a type builds the factory through
 * Persistence, caches it in a static map and traces the creation time. Later requests for that
 * type return the cached factory.
 */
package com.ibm.license.mgmt.ejb.session;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

public class PersistenceManager {
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    private static PersistenceManager instance = null;
    private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(getClass());

    private PersistenceManager() {
    }

    // one factory per persistence unit, created lazily
    private static Map<EntityManagerFactoryType, EntityManagerFactory> entityManagersMap =
        new HashMap<EntityManagerFactoryType, EntityManagerFactory>();

    public static synchronized PersistenceManager getInstance() {
        if (instance == null) {
            instance = new PersistenceManager();
        }
        return instance;
    }

    public EntityManagerFactory getEntityManagerFactory(EntityManagerFactoryType type) {
        EntityManagerFactory result;
        // Locking the map makes lookup and creation a single step, so two threads asking for the
        // same type never build two factories.
        synchronized (entityManagersMap) {
            result = entityManagersMap.get(type);
            if (result == null) {
                result = Persistence.createEntityManagerFactory(type.getName());
                entityManagersMap.put(type, result);
                trace.jlog("getEntityManagerFactory", "EntityManagerFactory of type : " + type.getName()
                                                      + " created at " + new Date());
            }
        }
        return result;
    }

    public enum EntityManagerFactoryType {
        /**
         * Each name string is passed unchanged to Persistence.createEntityManagerFactory, so it
         * must match a persistence unit name in the configuration.
         */
        TLMA("TLMA"), TLMA_REPEATABLE_READ("TLMA_REPEATABLE_READ");

        private String name;

        private EntityManagerFactoryType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
