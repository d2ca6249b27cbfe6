/*
 * Holds, for one shared disk, its SharedFileSystemBO, a set of Long ids taken from assignments,
 * and a growing list of SignatureInfo found on it; getters return the stored set and list
 * themselves, so callers can change them.
 */
package com.ibm.license.mgmt.core.blaction.upload;

import com.ibm.license.mgmt.bl.SharedFileSystemBO;
import com.ibm.license.mgmt.core.parser.swscan.SignatureInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class SharedDiskSignatures {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    SharedFileSystemBO sd = null;
    Set<Long> assignments = null;
    List<SignatureInfo> signatures = null;

    /**
     * The assignments set is kept by reference, while the signature list starts empty and grows
     * only through addSignatureInfo.
     */
    public SharedDiskSignatures(Set<Long> assignments, SharedFileSystemBO sd) {
        this.assignments = assignments;
        this.sd = sd;
        signatures = new LinkedList<SignatureInfo>();
    }

    public void addSignatureInfo(SignatureInfo sig) {
        signatures.add(sig);
    }

    public void addSignatureInfo(List<SignatureInfo> sigs) {
        signatures.addAll(sigs);
    }

    public SharedFileSystemBO getSd() {
        return sd;
    }

    public Set<Long> getAssignments() {
        return assignments;
    }

    public List<SignatureInfo> getSignatures() {
        return signatures;
    }

}
