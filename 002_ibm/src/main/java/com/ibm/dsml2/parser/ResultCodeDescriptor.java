/*
 * Maps ResultCode to resultCode, taking both code and descr from XML attributes.
 */
package com.ibm.dsml2.parser;

/**
 * Castor descriptor of ResultCode.
 */
public class ResultCodeDescriptor extends DsmlClassDescriptor {

    public ResultCodeDescriptor() {
        super(ResultCode.class, "resultCode");
        attribute("code", "code");
        attribute("descr", "descr");
    }
}
