package com.ibm.itimagent.resourcedefinition.xml;

import com.ibm.itimagent.logging.Logger;
import com.ibm.log.Level;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Stack;
import java.util.Vector;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Parse the XML file containing this Agent's Resource description.
 *
 */
public class ResourceDefinitionSAXParser extends DefaultHandler
{
    /*
     * Constants
     */
    private static final String CLASS_NAME = ResourceDefinitionSAXParser.class.getName();

    /**
     * Tracing is turned on only when this is true and the xmltrace category for this package logs
     * at DEBUG_MAX.
     */
    private static final boolean DEBUG_XML_ENABLE = true;

    // XML trace category must have xmltrace.<package name> form
    private static final String debugXmlCategory = "xmltrace." + CLASS_NAME.substring( 0, CLASS_NAME.lastIndexOf( '.' ) );

    private static final String EXCPT_INVALID_TAG_NESTING      = CLASS_NAME + ".INVALID_TAG_NESTING";
    private static final String EXCPT_INVALID_TAG_NAME         = CLASS_NAME + ".INVALID_TAG_NAME";
    private static final String EXCPT_MISMATCHED_TAGS          = CLASS_NAME + ".MISMATCHED_TAGS";
    private static final String EXCPT_MISSING_OR_EMPTY_MANDATORY_ATTRIBUTE = CLASS_NAME + ".MISSING_OR_EMPTY_MANDATORY_ATTRIBUTE";
    private static final String EXCPT_ACCOUNT_CLASS_NAME       = CLASS_NAME + ".ACCOUNT_CLASS_NAME";
    private static final String EXCPT_INVALID_ATTR_VALUE       = CLASS_NAME + ".INVALID_ATTR_VALUE";

    // Element names and valid attributes for each
    private static final String RESOURCE_ELEM = "Resource";

    private static final String SYSTEM_PROFILE_ELEM = "SystemProfile";

    private static final String OPERATION_ELEM = "Operation";

    private static final String ATTRIBUTE_MAP_ELEM = "AttributeMap";

    private static final String SERVICE_GROUPS_ELEM = "ServiceGroups";

    private static final String ACCOUNT_DEF_ELEM = "AccountDefinition";

    private static final String SERVICE_DEF_ELEM = "ServiceDefinition";

    private static final String COMPLEX_ATTRIBUTE_ELEM = "ComplexAttribute";

    private static final String SYSPROF_NAME_ELEM = "Name";

    private static final String SYSPROF_DESCRIPTION_ELEM = "Description";

    private static final String SYSPROF_BEHAVIOR_PROPS_ELEM = "BehaviorProperties";

    private static final String SYSPROF_PROTOCOL_PROPS_ELEM = "ProtocolProperties";

    private static final String PROPERTY_ELEM = "Property";

    private static final String PROPERTY_NAME_ATTR = "Name";

    private static final String PROPERTY_VALUE_ATTR = "Value";

    private static final String PROPERTY_LDAP_NAME_ATTR = "LDAPName";

    private static final String PROPERTY_GLB_ATTR_HANDLER = "erattributehandler";

    private static final String PROPERTY_COMPLEX_ATTRS = "ercomplexattributes";

    private static final String PARAMETER_ELEM = "Parameter";

    private static final String OPERATION_NAME_ATTR = "Name";

    /**
     * The list is pipe-delimited with a leading and trailing '|', so that a lookup of '|' + name +
     * '|' matches only whole entries.
     */
    private static final String VALID_OPERATION_NAMES = "|add|modify|suspend|restore|passwordChange|delete|search|test|";

    private static final String VALID_BOOLEAN_VALUES = "|true|false|";

    private static final String PARAMETER_NAME_ATTR = "Name";

    private static final String PARAMETER_SOURCE_ATTR = "Source";

    private static final String PARAMETER_REQUIRED_ATTR = "Required";

    private static final String PARAMETER_SEND_ONLY_ATTR = "SendOnly";

    private static final String PARAMETER_REPLACE_MULTI_VALUE_ATTR = "ReplaceMultiValue";

    private static final String PARAMETER_ADD_DELETE_SINGLE_VALUE_ATTR = "AddDeleteSingleValue";

    /**
     * This uses the same pipe-delimited form as the operation names. It is checked only when a
     * Source is given.
     */
    private static final String VALID_PARAMETER_SOURCES = "|account|service|group|";

    private static final String ATTRIBUTE_ELEM = "Attribute";

    private static final String ATTR_NAME_ATTR = "Name";

    private static final String ATTR_VALUE_ATTR = "Value";

    private static final String ATTR_PROFILE_ATTR = "Profile";

    private static final String GROUP_DEF_ELEM = "GroupDefinition";

    private static final String GROUP_DEF_PROFILE_NAME_ATTR = "ProfileName";

    private static final String GROUP_DEF_CLASS_NAME_ATTR = "ClassName";

    private static final String GROUP_DEF_ACCOUNT_ATTRIBUTE_ATTR = "AccountAttribute";

    private static final String GROUP_DEF_RDN_ATTRIBUTE_ATTR = "RdnAttribute";

    private static final String ACCOUNT_DEF_CLASS_NAME_ATTR = "ClassName";

    private static final String ACCOUNT_DEF_DESCRIPTION_ATTR = "Description";

    private static final String SVC_DEF_SERVICE_PROFILE_NAME_ATTR = "ServiceProfileName";

    private static final String SVC_DEF_SERVICE_CLASS_ATTR = "ServiceClass";

    private static final String SVC_DEF_ATTRIBUTE_NAME_ATTR = "AttributeName";

    private static final String SVC_DEF_ACCOUNT_CLASS_ATTR = "AccountClass";

    private static final String SVC_DEF_ACCOUNT_PROFILENAME_ATTR = "AccountProfileName";

    private static final String SVC_DEF_DESCRIPTION_ATTR = "Description";

    private static final String COMPLEX_ATTR_HANDLER_ATTR = "Handler";

    private static final String COMPLEX_ATTR_NAME = "Name";

    private static final String COMPLEX_ATTR_SEPARATOR_ATTR = "FieldSeparator";

    private static final String COMPLEX_ATTR_SEPARATOR_NAME = "complexattr.field.separator";
    /**
     * Neither the field separator nor a value separator may contain any of these characters.
     */
    private static final String[] COMPLEX_ATTR_SEPARATOR_INVALID_VALUES = { "\"", "=" };
    private static final String COMPLEX_ATTR_REVERSE_ORDER_NAME = "ReverseOrder";
    private static final String COMPLEX_ATTR_REVERSE_ORDER_PART = "reverseOrder";
    /**
     * Unlike the Parameter boolean attributes, ReverseOrder also accepts a capitalised first
     * letter.
     */
    private static final String VALID_REVERSE_ORDER_ATTR = "|true|false|True|False|";
	private static final String COMPLEX_ATTR_SKIP_SEPAR_NAME = "SkipNrSeparators";
	private static final String COMPLEX_ATTR_SKIP_SEPAR_PART = "skipSepar";
	private static final String COMPLEX_ATTR_VALUE_SEPARATOR_NAME = "ValueSeparator";
	private static final String COMPLEX_ATTR_VALUE_SEPARATOR_PROP = "valueSeparator";
	/**
	 * This is the value separator in force for any Attribute that declares no ValueSeparator, and
	 * it is restored at each Attribute end tag.
	 */
	private static final String COMPLEX_ATTR_VALUE_SEPARATOR_DEFAULT = ",";
	/**
	 * This is used only for comparison when no FieldSeparator has been declared. It is not written
	 * to the protocol properties.
	 */
	private static final String COMPLEX_ATTR_FIELD_SEPARATOR_DEFAULT = "|";
    private static final String COMPLEX_ATTR_HANDLER_NAME = "Handler";
    private static final String COMPLEX_ATTR_HANDLER_PART = "handler";

    private static final String COMPLEX_ATTR_SUB_ATTR = "SubAttribute";
    private static final String COMPLEX_ATTR_SUB_ATTR_DEF = "DefaultValue";
    private static final String COMPLEX_ATTR_PROP_PART = "complexattr";
    private static final String COMPLEX_ATTR_SUBATTR_PROP_PART = "subattr";
    private static final String COMPLEX_ATTR_DEFAULTVALUES_PROP_PART = "defaultValues";

