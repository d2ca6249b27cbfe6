/*
 * Builds a Product from a Product element and its nested Version element. initHandler supplies a
 * fresh Product. A Version start tag goes to a child handler created with this handler as parent,
 * and that child returns the Version through setAttribute. At the closing Product tag the
 * attributes are copied, the vendor comes from getVendor, PID ids are resolved through PORegistry,
 * and the product is imported. The alias reaches the version only if that Version was set before
 * the closing tag.
 */
package com.ibm.license.mgmt.admin.catalog.parser.handlers;

import com.ibm.license.mgmt.admin.catalog.domain.PID;
import com.ibm.license.mgmt.admin.catalog.domain.Product;
import com.ibm.license.mgmt.admin.catalog.domain.Release;
import com.ibm.license.mgmt.admin.catalog.domain.Vendor;
import com.ibm.license.mgmt.admin.catalog.domain.Version;
import com.ibm.license.mgmt.admin.catalog.persistence.PORegistry;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ProductHandler extends ElementHandler
{

	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

	public static final String PRODUCT_TAG = "Product";

	public static final String ID_ATTR = "ID";
	public static final String IS_PVU_PRICED = "isPVUpriced";
	public static final String IS_SUB_CAP = "isSubCap";
	public static final String LICENSE_TYPE = "LicenseType";
	public static final String IS_DELETED_ATTR = "IsDeleted";
	public static final String NAME_ATTR = "Name";
	public static final String DESCRIPTION_ATTR = "Description";
	public static final String VENDOR_ID_ATTR = "VendorID";
	public static final String IS_IBM_ATTR = "IsIBM";
	public static final String PIDS = "PIDs";
	public static final String GUID_ATTR = "Guid";
	public static final String ALIAS_ATTR = "Alias";

	private Product product = null;

	protected ProductHandler()
	{
	}

	protected void initHandler()
	{
		this.product = new Product();
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException
	{
		if (qName.equals("Version"))
		{
			try
			{
				// The factory resolves this to VersionHandler in this package.
				ElementHandlerFactory.createHandler(qName, this).startHandlingEvents(qName,
						attributes);
			}
			catch (UnknownHandlerException e)
			{
				throw new SAXException(e);
			}
		}
		else
		{
			super.startElement(uri, localName, qName, attributes);
		}
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException
	{
		try
		{
			if (qName.equals(PRODUCT_TAG))
			{
				this.product.setExternalOID(this.currentAttributes.getValue(ID_ATTR));
				this.product.setName(this.currentAttributes.getValue(NAME_ATTR));
				this.product.setDescription(this.currentAttributes.getValue(DESCRIPTION_ATTR));
				// Gives false for a missing IsDeleted or any value other than "true", ignoring
				// case; the flag attributes below follow the same rule.
				this.product.setDeleted(Boolean.valueOf(this.currentAttributes
						.getValue(IS_DELETED_ATTR)));
				Vendor vendor = getVendor(this.currentAttributes.getValue(VENDOR_ID_ATTR));
				this.product.setVendor(vendor);
				this.product.setIBM(Boolean.valueOf(this.currentAttributes.getValue(IS_IBM_ATTR)));
				this.product.setPVU(Boolean.valueOf(this.currentAttributes.getValue(IS_PVU_PRICED)));
				this.product.setSubCap(Boolean.valueOf(this.currentAttributes.getValue(IS_SUB_CAP)));
				String licenseType = this.currentAttributes.getValue(LICENSE_TYPE);
				// A missing LicenseType stays null, but a non-numeric value such as "A" throws
				// NumberFormatException, which is rethrown unchanged.
				this.product.setLicenseType(licenseType != null
						? Short.valueOf(licenseType)
						: null);
				this.product.setGuid(this.currentAttributes.getValue(GUID_ATTR));

				String alias = this.currentAttributes.getValue(ALIAS_ATTR);
				// With an alias, it becomes the display name of the product and, where present, of
				// its version and that version's release. Without one, the product shows its Name.
				if (alias != null)
				{
					this.product.setDisplayName(alias);

					Version version = this.product.getVersion();
					if (version != null)
					{
						version.setDisplayName(alias);

						Release release = version.getRelease();
						if (release != null)
						{
							release.setDisplayName(alias);
						}
					}
				}
				else
				{
					this.product.setDisplayName(this.currentAttributes.getValue(NAME_ATTR));
				}

				String pidIds = this.currentAttributes.getValue(PIDS);
				if (pidIds != null)
				{
					// The trim and length check skip blank values; "P1  P2" splits into "P1" and
					// "P2".
					pidIds = pidIds.trim();
					if (pidIds.length() > 0)
					{
						String[] ids = pidIds.split("\\s+");
						if (ids.length == 0)
						{
							ids = new String[]{pidIds};
						}

						for (String id : ids)
						{
			        		PID pid =  (PID) PORegistry.get(PID.class, id);
			        		// Entries are keyed by the registered PID's own external id, so an id
			        		// listed twice keeps a single entry.
			        		this.product.getPids().put(pid.getExternalOID(),pid);
						}
					}
				}

				this.importer.importProduct(this.product);
				stopHandlingEvents();
			}
		}
		catch (RuntimeException e)
		{
			// Runtime exceptions keep their type; only checked ones are wrapped in a SAXException.
			throw e;
		}
		catch (Exception e)
		{
			throw new SAXException(e);
		}
	}

	public void setAttribute(String name, Object value)
			throws SAXException
	{
		// Only "Version" is accepted, and it replaces any version set earlier.
		if (name.equals("Version"))
		{
			this.product.setVersion((Version) value);
		}
	}
}
