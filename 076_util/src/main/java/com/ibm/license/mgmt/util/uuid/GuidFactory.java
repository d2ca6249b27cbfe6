/*
 * Builds 16-byte Guid values, either by MD5-hashing a name under a namespace Guid or by parsing
 * and checking existing bytes or hex text. Each factory holds one namespace Guid set at
 * construction; createGuid(String) feeds its bytes and then the UTF-8 name into a fresh digest,
 * and primCreateGuid stamps the variant and version bits so the result passes validateOctets. The
 * byte-array and hex inputs go through validateOctets, which accepts only bytes carrying those
 * bits or the all-zero value. A shared default factory, built on URI_SCHEME_NAME_GUID when the
 * class loads, is reached through getDefaultGuidFactory and can be replaced with
 * setDefaultGuidFactory.
 */
package com.ibm.license.mgmt.util.uuid;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GuidFactory {
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor Ltd 2001, 2011. All rights reserved.";

    /**
     * High nibble stamped into byte 6 of hashed Guids and required there by validateOctets.
     */
    public static final byte GUID_VERSION_3 = 0x30;
    private static final short GUID_VERSION_1 = 0x10;
    public static final byte GUID_VERSION_1_MASK = (byte) 0xFF;
    public static final byte GUID_VERSION_MASK = 0x0F;
    public static final String GUID_VERSION_3_ALGORITHM = "MD5";
    public static final String CHARACTER_SET = "UTF-8";
    /**
     * Byte 8 keeps its low six bits (GUID_RESERVED_MASK) and gets its top two bits set to 10 by
     * this value.
     */
    public static final byte GUID_RESERVED = (byte) 0x80;
    public static final byte GUID_RESERVED_MASK = 0x3F;
    /**
     * Lowercase digits map straight to their index; uppercase letters sit at 16 to 21, so the
     * parsers subtract 6, e.g. 'C' at 18 becomes 12.
     */
    public static final String VALID_HEX_CHARACTERS = "0123456789abcdefABCDEF";
    public static final byte[] KEYMASTER_NAMESPACE_GUID = new byte[] { (byte) 0x76, (byte) 0x5B, (byte) 0xA6, (byte) 0x11, (byte) 0xA9, (byte) 0xA1, (byte) 0x12, (byte) 0x2A, (byte) 0x9A, (byte) 0xE9, (byte) 0x0,
                (byte) 0x0, (byte) 0xE2, (byte) 0x8C, (byte) 0x78, (byte) 0x74 };

    public static final byte[] URI_SCHEME_NAME_GUID = new byte[] { (byte) 0x11, (byte) 0x35, (byte) 0xE7, (byte) 0xF1, (byte) 0x51, (byte) 0x7B, (byte) 0x3A, (byte) 0x73, (byte) 0x86, (byte) 0xFB, (byte) 0x97,
                (byte) 0xD7, (byte) 0xA6, (byte) 0xF3, (byte) 0x1B, (byte) 0x02 };

    /**
     * Null when MD5 was unavailable at class load or after setDefaultGuidFactory(null).
     */
    private static GuidFactory fgDefaultGuidFactory;

    private Guid fNamespaceGuid;

    static {
        try {
            fgDefaultGuidFactory = new GuidFactory(URI_SCHEME_NAME_GUID);
        } catch (NoSuchAlgorithmException e) {
            // default factory stays unset; getDefaultGuidFactory reports it
        }
    }

    /**
     * The namespace array goes straight to primCreateGuid with adopt true, without passing through
     * validateOctets.
     */
    public GuidFactory(byte[] namespaceGUID) throws NoSuchAlgorithmException {
        fNamespaceGuid = this.primCreateGuid(namespaceGUID, true);
    }

    /**
     * Rejects arrays that are null, not 16 bytes long or lacking the variant and version bits (all
     * zeros excepted); unlike the parsing paths it passes adopt false for the caller's array.
     */
    public Guid createGuid(byte[] guidByteArray) {
        try {
            this.validateOctets(guidByteArray);
        } catch (IllegalArgumentException e) {
            throw e;
        }

        return this.primCreateGuid(guidByteArray, false);
    }

    /**
     * A new digest per call, seeded with the namespace bytes, so equal names under the same
     * namespace always yield equal Guids.
     */
    public Guid createGuid(String name) throws NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance(GUID_VERSION_3_ALGORITHM);
        md5.update(fNamespaceGuid.toByteArray());

        return this.primCreateGuid(md5, name);
    }

    public Guid createGuidFromHex(String guidHexString) {
        // Expects the 8-4-4-4-12 form, e.g. 0123abcd-0000-3000-8000-000000000000: 32 hex digits
        // plus four hyphens.
        if (guidHexString.length() != 36) {
            throw new IllegalArgumentException("String length not valid.");
        }

        char[] buffer = guidHexString.toCharArray();
        int pos = 0;
        int hexCharIndex = 0;
        byte[] octets = new byte[16];

        for (int i = 0; i < octets.length; i++) {
            hexCharIndex = VALID_HEX_CHARACTERS.indexOf(buffer[pos]);

            if (hexCharIndex == -1) {
                throw new IllegalArgumentException("Hex character not valid.");
            }

            if (hexCharIndex > 15) {
                hexCharIndex = hexCharIndex - 6;
            }

            // The first digit of each pair fills the high nibble and the second is ORed into the
            // low nibble: "3f" gives 0x30 | 0xF = 0x3F.
            octets[i] = (byte) (hexCharIndex << 4);
            pos++;

            hexCharIndex = VALID_HEX_CHARACTERS.indexOf(buffer[pos]);

            if (hexCharIndex == -1) {
                throw new IllegalArgumentException("Hex character not valid.");
            }

            if (hexCharIndex > 15) {
                hexCharIndex = hexCharIndex - 6;
            }

            octets[i] = (byte) (octets[i] | hexCharIndex);
            pos++;

            // After octets 3, 5, 7 and 9 the position lands on 8, 13, 18 or 23, where a hyphen
            // must sit and is skipped.
            if (((pos == 8) || (pos == 13) || (pos == 18) || (pos == 23)) && (buffer[pos] == '-')) {
                pos++;
            } else if (pos == 8 || pos == 13 || pos == 18 || pos == 23) {
                throw new IllegalArgumentException("Hyphens not located in required positions.");
            }
        }

        try {
            this.validateOctets(octets);
        } catch (IllegalArgumentException e) {
            throw e;
        }

        return this.primCreateGuid(octets, true);
    }

    public Guid createGuidFromDB(String guidHexString) {
        // Accepts 32 bare hex digits, or a 35-character form whose digits run from index 2 to 33.
        if (guidHexString.length() != 32 && guidHexString.length() != 35) {
            throw new IllegalArgumentException("String length not valid.");
        }

        char[] buffer = guidHexString.toCharArray();
        int pos = 0;
        int hexCharIndex = 0;
        byte[] octets = new byte[16];

        for (int i = 0; i < octets.length; i++) {
            // the 35 character form carries two leading characters and one trailing character around the hex digits
            if (guidHexString.length() == 35 && ((pos == 0) || (pos == 1) || (pos == 34))) {
                pos++;
                if (guidHexString.length() == 35 && ((pos == 1) || (pos == 34))) {
                    pos++;
                }
            }

            hexCharIndex = VALID_HEX_CHARACTERS.indexOf(buffer[pos]);

            if (hexCharIndex == -1) {
                throw new IllegalArgumentException("Hex character not valid.");
            }

            if (hexCharIndex > 15) {
                hexCharIndex = hexCharIndex - 6;
            }

            octets[i] = (byte) (hexCharIndex << 4);
            pos++;

            hexCharIndex = VALID_HEX_CHARACTERS.indexOf(buffer[pos]);

            if (hexCharIndex == -1) {
                throw new IllegalArgumentException("Hex character not valid.");
            }

            if (hexCharIndex > 15) {
                hexCharIndex = hexCharIndex - 6;
            }

            octets[i] = (byte) (octets[i] | hexCharIndex);
            pos++;
        }

        try {
            this.validateOctets(octets);
        } catch (IllegalArgumentException e) {
            throw e;
        }

        return this.primCreateGuid(octets, true);
    }

    /**
     * The all-zero value is the one array validateOctets accepts without variant and version bits.
     */
    public Guid createNullGuid() {
        byte[] octets = new byte[16];

        for (int i = 0; i < octets.length; i++) {
            octets[i] = (byte) 0;
        }

        return this.primCreateGuid(octets, true);
    }

    protected Guid primCreateGuid(byte[] guidByteArray, boolean adopt) {
        return new Guid(guidByteArray, adopt);
    }

    protected Guid primCreateGuid(MessageDigest md5, String name) throws NoSuchAlgorithmException {
        try {
            // The name bytes follow the namespace bytes already fed into the digest.
            md5.update(name.getBytes(CHARACTER_SET));
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 is unsupported the result is the all-zero Guid rather than an exception.
            byte[] octets = new byte[16];

            for (int i = 0; i < octets.length; i++) {
                octets[i] = (byte) 0;
            }

            return this.primCreateGuid(octets, true);
        }

        byte[] generatedDigest = md5.digest();
        // Byte 8: mask with 0x3F then OR 0x80, e.g. 0xD5 becomes 0x15 | 0x80 = 0x95; byte 6: keep
        // the low nibble and set the high nibble to 3, e.g. 0xA7 becomes 0x37.
        generatedDigest[8] = (byte) (generatedDigest[8] & GUID_RESERVED_MASK);
        generatedDigest[8] = (byte) (generatedDigest[8] | GUID_RESERVED);
        generatedDigest[6] = (byte) (generatedDigest[6] & GUID_VERSION_MASK);
        generatedDigest[6] = (byte) (generatedDigest[6] | GUID_VERSION_3);

        return this.primCreateGuid(generatedDigest, true);
    }

    protected void validateOctets(byte[] octets) {
        // If the parameters were null or not 16 bytes long, throw an exception
        if (octets == null || octets.length != 16) {
            throw new IllegalArgumentException("Byte array null or not 16 bytes long.");
        }

        // If its it not the reserved GUID, detect if it is the NULL guid
        if ((octets[8] & ~GUID_RESERVED_MASK) != GUID_RESERVED) {
            boolean isNull = true;
            for (int i = 0; isNull && i < octets.length; i++) {
                if (octets[i] != 0) {
                    isNull = false;
                }
            }

            if (isNull)
                return;

            throw new IllegalArgumentException("Reserved variant bits not valid.");
        }

        // Requires a high nibble of exactly 3 in byte 6, so 0x37 passes while 0x47 or 0x17 fail.
        if ((octets[6] & ~GUID_VERSION_MASK) != GUID_VERSION_3) {
            throw new IllegalArgumentException("Guid version bits not valid.");
        }
    }

    /**
     * Throws, naming MD5, rather than returning null when no default factory is set.
     */
    public static GuidFactory getDefaultGuidFactory() throws NoSuchAlgorithmException {
        if (fgDefaultGuidFactory == null) {
            throw new NoSuchAlgorithmException(GUID_VERSION_3_ALGORITHM);
        }
        return fgDefaultGuidFactory;
    }

    /**
     * Replaces the shared factory that UUIDGenerator and other getDefaultGuidFactory callers use;
     * null makes later getDefaultGuidFactory calls throw.
     */
    public static void setDefaultGuidFactory(GuidFactory defaultGuidFactory) {
        GuidFactory.fgDefaultGuidFactory = defaultGuidFactory;
    }

    public Guid getNamespaceGuid() {
        return fNamespaceGuid;
    }
}
