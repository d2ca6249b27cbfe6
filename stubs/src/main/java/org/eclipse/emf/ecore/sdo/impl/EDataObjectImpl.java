/*
 * Stand-in for the EMF-SDO bridge class of this name (the bridge plug-in is not served by any
 * registry). It is the base class of the generated hardware-scan model objects: a plain EMF object
 * on top of EObjectImpl. The SDO DataObject view that the bridge adds is left out, because nothing
 * in the project calls it.
 */
package org.eclipse.emf.ecore.sdo.impl;

import org.eclipse.emf.ecore.impl.EObjectImpl;

public class EDataObjectImpl extends EObjectImpl {

    protected EDataObjectImpl() {
        super();
    }
}
