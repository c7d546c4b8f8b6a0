// Stand-in for the device cloud SDK's history page: a small working replacement written for this project, not the maker's code.
package com.valdanix.platform.dss.dto;

import java.util.List;

/** One page of history: count is the total of all matches, data this page's readings. */
public class DeviceHistoryPageData {
    private int count;
    private List<GroupData> data;

    public DeviceHistoryPageData() {
    }

    public DeviceHistoryPageData(int count, List<GroupData> data) {
        this.count = count;
        this.data = data;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<GroupData> getData() {
        return data;
    }

    public void setData(List<GroupData> data) {
        this.data = data;
    }
}
