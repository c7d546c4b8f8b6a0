/*
 * Aggregates dust-monitor readings into five-minute, hourly and daily averages stored in database
 * tables, and rebuilds those averages on request. fiveMinute, hour and day each walk backwards,
 * per dust device, from the current period boundary over a Redis sorted set of readings scored in
 * epoch milliseconds. Each walk stops at the progress timestamp kept in Redis from the previous
 * run, and only slots that have no row yet are inserted. day also deletes the readings it has
 * covered, so it must run after the other two have processed a period. dataManage takes queued
 * tasks from a Redis set, copies a day of stored records into a temporary sorted set, invalidates
 * and recomputes the affected slots at all three levels as REVIEW rows, and requeues tasks whose
 * periods have not yet ended. Every average comes from average, which also hands each result to
 * the alarm service.
 */
package com.valdanix.yx.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.valdanix.yx.commom.api.CacheKeyUtil;
import com.valdanix.yx.commom.enums.DeviceTypeEnum;
import com.valdanix.yx.commom.enums.FactorStateEnum;
import com.valdanix.yx.commom.enums.RecordStatusEnum;
import com.valdanix.yx.dto.DustRecordDTO;
import com.valdanix.yx.dto.pull.DataManageTask;
import com.valdanix.yx.entity.AlarmSetting;
import com.valdanix.yx.entity.Device;
import com.valdanix.yx.entity.DustDay;
import com.valdanix.yx.entity.DustFiveMinute;
import com.valdanix.yx.entity.DustHour;
import com.valdanix.yx.entity.DustRecord;
import com.valdanix.yx.mapper.AlarmSettingMapper;
import com.valdanix.yx.mapper.DeviceMapper;
import com.valdanix.yx.mapper.DustDayMapper;
import com.valdanix.yx.mapper.DustFiveMinuteMapper;
import com.valdanix.yx.mapper.DustHourMapper;
import com.valdanix.yx.mapper.DustRecordMapper;
import com.valdanix.yx.service.AlarmRecordService;
import com.valdanix.yx.service.DustRecordCompressService;

import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * A Spring component whose fields hold only injected collaborators. Progress between runs is kept
 * in Redis, so separate calls share state only through the data_arrange keys, the history zsets
 * and the task set.
 */
@Component
public class DustRecordCompressServiceImpl implements DustRecordCompressService {

    private static final Logger log = LoggerFactory.getLogger(DustRecordCompressServiceImpl.class);

    /**
     * Untyped template used for three kinds of data: Long progress timestamps under the
     * data_arrange keys, sorted sets of DustRecordDTO readings scored in epoch milliseconds, and
     * the set of DataManageTask entries. Values are cast where they are read.
     */
    @Autowired
    @Qualifier("redisTemplate")
    private RedisTemplate redisCache;

    @Resource
    private DeviceMapper deviceMapper;

    @Resource
    private DustRecordMapper dustRecordMapper;

    @Resource
    private DustFiveMinuteMapper dustFiveMinuteMapper;

    @Resource
    private DustHourMapper dustHourMapper;

    @Resource
    private DustDayMapper dustDayMapper;

    /**
     * Used only by average, to check each computed average against the alarm settings.
     */
    @Resource
    private AlarmRecordService alarmRecordService;

    @Resource
    private AlarmSettingMapper alarmSettingMapper;

