/*
 * Holds the category names for object kinds: core entities, policies, custom processes, containers
 * and other configuration kinds. It also lists the categories used for lifecycle management. The
 * constants are compile-time String values, so code that refers to them gets the text copied in at
 * compile time, and changing a value means recompiling that code too.
 */
package com.ibm.itim.ws.model;

public class WSObjectCategoryConstants {

    // Core Domain Entity constants
    static public final String ACCOUNT = "Account";

    static public final String PERSON = "Person";
    /**
     * BPPERSON and PERSON are separate categories, and both are in the lifecycle list together
     * with ACCOUNT.
     */
    static public final String BPPERSON = "BPPerson";
    static public final String GLOBAL = "Global";
    static public final String ORG = "Organization";
    static public final String ORGUNIT = "OrganizationalUnit";
    static public final String LOCATION = "Location";
    /**
     * The text here does not follow the constant's name, so look up values through the constant.
     */
    static public final String BPUNIT = "BusinessPartnerOrganization";
    static public final String SECURITY_DOMAIN = "SecurityDomain";
    static public final String SERVICE = "Service";
    static public final String ORPHANED_ACCOUNT = "OrphanedAccount";
    static public final String ROLE = "Role";
    static public final String DYNAMIC_ROLE = "DynamicRole";
    static public final String SYSTEM_ROLE = "SystemRole";
    static public final String SYSTEM_USER = "SystemUser";
    
    // Policy config constants
    static public final String HOST_SELECTION_POLICY = "HostSelectionPolicy";
    static public final String IDENTITY_POLICY = "IdentityPolicy";
    static public final String PASSWORD_POLICY = "PasswordPolicy";
    static public final String PROVISIONING_POLICY = "ProvisioningPolicy";
    static public final String ADOPTION_POLICY = "AdoptionPolicy";
    
    // Custom Process
    static public final String CUSTOM_PROCESS = "CustomProcess";
    /**
     * The value is the same as the XML type name of WSOrganizationalContainer.
     */
    static public final String CONTAINER = "OrganizationalContainer";

    // Other general constants
    static public final String FORM_TEMPLATE = "FormTemplate";
    static public final String JOIN_DIRECTIVE = "JoinDirective";
    static public final String TENANT = "Tenant";
    static public final String SERVICE_PROFILE = "ServiceProfile";
    static public final String OBJECT_PROFILE = "ObjectProfile";
    static public final String ATTRIBUTE_CONSTRAINT = "AttributeConstraint";
    static public final String SERVICE_MODEL = "ServiceModel";
    static public final String CONFIG = "Config";
    static public final String LIFECYCLE_PROFILE = "LifecycleProfile";
    static public final String PRIVILEGE_RULE = "PrivilegeRule";
    static public final String AGENT_OPERATION = "AgentOperation";

    /**
     * Categories used for lifecycle management.
     */
    static public String[] CATEGORIES_FOR_LIFE_CYCLE_MGT =
    { ACCOUNT, BPPERSON, PERSON };
}
