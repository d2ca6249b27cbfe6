package com.ibm.license.mgmt.admin.catalog.persistence;

import com.ibm.license.mgmt.admin.catalog.domain.Platform;
import com.ibm.license.mgmt.admin.catalog.domain.Product;
import com.ibm.license.mgmt.admin.catalog.domain.Vendor;
import com.ibm.license.mgmt.admin.catalog.domain.Version;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.Signature;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.SignatureNaturalKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A registry for persistent objects of different types.
 *
 */
public class PORegistry {
    
    static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2010. All rights reserved.";
    
    /**
     * A single registry reached only through static methods; initialize() replaces it. The maps
     * are plain HashMaps with no locking.
     */
    private static PORegistry soleInstance = new PORegistry();

    /**
     * Map between classes and POmaps.
     * For each class, there is a corresponding registry (a hashmap) of 
     * created instances keyed by both oid (Long) and external oid (String) whenever possible.
     */
    private Map poRegistry = null;

    private PORegistry() {
        poRegistry = new HashMap();
    }
    
    /**
     * Add a new instance of a class to the registry.
     * The class may be any descendant of PersistentObject.
     * @param instance Object instance to register
     */
    public static void add(PersistentObject instance) {
        if (instance == null) return;
        // products and versions are not registered
        if ((!(instance instanceof Product)) && (!(instance instanceof Version))) {
            Class clazz = instance.getClass();
            // Each concrete class gets its own inner map; a subclass is not also filed under its
            // superclass.
            if (!soleInstance.poRegistry.containsKey(clazz)) {
                soleInstance.poRegistry.put(clazz, new HashMap());
            }
            Map innerMap = getInnerMap(clazz);
            if (innerMap != null) {
                // One object is stored under up to three keys in the same map: its Long oid, its
                // String external oid, and its natural key (Signature) or name (Platform). Adding
                // again with equal keys replaces the earlier entry.
                if (instance.getLocalOID() != null) {
                    innerMap.put(instance.getLocalOID(), instance);
                }
                if (instance.getExternalOID() != null) {
                    innerMap.put(instance.getExternalOID(), instance);
                }
                if (Signature.class.isAssignableFrom(instance.getClass())) {
                    innerMap.put(((Signature)instance).getNaturalKey(), instance);
                } else if (instance instanceof Platform) {
                    innerMap.put(((Platform)instance).getName(), instance);
                }
            }
        }
    }
    
    /**
     * This method adds all persistent objects in a list to
     * the registry
     * @param poList list of objects
     */
    public static void addAll(List poList) {
        if (poList == null) { return; }
        Iterator iter = poList.iterator();
        while (iter.hasNext()) {
            PersistentObject po = (PersistentObject) iter.next();
            PORegistry.add(po);
        }
    }
    
    /**
     * Removes a signature from the registry.
     * @param signature
     */
    public static void remove(Signature signature) {
        // Keys come from the signature's current values; entries made under values that have since
        // changed are left in place.
        if (signature == null) { return;}
        PORegistry.remove(signature.getClass(), signature.getLocalOID());
        PORegistry.remove(signature.getClass(), signature.getExternalOID());
        PORegistry.remove(signature.getClass(), signature.getNaturalKey());
    }


    /**
     * Remove a registered object by class and oid
     * @param clazz class to which the object is registered
     * @param oid oid of object to remove
     */
    public static void remove(Class clazz, Long oid) {
        PORegistry.remove(clazz, oid, null);
    }
    
    /**
     * Remove a registered object by class and external oid
     * @param clazz class to which the object is registered
     * @param externalOid oid of object to remove
     */
    public static void remove(Class clazz, String externalOid) {
        PORegistry.remove(clazz, null, externalOid);
    }
    
    private static void remove(Class<? extends Signature> clazz, SignatureNaturalKey naturalKey) {
        Map innerMap = getInnerMap(clazz);
        if (innerMap != null) {
            innerMap.remove(naturalKey);
        }
    }
    
    /**
     * Removes a registered object from registry by class, oid and external oid
     * @param clazz class to which the object is registered
     * @param oid oid of object to remove
     * @param externalOid oid of object to remove
     */
    private static void remove(Class clazz, Long oid, String externalOid) {
        Map innerMap = getInnerMap(clazz);
        if (innerMap != null) {
            if (oid != null) {
                innerMap.remove(oid);
            }
            if (externalOid != null) {
                innerMap.remove(externalOid);
            }
        }     
    }
    
    /**
     * Locate a registered instance by class and oid
     * @param clazz class to which the desired object is registered
     * @param oid oid of the desired object
     * @return Object if registered, null if not
     */
    public static PersistentObject get(Class clazz, Long oid) {
        return PORegistry.get(clazz, oid, null);
    }
    
