/*
 * Runs end-to-end checks of the odour analysis, rose chart, trend and home page endpoints against
 * one set of readings that a single setup builds before any test runs. Setup creates two dust and
 * two odour devices and two alarm limits, then pushes or stores readings at fixed offsets from
 * anchor times. It runs the pull and compression jobs and inserts a few wind-carrying hour and day
 * rows by SQL. The tests query over HTTP with the session cookie and compare the answers with
 * figures worked out from those readings, so every test depends on the shared setup state. The
 * limits are removed after all tests have run.
 */
package com.valdanix.yx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valdanix.platform.dss.dto.CodeValue;
import com.valdanix.platform.dss.dto.GroupData;
import com.valdanix.yx.schedule.pull.CompressSchedule;
import com.valdanix.yx.schedule.pull.PullingSchedule;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

/**
 * The analysis, chart and home page jobs on readings that came in through the program's own
 * intake: dust pushed to /dts/acs/push/sheyue, odour posted to the device cloud stand-in, pulled by
 * PullingSchedule (odour device i borrows the wind of dust device i) and compressed by
 * CompressSchedule. Recent readings lie in two five-minute slots from s0; older odour readings on
 * day5 come in through the history pull; older dust readings in one hour and on day2.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class AnalysisJobsTest extends YxTestBase {

    /**
     * A random eight-character tag added to each device code, so that runs against the same
     * database create distinct devices.
     */
    private static final String TAG = UUID.randomUUID().toString().substring(0, 8);

    /**
     * The wind direction strings put on dust readings and on the SQL rows; byDirection keeps only
     * entries carrying one of these three.
     */
    private static final String NNE = "东北偏北", WSW = "西南偏西", NNW = "西北偏北";

    @Resource
    private PullingSchedule pullingSchedule;

    @Resource
    private CompressSchedule compressSchedule;

    /**
     * Device ids by index: 0 and 1 are dust devices, 2 and 3 are odour devices associated with
     * dust 0 and dust 1.
     */
    private final int[] ids = new int[4];

    /**
     * Ids of the alarm settings created in setup, deleted together after all tests.
     */
    private final List<Integer> settings = new ArrayList<>();

    /**
     * Anchor times computed once in setup; every reading and every query window is an offset from
     * one of them.
     */
    private LocalDateTime s0, hour, day5, day2, day40;

    @BeforeAll
    void intake() throws InterruptedException {
        // The scheduler pulls at second 0 of each minute and compresses from minute 1 every five
        // minutes; the intake runs between two ticks so that no scheduled run sees half of it.
        while (LocalDateTime.now().getSecond() < 2 || LocalDateTime.now().getSecond() > 30) {
            // Polls twice a second until the second of the minute is between 2 and 30.
            Thread.sleep(500);
        }
        LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
        LocalDateTime today = now.truncatedTo(ChronoUnit.DAYS);
        // Goes back to the last five-minute boundary and then four more slots. At 10:37, 37 % 5 =
        // 2, so s0 is 10:15, and the slots s0 and s0+5 are both closed before compression runs.
        s0 = now.minusMinutes(now.getMinute() % 5 + 20);
        // Three whole hours back: at 10:37 this gives 07:00, an hour that has already ended.
        hour = now.truncatedTo(ChronoUnit.HOURS).minusHours(3);
        day5 = today.minusDays(5);
        day2 = today.minusDays(2);
        day40 = today.minusDays(40);
        for (int i = 0; i < 4; i++) {
            // Devices are created in index order because odour device i needs ids[i - 2] already
            // set; for dust devices the concatenated null gives a JSON null associateId.
            ids[i] = post("/device/create", "{\"code\":\"" + code(i) + "\",\"name\":\"analysis " + i + "\",\"type\":\""
                    + (i < 2 ? "DUST" : "ODOR") + "\",\"associateId\":" + (i < 2 ? null : ids[i - 2]) + "}").getIntValue("data");
        }
        // These limits decide the excess counts. Device 2's NH3 values 901, 903 and 905 have one
        // above 904, and its TMA values 0.5, 1.5 and 2.5 have two above 1.0.
        settings.add(post("/alarmSetting/saveAndUpdate", "{\"factorType\":\"NH3\",\"upper\":904,\"lower\":0}").getInteger("data"));
        settings.add(post("/alarmSetting/saveAndUpdate", "{\"factorType\":\"TMA\",\"upper\":1.0,\"lower\":0}").getInteger("data"));
        // Two older dust readings on day2, both WSW, give the DAY direction count of 2.
        dust(0, day2.plusHours(10).plusSeconds(20), WSW, 1);
        dust(1, day2.plusHours(10).plusSeconds(30), WSW, 1);
        dust(0, hour.plusMinutes(10).plusSeconds(20), NNE, 2);
        dust(1, hour.plusMinutes(20).plusSeconds(20), WSW, 2);
        dust(0, s0.plusSeconds(40), NNE, 2.5);
        dust(1, s0.plusSeconds(50), WSW, 1.5);
        // Odour readings older than the live window reach the database through history() below:
        // NH3 11 and 13 for device 2 at 10:00 and 11:00, and 31 for device 3 at 10:30.
        odour(2, day5.plusHours(10).plusSeconds(20), 11, null, 9100);
        odour(2, day5.plusHours(11).plusSeconds(20), 13, null, 9300);
        odour(3, day5.plusHours(10).plusMinutes(30).plusSeconds(20), 31, null, 9400);
        // Odour readings take the wind of their dust device's latest reading at pull time, so the
        // pull between the two batches gives each batch different winds. In this first batch
        // device 2 gets NNE 2.5 from dust 0's reading at s0+40, and device 3 gets WSW 1.5.
        odour(2, s0.plusSeconds(80), 901, 0.5, 9001);
        odour(2, s0.plusSeconds(200), 903, 1.5, 9003);
        odour(3, s0.plusSeconds(140), 907, 0.1, 9007);
        pullingSchedule.pulling();
        // In the second batch dust 0 reads WSW 4 at s0+400 and dust 1 reads NNE 3, so device 2's
        // reading at s0+380 gets WSW 4.0 and device 3's reading at s0+440 gets NNE 3.0.
        dust(0, s0.plusSeconds(340), WSW, 4);
        dust(0, s0.plusSeconds(400), WSW, 4);
        dust(1, s0.plusSeconds(350), NNE, 3);
        odour(2, s0.plusSeconds(380), 905, 2.5, 9005);
        odour(3, s0.plusSeconds(440), 902, 3.5, 9002);
        pullingSchedule.pulling();
        // Compression runs after both pulls, so the slots, hours and days see every reading; the
        // day rows of day5 feed the DAY points and the month and week figures.
        pullingSchedule.history();
        compressSchedule.odorFiveMinute();
        compressSchedule.odorHour();
        compressSchedule.dustFiveMinute();
        compressSchedule.dustHour();
        compressSchedule.dustDay();
        // Only live-pulled readings carry wind, and the intake compresses them into an hour or day
        // row once that hour or day is over, which a test cannot wait for: for the pollutant rose
        // at HOUR and DAY such rows are written here.
        String at = ", 'ORIGINAL', '" + day40.toLocalDate() + " ";
        // Hour rows at day40 10:00 with NH3 5.5 and 7.5, so the HOUR rose maximum for NNW is 7.5.
        sql("INSERT INTO odor_hour (device_id, wind_direction, nh3, status, data_time) VALUES (" + ids[2] + ", '" + NNW + "', 5.5"
                + at + "10:00'), (" + ids[3] + ", '" + NNW + "', 7.5" + at + "10:00')");
        // Day rows with NH3 5.5 and 4.5, so the DAY rose maximum for NNW is 5.5.
        sql("INSERT INTO odor_day (device_id, wind_direction, nh3, status, data_time) VALUES (" + ids[2] + ", '" + NNW + "', 5.5"
                + at + "00:00'), (" + ids[3] + ", '" + NNW + "', 4.5" + at + "00:00')");
    }

    @AfterAll
    void deleteSettings() {
        // Removes both settings in one call, with the list of ids as the body.
        assertEquals(200, post("/alarmSetting/delete", settings).getIntValue("code"));
    }

    private static String code(int i) {
        return "analysis-" + i + "-" + TAG;
    }

    private static void dust(int i, LocalDateTime time, String direction, double speed) {
        // The LocalDateTime is read as a UTC+8 wall time and sent as epoch milliseconds. DUST,
        // noise, temperature and humidity stay fixed, while speed and direction vary.
        assertEquals(200, post("/dts/acs/push/sheyue", "{\"date\":\"" + time.toInstant(ZoneOffset.of("+8")).toEpochMilli()
                + "\",\"deviceId\":\"" + code(i) + "\",\"fieldData\":{\"DUST\":30,\"NOISE\":50,\"T\":20,\"RH\":60,\"SPEED\":"
                + speed + ",\"WINDIR\":\"" + direction + "\"}}").getIntValue("code"));
    }

    private static void odour(int i, LocalDateTime time, double nh3, Double tma, double ou) {
        // NH3 and OU are always present; TMA and H2S are added only when tma is given, with H2S at
        // tma / 25, so the TMA values 0.5, 1.5 and 2.5 add 4.5 / 25 = 0.18 of H2S.
        List<CodeValue> values = new ArrayList<>(Arrays.asList(new CodeValue("NH3", nh3), new CodeValue("OU", ou)));
        if (tma != null) {
            values.add(new CodeValue("TMA", tma));
            values.add(new CodeValue("H2S", tma / 25));
        }
        // Stored in CLOUD under the device code for the pull jobs to fetch, timed at offset +8
        // like the dust pushes.
        CLOUD.store(code(i), new GroupData(time.toInstant(ZoneOffset.of("+8")).toEpochMilli(), values));
    }

    private static HttpResponse call(String path, Object... params) {
        // Form post with the session cookie; it returns the raw response so that callers can check
        // the HTTP status.
        return HttpRequest.post(url(path)).cookie(session()).form(map(params)).execute();
    }

    private static JSONObject answer(String path, Object... params) {
        JSONObject answer = JSON.parseObject(call(path, params).body());
        // Fails with the whole answer as the message when the business code is not 200.
        assertEquals(200, answer.getIntValue("code"), answer.toJSONString());
        return answer;
    }

    private static Object number(Object value) {
        // JSON numbers may parse as BigDecimal; turning them into Double lets them equal the
        // double literals in the expected maps and lists.
        return value instanceof BigDecimal ? ((BigDecimal) value).doubleValue() : value;
    }

    /** windDirection -> the given field, over the entries whose direction is one of ours. */
    private static Map<String, Object> byDirection(JSONArray list, String field) {
        // A later entry with the same direction overwrites an earlier one, so each direction is
        // expected once in the answer.
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            String direction = list.getJSONObject(i).getString("windDirection");
            if (Arrays.asList(NNE, WSW, NNW).contains(direction)) {
                map.put(direction, number(list.getJSONObject(i).get(field)));
            }
        }
        return map;
    }

    /** The given field of the entries of one device, in the answer's order. */
    private List<Object> of(JSONArray list, int device, String field) {
        List<Object> values = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // A negative device keeps every entry.
            if (device < 0 || list.getJSONObject(i).getIntValue("deviceId") == ids[device]) {
                values.add(number(list.getJSONObject(i).get(field)));
            }
        }
        return values;
    }

    @Test
    void classifySharesTheSumsAndExcessCountsReadingsBeyondTheLimits() {
        // Device 2 over both slots: NH3 is 901 + 903 + 905 = 2709, TMA is 0.5 + 1.5 + 2.5 = 4.5,
        // and OU is 9001 + 9003 + 9005 = 27009.
        JSONObject sums = answer("/otherAnalysis/classify", "deviceId", ids[2], "start", s0, "end", s0.plusMinutes(10)).getJSONObject("data");
        assertEquals(2709.0, sums.getDoubleValue("nh3"));
        assertEquals(4.5, sums.getDoubleValue("tma"));
        assertEquals(27009.0, sums.getDoubleValue("ou"));
        // Each rate is one factor's sum over all the factors' sums, with H2S at 0.18. CS2 has no
        // readings, so its rate is 0.
        assertEquals(2709 / (2709 + 4.5 + 0.18 + 27009), sums.getDoubleValue("nh3Rate"), 1e-12);
        assertEquals(0.0, sums.getDoubleValue("cs2Rate"));

        JSONObject excess = answer("/otherAnalysis/excess", "deviceId", ids[2], "start", s0, "end", s0.plusMinutes(10)).getJSONObject("data");
        assertEquals(Arrays.asList(1, 2, 0), Arrays.asList(excess.getInteger("nh3StateCount"), excess.getInteger("tmaStateCount"),
                excess.getInteger("ouStateCount")));
        assertEquals(1 / 3.0, excess.getDoubleValue("nh3Rate"), 1e-12);
        assertEquals(2 / 3.0, excess.getDoubleValue("tmaRate"), 1e-12);

        // Device 3 has no readings in the day40 hour, only the SQL aggregate rows, so its counts
        // are 0 and its rate is 0.
        JSONObject none = answer("/otherAnalysis/excess", "deviceId", ids[3], "start", day40, "end", day40.plusHours(1)).getJSONObject("data");
        assertEquals(0, none.getIntValue("nh3StateCount"));
        assertEquals(0.0, none.getDoubleValue("nh3Rate"));
        // Classify without deviceId is refused with HTTP 400.
        assertEquals(400, call("/otherAnalysis/classify", "start", s0, "end", s0.plusMinutes(10)).getStatus());
    }

    @Test
    void roseDiagramGivesMaximaAndDirectionCountsAndPointsAtEachGranularity() {
        // NH3 maximum per wind direction. For ONE_MINUTE, NNE holds 901, 903 and 902, and WSW
        // holds 905 and 907. FIVE_MINUTE uses slot averages, so device 2's first slot averages 901
        // and 903 to 902 under NNE.
        Object[][] pollutant = {
                {"ONE_MINUTE", s0, s0.plusMinutes(10), map(NNE, 903.0, WSW, 907.0)},
                {"FIVE_MINUTE", s0, s0.plusMinutes(5), map(NNE, 902.0, WSW, 907.0)},
                {"HOUR", day40.plusHours(10), day40.plusHours(10), map(NNW, 7.5)},
                {"DAY", day40, day40.plusHours(10), map(NNW, 5.5)}};
        for (Object[] c : pollutant) {
            JSONArray list = answer("/roseDiagram/pollutant", "factor", "NH3", "start", c[1], "end", c[2], "type", c[0]).getJSONArray("data");
            assertEquals(c[3], byDirection(list, "max"), (String) c[0]);
        }
        // Dust rows per direction and their total. FIVE_MINUTE has four slot rows because dust 0's
        // two WSW readings at s0+340 and s0+400 share one slot; HOUR has the two readings in that
        // hour.
        Object[][] direction = {
                {"ONE_MINUTE", s0, s0.plusMinutes(10), map(NNE, 2, WSW, 3), 5},
                {"FIVE_MINUTE", s0, s0.plusMinutes(5), map(NNE, 2, WSW, 2), 4},
                {"HOUR", hour, hour, map(NNE, 1, WSW, 1), 2},
                {"DAY", day2, day2, map(WSW, 2), 2}};
        for (Object[] c : direction) {
            JSONObject both = answer("/roseDiagram/direction", "start", c[1], "end", c[2], "type", c[0]).getJSONObject("data");
            assertEquals(c[3], byDirection(both.getJSONArray("CountWindDirection"), "count"), (String) c[0]);
            JSONArray rows = both.getJSONArray("ListDust");
            // Only the rows of our two dust devices are counted.
            assertEquals(c[4], of(rows, 0, "id").size() + of(rows, 1, "id").size(), (String) c[0]);
        }
        JSONArray points = answer("/roseDiagram/points", "start", s0, "end", s0.plusMinutes(10), "type", "ONE_MINUTE").getJSONArray("data");
        // Device 2's three readings in time order, each with the wind it took at its pull.
        assertEquals(Arrays.asList(NNE, NNE, WSW), of(points, 2, "windDirection"));
        assertEquals(Arrays.asList(2.5, 2.5, 4.0), of(points, 2, "windSpeed"));
        assertEquals(Arrays.asList(1.5, 3.0), of(points, 3, "windSpeed"));
        // The answer may hold other entries, so the test only looks for device 2's first slot: NH3
        // 902 under NNE at 2.5.
        points = answer("/roseDiagram/points", "factor", "NH3", "start", s0, "end", s0.plusMinutes(5), "type", "FIVE_MINUTE").getJSONArray("data");
        List<String> found = new ArrayList<>();
        points.forEach(e -> found.add(number(((JSONObject) e).get("nh3")) + " " + ((JSONObject) e).get("windDirection") + " "
                + number(((JSONObject) e).get("windSpeed"))));
        assertTrue(found.contains("902.0 " + NNE + " 2.5"), found.toString());
        points = answer("/roseDiagram/points", "start", day5, "end", day5.plusDays(1), "type", "HOUR").getJSONArray("data");
        assertEquals(Arrays.asList(11.0, 13.0), of(points, 2, "nh3"));
        points = answer("/roseDiagram/points", "start", day5, "end", day5, "type", "DAY").getJSONArray("data");
        // The day point averages 11 and 13 to 12; device 3's only OU reading, 9400, stands as its
        // day value.
        assertEquals(Arrays.asList(12.0), of(points, 2, "nh3"));
        assertEquals(Arrays.asList(9400.0), of(points, 3, "ou"));
        // Pollutant without factor is refused with HTTP 400.
        assertEquals(400, call("/roseDiagram/pollutant", "start", s0, "end", s0, "type", "HOUR").getStatus());
    }

    @Test
    void trendComparesDevicesFactorsAndSpansAndExportsTheSpans() throws Exception {
        JSONArray single = answer("/trendComparison/single", "factor", "OU", "start", s0, "end", s0.plusMinutes(10)).getJSONArray("data");
        Map<Object, List<Object>> series = new HashMap<>();
        for (int i = 0; i < single.size(); i++) {
            series.put(single.getJSONObject(i).getInteger("deviceId"), of(single.getJSONObject(i).getJSONArray("datas"), -1, "value"));
        }
        assertEquals(Arrays.asList(9001.0, 9003.0, 9005.0), series.get(ids[2]));
        // Device 3's values are in time order: 9007 at s0+140 comes before 9002 at s0+440.
        assertEquals(Arrays.asList(9007.0, 9002.0), series.get(ids[3]));

        JSONArray multiple = answer("/trendComparison/multiple", "deviceId", ids[2], "start", day5, "end", day5.plusDays(1)).getJSONArray("data");
        assertEquals(Arrays.asList(9100.0, 9300.0), of(multiple, 2, "ou"));

        // Both windows cover day5 readings of devices 2 and 3. The first, 09:00 to 12:00, holds
        // NH3 11, 31 and 13 (average 55/3, maximum 31) and OU 9100, 9400 and 9300 (average
        // 27800/3). The second, 10:00 to 10:59, holds NH3 11 and 31 (average 21) and OU 9100 and
        // 9400 (average 9250).
        String param = "{\"factors\":[\"NH3\",\"OU\"],\"firstStart\":\"" + day5.plusHours(9) + "\",\"firstEnd\":\"" + day5.plusHours(12)
                + "\",\"secondStart\":\"" + day5.plusHours(10) + "\",\"secondEnd\":\"" + day5.plusHours(10).plusMinutes(59) + "\"}";
        JSONArray span = post("/trendComparison/span", param).getJSONArray("data");
        Map<String, List<Double>> figures = new HashMap<>();
        for (int i = 0; i < span.size(); i++) {
            JSONObject s = span.getJSONObject(i);
            figures.put(s.getString("factor"), Arrays.asList(s.getDouble("firstAvg"), s.getDouble("firstMax"),
                    s.getDouble("secondAvg"), s.getDouble("secondMax")));
        }
        assertEquals(Arrays.asList(55 / 3.0, 31.0, 21.0, 31.0), figures.get("NH3"));
        assertEquals(Arrays.asList(27800 / 3.0, 9400.0, 9250.0, 9400.0), figures.get("OU"));
        // Empty factors and a missing span end each get their own refusal message.
        assertEquals("无效的因子", post("/trendComparison/span", "{\"factors\":[]}").getString("message"));
        assertEquals("无效的时段", post("/trendComparison/span", "{\"factors\":[\"OU\"],\"firstStart\":\"" + day5 + "\"}").getString("message"));

        // The span answer is sent back as the export body; the rows of the first sheet are keyed
        // by their first cell.
        HttpResponse export = postRaw("/trendComparison/export", span.toJSONString());
        Map<String, List<String>> rows = new HashMap<>();
        DataFormatter format = new DataFormatter();
        for (Row row : WorkbookFactory.create(new ByteArrayInputStream(export.bodyBytes())).getSheetAt(0)) {
            List<String> cells = new ArrayList<>();
            row.forEach(cell -> cells.add(format.formatCellValue(cell)));
            rows.put(cells.get(0), cells);
        }
        // The NH3 row repeats firstAvg, firstMax, secondAvg and secondMax as text.
        assertEquals(Arrays.asList("氨气", String.valueOf(55 / 3.0), "31.0", "21.0", "31.0"), rows.get("氨气"));
        assertTrue(rows.containsKey("时段对比"), rows.toString());
        // An empty list exports an empty body.
        assertEquals(0, postRaw("/trendComparison/export", "[]").bodyBytes().length);
    }

    @Test
    void homePageRanksDaysAveragesTheWeekAndSummarisesTodayAndOnline() {
        JSONArray month = JSON.parseObject(HttpRequest.get(url("/homepage/ouMonth")).cookie(session()).execute().body()).getJSONArray("data");
        List<Object> mine = new ArrayList<>();
        for (int i = 0; i < month.size(); i++) {
            JSONObject day = month.getJSONObject(i);
            if (day.getIntValue("deviceId") == ids[2] || day.getIntValue("deviceId") == ids[3]) {
                mine.add(day.getIntValue("deviceId") + "/" + day.getDouble("ou"));
            }
        }
        // OU day figures ranked from high to low: device 3's 9400 comes before device 2's 9200,
        // which is the average of 9100 and 9300.
        assertEquals(Arrays.asList(ids[3] + "/9400.0", ids[2] + "/9200.0"), mine);

        JSONArray week = get("/homepage/odorWeek", map("factor", "OU")).getJSONArray("data");
        Map<String, Object> days = new HashMap<>();
        for (int i = 0; i < week.size(); i++) {
            days.put(week.getJSONObject(i).getString("dataTime"), number(week.getJSONObject(i).get("value")));
        }
        // The day5 week value averages the two devices' day values: (9200 + 9400) / 2 = 9300. Its
        // key is the LocalDateTime text with seconds appended.
        assertEquals(9300.0, days.get(day5 + ":00"));
        // odorWeek without factor is refused with HTTP 400.
        assertEquals(400, HttpRequest.get(url("/homepage/odorWeek")).cookie(session()).execute().getStatus());

        // Today's maximum OU is device 3's 9007, read at s0+140.
        assertEquals(9007.0, get("/homepage/ouDay", map()).getJSONObject("data").getDouble("ouMax"));
        JSONObject online = get("/homepage/online", map()).getJSONObject("data");
        for (int id : ids) {
            assertTrue(online.getJSONArray("onlineDeviceIds").contains(String.valueOf(id)), online.toJSONString());
        }
        // The test checks lower bounds only, since other devices in the database may also be
        // online.
        assertTrue(online.getIntValue("odorOnline") >= 2 && online.getIntValue("dustOnline") >= 2, online.toJSONString());
    }
}