    /**
     * Valid element nesting rules: pairs of element name and allowed
     * superior element name
     */

    private static final String[][] allowedElements =
    {
            { "Resource", "" },
            { "SystemProfile", "Resource" },
            { "Operation", "Resource" },
            { "AttributeMap", "Resource" },
            { "ServiceGroups", "Resource" },
            { "AccountDefinition", "Resource" },
            { "ServiceDefinition", "Resource" },
            { "ComplexAttribute", "Resource" },
            { "Name", "SystemProfile" },
            { "Description", "SystemProfile" },
            { "BehaviorProperties", "SystemProfile" },
            { "ProtocolProperties", "SystemProfile" },
            { "Property", "BehaviorProperties" },
            { "Property", "ProtocolProperties" },
            { "Parameter", "Operation" },
            { "Attribute", "AttributeMap" },
            { "GroupDefinition", "ServiceGroups" },
            { "AttributeMap", "GroupDefinition" },
            { "BehaviorProperties", "GroupDefinition" },
            { "Attribute", "ComplexAttribute" },
            { "SubAttribute", "Attribute" },
            { "DefaultValue", "SubAttribute" } };

    /*
     * Fields
     */

    /*
     * SystemProfile structure
     */
    private String resourceName;
    private String sysProfDescription;
    /**
     * These collections are filled during the parse, and the getters return them directly rather
     * than copies.
     */
    private Properties behaviorProperties = new Properties();
    private Properties protocolProperties = new Properties();
    /**
     * This maps lower-cased LDAPName to protocol property Name, only for non-blank LDAPNames.
     */
    private Properties protocolLDAPMappings = new Properties();
   

    /*
     * AccountDefinition
     */
    private String serviceProfileName;
    private String serviceClass;
    private String attributeName;
    private String accountProfileName;
    private String serviceProfileDescription;
    private String accountClassName;
    private String accountDefnDescription;

    /*
     * Operation definitions
     */
    private String operationName;

    // A map of Operations Maps keyed by Operation Name
    // Each Operations Map is itself a map of Parameter definitions
    // for the Operation, keyed by Parameter Name
    private Map<String, Map<String, ParameterDefinition>> operationsAttributes =
            new HashMap<String, Map<String, ParameterDefinition>>();

    /**
     * The map is keyed by attribute Name, and a repeated Name keeps the last definition.
     */
    private Map<String, AttributeDefinition> profileAttributesMap = new HashMap<String, AttributeDefinition>();

    /* A map of GroupDefinitions keyed by the profile name */
    private Map<String, GroupDefinition> groupDefinitionsMap = new HashMap<String, GroupDefinition>();

    /*
     * ComplexAttribute definition
     */
    private String complexAttributeHandlerClassName = null;
    /**
     * This starts as a Vector, and the names of ComplexAttribute Attributes are appended to it. An
     * ercomplexattributes protocol property replaces it with a list built by splitting on ",".
     */
    private Collection<String> complexAttributeNames = new Vector<String>();

    /*
     * XML document parse variables
     */
    private boolean bDebug = false;
    private StringBuffer debugBuf = new StringBuffer( 256 );
    protected String lineEndString = "\n";

    // character buffering
    private StringBuffer buffer = new StringBuffer( 64 );

    // Element stack for validation
    private Stack<String> elementNameStack = new Stack<String>();

    protected Reader parseInput = null;
    protected String encoding = "UTF-8";

    // Document locator
    private Locator locator = null;

    // Parameter map of the current operation definition; repeated
    // definitions of the same operation are merged into it
    private Map<String, ParameterDefinition> currentOperationAttrs = null;

    // Variables for current group definition
    private GroupDefinition currentGroupDefinition = null;
    /**
     * These hold the attributes and properties of the group being parsed. They are replaced with
     * new instances each time a GroupDefinition ends.
     */
    private Map<String, AttributeDefinition> currentGroupAttributesMap = new HashMap<String, AttributeDefinition>();
    private Properties currentGroupProperties = new Properties();
    
    // Variables for the complex Attributes
    private String currentComplexAttributeName = "";
    private String currentComplexAttributeSubAttr = "";
    private List<String> currentComplexAttributeSubAttrDefValues = new ArrayList<String>();
    private String complexAttrFieldSeparator = "";
    /**
     * Changed by an Attribute's ValueSeparator and reset to "," when that Attribute ends inside a
     * ComplexAttribute.
     */
    private String complexAttrValueSeparator = COMPLEX_ATTR_VALUE_SEPARATOR_DEFAULT;
    private boolean isDefaultValue = false;
    /**
     * Sub-attribute numbering is 1-based and restarts for each Attribute.
     */
    private int complexSubAttributeCurrentCounter = 1;

    /**
     * One Parameter of an Operation. Source is "" when omitted, and each flag is false unless set
     * to "true".
     */
    public static class ParameterDefinition
    {
        private String name;
        private String source;
        private boolean isRequired;
        private boolean isSendOnly;
        private boolean isReplaceMultiValue;
        private boolean isAddDeleteSingleValue;

        ParameterDefinition(String name, String source, boolean isRequired,
                boolean isSendOnly, boolean isReplaceMultiValue,
                boolean isAddDeleteSingleValue)
        {
            this.name = name;
            this.source = source;
            this.isRequired = isRequired;
            this.isSendOnly = isSendOnly;
            this.isReplaceMultiValue = isReplaceMultiValue;
            this.isAddDeleteSingleValue = isAddDeleteSingleValue;
        }

        public String getName()
        {
            return name;
        }

        public String getSource()
        {
            return source;
        }

        public boolean getIsRequired()
        {
            return isRequired;
        }

        public boolean getIsSendOnly()
        {
            return isSendOnly;
        }

        public boolean getIsReplaceMultiValue()
        {
            return isReplaceMultiValue;
        }

        public boolean getIsAddDeleteSingleValue()
        {
            return isAddDeleteSingleValue;
        }
    }

    /**
     * An attribute defined for a profile. An attribute can have a profile
     * type: currently only 'account' is supported, or the profile type can be
     * omitted in which case the attribute is in the service profile
     */
    public static class AttributeDefinition
    {
        private String name;
        private String value;
        private String profileType;

        AttributeDefinition(String name, String value, String profileType)
        {
            this.name = name;
            this.value = value;
            this.profileType = profileType;
        }

        public String getName()
        {
            return name;
        }

        public String getValue()
        {
            return value;
        }

        public String getProfileType()
        {
            return profileType;
        }

        public boolean getIsAccount()
        {
            // A null profile type gives false. The match ignores case, so "Account" also counts.
            return "account".equalsIgnoreCase(profileType);
        }
    }

    /**
     * A structure containing the attributes and properties defined for a
     * group profile.
     */
    public static class GroupDefinition
    {
        private String profileName;
        private String className;
        private String accountAttrName;
        private String rdnAttributeName;
        /**
         * This stays null until the group's end tag sets it. The properties start empty and are
         * replaced at the same point.
         */
        private Map<String, AttributeDefinition> attributesMap;
        private Properties groupProperties;

        GroupDefinition(String profileName, String className,
                String accountAttrName, String rdnAttributeName)
        {
            this.profileName = profileName;
            this.className = className;
            this.accountAttrName = accountAttrName;
            this.rdnAttributeName = rdnAttributeName;
            this.groupProperties = new Properties();
        }

        public void setAttributesMap(
                Map<String, AttributeDefinition> attributesMap)
        {
            this.attributesMap = attributesMap;
        }

        public void setGroupProperties(Properties groupProperties)
        {
            this.groupProperties = groupProperties;
        }

        public String getProfileName()
        {
            return profileName;
        }

        public String getClassName()
        {
            return className;
        }

        public String getAccountAttributeName()
        {
            return accountAttrName;
        }

        public String getRdnAttributeName()
        {
            return rdnAttributeName;
        }

        public Map<String, AttributeDefinition> getAttributesMap()
        {
            return attributesMap;
        }

        public Properties getGroupProperties()
        {
            return groupProperties;
        }
    }

