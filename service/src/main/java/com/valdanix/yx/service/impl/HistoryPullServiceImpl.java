/*
 * Pulls odor-sensor history from the device cloud into local storage, driven by a Redis sorted set
 * of tasks that each cover at most one calendar day in UTC+8. createTask splits a requested time
 * span into such tasks and queues them, scored by their length in milliseconds. pull later reads
 * the whole queue, pages each task's records from the cloud client, runs the alarm check, caches
 * each record under its device and saves it as an original record. After each task it picks
 * compression levels from how many queued tasks share that day, clears the device's history-sync
 * state after its last task, and dequeues the task.
 */
package com.valdanix.yx.service.impl;

import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.sdk.DeviceDataClient;
import com.valdanix.platform.dss.dto.DeviceHistoryPageData;
import com.valdanix.platform.dss.dto.GroupData;
import com.valdanix.yx.commom.api.CacheKeyUtil;
import com.valdanix.yx.commom.enums.DeviceTypeEnum;
import com.valdanix.yx.commom.enums.FactorStateEnum;
import com.valdanix.yx.commom.enums.OdorFactorEnum;
import com.valdanix.yx.commom.enums.RecordStatusEnum;
import com.valdanix.yx.dto.OdorRecordDTO;
import com.valdanix.yx.dto.pull.HistoryTask;
import com.valdanix.yx.entity.AlarmSetting;
import com.valdanix.yx.entity.OdorRecord;
import com.valdanix.yx.mapper.AlarmSettingMapper;
import com.valdanix.yx.service.AlarmRecordService;
import com.valdanix.yx.service.HistoryPullService;
import com.valdanix.yx.service.OdorRecordCompressService;
import com.valdanix.yx.service.OdorRecordService;
import com.valdanix.yx.service.converter.GroupDataConvert;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

@Component
public class HistoryPullServiceImpl implements HistoryPullService {

    private final static Logger log = LoggerFactory.getLogger(HistoryPullServiceImpl.class);

    /**
     * Tenant id sent with every history request to the device cloud client.
     */
    @Value("${device.cloud.tenantId}")
    private String tenantId;
    @Resource
    private DeviceDataClient deviceDataClient;
    /**
     * Raw template shared by three kinds of keys: the task queue "hltm.history.task.list",
     * per-device history data sets and per-device history-state keys.
     */
    @Autowired
    @Qualifier("redisTemplate")
    private RedisTemplate redisCache;
    @Resource
    private OdorRecordService odorRecordService;
    @Resource
    private OdorRecordCompressService odorRecordCompressService;
    @Resource
    private AlarmSettingMapper alarmSettingMapper;
    @Resource
    private AlarmRecordService alarmRecordService;

