/*
 * Builds the client side of an NTLMv2 handshake as "Negotiate "-prefixed base64 strings.
 * generateNTLMType1Message produces the negotiate message, and generateNTLMType3Message turns the
 * server's base64 challenge and a password into the authenticate message. The Type 3 path runs
 * initializeData, initializeAuthHeader, getTargetInfo, calculateNtlmv2Blob, calculateKeys and
 * buildResult in a fixed order, because each step leaves state in fields that later steps read:
 * the challenge flags and key, the merged flags and the encrypted session key. Type 1 must be
 * generated first on the same instance, since its stored bytes feed the message integrity code.
 * Byte packing, hashing and RC4 come from NTLMUtil.
 */
package com.ibm.license.mgmt.vmmanager.hyperv.net;

import com.ibm.license.mgmt.encryption.Base64Impl;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;

public class NTLMv2Authenticator {

    // Member variables:
    static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2012. All rights reserved.";
    /**
     * Tracing helper bound to this instance; every method reports its entry, exit and intermediate
     * values through it.
     */
    private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this);

    private static final byte FLAG_BYTE_3 = (byte) 0xe2;
    private static final byte FLAG_BYTE_2 = (byte) 0x89;
    private static final byte FLAG_BYTE_1 = (byte) 0x82;
    private static final byte FLAG_BYTE_0 = (byte) 0x05;
    /**
     * Millisecond offset added to the current time before scaling by 10000, giving a count in
     * 100-nanosecond units that serves as the client timestamp when the server sends none.
     */
    private static final long EPOCH = 11644473600000l;
    private static byte[] TYPE1 = { 1, 0, 0, 0 };
    /**
     * Flag bytes in little-endian order, low byte first, as copied into the Type 1 message; the
     * same FLAG_BYTE constants later mask the server's flags.
     */
    private static byte[] NEG_FLAGS = { FLAG_BYTE_0, FLAG_BYTE_1, FLAG_BYTE_2, FLAG_BYTE_3, };

    private String hostname;
    private String ntdomain;

    private String username;

    /**
     * Four flag bytes read from the challenge at offset 20; initializeAuthHeader and getTargetInfo
     * index them, so initializeData must run before either.
     */
    private byte[] serverChallengeFlags;
    /**
     * Eight-byte server challenge read at offset 24, an input to every response HMAC.
     */
    private byte[] serverChallengeKey;

    /**
     * Client flags ANDed with the server's. They are set in initializeAuthHeader and read by
     * calculateKeys, signkey, sealkey and buildResult to decide key exchange, signing, version
     * bytes and key length.
     */
    private byte[] mergedFlags = new byte[4];
    /**
     * Raw Type 1 bytes kept so the MIC can cover the negotiate message; null until
     * generateNTLMType1Message runs.
     */
    private byte[] negotiateMsg;
    /**
     * Upper-cased user name as little-endian UTF-16 without a byte-order mark, the HMAC input for
     * the NTLMv2 hash.
     */
    private byte[] userId;

    /**
     * Upper-cased hostname after NTLMUtil.removeSuffix; this, not the raw hostname, goes into the
     * Type 3 host field.
     */
    private String hostBase;

    String host;

    /* sealing key cipher */
    private Cipher clientSealingKeyCipher;

    /* random session key */
    private byte[] encryptedRandomSessionKey;

    /* AV pair id of the timestamp entry in the target info */
    public static final int AvTimestamp = 0x7;

    /**
     * Constructor
     * 
     * @param hostname
     * @param domain
     * @param user
     */

    public NTLMv2Authenticator(String hostname, String domain, String user) {
        this.hostname = hostname;
        // Upper-casing happens before removeSuffix runs, so it sees the upper-case form; a null
        // hostname throws here.
        hostBase = NTLMUtil.removeSuffix(hostname.toUpperCase());
        ntdomain = domain;
        username = user;
    }

    /**
     * Generates a NTLM Type 1 message: this message enables the server to identify the domain of which the client is a
     * member and determine whether it can authenticate directly or whether it must pass through
     * 
     * @return
     * @throws Exception
     */

    public String generateNTLMType1Message() throws Exception {

        String METHOD = "generateNTLMType1Message";
        trace.entry(METHOD);

        String negotiateMsgStr;

        // A 40-byte fixed part followed by domain and host data, sized at two bytes per character.
        // A 4-character domain and 3-character host give 40 + 7 * 2 = 54 bytes.
        negotiateMsg = new byte[40 + (ntdomain.length() + hostname.length()) * 2];

        /* Add the NTLMSSP signature */
        System.arraycopy(NTLMUtil.PROTOCOL_SIGNATURE, 0, negotiateMsg, 0, NTLMUtil.PROTOCOL_SIGNATURE.length);

        /* Set the type of this message */
        System.arraycopy(TYPE1, 0, negotiateMsg, 8, TYPE1.length);

        /* Set our negotiation flags */
        System.arraycopy(NEG_FLAGS, 0, negotiateMsg, 12, NEG_FLAGS.length);

        trace.jdebug(METHOD, "NEG_FLAGS: ", toHexString(NEG_FLAGS));

        /* Set the Domain header fields */
        int offset = 40;

        // putContentBytes is given the header position and the current data offset and returns the
        // next free offset, so the host data lands right after the domain data.
        offset = NTLMUtil.putContentBytes(negotiateMsg, ntdomain, 16, offset);

        /* Set the Host header fields */
        offset = NTLMUtil.putContentBytes(negotiateMsg, hostname, 24, offset);

        /* Set the version and NTLM signature byte */
        System.arraycopy(NTLMUtil.VERSION_BYTES, 0, negotiateMsg, 32, NTLMUtil.VERSION_BYTES.length);

        /* Prepend the string "Negotiate " and encode into base64 string */
        negotiateMsgStr = "Negotiate " + Base64Impl.encode(negotiateMsg);
        trace.jdebug(METHOD, "TYPE 1 message: ", negotiateMsgStr);

        trace.exit(METHOD);
        return negotiateMsgStr;
    }

    /**
     * Parses the server's challenge and generate a NTLM Type 3 message: this message is the response that the client
     * sends back to the server.
     * 
     * @param challengeMsgString
     * @param password
     * @return
     * @throws Exception
     */

    public String generateNTLMType3Message(String challengeMsgString, String password) throws Exception {

        String METHOD = "generateNTLMv2Type3Message";
        trace.entry(METHOD);

        byte[] type3MsgHeader;
        byte[] lmChallengeResponse;
        byte[] ntChallengeResponse;
        byte[] clientNonce;
        byte[] ntlmv2Hash;
        byte[] v1Hash;
        byte[] targetInfo;

        // Must run first: it fills userId, serverChallengeFlags and serverChallengeKey, which
        // every following step reads.
        byte[] serverChallengeMsg = initializeData(challengeMsgString);

        // Also computes mergedFlags, which calculateKeys and buildResult depend on.
        type3MsgHeader = initializeAuthHeader();

        // Null when the server did not flag target info or sent a zero length; the blob is then
        // built without it and with a client timestamp.
        targetInfo = getTargetInfo(serverChallengeMsg);

        // NTLMUtil.MD4 of the password serves as the key for the NTLMv2 hash below.
        v1Hash = NTLMUtil.MD4(password);

        trace.jdebug(METHOD, "NTLMv1 hash computed");

        /* Generate the client NONCE */

        clientNonce = NTLMUtil.NONCE(8);
        trace.jdebug(METHOD, "Client NONCE: " + toHexString(clientNonce));

        // Compute LMv2 and NTLMv2 hash values (See NTLMv2 Authentication)

        ntlmv2Hash = NTLMUtil.HMAC_MD5_HASH(v1Hash, userId, ntdomain.getBytes("UnicodeLittleUnmarked"));

        trace.jdebug(METHOD, "NTLMv2 hash on user and domain computed");

        byte[] ntlmv2blob = calculateNtlmv2Blob(targetInfo, clientNonce);

        // The NT response is the HMAC of the server challenge and blob followed by the blob
        // itself; the LM response does the same with the 8-byte client nonce in place of the blob.
        ntChallengeResponse = getHashResponse(ntlmv2Hash, serverChallengeKey, ntlmv2blob);
        lmChallengeResponse = getHashResponse(ntlmv2Hash, serverChallengeKey, clientNonce);

        // Recomputes the HMAC that opens ntChallengeResponse; hashing it again under the NTLMv2
        // hash yields the session base key.
        byte[] lmv2Hash = NTLMUtil.HMAC_MD5_HASH(ntlmv2Hash, serverChallengeKey, ntlmv2blob);
        byte[] sessionBaseKey = NTLMUtil.HMAC_MD5_HASH(ntlmv2Hash, lmv2Hash, null);
        trace.jdebug(METHOD, "lmv2Hash computed");
        trace.jdebug(METHOD, "ntlmv2Hash computed");
        trace.jdebug(METHOD, "sessionBaseKey computed");
        // Sets encryptedRandomSessionKey and clientSealingKeyCipher as side effects, so it must
        // precede buildResult, which reads the encrypted key when key exchange is flagged.
        byte[] sessionKey = calculateKeys(mergedFlags, sessionBaseKey);

        String resultMessage = buildResult(serverChallengeMsg, type3MsgHeader, lmChallengeResponse,
                ntChallengeResponse, sessionKey);
        trace.jdebug(METHOD, "resultMessage is: " + resultMessage);

        trace.exit(METHOD);
        return resultMessage;
    }

    /**
     * Builds the blob hashed into the NT response: a 4-byte header, 4 zero bytes, an 8-byte
     * timestamp, the client nonce, 4 zero bytes, the target info if any, and 4 trailing zero
     * bytes.
     */
    private byte[] calculateNtlmv2Blob(byte[] targetInfo, byte[] clientNonce) throws GeneralSecurityException {
        byte[] header = new byte[] { 1, 1, 0, 0 };
        byte[] null_word = new byte[] { 0, 0, 0, 0 };
        String METHOD = "calculateNtlmv2Blob";
        trace.entry(METHOD);
        byte[] time = getTime(targetInfo);
        // Prefers the server's timestamp from the target info; only when none is found does it use
        // the local clock.
        if (time == null) {
            long timestamp = (EPOCH + System.currentTimeMillis()) * 10000;
            time = NTLMUtil.getLong2Little4Bytes(timestamp);
            trace.jdebug(METHOD, "The client timestamp is: " + toHexString(time));
        } else {
            trace.jdebug(METHOD, "The server timestamp is: " + toHexString(time));
        }
        // Three zero words plus the parts; with an 8-byte time, 8-byte nonce and 100 bytes of
        // target info this is 4 + 12 + 8 + 8 + 100 = 132.
        int response_length = header.length + null_word.length * 3 + time.length + clientNonce.length
                + (targetInfo != null ? targetInfo.length : 0);
        byte[] response = new byte[response_length];
        int offset = 0;
        System.arraycopy(header, 0, response, offset, header.length);
        offset += header.length;
        System.arraycopy(null_word, 0, response, offset, null_word.length);
        offset += null_word.length;
        System.arraycopy(time, 0, response, offset, time.length);
        offset += time.length;
        System.arraycopy(clientNonce, 0, response, offset, clientNonce.length);
        offset += clientNonce.length;
        System.arraycopy(null_word, 0, response, offset, null_word.length);
        offset += null_word.length;
        if (targetInfo != null) {
            System.arraycopy(targetInfo, 0, response, offset, targetInfo.length);
            offset += targetInfo.length;
        }
        // The last zero word fills the final four bytes; offset is not advanced because nothing
        // follows.
        System.arraycopy(null_word, 0, response, offset, null_word.length);
        trace.exit(METHOD);
        return response;
    }

    /**
     * Decodes the challenge and records the fields the rest of the Type 3 path reads, and prepares
     * userId for the NTLMv2 hash.
     */
    private byte[] initializeData(String challengeMsgString) throws Exception {
        userId = username.toUpperCase().getBytes("UnicodeLittleUnmarked");

        String METHOD = "initializeData";
        trace.entry(METHOD);

        /* Process the server challenge from base64 to byte[] */
        challengeMsgString = challengeMsgString.replace("Negotiate ", "");

        byte[] serverChallengeMsg = Base64Impl.decode(challengeMsgString);

        /* Copy the server's negotiate flags */
        serverChallengeFlags = new byte[4];
        serverChallengeFlags = NTLMUtil.getContentBytes(serverChallengeMsg, 20, serverChallengeFlags);
        trace.jdebug(METHOD, "Server challenge flags: " + toHexString(serverChallengeFlags));

        /* Copy the servers challenge key */
        serverChallengeKey = new byte[8];
        serverChallengeKey = NTLMUtil.getContentBytes(serverChallengeMsg, 24, serverChallengeKey);
        trace.jdebug(METHOD, "Server Challenge Key: " + toHexString(serverChallengeKey));

        trace.exit(METHOD);
        return serverChallengeMsg;
    }

    /**
     * Allocates the 80-byte fixed part of the Type 3 message; the payload appended in buildResult
     * starts right after it, at offset 80.
     */
    private byte[] initializeAuthHeader() throws UnsupportedEncodingException {
        String METHOD = "initializeAuthHeader";

        byte[] Type3Msg = new byte[80];

        /* Set the NTLMSSP signature */
        System.arraycopy(NTLMUtil.PROTOCOL_SIGNATURE, 0, Type3Msg, 0, NTLMUtil.PROTOCOL_SIGNATURE.length);

        /* Set the type of this message */
        byte[] TYPE3 = { 3, 0, 0, 0 };
        System.arraycopy(TYPE3, 0, Type3Msg, 8, TYPE3.length);

        /* Set the flags: the server's flags restricted to our negotiation flags */
        mergedFlags[0] = (byte) (FLAG_BYTE_0 & serverChallengeFlags[0]);
        mergedFlags[1] = (byte) (FLAG_BYTE_1 & serverChallengeFlags[1]);
        mergedFlags[2] = (byte) (FLAG_BYTE_2 & serverChallengeFlags[2]);
        mergedFlags[3] = (byte) (FLAG_BYTE_3 & serverChallengeFlags[3]);
        System.arraycopy(mergedFlags, 0, Type3Msg, 60, mergedFlags.length);

        trace.jdebug(METHOD, "Merged type 3 flags: " + toHexString(mergedFlags));
        return Type3Msg;
    }

    /**
     * Appends the variable-length fields after the header, optionally adds the encrypted session
     * key, then computes and adds the MIC before base64 encoding.
     */
    private String buildResult(byte[] serverChallengeMsg, byte[] msgHeader, byte[] lmChallengeResponse,
            byte[] ntChallengeResponse, byte[] sessionKey) throws Exception {

        String METHOD = "buildResult";

        /* Make sure we have enough space for the new message */
        int content_length = lmChallengeResponse.length
                + (ntdomain.length() + username.length() + hostBase.length()) * 2 + ntChallengeResponse.length;

        // Bit 64 of the top merged byte marks key exchange; only then did calculateKeys leave
        // encryptedRandomSessionKey non-null, so this check guards the length read.
        if ((mergedFlags[3] & 64) == 64) {
            content_length += encryptedRandomSessionKey.length;
        }

        byte[] resultMessage = new byte[msgHeader.length + content_length];

        System.arraycopy(msgHeader, 0, resultMessage, 0, msgHeader.length);

        int offset = msgHeader.length;

        /* Set the LM header fields */
        offset = NTLMUtil.putContentBytes(resultMessage, lmChallengeResponse, 12, offset);

        /* Set the NTLM header fields */
        offset = NTLMUtil.putContentBytes(resultMessage, ntChallengeResponse, 20, offset);

        /* Set the Domain header fields */
        offset = NTLMUtil.putContentBytes(resultMessage, ntdomain, 28, offset);

        /* Set the Username header fields */
        offset = NTLMUtil.putContentBytes(resultMessage, username, 36, offset);

        /* Set the Host header fields */
        offset = NTLMUtil.putContentBytes(resultMessage, hostBase, 44, offset);

        // Version bytes are written at position 64 only when bit 2 of the top merged flag byte
        // survived the merge.
        if ((mergedFlags[3] & 2) == 2) {
            /* Set the version and NTLM signature byte */
            System.arraycopy(NTLMUtil.VERSION_BYTES, 0, resultMessage, 64, NTLMUtil.VERSION_BYTES.length);
        }

        // The returned offset is dropped because the session key is the last payload field.
        if ((mergedFlags[3] & 64) == 64) {
            /* Set the encrypted session key */
            NTLMUtil.putContentBytes(resultMessage, encryptedRandomSessionKey, 52, offset);
        }

        byte[] mic;
        byte[] finalResult;

        // Covers the negotiate, challenge and authenticate messages as they stand before the MIC
        // is added; negotiateMsg must already be set by generateNTLMType1Message.
        mic = calculateMIC(sessionKey, negotiateMsg, serverChallengeMsg, resultMessage);

        trace.jdebug(METHOD, "MIC: " + toHexString(mic));

        // A null MIC means calculateMIC declined, and the message is sent without it.
        if (mic != null) {
            // The buffer grows by MIC_LENGTH, and the MIC is passed to putContentBytes with
            // position 0x48 and the old message end as its data offset.
            finalResult = new byte[resultMessage.length + NTLMUtil.MIC_LENGTH];

            System.arraycopy(resultMessage, 0, finalResult, 0, resultMessage.length);

            NTLMUtil.putContentBytes(finalResult, mic, 0x48, resultMessage.length);
        } else {
            finalResult = resultMessage;
        }

        trace.jdebug(METHOD, "Final Type 3 message: " + toHexString(finalResult));
        String messageType3 = "Negotiate " + Base64Impl.encode(finalResult);

        return messageType3;
    }

    /**
     * Get the target info from the server's challenge
     * 
     * @param challengeMsg
     * @return
     */
    private byte[] getTargetInfo(byte[] challengeMsg) {

        String METHOD = "getTargetInfo";
        trace.entry(METHOD);

        // Casting the masked byte back keeps only its top bit, which equals -128 exactly when that
        // bit is set; otherwise there is no target info to read.
        if ((byte) (serverChallengeFlags[2] & ~127) != -128)
            return null;

        byte[] tmp = new byte[4];

        /* Get the size of the TargetInfo */
        System.arraycopy(challengeMsg, 40, tmp, 0, 4);
        // The length comes from the four bytes at 40 and the data offset from the four at 44, both
        // read little-endian.
        int targetInfo_len = NTLMUtil.get4BytesToLittleInt(tmp);

        if (targetInfo_len == 0) {
            // Treated like absent target info, so the caller builds the blob without it.
            System.out.println("WARNING: TargetInfo length is 0!!");
            return null;
        }
        /* Get the offset to the TargeInfo from the serverChallengeMsg */
        System.arraycopy(challengeMsg, 44, tmp, 0, 4);
        int targetInfo_offset = NTLMUtil.get4BytesToLittleInt(tmp);

        byte[] targetInfo = new byte[targetInfo_len];

        // Throws if the declared offset and length run past the end of the challenge.
        System.arraycopy(challengeMsg, targetInfo_offset, targetInfo, 0, targetInfo_len);

        trace.jdebug(METHOD, "Target Info from server: " + toHexString(targetInfo));

        trace.exit(METHOD);
        return targetInfo;
    }

    /**
     * Get Session Key from HMAC_MD5 Compute signing key and/or sealing key
     * 
     * @return exported session key(could be random session key)
     * @throws Exception
     */
    private byte[] calculateKeys(byte[] mergedFlags, byte[] sessionBaseKey) throws Exception {

        String METHOD = "calculateKeys";

        /* Get key exchange key to calculate the key for signing and sealing */
        byte[] randomSessionKey = null;

        byte[] exportedSessionKey = null;
        byte[] clientSealingKey = null;
        // Without key exchange the session base key is exported directly; with it, a fresh 16-byte
        // random key is RC4-encrypted under the base key and becomes the exported key.
        byte[] keyExchangeKey = sessionBaseKey;

        // key exchange enabled, change the original key_exchange_key
        if ((mergedFlags[3] & 64) == 64) {
            randomSessionKey = NTLMUtil.NONCE(16);

            encryptedRandomSessionKey = NTLMUtil.RC4(keyExchangeKey, randomSessionKey);
            exportedSessionKey = randomSessionKey;

            trace.jdebug(METHOD, "encryptedRandomSessionKey: " + toHexString(encryptedRandomSessionKey));
        } else {// key exchange is not enabled, exportedSessionKey = key_exchange_key
            exportedSessionKey = keyExchangeKey;
            encryptedRandomSessionKey = null;
        }

        // signkey returns null unless bit 8 of merged flag byte 2 is set; the result is only
        // traced.
        byte[] clientSigningKey = signkey(mergedFlags, exportedSessionKey);

        trace.jdebug(METHOD, "ClientSigningKey computed: " + (clientSigningKey != null));

        clientSealingKey = sealkey(mergedFlags, exportedSessionKey);// take use of exportedSessioKey
        trace.jdebug(METHOD, "ClientSealingKey computed: " + (clientSealingKey != null));

        // RC4 state built from the sealing key and kept in a field.
        clientSealingKeyCipher = NTLMUtil.RC4Init(clientSealingKey);

        return exportedSessionKey;
    }

    /**
     * Compute signing key
     * 
     * @param mergedFlags
     * @param randomSessionKey
     * @return
     * @throws NoSuchAlgorithmException
     */
    private byte[] signkey(byte[] mergedFlags, byte[] randomSessionKey) throws NoSuchAlgorithmException {
        // The signing key is the MD5 of the exported key followed by NTLMUtil.MAGIC_SIGN_KEY.
        if ((mergedFlags[2] & 8) == 8) {
            byte[] signKey = NTLMUtil.MD5(NTLMUtil.concatenationOf(randomSessionKey, NTLMUtil.MAGIC_SIGN_KEY));
            return signKey;
        }
        return null;
    }

    /**
     * Compute sealing key
     * 
     * @param mergedFlags
     * @param randomSessionKey
     * @return
     * @throws NoSuchAlgorithmException
     */
    private byte[] sealkey(byte[] mergedFlags, byte[] randomSessionKey) throws NoSuchAlgorithmException {
        byte[] sealKey;

        // Only when signing is flagged is the key derived by MD5 over a base value and
        // NTLMUtil.MAGIC_SEAL_KEY. With KEY_128 that base is the exported key, otherwise a 7- or
        // 5-byte value from NTLMUtil.NONCE; without signing the exported key is returned
        // unchanged.
        if ((mergedFlags[2] & 8) == 8) {// sign
            if ((mergedFlags[3] & 32) == 32) {// KEY_128
                sealKey = randomSessionKey;

            } else if ((mergedFlags[3] & 128) == 128) {// KEY_56
                sealKey = NTLMUtil.NONCE(7);
            } else
                sealKey = NTLMUtil.NONCE(5);

            sealKey = NTLMUtil.MD5(NTLMUtil.concatenationOf(sealKey, NTLMUtil.MAGIC_SEAL_KEY));
        } else {
            sealKey = randomSessionKey;
        }

        return sealKey;
    }

    /**
     * 
     * @param key--signing key
     * @param negotiateMsg
     * @param challengeMsg
     * @param authenticateMsg
     * @throws Exception
     */
    private byte[] calculateMIC(byte[] key, byte[] negotiateMsg, byte[] challengeMsg, byte[] authenticateMsg)
            throws Exception {

        String METHOD = "calculateMIC";
        trace.entry(METHOD);

        // MIC support is decided from the local JVM's os.name and os.version, not from the
        // server's flags.
        String osName = System.getProperty("os.name");
        String osVersion = System.getProperty("os.version");

        // non-windows system, we do not support MIC caculation
        if (!osName.contains("Windows"))
            return null;

        // if osVersion 1st digit < 6, the windows system is earlier than vista, we do not support MIC caculation
        int major = 6;
        // The major version stays 6 if os.version is empty or the conversion throws, and the MIC
        // is then computed.
        if (osVersion.length() > 0) {
            try {
                major = Integer.valueOf(osVersion.getBytes()[0]);
            } catch (Exception e) {
            }
        }
        if (major < 6)
            return null;

        // get all messages
        byte[] allMsgs = new byte[negotiateMsg.length + challengeMsg.length + authenticateMsg.length];

        // Concatenates the three messages in protocol order; the HMAC is keyed with the exported
        // session key passed in from buildResult.
        int offset = 0;
        System.arraycopy(negotiateMsg, 0, allMsgs, offset, negotiateMsg.length);
        offset += negotiateMsg.length;

        System.arraycopy(challengeMsg, 0, allMsgs, offset, challengeMsg.length);
        offset += challengeMsg.length;

        System.arraycopy(authenticateMsg, 0, allMsgs, offset, authenticateMsg.length);

        // hmac-md5 calculation
        return NTLMUtil.HMAC_MD5_HASH(key, allMsgs, null);
    }

    /**
     * Compute the challenge response: HMAC_MD5 of the server challenge and the data, followed by the data
     * 
     * @param hash
     * @param serverChallenge
     * @param data
     * @return
     * @throws NoSuchAlgorithmException
     */
    private byte[] getHashResponse(byte[] hash, byte[] serverChallenge, byte[] data) throws NoSuchAlgorithmException {

        // For the NT response the data is the blob; for the LM response it is the 8-byte client
        // nonce, so the result is the hash followed by those 8 bytes.
        byte[] tmpHash = NTLMUtil.HMAC_MD5_HASH(hash, serverChallenge, data);

        byte[] response = new byte[tmpHash.length + data.length];

        System.arraycopy(tmpHash, 0, response, 0, tmpHash.length);

        System.arraycopy(data, 0, response, tmpHash.length, data.length);

        return response;
    }

    /**
     * Walks the target info as AV pairs: a 2-byte little-endian id, a 2-byte length, then the
     * value. Returns the AvTimestamp value, or null if an id of 0 or the end comes first.
     */
    private static byte[] getTime(byte[] targetInfo) {
        if (targetInfo == null)
            return null;

        int targetOffset = 0;

        do {
            int id = NTLMUtil.get2BytesToLittleInt(targetInfo, targetOffset);

            int av_length = NTLMUtil.get2BytesToLittleInt(targetInfo, targetOffset + 2);

            if (id == 0 || targetOffset >= targetInfo.length)
                return null;

            if (id == AvTimestamp) {
                int timeLength = NTLMUtil.get2BytesToLittleInt(targetInfo, targetOffset + 2);

                // A length other than 8 is only reported; the copy still uses the declared length.
                if (timeLength != 8) {
                    System.out.println("!!ERROR time length is not 8" + timeLength);
                }
                byte[] time = new byte[timeLength];

                System.arraycopy(targetInfo, targetOffset + 4, time, 0, timeLength);

                return time;
            }
            // Skips the 4-byte pair header plus the value: a pair at offset 0 with length 10 moves
            // the cursor to 14.
            targetOffset = targetOffset + 4 + av_length;

        } while (targetOffset < targetInfo.length);

        return null;
    }

    /**
     * Formats bytes as a dump, four per row: decimal offset, four-digit hex offset and the row in
     * hex, then a line of printable characters with others shown as spaces. Null gives "(null)".
     */
    public static String toHexString(byte[] bytes) {
        String outString = "";
        if (bytes == null)
            return "(null)";
        byte[] word = new byte[4];
        byte[] aword = new byte[4];

        for (int i = 0; i < bytes.length; i += 4) {
            int offset = i;
            int j = 0;
            for (j = 0; j < 4;) {
                // j is set to 4 to leave the loop once the input runs out mid-row.
                if ((offset + j) < bytes.length) // prevent buffer overrun
                {
                    word[j] = bytes[offset + j];
                    if (word[j] < 0x20 || word[j] > 0x7F)
                        aword[j] = 0x20;
                    else
                        aword[j] = bytes[offset + j];
                    j = j + 1;
                } else
                    j = 4;
            }

            String hexi = String.format("%04X", i);
            outString += "\n" + i + "   " + hexi + "    0x" + toHex(word) + "     ";

            try {
                outString += "\n               ";

                for (int k = 0; k < 4; k++)
                    outString += (char) aword[k] + " ";
            } catch (Exception e) {
            }
        }
        return outString;
    }

    public static String toHex(byte[] bytes) {
        BigInteger bi = new BigInteger(1, bytes);
        // Reads the bytes as an unsigned number and pads to two hex digits per byte, so {0x0A,
        // 0xFF} gives "0AFF" and leading zero bytes are kept.
        return String.format("%0" + (bytes.length << 1) + "X", bi);
    }
}