    /**
     * Create a Resource Definition parser from an InputStream containing the
     * definition to be read.
     *
     * @param inputStream InputStream containing the definition
     * @throws SAXException If underline SAX throws SAXException
     * @throws IOException If error attempting to read the definition
     */
    public ResourceDefinitionSAXParser( InputStream inputStream )
            throws SAXException, IOException
    {
        // init must run before parse, because bDebug and lineEndString are read by the callbacks
        // the parse triggers.
        init();
        XMLReader parser = XMLReaderFactory
                .createXMLReader( "org.apache.xerces.parsers.SAXParser" );
        // External general and parameter entities are turned off, so the definition cannot pull in
        // content from outside the supplied stream.
        parser.setFeature( "http://xml.org/sax/features/external-general-entities", false );
        parser.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
        parser.setContentHandler( this );
        // Registering this handler for errors makes error and fatalError rethrow. Any parse error
        // then ends the constructor with an exception, and no partially parsed object is returned.
        parser.setErrorHandler( this );
        parser.parse( new InputSource( inputStream ) );
    }

    /**
     * Create a Resource Definition parser from a Reader for the definition to
     * be read.
     *
     * @param reader Reader containing the definition
     * @throws SAXException If underline SAX throws SAXException
     * @throws IOException If error attempting to read the definition
     */
    public ResourceDefinitionSAXParser( Reader reader )
            throws SAXException, IOException
    {
        // init must run before parse for the same reason as the stream constructor.
        init();
        XMLReader parser = XMLReaderFactory
                .createXMLReader( "org.apache.xerces.parsers.SAXParser" );
        // External entities are turned off here exactly as in the stream constructor.
        parser.setFeature( "http://xml.org/sax/features/external-general-entities", false );
        parser.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
        parser.setContentHandler( this );
        parser.setErrorHandler( this );
        parser.parse( new InputSource( reader ) );
    }

    /**
     * Initialize the SAX parser
     */
    private void init()
    {
        // Set some variables if debug trace is enabled
        if ( Logger.getInstance().isEnabled( debugXmlCategory, Level.DEBUG_MAX ) )
        {
            // Trace output uses the platform line separator only when tracing is on. Otherwise
            // "\n" is kept.
            lineEndString = System.getProperty( "line.separator" );
            bDebug = DEBUG_XML_ENABLE;
        }
    }

    /**
     * Start of Document event: called once before parsing begins.
     *
     * @throws SAXException for any error
     */
    @Override
    public void startDocument() throws SAXException
    {
        if ( bDebug )
        {
            printStartDocument();
        }
    }

    /**
     * End of Document event: called once after parsing is complete.
     *
     * @throws SAXException for any error
     */
    @Override
    public void endDocument() throws SAXException
    {
        if ( bDebug )
        {
            printEndDocument();
        }
    }

    /**
     * Processing instruction event.
     *
     * @param target processing instruction target
     * @param data the data
     * @throws SAXException for any error
     */
    @Override
    public void processingInstruction( String target, String data ) throws SAXException
    {
        if ( bDebug )
        {
            printProcessingInstruction( target, data );
        }
    }

