/*
 * Stand-in for the VMware VI SDK (not served by any registry): the SOAP binding of the VI API
 * port, on Apache Axis 1.4. Each call is sent to the manager's endpoint as the VI API's request
 * (namespace urn:vim25) with its arguments, within the stub timeout and with the session cookie
 * the manager set at login; the answer is read into the SDK types, a property value by its
 * xsi:type, and a fault the manager answers is thrown as the SDK's fault (InvalidLogin,
 * InvalidProperty, RuntimeFault for the other VI faults, else the AxisFault itself).
 */
package com.vmware.vim;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;
import javax.xml.soap.SOAPException;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.client.Stub;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;
import org.apache.axis.message.SOAPEnvelope;
import org.w3c.dom.Element;

public class VimBindingStub extends Stub implements VimPortType {

    private static final String VIM = "urn:vim25";

    public VimBindingStub(URL endpoint, Service service) {
        this.cachedEndpoint = endpoint;
        this.service = service;
    }

    public ServiceContent retrieveServiceContent(ManagedObjectReference serviceInstance) throws RemoteException {
        MessageElement content = child(invoke(request("RetrieveServiceContent", serviceInstance)), "returnval");
        MessageElement about = child(content, "about");
        return new ServiceContent(new AboutInfo(text(about, "apiType"), text(about, "version"), text(about, "fullName")),
                reference(child(content, "rootFolder")), reference(child(content, "propertyCollector")),
                reference(child(content, "sessionManager")));
    }

    public void login(ManagedObjectReference sessionManager, String userName, String password, String locale)
            throws RemoteException {
        SOAPBodyElement request = request("Login", sessionManager);
        add(request, "userName", userName);
        add(request, "password", password);
        if (locale != null) {
            add(request, "locale", locale);
        }
        invoke(request);
    }

    public void logout(ManagedObjectReference sessionManager) throws RemoteException {
        invoke(request("Logout", sessionManager));
    }

    public ObjectContent[] retrieveProperties(ManagedObjectReference propertyCollector, PropertyFilterSpec[] specSet)
            throws RemoteException {
        SOAPBodyElement request = request("RetrieveProperties", propertyCollector);
        for (PropertyFilterSpec spec : specSet) {
            MessageElement filter = add(request, "specSet", null);
            for (PropertySpec property : spec.getPropSet()) {
                MessageElement propSet = add(filter, "propSet", null);
                add(propSet, "type", property.getType());
                for (String path : property.getPathSet()) {
                    add(propSet, "pathSet", path);
                }
            }
            for (ObjectSpec object : spec.getObjectSet()) {
                MessageElement objectSet = add(filter, "objectSet", null);
                add(objectSet, "obj", object.getObj());
                add(objectSet, "skip", object.getSkip());
                addSelections(objectSet, object.getSelectSet());
            }
        }
        List<ObjectContent> contents = new ArrayList<ObjectContent>();
        for (MessageElement content : children(invoke(request), "returnval")) {
            List<DynamicProperty> properties = new ArrayList<DynamicProperty>();
            for (MessageElement property : children(content, "propSet")) {
                properties.add(new DynamicProperty(text(property, "name"), value(child(property, "val"))));
            }
            contents.add(new ObjectContent(reference(child(content, "obj")),
                    properties.toArray(new DynamicProperty[properties.size()])));
        }
        // no object found: no array, as the SOAP binding answers an empty result
        return contents.isEmpty() ? null : contents.toArray(new ObjectContent[contents.size()]);
    }

    private static void addSelections(MessageElement parent, SelectionSpec[] selections) throws RemoteException {
        if (selections == null) {
            return;
        }
        for (SelectionSpec selection : selections) {
            MessageElement element = add(parent, "selectSet", null);
            element.addAttribute(Constants.URI_DEFAULT_SCHEMA_XSI, "type",
                    new QName(VIM, selection instanceof TraversalSpec ? "TraversalSpec" : "SelectionSpec"));
            add(element, "name", selection.getName());
            if (selection instanceof TraversalSpec) {
                TraversalSpec traversal = (TraversalSpec) selection;
                add(element, "type", traversal.getType());
                add(element, "path", traversal.getPath());
                add(element, "skip", traversal.getSkip());
                addSelections(element, traversal.getSelectSet());
            }
        }
    }

    private static SOAPBodyElement request(String operation, ManagedObjectReference _this) throws RemoteException {
        SOAPBodyElement request = new SOAPBodyElement(VIM, operation);
        add(request, "_this", _this);
        return request;
    }

