/*
 * Calls the program's scheduled odour jobs directly rather than waiting for their timers, then
 * checks the results through MariaDB queries, Redis keys and the HTTP API. The five ordered tests
 * share static state: the device ids, the alarm setting id and the times set in the first test.
 * Yesterday's data comes from four readings per device: 10:01, 10:03, 10:05:30 and 11:01, with OU
 * 30, 40, 50 and 60. Every five-minute, hour, day and report figure checked later is derived from
 * those four.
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
import com.valdanix.platform.dss.dto.CodeValue;
import com.valdanix.platform.dss.dto.GroupData;
import com.valdanix.tool.httpclient.VtxHttpClient;
import com.valdanix.yx.commom.api.CacheKeyUtil;
import com.valdanix.yx.commom.enums.DeviceTypeEnum;
import com.valdanix.yx.dto.OdorRecordDTO;
import com.valdanix.yx.dto.pull.DataManageTask;
import com.valdanix.yx.dto.pull.HistoryTask;
import com.valdanix.yx.schedule.pull.CompressSchedule;
import com.valdanix.yx.schedule.pull.DataManageSchedule;
import com.valdanix.yx.schedule.pull.PullingSchedule;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * The odour jobs as the program runs them: readings posted to the device cloud stand-in for two
 * odour devices (A borrows the wind of a dust device), pulled by PullingSchedule, compressed by
 * CompressSchedule, read over HTTP, edited and recompressed by DataManageSchedule. The methods run
 * in order; each uses the devices and data of the ones before it.
 */
