/*
 * Configures EMF XML loading and saving for the Hwscan model, so XML without a namespace maps to
 * HwscanPackage and both ".xml" and any other extension open as HwscanResourceFactoryImpl
 * resources.
 */
package com.ibm.license.mgmt.hwinfo.sdo.util;

import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;

import java.util.Map;

import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EPackageRegistryImpl;
import org.eclipse.emf.ecore.xmi.util.XMLProcessor;

public class HwscanXMLProcessor extends XMLProcessor {
 
  /**
   * Public constructor to instantiate the helper.
   */
  public HwscanXMLProcessor() {
    // A private registry delegating to the global one keeps registrations here out of the global
    // registry.
    super(new EPackageRegistryImpl(EPackage.Registry.INSTANCE));
    extendedMetaData.putPackage(null, HwscanPackage.eINSTANCE);
  }

  /* (non-Javadoc)
   * @see org.eclipse.emf.ecore.xmi.util.XMLProcessor#getRegistrations()
   */
  protected Map getRegistrations() {
    // Built once; super fills the default entries first, then these two replace them.
    if (registrations == null) {
      super.getRegistrations();
      registrations.put(XML_EXTENSION, new HwscanResourceFactoryImpl());
      registrations.put(STAR_EXTENSION, new HwscanResourceFactoryImpl());
    }
    return registrations;
  }

}