    private DustRecordDTO average(Set<DustRecordDTO> datas, List<AlarmSetting> settings) {
        DustRecordDTO result = new DustRecordDTO();
        // size counts every reading, including ones whose factor is null, so a null lowers the
        // mean: dust values 10, null and 20 sum to 30 and divide by 3 to give 10. Callers pass
        // only non-empty sets. With an empty set the getters below would still be null and
        // unboxing them would throw.
        int size = datas.size();
        Map<String, Integer> windDirectionMap = new HashMap<>();
        for(DustRecordDTO dto : datas) {
            // sum treats the running total and the reading alike, so the first pass starts from 0,
            // and a factor missing from every reading ends as 0.0, not null.
            result.setDust(sum(result.getDust(), dto.getDust()));
            result.setNoise(sum(result.getNoise(), dto.getNoise()));
            result.setTemperature(sum(result.getTemperature(), dto.getTemperature()));
            result.setHumidity(sum(result.getHumidity(), dto.getHumidity()));
            result.setWindSpeed(sum(result.getWindSpeed(), dto.getWindSpeed()));
            // Counts how often each wind direction occurs. A null direction is counted under its
            // own null key, which HashMap allows.
            if(windDirectionMap.containsKey(dto.getWindDirection())) {
                int count = windDirectionMap.get(dto.getWindDirection()) + 1;
                windDirectionMap.put(dto.getWindDirection(), count);
            } else {
                windDirectionMap.put(dto.getWindDirection(), 1);
            }
        }
        // Picks the most frequent direction. On a tie, max keeps whichever tied entry the HashMap
        // iterates first, so readings N, N, E, E, S give N or E depending on map order, not on
        // reading time.
        String windDirection = windDirectionMap.entrySet().stream().max(new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                Integer v1 = o1.getValue() == null ? 0 : o1.getValue();
                Integer v2 = o2.getValue() == null ? 0 : o2.getValue();
                return v1 - v2;
            }
        }).map(Map.Entry::getKey).orElse(null);
        result.setWindDirection(windDirection);
        result.setDust(result.getDust() / size);
        result.setNoise(result.getNoise() / size);
        result.setTemperature(result.getTemperature() / size);
        result.setHumidity(result.getHumidity() / size);
        result.setWindSpeed(result.getWindSpeed() / size);
        // The five states are set to NORMAL just before checkNoInsert, so the record it receives
        // carries no state from the readings. Callers copy the returned record into their
        // entities.
        result.setDustState(FactorStateEnum.NORMAL);
        result.setNoiseState(FactorStateEnum.NORMAL);
        result.setTemperatureState(FactorStateEnum.NORMAL);
        result.setHumidityState(FactorStateEnum.NORMAL);
        result.setWindSpeedState(FactorStateEnum.NORMAL);
        alarmRecordService.checkNoInsert(DeviceTypeEnum.DUST, result, settings);
        return result;
    }

    /**
     * Null-tolerant addition used by average. A null operand counts as 0, so sum(null, 4.5) is 4.5
     * and sum(null, null) is 0.0.
     */
    private double sum(Double first, Double second) {
        double f = first == null ? 0D : first.doubleValue();
        double s = second == null ? 0D : second.doubleValue();
        return f+s;
    }

    /**
     * Aggregates each dust device's readings into five-minute rows, newest slot first. All alarm
     * settings are loaded once and shared by every device.
     */
    @Override
    public void fiveMinute() {
        List<AlarmSetting> settings = alarmSettingMapper.selectList(null);
        List<Device> devices = deviceMapper.selectList(new LambdaQueryWrapper<Device>().eq(Device::getType, DeviceTypeEnum.DUST));
        for(Device device: devices) {
            // Progress marker: the epoch-millisecond end of the newest slot from the last run.
            // When it is missing, for example on the first run or after the 30-day expiry set
            // below, scoreStart is 0 and only the empty-slot limit ends the walk.
            Long timestamp = (Long) redisCache.opsForValue().get(CacheKeyUtil.data_arrange_five_minute(DeviceTypeEnum.DUST, device.getId()));
            long scoreStart = 0;
            if(null != timestamp) {
                scoreStart = timestamp;
            }
            // The current time is rounded down to a five-minute boundary, so the slot still in
            // progress is never aggregated. At 10:23:40 the deadline becomes 10:20, and the first
            // slot processed is 10:15–10:20.
            LocalDateTime deadline = LocalDateTime.now().withSecond(0).withNano(0);
            int remainder = deadline.getMinute() % 5;
            if(0 != remainder) {
                deadline = deadline.minusMinutes(remainder);
            }
            // Converted with a fixed UTC+8 offset, independent of the default zone used by now().
            // The history zset scores are compared against these values.
            long scoreEnd = deadline.toInstant(java.time.ZoneOffset.of("+8")).toEpochMilli();
            // Saved as the next run's start even when the walk below stops early, so later runs do
            // not revisit slots older than the point where this walk stopped.
            long new_timestamp = scoreEnd;
            // Limit on consecutive empty slots. It is reset to 10 on every slot with data and
            // decremented on each empty one, so the walk stops after ten empty slots in a row
            // (fifty minutes here) or on reaching scoreStart.
            int threshold = 10;
            while (scoreEnd > scoreStart && threshold > 0) {
                LocalDateTime previous = deadline.minusMinutes(5);
                long scorePrevious = previous.toInstant(java.time.ZoneOffset.of("+8")).toEpochMilli();
                // The oldest slot is clipped at the marker. A marker of 10:17 makes the last slot
                // 10:17–10:20, though its row is still keyed by 10:15.
                if(scorePrevious < scoreStart) {
                    scorePrevious = scoreStart;
                }
                // 以首尾分数获取数据
                Set<DustRecordDTO> datas = redisCache.opsForZSet().rangeByScore(CacheKeyUtil.History_Data(DeviceTypeEnum.DUST, device.getId()), scorePrevious, scoreEnd);
                if(null != datas && !datas.isEmpty()) {
                    threshold = 10;
                    // 数据压缩
                    DustRecordDTO record = average(datas, settings);
                    DustFiveMinute entity = new DustFiveMinute();
                    BeanUtils.copyProperties(record, entity);
                    entity.setDeviceId(device.getId());
                    // Rows are keyed by the slot's start: data from 10:15 to 10:20 is stored with
                    // dataTime 10:15 and minute 15.
                    entity.setDataTime(previous);
                    entity.setStatus(RecordStatusEnum.ORIGINAL);
                    entity.setYear(previous.getYear());
                    entity.setMonth(previous.getMonthValue());
                    entity.setDay(previous.getDayOfMonth());
                    entity.setHour(previous.getHour());
                    entity.setMinute(previous.getMinute());
                    //原始数据存在不覆盖
                    int count = dustFiveMinuteMapper.selectCount(new LambdaQueryWrapper<DustFiveMinute>().eq(DustFiveMinute::getDeviceId, device.getId())
                            .eq(DustFiveMinute::getYear, entity.getYear())
                            .eq(DustFiveMinute::getMonth, entity.getMonth())
                            .eq(DustFiveMinute::getDay, entity.getDay())
                            .eq(DustFiveMinute::getHour, entity.getHour())
                            .eq(DustFiveMinute::getMinute, entity.getMinute()));
                    // The existence check above ignores status, so any row already in the slot,
                    // whether ORIGINAL, REVIEW or INVALID, blocks the insert. Rebuilt rows from
                    // dataManage are therefore never overwritten by this job.
                    if(count <= 0) {
                        dustFiveMinuteMapper.insert(entity);
                        // sensor data(原满足条件的数据) 保留
                    }
                } else {
                    threshold -= 1;
                }
                // Steps back one slot. scoreEnd takes the clipped start, so the loop condition
                // ends the walk once the marker is reached.
                deadline = previous;
                scoreEnd = scorePrevious;
            }
            // The marker expires after 30 days. After a longer gap the next run starts from 0
            // again and relies on the existence check to skip slots already stored.
            redisCache.opsForValue().set(CacheKeyUtil.data_arrange_five_minute(DeviceTypeEnum.DUST, device.getId()), new_timestamp, 30, TimeUnit.DAYS);
        }
    }

    /**
     * Same backward walk as fiveMinute, with one-hour slots keyed by year, month, day and hour. At
     * 14:37 the first slot is 13:00–14:00, and ten empty hours in a row end the walk.
     */
    @Override
    public void hour() {
        List<AlarmSetting> settings = alarmSettingMapper.selectList(null);
        List<Device> devices = deviceMapper.selectList(new LambdaQueryWrapper<Device>().eq(Device::getType, DeviceTypeEnum.DUST));
        for(Device device: devices) {
            Long timestamp = (Long) redisCache.opsForValue().get(CacheKeyUtil.data_arrange_hour(DeviceTypeEnum.DUST, device.getId()));
            long scoreStart = 0;
            if(null != timestamp) {
                scoreStart = timestamp;
            }
            LocalDateTime deadline = LocalDateTime.now().withMinute(0).withSecond(0).withNano(0);
            long scoreEnd = deadline.toInstant(java.time.ZoneOffset.of("+8")).toEpochMilli();
            // As in fiveMinute, the marker is the top of the current hour, wherever the walk
            // stopped.
            long new_timestamp = scoreEnd;
            int threshold = 10;
            while (scoreEnd > scoreStart && threshold > 0) {
                LocalDateTime previous = deadline.minusHours(1);
                long scorePrevious = previous.toInstant(java.time.ZoneOffset.of("+8")).toEpochMilli();
                if(scorePrevious < scoreStart) {
                    scorePrevious = scoreStart;
                }
                // 以首尾分数获取数据
                Set<DustRecordDTO> datas = redisCache.opsForZSet().rangeByScore(CacheKeyUtil.History_Data(DeviceTypeEnum.DUST, device.getId()), scorePrevious, scoreEnd);
                if(null != datas && !datas.isEmpty()) {
                    threshold = 10;
                    // 数据压缩
                    DustRecordDTO record = average(datas, settings);
                    DustHour entity = new DustHour();
                    BeanUtils.copyProperties(record, entity);
                    entity.setDeviceId(device.getId());
                    entity.setDataTime(previous);
                    entity.setStatus(RecordStatusEnum.ORIGINAL);
                    entity.setYear(previous.getYear());
                    entity.setMonth(previous.getMonthValue());
                    entity.setDay(previous.getDayOfMonth());
                    entity.setHour(previous.getHour());
                    //原始数据存在不覆盖
                    int count = dustHourMapper.selectCount(new LambdaQueryWrapper<DustHour>().eq(DustHour::getDeviceId, device.getId())
                            .eq(DustHour::getYear, entity.getYear())
                            .eq(DustHour::getMonth, entity.getMonth())
                            .eq(DustHour::getDay, entity.getDay())
                            .eq(DustHour::getHour, entity.getHour()));
                    // Skips any existing row for the hour regardless of its status.
                    if(count <= 0) {
                        dustHourMapper.insert(entity);
                        // sensor data(原满足条件的数据) 保留
                    }
                } else {
                    threshold -= 1;
                }
                deadline = previous;
                scoreEnd = scorePrevious;
            }
            redisCache.opsForValue().set(CacheKeyUtil.data_arrange_hour(DeviceTypeEnum.DUST, device.getId()), new_timestamp, 30, TimeUnit.DAYS);
        }
    }

    /**
     * Same walk with one-day slots keyed by year, month and day, ending at today's midnight, so
     * today is never aggregated. Unlike the other two walks, this one deletes the readings it
     * consumes.
     */
    @Override
    public void day() {
        List<AlarmSetting> settings = alarmSettingMapper.selectList(null);
        List<Device> devices = deviceMapper.selectList(new LambdaQueryWrapper<Device>().eq(Device::getType, DeviceTypeEnum.DUST));
        for(Device device: devices) {
            Long timestamp = (Long) redisCache.opsForValue().get(CacheKeyUtil.data_arrange_day(DeviceTypeEnum.DUST, device.getId()));
            long scoreStart = 0;
            if(null != timestamp) {
                scoreStart = timestamp;
            }
            // Any time today becomes today's 00:00, so the first slot runs from yesterday 00:00 to
            // today 00:00.
            LocalDateTime deadline = LocalDateTime.now().withHour(0).withMinute(0).withSecond(0).withNano(0);
            long scoreEnd = deadline.toInstant(java.time.ZoneOffset.of("+8")).toEpochMilli();
            long new_timestamp = scoreEnd;
            int threshold = 10;
            while (scoreEnd > scoreStart && threshold > 0) {
                LocalDateTime previous = deadline.minusDays(1);
                long scorePrevious = previous.toInstant(java.time.ZoneOffset.of("+8")).toEpochMilli();
                if(scorePrevious < scoreStart) {
                    scorePrevious = scoreStart;
                }
                // 以首尾分数获取数据
                Set<DustRecordDTO> datas = redisCache.opsForZSet().rangeByScore(CacheKeyUtil.History_Data(DeviceTypeEnum.DUST, device.getId()), scorePrevious, scoreEnd);
                // Readings in a non-empty day slot are removed from the history zset after
                // averaging, whether or not a row was inserted. Because bounds are inclusive, a
                // reading at exactly midnight is taken by the newer day, which is processed and
                // cleared first.
                if(null != datas && !datas.isEmpty()) {
                    threshold = 10;
                    // 数据压缩
                    DustRecordDTO record = average(datas, settings);
                    DustDay entity = new DustDay();
                    BeanUtils.copyProperties(record, entity);
                    entity.setDeviceId(device.getId());
                    entity.setDataTime(previous);
                    entity.setStatus(RecordStatusEnum.ORIGINAL);
                    entity.setYear(previous.getYear());
                    entity.setMonth(previous.getMonthValue());
                    entity.setDay(previous.getDayOfMonth());
                    //原始数据存在不覆盖
                    int count = dustDayMapper.selectCount(new LambdaQueryWrapper<DustDay>().eq(DustDay::getDeviceId, device.getId())
                            .eq(DustDay::getYear, entity.getYear())
                            .eq(DustDay::getMonth, entity.getMonth())
                            .eq(DustDay::getDay, entity.getDay()));
                    if(count <= 0) {
                        dustDayMapper.insert(entity);
                    }
                    // sensor data(源满足条件的数据) 删除
                    redisCache.opsForZSet().removeRangeByScore(CacheKeyUtil.History_Data(DeviceTypeEnum.DUST, device.getId()), scorePrevious, scoreEnd);
                } else {
                    threshold -= 1;
                }
                deadline = previous;
                scoreEnd = scorePrevious;
            }
            redisCache.opsForValue().set(CacheKeyUtil.data_arrange_day(DeviceTypeEnum.DUST, device.getId()), new_timestamp, 30, TimeUnit.DAYS);
            // Finally every reading up to today's midnight is dropped, including those in slots
            // the walk never reached, so only today's readings remain. Readings that the
            // five-minute and hour jobs had not yet aggregated are then lost to them, so those
            // jobs must cover a period before this runs.
            redisCache.opsForZSet().removeRangeByScore(CacheKeyUtil.History_Data(DeviceTypeEnum.DUST, device.getId()), 0, new_timestamp);
        }
    }

    /**
     * Processes queued rebuild tasks for dust devices. The database writes of the whole run share
     * one transaction that rolls back on any exception.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void dataManage() {
        // Tasks for every device type share this Redis set. Only DUST tasks are taken here, and
        // the rest stay in place.
        Set<DataManageTask> ptasks = redisCache.opsForSet().members("hltm.data.manage.task.list");
        if(null == ptasks || ptasks.isEmpty()) {
            return;
        }
        // Tasks are grouped by device and then by each task's date string, so each device-day is
        // rebuilt once per run however many tasks target it.
        Map<Integer, List<DataManageTask>> taskGroup = ptasks.stream().filter(e -> DeviceTypeEnum.DUST.equals(e.getType())).collect(Collectors.groupingBy(DataManageTask::getDeviceId));
        if(taskGroup.isEmpty()) {
            return;
        }
        // Settings are loaded only when there is work, and are shared across all devices and days.
        List<AlarmSetting> settings = alarmSettingMapper.selectList(null);
        for(Map.Entry<Integer, List<DataManageTask>> entry: taskGroup.entrySet()) {
            Integer deviceId = entry.getKey();
            List<DataManageTask> tasks = entry.getValue();
            Map<String, List<DataManageTask>> taskDayGroup = tasks.stream().collect(Collectors.groupingBy(DataManageTask::getDataTimeStr));
            for(Map.Entry<String, List<DataManageTask>> dayEntry: taskDayGroup.entrySet()) {
                String dayTime = dayEntry.getKey();
                List<DataManageTask> dayTasks = dayEntry.getValue();
                if(null == dayTasks || dayTasks.isEmpty()) {
                    continue;
                }
                eachDay(deviceId, dayTime, dayTasks, settings);
            }
        }
    }

    /**
     * Rebuilds one device-day. The day comes from the first task's start time; dayTime is used
     * only to name the temporary key.
     */
    private void eachDay(Integer deviceId, String dayTime, List<DataManageTask> dayTasks, List<AlarmSetting> settings) {
        LocalDateTime rawDataTime = dayTasks.get(0).getStartTime();
        // The window runs from that day's 00:00 to the next day's 00:00. Both ends are inclusive
        // in the query below, so a record stamped at the next midnight is loaded as well.
        LocalDateTime dayStartTime = rawDataTime.withHour(0).withMinute(0).withSecond(0).withNano(0);
        LocalDateTime dayEndTime = rawDataTime.plusDays(1).withHour(0).withMinute(0).withSecond(0).withNano(0);
        // Only ORIGINAL and REVIEW records are loaded, in time order. Records with any other
        // status are left out of the recomputed averages.
        List<DustRecord> list = dustRecordMapper.selectList(new LambdaQueryWrapper<DustRecord>()
                .eq(DustRecord::getDeviceId, deviceId)
                .ge(DustRecord::getDataTime, dayStartTime)
                .le(DustRecord::getDataTime, dayEndTime)
                .and(query -> query.eq(DustRecord::getStatus, RecordStatusEnum.ORIGINAL)
                        .or()
                        .eq(DustRecord::getStatus, RecordStatusEnum.REVIEW))
                .orderByAsc(DustRecord::getDataTime));
        // A day left with no records is rebuilt too: its rows are invalidated and its tasks end.
        if(null != list) {
            // 数据置于redis
            String key = new StringBuilder("hltm.data.manage.")
                    .append(DeviceTypeEnum.DUST.name())
                    .append(".")
                    .append(deviceId)
                    .append(".")
                    .append(dayTime)
                    .toString();
            // Copies each record into a temporary zset scored by its data time in epoch
            // milliseconds at UTC+8, the scale the rebuild methods use for their bounds. Zset
            // members are unique, so records whose DTO copies serialize identically collapse into
            // one member. The key is deleted after all three levels have run.
            list.forEach(e -> {
                DustRecordDTO dto = new DustRecordDTO();
                BeanUtils.copyProperties(e, dto);
                redisCache.opsForZSet().add(key, dto, e.getDataTime().toInstant(java.time.ZoneOffset.of("+8")).toEpochMilli());
            });
            // Maps each queued task to a copy carrying the new completion flags. The originals are
            // kept so the exact members can be removed from the Redis set.
            Map<DataManageTask, DataManageTask> raw_to_new = new HashMap<>();
            for (DataManageTask task : dayTasks) {
                // The five-minute and hour ranges are rebuilt per task. When tasks overlap, shared
                // slots are rebuilt twice, and the second pass deletes the first pass's REVIEW
                // rows before inserting its own.
                DataManageTask new_task = task.copyInstance();
                // 以5分钟为单位生成数据
                boolean fiveMinuteOver = dataManageFiveMinutes(key, task, settings);
                new_task.setFiveMinuteOver(fiveMinuteOver);
                // 以小时为单位生成数据
                boolean hourOver = dataManageHour(key, task, settings);
                new_task.setHourOver(hourOver);
                raw_to_new.put(task, new_task);
            }
            // 以天为单位生成数据
            boolean dayOver = dataManageDay(key, deviceId, dayStartTime, dayEndTime, settings);
            for(Map.Entry<DataManageTask, DataManageTask> entry: raw_to_new.entrySet()) {
                DataManageTask rawTask = entry.getKey();
                DataManageTask newTask = entry.getValue();
                newTask.setDayOver(dayOver);
                // Finished tasks are dropped. The others are replaced rather than edited: a Redis
                // set member is matched by its serialized value, so the copy with changed flags is
                // a different member and the original must be removed.
                if(newTask.isFiveMinuteOver() && newTask.isHourOver() && newTask.isDayOver()) {
                    redisCache.opsForSet().remove( "hltm.data.manage.task.list", rawTask);
                } else {
                    redisCache.opsForSet().remove( "hltm.data.manage.task.list", rawTask);
                    redisCache.opsForSet().add("hltm.data.manage.task.list", newTask);
                }
            }
            // 清空数据
            redisCache.delete(key);
        }
    }

    /**
     * Rebuilds every five-minute slot the task touches. While the widened range still reaches past
     * now, it returns false without changing anything, so the task stays queued. A task already
     * marked done returns true at once.
     */
    private boolean dataManageFiveMinutes(String key, DataManageTask task, List<AlarmSetting> settings) {
        if (task.isFiveMinuteOver()) {
            return true;
        }
        // The range is widened outwards to five-minute boundaries. The start is rounded down and
        // the end is rounded up, so 10:07–10:22 becomes 10:05–10:25 and an end of 10:25:30 becomes
        // 10:30 (only an end exactly on a boundary stays, as in the hour rebuild).
        LocalDateTime minuteStartTime = task.getStartTime().withSecond(0).withNano(0);
        int startRemainder = minuteStartTime.getMinute() % 5;
        if(0 != startRemainder) {
            minuteStartTime = minuteStartTime.minusMinutes(startRemainder);
        }
        long minuteStartTimestamp = minuteStartTime.toInstant(java.time.ZoneOffset.of("+8")).toEpochMilli();
        LocalDateTime minuteEndTime = task.getEndTime().withSecond(0).withNano(0);
        int endRemainder = minuteEndTime.getMinute() % 5;
        if(0 != endRemainder || minuteEndTime.isBefore(task.getEndTime())) {
            minuteEndTime = minuteEndTime.plusMinutes(5 - endRemainder);
        }
        long minuteEndTimestamp = minuteEndTime.toInstant(java.time.ZoneOffset.of("+8")).toEpochMilli();
        // With the 10:05–10:25 example, the task waits until the clock passes 10:25.
        if(minuteStartTime.isAfter(LocalDateTime.now()) || minuteEndTime.isAfter(LocalDateTime.now())) {
            // 此时间段未结束，无法处理，等待时间流逝
            return false;
        } else {
            // Walks forward one slot at a time, so 10:05–10:25 gives the slots 10:05, 10:10, 10:15
            // and 10:20. Each step's upper bound is capped at the range end, though on these
            // widened ranges the cap never shortens a slot.
            while(minuteEndTimestamp > minuteStartTimestamp) {
                LocalDateTime minuteNextTime = minuteStartTime.plusMinutes(5);
                long minuteNextTimestamp = minuteNextTime.toInstant(java.time.ZoneOffset.of("+8")).toEpochMilli();
                if(minuteNextTimestamp > minuteEndTimestamp) {
                    minuteNextTimestamp = minuteEndTimestamp;
                }
                // 本时间段内数据全部置于无效
                int year = minuteStartTime.getYear();
                int month = minuteStartTime.getMonthValue();
                int day = minuteStartTime.getDayOfMonth();
                int hour = minuteStartTime.getHour();
                int minute = minuteStartTime.getMinute();
                // For each slot, earlier REVIEW rows are deleted and ORIGINAL rows are set to
                // INVALID rather than deleted, so the automatic value stays in the table. Rows
                // already INVALID are untouched. Both steps run even when the slot has no data,
                // which leaves the slot with no valid row.
                dustFiveMinuteMapper.delete(new LambdaQueryWrapper<DustFiveMinute>()
                        .eq(DustFiveMinute::getStatus, RecordStatusEnum.REVIEW)
                        .eq(DustFiveMinute::getDeviceId, task.getDeviceId())
                        .eq(DustFiveMinute::getYear, year)
                        .eq(DustFiveMinute::getMonth, month)
                        .eq(DustFiveMinute::getDay, day)
                        .eq(DustFiveMinute::getHour, hour)
                        .eq(DustFiveMinute::getMinute, minute));
                // The update entity carries only the new status, and the wrapper selects the rows
                // to change.
                DustFiveMinute update = new DustFiveMinute();
                update.setStatus(RecordStatusEnum.INVALID);
                dustFiveMinuteMapper.update(update, new LambdaQueryWrapper<DustFiveMinute>()
                        .eq(DustFiveMinute::getStatus, RecordStatusEnum.ORIGINAL)
                        .eq(DustFiveMinute::getDeviceId, task.getDeviceId())
                        .eq(DustFiveMinute::getYear, year)
                        .eq(DustFiveMinute::getMonth, month)
                        .eq(DustFiveMinute::getDay, day)
                        .eq(DustFiveMinute::getHour, hour)
                        .eq(DustFiveMinute::getMinute, minute));
                // 重新计算
                // 以开始结束分数获取数据
                Set<DustRecordDTO> datas = redisCache.opsForZSet().rangeByScore(key, minuteStartTimestamp, minuteNextTimestamp);
                // Bounds are inclusive, so a record stamped exactly 10:10 counts in both the 10:05
                // and the 10:10 slots.
                if(null != datas && !datas.isEmpty()) {
                    // 数据压缩
                    DustRecordDTO record = average(datas, settings);
                    DustFiveMinute entity = new DustFiveMinute();
                    BeanUtils.copyProperties(record, entity);
                    entity.setDeviceId(task.getDeviceId());
                    entity.setDataTime(minuteStartTime);
                    // REVIEW marks a recomputed row. The fiveMinute job's existence check then
                    // keeps it from adding an ORIGINAL row for this slot.
                    entity.setStatus(RecordStatusEnum.REVIEW);
                    entity.setYear(year);
                    entity.setMonth(month);
                    entity.setDay(day);
                    entity.setHour(hour);
                    entity.setMinute(minute);
                    dustFiveMinuteMapper.insert(entity);
                }
                minuteStartTime = minuteNextTime;
                minuteStartTimestamp = minuteNextTimestamp;
            }
            return true;
        }
    }

    /**
     * Hour-level counterpart of dataManageFiveMinutes, with the same delete, invalidate and
     * recompute steps per slot and the same early return for finished tasks.
     */
    private boolean dataManageHour(String key, DataManageTask task, List<AlarmSetting> settings) {
        if (task.isHourOver()) {
            return true;
        }
        LocalDateTime hourStartTime = task.getStartTime().withMinute(0).withSecond(0).withNano(0);
        long hourStartTimestamp = hourStartTime.toInstant(java.time.ZoneOffset.of("+8")).toEpochMilli();
        // The end is rounded up to the next hour unless it falls exactly on the hour (minute and
        // second both 0). So 10:20–12:40 becomes 10:00–13:00 with slots 10, 11 and 12, while an
        // end of 12:00:00 gives slots 10 and 11.
        LocalDateTime hourEndTime = task.getEndTime().plusHours(1).withMinute(0).withSecond(0).withNano(0);
        if(0 == task.getEndTime().getMinute() && 0 == task.getEndTime().getSecond()) {
            hourEndTime = task.getEndTime();
        }
        long hourEndTimestamp = hourEndTime.toInstant(java.time.ZoneOffset.of("+8")).toEpochMilli();
        // A range that reaches past now leaves the task queued, so 10:00–13:00 waits until after
        // 13:00.
        if(hourStartTime.isAfter(LocalDateTime.now()) || hourEndTime.isAfter(LocalDateTime.now())) {
            // 此时间段未结束，无法处理，等待时间流逝
            return false;
        } else {
            while(hourEndTimestamp > hourStartTimestamp) {
                LocalDateTime hourNextTime = hourStartTime.plusHours(1);
                long hourNextTimestamp = hourNextTime.toInstant(java.time.ZoneOffset.of("+8")).toEpochMilli();
                if(hourNextTimestamp > hourEndTimestamp) {
                    hourNextTimestamp = hourEndTimestamp;
                }
                // 本时间段内数据全部置于无效
                int year = hourStartTime.getYear();
                int month = hourStartTime.getMonthValue();
                int day = hourStartTime.getDayOfMonth();
                int hour = hourStartTime.getHour();
                // Rows are matched by the slot's year, month, day and hour, with the same status
                // handling as at the five-minute level.
                dustHourMapper.delete(new LambdaQueryWrapper<DustHour>()
                        .eq(DustHour::getStatus, RecordStatusEnum.REVIEW)
                        .eq(DustHour::getDeviceId, task.getDeviceId())
                        .eq(DustHour::getYear, year)
                        .eq(DustHour::getMonth, month)
                        .eq(DustHour::getDay, day)
                        .eq(DustHour::getHour, hour));
                DustHour update = new DustHour();
                update.setStatus(RecordStatusEnum.INVALID);
                dustHourMapper.update(update, new LambdaQueryWrapper<DustHour>()
                        .eq(DustHour::getStatus, RecordStatusEnum.ORIGINAL)
                        .eq(DustHour::getDeviceId, task.getDeviceId())
                        .eq(DustHour::getYear, year)
                        .eq(DustHour::getMonth, month)
                        .eq(DustHour::getDay, day)
                        .eq(DustHour::getHour, hour));
                // 重新计算
                // 以开始结束分数获取数据
                Set<DustRecordDTO> datas = redisCache.opsForZSet().rangeByScore(key, hourStartTimestamp, hourNextTimestamp);
                if(null != datas && !datas.isEmpty()) {
                    // 数据压缩
                    DustRecordDTO record = average(datas, settings);
                    DustHour entity = new DustHour();
                    BeanUtils.copyProperties(record, entity);
                    entity.setDeviceId(task.getDeviceId());
                    entity.setDataTime(hourStartTime);
                    entity.setStatus(RecordStatusEnum.REVIEW);
                    entity.setYear(year);
                    entity.setMonth(month);
                    entity.setDay(day);
                    entity.setHour(hour);
                    dustHourMapper.insert(entity);
                }
                hourStartTime = hourNextTime;
                hourStartTimestamp = hourNextTimestamp;
            }
            return true;
        }
    }

    /**
     * Recomputes the single day row. It returns false until the day's closing midnight has passed,
     * so tasks for today stay queued. A finished day is rebuilt and returns true even when the
     * temporary zset is empty.
     */
    private boolean dataManageDay(String key, Integer deviceId, LocalDateTime dayStartTime, LocalDateTime dayEndTime, List<AlarmSetting> settings) {
        if(dayStartTime.isAfter(LocalDateTime.now()) || dayEndTime.isAfter(LocalDateTime.now())) {
            // 此时间段未结束，无法处理，等待时间流逝
            return false;
        }
        long dayStartTimestamp = dayStartTime.toInstant(java.time.ZoneOffset.of("+8")).toEpochMilli();
        long dayEndTimestamp = dayEndTime.toInstant(java.time.ZoneOffset.of("+8")).toEpochMilli();
        // 本时间段内数据全部置于无效
        int year = dayStartTime.getYear();
        int month = dayStartTime.getMonthValue();
        int day = dayStartTime.getDayOfMonth();
        // As at the other levels, REVIEW rows are deleted and ORIGINAL rows invalidated before
        // recomputing, matched by the year, month and day of dayStartTime.
        dustDayMapper.delete(new LambdaQueryWrapper<DustDay>()
                .eq(DustDay::getStatus, RecordStatusEnum.REVIEW)
                .eq(DustDay::getDeviceId, deviceId)
                .eq(DustDay::getYear, year)
                .eq(DustDay::getMonth, month)
                .eq(DustDay::getDay, day));
        DustDay update = new DustDay();
        update.setStatus(RecordStatusEnum.INVALID);
        dustDayMapper.update(update, new LambdaQueryWrapper<DustDay>()
                .eq(DustDay::getStatus, RecordStatusEnum.ORIGINAL)
                .eq(DustDay::getDeviceId, deviceId)
                .eq(DustDay::getYear, year)
                .eq(DustDay::getMonth, month)
                .eq(DustDay::getDay, day));
        // 重新计算
        // 以开始结束分数获取数据
        Set<DustRecordDTO> datas = redisCache.opsForZSet().rangeByScore(key, dayStartTimestamp, dayEndTimestamp);
        // The range spans both midnights inclusively, matching the records eachDay loaded into the
        // temporary zset.
        if(null != datas && !datas.isEmpty()) {
            // 数据压缩
            DustRecordDTO record = average(datas, settings);
            DustDay entity = new DustDay();
            BeanUtils.copyProperties(record, entity);
            entity.setDeviceId(deviceId);
            entity.setDataTime(dayStartTime);
            entity.setStatus(RecordStatusEnum.REVIEW);
            entity.setYear(year);
            entity.setMonth(month);
            entity.setDay(day);
            dustDayMapper.insert(entity);
        }
        return true;
    }
}
