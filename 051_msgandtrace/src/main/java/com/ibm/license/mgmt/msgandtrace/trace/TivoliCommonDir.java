/*
 * Keeps one shared component id and turns it into an absolute log directory path through
 * CommonDirUtil, under the fixed product id. The single instance serves the whole process, so
 * setComponent changes the directory every later getLogDirectory caller gets; until it is called
 * the admin component is used. Both methods lock the instance, so a lookup never runs halfway
 * through a change.
 */
package com.ibm.license.mgmt.msgandtrace.trace;

import com.ibm.tivoli.svc.commondir.CommonDirNotDefinedException;
import com.ibm.tivoli.svc.commondir.CommonDirUtil;
import com.ibm.tivoli.svc.commondir.MissingWin32libTCDException;
import com.ibm.tivoli.svc.commondir.UnableToCreateDirException;

import java.io.IOException;

/**
 * The product's place in the common directory: the log directory of the component last set,
 * &lt;common dir&gt;/COD/logs/&lt;component id&gt;, which holds the trace, message and event logs.
 */
public final class TivoliCommonDir {

    /** The product id, also the product's directory in the common directory. */
    public static final String TIVOLI_PRODUCT_ID = "COD";

    public static final String ADMIN_COMPONENT_ID = "admin";

    public static final String MSG_HANDLER_ID = "msghandler";

    public static final String CATMAN_COMPONENT_ID = "catmanager";

    public static final String VMMAN_COLLECTOR_COMPONENT_ID = "vmmancollector";

    private static final TivoliCommonDir INSTANCE = new TivoliCommonDir();

    private String component = ADMIN_COMPONENT_ID;

    private TivoliCommonDir() {
    }

    public static TivoliCommonDir getInstance() {
        return INSTANCE;
    }

    public synchronized void setComponent(String componentId) {
        this.component = componentId;
    }

    /** The log directory of the component last set, made if missing. */
    public synchronized String getLogDirectory() throws CommonDirNotDefinedException, UnableToCreateDirException,
                                                        MissingWin32libTCDException, IOException {
        // Exceptions from CommonDirUtil reach the caller unchanged; nothing is cached, so each
        // call asks CommonDirUtil again.
        return CommonDirUtil.getLogDir(TIVOLI_PRODUCT_ID, component).getAbsolutePath();
    }
}
