package com.ibm.dsml2.jndi;

import com.ibm.dsml2.logging.Logger;
import com.ibm.oti.util.BASE64Decoder;
import com.ibm.oti.util.BASE64Encoder;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;

/**
 * Due to the DSML Draft 2 specification this class may be used to encode/decode utf8 strings to base64
  * NOTE: this class is NOT complete for every type attribute, only these attributes are treated as binary:
  *			photo
  * 		personalSignature
  * 		audio
  * 		jpegPhoto
  * 		javaSerializedData
  * 		thumbnailPhoto
  * 		thumbnailLogo
  * 		userPassword
  * 		userCertificate
  * 		cACertificate
  * 		authorityRevocationList
  * 		certificateRevocationList
  * 		crossCertificatePair
  * 		x500UniqueIdentifier
  * If the attribute name contains ;binary or is in this list then we apply encoding.
  *
  */
public class DSML2ValueEncoder
{
	/**
	 * Names are matched exactly and case-sensitively, so "jpegphoto" is binary only if it also
	 * contains ";binary".
	 */
	private static final HashSet BINARY_ATTRIBUTES = new HashSet();
	static
	{
		BINARY_ATTRIBUTES.add("photo");
		BINARY_ATTRIBUTES.add("personalSignature");
		BINARY_ATTRIBUTES.add("audio");
		BINARY_ATTRIBUTES.add("jpegPhoto");
		BINARY_ATTRIBUTES.add("javaSerializedData");
		BINARY_ATTRIBUTES.add("thumbnailPhoto");
		BINARY_ATTRIBUTES.add("thumbnailLogo");
		BINARY_ATTRIBUTES.add("userPassword");
		BINARY_ATTRIBUTES.add("userCertificate");
		BINARY_ATTRIBUTES.add("cACertificate");
		BINARY_ATTRIBUTES.add("authorityRevocationList");
		BINARY_ATTRIBUTES.add("certificateRevocationList");
		BINARY_ATTRIBUTES.add("crossCertificatePair");
		BINARY_ATTRIBUTES.add("x500UniqueIdentifier");
	}

	private static final String UTF8 = "UTF-8";

	private String attributeName;
	private boolean binary;

	public DSML2ValueEncoder(String attName)
	{
		attributeName = attName;
		// Whether an attribute is binary is fixed once, here. attName must be non-null, because
		// isBinary calls indexOf on it.
		binary = isBinary(attName);
	}

	/**
	 * @param value must be a byte[] or a String
	 */
	public String encode(Object value)
	{
		// Only byte[] values of binary attributes are base64 encoded. A String is returned
		// unchanged, even for a binary attribute. Any other value, including a byte[] for a
		// non-binary attribute, gives null.
		if(binary && (value instanceof byte[]))
		{
			byte[] buffer = (byte[]) value;
			byte[] out = com.ibm.oti.util.BASE64Encoder.encode(buffer);
			try
			{
				// Base64 output is ASCII only, so reading it as UTF-8 yields exactly the encoded
				// characters.
				return new String(out, UTF8);
			}
			catch(UnsupportedEncodingException exc)
			{
				Logger.logWarning(this," [encode] Unsupported encoding exception."+exc.getMessage());
				return new String(out);
			}
		}
		else if(value instanceof String)
		{
			return (String) value;
		}
		return null;
	}

	/**
	 * Decodes the base64 value of a binary attribute to a byte[]; other values are returned unchanged.
	 */
	public Object decode(String value)
	{
		byte[] in;

		if(binary)
		{
			// A null or empty value is returned as the String itself, not as an empty byte[].
			if(value == null || value.length() == 0)
			{
  			return value;
  		}

			in = new byte[0];

			try
			{
				in = value.getBytes(UTF8);
			}
			catch(UnsupportedEncodingException exc)
			{
				Logger.logWarning(this," [decode] Unsupported encoding exception."+exc.getMessage());
				in = value.getBytes();
			}

			if(in.length == 0)
	  	{
	  		return value;
	  	}

			// Binary attributes yield a byte[] and all others a String, so callers must check the
			// type.
			byte[] out = com.ibm.oti.util.BASE64Decoder.decode(in);
			return out;
		}
		else
		{
			return value;
		}
	}

	public static String encode(String attrName, Object value)
	{
		DSML2ValueEncoder se = new DSML2ValueEncoder(attrName);
		return se.encode(value);
	}

	public static Object decode(String attrName, String value)
	{
		// A null value returns before any encoder is built, so attrName is not inspected and may
		// be null here.
		if(value == null)
		{
			return null;
		}
		else
		{
			DSML2ValueEncoder se = new DSML2ValueEncoder(attrName);
			return se.decode(value);
		}
	}

	public static boolean isBinary(String attrName)
	{
		// This is a substring test, so "userCertificate;binary" qualifies and so does any name
		// carrying ";binary" anywhere.
		return attrName.indexOf(";binary") != -1 || BINARY_ATTRIBUTES.contains(attrName);
	}
}
