/*
 * Maps each outcome of the program to a fixed process exit code. valueOf(int) reverses this by
 * scanning every constant, and any number without a match, such as 3 or 17, yields UNKNOWN_ERROR.
 */
package com.ibm.license.mgmt.install.patch.framework;

/**
 * Various exit codes that can be reported by this program.
 */
public enum ExitCodes {
    SUCCESS(0),
    UNKNOWN_ERROR(5),
    CMD_LINE_OPTION(6),
    HOME_NULL(7),
    HOME_INVALID(8),
    MISSING_DEF(9),
    INVALID_DEF(10),
    TOOL_VER(11),
    RSP_GEN_ERR(12),
    RSP_GET_ERR(13),
    RSP_MISSING_PARAM(14),
    STEP_LIST_INST_EXC(15),
    STEP_FAILED(16);

    private final int value;

    private ExitCodes(int value) {
        this.value = value;
    }

    public int getIntValue() {
        return value;
    }

    public static ExitCodes valueOf(int value) {
        for (ExitCodes err : values()) {
            if (err.getIntValue() == value) {
                return err;
            }
        }
        return UNKNOWN_ERROR;
    }
}