    /**
     * Adds a child element in the VI namespace: a reference as its type attribute and value,
     * anything else as its text, none (null) for an element that holds others.
     */
    private static MessageElement add(MessageElement parent, String name, Object value) throws RemoteException {
        MessageElement child = new MessageElement(VIM, name);
        try {
            if (value instanceof ManagedObjectReference) {
                child.addAttribute("", "type", ((ManagedObjectReference) value).getType());
                child.addTextNode(((ManagedObjectReference) value).get_value());
            } else if (value != null) {
                child.addTextNode(value.toString());
            }
            parent.addChild(child);
        } catch (SOAPException e) {
            throw AxisFault.makeFault(e);
        }
        return child;
    }

    /**
     * Sends the request and returns the body of the answer; a fault of the VI API is thrown as
     * its SDK type.
     */
    private MessageElement invoke(SOAPBodyElement request) throws RemoteException {
        SOAPEnvelope envelope = new SOAPEnvelope();
        envelope.addBodyElement(request);
        try {
            Call call = _createCall();
            if (maintainSessionSet) {
                call.setMaintainSession(maintainSession);
            }
            call.setTargetEndpointAddress(cachedEndpoint);
            call.setTimeout(cachedTimeout);
            call.setSOAPActionURI(VIM);
            return call.invoke(envelope).getFirstBody();
        } catch (ServiceException e) {
            throw AxisFault.makeFault(e);
        } catch (AxisFault fault) {
            Element[] details = fault.getFaultDetails();
            if (details != null) {
                for (Element detail : details) {
                    if ("InvalidLoginFault".equals(detail.getLocalName())) {
                        throw new InvalidLogin(fault.getFaultString());
                    } else if ("InvalidPropertyFault".equals(detail.getLocalName())) {
                        throw new InvalidProperty(fault.getFaultString());
                    } else if (VIM.equals(detail.getNamespaceURI())) {
                        throw new RuntimeFault(fault.getFaultString());
                    }
                }
            }
            throw fault;
        }
    }

    /**
     * A property value by its xsi:type: the XML schema types as their Java types, the VI arrays
     * and enumeration the connector reads as their SDK types.
     */
    private static Object value(MessageElement val) throws RemoteException {
        QName type = val.getType();
        String name = type == null ? "" : type.getLocalPart();
        if ("short".equals(name)) {
            return Short.valueOf(val.getValue());
        } else if ("int".equals(name)) {
            return Integer.valueOf(val.getValue());
        } else if ("ArrayOfManagedObjectReference".equals(name)) {
            List<ManagedObjectReference> references = new ArrayList<ManagedObjectReference>();
            for (MessageElement reference : children(val, "ManagedObjectReference")) {
                references.add(reference(reference));
            }
            return new ArrayOfManagedObjectReference(
                    references.toArray(new ManagedObjectReference[references.size()]));
        } else if ("ArrayOfHostCpuPackage".equals(name)) {
            List<HostCpuPackage> packages = new ArrayList<HostCpuPackage>();
            for (MessageElement cpu : children(val, "HostCpuPackage")) {
                packages.add(new HostCpuPackage(text(cpu, "vendor"), text(cpu, "description")));
            }
            return new ArrayOfHostCpuPackage(packages.toArray(new HostCpuPackage[packages.size()]));
        } else if ("HostSystemConnectionState".equals(name)) {
            return new HostSystemConnectionState(val.getValue());
        }
        // Any other xsi:type, such as boolean or long, comes back here as the element's text,
        // unlike the SDK's generated binding, which deserializes it into its mapped Java or SDK
        // type.
        return val.getValue();
    }

    private static ManagedObjectReference reference(MessageElement element) {
        return element == null ? null : new ManagedObjectReference(element.getAttributeValue("type"), element.getValue());
    }

    private static MessageElement child(MessageElement parent, String name) {
        return parent == null ? null : parent.getChildElement(new QName(VIM, name));
    }

    private static String text(MessageElement parent, String name) {
        MessageElement child = child(parent, name);
        return child == null ? null : child.getValue();
    }

    private static List<MessageElement> children(MessageElement parent, String name) {
        List<MessageElement> children = new ArrayList<MessageElement>();
        for (Iterator<?> i = parent.getChildElements(new QName(VIM, name)); i.hasNext();) {
            children.add((MessageElement) i.next());
        }
        return children;
    }
}
