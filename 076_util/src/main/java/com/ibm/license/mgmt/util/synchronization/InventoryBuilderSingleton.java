/*
 * Holds one process-wide instance carrying a single running flag, false until set. getInstance
 * creates it lazily under the class lock, so concurrent first calls share one object.
 */
package com.ibm.license.mgmt.util.synchronization;

/**
 * 
 * Singleton that checks if the inventory builder running flag has been set.
 * 
 * 
 */
public class InventoryBuilderSingleton
{
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2011. All rights reserved.";

    private static InventoryBuilderSingleton instance = null;

    private boolean inventoryBuilderRunning;

    private InventoryBuilderSingleton()
    {}

    public static synchronized InventoryBuilderSingleton getInstance()
    {
        if (instance == null)
        {
            instance = new InventoryBuilderSingleton();
        }
        return instance;
    }

    public boolean isInventoryBuilderRunning()
    {
        return inventoryBuilderRunning;
    }

    public void setInventoryBuilderRunning(boolean inventoryBuilderRunning)
    {
        this.inventoryBuilderRunning = inventoryBuilderRunning;
    }
}
