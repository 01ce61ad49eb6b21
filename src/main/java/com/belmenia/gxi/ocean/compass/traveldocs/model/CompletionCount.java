package com.belmenia.gxi.ocean.compass.traveldocs.model;

/**
 * How many of a guest's required Ocean Ready tasks are done, for the dashboard's segment ring.
 */
public class CompletionCount {

    private int completedCount;
    private int totalCount;

    public int getCompletedCount() {
        return completedCount;
    }

    public void setCompletedCount(int completedCount) {
        this.completedCount = completedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
