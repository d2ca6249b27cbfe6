package com.ibm.license.mgmt.encryption;

/**
 * The secret keys, one per kind of stored password, kept in the key store under their labels and
 * protected by the key store password.
 */
public enum PasswordKey {

    /** Key of the trust store password of the server. */
    TRUST_STORE("truststorepwd"),

    /** Key of the VM manager passwords. */
    VM_MANAGER("vmmanagerpwd"),

    /** Key of the passwords kept by the command line. */
    CLI("clipwd");

    private final String label;

    private PasswordKey(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /** The password of the key entry: the key store password. */
    public char[] getAccessCode() {
        return EncryptionAlgorithmBase.getKEY_STORE_PWD().toCharArray();
    }
}
