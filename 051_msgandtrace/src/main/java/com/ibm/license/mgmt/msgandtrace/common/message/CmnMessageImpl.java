package com.ibm.license.mgmt.msgandtrace.common.message;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.util.Date;

/**
 * <p>This is the implementation of <code>CmnMessage</code> interface
 **/
public class CmnMessageImpl implements CmnMessageTypes, CmnMessage , Cloneable
{


    /** unique message id*/
    protected  String tmsId = null;
    /** messge type*/
    protected String type = null;
    /**the message text*/
    protected String text = null;
    /** message paramters*/
    protected Object[] msgParms = null;
   /**the explanation parameters*/
    protected Object[]  explParms = null;
    /**the action parameters*/
    protected Object[]  actnParms = null;
    /**
     * message creation time.
     */
    protected Date creationTime = null;
    /**
     * <p>
     * The creation class name.
     */
    private String className = null;

   /**
    * <p>
    * Indication that help available.
    */
   protected boolean isHelpAvailable = true;


   static final String COPYRIGHT = Copyright.COPYRIGHT_2001;

    /**
    * Creates a new instance of CmnMessageImpl
    *
    * @param messageId message id
    * @param msgParms  message paramters
    */
    public CmnMessageImpl( String messageId , Object[] msgParms)
    {
        // Stamped at construction, so the date records when this object was built, not when the
        // message was shown.
        creationTime = new Date();
        this.tmsId = messageId;
        this.msgParms = msgParms;
        // The type is the id's last character, e.g. "CODIF1501E" gives "E". A null id throws
        // NullPointerException and an empty one throws StringIndexOutOfBoundsException.
        this.type = tmsId.substring(tmsId.length()-1,tmsId.length()) ;
        // Any suffix other than the first three entries of types is stored as types[0].
        if (!type.equals(types[0]) && !type.equals(types[1]) && !type.equals(types[2]))
           type = types[0];
       tracer = new TraceHandler.TraceFeeder(this.getClass());
   }
   /**
    * Creates a new instance of CmnMessageImpl
    *
    * @param messageId message id
    * @param msgParms  message paramters
    * @param explParms explanation parameters
    * @param actnParms action parameters
    */
    public CmnMessageImpl( String messageId , Object[] msgParms, Object[]  explParms, Object[]  actnParms)
    {
       // Runs the two-argument constructor first, so id, type and creation time are set before the
       // extra arrays.
       this(messageId,msgParms);
       this.explParms = explParms;
       this.actnParms = actnParms;
   }
    /**
    * set the exception source to point on where the message is created.
    */
    public void setMessageSource(Object s)
    {
        // A Class argument records that class's name; any other object records the name of its
        // runtime class. A null argument throws NullPointerException.
        if (s instanceof Class)
            className =  ((Class)s).getName();
        else
            className =  s.getClass().getName();
    }

    /**
    * Unique message identifier
    *
    * @return unique id for the message
    */
    public String getTMSID()
    {
        return tmsId;
    }
   /**
    * Clone method.
    * @return a clone copy of the message
    */
    public Object clone()
    {
         try
         {
            // Object.clone is shallow: the parameter arrays and the creation Date are shared
            // between original and copy.
            return super.clone();
         }
         catch(CloneNotSupportedException e)
         {
             // Not reached while this class implements Cloneable.
             throw new InternalError(e.toString());
         }
    }
    /**
     * return the messages parameters passed
     * @return the messages parameters passed
     */
    public Object[] getTextParameters()
    {
        return msgParms;
    }

    /**
     * is a help available
     * @return true if a help available
     */
    public boolean isHelpAvailable()
    {
        return isHelpAvailable;
    }


    /**
    * Indicate when this message was created for archive purpose.
    * @return creation date.
    */
    public Date getCreationDate()
    {
        return creationTime;
    }
    /**
    * Indicate what is the class that creates the exception
    * @return the class name of the class that creates the message
    */
    public String getClassCreationName()
    {
        return className;
    }

     /**
    * return the message type
    * @return message type
    */
    public String getType()
    {
        return type;
    }
     /**
     * an instance to a TraceFeeder tracer.
     **/
      protected static TraceHandler.TraceFeeder tracer = null;

}
