/*
 * Turns a catalog Release element into a Release domain object when the element ends. endElement
 * copies the scalar attributes and resolves the whitespace-separated PIDs through PORegistry. It
 * then splits the component and product ID lists into charged, free and managed groups, which
 * addComponents and addReleases turn into links on the release. The release goes to the parent
 * handler under RELEASE_TAG, which VersionHandler.setAttribute picks up, and then this handler
 * stops handling events. A referenced release missing from PORegistry aborts the parse, while a
 * missing component is only logged.
 */
package com.ibm.license.mgmt.admin.catalog.parser.handlers;

import com.ibm.license.mgmt.admin.catalog.domain.Component;
import com.ibm.license.mgmt.admin.catalog.domain.PID;
import com.ibm.license.mgmt.admin.catalog.domain.Release;
import com.ibm.license.mgmt.admin.catalog.domain.ReleaseComponentLink;
import com.ibm.license.mgmt.admin.catalog.domain.ReleaseReleaseLink;
import com.ibm.license.mgmt.admin.catalog.domain.Vendor;
import com.ibm.license.mgmt.admin.catalog.domain.enums.ProductComponentRelationType;
import com.ibm.license.mgmt.admin.catalog.domain.enums.ProductProductRelationType;
import com.ibm.license.mgmt.admin.catalog.persistence.PORegistry;
import com.ibm.license.mgmt.admin.catalog.util.CollectionUtil;

