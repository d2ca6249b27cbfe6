/*
 * Stand-in for the vendor JDK's X.500 name: a distinguished name read from its string form or
 * built from common name, organizational unit, organization and country; parsing is the JDK's.
 */
package com.ibm.security.x509;

import java.io.IOException;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.x500.X500Principal;

public class X500Name {

    private final LdapName name;

    public X500Name(String dn) throws IOException {
        try {
            name = new LdapName(dn);
        } catch (InvalidNameException e) {
            throw new IOException("Not a distinguished name: " + dn, e);
        }
    }

    public X500Name(String commonName, String organizationUnit, String organizationName, String country)
            throws IOException {
        this("CN=" + Rdn.escapeValue(commonName) + ",OU=" + Rdn.escapeValue(organizationUnit) + ",O="
                + Rdn.escapeValue(organizationName) + ",C=" + Rdn.escapeValue(country));
    }

    private String get(String type) {
        // the most significant attribute of that type wins
        for (int i = name.size() - 1; i >= 0; i--) {
            Rdn rdn = name.getRdn(i);
            if (rdn.getType().equalsIgnoreCase(type)) {
                return String.valueOf(rdn.getValue());
            }
        }
        return null;
    }

    public String getCommonName() throws IOException {
        return get("CN");
    }

    public String getOrganizationalUnit() throws IOException {
        return get("OU");
    }

    public String getOrganization() throws IOException {
        return get("O");
    }

    public String getCountry() throws IOException {
        return get("C");
    }

    public X500Principal asX500Principal() {
        return new X500Principal(name.toString());
    }

    @Override
    public String toString() {
        return name.toString();
    }
}
