/*
 * Stand-in for the EMF-SDO bridge interface of this name (the bridge plug-in is not served by any
 * registry): an SDO Sequence that is backed by an EMF feature map.
 */
package org.eclipse.emf.ecore.sdo.util;

import commonj.sdo.Sequence;

import org.eclipse.emf.ecore.util.FeatureMap;

public interface ESequence extends Sequence {

    /**
     * Returns the feature map that holds the entries of this sequence.
     */
    FeatureMap featureMap();
}
