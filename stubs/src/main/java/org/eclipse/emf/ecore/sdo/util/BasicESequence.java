/*
 * Stand-in for the EMF-SDO bridge class of this name (the bridge plug-in is not served by any
 * registry). It shows an EMF feature map as an SDO Sequence: every operation works on the wrapped
 * map. Properties are looked up by name or index in the class of the map's owner; the
 * commonj.sdo.Property forms need the bridge's SDO type metadata, which this stand-in does not
 * have, so they throw UnsupportedOperationException.
 */
package org.eclipse.emf.ecore.sdo.util;

import commonj.sdo.Property;

import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.emf.ecore.xml.type.XMLTypePackage;

public class BasicESequence implements ESequence, FeatureMap.Internal.Wrapper {

    protected FeatureMap.Internal featureMap;

    public BasicESequence(FeatureMap.Internal featureMap) {
        this.featureMap = featureMap;
    }

    public FeatureMap featureMap() {
        return featureMap;
    }

    public int size() {
        return featureMap.size();
    }

    public Object getValue(int index) {
        return featureMap.getValue(index);
    }

    public Object setValue(int index, Object value) {
        return featureMap.setValue(index, value);
    }

    public boolean add(String propertyName, Object value) {
        return featureMap.add(feature(propertyName), value);
    }

    public boolean add(int propertyIndex, Object value) {
        return featureMap.add(feature(propertyIndex), value);
    }

    public void add(int index, String propertyName, Object value) {
        featureMap.add(index, feature(propertyName), value);
    }

    public void add(int index, int propertyIndex, Object value) {
        featureMap.add(index, feature(propertyIndex), value);
    }

    public void remove(int index) {
        featureMap.remove(index);
    }

    public void move(int toIndex, int fromIndex) {
        featureMap.move(toIndex, fromIndex);
    }

    public void add(String text) {
        addText(text);
    }

    public void add(int index, String text) {
        addText(index, text);
    }

    public void addText(String text) {
        featureMap.add(XMLTypePackage.Literals.XML_TYPE_DOCUMENT_ROOT__TEXT, text);
    }

    public void addText(int index, String text) {
        featureMap.add(index, XMLTypePackage.Literals.XML_TYPE_DOCUMENT_ROOT__TEXT, text);
    }

    public Property getProperty(int index) {
        throw new UnsupportedOperationException("SDO properties are not available");
    }

    public boolean add(Property property, Object value) {
        throw new UnsupportedOperationException("SDO properties are not available");
    }

    public void add(int index, Property property, Object value) {
        throw new UnsupportedOperationException("SDO properties are not available");
    }

    public String toString() {
        return featureMap.toString();
    }

    private EStructuralFeature feature(String name) {
        EStructuralFeature feature = featureMap.getEObject().eClass().getEStructuralFeature(name);
        if (feature == null) {
            throw new IllegalArgumentException("No property " + name);
        }
        return feature;
    }

    private EStructuralFeature feature(int propertyIndex) {
        return featureMap.getEObject().eClass().getEStructuralFeature(propertyIndex);
    }
}