    /**
     * Start of Element event: process an element start tag, validating its
     * nesting and pushing the element name on the Element stack.
     *
     * @param namespaceURI the namespace URI applying to the element name
     * @param localName the Element name without namespace prefix
     * @param qName the Element name; may contain a namespace prefix; may be NULL
     * @param attributes the attributes associated with the Element
     * @throws SAXException for any error
     */
    @Override
    public void startElement( String namespaceURI, String localName, String qName,
            Attributes attributes ) throws SAXException
    {
        if ( bDebug )
        {
            printStartElement( localName, attributes );
        }

        // Validate as a valid element within the current element
        String contextElementName = elementNameStack.isEmpty() ? "" : elementNameStack.peek();
        String attrValue;
        // Validation must run before the push, because it compares against the current top of the
        // stack as the parent.
        verifyElementValid( localName );

        // Push the element name and reset the character buffer
        elementNameStack.push( localName );
        // The text buffer is cleared at every start tag. An element's buffered text therefore
        // holds only what follows its last child, which is all of it for leaf elements such as
        // Name and Description.
        buffer.setLength( 0 );

        if ( localName.equals( RESOURCE_ELEM ) )
        {
        }
        else if ( localName.equals( SYSTEM_PROFILE_ELEM ) )
        {
        }
        else if ( localName.equals( OPERATION_ELEM ) )
        {
            // The Operation name is checked against a list of valid names,
            // to catch errors if the resource definition was modified.
            operationName = getMandatoryStringAttr( OPERATION_NAME_ATTR, attributes );

            // Wrapping the value in '|' means it must match a whole list entry. For example, "mod"
            // is not found even though it is a prefix of "modify". The match is case-sensitive.
            if ( VALID_OPERATION_NAMES
                    .indexOf( '|' + operationName + '|' ) == -1 )
            {
                Logger.getInstance().logText( Level.DEBUG_MIN, CLASS_NAME,
                        "startElement", "Invalid value for Operation Name=\""
                                + operationName + "\" at "
                                + getLocationString( locator ) );

                throw new ResourceDefinitionSAXParseException( EXCPT_INVALID_ATTR_VALUE,
                        new Object[] { operationName, localName, OPERATION_NAME_ATTR,
                                getLocationString( locator ) }, locator );
            }

            // Get a new or existing operation definition map for the name
            // allowing merging of additional definition maps for the same
            // operation name
            currentOperationAttrs = operationsAttributes.get( operationName );

            if ( currentOperationAttrs == null )
            {
                currentOperationAttrs = new HashMap<String, ParameterDefinition>();
                operationsAttributes.put( operationName, currentOperationAttrs );
            }
            else
            {
                Logger.getInstance().logText( Level.DEBUG_MID, CLASS_NAME,
                        "startElement", "Operation name=\"" + operationName
                                + "\" occurs more than once: merging Parameter lists" );
            }
        }
        else if ( localName.equals( ATTRIBUTE_MAP_ELEM ) )
        {
        }
        else if ( localName.equals( SERVICE_GROUPS_ELEM ) )
        {
        }
        else if ( localName.equals( ACCOUNT_DEF_ELEM ) )
        {
            // Get the definition of the Account class
            accountClassName = getMandatoryStringAttr( ACCOUNT_DEF_CLASS_NAME_ATTR, attributes );
            // Description is optional here and may stay null, unlike the ServiceDefinition
            // description, which becomes "" when absent.
            accountDefnDescription = attributes.getValue( ACCOUNT_DEF_DESCRIPTION_ATTR );
        }
        else if ( localName.equals( SERVICE_DEF_ELEM ) )
        {
            // Get the definition of the Service class
            serviceProfileName = getMandatoryStringAttr( SVC_DEF_SERVICE_PROFILE_NAME_ATTR, attributes );
            serviceClass = getMandatoryStringAttr( SVC_DEF_SERVICE_CLASS_ATTR, attributes );
            attributeName = getMandatoryStringAttr( SVC_DEF_ATTRIBUTE_NAME_ATTR, attributes );

            // check the account class name matches the earlier account
            // definition
            attrValue = getMandatoryStringAttr( SVC_DEF_ACCOUNT_CLASS_ATTR, attributes );

            // The check applies only when an AccountDefinition came earlier in the document. If
            // the ServiceDefinition comes first, accountClassName is still null and any
            // AccountClass passes.
            if ( ( accountClassName != null )
                    && ( !attrValue.equals( accountClassName ) ) )
            {
                Logger.getInstance().logText( Level.DEBUG_MIN, CLASS_NAME,
                        "startElement",
                        "No AccountDefinition found matching ServiceDefinition AccountClass=\""
                                + attrValue + "\" at "
                                + getLocationString( locator ) );

                throw new ResourceDefinitionSAXParseException( EXCPT_ACCOUNT_CLASS_NAME,
                        new Object[] { attrValue, getLocationString( locator ) }, locator );
            }
            accountProfileName = getMandatoryStringAttr( SVC_DEF_ACCOUNT_PROFILENAME_ATTR, attributes );
            serviceProfileDescription = getStringAttrNotNull( SVC_DEF_DESCRIPTION_ATTR, attributes );
        }
        else if ( localName.equals( SYSPROF_NAME_ELEM ) )
        {
        }
        else if ( localName.equals( SYSPROF_DESCRIPTION_ELEM ) )
        {
        }
        else if ( localName.equals( SYSPROF_BEHAVIOR_PROPS_ELEM ) )
        {
        }
        else if ( localName.equals( SYSPROF_PROTOCOL_PROPS_ELEM ) )
        {
        }
        else if ( localName.equals( PROPERTY_ELEM ) )
        {
            final String nameStr = getMandatoryStringAttr( PROPERTY_NAME_ATTR, attributes );
            final String valueStr = getStringAttrNotNull( PROPERTY_VALUE_ATTR, attributes );
            final String ldapNameStr = getStringAttrNotNull( PROPERTY_LDAP_NAME_ATTR, attributes );
            // Stack.search counts from the top of the stack starting at 1, and this Property has
            // already been pushed. A distance of 3 therefore means the Property sits in a
            // BehaviorProperties that sits directly in a GroupDefinition or a SystemProfile. For
            // example, with the stack read top-down as Property(1), BehaviorProperties(2),
            // GroupDefinition(3), the value goes into the current group's properties.
            int nGroupDefnPosition = elementNameStack.search( GROUP_DEF_ELEM );
            int nSystemDefnPosition = elementNameStack.search( SYSTEM_PROFILE_ELEM );

            if ( contextElementName.equals( SYSPROF_BEHAVIOR_PROPS_ELEM ) )
            {
                if ( nGroupDefnPosition == 3 )
                {
                    currentGroupProperties.put( nameStr, valueStr );
                }
                else if ( nSystemDefnPosition == 3 )
                {
                    behaviorProperties.put( nameStr, valueStr );
                }
            }
            else if ( contextElementName.equals( SYSPROF_PROTOCOL_PROPS_ELEM ) )
            {
                // Maintain a map keyed by the lower-cased LDAPName, to allow
                // LDAP properties to be translated to protocol properties.
                // Only non-blank LDAPNames are mapped.
                if ( ( ldapNameStr != null )
                        && ( ldapNameStr.trim().length() != 0 ) )
                {
                    // The key is lower-cased, so lookups in protocolLDAPMappings must lower-case
                    // the LDAP name too. Two LDAPNames that differ only in case map to the last
                    // property read.
                    protocolLDAPMappings.put( ldapNameStr.toLowerCase(), nameStr );
                }
                if (nameStr.equals( PROPERTY_GLB_ATTR_HANDLER )) {
                	// the erattributehandler protocol property specifies the name of
                	// the default handler class; it can also be set
                    // through the <ComplexAttribute> tag
                    this.complexAttributeHandlerClassName = valueStr;
                }
                if (nameStr.equals( PROPERTY_COMPLEX_ATTRS )) {
                	
                    // The list is split on "," with no trimming. For example, "a, b" yields "a"
                    // and " b". Each ercomplexattributes property replaces the whole collection.
                    String[] stringArray = valueStr.split(",");
                    this.complexAttributeNames = new Vector<String>(Arrays.asList(stringArray));
                }
                // Every protocol property is stored under its Name, including the two special
                // names handled above.
                protocolProperties.put( nameStr, valueStr );
            }
        }
        else if ( localName.equals( PARAMETER_ELEM ) )
        {
            if ( currentOperationAttrs == null )
            {
                // A Parameter should only occur within an <Operation> tag
                Logger.getInstance()
                        .logText( Level.DEBUG_MIN, CLASS_NAME, "startElement",
                                "No enclosing Operation for Parameter Element at "
                                        + getLocationString( locator ) );

                throw new ResourceDefinitionSAXParseException( EXCPT_INVALID_TAG_NAME,
                        new Object[] { localName, getLocationString( locator ) }, locator );
            }

            // add an entry to the current Operation map for each
            // Parameter in the Operation
            final String paramName = getMandatoryStringAttr( PARAMETER_NAME_ATTR, attributes );
            final String paramSource = getStringAttrNotNull( PARAMETER_SOURCE_ATTR, attributes );

            // Parameter Source must be "account", "service" or "group"

            if ( ( paramSource.length() != 0 )
                    && ( VALID_PARAMETER_SOURCES
                            .indexOf( '|' + paramSource + '|' ) == -1 ) )
            {
                Logger.getInstance().logText( Level.DEBUG_MIN, CLASS_NAME,
                        "startElement", "Invalid value for Parameter Source=\""
                                + paramSource + "\" at "
                                + getLocationString( locator ) );

                throw new ResourceDefinitionSAXParseException( EXCPT_INVALID_ATTR_VALUE,
                        new Object[] { paramSource, localName, PARAMETER_SOURCE_ATTR,
                                getLocationString( locator ) }, locator );
            }
            // put returns the earlier definition for the same name, if any. The new definition
            // replaces it, and a missing boolean attribute becomes false.
            if ( currentOperationAttrs
                    .put( paramName,
                            new ParameterDefinition( paramName, paramSource,
                                    getBooleanAttrNullFalse( PARAMETER_REQUIRED_ATTR, attributes ),
                                    getBooleanAttrNullFalse( PARAMETER_SEND_ONLY_ATTR, attributes ),
                                    getBooleanAttrNullFalse( PARAMETER_REPLACE_MULTI_VALUE_ATTR, attributes ),
                                    getBooleanAttrNullFalse( PARAMETER_ADD_DELETE_SINGLE_VALUE_ATTR, attributes ) ) ) != null )
            {
                Logger.getInstance()
                        .logText( Level.DEBUG_MID, CLASS_NAME, "startElement",
                                "Operation name=\"" + operationName
                                        + "\" Parameter \"" + paramName
                                        + "\" occurs more than once: ignoring previous value" );
            }
        }
        else if ( localName.equals( ATTRIBUTE_ELEM ) )
        {
        	if ( contextElementName.equals( COMPLEX_ATTRIBUTE_ELEM ) )
        	{
        		final String attrName = getMandatoryStringAttr( ATTR_NAME_ATTR, attributes );
        		complexAttributeNames.add(attrName);
        		currentComplexAttributeName = attrName;
        		
        		
        		String reverseOrder = getStringAttrNotNull( COMPLEX_ATTR_REVERSE_ORDER_NAME, attributes );
    			if (reverseOrder != "" && 
                    VALID_REVERSE_ORDER_ATTR.indexOf( '|' + reverseOrder + '|' ) == -1 )
    			{
    				Logger.getInstance()
                        .logText( Level.DEBUG_MIN, CLASS_NAME, "startElement",
                                "Invalid value for <"+COMPLEX_ATTRIBUTE_ELEM+"><"+ATTRIBUTE_ELEM+"> ReverseOrder =\"" + reverseOrder + 
                                "\" at "  + getLocationString( locator ) );

    				throw new ResourceDefinitionSAXParseException( EXCPT_INVALID_ATTR_VALUE,
                                new Object[] { reverseOrder, localName, 
                    							COMPLEX_ATTR_REVERSE_ORDER_NAME, 
                                                getLocationString( locator ) }, locator );	
    			}
    			if (reverseOrder != "") {
    				protocolProperties.put( COMPLEX_ATTR_PROP_PART + "." + 
    													 currentComplexAttributeName + "." + 
    													 COMPLEX_ATTR_REVERSE_ORDER_PART, reverseOrder );
    			}

    			String skipSepar =  getStringAttrNotNull( COMPLEX_ATTR_SKIP_SEPAR_NAME, attributes);
	    		// The empty string fails isNumeric, so an omitted SkipNrSeparators must be allowed
	    		// separately.
	    		if (!isNumeric(skipSepar) && !skipSepar.equals("")) {
    				Logger.getInstance()
                        .logText( Level.DEBUG_MIN, CLASS_NAME, "startElement",
                                "Invalid value for <"+COMPLEX_ATTRIBUTE_ELEM+"><"+ATTRIBUTE_ELEM+"> skipNrSeparators =\"" + skipSepar + 
                                "\" at "  + getLocationString( locator ) );

    				throw new ResourceDefinitionSAXParseException( EXCPT_INVALID_ATTR_VALUE,
                                new Object[] { skipSepar, localName, 
                    							COMPLEX_ATTR_SKIP_SEPAR_NAME, 
                                                getLocationString( locator ) }, locator );	
    			}
    			
    			if (skipSepar != "") {
    				protocolProperties.put( COMPLEX_ATTR_PROP_PART + "." + 
        													 currentComplexAttributeName + "." + 
        													 COMPLEX_ATTR_SKIP_SEPAR_PART, skipSepar );
    			}
	    		
	    		String valueSeparator =  getStringAttrNotNull( COMPLEX_ATTR_VALUE_SEPARATOR_NAME, attributes);
	    		if (valueSeparator != "") {
					// The field separator may not be declared yet; in that case
	    			// the value separator is checked against the default field separator
    				boolean isInvalid = false;
    				// If no ComplexAttribute FieldSeparator has been read yet, the check uses the
    				// default "|". With no FieldSeparator declared, a ValueSeparator of "|" is
    				// rejected and "," is accepted.
    				String setFieldSeparator = complexAttrFieldSeparator.equals("") ? COMPLEX_ATTR_FIELD_SEPARATOR_DEFAULT : complexAttrFieldSeparator; 
    				for (int i=0; i < COMPLEX_ATTR_SEPARATOR_INVALID_VALUES.length; i++) {
    					// A separator is rejected if it contains any of the forbidden characters
    					// anywhere, not only if it equals one of them.
    					isInvalid = isInvalid || valueSeparator.indexOf(COMPLEX_ATTR_SEPARATOR_INVALID_VALUES[i]) != -1 ; 
    				}
    				if (valueSeparator.equals(setFieldSeparator) || isInvalid) {
    					Logger.getInstance()
    						.logText( Level.DEBUG_MIN, CLASS_NAME, "startElement",
                                	"Invalid value for <"+COMPLEX_ATTRIBUTE_ELEM+"><"+ATTRIBUTE_ELEM+"> ValueSeparator =\"" + valueSeparator + 
                                "\" at "  + getLocationString( locator ) );

    					throw new ResourceDefinitionSAXParseException( EXCPT_INVALID_ATTR_VALUE,
                                new Object[] { valueSeparator, localName, 
                    							COMPLEX_ATTR_VALUE_SEPARATOR_NAME, 
                                                getLocationString( locator ) }, locator );	
    				}
    				protocolProperties.put( COMPLEX_ATTR_PROP_PART + "." + 
        													 currentComplexAttributeName + "." + 
        													 COMPLEX_ATTR_VALUE_SEPARATOR_PROP, valueSeparator );
    				// This separator is used when joining DefaultValue contents for the
    				// sub-attributes of this Attribute, until the Attribute's end tag restores the
    				// default.
    				complexAttrValueSeparator = valueSeparator;
    			}
        		
        		String attrHandler =  getStringAttrNotNull( COMPLEX_ATTR_HANDLER_ATTR, attributes);
        		if (attrHandler != "") {
    				protocolProperties.put( COMPLEX_ATTR_PROP_PART + "." + 
        													 currentComplexAttributeName + "." + 
        													 COMPLEX_ATTR_HANDLER_PART, attrHandler );
    			}
        	}else {
        		final String attrName = getMandatoryStringAttr( ATTR_NAME_ATTR, attributes );

            // The Profile, if given, may only be 'account'

            final String profileVal = attributes.getValue( ATTR_PROFILE_ATTR );

            if ( ( profileVal != null )
                    && ( ! "account".equalsIgnoreCase( profileVal ) ) )
            {
                Logger.getInstance().logText( Level.DEBUG_MIN, CLASS_NAME,
                        "startElement",
                        "Invalid value for Attribute Profile=\""
                        				+ profileVal + "\" at "
                                        + getLocationString( locator ) );

                throw new ResourceDefinitionSAXParseException( EXCPT_INVALID_ATTR_VALUE,
                        new Object[] { profileVal, localName, ATTR_PROFILE_ATTR,
                                getLocationString( locator ) }, locator );
            }

            final AttributeDefinition attrDefn = new AttributeDefinition( attrName,
                                    getMandatoryStringAttr( ATTR_VALUE_ATTR, attributes ),
                                    profileVal );

            // The same 1-based distance is used as for Property, with this Attribute already on
            // the stack. Attribute(1), AttributeMap(2), Resource(3) puts the definition in the
            // resource-wide profile map. Attribute(1), AttributeMap(2), GroupDefinition(3) puts it
            // in the map of the group currently open.
            final int nResourcePosition = elementNameStack.search( RESOURCE_ELEM );
            final int nGroupDefnPosition = elementNameStack.search( GROUP_DEF_ELEM );

            if ( nResourcePosition == 3 )
            {

                profileAttributesMap.put( attrName, attrDefn );
            }
            else if ( nGroupDefnPosition == 3 )
            {
                currentGroupAttributesMap.put( attrName, attrDefn );
            }
            else
            {
                Logger.getInstance()
                        .logText( Level.DEBUG_MIN, CLASS_NAME, "startElement",
                                "Unexpected nesting of <Attribute> element" );
            }
        }
        }
        else if ( localName.equals( GROUP_DEF_ELEM ) )
        {
            final String profileName = getMandatoryStringAttr( GROUP_DEF_PROFILE_NAME_ATTR, attributes );
            final String className = getMandatoryStringAttr( GROUP_DEF_CLASS_NAME_ATTR, attributes );
            final String accountAttrName = getMandatoryStringAttr( GROUP_DEF_ACCOUNT_ATTRIBUTE_ATTR, attributes );
            final String rdnAttributeName = getMandatoryStringAttr( GROUP_DEF_RDN_ATTRIBUTE_ATTR, attributes ); 
            currentGroupDefinition = new GroupDefinition( profileName, className,
                    accountAttrName, rdnAttributeName );
        }
        else if ( localName.equals(COMPLEX_ATTRIBUTE_ELEM) ) 
        {
        	// warn if a handler class has already been defined
        	if( complexAttributeHandlerClassName != null )
            {
                Logger.getInstance()
                        .logText( Level.DEBUG_MID, CLASS_NAME, "startElement",
                                "ComplexAttribute element occurs more than " +
                                "once -- ignoring all but the first" );
            }
            // Each ComplexAttribute stores its mandatory Handler. This replaces any value set by
            // an earlier ComplexAttribute or by the erattributehandler protocol property.
            complexAttributeHandlerClassName = getMandatoryStringAttr( COMPLEX_ATTR_HANDLER_ATTR, attributes);
            final String complexAttrSeparator =  getStringAttrNotNull( COMPLEX_ATTR_SEPARATOR_ATTR, attributes);
            if (complexAttrSeparator != "") {
            	boolean isInvalid = false;
				for (int i=0; i < COMPLEX_ATTR_SEPARATOR_INVALID_VALUES.length; i++) {
					isInvalid = isInvalid || complexAttrSeparator.indexOf(COMPLEX_ATTR_SEPARATOR_INVALID_VALUES[i]) != -1 ; 
				}
				if (isInvalid) {
					Logger.getInstance()
						.logText( Level.DEBUG_MIN, CLASS_NAME, "startElement",
                                	"Invalid value for <"+COMPLEX_ATTRIBUTE_ELEM+"> FieldSeparator =\"" + complexAttrSeparator + 
                                "\" at "  + getLocationString( locator ) );

					throw new ResourceDefinitionSAXParseException( EXCPT_INVALID_ATTR_VALUE,
                            new Object[] { complexAttrSeparator, localName, 
                    							COMPLEX_ATTR_SEPARATOR_ATTR, 
                                                getLocationString( locator ) }, locator );	
				}
	        	// The field separator is stored once for all complex attributes, not per
	        	// attribute. It also becomes the value that later ValueSeparator checks compare
	        	// against.
	        	protocolProperties.put( COMPLEX_ATTR_SEPARATOR_NAME,complexAttrSeparator);
	        	complexAttrFieldSeparator = complexAttrSeparator;
	        }
        }
        else if ( localName.equals(COMPLEX_ATTR_SUB_ATTR) ) 
        {
        	if ( contextElementName.equals( ATTRIBUTE_ELEM ) )
        	{
	        	final String subAttrName = getMandatoryStringAttr( COMPLEX_ATTR_NAME, attributes );
	        	// The key has the form complexattr.<attribute>.subattr.<n>, with n starting at 1
	        	// in each Attribute. For example, the second SubAttribute of "addr" is stored
	        	// under complexattr.addr.subattr.2.
	        	protocolProperties.put(COMPLEX_ATTR_PROP_PART + "." + 
	        							 currentComplexAttributeName + "." + 
	        							 COMPLEX_ATTR_SUBATTR_PROP_PART + "." + 
	        							 Integer.toString(complexSubAttributeCurrentCounter), subAttrName );
	        	currentComplexAttributeSubAttr = subAttrName;
	        	// The counter is advanced only for SubAttributes directly inside an Attribute,
	        	// keeping the numbering without gaps.
	        	complexSubAttributeCurrentCounter++;

	        	final String defaultValue = getStringAttrNotNull( COMPLEX_ATTR_SUB_ATTR_DEF, attributes );
	        	if (!(defaultValue.equals(""))) {
		        	// A default given as an attribute here is overwritten at the end tag if
		        	// DefaultValue child elements supply values.
		        	protocolProperties.put(COMPLEX_ATTR_PROP_PART + "." + 
											 currentComplexAttributeName + "." +
											 subAttrName + "." + 
		    								 COMPLEX_ATTR_DEFAULTVALUES_PROP_PART, defaultValue);
	        	}
        	}
        } else if ( localName.equals(COMPLEX_ATTR_SUB_ATTR_DEF)) {
        	// This marks the next character chunk for collection as a default value.
        	isDefaultValue = true;
        	
        }
    }