import java.util.Collection;
import java.util.HashSet;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ReleaseHandler extends ElementHandler
{
	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

	public static final String RELEASE_TAG = "Release";

	public static final String ID_ATTR = "ID";
	public static final String IS_DELETED_ATTR = "IsDeleted";
	public static final String NAME_ATTR = "Name";
	public static final String VERSION_VALUE_ATTR = "Value";
	public static final String DESCRIPTION_ATTR = "Description";
	public static final String VENDOR_ID_ATTR = "VendorID";
	public static final String IS_IBM_ATTR = "IsIBM";
	public static final String SUPPORTED_PLATFORMS_ATTR = "SupportedPlatforms";
	public static final String COMPONENTS_ATTR = "Components";
	public static final String NO_CHARGE_COMPONENTS_ATTR = "NoChargeComponents";
	public static final String PRODUCTS_ATTR = "Products";
	public static final String NO_CHARGE_PRODUCTS_ATTR = "NoChargeProducts";
	public static final String MANAGED_PRODUCTS_ATTR = "ManagedProducts";
	public static final String MANAGED_COMPONENTS_ATTR = "ManagedComponents";
	public static final String IS_PVU_PRICED = "isPVUpriced";
	public static final String IS_SUB_CAP = "isSubCap";
	public static final String LICENSE_TYPE = "LicenseType";
	public static final String PIDS = "PIDs";

	public static final String GUID_ATTR = "Guid";

	/**
	 * Release built by the latest endElement call; addComponents and addReleases append links to
	 * it, so it must be assigned before they run.
	 */
	private Release release = null;

	protected ReleaseHandler()
	{
	}

	public void startElement( String uri, String localName, String qName, Attributes attrs ) throws SAXException
	{
		super.startElement( uri, localName, qName, attrs );
	}

	/**
	 * Builds the release on the end event without checking qName. RuntimeExceptions, such as
	 * IllegalStateException from addReleases or NumberFormatException from LicenseType, propagate
	 * unchanged; checked exceptions are wrapped in SAXException.
	 */
	public void endElement( String uri, String localName, String qName ) throws SAXException
	{
		try	{
			/*
			 * Create a new Release element and set the attributes.
			 */

			release = new Release();
			release.setExternalOID( currentAttributes.getValue( ID_ATTR ) );
			release.setName( currentAttributes.getValue( NAME_ATTR ) );
			release.setDisplayName(currentAttributes.getValue( NAME_ATTR ));
			
			release.setDescription( currentAttributes.getValue( DESCRIPTION_ATTR ) );
			release.setVersionValue( currentAttributes.getValue( VERSION_VALUE_ATTR ) );
			// Boolean.valueOf gives true only for a case-insensitive "true", so a missing
			// attribute or a value like "yes" or "1" yields false; the same holds for the three
			// flags below.
			release.setDeleted( Boolean.valueOf(currentAttributes.getValue( IS_DELETED_ATTR )) );
			Vendor vendor = getVendor( currentAttributes.getValue( VENDOR_ID_ATTR ) );
			release.setVendor(vendor);
			
			release.setIBM( Boolean.valueOf(currentAttributes.getValue( IS_IBM_ATTR )) );
			release.setPVU( Boolean.valueOf(currentAttributes.getValue( IS_PVU_PRICED )) );
			release.setSubCap( Boolean.valueOf(currentAttributes.getValue( IS_SUB_CAP )) );
			String tmp = currentAttributes.getValue( LICENSE_TYPE );
			// A missing LicenseType leaves null; a present one must parse as a short, so "3" gives
			// 3 while "abc" or "40000" throws out of endElement.
			release.setLicenseType( tmp != null ? Short.valueOf( tmp ) : null );
			release.setGuid( currentAttributes.getValue( GUID_ATTR ) );
			
			/*
			 * Process the PIDs IDREFs attribute, if supplied
			 */
			String attr = currentAttributes.getValue( PIDS );
			// The value is trimmed and split on runs of whitespace, so "  P1   P2 " yields P1 and
			// P2; a null or blank attribute adds no PIDs.
			if ( attr != null )  {
				attr = attr.trim();
				if ( attr.length() > 0 )  {
					String[] pidKeys = attr.split( "\\s+" );
						
					if ( pidKeys.length == 0 )  {
						pidKeys = new String[] { attr };
					}
				
					for ( String pidId : pidKeys )  {
						final PID pidObj = (PID)(PORegistry.get( PID.class, pidId ));
						
						// The key is the external OID of the registered PID, not the raw token; a
						// repeated ID writes the same entry again.
						release.getPids().put( pidObj.getExternalOID(), pidObj );
					}
				}
			}
			
			Collection<String> components = CollectionUtil.getSetFromIDREFS( currentAttributes.getValue( COMPONENTS_ATTR ) );
			Collection<String> noChangeComponents = CollectionUtil.getSetFromIDREFS( currentAttributes.getValue( NO_CHARGE_COMPONENTS_ATTR ) );
			Collection<String> managedComponents = CollectionUtil.getSetFromIDREFS( currentAttributes.getValue( MANAGED_COMPONENTS_ATTR ) );
			// Charged components are Components minus the no-charge and managed lists, computed on
			// a HashSet copy so the collections from getSetFromIDREFS stay unchanged. For
			// Components "A B C", NoChargeComponents "B" and ManagedComponents "C", A is charged,
			// B free and C managed. The no-charge and managed lists are not subtracted from each
			// other, so an ID in both gets two links.
			components = new HashSet( components );
			components.removeAll(noChangeComponents);
			components.removeAll(managedComponents);
			addComponents( components, ProductComponentRelationType.CHARGED );
			addComponents( noChangeComponents, ProductComponentRelationType.FREE );
			addComponents( managedComponents, ProductComponentRelationType.MANAGED );
			
			
			Collection<String> products = CollectionUtil.getSetFromIDREFS( currentAttributes.getValue( PRODUCTS_ATTR ) );
			Collection<String> noChangeProducts = CollectionUtil.getSetFromIDREFS( currentAttributes.getValue( NO_CHARGE_PRODUCTS_ATTR ) );
			Collection<String> managedProducts = CollectionUtil.getSetFromIDREFS( currentAttributes.getValue( MANAGED_PRODUCTS_ATTR ) );
			products =  new HashSet( products );
			products.removeAll(noChangeProducts);
			products.removeAll(managedProducts);
			addReleases( products, ProductProductRelationType.CHARGED );
			addReleases( noChangeProducts, ProductProductRelationType.FREE );
			addReleases( managedProducts, ProductProductRelationType.MANAGED );
			
			// VersionHandler.setAttribute stores this release on its Version when the tag is
			// RELEASE_TAG.
			parentHandler.setAttribute( RELEASE_TAG, release );
			
			stopHandlingEvents();
		}
		catch ( RuntimeException e ) {
			throw e;
		}
		catch ( Exception e ) {
			throw new SAXException( e );
		}
	}
	
	/**
	 * IDs the importer reports as simple components are skipped before any lookup. An ID with no
	 * Component in PORegistry is logged through trace and skipped, so the import goes on.
	 */
	private void addComponents( Collection<String> components, ProductComponentRelationType type )  {
		Component comp;
		for ( String componentId : components ) {
			if ( importer.isSimpleComponent(componentId) ) { 
				continue;
			}			
			comp = getComponent( componentId );
			ReleaseComponentLink releaseLink = new ReleaseComponentLink(comp);
			if ( comp == null ) {
				trace.jtraceError( "addComponents", "Unable to find component '" + componentId + "'", false );
				continue;
			}
			// FREE sets neither flag, CHARGED sets only charged, and MANAGED sets both.
			switch ( type.getValue() ) {
				case ProductComponentRelationType.FREE_VALUE:
					releaseLink.setCharged(false);
					releaseLink.setManaged(false);
					break;
				case ProductComponentRelationType.CHARGED_VALUE:
					releaseLink.setCharged(true);
					releaseLink.setManaged(false);
					break;
				case ProductComponentRelationType.MANAGED_VALUE:
					releaseLink.setCharged(true);
					releaseLink.setManaged(true);
					break;
			}

			release.addElement(releaseLink);
		}
	}
	
	/**
	 * Each referenced release must already be in PORegistry; otherwise an IllegalStateException is
	 * thrown and endElement rethrows it unchanged. A Release that refers to one not yet registered
	 * therefore ends the parse.
	 */
	private void addReleases( Collection<String> releases, ProductProductRelationType type )  {
		Release rel;
		for ( String releaseId : releases ) {
			rel = getRelease( releaseId );
			if ( rel == null ) {
				throw new IllegalStateException( "Cannot retrieve release " + releaseId + 
					" referenced by release " + release.getExternalOID() + 
					". Possible forward referencing ?"
				);
			}
			ReleaseReleaseLink releaseLink = new ReleaseReleaseLink(rel);
			switch ( type.getValue() ) {
				case ProductProductRelationType.FREE_VALUE:
					releaseLink.setCharged(false);
					releaseLink.setManaged(false);
					break;
				case ProductProductRelationType.CHARGED_VALUE:
					releaseLink.setCharged(true);
					releaseLink.setManaged(false);
					break;
				case ProductProductRelationType.MANAGED_VALUE:
					releaseLink.setCharged(true);
					releaseLink.setManaged(true);
					break;
			}

			release.addElement(releaseLink);
		}
	}
	
	private Component getComponent( String id )  {
		return (Component)(PORegistry.get( Component.class, id ));
	}
	
	private Release getRelease( String id )  {
		return (Release)(PORegistry.get( Release.class, id ));
	}
}