    @Override
    public void pull() {
        // Scores are task spans in milliseconds, so this reads every queued task with a
        // non-negative span, shortest first; tasks queued while the loop runs wait for the next
        // call.
        Set<HistoryTask> tasks = redisCache.opsForZSet().rangeByScore("hltm.history.task.list", 0, Long.MAX_VALUE);
        if (null == tasks || tasks.isEmpty()) {
            return;
        }
        // 拉取设备历史数据，每页数据上限
        int pageSize = 1000;
        // 臭气浓度数据
        List<String> factors = OdorFactorEnum.OU.toFactorCodes();
        // 恶臭浓度阈值
        List<AlarmSetting> settings = alarmSettingMapper.selectList(null);
        // 判断同一天是否还有其他任务，决定是否做每日数据压缩
        Map<String, Integer> taskGroup = taskGroup(tasks);
        // 判断是否要删除设备历史状态
        Map<String, Integer> taskDeviceCodeMap = tasks.stream()
                .collect(Collectors.toMap(HistoryTask::getCode, task -> 1, Integer::sum));
        // Tasks run one at a time, and each removes itself from the queue only at the end, so a
        // task whose work throws stays queued for a later call.
        for (HistoryTask task : tasks) {
            List<OdorRecord> entities = new ArrayList<>();
            int page = 1;
            while (true) {
                // An empty list means no data or a failed page; either way paging stops, and
                // records gathered from earlier pages are still saved below.
                List<OdorRecordDTO> dtos = pulling(task, factors, page, pageSize);
                if (dtos.isEmpty()) {
                    break;
                }
                // The page is walked from its last element to its first, so records reach the
                // alarm check, the cache and entities in that reverse order.
                for (int i = dtos.size() - 1; i >= 0; i--) {
                    OdorRecordDTO dto = dtos.get(i);
                    if (null != dto && null != dto.getDataTime()) {
                        // 如果历史数据的时间，不是 + 8，则需要特殊处理
                        long dtoDataTimeMillis = dto.getDataTime().toInstant(ZoneOffset.of("+8")).toEpochMilli();
                        // Both bounds are inclusive: a record stamped exactly at the task's start
                        // or end millisecond is kept.
                        if (dtoDataTimeMillis < task.getStartTime() || dtoDataTimeMillis > task.getEndTime()) {
                            continue;
                        }
                        // The task's device id is set on the dto before the alarm check and the
                        // cache write, which both use this same object.
                        dto.setDeviceId(task.getDeviceId());
                        // 长时间处于恶臭浓度阈值，超过则告警
                        alarmRecordService.checkNoInsert(DeviceTypeEnum.ODOR, dto, settings);
                        // 保存历史数据到缓存中，作为历史查询
                        redisCache.opsForZSet().add(CacheKeyUtil.History_Data(task.getType(), task.getDeviceId()), dto, dtoDataTimeMillis);
                        // 保存原始数据到恶臭数据表中
                        OdorRecord entity = new OdorRecord();
                        // copyProperties copies matching bean properties; deviceId is then set
                        // again explicitly, and the status marks the row as original data.
                        BeanUtils.copyProperties(dto, entity);
                        entity.setDeviceId(task.getDeviceId());
                        entity.setStatus(RecordStatusEnum.ORIGINAL);
                        entities.add(entity);
                    }
                }
                // A short page is the last one; a full page of exactly 1000 leads to one more
                // request, which comes back empty and ends the loop.
                if (dtos.size() < pageSize) {
                    break;
                }
                page++;
            }
            // Every task counts down its day. Compression runs when this task produced records, and
            // the day's compression also when it is the last task of its day.
            boolean hasSameDay = checkIfHasSameDay(task, taskGroup);
            // Worked case: two tasks for one device on the same past day. The first saves records
            // and gets hasSameDay true, so only minute and hour compression run; the second gets
            // false and also runs day compression. A task with no records runs only the day level,
            // and only as the last task of a past day.
            if (!entities.isEmpty()) {
                // 保存每条记录
                odorRecordService.saveBatch(entities);
                // 如果缓存中含有该日期的数据，则说明今日的缓存历史数据一次未加载完成，暂时不做每日数据数据压缩
                if (!hasSameDay) {
                    // 执行数据压缩
                    odorRecordCompressService.historyMinute(task);
                    odorRecordCompressService.historyHour(task);
                    // 此日期是今天，不进行天级别数据压缩
                    if (!checkIfToday(task)) {
                        odorRecordCompressService.historyDay(task);
                    }
                } else {
                    // 执行数据压缩
                    odorRecordCompressService.historyMinute(task);
                    odorRecordCompressService.historyHour(task);
                }
            } else if (!hasSameDay && !checkIfToday(task)) {
                odorRecordCompressService.historyDay(task);
            }
            // Counts are per device code across the whole batch; a code missing from the map
            // counts as 0 and drops to -1, which still clears the state key.
            int taskCount = taskDeviceCodeMap.get(task.getCode()) == null ? 0 : taskDeviceCodeMap.get(task.getCode());
            taskDeviceCodeMap.put(task.getCode(), --taskCount);
            if (taskCount <= 0) {
                // 删除历史同步状态, 代表历史数据下载完毕
                redisCache.delete(CacheKeyUtil.History_State(task.getType(), task.getDeviceId()));
            }
            // Removal comes after saving and compression, so a task leaves the queue only once all
            // of its work has returned.
            redisCache.opsForZSet().remove("hltm.history.task.list", task);
        }
    }

    /**
     * Requests one page of the task's window for the given factor codes and converts it to dtos.
     * An rc of 1, a missing body, a zero count or an empty data list each yield an empty list,
     * which pull treats as the end of paging; only the first two are logged.
     */
    private List<OdorRecordDTO> pulling(HistoryTask task, List<String> factors, int page, int pageSize) {
        Result<DeviceHistoryPageData> result = deviceDataClient.getHistoryDataPage(tenantId, task.getCode(),
                factors, task.getStartTime(), task.getEndTime(), page, pageSize, null);
        if (1 == result.getRc()) {
            log.error("[设备类型为：" + task.getType().name() + "，设备编码为：" + task.getCode() + "，设备名称为：" + task.getName()
                    + "]数据获取失败: " + result.getErr());
            return new ArrayList<>();
        }
        DeviceHistoryPageData pageData = result.getRet();
        if (null == pageData) {
            log.error("[设备类型为：" + task.getType().name() + "，设备编码为：" + task.getCode() + "，设备名称为：" + task.getName()
                    + "]数据获取失败: " + result.getErr());
            return new ArrayList<>();
        }
        List<GroupData> datas = pageData.getData();
        if (0 == pageData.getCount() || null == datas || datas.isEmpty()) {
            return new ArrayList<>();
        }
        List<OdorRecordDTO> dtos = new ArrayList<>(datas.size());
        for (GroupData data : datas) {
            OdorRecordDTO dto = GroupDataConvert.toOdorRecordDTO(data);
            // 初始化 - 各个数据的警报状态：正常
            dto.setH2sState(FactorStateEnum.NORMAL);
            dto.setNh3State(FactorStateEnum.NORMAL);
            dto.setTmaState(FactorStateEnum.NORMAL);
            dto.setCs2State(FactorStateEnum.NORMAL);
            dto.setCh4sState(FactorStateEnum.NORMAL);
            dto.setC8h8State(FactorStateEnum.NORMAL);
            dto.setC2h6sState(FactorStateEnum.NORMAL);
            dto.setC2h6s2State(FactorStateEnum.NORMAL);
            dto.setOuState(FactorStateEnum.NORMAL);
            dtos.add(dto);
        }
        return dtos;
    }

