/*
 * Static helpers turn strings into escaped or hexadecimal text and back. saveConvert writes
 * backslash, tab, newline, carriage return and form feed as two-character escapes. It writes chars
 * below 20 or above 127 as a backslash, a u and four hex digits, and puts a backslash before =, :,
 * space, # and !. loadConvert undoes each of these sequences, so feeding it a saveConvert result
 * gives back the original string. string2native dumps each char as four hex digits, and
 * native2utf8 encodes to UTF-8 bytes; the class holds only constant lookup tables, and its private
 * constructor blocks instantiation.
 */
package com.ibm.license.mgmt.core.common.util;

/**
 * A convenience class for string 2 hex string and back conversion
 */
public class Convert 
{
   /** The string with characters considered as special when converting a string */
   private static final String specialSaveChars = "=: \t\r\n\f#!";
   
   /** Array of digits used in convertion string */
   private static final char[] hexDigit = {
      '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
      'E', 'F' };

   /**
    * Construct a Convert object.
    */
   private Convert()
   {
   }
   
   
   /**
    * Convert a string to hexadecimal representation of string's characters 
    * 
    * @param s <code>String</code> string to convert
    * @return <code>String</code> the hexadecimal representation of a string's 
    *   characters
    */
   public static final String string2native(String s)
   {
      // Each char becomes four uppercase hex digits from its 16 bits, high nibble first, then a
      // space: "A" (0x41) gives "0041 ", and an empty string gives an empty result. The toString
      // call means a null argument throws NullPointerException.
      char[] cc = s.toString().toCharArray();
      // The capacity of 20 is only a starting size; the buffer grows as five characters are
      // appended per input char.
      StringBuffer buf = new StringBuffer(20);
      for (int i = 0, len = cc.length; i < len; i++)
      {
         buf.append(hexChars.charAt((cc[i] >> 12) & 0xf));
         buf.append(hexChars.charAt((cc[i] >>  8) & 0xf));
         buf.append(hexChars.charAt((cc[i] >>  4) & 0xf));
         buf.append(hexChars.charAt(cc[i] & 0xf));
         buf.append(" ");
      }
      return buf.toString();
   }
   
   /**
    * Lookup table for string2native; as a static field it is set when the class initializes,
    * before any static method can run, even though it is declared after its use.
    */
   static private String hexChars = "0123456789ABCDEF";         


   
   /**
    * Convert a char array of a string in native to UTF8.
    * 
    * @param s supplied string
    * @return buffer the the UTF8 version of the string
    */
   public static final byte[] native2utf8(String s)
   {
      // Any exception, including the NullPointerException from a null argument, is swallowed and
      // turned into a null return, so callers must check for null; "UTF8" is a name Java accepts
      // for the UTF-8 charset.
      try
      {
         return s.getBytes("UTF8");
      } 
      catch (Exception e)
      {
         return null;
      }
   }
   
