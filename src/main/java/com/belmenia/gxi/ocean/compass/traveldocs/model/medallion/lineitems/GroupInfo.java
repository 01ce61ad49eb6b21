package com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.lineitems;

import java.util.List;

/**
 * One delivery group of a line item: the per-guest shares (Group) and the time slot they share.
 */
public class GroupInfo {

    private String timeslotId;
    private List<Group> group;

    public String getTimeslotId() {
        return timeslotId;
    }

    public void setTimeslotId(String timeslotId) {
        this.timeslotId = timeslotId;
    }

    public List<Group> getGroup() {
        return group;
    }

    public void setGroup(List<Group> group) {
        this.group = group;
    }
}
