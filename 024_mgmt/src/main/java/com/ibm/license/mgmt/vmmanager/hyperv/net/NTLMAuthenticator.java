/*
 * Builds the Authorization header values for an NTLM handshake carried in the Negotiate scheme.
 * The type 1 message is a fixed 16-byte structure built once when the class loads and returned
 * unchanged afterwards. The type 3 message is built per call from the server's Base64 challenge:
 * the 8 challenge bytes are DES-encrypted with three keys cut from the MD4 hash of the UTF-16LE
 * password. The 24-byte result follows the domain, user and workstation strings after a 64-byte
 * header, and both messages carry the scheme name as prefix.
 */
package com.ibm.license.mgmt.vmmanager.hyperv.net;

import com.ibm.license.mgmt.encryption.Base64Impl;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Builds the NTLM messages used for authentication
 * with the Negotiate scheme.
 */
public class NTLMAuthenticator {

	/**
	 * Authentication scheme name
	 */
	private static final String AUTH_SCHEME = "Negotiate ";
	
	/**
	 * Standard NTLM protocol signature.
	 */
	private static final byte[] PROTOCOL_SIGNATURE = { 'N', 'T', 'L', 'M', 'S', 'S', 'P', 0 };
	
	/**
	 * Message type of the negotiate (type 1) message
	 */
	private static final byte NEGOTIATE_MSG_TYPE = 0x01;
	
	/**
	 * Negotiate flag byte
	 */
	private static final byte F1 = 0x00;
	
	/**
	 * Negotiate flag byte
	 */
	private static final byte F2 = 0x00;
		
	/**
	 * Negotiate flag byte
	 */
	private static final byte F3 = 0x02;
	
	/**
	 * Negotiate flag byte
	 */
	private static final byte F4 = 0x01;

	/**
	 * Common type1 message for NTLM authentication to support negotiate scheme.
	 */
	private static String TYPE1_MSG;
	static {
		// Layout: bytes 0-7 hold the signature, bytes 8-11 the message type as a little-endian
		// 32-bit value, and bytes 12-15 the flag bytes in the order F4, F3, F1, F2. The encoded
		// string never changes, so all callers share it.
		byte[] buffer = new byte[16];
		
		/*
		 * Protocol signature
		 */
		System.arraycopy(PROTOCOL_SIGNATURE, 0, buffer, 0, PROTOCOL_SIGNATURE.length);
		
		/*
		 * Message type
		 */
		byte[] type = new byte[] { NEGOTIATE_MSG_TYPE, 0x00, 0x00, 0x00 };
		System.arraycopy(type, 0, buffer, 8, type.length);
				
		/*
		 * Negotiate flags
		 */
		byte[] negotiateFlags = new byte[] { F4, F3, F1, F2 };
		System.arraycopy(negotiateFlags, 0, buffer, 12, negotiateFlags.length);
		
		TYPE1_MSG = AUTH_SCHEME + Base64Impl.encode(buffer);
	}

	/**
	 * Message type of the authenticate (type 3) message
	 */
	private static final byte AUTHENTICATE_MSG_TYPE = 0x03;
	
	
	/**
	 * Return type1 message for NTLM authentication
	 */
	public static String generateType1Message() {
	
		return TYPE1_MSG;
	
	}