    /**
     * End of Element event: process an element end tag.
     *
     * @param namespaceURI the namespace URI applying to the element name
     * @param localName the Element name without namespace prefix
     * @param qName the Element name; may contain a namespace prefix; may be NULL
     * @throws SAXException for unmatched end element name
     *
     * <p>
     * This verifies the element by popping the element name from the stack.
     */
    @Override
    public void endElement( String namespaceURI, String localName, String qName )
            throws SAXException
    {
        if ( bDebug )
        {
            printEndElement( localName );
        }

        // Verify that the tag name matches the current element name
        final String topElement = elementNameStack.isEmpty() ? ""
                : elementNameStack.pop();

        // An end tag with an empty stack compares against "", so it is reported as a mismatch
        // rather than failing inside Stack.pop.
        if ( !localName.equals( topElement ) )
        {
            Logger.getInstance().logText( Level.DEBUG_MIN, CLASS_NAME,
                    "endElement", "End Element tag \"/" + localName
                            + "\" does not match current element tag \"" + topElement
                            + "\" at " + getLocationString( locator ) );

            throw new ResourceDefinitionSAXParseException( EXCPT_MISMATCHED_TAGS,
                    new Object[] { localName, topElement, getLocationString( locator ) }, locator );
        }

        // for elements with a single value content, save the content
        // in an appropriate variable. Each variable read will override
        // a value read from an earlier occurring element
        if ( localName.equals( SYSPROF_NAME_ELEM ) )
        {
            // Resource name defined within this SystemProfile;
            // overrides any name previously defined
            resourceName = buffer.toString();
        }
        else if ( localName.equals( SYSPROF_DESCRIPTION_ELEM ) )
        {
            // A later Description element replaces any earlier one, in the same way as Name.
            sysProfDescription = buffer.toString();
        }
        else if ( localName.equals( OPERATION_ELEM ) )
        {
            // Reset parameter map enclosing Operation elements
            currentOperationAttrs = null;
        }
        else if ( localName.equals( GROUP_DEF_ELEM ) )
        {
            // The maps collected while the group was open are handed to the definition and then
            // replaced with new instances. Clearing them instead would empty the maps of groups
            // already stored.
            currentGroupDefinition.setAttributesMap( currentGroupAttributesMap );
            currentGroupDefinition.setGroupProperties( currentGroupProperties );
            
            // A later GroupDefinition with the same ProfileName replaces the earlier one.
            groupDefinitionsMap.put( currentGroupDefinition.getProfileName(),
                    currentGroupDefinition );

            currentGroupDefinition = null;
            currentGroupAttributesMap = new HashMap<String, AttributeDefinition>();
            currentGroupProperties = new Properties();
        }
        else if ( localName.equals( COMPLEX_ATTR_SUB_ATTR ) ) 
        {
        	// Default values gathered from the DefaultValue children are joined with the separator
        	// in force for the enclosing Attribute. For example, "a" and "b" with the default ","
        	// give "a,b". The result is stored under
        	// complexattr.<attribute>.<subattribute>.defaultValues, which replaces any value
        	// written from the SubAttribute's own DefaultValue attribute at its start tag.
        	if( !(currentComplexAttributeSubAttrDefValues.isEmpty()) ) {
        		String defaultValues = "";
        		boolean firstItem = true;
        		for (String defaultValue : currentComplexAttributeSubAttrDefValues) {
        		    defaultValues = firstItem? defaultValue : defaultValues + complexAttrValueSeparator + defaultValue;
        		    firstItem = false;
        		}
            	// The list is cleared here so the next SubAttribute starts with no values from
            	// this one.
            	currentComplexAttributeSubAttrDefValues.clear();
            	protocolProperties.put(COMPLEX_ATTR_PROP_PART + "." + 
						 currentComplexAttributeName + "." +
						 currentComplexAttributeSubAttr + "." + 
 								 COMPLEX_ATTR_DEFAULTVALUES_PROP_PART, defaultValues);
            }
        }
        else if ( localName.equals( ATTRIBUTE_ELEM ) ) 
        {
        	// The Attribute has already been popped, so peek now yields its parent. The value
        	// separator is reset only when that parent is ComplexAttribute.
        	final String contextElementName = elementNameStack.isEmpty() ? "" : elementNameStack.peek();
        	if (contextElementName.equals( COMPLEX_ATTRIBUTE_ELEM ) ) 
        	{
        		// The next complex attribute starts again from the default value separator,
        		// whatever ValueSeparator this one declared.
        		complexAttrValueSeparator = COMPLEX_ATTR_VALUE_SEPARATOR_DEFAULT;
        	}
        	// Sub-attribute numbering restarts at 1 for the next Attribute, so each complex
        	// attribute gets keys subattr.1, subattr.2 and so on.
        	complexSubAttributeCurrentCounter = 1;
        }
        }

