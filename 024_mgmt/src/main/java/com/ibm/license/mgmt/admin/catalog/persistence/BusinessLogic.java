/*
 * Static helpers that change how signatures are linked to components, working on each component's
 * set of ComponentSignatureLink objects. A link is active when it is enabled and disabled
 * otherwise. getLink finds the first link in the wanted state whose signature has the same natural
 * key as the given one, and the add, remove and source-change methods build on it. Links from
 * IBM-source signatures are disabled rather than deleted and keep the signature's scope, which
 * changeSignatureToIBMSource later reads back. The source-change methods load the linked
 * components through PersistenceFacade, save each component they change, and then save the
 * signature.
 */
package com.ibm.license.mgmt.admin.catalog.persistence;

import com.ibm.license.mgmt.admin.catalog.domain.Component;
import com.ibm.license.mgmt.admin.catalog.domain.ComponentSignatureLink;
import com.ibm.license.mgmt.admin.catalog.domain.enums.SignatureScopeType;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.FileSignature;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.Signature;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.SignatureNaturalKey;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.sql.Connection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This class contains complex business logic for the domain objects.
 */
public class BusinessLogic {

    private Connection connection;
    /** trace facility for this class */
    private TraceHandler.TraceFeeder trace;
    
    public BusinessLogic(Connection connection) {
        this.connection = connection;
        trace = new TraceHandler.TraceFeeder(this);
    }
    
    /**
     * Loads the components linked to the signature's local OID and returns true at the first one
     * flagged IBM private. Returns false when none is flagged, including when the list is empty.
     */
    public static boolean isSignatureIBMPrivate(Signature signature) throws PersistenceException {
        List componentList = PersistenceFacade.loadComponentsBySignature(signature.getLocalOID(), 0);
        Iterator componentIterator = componentList.iterator();
        while (componentIterator.hasNext()) {
            Component component = (Component) componentIterator.next();
            if (component.isIbmPrivate()) {
                return true;
            }
        }
        return false;
    }

    /**
     * An active link to an IBM-source signature is kept but disabled, and it records the
     * signature's scope as its disabled scope; any other active link is removed from the
     * component. Nothing happens when no active link matches the natural key, and the component is
     * changed only in memory.
     */
    public static void removeSignatureFromComponent(Component component, Signature signature) {
        ComponentSignatureLink link = getActiveLink(signature, component);
        if(link != null) {
            if (link.getLinkedSignature().isIbmSource()) {
                link.setEnabled(false);
                link.setDisabledScopeFromSignatureScope(signature.getScope());
            }
            else {
                component.removeSignatureLink(link);
            }
        }
    }
    
    /**
     * Drops only a disabled link matching the signature's natural key, so an active link for the
     * same signature stays.
     */
    public static void removeDisabledLinkSignatureFromComponent(Component component, Signature signature) {
        ComponentSignatureLink link = getDisabledLink(signature, component);
        if(link != null) {
            component.removeSignatureLink(link);
        }    
    }
    
    /**
     * Makes the signature IBM source. Components that are not IBM source lose their active link.
     * IBM-source components keep it only when a disabled link records the signature's current
     * scope. Each changed component is saved before the signature.
     */
    public static void changeSignatureToIBMSource(Signature signature) throws PersistenceException {
        // Takes the disabled scope of the first IBM-source component that has a disabled link;
        // later components never overwrite it.
        SignatureScopeType scope = null; // used to set scope on signature
        List componentList = PersistenceFacade.loadComponentsBySignature(signature.getLocalOID(), 0);
        Iterator componentIterator = componentList.iterator();
        while (componentIterator.hasNext()) {
            Component component = (Component) componentIterator.next();
            if (!component.isIbmSource()) {
                ComponentSignatureLink activeLink = getActiveLink(signature, component);
                component.removeSignatureLink(activeLink);
                PersistenceFacade.update(component);
            } else {
                SignatureScopeType originalScope = signature.getScope();
                ComponentSignatureLink activeLink = getActiveLink(signature, component);
                ComponentSignatureLink disabledLink = getDisabledLink(signature, component);
                // A component keeps its active link only if it has a disabled link whose scope
                // equals the signature's current scope.
                if (disabledLink == null || originalScope != disabledLink.getDisabledScopeAsSignatureScope()) {
                    component.removeSignatureLink(activeLink);
                    PersistenceFacade.update(component);
                }
                // With disabled scopes A then B met in list order, the signature ends up with
                // scope A.
                if (scope == null && disabledLink != null) {
                    scope = disabledLink.getDisabledScopeAsSignatureScope();
                }
            }
        } 
        // The source flag and any new scope are set on the clone, not on the argument, and the
        // clone is what gets saved. The scope is replaced only when a stored disabled scope
        // differs from the current one.
        Signature clone = (Signature) signature.clone();
        clone.setIbmSource(true);
        if (scope != null && !scope.equals(clone.getScope())) {
            ((FileSignature)clone).setScope(scope);
        }
        PersistenceFacade.update(clone);       
    }
    
