/*
 * Holds one each of six catalog gateways behind a lazily created singleton, building all of them
 * together. release drops the instance, so the next getInstance builds new gateway objects while
 * callers holding old ones keep using them. getInstance has no synchronization.
 */
package com.ibm.license.mgmt.catalog.importer.persistence.gateway;

public class GatewayRepository {
	private ManufacturerGateway manufacturerGateway;
	private PartNumberGateway partNumberGateway;
	private SoftwareItemGateway itemGateway;
	private RelationshipGateway relationshipGateway;
	private SignatureGateway signatureGateway;
	private LinkGateway linkGateway;

	private static GatewayRepository instance = new GatewayRepository();

	private GatewayRepository() {
		manufacturerGateway = new ManufacturerGateway();
		partNumberGateway = new PartNumberGateway();
		itemGateway = new SoftwareItemGateway();
		relationshipGateway = new RelationshipGateway();
		signatureGateway = new SignatureGateway();
		linkGateway = new LinkGateway();
	}

	public static GatewayRepository getInstance() {
		if (instance == null) {
			instance = new GatewayRepository();
		}
		return instance;
	}

	/**
	 * Does not flush or clean up the gateways; call flush or cleanUp on them first if their queued
	 * batches or open statements matter.
	 */
	public static void release() {
		instance = null;
	}

	public ManufacturerGateway getManufacturerGateway() {
		return manufacturerGateway;
	}

	public PartNumberGateway getPartNumberGateway() {
		return partNumberGateway;
	}
	
	public SoftwareItemGateway getItemGateway() {
		return itemGateway;
	}

	public RelationshipGateway getRelationshipGateway() {
		return relationshipGateway;
	}
	
	public SignatureGateway getSignatureGateway() {
		return signatureGateway;
	}
	
	public LinkGateway getLinkGateway() {
		return linkGateway;
	}

}