    /**
     * Character sequence event.
     *
     * @param buf the characters
     * @param offset the start offset within ch
     * @param len the number of characters to be included
     * @throws SAXException for any error
     */
    @Override
    public void characters( char[] buf, int offset, int len )
            throws SAXException
    {
        if ( bDebug )
        {
            printCharacters( buf, offset, len );
        }

        // Append to the (assumed) single character sequence for a simple
        // value attribute element
        buffer.append( buf, offset, len );
        
        if ( isDefaultValue )
        {
        	// isDefaultValue is set only by a DefaultValue start tag. The first character chunk
        	// that follows is trimmed and kept if it is not blank, and the flag is then cleared.
        	String defaultValue = new String(buf, offset, len).trim();
	        if (!defaultValue.isEmpty()) {
	        	currentComplexAttributeSubAttrDefValues.add(defaultValue);
	        }
	        isDefaultValue = false;
	    }
        
    }

    /**
     * Set document locator object event. Called automatically as the first
     * event in the document.
     *
     * @param locator the source of locator
     */
    @Override
    public void setDocumentLocator( Locator locator )
    {
        // Save locator to allow location tagging of abnormal conditions
        // by identifying the line and column where the condition occurs
        this.locator = locator;
    }

    /**
     * Warning event: log the warning.
     *
     * @param e the exception
     */
    @Override
    public void warning( SAXParseException e ) throws SAXException
    {
        e.printStackTrace();
        // A warning is only logged, and parsing continues.
        Logger.getInstance().logException( Level.DEBUG_MIN, CLASS_NAME,
                "warning", e, getLocationString( e ) + " : " + e.getMessage() );
    }

