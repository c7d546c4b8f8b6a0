// Stand-in for the device cloud SDK's data client: a small working replacement written for this project, not the maker's code.
package com.valdanix.platform.device.cloud.sdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.valdanix.dto.Result;
import com.valdanix.platform.dss.dto.DeviceHistoryPageData;
import com.valdanix.tool.httpclient.VtxHttpClient;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Reads device history from the device cloud. Failures come back as rc 1 with err; it never throws for them. */
public class DeviceDataClient {
    public static final String HISTORY_PATH = "/dss/history/page";

    private final VtxHttpClient httpClient;
    private final String host;

    /** host is "name:port", without scheme; the scheme comes from the client's protocol. */
    public DeviceDataClient(VtxHttpClient httpClient, String host) {
        this.httpClient = httpClient;
        this.host = host;
    }

    /**
     * One page (1-based) of a device's readings in [startTime, endTime] (epoch ms, inclusive), newest first,
     * holding only the given factor codes; order is passed on as it is (the callers send null).
     */
    public Result<DeviceHistoryPageData> getHistoryDataPage(String tenantId, String deviceCode, List<String> factorCodes,
                                                            Long startTime, Long endTime, int page, int pageSize,
                                                            String order) {
        Map<String, String> query = new LinkedHashMap<>();
        put(query, "tenantId", tenantId);
        put(query, "deviceCode", deviceCode);
        put(query, "factorCodes", factorCodes == null ? null : String.join(",", factorCodes));
        put(query, "start", startTime);
        put(query, "end", endTime);
        put(query, "page", page);
        put(query, "pageSize", pageSize);
        put(query, "order", order);
        VtxHttpClient.Response response;
        try {
            response = httpClient.execute("GET", host, HISTORY_PATH, query);
        } catch (IOException e) {
            return Result.fail("device cloud unreachable at " + host + ": " + e);
        }
        Result<DeviceHistoryPageData> result;
        try {
            result = JSON.parseObject(response.getBody(), new TypeReference<Result<DeviceHistoryPageData>>() {
            });
        } catch (RuntimeException e) {
            result = null;
        }
        if (!response.isSuccess() || result == null) {
            String why = result != null && result.getErr() != null ? result.getErr() : response.getBody();
            return Result.fail("device cloud answered HTTP " + response.getStatus() + ": " + why);
        }
        if (result.getRc() != Result.OK && result.getErr() == null) {
            result.setErr("device cloud answered rc " + result.getRc());
        }
        return result;
    }

    private static void put(Map<String, String> query, String name, Object value) {
        if (value != null) {
            query.put(name, String.valueOf(value));
        }
    }
}
