/*
 * Stand-in for the application server's XML security toolkit: names the cryptography provider
 * that signature checks use (null: the JDK's providers).
 */
package com.ibm.ws.wssecurity.xss4j;

public class AlgorithmFactory {

    private final String providerName;

    public AlgorithmFactory(String providerName) {
        this.providerName = providerName;
    }

    public String getProviderName() {
        return providerName;
    }
}
