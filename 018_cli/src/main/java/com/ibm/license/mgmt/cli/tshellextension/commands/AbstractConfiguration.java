/*
 * Abstract base for configuration CLI commands that adds shared data-type and not-applicable key
 * constants to the common command base and passes command-line arguments straight up to it.
 */
package com.ibm.license.mgmt.cli.tshellextension.commands;

import com.ibm.license.mgmt.cli.tshellextension.util.AbstractCliCommand;
import com.ibm.license.mgmt.util.copyright.Copyright;

public abstract class AbstractConfiguration extends AbstractCliCommand {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    public static final String DATA_TYPE_NUM  = "datatype.numeric";

    public static final String DATA_TYPE_ENUM  = "datatype.enumeration";

    public static final String DATA_TYPE_STRING  = "datatype.string";

    public static final String DATA_TYPE_DATE  = "datatype.date";

    public static final String NOT_APPLICABLE = "not.applicable";

    public AbstractConfiguration(){
    }

    /**
     * Hands the raw arguments to the base command unchanged; the no-argument constructor above
     * leaves setup to the base default.
     */
    public AbstractConfiguration(String[] params) {
        super(params);
    }
}
