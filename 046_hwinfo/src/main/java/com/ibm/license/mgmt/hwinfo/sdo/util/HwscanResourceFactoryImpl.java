/*
 * Factory for HwscanResourceImpl instances that all share one ExtendedMetaData, built once in the
 * constructor. That metadata is installed as both the default load option and the default save
 * option of every resource it creates. It sits on a package registry of its own, so registering
 * the package there leaves the global registry unchanged.
 */
package com.ibm.license.mgmt.hwinfo.sdo.util;

import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EPackageRegistryImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceFactoryImpl;
import org.eclipse.emf.ecore.util.BasicExtendedMetaData;
import org.eclipse.emf.ecore.util.ExtendedMetaData;
import org.eclipse.emf.ecore.xmi.XMLResource;

/**
 * Creates the resources that read and write hardware scan documents. Their elements carry no
 * namespace, so the extended metadata maps the empty namespace to HwscanPackage.
 */
public class HwscanResourceFactoryImpl extends ResourceFactoryImpl {

	/**
	 * One instance per factory, shared by every resource the factory creates.
	 */
	protected ExtendedMetaData extendedMetaData;

	public HwscanResourceFactoryImpl() {
		super();
		// Local package registry that delegates lookups to the global one.
		extendedMetaData = new BasicExtendedMetaData(new EPackageRegistryImpl(EPackage.Registry.INSTANCE));
		extendedMetaData.putPackage(null, HwscanPackage.eINSTANCE);
	}

	public Resource createResource(URI uri) {
		XMLResource result = new HwscanResourceImpl(uri);
		// Putting it in both option maps makes load and save resolve elements the same way,
		// without the caller passing any options.
		result.getDefaultLoadOptions().put(XMLResource.OPTION_EXTENDED_META_DATA, extendedMetaData);
		result.getDefaultSaveOptions().put(XMLResource.OPTION_EXTENDED_META_DATA, extendedMetaData);
		return result;
	}

}
