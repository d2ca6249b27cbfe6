package com.ibm.license.mgmt.msgandtrace.common.message;

/**
 * CmnErrorCodes is a definition of the TMS error ids.
 **/
public interface CmnErrorCodes
{
   /**
    * Every id here ends in E, and CmnMessageImpl takes an id's last character as the message type,
    * so changing the suffix changes the type reported. CRITICAL_ERROR has the same value as
    * CmnException.DEFAULT_ERROR_CODE, which getErrorCode reports when an exception has no id. No
    * two ids in this interface share a value.
    */
   static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";

   /* User authentication general error message */
   public final static String ACCESS_USER_AUTHENTICATION_FAILED                = "CODIF1100E";
   /* User attempts to read without permission */
   public final static String UNAUTHORIZED_ACCESS                              = "CODIF1101E";
   /* Run time instansiation error */
   public final static String RUNTIME_CLASS_INSTANCIATION_ERROR                = "CODWI7890E";
   /* Web UI incoming request parameters error */
   public final static String HTTP_REQUEST_PARAMETERS_ERROR                    = "CODWI7902E";
   /* Resource bundle error */
   public final static String BUNDLE_ERROR                                     = "CODIF6003E";
   /* Missing Web UI model object */
   public final static String MISSING_MODEL_OBJECT                             = "CODWI7915E";
   /* HTTP request header unexpected format */
   public final static String HTTP_REQUEST_HEADER_UNEXPECTED_FORMAT            = "CODWI7920E";
   /* XML parssing error */
   public final static String XML_PARSE_ERROR                                  = "CODWI7932E";


   /* Class not found error */
   public final static String CLASS_NOT_FOUND_ERROR                            = "CODIF1503E";


   /**
    * <code>CRITICAL_ERROR</code> is used for error that we just had to catch
    * (Exception, Throwable, etc...).
    */
   public final static String CRITICAL_ERROR = "CODIF0666E";

   /* File not found error */
   public final static String FILE_NOT_FOUND_ERROR = "CODIF1500E";

   /* Input/output error */
   public final static String IO_ERROR = "CODIF1501E";

   /* NullPointerException has occurred */
   public final static String NULL_POINTER_ERROR = "CODIF1502E";

    /* Directory not found error */
    public final static String DIRECTORY_NOT_FOUND_ERROR = "CODIF1506E";

    /* Empty directory error */
   public final static String EMPTY_DIRECTORY_ERROR = "CODIF1508E";

   /* MalformedURLException has occurred */
   public final static String MALFORMED_URL_ERROR = "CODIF1509E";

    /* Bad locale */
   public final static String BAD_LOCALE_ERROR = "CODIF1511E";

   /* Email message was not send */
   public final static String EMAIL_NOT_SENT = "CODIF5070E";

   /**
    *
    * <code>UNSUPPORTED_OPERATION</code> This message is issued when the operation is not supported
    */
   public final static String UNSUPPORTED_OPERATION = "CODIF0667E";

   /**
    * <code>NOT_HSID</code> This message is issued when the expected object is
    * not stored in HSQLDB
    */
   public final static String NOT_HSID = "CODIF0668E";
}