    /**
     * Error event: log and rethrow the error, so that the parse is aborted.
     *
     * @param e the exception
     */
    @Override
    public void error( SAXParseException e ) throws SAXException
    {
        Logger.getInstance().logException( Level.DEBUG_MIN, CLASS_NAME, "error",
                e, getLocationString( e ) + " : " + e.getMessage() );
        // Rethrowing stops the parse. The exception leaves the constructor that started it.
        throw e;
    }

    /**
     * Fatal error event: log and rethrow the fatal error.
     *
     * @param e the exception
     */
    @Override
    public void fatalError( SAXParseException e ) throws SAXException
    {
        Logger.getInstance().logException( Level.DEBUG_MIN, CLASS_NAME,
                "fatalError", e, getLocationString( e ) + " : " + e.getMessage() );
        throw e;
    }

    /**
     * Gets a tag location string for the SAXParseException: returns the "file"
     * name in which the exception occured, and the line and column within the
     * file.
     *
     * @param e the exception
     * @return generated string: format is file:line:column
     */
    private String getLocationString( SAXParseException e )
    {
        final StringBuffer str = new StringBuffer( 80 );
        String systemId = e.getSystemId();

        if ( systemId != null )
        {
            // Only the last path segment of the system ID is kept. For example, ".../defs/res.xml"
            // at line 12, column 5 gives "res.xml:12:5". With no system ID the result starts with
            // the colon, as ":12:5".
            final int index = systemId.lastIndexOf( '/' );

            if ( index != -1 )
            {
                systemId = systemId.substring( index + 1 );
            }
            str.append( systemId );
        }
        str.append( ':' );
        str.append( e.getLineNumber() );
        str.append( ':' );
        str.append( e.getColumnNumber() );
        return str.toString();
    }

    /**
     * Gets a string including the file name, line, and column containing the
     * Locator location in XML file. This allows any Element to be easily located
     * in the original XML file
     *
     * @param location the locator to use
     * @return the Element location string
     */
    private String getLocationString( Locator location )
    {
        final StringBuffer str = new StringBuffer( 80 );
        if ( location == null )
        {
            // No locator has been supplied by the parser yet
            str.append( "unknown" );
        }
        else
        {
            // This uses the same format as the exception variant. Line and column come from the
            // locator's current event position.
            String systemId = location.getSystemId();

            if ( systemId != null )
            {
                final int index = systemId.lastIndexOf( '/' );
                if ( index != -1 )
                {
                    systemId = systemId.substring( index + 1 );
                }
                str.append( systemId );
            }
            str.append( ':' );
            str.append( location.getLineNumber() );
            str.append( ':' );
            str.append( location.getColumnNumber() );
        }
        return str.toString();
    }

    /**
     * Gets a required string attribute value from the Attributes structure. The
     * caller is responsible for knowing if this attribute is required for the
     * current element.
     * <P>
     * If the attribute is not found or is blank, an exception is thrown,
     * terminating the Parse.
     *
     * @param attrName the name of the attribute to be retrieved
     * @param attributes the attributes to search
     * @return value for the specified attribute
     * @throws SAXException if attribute not found
     */
    private String getMandatoryStringAttr( String attrName,
            Attributes attributes ) throws SAXException
    {
        String attrValue = attributes.getValue( attrName );

        // An empty string attribute value is treated as missing
        if ( ( attrValue != null ) && ( attrValue.trim().length() != 0 ) )
        {
            return attrValue;
        }

        // Look again using the name with a lower-case first letter,
        // since either form is allowable.
        attrName = attrName.substring( 0, 1 ).toLowerCase()
                + attrName.substring( 1 );

        // A value that is only whitespace counts as missing in both the original and the
        // lower-cased lookup.
        attrValue = attributes.getValue( attrName );

        if ( ( attrValue != null ) && ( attrValue.trim().length() != 0 ) )
        {
            return attrValue;
        }

        // The stack cannot be empty here because startElement pushes the element before reading
        // its attributes. The message and exception report the lower-cased form of the name, since
        // that was the last form tried.
        final String contextElementName = elementNameStack.peek();
        Logger.getInstance().logText( Level.DEBUG_MIN, CLASS_NAME,
                "getMandatoryStringAttr", "Attribute \"" + attrName + "\" "
                        + ( ( attrValue == null ) ? "not found"
                                : "empty value is invalid" )
                        + " in element \"" + contextElementName + "\" at "
                        + getLocationString( locator ) );

        throw new ResourceDefinitionSAXParseException( EXCPT_MISSING_OR_EMPTY_MANDATORY_ATTRIBUTE,
                new Object[] { attrName, contextElementName, getLocationString( locator ) }, locator );
    }

    /**
     * Gets an optional string attribute value from the Attributes structure. The
     * caller is responsible for knowing if this attribute is valid for the
     * current element. A zero-length string is returned if the attribute is not
     * found.
     *
     * @param attrName the name of the attribute to be retrieved
     * @param attributes the attributes to search
     * @return value for the specified attribute
     */
    private String getStringAttrNotNull( String attrName, Attributes attributes )
    {
        String attrValue = attributes.getValue( attrName );

        if ( attrValue == null )
        {

            // The lower-cased lookup is tried only when the attribute is absent. A value that is
            // present but empty is returned as it is, without a second lookup.
            attrName = attrName.substring( 0, 1 ).toLowerCase()
                    + attrName.substring( 1 );

            attrValue = attributes.getValue( attrName );
        }

        return ( attrValue == null ) ? "" : attrValue;
    }

    /**
     * Gets an optional boolean-valued attribute value from the Attributes
     * structure. The caller is responsible for knowing if this attribute is
     * valid for the current element.
     * <P>
     * The value 'false' is returned if the attribute is not found; otherwise
     * the Boolean value of the attribute is returned. An exception is thrown if
     * an invalid Boolean string exists.
     *
     * @param attrName the name of the attribute to be retrieved
     * @param attributes the attributes to search
     * @return value for the specified attribute
     * @throws SAXException for an invalid Boolean value
     */
    private boolean getBooleanAttrNullFalse( String attrName,
            Attributes attributes ) throws SAXException
    {
        // Unlike the string lookups, there is no retry with a lower-cased first letter. Only the
        // exact strings "true" and "false" are accepted, so "True" is rejected. An absent
        // attribute gives false through Boolean.valueOf(null).
        final String attrValue = attributes.getValue( attrName );

        if ( ( attrValue != null )
                && ( VALID_BOOLEAN_VALUES.indexOf( '|' + attrValue + '|' ) == -1 ) )
        {
            // Reject any value other than a valid Boolean string
            final String contextElementName = elementNameStack.peek();
            Logger.getInstance().logText( Level.DEBUG_MIN, CLASS_NAME,
                    "getBooleanAttrNullFalse", "Invalid boolean value for attribute "
                            + attrName + "=\"" + attrValue
                            + "\" in element \"" + contextElementName + "\" at "
                            + getLocationString( locator ) );

            throw new ResourceDefinitionSAXParseException( EXCPT_INVALID_ATTR_VALUE,
                    new Object[] { attrValue, contextElementName, attrName,
                            getLocationString( locator ) }, locator );
        }

        // Either the attribute is present with a valid Boolean value, or
        // the value is null
        return Boolean.valueOf( attrValue );
    }