    /**
     * Locate a registered instance by class and oid
     * @param clazz class to which the desired object is registered
     * @param oid oid of the desired object
     * @return Object if registered, null if not
     */
    public static PersistentObject get(Class clazz, long oid) {
        // Boxes the oid so the Long key stored by add is matched.
        return PORegistry.get(clazz, new Long(oid));
    }
    
    /**
     * Locate a registered instance by class and external oid
     * @param clazz class to which the desired object is registered
     * @param externalOid oid of the desired object
     * @return Object if registered, null if not
     */
    public static PersistentObject get(Class clazz, String externalOid) {
        return PORegistry.get(clazz, null, externalOid);
    }
    
    /**
     * When both keys are given, the external oid lookup overrides the oid result, even if it finds
     * nothing.
     */
    private static PersistentObject get(Class clazz, Long oid, String externalOid) {
        PersistentObject instance = null;
        Map innerMap = (HashMap) getInnerMap(clazz);
        if (innerMap != null) {
            if (oid != null) {
                instance = (PersistentObject)innerMap.get(oid);
            }
            if (externalOid != null) {
                instance = (PersistentObject)innerMap.get(externalOid);
            }
        }
        return instance;
    }
    
    
    
    /**
     * Returns all registered values of the specified class.
     * @param clazz class of interest
     * @return List of registered objects
     */
    public static List getAll(Class clazz) {
        List instances = new ArrayList();
        Map innerMap = (HashMap) getInnerMap(clazz);
        if (innerMap != null) {
            Map seen = new IdentityHashMap();
            Iterator iterator = innerMap.values().iterator();
            while (iterator.hasNext()) {
                Object instance = iterator.next();
                if (seen.put(instance, instance) == null) {
                    instances.add(instance);
                }
            }
        }
        return instances;
    }
    
    /**
     * Scans every registered class assignable to superclazz. With several matches, the first in
     * HashMap iteration order wins, and that order is not fixed.
     */
    public static PersistentObject getAllBySuperclassExternalOid(Class superclazz, String externalOid) {
        PersistentObject persistentObject = null;
        Iterator classIterator = soleInstance.poRegistry.keySet().iterator();
        while (classIterator.hasNext()) {
            Class clazz = (Class) classIterator.next();
            if (superclazz.isAssignableFrom(clazz)) {
                persistentObject = get(clazz, externalOid);
                if (persistentObject != null) {
                    return persistentObject;
                }
            }
        }
        return null;
    }
    
    
    /**
     * Case-insensitive linear scan; the exact-case name key stored by add is not used. A null name
     * never matches.
     */
    public static Platform getPlatform(String name) {
        List platforms = getAll(Platform.class);
        if (platforms == null) {
            return null;
        }
        if (platforms.size() == 0) {
            return null;
        }
        Iterator iterator = platforms.iterator();
        while (iterator.hasNext()) {
            Platform platform = (Platform) iterator.next();
            if (platform.getName().equalsIgnoreCase(name)) {
                return platform;
            }
        }
        return null;
    }
    
    public static Vendor getVendor(String name) {
        List vendors = getAll(Vendor.class);
        if (vendors == null) {
            return null;
        }
        if (vendors.size() == 0) {
            return null;
        }
        Iterator iterator = vendors.iterator();
        while (iterator.hasNext()) {
            Vendor vendor = (Vendor) iterator.next();
            if (vendor.getName().equalsIgnoreCase(name)) {
                return vendor;
            }
        }
        return null;
    }
    
    /**
     * Looks only in the map of exactly clazz, so it must be the signature's concrete class.
     */
    public static Signature getSignature(Class clazz, SignatureNaturalKey naturalKey) {
        Signature instance = null;
        Map innerMap = (HashMap) getInnerMap(clazz);
        if (innerMap != null) {
            instance = (Signature) innerMap.get(naturalKey);
        }
        return instance;
    }
    
    /**
     * True if at least one key is registered for that exact class.
     */
    public static boolean hasDataFor(Class clazz) {
        Map innerMap = (HashMap) getInnerMap(clazz);
        if (innerMap == null) {
            return false;
        }
        if (innerMap.size() != 0) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Drops everything registered by replacing the single instance with an empty one.
     */
    public static void initialize() {
        if (soleInstance != null) {
            soleInstance = null;
        }
        soleInstance = new PORegistry();
    }
    
    /**
     * Null when nothing of that exact class has ever been added.
     */
    private static Map getInnerMap(Class clazz) {
        return (HashMap) soleInstance.poRegistry.get(clazz);
    }
    
}
