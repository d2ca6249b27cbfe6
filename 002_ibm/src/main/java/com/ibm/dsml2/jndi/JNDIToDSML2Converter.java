/*
 * Turns a JNDI Attributes set into the parser's Attr array, one Attr per attribute, with every
 * value passed through DSML2ValueEncoder keyed by the attribute ID.
 */
package com.ibm.dsml2.jndi;

import com.ibm.dsml2.parser.Attr;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

/**
 * Convert the JNDI elements to parsed elements
 */
class JNDIToDSML2Converter {

	/**
   * Get an array of Attr from a javax.naming.directory.Attributes object
   */
  static Attr[] getAttrArray(Attributes attributes) throws NamingException {
    // Null attributes give a null array, not an empty one.
    Attr[] result = null;

    if(attributes != null) {
      result = new Attr[attributes.size()];

      NamingEnumeration enumeration = attributes.getAll();
      int index = 0;
      Attribute attribute;
    	DSML2ValueEncoder encoder;
      while(enumeration.hasMore()) {
        attribute = (Attribute) enumeration.next();
        // A fresh encoder per attribute, since the binary choice depends on the ID: a byte[] under
        // "jpegPhoto" becomes base64 text.
        encoder = new DSML2ValueEncoder(attribute.getID());

        result[index] = new Attr();
        result[index].setName(attribute.getID());

        String[] val = new String[attribute.size()];
        for(int k = 0;k < attribute.size();k++) {
          // A value that is neither a String nor a byte[] of a binary attribute is stored as null.
          val[k] = encoder.encode(attribute.get(k));
        }

        result[index].setValue(val);
        index++;
      }
    }

    return result;
  }
}
