/*
 * Holds a match level code and a score, ordered so that sorting ascending puts the best result
 * first: lower level codes come first, and within the same level, higher scores come first.
 */
package com.ibm.license.mgmt.core.processors;

public class ProcessorMatchLevel implements Comparable<ProcessorMatchLevel> {

    public static final int MATCH = 1;

    public static final int NOT_MATCH = 101;

    public static final int NOT_APPLICABLE = 100;

    private int matchLevel = NOT_APPLICABLE;

    private int score = 0;

    public ProcessorMatchLevel(int matchLevel, int score) {
        this.matchLevel = matchLevel;
        this.score = score;
    }
    @Override
    public int compareTo(ProcessorMatchLevel o) {
        int result = 0;
        // For example, MATCH with score 10 against MATCH with score 5 gives -1, and MATCH against
        // NOT_APPLICABLE gives -1 whatever the scores.
        if((matchLevel < o.matchLevel) || ((matchLevel == o.matchLevel) && (score > o.score))) {
            result = -1;
        } else if((matchLevel > o.matchLevel) || ((matchLevel == o.matchLevel) && (score < o.score))) {
            result = 1;
        }
        return result;
    }
    public int getMatchLevel() {
        return matchLevel;
    }
    public void setMatchLevel(int matchLevel) {
        this.matchLevel = matchLevel;
    }
    public int getScore() {
        return score;
    }
    public void setScore(int score) {
        this.score = score;
    }

}
