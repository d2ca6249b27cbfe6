/*
 * Produces a string identifier by hashing the caller's seed, the local host name and a
 * time-plus-random number through the default GuidFactory into a name-based Guid; any failure is
 * rethrown as UUIDGeneratorException.
 */
package com.ibm.license.mgmt.util.uuid;

import java.net.InetAddress;

public class UUIDGenerator {
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor Ltd 2001, 2011. All rights reserved.";

    private static final long RANDOM_FACTOR = 9999999999999L;

    private static String hostName = null;

    public static String generateIdentifier(String seed) throws UUIDGeneratorException {
        String result = null;
        try {
            // The host name is looked up once and then reused from the static field.
            hostName = hostName == null ? InetAddress.getLocalHost().getHostName() : hostName;
            String name = seed + hostName + (System.currentTimeMillis() + Math.random() * RANDOM_FACTOR);
            result = new String(GuidFactory.getDefaultGuidFactory().createGuid(name).toString());
            return result;
        } catch (Exception e) {
            throw new UUIDGeneratorException(e.getLocalizedMessage());
        }
    }
};
