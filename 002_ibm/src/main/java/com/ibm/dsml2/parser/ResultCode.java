/*
 * Bean pairing a numeric code with its text; code is a primitive int, so a code that was never set
 * reads as 0 and looks like a real 0.
 */
package com.ibm.dsml2.parser;

/**
 * An LDAP result code with its description, e.g. code 0 "success".
 */
public class ResultCode {
    private int _code;
    private String _descr;

    public int getCode() {
        return _code;
    }

    public void setCode(int value) {
        this._code = value;
    }

    public String getDescr() {
        return _descr;
    }

    public void setDescr(String value) {
        this._descr = value;
    }
}
