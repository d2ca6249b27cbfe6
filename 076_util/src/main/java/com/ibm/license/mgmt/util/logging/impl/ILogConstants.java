/*
 * Shared names, limits and defaults for the logging setup: handler and logger object names,
 * property keys and file names used to build paths, and the bounds that LogPropertyDataStore
 * checks values against.
 */
package com.ibm.license.mgmt.util.logging.impl;

public interface ILogConstants {

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2011. All rights reserved.";
    /**
     * These three exact, case-sensitive strings are the only trace levels traceLoggerLevelIsValid
     * accepts.
     */
    static final String DEBUG_MIN = "DEBUG_MIN";
    static final String DEBUG_MID = "DEBUG_MID";
    static final String DEBUG_MAX = "DEBUG_MAX";
    static final String TRACE_LOGGER = "tracelogger";
    static final String MESSAGE_LOGGER = "messagelogger";
    static final String TRACE_FILE_HANDLER = "tracefilehandler";
    static final String MESSAGE_FILE_HANDLER = "messagefilehandler";
    static final String FILEDIR_PROPERTY = "fileDir";
    static final String COMPONENT_PROPERTY = "component";
    static final String MAX_FILEBYTES_PROPERTY  = "maxFileBytes";
    static final String MAX_FILES_PROPERTY = "maxFiles";
    static final String LEVEL_PROPERTY = "level";
    static final String LOGGING_PROPERTY = "logging";

    /**
     * Smallest maxFileBytes value that passes validation; "10239" is rejected and "10240" is
     * accepted.
     */
    static final int MIN_FILE_BYTES = 10240;
    /**
     * A maxFiles value of zero passes validation, and any negative value fails.
     */
    static final int MIN_FILES = 0;
    /**
     * Defaults are kept as strings so that they can be written directly as property values.
     */
    static final String DEFAULT_FILE_BYTES = "1024000";
    static final String DEFAULT_TRACELOG_FILES = "10";
    static final String DEFAULT_MSGLOG_FILES = "5";
    static final String DEFAULT_TRACE_LEVEL = DEBUG_MAX;
    static final String TRACE_FILE_NAME = "trace";
    static final String MESSAGE_FILE_NAME = "msg";
    static final String LOG_FILE_EXT = ".log";

    static final String JLOG_SNAP_HANDLER      = "jlogsnaphandler";
    static final String SNAP_MEMORY_HANDLER    = "snapmemoryhandler";
    static final String FILE_COPY_HANDLER      = "filecopyhandler";
    static final String BASE_DIR_PROPERTY      = "baseDir";
    static final String FILES_TO_COPY_PROPERTY = "filesToCopy";
    static final String MSGIDS_PROPERTY        = "msgIds";

    /**
     * Used as an exclusive loop bound, so it covers base file plus numbered copies 1 to 19.
     */
    static final int    NUM_OF_TRACE_FILES_TO_COPY       = 20;
    static final int    NUM_OF_MESSAGE_LOG_FILES_TO_COPY = 15;    
}
