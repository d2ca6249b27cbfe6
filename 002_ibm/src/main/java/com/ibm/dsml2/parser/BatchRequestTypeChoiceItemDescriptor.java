/*
 * Describes to the Castor XML framework how to marshal and unmarshal a BatchRequestTypeChoiceItem,
 * which holds one operation of a DSML batch request. The constructor registers eight element field
 * descriptors, one per request kind (search, modify, add, del, modDN, compare, abandon, extended),
 * all in the DSML 2.0 core namespace, and marks the group as a choice. Each descriptor carries an
 * anonymous XMLFieldHandler that reads and writes the matching property on the item and builds an
 * empty request object when Castor meets that element. Class objects for the mapped types are
 * loaded by name through loadClass and cached in static fields.
 */
package com.ibm.dsml2.parser;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.ClassDescriptor;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

//This class contains the mapping information for the classes used when marshalling the XML request object
public class BatchRequestTypeChoiceItemDescriptor extends XMLClassDescriptorImpl {
   
    /**
     * nsPrefix, xmlName and identity are never assigned in this class, so their getters return
     * null.
     */
    private java.lang.String nsPrefix;
    /**
     * Namespace reported by getNameSpaceURI. Each field descriptor repeats the same URI as a
     * literal, so a change here must be made there too.
     */
    private java.lang.String nsURI = "urn:oasis:names:tc:DSML:2:0:core";
    private java.lang.String xmlName;
    private XMLFieldDescriptor identity;
    // Lazily loaded Class objects of the mapped types
    static java.lang.Class searchRequestClass;
    static java.lang.Class modifyRequestClass;
    static java.lang.Class addRequestClass;
    static java.lang.Class delRequestClass;
    static java.lang.Class modDNRequestClass;
    static java.lang.Class compareRequestClass;
    static java.lang.Class abandonRequestClass;
    static java.lang.Class extendedRequestClass;
    /**
     * Filled by getJavaClass, not by the constructor.
     */
    static java.lang.Class batchRequestTypeChoiceItemClass;
    /**
     * setCompositorAsChoice tells Castor that the eight elements registered below form a choice,
     * so an item carries one of them rather than a sequence.
     */
    public BatchRequestTypeChoiceItemDescriptor() {
        super();
        setCompositorAsChoice();
        // These three locals are reused by each of the eight blocks. Every block creates a new
        // descriptor, handler and validator before assigning, so no two fields share one.
        XMLFieldDescriptorImpl desc           = null;
        XMLFieldHandler        handler        = null;
        FieldValidator         fieldValidator = null;
        //-- initialize element descriptors
        //-- _fieldRq.searchRequest
        desc = new XMLFieldDescriptorImpl(searchRequestClass == null ? (searchRequestClass = loadClass("com.ibm.dsml2.parser.SearchRequest")) : searchRequestClass, "_searchRequest", "searchRequest", NodeType.Element);
        // Castor calls getValue when marshalling and setValue when unmarshalling an element named
        // searchRequest.
        handler = (new XMLFieldHandler() {
                public Object getValue( Object object ) 
                    throws IllegalStateException
                {
                    // The cast assumes Castor passes a BatchRequestTypeChoiceItem, the class that
                    // getJavaClass reports.
                    BatchRequestTypeChoiceItem target = (BatchRequestTypeChoiceItem) object;
                    return target.getSearchRequest();
                }
                public void setValue( Object object, Object value) 
                    throws IllegalStateException, IllegalArgumentException
                {
                    try {
                        // A value of another type fails the cast. That ClassCastException, like
                        // any exception from the setter, is rethrown as IllegalStateException
                        // carrying only its toString text, without the original exception as its
                        // cause.
                        BatchRequestTypeChoiceItem target = (BatchRequestTypeChoiceItem) object;
                        target.setSearchRequest( (SearchRequest) value);
                    } catch (Exception ex) {
                        throw new IllegalStateException(ex.toString());
                    }
                }
                // Creates an empty SearchRequest for Castor to fill from the element before
                // setValue stores it; the parent argument is not used.
                public Object newInstance( Object parent ) {
                    return new SearchRequest();
                }
            } );
        desc.setHandler(handler);
        // The literal repeats nsURI, so a searchRequest element in any other namespace does not
        // match this field.
        desc.setNameSpaceURI("urn:oasis:names:tc:DSML:2:0:core");
        // Not multivalued: one searchRequest element maps to one object, not a collection.
        desc.setMultivalued(false);
        // The descriptor is added first, and the same desc object is then given a FieldValidator
        // built with no arguments.
        addFieldDescriptor(desc);
        
        fieldValidator = new FieldValidator();
        desc.setValidator(fieldValidator);
        //-- _fieldRq.modifyRequest
        desc = new XMLFieldDescriptorImpl(modifyRequestClass == null ? (modifyRequestClass = loadClass("com.ibm.dsml2.parser.ModifyRequest")) : modifyRequestClass, "_modifyRequest", "modifyRequest", NodeType.Element);
        // Same pattern as the searchRequest block, bound to the item's modifyRequest property and
        // the ModifyRequest type.
        handler = (new XMLFieldHandler() {
                public Object getValue( Object object ) 
                    throws IllegalStateException
                {
                    BatchRequestTypeChoiceItem target = (BatchRequestTypeChoiceItem) object;
                    return target.getModifyRequest();
                }
                public void setValue( Object object, Object value) 
                    throws IllegalStateException, IllegalArgumentException
                {
                    try {
                        BatchRequestTypeChoiceItem target = (BatchRequestTypeChoiceItem) object;
                        // The cast to ModifyRequest must match the type loaded for this descriptor
                        // above; a mismatch would show up only at unmarshal time, as
                        // IllegalStateException.
                        target.setModifyRequest( (ModifyRequest) value);
                    } catch (Exception ex) {
                        throw new IllegalStateException(ex.toString());
                    }
                }
                public Object newInstance( Object parent ) {
                    return new ModifyRequest();
                }
            } );
        desc.setHandler(handler);
        desc.setNameSpaceURI("urn:oasis:names:tc:DSML:2:0:core");
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        
        fieldValidator = new FieldValidator();
        desc.setValidator(fieldValidator);
        //-- _fieldRq.addRequest
        desc = new XMLFieldDescriptorImpl(addRequestClass == null ? (addRequestClass = loadClass("com.ibm.dsml2.parser.AddRequest")) : addRequestClass, "_addRequest", "addRequest", NodeType.Element);
        // Same pattern for addRequest; newInstance supplies an empty AddRequest.
        handler = (new XMLFieldHandler() {
                public Object getValue( Object object ) 
                    throws IllegalStateException
                {
                    BatchRequestTypeChoiceItem target = (BatchRequestTypeChoiceItem) object;
                    return target.getAddRequest();
                }
                public void setValue( Object object, Object value) 
                    throws IllegalStateException, IllegalArgumentException
                {
                    try {
                        BatchRequestTypeChoiceItem target = (BatchRequestTypeChoiceItem) object;
                        target.setAddRequest( (AddRequest) value);
                    } catch (Exception ex) {
                        throw new IllegalStateException(ex.toString());
                    }
                }
                public Object newInstance( Object parent ) {
                    return new AddRequest();
                }
            } );
        desc.setHandler(handler);
        desc.setNameSpaceURI("urn:oasis:names:tc:DSML:2:0:core");
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        
        fieldValidator = new FieldValidator();
        desc.setValidator(fieldValidator);
        //-- _fieldRq.delRequest
        desc = new XMLFieldDescriptorImpl(delRequestClass == null ? (delRequestClass = loadClass("com.ibm.dsml2.parser.DelRequest")) : delRequestClass, "_delRequest", "delRequest", NodeType.Element);
        // In the delRequest block, the element name, field name, handler property and instance
        // type must all name DelRequest consistently.
        handler = (new XMLFieldHandler() {
                public Object getValue( Object object ) 
                    throws IllegalStateException
                {
                    BatchRequestTypeChoiceItem target = (BatchRequestTypeChoiceItem) object;
                    return target.getDelRequest();
                }
                public void setValue( Object object, Object value) 
                    throws IllegalStateException, IllegalArgumentException
                {
                    try {
                        BatchRequestTypeChoiceItem target = (BatchRequestTypeChoiceItem) object;
                        target.setDelRequest( (DelRequest) value);
                    } catch (Exception ex) {
                        throw new IllegalStateException(ex.toString());
                    }
                }
                public Object newInstance( Object parent ) {
                    return new DelRequest();
                }
            } );
        desc.setHandler(handler);
        desc.setNameSpaceURI("urn:oasis:names:tc:DSML:2:0:core");
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        
        fieldValidator = new FieldValidator();
        desc.setValidator(fieldValidator);
        //-- _fieldRq.modDNRequest
        desc = new XMLFieldDescriptorImpl(modDNRequestClass == null ? (modDNRequestClass = loadClass("com.ibm.dsml2.parser.ModDNRequest")) : modDNRequestClass, "_modDNRequest", "modDNRequest", NodeType.Element);
        // XML names are case-sensitive, so the element name modDNRequest must match the incoming
        // spelling exactly to reach this handler.
        handler = (new XMLFieldHandler() {
                public Object getValue( Object object ) 
                    throws IllegalStateException
                {
                    BatchRequestTypeChoiceItem target = (BatchRequestTypeChoiceItem) object;
                    return target.getModDNRequest();
                }
                public void setValue( Object object, Object value) 
                    throws IllegalStateException, IllegalArgumentException
                {
                    try {
                        BatchRequestTypeChoiceItem target = (BatchRequestTypeChoiceItem) object;
                        target.setModDNRequest( (ModDNRequest) value);
                    } catch (Exception ex) {
                        throw new IllegalStateException(ex.toString());
                    }
                }
                public Object newInstance( Object parent ) {
                    return new ModDNRequest();
                }
            } );
        desc.setHandler(handler);
        desc.setNameSpaceURI("urn:oasis:names:tc:DSML:2:0:core");
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        
        fieldValidator = new FieldValidator();
        desc.setValidator(fieldValidator);
        //-- _fieldRq.compareRequest
        desc = new XMLFieldDescriptorImpl(compareRequestClass == null ? (compareRequestClass = loadClass("com.ibm.dsml2.parser.CompareRequest")) : compareRequestClass, "_compareRequest", "compareRequest", NodeType.Element);
        // compareRequest block, mapped to CompareRequest with the same namespace and single-valued
        // setting.
        handler = (new XMLFieldHandler() {
                public Object getValue( Object object ) 
                    throws IllegalStateException
                {
                    BatchRequestTypeChoiceItem target = (BatchRequestTypeChoiceItem) object;
                    return target.getCompareRequest();
                }
                public void setValue( Object object, Object value) 
                    throws IllegalStateException, IllegalArgumentException
                {
                    try {
                        BatchRequestTypeChoiceItem target = (BatchRequestTypeChoiceItem) object;
                        target.setCompareRequest( (CompareRequest) value);
                    } catch (Exception ex) {
                        throw new IllegalStateException(ex.toString());
                    }
                }
                public Object newInstance( Object parent ) {
                    return new CompareRequest();
                }
            } );
        desc.setHandler(handler);
        desc.setNameSpaceURI("urn:oasis:names:tc:DSML:2:0:core");
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        
        fieldValidator = new FieldValidator();
        desc.setValidator(fieldValidator);
        //-- _fieldRq.abandonRequest
        desc = new XMLFieldDescriptorImpl(abandonRequestClass == null ? (abandonRequestClass = loadClass("com.ibm.dsml2.parser.AbandonRequest")) : abandonRequestClass, "_abandonRequest", "abandonRequest", NodeType.Element);
        // abandonRequest block, mapped to AbandonRequest.
        handler = (new XMLFieldHandler() {
                public Object getValue( Object object ) 
                    throws IllegalStateException
                {
                    BatchRequestTypeChoiceItem target = (BatchRequestTypeChoiceItem) object;
                    return target.getAbandonRequest();
                }
                public void setValue( Object object, Object value) 
                    throws IllegalStateException, IllegalArgumentException
                {
                    try {
                        BatchRequestTypeChoiceItem target = (BatchRequestTypeChoiceItem) object;
                        target.setAbandonRequest( (AbandonRequest) value);
                    } catch (Exception ex) {
                        throw new IllegalStateException(ex.toString());
                    }
                }
                public Object newInstance( Object parent ) {
                    return new AbandonRequest();
                }
            } );
        desc.setHandler(handler);
        desc.setNameSpaceURI("urn:oasis:names:tc:DSML:2:0:core");
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        
        fieldValidator = new FieldValidator();
        desc.setValidator(fieldValidator);
        //-- _fieldRq.extendedRequest
        desc = new XMLFieldDescriptorImpl(extendedRequestClass == null ? (extendedRequestClass = loadClass("com.ibm.dsml2.parser.ExtendedRequest")) : extendedRequestClass, "_extendedRequest", "extendedRequest", NodeType.Element);
        // Last choice, extendedRequest, mapped to ExtendedRequest. A new request kind would need
        // another block like this plus a matching property on BatchRequestTypeChoiceItem.
        handler = (new XMLFieldHandler() {
                public Object getValue( Object object ) 
                    throws IllegalStateException
                {
                    BatchRequestTypeChoiceItem target = (BatchRequestTypeChoiceItem) object;
                    return target.getExtendedRequest();
                }
                public void setValue( Object object, Object value) 
                    throws IllegalStateException, IllegalArgumentException
                {
                    try {
                        BatchRequestTypeChoiceItem target = (BatchRequestTypeChoiceItem) object;
                        target.setExtendedRequest( (ExtendedRequest) value);
                    } catch (Exception ex) {
                        throw new IllegalStateException(ex.toString());
                    }
                }
                public Object newInstance( Object parent ) {
                    return new ExtendedRequest();
                }
            } );
        desc.setHandler(handler);
        desc.setNameSpaceURI("urn:oasis:names:tc:DSML:2:0:core");
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        
        fieldValidator = new FieldValidator();
        desc.setValidator(fieldValidator);
    }
    /**
     * Returns null: no access mode is set here.
     */
    public AccessMode getAccessMode() {
        return null;
    }
    /**
     * Returns null: the item has no parent class descriptor.
     */
    public ClassDescriptor getExtends() {
        return null;
    }
    /**
     * Always null here, so the item has no identity field.
     */
    public FieldDescriptor getIdentity() {
        return identity;
    }
    /**
     * Loads BatchRequestTypeChoiceItem on the first call and returns the cached Class afterwards.
     */
    public Class getJavaClass() {
        return batchRequestTypeChoiceItemClass == null ? (batchRequestTypeChoiceItemClass = loadClass("com.ibm.dsml2.parser.BatchRequestTypeChoiceItem")) : batchRequestTypeChoiceItemClass;
    }
    public String getNameSpacePrefix() {
        return nsPrefix;
    }
    public String getNameSpaceURI() {
        return nsURI;
    }
    /**
     * Returns the descriptor itself, which the return type shows is a TypeValidator through
     * XMLClassDescriptorImpl.
     */
    public TypeValidator getValidator() {
        return this;
    }
    public String getXMLName() {
        return xmlName;
    }
    /**
     * Class.forName resolves the name with this class's loader. A missing class is rethrown as
     * NoClassDefFoundError, an Error that a catch of Exception will not trap, so constructing the
     * descriptor without one of the request classes fails outright.
     */
    static java.lang.Class loadClass(String className) {
        try {
            return java.lang.Class.forName(className);
        } catch (java.lang.ClassNotFoundException ex) {
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }
}