    /**
     * Verify that the current element being started is valid within the XML
     * construct
     * <P>
     * If the name is not a valid element, or it is not a valid nested element,
     * then an exception is thrown.
     *
     * @param elementName the current element name
     * @throws SAXException for an invalid Element
     */
    protected void verifyElementValid( String elementName ) throws SAXException
    {
        // An empty stack maps to "", which matches the root rule {"Resource", ""}. Resource is
        // therefore accepted only as the document element.
        final String superiorElement = elementNameStack.isEmpty() ? ""
                : elementNameStack.peek();
        if ( bDebug )
        {
            emit( "verifyElementValid: element \"" + elementName
                    + "\", superior \"" + superiorElement + "\"" );
            nl();
        }

        boolean bFound = false;
        // The scan must continue past a matching name, because Property, Attribute, AttributeMap
        // and BehaviorProperties each have more than one allowed parent.
        for ( String[] allowedElement : allowedElements )
        {

            // Search pairs of element name followed by valid superior name
            if ( allowedElement[0].equals( elementName ) )
            {
                if ( allowedElement[1].equals( superiorElement ) )
                {
                    // A valid combination of element and superior element
                    return;
                }

                // Match the element name, but the superior doesn't match
                bFound = true;
            }
        }

        // bFound separates a known element in the wrong place from a name that appears nowhere in
        // the table, giving different exception keys.
        if ( bFound )
        {
            // An invalid combination of Element and superior
            Logger.getInstance().logText( Level.DEBUG_MIN, CLASS_NAME,
                    "verifyElementValid", "Element \"" + elementName
                            + "\" is not allowed within element \""
                            + superiorElement + "\" at "
                            + getLocationString( locator ) );

            throw new ResourceDefinitionSAXParseException( EXCPT_INVALID_TAG_NESTING,
                    new Object[] { elementName, superiorElement, getLocationString( locator ) }, locator );
        }

        // The element is invalid by itself
        Logger.getInstance().logText( Level.DEBUG_MIN, CLASS_NAME,
                "verifyElementValid",
                "Invalid element \"" + elementName + "\" at "
                        + getLocationString( locator ) );

        throw new ResourceDefinitionSAXParseException( EXCPT_INVALID_TAG_NAME,
                new Object[] { elementName, getLocationString( locator ) }, locator );
    }

    /*
     * Local debug methods
     */

    /**
     * Emit string to the debug buffer
     *
     * @param s string
     */
    private void emit( String s )
    {
        debugBuf.append( s );
    }

    /**
     * Emits a new line to the debug buffer, and writes the text to the log with
     * the debug tag
     */
    private void nl()
    {
        // emit only appends to the buffer. Start and end element traces and character text
        // therefore collect here and are logged together as one record at the next nl call, which
        // comes from verifyElementValid or the document start and end.
        debugBuf.append( lineEndString );

        Logger.getInstance().logText( Level.DEBUG_MAX, debugXmlCategory,
                "traceXML", debugBuf.toString() );
        // The buffer is cleared so that each log record holds only the text emitted since the
        // previous one.
        debugBuf.setLength( 0 );
    }

    /**
     * Debugging method to trace XML parse of Start of an Element. This method
     * will only be called if XML debugging is enabled.
     *
     * @param name Element name
     * @param attrs Attributes associated with the Element
     */
    private void printStartElement( String name, Attributes attrs )
    {
        emit( "[startElement]" );
        emit( "<" + name );
        if ( attrs != null )
        {
            for ( int i = 0; i < attrs.getLength(); i++ )
            {
                emit( " " );
                emit( attrs.getQName( i ) + "=\"" + attrs.getValue( i )
                + "\"" );
            }
        }
        emit( ">" );
    }

    /**
     * Debugging method to trace XML parse of End of an Element. This method
     * will only be called if XML debugging is enabled.
     *
     * @param name Element name
     */
    private void printEndElement( String name )
    {
        emit( "[endElement]" );
        emit( "</" + name + ">" );
    }

    /**
     * Debugging method to trace XML parse of characters within an Element. This
     * method will only be called if XML debugging is enabled.
     *
     * @param buf character sequence
     * @param offset offset of first character to be included
     * @param len number of characters in region
     */
    private void printCharacters( char[] buf, int offset, int len )
    {
        emit( new String( buf, offset, len ) );
    }

    /**
     * Debugging method to trace XML parse of a processing instruction. This
     * method will only be called if XML debugging is enabled.
     *
     * @param target target str
     * @param data data string
     */
    private void printProcessingInstruction( String target, String data )
    {
        emit( "[processingInstruction]" );

        emit( "<?" );
        emit( target );

        if ( ( data != null ) && ( data.length() > 0 ) )
        {
            emit( " " );
            emit( data );
        }
        emit( "?>" );
    }

    /**
     * Debugging method to trace XML parse of starting document. This method
     * will only be called if XML debugging is enabled.
     */
    private void printStartDocument()
    {
        emit( "[startDocument]" );
        nl();
    }

    /**
     * Debugging method to trace XML parse of ending document. This method will
     * only be called if XML debugging is enabled.
     */
    private void printEndDocument()
    {
        emit( "[endDocument]" );
        nl();
    }

	/**
	 * @return Returns the behaviorProperties.
	 */
	public Properties getBehaviorProperties()
	{
		// The live internal collection is returned, so changes made by a caller are visible to
		// later callers.
		return behaviorProperties;
	}

	/**
	 * @return Returns the protocolProperties.
	 */
	public Properties getProtocolProperties()
	{
		return protocolProperties;
	}

	/**
	 * @return Returns the protocolLDAPMappings.
	 */
	public Properties getProtocolLDAPMappings()
	{
		return protocolLDAPMappings;
	}

	/**
	 * @return Returns the resourceName.
	 */
	public String getName()
	{
		return resourceName;
	}

	/**
	 * @return Returns the profile Description.
	 */
	public String getProfileDescription()
	{
		return sysProfDescription;
	}

    /**
     * @return Returns the operationsAttributes, a Map of Operation Maps.
     */
   	public Map<String, Map<String, ParameterDefinition>> getOperationsAttributes()
   	{
   		return operationsAttributes;
 	}

    /**
     * Get the Attribute Map for the specified Operation
     *
     * @param opName the name of the Operation
     * @return the Attribute Map for the name, or an empty Map if none defined
     */
    public Map<String, ParameterDefinition> getOperationAttributes( String opName )
    {
        Map<String, ParameterDefinition> opAttrs = operationsAttributes.get( opName );
        // For an unknown name, a new empty map is returned and not stored. Adding entries to it
        // has no effect on the parser.
        return ( ( opAttrs != null ) ? opAttrs : new HashMap<String, ParameterDefinition>() );
    }

	/**
	 * @return Returns the groupDefinitionsMap.
	 */
	public Map<String, GroupDefinition> getGroupDefinitionsMap()
	{
		return groupDefinitionsMap;
	}

    /**
     * @return Returns the profileAttributesMap
     */
    public Map<String, AttributeDefinition> getProfileAttributesMap()
    {
        return profileAttributesMap;
    }

	/**
	 * @return Returns the complexAttributeHandlerClassName.
	 */
	public String getComplexAttributeHandlerClassName()
	{
		return complexAttributeHandlerClassName;
	}

	/**
	 * @return Returns the complexAttributeNames.
	 */
	public Collection<String> getComplexAttributeNames()
	{
		return complexAttributeNames;
	}

	/**
	 * @return Returns the accountClassDescription.
	 */
	public String getAccountDefDescription()
	{
		return accountDefnDescription;
	}

	/**
	 * @return Returns the serviceProfileName.
	 */
	public String getServiceProfileName()
	{
		return serviceProfileName;
	}

	/**
	 * @return Returns the serviceClass.
	 */
	public String getServiceClass()
	{
		return serviceClass;
	}

    /**
     * @return Returns the attributeName.
     */
    public String getAttributeName()
    {
        return attributeName;
    }

	/**
	 * @return Returns the accountClass.
	 */
	public String getAccountClass()
	{
		return accountClassName;
	}

	/**
	 * @return Returns the accountProfileName.
	 */
	public String getAccountProfileName()
	{
		return accountProfileName;
	}

    /**
     * @return Returns the serviceProfileDescription.
     */
    public String getServiceProfileDescription()
    {
        return serviceProfileDescription;
    }
    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // Fields not set by the document print as "null".
        return getClass().getName() + ": " + resourceName + " : "
            + serviceProfileName + " : " + serviceClass + " : " + attributeName
            + " : " + accountClassName + " : " + accountProfileName;
    }
	

    /**
     * The pattern accepts an optional minus sign, digits, and an optional decimal part. For
     * example, "3", "-2" and "2.5" match, while "1e3", "+3" and "" do not.
     */
    private Pattern pattern = Pattern.compile("-?\\d+(\\.\\d+)?");
    
    public boolean isNumeric(String strNum) { 

        // Null is reported as not numeric rather than passed to the matcher.
        if (strNum == null) { 
            return false;
        }
        return pattern.matcher(strNum).matches();  
    }  
}
