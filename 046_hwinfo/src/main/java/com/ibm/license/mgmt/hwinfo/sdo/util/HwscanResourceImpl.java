package com.ibm.license.mgmt.hwinfo.sdo.util;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.xmi.impl.XMLResourceImpl;

/**
 * Adds no behaviour of its own; loading and saving come from XMLResourceImpl.
 */
public class HwscanResourceImpl extends XMLResourceImpl {

  
  /**
   * Creates an instance of the resource.
   * 
   * @param uri the URI of the new resource.
   */
  public HwscanResourceImpl (URI uri) {
    // See super constructor XMLResourceImpl
    super(uri);
  }

}