	/**
	 * Generate type 3 message for NTLM authentication
	 * @param challenge server challenge received from server for type1 message
	 * @param user user's login name
	 * @param password user's password
	 * @param domain user's domain
	 * @param workstation host name of the client
	 * @return type 3 message prefixed with the authentication scheme
	 */
	public static String generateType3Message(String challenge, String user, String password, String domain, String workstation) throws Exception {
	
		// extract server challenge
		byte[] decodedChallenge = Base64Impl.decode(challenge.replace(AUTH_SCHEME, ""));		
		// The scheme prefix is stripped before decoding. The server challenge is the 8 bytes at
		// offset 24 of the decoded type 2 message, so a decoded message shorter than 32 bytes
		// throws here.
		byte[] serverChallenge = new byte[8];
		System.arraycopy(decodedChallenge,24,serverChallenge,0,8);
		
		// create message
		byte[] buffer = new byte[64 + (domain + user + workstation).getBytes("UnicodeLittleUnmarked").length + 24];
		
		/*
		 * Protocol signature
		 */
		System.arraycopy(PROTOCOL_SIGNATURE, 0, buffer, 0, PROTOCOL_SIGNATURE.length);
		
		/*
		 * Message type
		 */
		byte[] type = new byte[]{AUTHENTICATE_MSG_TYPE, 0x00, 0x00, 0x00};
		System.arraycopy(type, 0, buffer, 8, type.length);
		
		/*
		 * LM response, none
		 */
		buffer[12] = 0x00;
		// Fields not written stay zero, so the LM response has length 0 and offset 0.
		buffer[14] = 0x00;
		
		/*
		 * NT challenge response (Length and MaxLength)
		 */
		buffer[20] = 0x18;
		// 0x18 is 24, the length of the NT response computed below. Its offset goes into bytes
		// 24-25 once the string fields have been placed.
		buffer[22] = 0x18;
		
		/*
		 * Data area starts after the 64 byte header
		 */
		int position = 64;
	
		// Negotiation flags
		byte[] flags = new byte[] { 0x01, 0x02, 0x00, 0x00 };
		// Flags fill bytes 60-63, the end of the 64-byte header. The string fields then fill the
		// data area in the order domain, user, workstation, each recorded as length, max length
		// and offset.
		System.arraycopy(flags, 0, buffer, 60, flags.length);

		// Domain
		position = putContentBytes(buffer, domain, 28, 30, position);

		// User
		position = putContentBytes(buffer, user, 36, 38, position);
		
		// Workstation name
		position = putContentBytes(buffer, workstation, 44, 46, position);
		
		// NT Challenge response
		byte[] ntHash = calculateNtlmHash(password);
		// Worked layout: domain AB (4 bytes in UTF-16LE), user u (2 bytes) and an empty
		// workstation put the strings at 64, 68 and 70 and the NT response at 70-93. The message
		// is then 94 bytes, exactly the buffer size computed above.
		byte[] response=calculateResponse(ntHash, serverChallenge);
		System.arraycopy(response, 0, buffer, position, 24);
		// The offset is written as two little-endian bytes, e.g. position 70 gives 70 then 0, so
		// offsets are limited to 0-65535.
		buffer[24] = (byte)(position % 256);
		buffer[25] = (byte)(position / 256);
		
		position+=24;
    	byte[] message = new byte[position];
    	// Copies exactly position bytes, which equals the buffer size because the buffer was sized
    	// from the same three strings plus the 64-byte header and 24-byte response.
    	System.arraycopy(buffer, 0, message, 0, message.length);
		
		return AUTH_SCHEME + Base64Impl.encode(message);
		
	}
	
	/**
	 * Put parameters in buffer
	 * @param buffer buffer in which data have to be saved
	 * @param content content to be put in header
	 * @param length position in buffer for length
	 * @param maxLength position in buffer for max length, followed by the offset
	 * @param position position in buffer for the content
	 * @return new position in buffer after the update
	 * @throws UnsupportedEncodingException
	 */
	private static int putContentBytes(byte[] buffer, String content, int length, int maxLength, int position) throws UnsupportedEncodingException {
		
		// Encodes as UTF-16LE without a byte order mark, two bytes per character for BMP text;
		// e.g. admin takes 10 bytes.
		byte[] bytes = content.getBytes("UnicodeLittleUnmarked");
		int len = bytes.length;
		
		// copy value bytes to data area (from the current pos)
		System.arraycopy(bytes, 0, buffer, position, len);
		
		// update size parameters in security buffer
		buffer[length] = buffer[maxLength] = (byte)(len % 256);
		// Length and max length get the same 16-bit little-endian value, and the offset goes into
		// the two bytes right after max length. Example: a user of 10 bytes at position 68 writes
		// 10,0 into bytes 36-39 and 68,0 into bytes 40-41.
		buffer[length+1] = buffer[maxLength+1] = (byte)(len / 256);
		buffer[maxLength+2] = (byte)(position % 256);
		buffer[maxLength+3] = (byte)(position / 256);
		
		// update pos
		position += len;
		
		// Returns the next free position, so successive calls pack the strings back to back.
		return position;		
	}
	