    /**
     * Counts tasks per type, device id and start day in CTT, which is the short id for
     * Asia/Shanghai (UTC+8). Month and day are appended without zero padding, e.g. "ODOR" + 5 +
     * "2024" + "3" + "-" + "7" (the dash keeps 1-27 and 12-7 apart).
     */
    private Map<String, Integer> taskGroup(Set<HistoryTask> tasks) {
        Map<String, Integer> taskGroup = new HashMap<>();
        for (HistoryTask task : tasks) {
            LocalDateTime startDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(task.getStartTime())
                    , ZoneId.of("CTT", ZoneId.SHORT_IDS));
            String key = new StringBuilder(task.getType().name()).append(task.getDeviceId())
                    .append(startDateTime.getYear()).append(startDateTime.getMonthValue()).append("-")
                    .append(startDateTime.getDayOfMonth()).toString();
            // Each task adds one to its day's count; checkIfHasSameDay counts these down again
            // during pull.
            if (taskGroup.containsKey(key)) {
                int value = taskGroup.get(key);
                taskGroup.put(key, value + 1);
            } else {
                taskGroup.put(key, 1);
            }
        }
        return taskGroup;
    }

    /**
     * Rebuilds the same key as taskGroup, so the two key formats must stay identical. It stores
     * the day's count minus one and returns whether another task for that day was still pending:
     * with two tasks the first call sees 2, stores 1 and returns true; the second sees 1, stores 0
     * and returns false.
     */
    private boolean checkIfHasSameDay(HistoryTask task, Map<String, Integer> taskGroup) {
        LocalDateTime startDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(task.getStartTime())
                , ZoneId.of("CTT", ZoneId.SHORT_IDS));
        String key = new StringBuilder(task.getType().name()).append(task.getDeviceId())
                .append(startDateTime.getYear()).append(startDateTime.getMonthValue()).append("-")
                .append(startDateTime.getDayOfMonth()).toString();
        int count = taskGroup.get(key) == null ? 0 : taskGroup.get(key);
        taskGroup.put(key, count - 1);
        return count > 1;
    }

    /**
     * The task's start day is taken in CTT, while LocalDateTime.now() uses the JVM's default time
     * zone; the result is true when year, month and day all match.
     */
    private boolean checkIfToday(HistoryTask task) {
        LocalDateTime startDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(task.getStartTime())
                , ZoneId.of("CTT", ZoneId.SHORT_IDS));
        LocalDateTime now = LocalDateTime.now();
        return now.getYear() == startDateTime.getYear() && now.getMonthValue() == startDateTime.getMonthValue()
                && now.getDayOfMonth() == startDateTime.getDayOfMonth();
    }

    /**
     * Queues tasks for a device's history window. Windows under a day make one task, or two when
     * they cross midnight in UTC+8; longer windows make a partial first-day task and then one task
     * per following day, the last capped at the end time.
     */
    @Override
    public void createTask(Integer deviceId, String code, String name, DeviceTypeEnum type, Long startTime, Long endTime) {
        // 起始时间为空或者为0，则设置为一年前此时此刻
        if (null == startTime || 0 == startTime) {
            // LocalDateTime.now() reads the JVM default zone, and that wall time is then read as
            // UTC+8 to get epoch milliseconds.
            startTime = LocalDateTime.now().minusYears(1).toInstant(ZoneOffset.of("+8")).toEpochMilli();
        }
        // 终止时间为空，则设置为当前时间
        if (null == endTime) {
            endTime = Instant.now().toEpochMilli();
        }
        // 任务评分
        long score = endTime - startTime;
        // 在必须一天内
        long threshold = 24L * 60 * 60 * 1000;
        /* 如果两个时间差小于一天，则判断是否是统一天 */
        if (score < threshold) {
            // With a span under a day, an equal day-of-month means the same date; a different one
            // means the span crosses midnight in UTC+8.
            LocalDateTime startDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(startTime)
                    , ZoneId.of("CTT", ZoneId.SHORT_IDS));
            LocalDateTime endDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(endTime)
                    , ZoneId.of("CTT", ZoneId.SHORT_IDS));
            // 同一天
            if (startDateTime.getDayOfMonth() == endDateTime.getDayOfMonth()) {
                HistoryTask task = new HistoryTask();
                task.setDeviceId(deviceId);
                task.setCode(code);
                task.setName(name);
                task.setType(type);
                task.setStartTime(startTime);
                task.setEndTime(endTime);
                // The span is the score, so shorter tasks are read first by pull. A task whose
                // serialized form matches one already queued only updates that member's score.
                redisCache.opsForZSet().add("hltm.history.task.list", task, score);
            }
            // 不同天
            else {
                // 第一次任务
                long middle = startDateTime.withHour(23).withMinute(59).withSecond(59).withNano(0)
                        .toInstant(ZoneOffset.of("+8")).toEpochMilli();
                // Worked case: 22:00 to 02:00 the next day gives one task from 22:00 to 23:59:59
                // and one from 00:00:00 to 02:00.
                HistoryTask task1 = new HistoryTask();
                task1.setDeviceId(deviceId);
                task1.setCode(code);
                task1.setName(name);
                task1.setType(type);
                task1.setStartTime(startTime);
                task1.setEndTime(middle);
                redisCache.opsForZSet().add("hltm.history.task.list", task1, middle - startTime);
                // 第二次任务
                middle = startDateTime.plusDays(1).withHour(0).withMinute(0).withSecond(0).withNano(0)
                        .toInstant(ZoneOffset.of("+8")).toEpochMilli();
                HistoryTask task2 = new HistoryTask();
                task2.setDeviceId(deviceId);
                task2.setCode(code);
                task2.setName(name);
                task2.setType(type);
                task2.setStartTime(middle);
                task2.setEndTime(endTime);
                redisCache.opsForZSet().add("hltm.history.task.list", task2, endTime - middle);
            }
            return;
        }
        /* 如果两个时间差大于一天，则拆分任务 */
        LocalDateTime startDate = LocalDateTime.ofInstant(Instant.ofEpochMilli(startTime)
                , ZoneId.of("CTT", ZoneId.SHORT_IDS));
        LocalDateTime nextDate = startDate.withHour(23).withMinute(59).withSecond(59).withNano(0);
        // The first task ends at 23:59:59 of the start day in UTC+8.
        long firstEndTime = nextDate.toInstant(ZoneOffset.of("+8")).toEpochMilli();
        LocalDateTime endDate = LocalDateTime.ofInstant(Instant.ofEpochMilli(endTime)
                , ZoneId.of("CTT", ZoneId.SHORT_IDS));
        // 第一次任务
        HistoryTask task = new HistoryTask();
        task.setDeviceId(deviceId);
        task.setCode(code);
        task.setName(name);
        task.setType(type);
        task.setStartTime(startTime);
        task.setEndTime(firstEndTime);
        redisCache.opsForZSet().add("hltm.history.task.list", task, firstEndTime - startTime);
        // 第二次至n次任务
        while (nextDate.isBefore(endDate)) {
            nextDate = nextDate.plusDays(1).withHour(0).withMinute(0).withSecond(0).withNano(0);
            long nextTime = nextDate.toInstant(ZoneOffset.of("+8")).toEpochMilli();
            LocalDateTime middleDate = nextDate.withHour(23).withMinute(59).withSecond(59).withNano(0);
            long middleTime = middleDate.toInstant(ZoneOffset.of("+8")).toEpochMilli();
            if (middleTime > endTime) {
                middleTime = endTime;
            }
            HistoryTask nextTask = new HistoryTask();
            nextTask.setDeviceId(deviceId);
            nextTask.setCode(code);
            nextTask.setName(name);
            nextTask.setType(type);
            nextTask.setStartTime(nextTime);
            nextTask.setEndTime(middleTime);
            // Every later task is scored as one full day whatever its real length, including a
            // shortened final day.
            redisCache.opsForZSet().add("hltm.history.task.list", nextTask, threshold);
            // Moving nextDate to 23:59:59 of the day just queued makes the loop stop once that day
            // reaches or passes endDate.
            nextDate = middleDate;
        }
    }
}
