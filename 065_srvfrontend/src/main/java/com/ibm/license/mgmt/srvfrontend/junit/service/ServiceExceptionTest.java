/*
 * JUnit 3 tests that build ServiceException objects and check what getMessageCode and
 * getMessageParameters return for a plain parameter array, a null array, and a format key that
 * folds the parameters into one string. The format-key tests set the message bundle on the static
 * CmdMessagePrinter before building the exception, so the bundle is shared state across tests.
 */
package com.ibm.license.mgmt.srvfrontend.junit.service;

import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;

import java.text.DateFormat;
import java.util.Date;

import junit.framework.TestCase;

public class ServiceExceptionTest extends TestCase
{

    final static String STR_CONTENT = "Dummy string";

    final static String STR_MESSAGE = "Dummy string2";

    final static Long LONG_VALUE = new Long(99);

    /**
     * Taken once when the class loads, so every Date built from it in a test equals the Date it is
     * compared with.
     */
    final static long LONG_TIME = (new java.util.Date()).getTime();

    /**
     * Constructor for ServiceExceptionTest
     * @param name 
     */
    public ServiceExceptionTest(String name)
    {
        super(name);
    }

    /*
    * @see TestCase#setUp()
    */
    protected void setUp() throws Exception
    {
        super.setUp();
    }

    /*
    * @see TestCase#tearDown()
    */
    protected void tearDown() throws Exception
    {
        super.tearDown();
    }

    public void testWithMsgParams()
    {
        Object[] objTable = new Object[4];
        objTable[0] = new String(STR_CONTENT);
        objTable[1] = new Long(LONG_VALUE.longValue());
        objTable[2] = new java.util.Date(LONG_TIME);
        objTable[3] = new Boolean(true);

        ServiceException ex = new ServiceException(STR_MESSAGE, objTable);

        assertEquals(STR_MESSAGE, ex.getMessageCode());
        // test return objects, first is the String object created
        Object[] temp = ex.getMessageParameters();
        assertTrue(temp[0] instanceof String);
        assertEquals((String)temp[0], STR_CONTENT);
        assertTrue(temp[1] instanceof Long);
        assertEquals((Long)temp[1], LONG_VALUE);
        assertTrue(temp[2] instanceof java.util.Date);
        assertEquals((java.util.Date)temp[2], new java.util.Date(LONG_TIME));
        // The asserts expect String, Long and Date parameters to come back with their types kept,
        // but this Boolean to come back as the String "true".
        assertTrue(temp[3] instanceof String);
        assertEquals((String)temp[3], "true");
    }

    public void testNoMsgParams()
    {
        Object[] objTable = null;
        ServiceException ex = new ServiceException(STR_MESSAGE, objTable);

        assertEquals(STR_MESSAGE, ex.getMessageCode());

        // test return objects
        Object[] temp = ex.getMessageParameters();
        // The asserts expect a null parameter array to stay null, not to become an empty array.
        assertNull(temp);
    }

    public void testVariableLenParameters()
    {
        Object[] objTable = new Object[3];
        objTable[0] = new String(STR_CONTENT);
        objTable[1] = new Long(LONG_VALUE.longValue());
        objTable[2] = new java.util.Date(LONG_TIME);
        
        String varLenParamFormatStr = "security.msgFormat";
        // The bundle is set before the exception is built with the format key.
        CmdMessagePrinter.setMessageBundle("adminCommands");

        ServiceException ex = new ServiceException(STR_MESSAGE, 
                objTable, varLenParamFormatStr);
        
        Object[] temp = ex.getMessageParameters();
        assertEquals(temp.length, 1);
        
        // The expected string joins the three parameters with ", ", for example "Dummy string, 99,
        // " followed by the date in DateFormat's default short date and time form for the current
        // locale.
        String expected = STR_CONTENT + ", " + new Long(LONG_VALUE.longValue())
                +", " + DateFormat.getInstance().format(new java.util.Date(LONG_TIME));
        assertEquals(temp[0], expected);
    }
    
    public void testVariableLenParameters2()
    {
        Object[] objTable = new Object[1];
        objTable[0] = new String(STR_CONTENT);

        String varLenParamFormatStr = "security.msgFormat";
        CmdMessagePrinter.setMessageBundle("adminCommands");

        ServiceException ex = new ServiceException(STR_MESSAGE, 
                objTable, varLenParamFormatStr);
        
        Object[] temp = ex.getMessageParameters();
        assertEquals(temp.length, 1);
        
        // With one parameter the expected result is that parameter alone, with no separator.
        String expected = STR_CONTENT;
        assertEquals(temp[0], expected);
    }

}
