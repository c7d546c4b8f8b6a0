/*
 * Checks the dust intake, storage, compression and editing, and the queries built on them, end to
 * end. Readings are posted to the push endpoint without login, and the generator, compression and
 * data-manage jobs are called directly. Results are read over HTTP with the admin session, while
 * JDBC and Redis are used to compute or check what the answers should show. Each test creates its
 * own devices with a random suffix. The first test changes the DUST alarm setting and restores or
 * deletes it in finally.
 */
package com.valdanix.yx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.http.HttpRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valdanix.yx.dto.pull.DataManageTask;
import com.valdanix.yx.schedule.pull.CompressSchedule;
import com.valdanix.yx.schedule.pull.DataManageSchedule;
import com.valdanix.yx.schedule.pull.DustPushTest;

import java.io.ByteArrayInputStream;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The dust jobs as stations, the scheduler and users run them: readings pushed without login, the
 * scheduled beans the program registers called directly, the queries over HTTP as the admin.
 */
class DustJobsTest extends YxTestBase {

    /**
     * A random suffix that makes device codes unique for each run.
     */
    private static final String SUFFIX = UUID.randomUUID().toString().substring(0, 8);

    /**
     * The demo reading generator; its private push flag is switched by reflection below.
     */
    @Resource
    private DustPushTest dustPushTest;

    @Resource
    private CompressSchedule compressSchedule;

    @Resource
    private DataManageSchedule dataManageSchedule;

    @Resource
    private JdbcTemplate jdbcTemplate;

    /**
     * Used to count the latest-reading keys and to read the data-manage task set.
     */
    @Resource(name = "redisTemplate")
    private RedisTemplate<String, Object> redis;

    private static JSONArray records(JSONObject result) {
        return ((JSONObject) ok(result)).getJSONArray("records");
    }

    private static int device(String code) {
        // Creates a DUST device named Dust plus the code, and returns its id.
        return (Integer) ok(post("/device/create", map("code", code, "name", "Dust " + code, "type", "DUST")));
    }

    /** Posts to the push endpoint without login, as a station does. */
    private static JSONObject pushRaw(JSONObject body) {
        return JSON.parseObject(HttpRequest.post(url("/dts/acs/push/sheyue")).contentType("application/json").body(body.toJSONString()).execute().body());
    }

    /** A reading of the station with this code, dated (epoch ms as a string) unless time is null. */
    private static JSONObject push(String code, LocalDateTime time, double dust) {
        // Fixed fields with WINDIR code 3; only DUST varies, so states and alarms depend on it
        // alone.
        JSONObject body = map("deviceId", code, "seq", 340, "type", "1",
                "fieldData", map("DUST", dust, "NOISE", 20.1, "T", 26.1, "RH", 72, "SPEED", 1.5, "WINDIR", "3"));
        // Without a date the program picks the time; fluentPut adds the date to the same object
        // and returns it.
        return pushRaw(time == null ? body : body.fluentPut("date", millis(time)));
    }

