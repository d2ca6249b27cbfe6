/*
 * Stand-in for the logging toolkit's Level: the severities the project logs with, ordered from
 * the most verbose trace level (DEBUG_MAX) to ERROR.
 */
package com.ibm.log;

import java.io.Serializable;

public final class Level implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final Level DEBUG_MAX = new Level("DEBUG_MAX", 10);
    public static final Level DEBUG_MID = new Level("DEBUG_MID", 20);
    public static final Level DEBUG_MIN = new Level("DEBUG_MIN", 30);
    public static final Level INFO = new Level("INFO", 40);
    public static final Level WARN = new Level("WARN", 50);
    public static final Level ERROR = new Level("ERROR", 60);

    private static final Level[] ALL = {DEBUG_MAX, DEBUG_MID, DEBUG_MIN, INFO, WARN, ERROR};

    private final String name;
    private final int value;

    private Level(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int intValue() {
        return value;
    }

    /** True when this level is as severe as the given one or more. */
    public boolean isAtLeast(Level other) {
        return value >= other.value;
    }

    /** The level of the given name (case ignored), or null. */
    public static Level getLevel(String name) {
        if (name == null) {
            return null;
        }
        String n = name.trim();
        for (Level l : ALL) {
            if (l.name.equalsIgnoreCase(n)) {
                return l;
            }
        }
        return null;
    }

    private Object readResolve() {
        return getLevel(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
