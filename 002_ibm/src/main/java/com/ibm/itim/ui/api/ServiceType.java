package com.ibm.itim.ui.api;

import com.ibm.itim.ui.exception.ITIMUIException;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * An interface representing  a Service Type.  Each service type is associated with a 
 * service account schema definition including name, attributes, and required attributes.
 */
public interface ServiceType extends java.lang.Comparable
{
	/**
	 * Same value as ServiceProfile.ITIM_SERVICE, kept as a separate literal, so both must change
	 * together.
	 */
	String TYPE_ITIM = "ITIMService";
	String TYPE_ACCT_ITIM = "ITIMAccount";

	// Return all service types
	String ALL_SERVICE_TYPE = "*";
	/**
	 * Uses the same ResourceProperties prefix as the HR feed and dormant account keys in
	 * ServiceProfile.
	 */
	String ASYNCHRONOUS_MODE = "com.ibm.itim.remoteservices.ResourceProperties.ASYNCHRONOUS_MODE";
	
	// indexes of the service profile and account profile values in a response list
	public static final int SERVICE_PROFILE_RESPONSE_INDEX = 0;
	/**
	 * Position 0 of a response list holds the service profile and position 1 the account profile,
	 * so anything that builds or reads such a list must keep this order.
	 */
	public static final int ACCOUNT_PROFILE_RESPONSE_INDEX = 1;

	/**
	 * Returns the name of the service type.
	 * @return the name of the service type
	 */
	String getName();

	/**
	 * Returns the name of a service type in a specified locale
	 * @param locale Locale
	 * @return Name of a service type
	 */
	String getName(Locale locale);

	String getDescription(Locale locale);
		

	/**
	 * Raw List, so the compiler does not check the element type and callers must cast each
	 * element.
	 */
	List getServices() throws ITIMUIException;
	
	boolean isManual();

	boolean hasAccountProfile();
	
	public boolean isITIMServiceProfile();
	
	public String getAccountClass ();
	
	public void load() throws ITIMUIException;
			
	public void loadClassAttributes() throws ITIMUIException;
			
	public void loadServiceClassAttributes() throws ITIMUIException;
	
	public ServiceProfile getServiceProfile();
				       
    public SchemaClass getServiceSchemaClass();
	
	void setServiceSchemaClass(SchemaClass schemaClass);
       
	public SchemaClass getServiceSuperSchemaClass();
               
    public List getServiceAttributesList();
	
	public List getServiceSuperAttributesList();
	
	public AccountProfile getAccountProfile();
	
	public Collection<ObjectProfile> getGroupProfiles() throws ITIMUIException;
	
	public SchemaClass getAccountSchemaClass();
	
	void setAccountSchemaClass(SchemaClass schemaClass);
       
	public SchemaClass getAccountSuperSchemaClass();
               
    public List getAccountAttributesList();
    
    /**
     * Method to get all account attributes
     */
    public List getAllAccountModelAttributes(String accountClass,Locale locale) throws ITIMUIException;
    
    /**
     * Method to get available attributes for an entitlement
     */
    public List getAvailableEntitlementAttributes(String entitlementName,Locale locale) throws ITIMUIException;
	
	public List getAccountSuperAttributesList();
	
	public void importServiceTypeJar(byte[] jarFilesContent) throws ITIMUIException;
	
	public void importServiceTypeJar(byte[] jarFilesContent, String replace) throws ITIMUIException;
	
	List create(Locale locale) throws ITIMUIException; 
	
	List update(Locale locale) throws ITIMUIException; 
	
	public void delete() throws ITIMUIException;
	
	public AdoptionRule getAdoptionRule() throws ITIMUIException;
	
	//AdoptionRule Related Methods
	/*
	 * Obtain the collection of the Adoption rule Parameter names
	 */
	
	public Collection getListOfARParameterName( );
	
	/*
	 * Obtain the Adoption Rule Parameter Values
	 * @param : String - Adoption Rule Name
	 * 		    String - Adoption Rule Param Name
	 */
	
	public Collection getAdoptionRuleScriptParam(String arName,String arParamName);
	
	List getPasswordPolicies() throws ITIMUIException;
	
	PasswordPolicy getGoverningPasswordPolicy() throws ITIMUIException;
	
	
	
	boolean isHrFeed() throws ITIMUIException;
	
	AccountDefaults getAccountDefaults( boolean returnList ) throws ITIMUIException;
	
	AttributeAccess getServiceAttributeAccess(BusinessUnit businessUnit) throws ITIMUIException;
	
	/**
	 * Unlike ServiceProfile.isManagedHRTarget, this declares ITIMUIException, so callers going
	 * through ServiceType must handle it.
	 */
	public boolean isManagedHRTarget() throws ITIMUIException;
    public String getManageEntityType() throws ITIMUIException;
 	    
}