    /**
     * Makes the signature custom source. Each IBM-source component with an active link also gets a
     * disabled link carrying the scope from before the change, and that component is saved.
     * changeSignatureToIBMSource can later read the scope back from this link.
     */
    public static void changeSignatureToCustomSource(Signature signature) throws PersistenceException {
        List componentList = PersistenceFacade.loadComponentsBySignature(signature.getLocalOID(), 0);
        SignatureScopeType originalScope = signature.getScope();
        Iterator componentIterator = componentList.iterator();
        while (componentIterator.hasNext()) {
            Component component = (Component) componentIterator.next();
            ComponentSignatureLink activeLink = getActiveLink(signature, component);
            if ((activeLink != null) && component.isIbmSource()) {
                // a little odd, but the way domain objects are currently constructed
                // all active links for IBM source components, must also have a disabled link
                ComponentSignatureLink newLink = new ComponentSignatureLink(signature);
                newLink.setEnabled(false);
                newLink.setDisabledScopeFromSignatureScope(originalScope);
                component.addSignatureLink(newLink);
                PersistenceFacade.update(component);
            }
        }
        // Unlike changeSignatureToIBMSource, this changes and saves the argument itself rather
        // than a clone.
        signature.setIbmSource(false);
        PersistenceFacade.update(signature);       
    }

    /**
     * Returns a set of active signatures linked to the given component
     */
    public static Set getLinkedSignatures(Component component) {
        // Only enabled links contribute, and signatures the HashSet treats as equal collapse into
        // one entry.
        Set signatures = new HashSet();
        Set links = component.getSignatureLinks();
        Iterator iterator = links.iterator();
        while (iterator.hasNext()) {
            ComponentSignatureLink link = (ComponentSignatureLink)iterator.next();
            if(link.isEnabled()) {
                Signature linkedSignature = link.getLinkedSignature();
                signatures.add(linkedSignature);
            }
        }
        return signatures;
    }

    /**
     * Collects every link whose signature shares the natural key, whether active or disabled, so
     * one signature can yield both kinds. Returns an empty set when nothing matches.
     */
    public static Set getSignatureLinks(Signature signature, Component component) {
        Set result = new HashSet();
        Set links = component.getSignatureLinks();
        Iterator iterator = links.iterator();
        while (iterator.hasNext()) {
            ComponentSignatureLink link = (ComponentSignatureLink)iterator.next();
            Signature linkedSignature = link.getLinkedSignature();
            SignatureNaturalKey linkedSignatureNaturalKey = linkedSignature.getNaturalKey();
            SignatureNaturalKey naturalKey = signature.getNaturalKey();
            if (naturalKey.equals(linkedSignatureNaturalKey)) {
                result.add(link);
            }
        }
        return result;    
    }

    public static ComponentSignatureLink getActiveLink(Signature signature, Component component) {
        return getLink(signature, component, true);
    }
    
    public static ComponentSignatureLink getDisabledLink(Signature signature, Component component) {
        return getLink(signature, component, false);
    }
    
    /**
     * Returns the stored versions of signatures whose IBM-source flag differs from the database.
     * With forAdd it returns those now IBM source but stored as custom; otherwise it returns those
     * now custom but stored as IBM source. Each candidate costs one load by local OID and class,
     * and the loaded objects, not the arguments, go into the result.
     */
    public static Set computeSignaturesWithChangedIBMSource(Set signatures, boolean forAdd) throws PersistenceException {
        Set changedSignatures = new HashSet();
        Iterator signatureIterator = signatures.iterator();
        while (signatureIterator.hasNext()) {
            Signature signature = (Signature) signatureIterator.next();
            if (forAdd) {
                if (signature.isIbmSource()) {
                    Signature oldSignature = (Signature) PersistenceFacade.load(signature.getLocalOID(), signature.getClass());
                    if (!oldSignature.isIbmSource()) {
                        changedSignatures.add(oldSignature);
                    }
                }
            } else {
                if (!signature.isIbmSource()) {
                    Signature oldSignature = (Signature) PersistenceFacade.load(signature.getLocalOID(), signature.getClass());
                    if (oldSignature.isIbmSource()) {
                        changedSignatures.add(oldSignature);
                    }
                }
            }
        }
        return changedSignatures;
    }

    /**
     * Returns the first link, in the set's iteration order, whose enabled flag equals linkActive
     * and whose signature's natural key equals the given one. Returns null when none qualifies;
     * matching is by natural key, not by identity or OID.
     */
    public static ComponentSignatureLink getLink(Signature signature, Component component, boolean linkActive) {
        Set links = component.getSignatureLinks();
        Iterator iterator = links.iterator();
        while (iterator.hasNext()) {
            ComponentSignatureLink link = (ComponentSignatureLink)iterator.next();
            Signature linkedSignature = link.getLinkedSignature();
            if (link.isEnabled() == linkActive) {
                SignatureNaturalKey linkedSignatureNaturalKey = linkedSignature.getNaturalKey();
                SignatureNaturalKey naturalKey = signature.getNaturalKey();
                if (naturalKey.equals(linkedSignatureNaturalKey)) {
                    return link;
                }
            }
        }
        return null;
    }

    /**
     * Wraps the signature in a new link with ComponentSignatureLink's default state and adds it to
     * the component in memory; persisting is left to the caller.
     */
    public static void addSignatureToComponent(Component component, Signature signature) {
        ComponentSignatureLink newLink = new ComponentSignatureLink(signature);
        component.addSignatureLink(newLink);
    }
    
}
