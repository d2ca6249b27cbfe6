package com.ibm.license.mgmt.vmmanager;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Class used to generate managers ids.
 *
 */
public class VmManagerIdGenerator {

  private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(getClass());

  /**
   * Return the previous id if it is different than 0, otherwise generates a new one.
   *
   * @param idOrig previous id
   * @param filename name used as input for the generated id
   * @return id
   */
  public long generate(long idOrig, String filename) {
    // Any nonzero id, negative included, is returned unchanged; only 0 triggers generation.
    if (idOrig != 0) {
      return idOrig;
    } else {
      return generateUUID(filename);
    }
  }

  /*
   * Generate a non-negative long hash from the local MAC address (or host name), the file name and the current time
   */
  Long generateUUID(String filename) {

    byte[] mac = null;
    BigInteger md5 = null;
    try {
      InetAddress address = InetAddress.getLocalHost();
      if (address != null) {
        NetworkInterface ni = NetworkInterface.getByInetAddress(address);
        if (ni != null)
          mac = ni.getHardwareAddress();
        // Falls back to the canonical host name bytes when no hardware address is found. If
        // neither is available, only the file name and time are hashed.
        if (mac == null && address.getCanonicalHostName() != null)
          mac = address.getCanonicalHostName().getBytes();
      }
    } catch (UnknownHostException e1) {
    	trace.jerror("generateUUID()", e1);
    } catch (SocketException e) {
    	trace.jerror("generateUUID()", e);
    }

    try {
      MessageDigest digest =  MessageDigest.getInstance("MD5");
      if (mac != null) {
        digest.update(mac);
      }
      digest.update(filename.getBytes());
      // byteValue keeps only the low 8 bits of the time, so the time adds one of 256 values; for
      // example 1000 ms gives byte -24.
      digest.update(new Long(System.currentTimeMillis()).byteValue());
      md5 = new BigInteger(1, digest.digest());// signum 1 keeps the value non-negative
    } catch (NoSuchAlgorithmException e) {
    	trace.jerror("generateUUID()", e);
    }

    // longValue keeps the low 64 bits of the 128-bit digest.
    return Math.abs(md5.longValue());

  }
}
