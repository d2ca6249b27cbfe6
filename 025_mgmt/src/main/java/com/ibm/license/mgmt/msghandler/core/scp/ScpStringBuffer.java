package com.ibm.license.mgmt.msghandler.core.scp;

/**
 * Simple wrapper for the java.lang.StringBuffer, using method overloading for the appended types.
 */
public class ScpStringBuffer
{

    private StringBuffer sb;
    
    public static final String CONTENTSEPARATOR = "|";
    
    // this char is a substitution character that replaces all delimiter character in the 
    // user controlled data, so delimiter in user data is protected 
    private static final String CONTENTSEPARATORREPLACED = "!";
	
    public ScpStringBuffer()
    {
        sb = new StringBuffer();
    }

    /**
     * @param initialBuffer
     */
    public ScpStringBuffer(String initialBuffer)
    {
        sb = new StringBuffer(initialBuffer);
    }

    /**
     * @param initialBuffer
     */
    public ScpStringBuffer(int initialBuffer)
    {
        sb = new StringBuffer(initialBuffer);
    }
    
    /**
     * @param param byte
     * @return StringBuffer
     */
    public StringBuffer append(byte param) { return sb.append(param); }

    /**
     * @param param char
     * @return StringBuffer
     */
    public StringBuffer append(char param) { return sb.append(param); }

    /**
     * @param param double
     * @return StringBuffer
     */
    public StringBuffer append(double param) { return sb.append(param); }

    /**
     * @param param float
     * @return StringBuffer
     */
    public StringBuffer append(float param) { return sb.append(param); }

    /**
     * @param param int
     * @return StringBuffer
     */
    public StringBuffer append(int param) { return sb.append(param); }

    /**
     * @param param long
     * @return StringBuffer
     */
    public StringBuffer append(long param) { return sb.append(param); }

    /**
     * @param param Object
     * @return StringBuffer
     */
    public StringBuffer append(Object param) {
        // minimize the risk of inextricable NullPointerException
        if (param != null) {
            // No separator substitution happens here. A String whose static type is Object comes
            // to this overload and keeps any '|'.
            return sb.append(param.toString());
        } else {
            // A null object adds nothing, leaving an empty field. append(String) adds a space for
            // null instead.
            return sb.append("");
        }
    }

    /**
     * faultsafe string append 
     * @param param string to be appended
     * @return StringBuffer
     */
    public StringBuffer append(String param) {
        if (param != null && param.length() != 0) {
            // Example: "a|b" becomes "a!b". Text already run through ProtocolEscaping.encode has
            // no '|', so this substitution changes nothing for it.
            return sb.append(param.replace(CONTENTSEPARATOR.charAt(0),CONTENTSEPARATORREPLACED.charAt(0)));
        }
        else {
            // add a space for empty line(s)
            return sb.append(" ");
        }
    }
    
    /**
     * faultsafe separator append
     * @return StringBuffer
     */
    public StringBuffer appendSeparator() {
        // The separator is written unescaped. This is the only way a real delimiter enters the
        // buffer.
        return sb.append(CONTENTSEPARATOR);
}
    
    /**
     * @param param short
     * @return StringBuffer
     */
    public StringBuffer append(short param) { return sb.append(param); }

    /**
     * @param param boolean
     * @return StringBuffer
     */
    public StringBuffer append(boolean param) { return sb.append(param); }

    /**
     * @param newLength
     */
    public void setLength(int newLength) { sb.setLength(newLength); }
    
    /**
     * @return String
     */
    public String toString() { return sb.toString(); }

}
