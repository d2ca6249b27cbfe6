/*
 * Ties one shared disk to the set of assignment ids that refer to it and to the signature infos
 * collected for it. Util looks these objects up by mount point. It reads the disk to rebase paths
 * onto its exported directory. After a successful use-signature upload for the disk, it reads the
 * assignment ids whose use-signature time is then refreshed.
 */
package com.ibm.license.mgmt.core.blaction.upload;

import com.ibm.license.mgmt.bl.SharedFileSystemBO;
import com.ibm.license.mgmt.core.parser.swscan.SignatureInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Helper class binding signature and shared disk.
 */
public class SharedDiskSignatures {

    /** Variable COPYRIGHT */
    static final String COPYRIGHT =

    "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    SharedFileSystemBO sd = null;
    
    Set<Long> assignments = null;
    
    List<SignatureInfo> signatures = null;

    public SharedDiskSignatures(Set<Long> assignments, SharedFileSystemBO sd) {
        super();
        this.assignments = assignments;
        this.sd = sd;
        // Starts with an empty list, so either add method can be called right after construction;
        // entries keep insertion order.
        this.signatures = new LinkedList<SignatureInfo>();
    }
    
    public void addSignatureInfo(SignatureInfo signatureInfo) {
        this.signatures.add(signatureInfo);

    }

    public void addSignatureInfo(List<SignatureInfo> signaturesInfo) {
        this.signatures.addAll(signaturesInfo);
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
