// Stand-in for the device cloud SDK's reading group: a small working replacement written for this project, not the maker's code.
package com.valdanix.platform.dss.dto;

import java.util.List;

/** One reading of a device: its time (epoch ms) and factor values. */
public class GroupData {
    private long datetime;
    private List<CodeValue> values;

    public GroupData() {
    }

    public GroupData(long datetime, List<CodeValue> values) {
        this.datetime = datetime;
        this.values = values;
    }

    public long getDatetime() {
        return datetime;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public List<CodeValue> getValues() {
        return values;
    }

    public void setValues(List<CodeValue> values) {
        this.values = values;
    }
}
