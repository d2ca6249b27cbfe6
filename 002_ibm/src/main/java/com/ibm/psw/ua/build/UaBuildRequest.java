/*
 * Holds the inputs of one helpset build plus a finished flag and its result, which notifyFinished
 * sets under the request's monitor.
 */
package com.ibm.psw.ua.build;

import java.util.List;

/**
 * A request to build the helpsets: the help jars to unpack, the locales to build (null for every
 * locale found) and an optional back-door directory whose files are laid over the jars. The
 * builder reports the outcome through notifyFinished; a submitter may wait on the request for it.
 */
public class UaBuildRequest {

    private final List jarList;
    private final List localeList;
    private final String backDoor;
    /**
     * Guarded by this object's monitor; written only by notifyFinished.
     */
    private boolean finished = false;
    private boolean succeeded = false;

    public UaBuildRequest(List jarList, List localeList, String backDoor) {
        this.jarList = jarList;
        this.localeList = localeList;
        this.backDoor = backDoor;
    }

    public List getJarList() {
        return jarList;
    }

    public List getLocaleList() {
        return localeList;
    }

    public String getBackDoor() {
        return backDoor;
    }

    public synchronized void notifyFinished(boolean succeeded) {
        this.succeeded = succeeded;
        finished = true;
        // The result is stored before finished is set. notifyAll wakes every thread waiting on
        // this request, and each should recheck finished after waking.
        notifyAll();
    }
}
