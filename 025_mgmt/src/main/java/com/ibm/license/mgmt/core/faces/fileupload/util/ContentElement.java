/*
 * Holds one part of a multipart upload body, filled one ContentLine at a time through
 * addToContent. While headerSection is true, each line is read as a header. Content-Type sets the
 * MIME type, Content-Disposition and indented continuation lines supply the name and filename, and
 * the first empty line switches to body mode. In body mode the raw bytes of every line,
 * terminators included, are appended to contentValue. Readers then take the body through
 * getContentValue, getContentValueAsString or getInputStream; the first two drop the final CR LF
 * that precedes the next boundary.
 */
package com.ibm.license.mgmt.core.faces.fileupload.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

/**
   Represents a single element in the <code>MultipartContent</code> element.<br>
   It is responsible for storing the data the element holds along with the 
   header information.<br>
   The instances of <code>ContentElement</code> are created by the
   <code>MultipartContent</code> object.
 */
public class ContentElement
{
   // The names and identifiers of the fields in the header
   private static String TAG_CONTENT_TYPE="Content-Type";
   private static String TAG_CONTENT_DISP="Content-Disposition";
   /**
    * Parameter keys looked for inside Content-Disposition, compared without regard to case.
    */
   private static String TAG_NAME="name";
   private static String TAG_FILENAME="filename";

   // Name of the form element
   private String name;
   
   // The name of the harddisk file for type=file form element
   private String fileName;

   // The MIME type information 
   private String mimeType;

   // Flag for the case when the object parses its headers to check 
   // for the next header string
   boolean headerSection=true;

   // Character encoding
   private String encoding;

   // The storage for the content
   private ByteArrayOutputStream contentValue;

   /**
    * Trimmed copy of contentValue, built and cached by the first getContentValue call; null until
    * then.
    */
   private byte[] content;

   /**
    * The encoding is used only to decode the body into a String; header lines arrive already
    * decoded by ContentLine.
    */
   public ContentElement(String enc)
   {
      contentValue = new ByteArrayOutputStream();
      encoding = enc;
      content = null;
   }

   public void setName(String value)
   {
      // A null value makes the String copy constructor throw NullPointerException; the same holds
      // for the other setters.
      name = new String (value);
   }

   public String getName()
   {
      return name;
   }

   public void setFileName(String value)
   {
      fileName = new String (value);
   }

   public String getFileName()
   {
      return fileName;
   }

   public void setMimeType(String value)
   {
      mimeType = new String (value);
   }

   public String getMimeType()
   {
      return mimeType;
   }

   /**
    * Returns the byte[] that represent the content. The
    * proper size of the content is returned.
    */
   public byte[] getContentValue()
   {
      // The trimmed array is built once and cached, so it should be requested only after all lines
      // are added; lines added later are missed here but still seen by getContentSize and
      // getInputStream.
      if (content == null)
      {
         int realLength = getContentSize(); // look how many bytes we need
         byte[] temp = contentValue.toByteArray(); // get the nonsized byte array
         content = new byte[realLength]; // create the byte array with the real length
         System.arraycopy(temp, 0, content, 0, realLength); //copy big byte array into small byte array, ignoring the last CRLF
      }
      return content;
   }
   
   /**
    * Returns the content as a String, with proper encoding (constructor encoding)
    */
   public String getContentValueAsString()
   {
      String rc=null;
      // Returns null when the encoding name is unsupported, after printing the stack trace; the
      // length is getContentSize, so the trailing CR LF is left out.
      try 
      {
         // note: the content already has the value depending on the encoding
         // so constructing the string explicityly puts it together correctly
         rc = new String (getContentValue(), 0, getContentSize(), encoding);
      } 
      catch (UnsupportedEncodingException e)
      {
         e.printStackTrace();
      }
      return rc;
   }

