// Stand-in for the logging toolkit's Level (not served): the levels the callers use, each with
// the java.util.logging level it is logged at.
package com.ibm.log;

public final class Level {
    public static final Level ERROR = new Level("ERROR", java.util.logging.Level.SEVERE);
    public static final Level WARN = new Level("WARN", java.util.logging.Level.WARNING);
    public static final Level INFO = new Level("INFO", java.util.logging.Level.INFO);
    public static final Level DEBUG_MIN = new Level("DEBUG_MIN", java.util.logging.Level.FINE);
    public static final Level DEBUG_MID = new Level("DEBUG_MID", java.util.logging.Level.FINER);
    public static final Level DEBUG_MAX = new Level("DEBUG_MAX", java.util.logging.Level.FINEST);

    private final String name;
    private final java.util.logging.Level julLevel;

    private Level(String name, java.util.logging.Level julLevel) {
        this.name = name;
        this.julLevel = julLevel;
    }

    public java.util.logging.Level getJavaLevel() {
        return julLevel;
    }

    public String toString() {
        return name;
    }
}