   /**
    * Converts the escape sequences (\\uxxxx, \\t, \\r, \\n, \\f and escaped 
    * characters) of the supplied string back to the characters they stand for.
    *        
    * @param inputString <code>String</code> the string with escape sequences.
    * @return  <code>String</code> in "native" encoding.
    * @throws <code>IllegalArgumentException</code> if the contents of the 
    *     supplied string contains a <code>\\u</code> sequence that is
    *     malformed.
    */
   public static String loadConvert(String inputString)
   {
      // The index x is advanced inside the loop body, because an escape consumes two or six input
      // characters while producing one output character.
      int len = inputString.length();
      StringBuffer outBuffer = new StringBuffer(len);
      for (int x=0; x<len; )
      {
         char aChar = inputString.charAt(x++);
         if (aChar == '\\') 
         {

            // The character after a backslash is read without a bounds check, so a backslash as
            // the last input character makes charAt throw StringIndexOutOfBoundsException.
            aChar = inputString.charAt(x++);
            if(aChar == 'u') 
            {
               // Read the xxxx
               int value=0;
               // Builds the char code from four hex digits, shifting four bits per digit: for
               // digits 00e9 the value goes 0, 0, 14, 233 and the char 233 is appended. A non-hex
               // digit throws IllegalArgumentException, and fewer than four remaining characters
               // make charAt throw instead.
               for (int i=0; i<4; i++)
               {
                  aChar = inputString.charAt(x++);  
                  switch (aChar) 
                  {
                     case '0': case '1': case '2': case '3': case '4':
                     case '5': case '6': case '7': case '8': case '9':
                        value = (value << 4) + aChar - '0';
                        break;
                     case 'a': case 'b': case 'c':
                     case 'd': case 'e': case 'f':
                        value = (value << 4) + 10 + aChar - 'a';
                        break;
                     case 'A': case 'B': case 'C':
                     case 'D': case 'E': case 'F':
                        value = (value << 4) + 10 + aChar - 'A';
                        break;
                     default: 
                        throw new IllegalArgumentException(
                           "Malformed \\uxxxx encoding.");                    
                  }
               }
               outBuffer.append((char)value);
            }
            else
            {
               // Only t, r, n and f map to control characters; any other escaped character, such
               // as =, :, # or a second backslash, is kept as itself, which undoes the escaping
               // done by saveConvert.
               if (aChar == 't') aChar = '\t'; 
               else if (aChar == 'r') aChar = '\r';
               else if (aChar == 'n') aChar = '\n';
               else if (aChar == 'f') aChar = '\f';            
               outBuffer.append(aChar);
            }
         } 
         else
         {
            outBuffer.append(aChar);
         }
      } 
      return outBuffer.toString();      
   }
   
   
   /**
    * Converts inputString to "native" encoding in order to be saved on disk. 
    * 
    * @param inputString <code>String</code> the supplied string
    * @return the out string with characters converted for disk save
    */
   public static String saveConvert(String inputString)
   {
      int len = inputString.length();
      // Twice the length is only an estimate; a hex escape takes six characters per input char and
      // the buffer grows as needed.
      StringBuffer outBuffer = new StringBuffer(len*2);
      for(int x=0; x<len; )
      {
         char aChar = inputString.charAt(x++);
         switch(aChar) 
         {
            // Each continue skips the rest of the loop body after a two-character escape, so
            // backslash and the four whitespace controls never reach the range test below.
            case '\\':outBuffer.append('\\'); outBuffer.append('\\');
               continue;
            case '\t':outBuffer.append('\\'); outBuffer.append('t');
               continue;
            case '\n':outBuffer.append('\\'); outBuffer.append('n');
               continue;
            case '\r':outBuffer.append('\\'); outBuffer.append('r');
               continue;            
            case '\f':outBuffer.append('\\'); outBuffer.append('f');
               continue;     
            default:
            {
               // Chars with code 0 to 19 or 128 and up become a backslash, a u and four uppercase
               // hex digits: the char 233 becomes backslash, u, 00E9.
               if ((aChar < 20) || (aChar > 127)) 
               {
                  outBuffer.append('\\');
                  outBuffer.append('u');
                  outBuffer.append(toHex((aChar >> 12) & 0xF));
                  outBuffer.append(toHex((aChar >>  8) & 0xF));
                  outBuffer.append(toHex((aChar >>  4) & 0xF));
                  outBuffer.append(toHex((aChar >>  0) & 0xF));            
               }
               else 
               {
                  // Printable chars found in specialSaveChars get a leading backslash so
                  // loadConvert restores them unchanged; in practice these are =, :, space, # and
                  // !, since the control chars in that list were already handled by the switch.
                  if (specialSaveChars.indexOf(aChar) != -1)
                  {
                     outBuffer.append('\\');
                  }
                  outBuffer.append(aChar);
               }
            }           
         }
      }
      return outBuffer.toString();
   }
   
   /**
    * Convert a nibble to a hexadecimal character
    * 
    * @param nibble <code>int</code> the nibble to convert
    * @return <code>char</code> the hexadecimal(hexa-decimal) character.
    */
   private static char toHex(int nibble) 
   {
      // Masking keeps the index within 0 to 15, so any int maps to a valid digit.
      return hexDigit[(nibble & 0xF)];
   }
}