   /**
      Computes the actual length of the content
   */
   public int getContentSize()
   {
      // Drops exactly one trailing CR LF, because the line break before a multipart boundary
      // belongs to the delimiter: "abc\r\n" gives 3, "abc\n" gives 4, and an empty body gives 0.
      int rc = 0;
      byte[] raw = contentValue.toByteArray();
      
      if (raw != null)
      {
         if (raw.length >= 2 && raw[raw.length - 2] == '\r' && raw[raw.length - 1] == '\n')
         {
            rc = raw.length - 2; // found carriage, return 2 lower
         }
         else
         {
            rc = raw.length;
         }
      }
      return rc;
   }
   
   
   /**
      Adds data to the content storage of this object
      if the object is in header reading mode then it
      parses the headers and sets the object information
   */
   public void addToContent(ContentLine line)
   {
      String tag,value;
      int ix;
      // Header lines arrive as decoded text without their terminator and are split at the first
      // colon. "Content-Type: text/plain" gives tag "Content-Type" and value " text/plain", while
      // a line with no colon becomes the whole tag with an empty value.
      if (headerSection)
      {
         String s=line.getString();
         ix = s.indexOf(':');
         if (ix < 0)
         {
            tag=s;
            value="";
         }
         else
         {
            tag = s.substring(0,ix);
            value = s.substring(ix+1,s.length());
         }

         // Check if there is anything interesting
         // in this header. If it is the last header
         // line, used for separation, then check if
         // we need to switch the state of the object
         if (tag.equals("") && value=="")
         {
            // From here on every line is body data; the blank separator line itself is not stored.
            headerSection = false;
            return;
         }
         
         // ok, here we are in headers mode
         if (tag.equalsIgnoreCase(TAG_CONTENT_TYPE))
         {
            mimeType = value.trim();
         }
         else if (tag.equalsIgnoreCase(TAG_CONTENT_DISP))
         {
            // Parameters are split on semicolons, then at the first equals sign. For form-data;
            // name="f"; filename="a.txt" the name becomes "f" with its quotes kept, since only
            // whitespace is trimmed. Tokens without an equals sign, like form-data, match neither
            // key.
            StringTokenizer st = new StringTokenizer(value,";");
            while (st.hasMoreTokens())
            {
               String tok = st.nextToken().trim();
               ix = tok.indexOf('=');
               if (ix < 0)
               {
                  tag=tok;
                  value="";
               }
               else
               {
                  tag = tok.substring(0,ix);
                  value = tok.substring(ix+1,tok.length());
               }
               if (tag.equalsIgnoreCase(TAG_NAME))
               {
                  name = new String(value.trim());
               }
               if (tag.equalsIgnoreCase(TAG_FILENAME))
               {
                  fileName = new String(value.trim());
               }
            }
         }
         else if (tag.startsWith(" ") || tag.startsWith("\t"))
         {
            // A header starting with a space or tab is taken as a folded continuation line; it is
            // split the same way, but only filename is read from it. Any text after a colon in
            // such a line was already cut off by the earlier split.
            StringTokenizer st = new StringTokenizer(tag.trim(),";");
            while (st.hasMoreTokens())
            {
               String tok = st.nextToken().trim();
               ix = tok.indexOf('=');
               if (ix < 0)
               {
                  tag=tok;
                  value="";
               }
               else
               {
                  tag = tok.substring(0,ix);
                  value = tok.substring(ix+1,tok.length());
               }
               if (tag.equalsIgnoreCase(TAG_FILENAME))
               {
                  fileName = new String(value.trim());
               }
            }
         }
      }
      else
      {
         try
         {
            // Body bytes are stored exactly as read, line terminators included, so binary content
            // survives byte for byte; the trailing CR LF is removed only when the size is
            // computed.
            contentValue.write(line.getBytes());
         }
         catch (IOException ioe)
         {
             System.err.println("Exception!");
         }
      }
   }

   @Override
   public String toString()
   {
      return TAG_CONTENT_TYPE+"="+mimeType+"; "+TAG_NAME+"="+name;
   }

   public InputStream getInputStream()
   {
      // Unlike getContentValue, the stream covers every stored byte, including a trailing CR LF,
      // and includes lines added after the cached array was built.
      return new ByteArrayInputStream(contentValue.toByteArray());
   }
}