	/**
	 * Calculates the NTLM hash (MD4 of the UTF-16LE password)
	 * @param password user's password
	 * @return the NTLM hash
	 * @throws Exception
	 */
	private static byte[] calculateNtlmHash(String password) throws Exception {
		
		byte[] decspass=password.getBytes("UnicodeLittleUnmarked");

		// MD4 of the UTF-16LE password gives the 16-byte hash that calculateResponse splits into
		// DES keys. getInstance throws if no installed provider offers MD4, and the caller reports
		// that as CODVM0000E.
		MessageDigest md4 = MessageDigest.getInstance("MD4");
		return md4.digest(decspass);
	}
	
	/**
	 * Calculates the 24 byte NT challenge response.
	 * @param hash NTLM hash of the password
	 * @param challenge server challenge
	 * @return the challenge response
	 * @throws GeneralSecurityException
	 */
	private static byte[] calculateResponse(byte[] hash, byte[] challenge) throws GeneralSecurityException {

		/*
		 * start of the calculation
		 */
		byte[] first7 = new byte[21];
		// The 16 hash bytes are padded with five zero bytes to 21, which splits into three 7-byte
		// keys at offsets 0, 7 and 14.
		System.arraycopy(hash, 0, first7, 0, 16);
		
		SecretKeyFactory fac = SecretKeyFactory.getInstance("DES");

		SecretKey key1=fac.generateSecret(constructDESKey(first7, 0));
		SecretKey key2=fac.generateSecret(constructDESKey(first7, 7));
		SecretKey key3=fac.generateSecret(constructDESKey(first7, 14));

		// ECB with no padding encrypts the 8-byte challenge as exactly one 8-byte block per key.
		Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
		byte[] encrypted1;
		byte[] encrypted2;
		byte[] encrypted3;

		/*
		 * first response block
		 */
		des.init(Cipher.ENCRYPT_MODE, key1);
		encrypted1 = des.doFinal(challenge, 0, 8);

		/*
		 * second response block
		 */
		des.init(Cipher.ENCRYPT_MODE, key2);
		encrypted2 = des.doFinal(challenge, 0, 8);

		/*
		 * third response block
		 */
		des.init(Cipher.ENCRYPT_MODE, key3);
		encrypted3 = des.doFinal(challenge, 0, 8);
		
		/*
		 * Construction of the response
		 */
		byte[] response = new byte[24];
		// The three blocks are joined in key order into the 24-byte NT response.
		System.arraycopy(encrypted1, 0, response, 0, 8);
		System.arraycopy(encrypted2, 0, response, 8, 8);
		System.arraycopy(encrypted3, 0, response, 16, 8);
		
		return response;
	}

	/**
	 * Constructs a DES key for encryption/decryption
	 * @param first7 plain key bytes
	 * @param start starting position of the key
	 * @return DES constructed key
	 * @throws InvalidKeyException if the array with key bytes is wrong
	 */
	private static DESKeySpec constructDESKey(byte[] first7, int start) throws InvalidKeyException{
		
		byte[] plainKey = new byte[7];
		System.arraycopy(first7, start, plainKey, 0, 7);
		
		byte[] desKeyBytes = new byte[8];
		
		// Spreads the 56 key bits over 8 bytes, 7 bits each in the high positions, leaving the low
		// bit of each byte for DES parity, which DES ignores.
		desKeyBytes[0] = plainKey[0];
		for (int i = 0; i < plainKey.length - 1; i++){
			// Output byte i+1 takes the low 7-i bits of byte i shifted up and the top bits of byte
			// i+1 shifted down. The & 0xFF stops a negative byte's sign extension from filling the
			// high bits before the unsigned shift. Example: plain bytes 0x01 and 0x80 give output
			// byte 1 = 0x80 | 0x40 = 0xC0.
			int lowByte = (plainKey[i] << (7 - i));
			int highByte = ((plainKey[i + 1] & 0x000000FF)) >>> (i + 1);
			desKeyBytes[i + 1] = (byte) (lowByte | highByte);
		}
		// The last output byte holds the low 7 bits of plain byte 6 shifted left once.
		desKeyBytes[7] = (byte) (plainKey[6] << 1);
		
		return new DESKeySpec(desKeyBytes);
	}

}