    private static String millis(LocalDateTime time) {
        // Epoch milliseconds of the local time in the JVM's zone, sent as a string.
        return String.valueOf(time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
    }

    private static JSONArray list(int deviceId, String timeType, LocalDateTime start, LocalDateTime end) {
        return (JSONArray) ok(get("/dustDay/list", map("deviceId", deviceId, "timeType", timeType, "start", start, "end", end)));
    }

    private static List<Object> column(JSONArray rows, String key) {
        return rows.stream().map(row -> ((JSONObject) row).get(key)).collect(Collectors.toList());
    }

    @Test
    void readingsArePushedInsertedAndGeneratedThenServedWithStatesAlarmsAndHomePage() {
        String a = "dust-a-" + SUFFIX;
        String b = "dust-b-" + SUFFIX;
        int idA = device(a);
        int idB = device(b);
        JSONArray old = records(post("/alarmSetting/page", map("current", 1, "size", 1, "factorType", "DUST")));
        JSONObject restore = old.isEmpty() ? null : old.getJSONObject(0);
        // Reuses the existing setting's id when there is one, so that setting is overwritten with
        // limits 1 to 50; finally puts it back or deletes the new one.
        int setting = (Integer) ok(post("/alarmSetting/saveAndUpdate",
                map("id", restore == null ? null : restore.get("id"), "factorType", "DUST", "upper", 50, "lower", 1)));
        try {
            // Refused or dropped readings store nothing.
            LocalDateTime lost = LocalDateTime.of(2020, 2, 2, 2, 2, 2);
            // A push with no deviceId, or with no fieldData, is refused with 500.
            assertEquals(500, pushRaw(map("fieldData", map("DUST", 1))).getIntValue("code"));
            assertEquals(500, pushRaw(map("deviceId", a, "date", millis(lost))).getIntValue("code"));
            // An unknown code gets 200 but stores nothing, as the empty page at that fixed time
            // shows.
            assertEquals(200, push("unknown-" + SUFFIX, lost, 1).getIntValue("code"));
            assertEquals(0, ((JSONObject) ok(post("/dataManage/dustPage", map("current", 1, "size", 10, "start", lost, "end", lost)))).getIntValue("total"));

            // Lower bound for the times the program assigns to undated readings.
            LocalDateTime before = LocalDateTime.now().withNano(0);
            ok(push(a, null, 13.9));
            // 80 is above 50 and 0.5 is below 1, giving ABOVE_UPPER and BELOW_LOWER states and one
            // alarm each.
            ok(push(b, before.minusMinutes(3), 80));
            ok(push(b, before.minusMinutes(2), 0.5));
            // A plain insert without login that carries an extra PRESSURE field; it becomes device
            // a's latest reading, 11.
            assertEquals(200, HttpRequest.post(url("/dustRecord/insert")).contentType("application/json")
                    .body(map("deviceId", a, "fieldData", map("DUST", 11, "NOISE", 21, "T", 22, "RH", 60, "SPEED", 2, "WINDIR", "1", "PRESSURE", 101)).toJSONString())
                    .execute().getStatus());
            // An insert with no fieldData gets 200, and recent still lists only two readings, so
            // it stored none.
            assertEquals(200, HttpRequest.post(url("/dustRecord/insert")).contentType("application/json").body(map("deviceId", a).toJSONString()).execute().getStatus());

            JSONObject latestA = (JSONObject) ok(get("/dustRecord/latest", map("deviceId", idA)));
            assertEquals(11.0, latestA.getDoubleValue("dust"));
            assertEquals("1", latestA.getString("windDirection"));
            assertEquals("NORMAL", latestA.getString("dustState"));
            assertFalse(LocalDateTime.parse(latestA.getString("dataTime")).isBefore(before));
            JSONArray recentA = (JSONArray) ok(get("/dustRecord/recent", map("deviceId", idA)));
            // Oldest first: the undated push 13.9, then the insert 11.
            assertEquals(Arrays.asList(13.9, 11.0), column(recentA, "dust").stream().map(v -> ((Number) v).doubleValue()).collect(Collectors.toList()));
            JSONArray storedB = records(post("/dataManage/dustPage", map("current", 1, "size", 10, "deviceId", idB)));
            // Newest first: 0.5 at before-2, then 80 at before-3.
            assertEquals(Arrays.asList("BELOW_LOWER", "ABOVE_UPPER"), column(storedB, "dustState"));
            assertEquals(Arrays.asList(before.minusMinutes(2), before.minusMinutes(3)),
                    column(storedB, "dataTime").stream().map(t -> LocalDateTime.parse((String) t)).collect(Collectors.toList()));
            assertEquals(Arrays.asList("NORMAL", "NORMAL"), column(storedB, "noiseState"));
            // today's readings come from the cache, up to the end asked for
            assertEquals(1, list(idB, "MINUTE", before.minusMinutes(4), before.minusMinutes(3)).size());
            JSONArray alarms = records(post("/alarmRecord/page", map("current", 1, "size", 10, "deviceId", idB)));
            // Compared as a set, so the order of the alarms does not matter.
            assertEquals(new HashSet<>(Arrays.asList("ABOVE_UPPER:80.0", "BELOW_LOWER:0.5")), alarms.stream()
                    .map(r -> ((JSONObject) r).getString("type") + ":" + ((JSONObject) r).getDouble("current")).collect(Collectors.toSet()));
            assertEquals("扬尘", alarms.getJSONObject(0).getString("factorTypeName"));
            // Device a's 13.9 and 11 lie within 1 to 50, so it has no alarms.
            assertEquals(0, ((JSONObject) ok(post("/alarmRecord/page", map("current", 1, "size", 10, "deviceId", idA)))).getIntValue("total"));

            // The demo generator: off as configured, then one reading a minute for ZXQX19080001.
            int zx = device("ZXQX19080001");
            dustPushTest.push();
            // With the flag off, the generator stored nothing for that device.
            assertNull(ok(get("/dustRecord/latest", map("deviceId", zx))));
            ReflectionTestUtils.setField(dustPushTest, "push", true);
            try {
                dustPushTest.push();
            } finally {
                // Reset in finally, so the flag is not left on for later calls.
                ReflectionTestUtils.setField(dustPushTest, "push", false);
            }
            JSONObject generated = (JSONObject) ok(get("/dustRecord/latest", map("deviceId", zx)));
            // A generated DUST value lies in [1, 5).
            assertTrue(generated.getDoubleValue("dust") >= 1 && generated.getDoubleValue("dust") < 5, generated.toJSONString());
            assertFalse(LocalDateTime.parse(generated.getString("dataTime")).isBefore(before));

            JSONArray all = (JSONArray) ok(get("/dustRecord/latestAll", map()));
            // Keyed by device id; a duplicate id would make toMap throw.
            Map<Integer, JSONObject> latest = all.stream().map(r -> (JSONObject) r).collect(Collectors.toMap(r -> r.getInteger("deviceId"), r -> r));
            assertEquals(11.0, latest.get(idA).getDoubleValue("dust"));
            assertEquals("BELOW_LOWER", latest.get(idB).getString("dustState"));
            assertEquals(generated, latest.get(zx));

            JSONObject online = (JSONObject) ok(get("/homepage/online", map()));
            List<Object> onlineIds = online.getJSONArray("onlineDeviceIds");
            assertTrue(onlineIds.containsAll(Arrays.asList(String.valueOf(idA), String.valueOf(idB), String.valueOf(zx))), online.toJSONString());
            // Each online id is counted once, either as dust or as odour.
            assertEquals(onlineIds.size(), online.getIntValue("dustOnline") + online.getIntValue("odorOnline"));
            // The average is over every dust station's latest reading: raising one by 2n raises it by 2.
            double average = ((JSONObject) ok(get("/homepage/dustAvg", map()))).getDoubleValue("dust");
            // n is the number of cached dust latest-reading keys. Device a's latest goes from 11
            // to 11 + 2n; with n = 5 that is 21, and the average rises by 10 / 5 = 2.
            ok(push(a, null, 11 + 2.0 * redis.keys("hltm.latest.data.DUST*").size()));
            assertEquals(average + 2, ((JSONObject) ok(get("/homepage/dustAvg", map()))).getDoubleValue("dust"), 1e-9);
        } finally {
            if (restore == null) {
                ok(post("/alarmSetting/delete", Arrays.asList(setting)));
            } else {
                ok(post("/alarmSetting/saveAndUpdate", restore));
            }
        }
    }

    @Test
    void compressionFillsTheHistoryListedExportedReportedAndCharted() throws Exception {
        String c = "dust-c-" + SUFFIX;
        int idC = device(c);
        int idD = device("dust-d-" + SUFFIX);
        LocalDateTime now = LocalDateTime.now();
        // Start of the five-minute slot 15 to 19 minutes back: at 10:37, 37 % 5 = 2, so five is
        // 10:20.
        LocalDateTime five = now.truncatedTo(ChronoUnit.MINUTES).minusMinutes(now.getMinute() % 5 + 15);
        // The hour two whole hours back; day is midnight two days back.
        LocalDateTime hour = now.truncatedTo(ChronoUnit.HOURS).minusHours(2);
        LocalDateTime day = now.truncatedTo(ChronoUnit.DAYS).minusDays(2);
        // Device c on day reads 8 at 10:00 and 12 at 14:00, averaging 10; device d has one reading
        // of 30.
        ok(push(c, day.plusHours(10), 8));
        ok(push(c, day.plusHours(14), 12));
        ok(push("dust-d-" + SUFFIX, day.plusHours(12), 30));
        // The hour readings 30 and 50 average 40, and the slot readings 10 and 20 average 15.
        ok(push(c, hour.plusMinutes(10), 30));
        ok(push(c, hour.plusMinutes(40), 50));
        ok(push(c, five.plusSeconds(90), 10));
        ok(push(c, five.plusSeconds(150), 20));
        // Compression is run by hand instead of waiting for the scheduler.
        compressSchedule.dustFiveMinute();
        compressSchedule.dustHour();
        compressSchedule.dustDay();

        // MINUTE lists device c's six raw readings in time order.
        JSONArray minute = list(idC, "MINUTE", day, now);
        assertEquals(Arrays.asList(8.0, 12.0, 30.0, 50.0, 10.0, 20.0), column(minute, "dust").stream().map(v -> ((Number) v).doubleValue()).collect(Collectors.toList()));
        JSONArray fives = list(idC, "FIVEMINUTE", five, five);
        assertEquals(1, fives.size());
        assertEquals(15.0, fives.getJSONObject(0).getDoubleValue("dust"));
        assertEquals("Dust " + c, fives.getJSONObject(0).getString("deviceName"));
        assertEquals(40.0, list(idC, "ORIGINALHOUR", hour, hour).getJSONObject(0).getDoubleValue("dust"));
        assertEquals(40.0, list(idC, "REVIEWHOUR", hour, hour).getJSONObject(0).getDoubleValue("dust"));
        JSONArray days = list(idC, "DAY", day, day);
        assertEquals(1, days.size());
        assertEquals(10.0, days.getJSONObject(0).getDoubleValue("dust"));
        assertEquals("NORMAL", days.getJSONObject(0).getString("dustState"));
        assertEquals(30.0, list(idD, "DAY", day, day).getJSONObject(0).getDoubleValue("dust"));
        // Without end, the list is refused with HTTP 400.
        assertEquals(400, HttpRequest.get(url("/dustDay/list")).form(map("deviceId", idC, "timeType", "DAY", "start", day)).cookie(session()).execute().getStatus());
        assertEquals("无效的设备ID", get("/dustDay/list", map("deviceId", -1, "timeType", "DAY", "start", day, "end", day)).getString("message"));

        byte[] xlsx = HttpRequest.get(url("/dustDay/export")).form(map("deviceId", idC, "timeType", "DAY", "start", day, "end", day)).cookie(session()).execute().bodyBytes();
        // Rows 0 to 3 hold the title, the device line, the column headers and the one day row.
        Sheet sheet = WorkbookFactory.create(new ByteArrayInputStream(xlsx)).getSheet("日数据");
        DataFormatter formatter = new DataFormatter();
        assertEquals(3, sheet.getLastRowNum());
        assertEquals("日数据-历史数据", formatter.formatCellValue(sheet.getRow(0).getCell(0)));
        assertTrue(formatter.formatCellValue(sheet.getRow(1).getCell(0)).startsWith("仪器（Dust " + c + "） "));
        assertEquals("日期时间|扬尘(mg/m³)|噪音(dB)|温度(℃)|湿度(%)|风速(m/s)|风向", formatter.formatCellValue(sheet.getRow(2).getCell(0))
                + "|" + formatter.formatCellValue(sheet.getRow(2).getCell(1)) + "|" + formatter.formatCellValue(sheet.getRow(2).getCell(2))
                + "|" + formatter.formatCellValue(sheet.getRow(2).getCell(3)) + "|" + formatter.formatCellValue(sheet.getRow(2).getCell(4))
                + "|" + formatter.formatCellValue(sheet.getRow(2).getCell(5)) + "|" + formatter.formatCellValue(sheet.getRow(2).getCell(6)));
        assertEquals(days.getJSONObject(0).getString("dataTimeStr"), formatter.formatCellValue(sheet.getRow(3).getCell(0)));
        assertEquals(10.0, Double.parseDouble(formatter.formatCellValue(sheet.getRow(3).getCell(1))));
        // The wind code 3 pushed in every reading is shown as a direction name.
        assertEquals("东南风", formatter.formatCellValue(sheet.getRow(3).getCell(6)));

        JSONArray hours = list(idC, "REVIEWHOUR", day, now);
        JSONObject report = (JSONObject) ok(post("/odorReport/dustPage", map("current", 1, "size", 1, "deviceId", idC, "start", day, "end", now)));
        // With one row per page, pages equals total. The report's first record matches the list's
        // last hour, so the two run in opposite orders.
        assertEquals(hours.size(), report.getIntValue("total"));
        assertEquals(hours.size(), report.getIntValue("pages"));
        assertEquals(hours.getJSONObject(hours.size() - 1).getDouble("dust"), report.getJSONArray("records").getJSONObject(0).getDouble("dust"));

        // Expected week value: the mean over all devices' day rows of that date, with empty dust
        // counted as 0.
        Double average = jdbcTemplate.queryForObject("SELECT AVG(COALESCE(dust, 0)) FROM dust_day WHERE year = ? AND month = ? AND day = ?"
                + " AND status IN ('ORIGINAL', 'REVIEW')", Double.class, day.getYear(), day.getMonthValue(), day.getDayOfMonth());
        // Picks the point whose date, the first ten characters of dataTime, begins the text of
        // day.
        JSONObject point = ((JSONArray) ok(get("/homepage/dustWeek", map("factor", "DUST")))).stream().map(p -> (JSONObject) p)
                .filter(p -> day.toString().startsWith(p.getString("dataTime").substring(0, 10))).findFirst().get();
        assertEquals("DUST", point.getString("factor"));
        assertEquals(average, point.getDouble("value"), 1e-9);
    }

    @Test
    void editedAndDeletedReadingsAreRecompressedByTheDataManageSchedule() {
        String code = "dust-e-" + SUFFIX;
        int id = device(code);
        // Three days back. The readings at 10:01:30, 10:02:30 and 10:30:30 average (10 + 20 + 30)
        // / 3 = 20.
        LocalDateTime day = LocalDateTime.now().truncatedTo(ChronoUnit.DAYS).minusDays(3);
        LocalDateTime ten = day.plusHours(10);
        ok(push(code, ten.plusSeconds(90), 10));
        ok(push(code, ten.plusSeconds(150), 20));
        ok(push(code, ten.plusMinutes(30).plusSeconds(30), 30));
        compressSchedule.dustDay();
        assertEquals(20.0, list(id, "DAY", day, day).getJSONObject(0).getDoubleValue("dust"));

        JSONArray rows = records(post("/dataManage/dustPage", map("current", 1, "size", 10, "deviceId", id)));
        assertEquals(Arrays.asList(30.0, 20.0, 10.0), column(rows, "dust").stream().map(v -> ((Number) v).doubleValue()).collect(Collectors.toList()));
        // Id of the newest reading, the 30.
        List<Object> last = Arrays.asList(rows.getJSONObject(0).get("id"));
        // An update without a value, and a delete of an empty list, each get a refusal message.
        assertEquals("无效的因子值", post("/dataManage/dustUpdate", map("factor", "DUST", "ids", last)).getString("message"));
        assertEquals("无效的ID", post("/dataManage/dustDelete", Arrays.asList()).getString("message"));
        // Each call returns its one affected row; the delete removes the 20 read at 10:02:30.
        assertEquals(1, ok(post("/dataManage/dustUpdate", map("factor", "DUST", "value", 50, "ids", last))));
        assertEquals(1, ok(post("/dataManage/dustDelete", Arrays.asList(rows.getJSONObject(1).get("id")))));
        rows = records(post("/dataManage/dustPage", map("current", 1, "size", 10, "deviceId", id)));
        // The edited reading is now REVIEW with 50, and the untouched one stays ORIGINAL.
        assertEquals(Arrays.asList("REVIEW:50.0", "ORIGINAL:10.0"), rows.stream()
                .map(r -> ((JSONObject) r).getString("status") + ":" + ((JSONObject) r).getDouble("dust")).collect(Collectors.toList()));

        // Both edits make one task from 10:02:30 to 10:30:30, rebuilt as five-minute slots 10:00 to 10:30, hour 10 and the day.
        dataManageSchedule.dustDataManage();
        // Last second of the day, so the list covers the whole day.
        LocalDateTime end = day.plusDays(1).minusSeconds(1);
        // Slot 10:00 keeps only 10 and slot 10:30 holds 50; hour 10 averages (10 + 50) / 2 = 30,
        // the day likewise, and all are marked REVIEW.
        assertEquals(Arrays.asList(ten + ":10.0:REVIEW", ten.plusMinutes(30) + ":50.0:REVIEW"), rebuilt(id, "FIVEMINUTE", day, end));
        assertEquals(Arrays.asList(ten + ":30.0:REVIEW"), rebuilt(id, "REVIEWHOUR", day, end));
        assertEquals(Arrays.asList(day + ":30.0:REVIEW"), rebuilt(id, "DAY", day, end));

        // Once every reading of the day is deleted, the next run leaves it no rows and ends its task.
        rows = records(post("/dataManage/dustPage", map("current", 1, "size", 10, "deviceId", id)));
        // Deletes every remaining reading of the device.
        ok(post("/dataManage/dustDelete", column(rows, "id")));
        dataManageSchedule.dustDataManage();
        assertEquals(Arrays.asList(), rebuilt(id, "FIVEMINUTE", day, end));
        assertEquals(Arrays.asList(), rebuilt(id, "DAY", day, end));
        // Tasks are kept in a Redis set as DataManageTask objects; none may remain for this
        // device.
        assertFalse(redis.opsForSet().members("hltm.data.manage.task.list").stream().anyMatch(t -> ((DataManageTask) t).getDeviceId() == id));
    }

    private static List<String> rebuilt(int deviceId, String timeType, LocalDateTime start, LocalDateTime end) {
        // Each row becomes dataTime:dust:status, for compact list comparisons.
        return list(deviceId, timeType, start, end).stream().map(r -> (JSONObject) r).map(r -> LocalDateTime.parse(r.getString("dataTime"))
                + ":" + r.getDouble("dust") + ":" + r.getString("status")).collect(Collectors.toList());
    }
}
