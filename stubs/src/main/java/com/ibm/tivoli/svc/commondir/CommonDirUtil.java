/*
 * Stand-in for the common-directory helper: the directory shared by the products of one machine
 * for their logs and FFDC data. It comes from the system property "tivoli.common.dir" (or else
 * the environment variable TIVOLI_COMMON_DIR); the log directory of a component is
 * <common dir>/<product id>/logs/<component id>.
 */
package com.ibm.tivoli.svc.commondir;

import java.io.File;
import java.io.IOException;

public final class CommonDirUtil {

    public static final String COMMON_DIR_PROPERTY = "tivoli.common.dir";

    public static final String COMMON_DIR_VARIABLE = "TIVOLI_COMMON_DIR";

    private CommonDirUtil() {
    }

    /** The common directory, made if missing. */
    public static File getCommonDir() throws CommonDirNotDefinedException, UnableToCreateDirException,
                                             MissingWin32libTCDException {
        String dir = System.getProperty(COMMON_DIR_PROPERTY);
        if (dir == null || dir.trim().length() == 0) {
            dir = System.getenv(COMMON_DIR_VARIABLE);
        }
        if (dir == null || dir.trim().length() == 0) {
            throw new CommonDirNotDefinedException("The common directory is not set: set the system property "
                                                   + COMMON_DIR_PROPERTY + " or the variable " + COMMON_DIR_VARIABLE);
        }
        return makeDir(new File(dir.trim()));
    }

    /** The log directory of one component of one product, made if missing. */
    public static File getLogDir(String productId, String componentId) throws CommonDirNotDefinedException,
            UnableToCreateDirException, MissingWin32libTCDException, IOException {
        File dir = new File(new File(new File(getCommonDir(), productId), "logs"), componentId);
        return makeDir(dir).getCanonicalFile();
    }

    private static File makeDir(File dir) throws UnableToCreateDirException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new UnableToCreateDirException("Cannot create the directory " + dir.getAbsolutePath());
        }
        return dir;
    }
}