@ExtendWith(OutputCaptureExtension.class)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class OdorJobsTest extends YxTestBase {

    /**
     * Eight characters of a random UUID keep this run's device codes and names distinct.
     */
    private static final String TAG = UUID.randomUUID().toString().substring(0, 8);
    /**
     * The array order fixes each factor's default value in reading(): index i gets (i+1)/10.
     */
    private static final String[] CODES = {"NH3", "TMA", "H2S", "CH4S", "C2H6S", "C2H6S2", "CS2", "C8H8", "OU"};
    /**
     * The pattern has no fractional seconds. With 'T' replaced by a space, it matches the DATETIME
     * text the database returns.
     */
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    /**
     * These fields are static because JUnit creates a new test instance per method by default, and
     * later tests need what the first one set.
     */
    private static LocalDateTime now;
    private static LocalDateTime yesterday;
    private static int odorA;
    private static int odorB;
    private static int setting;

    @Resource
    private PullingSchedule pullingSchedule;
    @Resource
    private CompressSchedule compressSchedule;
    @Resource
    private DataManageSchedule dataManageSchedule;
    /**
     * Test 5 shortens this client's read timeout and restores it afterwards.
     */
    @Resource
    private VtxHttpClient httpClient;
    @Resource(name = "redisTemplate")
    private RedisTemplate<String, Object> redis;

    @Test
    @Order(1)
    void realTimePullStoresReadingsWithWindAlarmsLatestAndQueuesHistory() throws InterruptedException {
        now = LocalDateTime.now().withSecond(30).withNano(0);
        yesterday = now.toLocalDate().minusDays(1).atStartOfDay();
        int dust = create("dust", "DUST", null);
        // Dust device readings carry the wind, SPEED 3.5 and WINDIR 2. Odour A is created with the
        // dust device as its associate, so its stored rows take that wind.
        assertEquals(200, JSON.parseObject(HttpRequest.post(url("/dts/acs/push/sheyue")).body("{\"deviceId\":\"dust-" + TAG
                + "\",\"fieldData\":{\"DUST\":13.9,\"SPEED\":3.5,\"WINDIR\":\"2\"}}").execute().body()).getIntValue("code"));
        odorA = create("a", "ODOR", dust);
        odorB = create("b", "ODOR", null);
        // The H2S upper bound is 0.5. Readings with H2S 0.8 exceed it, while 0.2 stays NORMAL.
        setting = post("/alarmSetting/saveAndUpdate", map("factorType", "H2S", "upper", 0.5, "lower", 0))
                .getIntValue("data");
        assertTrue(setting > 0);
        for (String device : new String[]{"a", "b"}) {
            reading(device, now.minusMinutes(12), 0.2, 10);
            reading(device, now.minusMinutes(6), 0.8, 20);
            reading(device, yesterday.plusHours(10).plusMinutes(1), 0.3, 30);
            reading(device, yesterday.plusHours(10).plusMinutes(3), 0.3, 40);
            reading(device, yesterday.plusHours(10).plusMinutes(5).plusSeconds(30), 0.3, 50);
            reading(device, yesterday.plusHours(11).plusMinutes(1), 0.3, 60);
        }

        clearOfMinuteStart();
        pullingSchedule.pulling();
        pullingSchedule.pulling(); // finds nothing newer than the latest reading: stores nothing twice
        // In the expected row, NH3 0.1 and C8H8 0.8 are the (i+1)/10 defaults. The wind 3.5 and 2
        // comes from the dust device.
        assertEquals(Arrays.asList("0.2,NORMAL,10,0.1,0.8,3.5,2", "0.8,ABOVE_UPPER,20,0.1,0.8,3.5,2"),
                rows("SELECT h2s, h2s_state, ou, nh3, c8h8, wind_speed, wind_direction FROM odor_record WHERE device_id = " + odorA
                        + " ORDER BY data_time"));
        // Like A, device B keeps only the two recent readings.
        assertEquals(2, rows("SELECT id FROM odor_record WHERE device_id = " + odorB).size());
        // Only the 0.8 reading breaks the 0.5 bound, so A gets exactly one alarm.
        assertEquals(Arrays.asList("H2S,ABOVE_UPPER,0.8,0.5"),
                rows("SELECT factor_type, type, current, upper FROM alarm_record WHERE device_id = " + odorA));
        assertEquals(1, redis.opsForValue().get(CacheKeyUtil.Device_Online_state(DeviceTypeEnum.ODOR, odorA)));
        // A range of 0 to -1 returns the whole ZSet. Yesterday's readings are not stored yet; they
        // are queued as history tasks, one of them starting at yesterday's midnight.
        List<HistoryTask> tasks = redis.opsForZSet().range("hltm.history.task.list", 0, -1).stream()
                .map(HistoryTask.class::cast).filter(t -> t.getDeviceId() == odorA).collect(Collectors.toList());
        assertTrue(tasks.size() > 360 && tasks.stream().anyMatch(t -> t.getStartTime() == millis(yesterday)));

        JSONObject latest = get("/odorRecord/latest", map("deviceId", odorA)).getJSONObject("data");
        assertEquals(now.minusMinutes(6).format(ISO), latest.getString("dataTime"));
        assertEquals("ABOVE_UPPER", latest.getString("h2sState"));
        List<Integer> all = get("/odorRecord/latestAll", map()).getJSONArray("data").stream()
                .map(o -> ((JSONObject) o).getInteger("deviceId")).collect(Collectors.toList());
        assertTrue(all.contains(odorA) && all.contains(odorB));
        assertEquals(Arrays.asList(20.0), ou(get("/odorRecord/recent", map("deviceId", odorA)).getJSONArray("data")));
        // The window from now-13 to now-7 holds only the now-12 reading. For example, at 14:37:30
        // the window runs 14:24:30 to 14:30:30: it holds 14:25:30 but not 14:31:30.
        assertEquals(Arrays.asList(10.0), ou(get("/odorDay/list", map("deviceId", odorA, "timeType", "MINUTE",
                "start", now.minusMinutes(13).format(ISO), "end", now.minusMinutes(7).format(ISO))).getJSONArray("data")));
        // An unknown device id gives an answer with no data rather than an error.
        assertNull(get("/odorRecord/latest", map("deviceId", -1)).get("data"));
    }

    @Test
    @Order(2)
    void historyPullAndCompressionFillFiveMinuteHourAndDayTables() {
        pullingSchedule.history();
        // This is a format template whose %s takes the table name. It limits rows to device A,
        // yesterday from midnight to midnight, and ORIGINAL status.
        String day = " FROM %s WHERE device_id = " + odorA + " AND data_time >= '" + yesterday.format(ISO) + "' AND data_time < '"
                + now.toLocalDate().atStartOfDay().format(ISO) + "' AND status = 'ORIGINAL' ORDER BY data_time";
        assertEquals(Arrays.asList("30", "40", "50", "60"), rows("SELECT ou" + String.format(day, "odor_record")));
        // The 10:00 slot averages 10:01 and 10:03: (30+40)/2 = 35. The 10:05:30 reading alone
        // gives 50.
        assertEquals(Arrays.asList("10:00:00,35", "10:05:00,50", "11:00:00,60"),
                rows("SELECT TIME(data_time), ou" + String.format(day, "odor_five_minute")));
        // The 10 o'clock value is the mean of the readings, (30+40+50)/3 = 40, not the mean of the
        // five-minute values, which would be 42.5.
        assertEquals(Arrays.asList("10,40", "11,60"), rows("SELECT hour, ou" + String.format(day, "odor_hour")));
        // The day value is (30+40+50+60)/4 = 45, again from the readings: the two hourly values
        // would average 50.
        assertEquals(Arrays.asList("45"), rows("SELECT ou" + String.format(day, "odor_day")));
        assertFalse(redis.opsForZSet().range("hltm.history.task.list", 0, -1).stream()
                .anyMatch(t -> ((HistoryTask) t).getDeviceId() == odorA));
        assertFalse(redis.hasKey(CacheKeyUtil.History_State(DeviceTypeEnum.ODOR, odorA)));
        // Two tasks of one day, the last (the longest) without readings and ending on a whole hour:
        // the day, to its midnight, is compressed as that task ends.
        LocalDateTime old = yesterday.minusDays(400);
        // This is device B's only reading on that day, at 20:00.
        reading("b", old.plusHours(20), 0.3, 80);
        // The ZSet score is the task's length, so the 9-hour second task ranks before this 15-hour
        // one, which ends on the whole hour 15:00.
        historyTask(old, old.plusHours(15));
        // This task starts one second after the first ends, so the two tasks never overlap.
        historyTask(old.plusHours(15).plusSeconds(1), old.plusDays(1).minusSeconds(1));
        pullingSchedule.history();
        // The single 20:00 reading becomes the day value 80.
        assertEquals(Arrays.asList("80"), rows("SELECT ou FROM odor_day WHERE device_id = " + odorB + " AND data_time = '" + old.format(ISO) + "'"));

        // Today's pulled readings wait in Redis for the five-minute job.
        compressSchedule.odorFiveMinute();
        // The two readings are six minutes apart, so they always fall in different five-minute
        // slots and keep their own OU, 10 and 20.
        assertEquals(Arrays.asList(slot(now.minusMinutes(12)) + ",10", slot(now.minusMinutes(6)) + ",20"),
                rows("SELECT data_time, ou FROM odor_five_minute WHERE device_id = " + odorA + " AND data_time >= '"
                        + now.minusMinutes(20).format(ISO) + "' ORDER BY data_time"));
        // The hour and day jobs read what a day of real-time pulls leaves in the device's Redis
        // history; device C gets such readings, one of the last full hour and one of yesterday.
        int odorC = create("c", "ODOR", null);
        // The result is the middle of the previous hour. For example, 14:37:30 gives 13:30, whose
        // hour row is 13:00.
        LocalDateTime lastHour = now.truncatedTo(ChronoUnit.HOURS).minusMinutes(30);
        for (LocalDateTime time : new LocalDateTime[]{lastHour, yesterday.plusHours(10).plusMinutes(1)}) {
            OdorRecordDTO dto = new OdorRecordDTO();
            dto.setDeviceId(odorC);
            dto.setDataTime(time);
            dto.setOu(20.0);
            // The score is the reading time in epoch millis, the same scale the test uses for task
            // times.
            redis.opsForZSet().add(CacheKeyUtil.History_Data(DeviceTypeEnum.ODOR, odorC), dto, millis(time));
        }
        compressSchedule.odorHour();
        compressSchedule.odorDay();
        assertEquals(Arrays.asList(lastHour.truncatedTo(ChronoUnit.HOURS).format(ISO).replace('T', ' ') + ",20"),
                rows("SELECT data_time, ou FROM odor_hour WHERE device_id = " + odorC));
        assertEquals(Arrays.asList(yesterday.format(ISO).replace('T', ' ') + ",20"),
                rows("SELECT data_time, ou FROM odor_day WHERE device_id = " + odorC));
    }

    @Test
    @Order(3)
    void historyListsReportsAndTheirExcelExports() throws Exception {
        assertEquals(Arrays.asList(30.0, 40.0, 50.0, 60.0), list("MINUTE"));
        assertEquals(Arrays.asList(35.0, 50.0, 60.0), list("FIVEMINUTE"));
        // Before any edit, the original and reviewed hour values are alike.
        assertEquals(Arrays.asList(40.0, 60.0), list("ORIGINALHOUR"));
        assertEquals(Arrays.asList(40.0, 60.0), list("REVIEWHOUR"));
        assertEquals(Arrays.asList(45.0), list("DAY"));
        Map<String, Object> query = range(odorA, "DAY");
        // The list rows carry the device name as create() set it.
        assertEquals("odour a " + TAG, get("/odorDay/list", query).getJSONArray("data").getJSONObject(0).getString("deviceName"));
        query.put("deviceId", -1);
        assertEquals("无效的设备ID", get("/odorDay/list", query).getString("message"));
        // The export lists five-minute values, so its first row is 35.0 and its last is 60.0.
        assertEquals(Arrays.asList("五分钟数据", "35.0", "60.0"), excel(HttpRequest.get(url("/odorDay/export"))
                .form(range(odorA, "FIVEMINUTE")).cookie(session()).execute().bodyBytes()));

        // The DAY report pages hourly values newest first, 11 o'clock then 10.
        assertEquals(Arrays.asList(60.0, 40.0), ou(post("/odorReport/page", range(odorA, "DAY")).getJSONObject("data").getJSONArray("records")));
        for (String type : new String[]{"WEEK", "MONTH", "QUARTER", "YEAR"}) {
            // Longer periods each report the single day value, 45.
            assertEquals(Arrays.asList(45.0), ou(post("/odorReport/page", range(odorA, type)).getJSONObject("data").getJSONArray("records")));
        }
        assertEquals("报表类型无效", post("/odorReport/page", range(odorA, null)).getString("message"));
        // The export runs oldest first, so 40 leads, unlike the page.
        assertEquals(Arrays.asList("日报", "40.0", "60.0"), excel(postRaw("/odorReport/export", range(odorA, "DAY")).bodyBytes()));
    }

    @Test
    @Order(4)
    void dataManagementEditsDeletesAndRecompressesTheTouchedDay() {
        Map<String, Object> query = range(odorA, null);
        query.put("size", 100);
        JSONArray records = post("/dataManage/odorPage", query).getJSONObject("data").getJSONArray("records");
        // The page is newest first. Index 1 is the 10:05:30 reading and index 2 the 10:03 one.
        assertEquals(Arrays.asList(60.0, 50.0, 40.0, 30.0), ou(records));
        int at1005 = records.getJSONObject(1).getIntValue("id");
        int at1003 = records.getJSONObject(2).getIntValue("id");
        assertEquals(1, post("/dataManage/odorUpdate", map("factor", "OU", "value", 120, "ids", Arrays.asList(at1005)))
                .getIntValue("data"));
        assertEquals(1, post("/dataManage/odorDelete", Arrays.asList(at1003)).getIntValue("data"));
        // Without a factor the update is refused; without ids the delete is refused.
        assertEquals("无效的因子", post("/dataManage/odorUpdate", map("value", 1, "ids", Arrays.asList(at1005))).getString("message"));
        assertEquals("无效的ID", post("/dataManage/odorDelete", new ArrayList<>()).getString("message"));
        records = post("/dataManage/odorPage", query).getJSONObject("data").getJSONArray("records");
        // The 10:03 reading is gone, and the edited one now carries OU 120.
        assertEquals(Arrays.asList(60.0, 120.0, 30.0), ou(records));
        assertEquals("REVIEW", records.getJSONObject(1).getString("status"));

        dataManageSchedule.odorDataManage();
        // The 10:00 slot now holds only 30, and the 10:05 slot holds 120.
        assertEquals(Arrays.asList(30.0, 120.0, 60.0), list("FIVEMINUTE"));
        // The reviewed 10 o'clock value is (30+120)/2 = 75. The original hour rows stay 40 and 60.
        assertEquals(Arrays.asList(75.0, 60.0), list("REVIEWHOUR"));
        assertEquals(Arrays.asList(40.0, 60.0), list("ORIGINALHOUR"));
        // The day value is (30+120+60)/3 = 70.
        assertEquals(Arrays.asList(70.0), list("DAY"));
        assertFalse(redis.opsForSet().members("hltm.data.manage.task.list").stream()
                .anyMatch(t -> ((DataManageTask) t).getDeviceId() == odorA));

        // Once every reading of the day is deleted, the next run leaves it no rows and ends its task.
        post("/dataManage/odorDelete", records.stream().map(r -> ((JSONObject) r).getInteger("id")).collect(Collectors.toList()));
        dataManageSchedule.odorDataManage();
        assertEquals(Arrays.asList(), list("FIVEMINUTE"));
        assertEquals(Arrays.asList(), list("DAY"));
        assertFalse(redis.opsForSet().members("hltm.data.manage.task.list").stream()
                .anyMatch(t -> ((DataManageTask) t).getDeviceId() == odorA));
    }

    @Test
    @Order(5)
    void anUnreachableCloudIsLoggedStoresNothingAndTheNextPullWorks(CapturedOutput output) throws InterruptedException {
        // Nanos are cut so the stored time compares equal to the formatted text below.
        LocalDateTime time = LocalDateTime.now().withNano(0).minusMinutes(1);
        String count = "SELECT COUNT(*) FROM odor_record WHERE device_id = " + odorA;
        List<String> before = rows(count);
        clearOfMinuteStart();
        // At 300 ms, a history query blocked on the lock fails fast instead of waiting out the
        // normal 30-second timeout.
        httpClient.setReadTimeoutMillis(300);
        try {
            // The stand-in answers a history query only once it holds its own lock: while the test
            // holds it, the pull's reads time out as if the cloud were unreachable.
            synchronized (CLOUD) {
                reading("a", time, 0.2, 70);
                pullingSchedule.pulling();
            }
        } finally {
            // The timeout is restored in finally, so a failing assertion inside cannot leave the
            // shared client on 300 ms.
            httpClient.setReadTimeoutMillis(30000);
        }
        // The log names the device's code and name as create() built them.
        assertTrue(output.getOut().contains("设备编码为：odour-a-" + TAG + "，设备名称为：odour a " + TAG + "]数据获取失败: device cloud unreachable"));
        // The row count is unchanged, so the failed pull stored none of the reading.
        assertEquals(before, rows(count));
        // With the lock released, the same reading is pulled and stored.
        pullingSchedule.pulling();
        assertEquals(70.0, get("/odorRecord/latest", map("deviceId", odorA)).getJSONObject("data").getDouble("ou"));
        assertEquals(Arrays.asList(time.format(ISO).replace('T', ' ') + ",70"),
                rows("SELECT data_time, ou FROM odor_record WHERE device_id = " + odorA + " AND ou = 70"));
    }

    @AfterAll
    static void deleteAlarmSetting() {
        // This is still 0 if the first test failed before saving the setting, and then nothing is
        // deleted.
        if (setting > 0) {
            post("/alarmSetting/delete", Arrays.asList(setting));
        }
    }

    private static int create(String name, String type, Integer associateId) {
        // Dust codes take no "odour-" prefix: "dust-" plus TAG matches the deviceId pushed in the
        // first test. Odour codes become, for example, "odour-a-" plus TAG.
        return post("/device/create", map("code", (type.equals("DUST") ? "" : "odour-") + name + "-" + TAG,
                "name", "odour " + name + " " + TAG, "type", type, "associateId", associateId)).getIntValue("data");
    }

    /** Posts one reading of all nine factors: NH3 0.1, TMA 0.2, ... C8H8 0.8, with the given H2S and OU. */
    private static void reading(String device, LocalDateTime time, double h2s, double ou) {
        List<CodeValue> values = new ArrayList<>();
        for (int i = 0; i < CODES.length; i++) {
            // H2S and OU take the arguments; every other factor gets (i+1)/10.
            values.add(new CodeValue(CODES[i], CODES[i].equals("H2S") ? h2s : CODES[i].equals("OU") ? ou : (i + 1) / 10.0));
        }
        // The reading is stored under the device code with its time in epoch millis.
        CLOUD.store("odour-" + device + "-" + TAG, new GroupData(millis(time), values));
    }

    /** Queues a history task of device B, as the pull queues one for a gap in its readings. */
    private void historyTask(LocalDateTime start, LocalDateTime end) {
        HistoryTask task = new HistoryTask();
        task.setDeviceId(odorB);
        task.setCode("odour-b-" + TAG);
        task.setName("odour b " + TAG);
        task.setType(DeviceTypeEnum.ODOR);
        task.setStartTime(millis(start));
        task.setEndTime(millis(end));
        // The score is the task's length in millis, so a ZSet range lists shorter tasks first.
        redis.opsForZSet().add("hltm.history.task.list", task, millis(end) - millis(start));
    }

    private static long millis(LocalDateTime time) {
        // Local times are read as UTC+8 whatever the JVM zone. For example, yesterday's midnight
        // becomes 16:00 UTC of the day before.
        return time.toInstant(ZoneOffset.of("+8")).toEpochMilli();
    }

    private static String slot(LocalDateTime time) {
        // The minute is floored to a multiple of five. For example, 14:31:30 becomes "… 14:30:00".
        return time.withMinute(time.getMinute() / 5 * 5).withSecond(0).format(ISO).replace('T', ' ');
    }

    /** The program pulls at second 0 of every minute; calls made here keep clear of it. */
    private static void clearOfMinuteStart() throws InterruptedException {
        // This waits until the second is between 5 and 50. Starting at second 51, that takes about
        // 14 seconds.
        while (LocalTime.now().getSecond() < 5 || LocalTime.now().getSecond() > 50) {
            Thread.sleep(500);
        }
    }

    private static Map<String, Object> range(int deviceId, String timeType) {
        // The range is yesterday from 00:00:00 to 23:59:59.
        return map("deviceId", deviceId, "timeType", timeType, "start", yesterday.format(ISO),
                "end", yesterday.plusDays(1).minusSeconds(1).format(ISO));
    }

    private static List<Double> list(String timeType) {
        return ou(get("/odorDay/list", range(odorA, timeType)).getJSONArray("data"));
    }

    private static List<Double> ou(JSONArray records) {
        return records.stream().map(o -> ((JSONObject) o).getDouble("ou")).collect(Collectors.toList());
    }

    /** The sheet name and the OU value of the first and the last row of an exported workbook. */
    private static List<String> excel(byte[] bytes) throws Exception {
        Sheet sheet = WorkbookFactory.create(new ByteArrayInputStream(bytes)).getSheetAt(0);
        DataFormatter formatter = new DataFormatter();
        // Row 2, zero-based, is the header row and data starts at row 3. The OU column is the last
        // one.
        int column = sheet.getRow(2).getLastCellNum() - 1;
        assertEquals("恶臭综合（OU）值", formatter.formatCellValue(sheet.getRow(2).getCell(column)));
        return Arrays.asList(sheet.getSheetName(), formatter.formatCellValue(sheet.getRow(3).getCell(column)),
                formatter.formatCellValue(sheet.getRow(sheet.getLastRowNum()).getCell(column)));
    }

    /** Rows of a query on the test database, each as its column values joined by commas. */
    private static List<String> rows(String select) {
        List<String> rows = new ArrayList<>();
        // This connects as root with an empty password to the database the base class created for
        // this run.
        try (Connection connection = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + DB, "root", "");
             ResultSet rs = connection.createStatement().executeQuery(select)) {
            while (rs.next()) {
                List<String> values = new ArrayList<>();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    // getString gives the database's own text, such as "10:00:00" or "35", which
                    // the tests compare as written.
                    values.add(rs.getString(i));
                }
                rows.add(String.join(",", values));
            }
        } catch (Exception e) {
            // Checked exceptions are wrapped so callers, including lambdas, need no throws clause.
            throw new IllegalStateException(e);
        }
        return rows;
    }
}
