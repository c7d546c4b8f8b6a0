/*
 * Rolls raw odor samples, held in per-device Redis sorted sets scored by epoch milliseconds at
 * UTC+8, up into five-minute, hourly and daily averages stored through the OdorFiveMinute,
 * OdorHour and OdorDay mappers. The three normal methods walk backward from the current boundary
 * to a per-device watermark kept in Redis; the three history methods walk forward over a task's
 * time range. Both paths average each window through average and insert a row only when none
 * exists yet for that slot. Because normalDay and historyDay delete raw samples once a day is
 * averaged, the five-minute and hour passes over those samples must run before them. dataManage
 * rebuilds the rows of reviewed days from database records, replacing REVIEW rows, marking
 * ORIGINAL rows INVALID and tracking in a Redis task set which levels are done.
 */
package com.valdanix.yx.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.valdanix.yx.commom.api.CacheKeyUtil;
import com.valdanix.yx.commom.enums.DeviceTypeEnum;
import com.valdanix.yx.commom.enums.FactorStateEnum;
import com.valdanix.yx.commom.enums.RecordStatusEnum;
import com.valdanix.yx.dto.OdorRecordDTO;
import com.valdanix.yx.dto.pull.DataManageTask;
import com.valdanix.yx.dto.pull.HistoryTask;
import com.valdanix.yx.entity.AlarmSetting;
import com.valdanix.yx.entity.Device;
import com.valdanix.yx.entity.OdorDay;
import com.valdanix.yx.entity.OdorFiveMinute;
import com.valdanix.yx.entity.OdorHour;
import com.valdanix.yx.entity.OdorRecord;
import com.valdanix.yx.mapper.AlarmSettingMapper;
import com.valdanix.yx.mapper.DeviceMapper;
import com.valdanix.yx.mapper.OdorDayMapper;
import com.valdanix.yx.mapper.OdorFiveMinuteMapper;
import com.valdanix.yx.mapper.OdorHourMapper;
import com.valdanix.yx.mapper.OdorRecordMapper;
import com.valdanix.yx.service.AlarmRecordService;
import com.valdanix.yx.service.OdorRecordCompressService;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Holds no state of its own between calls; progress lives in Redis watermarks, in the task set and
 * in the stored rows.
 */
@Component
public class OdorRecordCompressServiceImpl implements OdorRecordCompressService {

    /**
     * Untyped template shared by every method: values are cast to Boolean or Long on read and
     * sorted-set members are read back as OdorRecordDTO, so the serializer of the bean named
     * redisTemplate must round-trip those types.
     */
    @Autowired
    @Qualifier("redisTemplate")
    private RedisTemplate redisCache;
    @Resource
    private DeviceMapper deviceMapper;
    @Resource
    private OdorRecordMapper odorRecordMapper;
    @Resource
    private OdorFiveMinuteMapper odorFiveMinuteMapper;
    @Resource
    private OdorHourMapper odorHourMapper;
    @Resource
    private OdorDayMapper odorDayMapper;
    @Resource
    private AlarmSettingMapper alarmSettingMapper;
    /**
     * Only checkNoInsert is used, to set factor states on each computed average.
     */
    @Resource
    private AlarmRecordService alarmRecordService;

    /**
     * Averages every numeric factor and wind speed over the set and picks the most frequent wind
     * direction; the set must be non-empty, which every caller checks before calling.
     */
    private OdorRecordDTO average(Set<OdorRecordDTO> datas
            , List<AlarmSetting> settings) {
        OdorRecordDTO result = new OdorRecordDTO();
        // size counts every sample, including those whose readings are null, so a null lowers the
        // mean as a zero would: readings 2.0, null, 4.0 give (2+0+4)/3 = 2.0.
        int size = datas.size();
        // Counts how often each wind direction occurs; a null direction is counted under the null
        // key like any other value.
        Map<String, Integer> windDirectionMap = new HashMap<>();
        for (OdorRecordDTO dto : datas) {
            result.setH2s(sum(result.getH2s(), dto.getH2s()));
            result.setNh3(sum(result.getNh3(), dto.getNh3()));
            result.setTma(sum(result.getTma(), dto.getTma()));
            result.setCs2(sum(result.getCs2(), dto.getCs2()));
            result.setCh4s(sum(result.getCh4s(), dto.getCh4s()));
            result.setC8h8(sum(result.getC8h8(), dto.getC8h8()));
            result.setC2h6s(sum(result.getC2h6s(), dto.getC2h6s()));
            result.setC2h6s2(sum(result.getC2h6s2(), dto.getC2h6s2()));
            result.setOu(sum(result.getOu(), dto.getOu()));
            result.setWindSpeed(sum(result.getWindSpeed(), dto.getWindSpeed()));
            if (windDirectionMap.containsKey(dto.getWindDirection())) {
                int count = windDirectionMap.get(dto.getWindDirection()) + 1;
                windDirectionMap.put(dto.getWindDirection(), count);
            } else {
                windDirectionMap.put(dto.getWindDirection(), 1);
            }
        }
        // The totals are never null here, since sum always returns a primitive that the setters
        // box.
        result.setH2s(result.getH2s() / size);
        result.setNh3(result.getNh3() / size);
        result.setTma(result.getTma() / size);
        result.setCs2(result.getCs2() / size);
        result.setCh4s(result.getCh4s() / size);
        result.setC8h8(result.getC8h8() / size);
        result.setC2h6s(result.getC2h6s() / size);
        result.setC2h6s2(result.getC2h6s2() / size);
        result.setOu(result.getOu() / size);
        result.setWindSpeed(result.getWindSpeed() / size);
        // Picks the most frequent direction, so N, N, E gives N; with tied counts the winner
        // depends on the HashMap's iteration order.
        String windDirection = windDirectionMap.entrySet().stream().max(new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                Integer v1 = o1.getValue() == null ? 0 : o1.getValue();
                Integer v2 = o2.getValue() == null ? 0 : o2.getValue();
                return v1 - v2;
            }
        }).map(Map.Entry::getKey).orElse(null);
        result.setWindDirection(windDirection);
        //验证并生成各项状态
        result.setH2sState(FactorStateEnum.NORMAL);
        result.setNh3State(FactorStateEnum.NORMAL);
        result.setTmaState(FactorStateEnum.NORMAL);
        result.setCs2State(FactorStateEnum.NORMAL);
        result.setCh4sState(FactorStateEnum.NORMAL);
        result.setC8h8State(FactorStateEnum.NORMAL);
        result.setC2h6sState(FactorStateEnum.NORMAL);
        result.setC2h6s2State(FactorStateEnum.NORMAL);
        result.setOuState(FactorStateEnum.NORMAL);
        alarmRecordService.checkNoInsert(DeviceTypeEnum.ODOR, result, settings);
        return result;
    }

    /**
     * Adds two nullable readings with null taken as 0, so 1.5 and null give 1.5 and two nulls give
     * 0.0.
     */
    private double sum(Double first, Double second) {
        double f = first == null ? 0D : first.doubleValue();
        double s = second == null ? 0D : second.doubleValue();
        return f + s;
    }

    /**
     * Fills five-minute rows for every odor device by stepping back from the latest completed
     * five-minute boundary toward the watermark left by the previous run.
     */
    @Override
    public void normalFiveMinute() {
        List<Device> devices = deviceMapper.selectList(new LambdaQueryWrapper<Device>().eq(Device::getType, DeviceTypeEnum.ODOR));
        List<AlarmSetting> settings = alarmSettingMapper.selectList(null);
        for (Device device : devices) {
            // A device whose History_State flag is false is skipped; a missing flag counts as
            // enabled.
            Boolean state = (Boolean) redisCache.opsForValue().get(CacheKeyUtil.History_State(device.getType(), device.getId()));
            state = null == state ? Boolean.TRUE.booleanValue() : state;
            if (state.booleanValue() == false) {
                continue;
            }
            // The watermark is the boundary reached by the last run; with none, scoreStart is 0
            // and the walk is bounded only by the empty-window limit.
            Long timestamp = (Long) redisCache.opsForValue().get(CacheKeyUtil.data_arrange_five_minute(device.getType(), device.getId()));
            long scoreStart = 0L;
            if (null != timestamp) {
                scoreStart = timestamp.longValue();
            }
            // Floors now to a five-minute boundary: 10:23:41 becomes 10:20, and 10:20:59 also
            // becomes 10:20.
            LocalDateTime deadline = LocalDateTime.now().withSecond(0).withNano(0);
            int remainder = deadline.getMinute() % 5;
            if (0 != remainder) {
                deadline = deadline.minusMinutes(remainder);
            }
            // LocalDateTime values become scores as UTC+8 wall time, the same conversion used for
            // every score in this class.
            long scoreEnd = deadline.toInstant(ZoneOffset.of("+8")).toEpochMilli();
            // Saved as the new watermark whatever the loop reaches, so windows behind a stop
            // caused by empty windows are not revisited by later normal runs.
            long new_timestamp = scoreEnd;
            //10条数据为空，则立马停止
            int threshold = 10;
            long scorePrevious;
            LocalDateTime previous;
            // Stops at the watermark or after 10 empty windows in a row, which is 50 minutes with
            // no samples; any non-empty window resets the count to 10.
            while (scoreEnd > scoreStart && threshold > 0) {
                // The window is [previous, deadline]: with deadline 10:20 the first pass reads
                // 10:15 to 10:20 and labels the row 10:15. rangeByScore is inclusive at both ends,
                // so a sample exactly at 10:15 is also read by the 10:10 window.
                previous = deadline.minusMinutes(5L);
                scorePrevious = previous.toInstant(ZoneOffset.of("+8")).toEpochMilli();
                // Clamps the last window to the watermark so time already processed is not read
                // again; the row is still labelled with the full window start.
                if (scorePrevious < scoreStart) {
                    scorePrevious = scoreStart;
                }
                // Reads members of the device's History_Data sorted set whose scores fall inside
                // the window.
                Set<OdorRecordDTO> datas = redisCache.opsForZSet().rangeByScore(CacheKeyUtil.History_Data(device.getType(), device.getId()), scorePrevious, scoreEnd);
                if (null == datas || datas.isEmpty()) {
                    threshold--;
                } else {
                    threshold = 10;
                    OdorRecordDTO record = average(datas, settings);
                    OdorFiveMinute entity = new OdorFiveMinute();
                    BeanUtils.copyProperties(record, entity);
                    entity.setDeviceId(device.getId());
                    entity.setDataTime(previous);
                    entity.setStatus(RecordStatusEnum.ORIGINAL);
                    entity.setYear(previous.getYear());
                    entity.setMonth(previous.getMonthValue());
                    entity.setDay(previous.getDayOfMonth());
                    entity.setHour(previous.getHour());
                    entity.setMinute(previous.getMinute());
                    // Inserts only when no row of any status exists for this device and slot, so
                    // reruns and overlaps with history tasks add no duplicates.
                    int count = odorFiveMinuteMapper.selectCount(new LambdaQueryWrapper<OdorFiveMinute>()
                            .eq(OdorFiveMinute::getDeviceId, device.getId())
                            .eq(OdorFiveMinute::getYear, entity.getYear())
                            .eq(OdorFiveMinute::getMonth, entity.getMonth())
                            .eq(OdorFiveMinute::getDay, entity.getDay())
                            .eq(OdorFiveMinute::getHour, entity.getHour())
                            .eq(OdorFiveMinute::getMinute, entity.getMinute()));
                    if (count <= 0) {
                        odorFiveMinuteMapper.insert(entity);
                    }
                }
                // Steps back one window; after a clamped window scoreEnd equals scoreStart and the
                // loop ends.
                deadline = previous;
                scoreEnd = scorePrevious;
            }
            // Watermark kept for 30 days; if it expires, the next run starts from 0 again.
            redisCache.opsForValue().set(CacheKeyUtil.data_arrange_five_minute(device.getType(), device.getId())
                    , Long.valueOf(new_timestamp), 30L, TimeUnit.DAYS);
        }
    }

    /**
     * Same backward walk as normalFiveMinute with one-hour windows from the top of the current
     * hour; 10 empty hours in a row stop the walk.
     */
    @Override
    public void normalHour() {
        List<Device> devices = deviceMapper.selectList(new LambdaQueryWrapper<Device>().eq(Device::getType, DeviceTypeEnum.ODOR));
        List<AlarmSetting> settings = alarmSettingMapper.selectList(null);
        for (Device device : devices) {
            Boolean state = (Boolean) redisCache.opsForValue().get(CacheKeyUtil.History_State(device.getType(), device.getId()));
            state = null == state ? Boolean.TRUE.booleanValue() : state;
            if (state.booleanValue() == false) {
                continue;
            }
            Long timestamp = (Long) redisCache.opsForValue().get(CacheKeyUtil.data_arrange_hour(device.getType(), device.getId()));
            long scoreStart = 0L;
            if (null != timestamp) {
                scoreStart = timestamp.longValue();
            }
            // At 14:37 the deadline is 14:00, so the first window is 13:00 to 14:00, labelled
            // 13:00.
            LocalDateTime deadline = LocalDateTime.now().withMinute(0).withSecond(0).withNano(0);
            long scoreEnd = deadline.toInstant(ZoneOffset.of("+8")).toEpochMilli();
            long new_timestamp = scoreEnd;
            //10条数据为空，则立马停止
            int threshold = 10;
            long scorePrevious;
            LocalDateTime previous;
            while (scoreEnd > scoreStart && threshold > 0) {
                previous = deadline.minusHours(1L);
                scorePrevious = previous.toInstant(ZoneOffset.of("+8")).toEpochMilli();
                if (scorePrevious < scoreStart) {
                    scorePrevious = scoreStart;
                }
                Set<OdorRecordDTO> datas = redisCache.opsForZSet().rangeByScore(CacheKeyUtil.History_Data(device.getType(), device.getId()), scorePrevious, scoreEnd);
                if (null == datas || datas.isEmpty()) {
                    threshold--;
                } else {
                    threshold = 10;
                    OdorRecordDTO record = average(datas, settings);
                    OdorHour entity = new OdorHour();
                    BeanUtils.copyProperties(record, entity);
                    entity.setDeviceId(device.getId());
                    entity.setDataTime(previous);
                    entity.setStatus(RecordStatusEnum.ORIGINAL);
                    entity.setYear(previous.getYear());
                    entity.setMonth(previous.getMonthValue());
                    entity.setDay(previous.getDayOfMonth());
                    entity.setHour(previous.getHour());
                    // The slot key is device, year, month, day and hour; any existing row,
                    // including INVALID or REVIEW rows left by dataManage, blocks the insert.
                    int count = odorHourMapper.selectCount(new LambdaQueryWrapper<OdorHour>()
                            .eq(OdorHour::getDeviceId, device.getId())
                            .eq(OdorHour::getYear, entity.getYear())
                            .eq(OdorHour::getMonth, entity.getMonth())
                            .eq(OdorHour::getDay, entity.getDay())
                            .eq(OdorHour::getHour, entity.getHour()));
                    if (count <= 0) {
                        odorHourMapper.insert(entity);
                    }
                }
                deadline = previous;
                scoreEnd = scorePrevious;
            }
            redisCache.opsForValue().set(CacheKeyUtil.data_arrange_hour(device.getType(), device.getId())
                    , Long.valueOf(new_timestamp), 30L, TimeUnit.DAYS);
        }
    }

    /**
     * Same backward walk over whole days from today's midnight, which also deletes raw samples
     * from Redis once a day is averaged.
     */
    @Override
    public void normalDay() {
        List<Device> devices = deviceMapper.selectList(new LambdaQueryWrapper<Device>().eq(Device::getType, DeviceTypeEnum.ODOR));
        List<AlarmSetting> settings = alarmSettingMapper.selectList(null);
        for (Device device : devices) {
            Boolean state = (Boolean) redisCache.opsForValue().get(CacheKeyUtil.History_State(device.getType(), device.getId()));
            state = null == state ? Boolean.TRUE.booleanValue() : state;
            if (state.booleanValue() == false) {
                continue;
            }
            Long timestamp = (Long) redisCache.opsForValue().get(CacheKeyUtil.data_arrange_day(device.getType(), device.getId()));
            long scoreStart = 0L;
            if (null != timestamp) {
                scoreStart = timestamp.longValue();
            }
            // Whatever the time of day, the deadline is that day's 00:00, so the first window
            // covers the whole previous day.
            LocalDateTime deadline = LocalDateTime.now().withHour(0).withMinute(0).withSecond(0).withNano(0);
            long scoreEnd = deadline.toInstant(ZoneOffset.of("+8")).toEpochMilli();
            long new_timestamp = scoreEnd;
            //10条数据为空，则立马停止
            int threshold = 10;
            long scorePrevious;
            LocalDateTime previous;
            while (scoreEnd > scoreStart && threshold > 0) {
                previous = deadline.minusDays(1L);
                scorePrevious = previous.toInstant(ZoneOffset.of("+8")).toEpochMilli();
                if (scorePrevious < scoreStart) {
                    scorePrevious = scoreStart;
                }
                Set<OdorRecordDTO> datas = redisCache.opsForZSet().rangeByScore(CacheKeyUtil.History_Data(device.getType(), device.getId()), scorePrevious, scoreEnd);
                if (null == datas || datas.isEmpty()) {
                    threshold--;
                } else {
                    threshold = 10;
                    OdorRecordDTO record = average(datas, settings);
                    OdorDay entity = new OdorDay();
                    BeanUtils.copyProperties(record, entity);
                    entity.setDeviceId(device.getId());
                    entity.setDataTime(previous);
                    entity.setStatus(RecordStatusEnum.ORIGINAL);
                    entity.setYear(previous.getYear());
                    entity.setMonth(previous.getMonthValue());
                    entity.setDay(previous.getDayOfMonth());
                    // Same guard on device, year, month and day; an existing row of any status
                    // prevents the insert, yet the samples are still deleted below.
                    int count = odorDayMapper.selectCount(new LambdaQueryWrapper<OdorDay>()
                            .eq(OdorDay::getDeviceId, device.getId())
                            .eq(OdorDay::getYear, entity.getYear())
                            .eq(OdorDay::getMonth, entity.getMonth())
                            .eq(OdorDay::getDay, entity.getDay()));
                    if (count <= 0) {
                        odorDayMapper.insert(entity);
                    }
                    // Drops the day's samples once it is averaged; empty days have nothing to
                    // drop.
                    redisCache.opsForZSet().removeRangeByScore(CacheKeyUtil.History_Data(device.getType(), device.getId())
                            , scorePrevious, scoreEnd);
                }
                deadline = previous;
                scoreEnd = scorePrevious;
            }
            redisCache.opsForValue().set(CacheKeyUtil.data_arrange_day(device.getType(), device.getId())
                    , Long.valueOf(new_timestamp), 30L, TimeUnit.DAYS);
            // Then drops every sample scored up to today's midnight, including days the walk never
            // reached, so five-minute and hour rows for those times can no longer be built from
            // Redis.
            redisCache.opsForZSet().removeRangeByScore(CacheKeyUtil.History_Data(device.getType(), device.getId()), 0D, new_timestamp);
        }
    }

    /**
     * Rebuilds five-minute rows for one odor device over a task's epoch-millisecond range, walking
     * forward; a null task or one for another device type is ignored.
     */
    @Override
    public void historyMinute(HistoryTask task) {
        if (null == task || !DeviceTypeEnum.ODOR.equals(task.getType())) {
            return;
        }
        List<AlarmSetting> settings = alarmSettingMapper.selectList(null);
        // CTT maps through ZoneId.SHORT_IDS to Asia/Shanghai, the zone whose UTC+8 offset is used
        // for scores below.
        LocalDateTime rawStartTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(task.getStartTime())
                , ZoneId.of("CTT", ZoneId.SHORT_IDS));
        LocalDateTime rawEndTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(task.getEndTime())
                , ZoneId.of("CTT", ZoneId.SHORT_IDS));
        // The start floors to a five-minute boundary (10:03 becomes 10:00); the end, with seconds
        // dropped, rounds up (10:12 becomes 10:15, while 10:25:30 becomes 10:25).
        LocalDateTime minuteStartTime = rawStartTime.withSecond(0).withNano(0);
        int startRemainder = minuteStartTime.getMinute() % 5;
        if (0 != startRemainder) {
            minuteStartTime = minuteStartTime.minusMinutes(startRemainder);
        }
        long minuteStartTimestamp = minuteStartTime.toInstant(ZoneOffset.of("+8")).toEpochMilli();
        LocalDateTime minuteEndTime = rawEndTime.withSecond(0).withNano(0);
        int endRemainder = minuteEndTime.getMinute() % 5;
        if (0 != endRemainder) {
            minuteEndTime = minuteEndTime.plusMinutes(5 - endRemainder);
        }
        long minuteEndTimestamp = minuteEndTime.toInstant(ZoneOffset.of("+8")).toEpochMilli();
        long new_timestamp = minuteEndTimestamp;
        LocalDateTime minuteNextTime;
        long minuteNextTimestamp;
        // With 10:00 to 10:15 this makes three windows, at 10:00, 10:05 and 10:10; the last step
        // is clamped so it never passes the rounded end.
        while (minuteEndTimestamp > minuteStartTimestamp) {
            minuteNextTime = minuteStartTime.plusMinutes(5L);
            minuteNextTimestamp = minuteNextTime.toInstant(ZoneOffset.of("+8")).toEpochMilli();
            if (minuteNextTimestamp > minuteEndTimestamp) {
                minuteNextTimestamp = minuteEndTimestamp;
            }
            Set<OdorRecordDTO> datas = redisCache.opsForZSet().rangeByScore(CacheKeyUtil.History_Data(task.getType(), task.getDeviceId())
                    , minuteStartTimestamp, minuteNextTimestamp);
            // Empty windows write nothing, and unlike the normal walk there is no stop after a run
            // of empty windows.
            if (null != datas && !datas.isEmpty()) {
                OdorRecordDTO record = average(datas, settings);
                OdorFiveMinute entity = new OdorFiveMinute();
                BeanUtils.copyProperties(record, entity);
                entity.setDeviceId(task.getDeviceId());
                entity.setDataTime(minuteStartTime);
                entity.setStatus(RecordStatusEnum.ORIGINAL);
                entity.setYear(minuteStartTime.getYear());
                entity.setMonth(minuteStartTime.getMonthValue());
                entity.setDay(minuteStartTime.getDayOfMonth());
                entity.setHour(minuteStartTime.getHour());
                entity.setMinute(minuteStartTime.getMinute());
                int count = odorFiveMinuteMapper.selectCount(new LambdaQueryWrapper<OdorFiveMinute>()
                        .eq(OdorFiveMinute::getDeviceId, entity.getDeviceId())
                        .eq(OdorFiveMinute::getYear, entity.getYear())
                        .eq(OdorFiveMinute::getMonth, entity.getMonth())
                        .eq(OdorFiveMinute::getDay, entity.getDay())
                        .eq(OdorFiveMinute::getHour, entity.getHour())
                        .eq(OdorFiveMinute::getMinute, entity.getMinute()));
                if (count <= 0) {
                    odorFiveMinuteMapper.insert(entity);
                }
            }
            minuteStartTime = minuteNextTime;
            minuteStartTimestamp = minuteNextTimestamp;
        }
        // The watermark only moves forward, so a task for an older range does not pull normal
        // processing back over times it already covered.
        Long timestamp = (Long) redisCache.opsForValue().get(CacheKeyUtil.data_arrange_five_minute(task.getType(), task.getDeviceId()));
        timestamp = null == timestamp ? 0L : timestamp.longValue();
        if (new_timestamp > timestamp) {
            redisCache.opsForValue().set(CacheKeyUtil.data_arrange_five_minute(task.getType(), task.getDeviceId())
                    , Long.valueOf(new_timestamp), 30L, TimeUnit.DAYS);
        }
    }

    /**
     * Hourly counterpart of historyMinute, with the same forward walk and watermark rule.
     */
    @Override
    public void historyHour(HistoryTask task) {
        if (null == task || !DeviceTypeEnum.ODOR.equals(task.getType())) {
            return;
        }
        List<AlarmSetting> settings = alarmSettingMapper.selectList(null);
        LocalDateTime rawStartTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(task.getStartTime())
                , ZoneId.of("CTT", ZoneId.SHORT_IDS));
        LocalDateTime rawEndTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(task.getEndTime())
                , ZoneId.of("CTT", ZoneId.SHORT_IDS));
        // The start floors to the hour; the end rounds up to the next hour unless its minutes and
        // seconds are both zero, so 14:20 becomes 15:00 while 14:00:00 stays.
        LocalDateTime hourStartTime = rawStartTime.withMinute(0).withSecond(0).withNano(0);
        long hourStartTimestamp = hourStartTime.toInstant(ZoneOffset.of("+8")).toEpochMilli();
        LocalDateTime hourEndTime = rawEndTime.plusHours(1L).withMinute(0).withSecond(0).withNano(0);
        if (0 == rawEndTime.getMinute() && 0 == rawEndTime.getSecond()) {
            hourEndTime = rawEndTime;
        }
        long hourEndTimestamp = hourEndTime.toInstant(ZoneOffset.of("+8")).toEpochMilli();
        long new_timestamp = hourEndTimestamp;
        LocalDateTime hourNextTime;
        long hourNextTimestamp;
        // Walks forward one hour at a time, clamping the last step to the rounded end.
        while (hourEndTimestamp > hourStartTimestamp) {
            hourNextTime = hourStartTime.plusHours(1L);
            hourNextTimestamp = hourNextTime.toInstant(ZoneOffset.of("+8")).toEpochMilli();
            if (hourNextTimestamp > hourEndTimestamp) {
                hourNextTimestamp = hourEndTimestamp;
            }
            Set<OdorRecordDTO> datas = redisCache.opsForZSet().rangeByScore(CacheKeyUtil.History_Data(task.getType(), task.getDeviceId())
                    , hourStartTimestamp, hourNextTimestamp);
            if (null != datas && !datas.isEmpty()) {
                OdorRecordDTO record = average(datas, settings);
                OdorHour entity = new OdorHour();
                BeanUtils.copyProperties(record, entity);
                entity.setDeviceId(task.getDeviceId());
                entity.setDataTime(hourStartTime);
                entity.setStatus(RecordStatusEnum.ORIGINAL);
                entity.setYear(hourStartTime.getYear());
                entity.setMonth(hourStartTime.getMonthValue());
                entity.setDay(hourStartTime.getDayOfMonth());
                entity.setHour(hourStartTime.getHour());
                int count = odorHourMapper.selectCount(new LambdaQueryWrapper<OdorHour>()
                        .eq(OdorHour::getDeviceId, entity.getDeviceId())
                        .eq(OdorHour::getYear, entity.getYear())
                        .eq(OdorHour::getMonth, entity.getMonth())
                        .eq(OdorHour::getDay, entity.getDay())
                        .eq(OdorHour::getHour, entity.getHour()));
                if (count <= 0) {
                    odorHourMapper.insert(entity);
                }

            }
            hourStartTime = hourNextTime;
            hourStartTimestamp = hourNextTimestamp;
        }
        // Raises the hourly watermark only when this task ends later than it.
        Long timestamp = (Long) redisCache.opsForValue().get(CacheKeyUtil.data_arrange_hour(task.getType(), task.getDeviceId()));
        timestamp = null == timestamp ? 0L : timestamp.longValue();
        if (new_timestamp > timestamp) {
            redisCache.opsForValue().set(CacheKeyUtil.data_arrange_hour(task.getType(), task.getDeviceId())
                    , Long.valueOf(new_timestamp), 30L, TimeUnit.DAYS);
        }
    }

    /**
     * Daily counterpart of historyMinute, which also removes each averaged day's samples from the
     * device's Redis set.
     */
    @Override
    public void historyDay(HistoryTask task) {
        if (null == task || !DeviceTypeEnum.ODOR.equals(task.getType())) {
            return;
        }
        List<AlarmSetting> settings = alarmSettingMapper.selectList(null);
        LocalDateTime rawStartTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(task.getStartTime())
                , ZoneId.of("CTT", ZoneId.SHORT_IDS));
        LocalDateTime rawEndTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(task.getEndTime())
                , ZoneId.of("CTT", ZoneId.SHORT_IDS));
        // The start floors to its own midnight.
        LocalDateTime dayStartTime = rawStartTime.withHour(0).withMinute(0).withSecond(0).withNano(0);
        long dayStartTimestamp = dayStartTime.toInstant(ZoneOffset.of("+8")).toEpochMilli();
        // Rounds the end up to the next midnight, unless it is a midnight already. For example, an
        // end on 3rd 15:20 becomes 4th 00:00.
        LocalDateTime dayEndTime = rawEndTime.plusDays(1L).withHour(0).withMinute(0).withSecond(0).withNano(0);
        if (0 == rawEndTime.getHour() && 0 == rawEndTime.getMinute() && 0 == rawEndTime.getSecond()) {
            dayEndTime = rawEndTime;
        }
        long dayEndTimestamp = dayEndTime.toInstant(ZoneOffset.of("+8")).toEpochMilli();
        long new_timestamp = dayEndTimestamp;
        LocalDateTime dayNextTime;
        long dayNextTimestamp;
        while (dayEndTimestamp > dayStartTimestamp) {
            dayNextTime = dayStartTime.plusDays(1L);
            dayNextTimestamp = dayNextTime.toInstant(ZoneOffset.of("+8")).toEpochMilli();
            if (dayNextTimestamp > dayEndTimestamp) {
                dayNextTimestamp = dayEndTimestamp;
            }
            Set<OdorRecordDTO> datas = redisCache.opsForZSet().rangeByScore(CacheKeyUtil.History_Data(task.getType(), task.getDeviceId())
                    , dayStartTimestamp, dayNextTimestamp);
            if (null != datas && !datas.isEmpty()) {
                OdorRecordDTO record = average(datas, settings);
                OdorDay entity = new OdorDay();
                BeanUtils.copyProperties(record, entity);
                entity.setDeviceId(task.getDeviceId());
                entity.setDataTime(dayStartTime);
                entity.setStatus(RecordStatusEnum.ORIGINAL);
                entity.setYear(dayStartTime.getYear());
                entity.setMonth(dayStartTime.getMonthValue());
                entity.setDay(dayStartTime.getDayOfMonth());
                int count = odorDayMapper.selectCount(new LambdaQueryWrapper<OdorDay>()
                        .eq(OdorDay::getDeviceId, task.getDeviceId())
                        .eq(OdorDay::getYear, entity.getYear())
                        .eq(OdorDay::getMonth, entity.getMonth())
                        .eq(OdorDay::getDay, entity.getDay()));
                if (count <= 0) {
                    odorDayMapper.insert(entity);
                }
                // Samples of a saved day are deleted, so a later history or normal pass over that
                // day finds none; empty days leave the set untouched.
                redisCache.opsForZSet().removeRangeByScore(CacheKeyUtil.History_Data(task.getType(), task.getDeviceId())
                        , dayStartTimestamp, dayNextTimestamp);
            }
            dayStartTime = dayNextTime;
            dayStartTimestamp = dayNextTimestamp;
        }
        Long timestamp = (Long) redisCache.opsForValue().get(CacheKeyUtil.data_arrange_day(task.getType(), task.getDeviceId()));
        timestamp = null == timestamp ? 0L : timestamp.longValue();
        if (new_timestamp > timestamp) {
            redisCache.opsForValue().set(CacheKeyUtil.data_arrange_day(task.getType(), task.getDeviceId())
                    , Long.valueOf(new_timestamp), 30L, TimeUnit.DAYS);
        }
    }

    /**
     * Re-averages reviewed days: reads pending tasks from the Redis set, keeps the odor ones,
     * groups them by device and then by their day string, and hands each group to eachDay;
     * rollbackFor = Exception makes checked exceptions roll back the database work as well.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void dataManage() {
        //删除5分钟、小时、日表的数据、重新生成
        Set<DataManageTask> ptasks = redisCache.opsForSet().members("hltm.data.manage.task.list");
        // Nothing to do when the set is missing or empty.
        if (null == ptasks || ptasks.isEmpty()) {
            return;
        }
        //获取合规的任务，按设备分类
        Map<Integer, List<DataManageTask>> taskGroup = ptasks.stream()
                .filter(e -> DeviceTypeEnum.ODOR.equals(e.getType())).collect(Collectors.groupingBy(DataManageTask::getDeviceId));
        if (taskGroup.isEmpty()) {
            return;
        }
        List<AlarmSetting> settings = alarmSettingMapper.selectList(null);
        for (Map.Entry<Integer, List<DataManageTask>> entry : taskGroup.entrySet()) {
            Integer deviceId = entry.getKey();
            List<DataManageTask> tasks = entry.getValue();
            //再按天分类
            Map<String, List<DataManageTask>> taskDayGroup = tasks.stream().collect(Collectors.groupingBy(DataManageTask::getDataTimeStr));
            for (Map.Entry<String, List<DataManageTask>> dayEntry : taskDayGroup.entrySet()) {
                String dayTime = dayEntry.getKey();
                List<DataManageTask> dayTasks = dayEntry.getValue();
                if (null == dayTasks || dayTasks.isEmpty()) {
                    continue;
                }
                eachDay(deviceId, dayTime, dayTasks, settings);
            }
        }
    }

    //这个函数中，为了保持状态的更新，任务将进行5分钟、小时、天的状态更新
    private void eachDay(Integer deviceId, String dayTime, List<DataManageTask> dayTasks, List<AlarmSetting> settings) {
        // The day comes from the first task's start alone, so every task in the group is expected
        // to fall on that day; a start of 15:20 gives 00:00 to the next 00:00.
        LocalDateTime rawDataTime = dayTasks.get(0).getStartTime();
        LocalDateTime dayStartTime = rawDataTime.withHour(0).withMinute(0).withSecond(0).withNano(0);
        //结束时间多加一天，此处为满足日均值的计算
        LocalDateTime dayEndTime = rawDataTime.plusDays(1L).withHour(0).withMinute(0).withSecond(0).withNano(0);
        //获取该天的原始数据，需filter原始数据以及复核数据
        List<OdorRecord> list = odorRecordMapper.selectList(new LambdaQueryWrapper<OdorRecord>()
                .eq(OdorRecord::getDeviceId, deviceId)
                .ge(OdorRecord::getDataTime, dayStartTime)
                .le(OdorRecord::getDataTime, dayEndTime)
                .and(q -> q.eq(OdorRecord::getStatus, RecordStatusEnum.ORIGINAL)
                        .or().eq(OdorRecord::getStatus, RecordStatusEnum.REVIEW))
                .orderByAsc(OdorRecord::getDataTime));
        // A day left with no raw records is rebuilt too: its rows are invalidated and its tasks end.
        if (null == list) {
            return;
        }
        //生成key并放入redis中
        String key = new StringBuilder("hltm.data.manage.").append(DeviceTypeEnum.ODOR.name())
                .append(".").append(deviceId).append(".").append(dayTime).toString();
        list.forEach(e -> {
            OdorRecordDTO dto = new OdorRecordDTO();
            BeanUtils.copyProperties(e, dto);
            // Scores use the same UTC+8 conversion as the slot walks, so rangeByScore windows line
            // up with record times.
            redisCache.opsForZSet().add(key, dto, e.getDataTime().toInstant(ZoneOffset.of("+8")).toEpochMilli());
        });
        // Maps each stored task to an updated copy carrying the finished flags; the original is
        // kept because the Redis set entry must be removed by its original value.
        Map<DataManageTask, DataManageTask> raw_to_new = new HashMap<>();
        for (DataManageTask task : dayTasks) {
            DataManageTask new_task= task.copyInstance();
            // A step already marked finished returns true without rework, so on a retry only the
            // unfinished levels are rebuilt.
            boolean fiveMinuteOver = dataManageFiveMinutes(key, task, settings);
            new_task.setFiveMinuteOver(fiveMinuteOver);
            boolean hourOver = dataManageHour(key, task, settings);
            new_task.setHourOver(hourOver);
            raw_to_new.put(task, new_task);
        }
        // The day step runs once per group, after every task's finer steps, and its result is
        // shared by all tasks in the group.
        boolean dayOver = dataManageDay(key, deviceId, dayStartTime, dayEndTime, settings);
        for (Map.Entry<DataManageTask, DataManageTask> entry:raw_to_new.entrySet()){
            DataManageTask rawTask=entry.getKey();
            DataManageTask newTask=entry.getValue();
            newTask.setDayOver(dayOver);
            // A fully finished task leaves the set; otherwise the old entry is swapped for the
            // copy with updated flags, so the next dataManage run picks it up again.
            if (newTask.isFiveMinuteOver()&&newTask.isHourOver()&&newTask.isDayOver()){
                redisCache.opsForSet().remove("hltm.data.manage.task.list",rawTask);
            }else {
                redisCache.opsForSet().remove("hltm.data.manage.task.list",rawTask);
                redisCache.opsForSet().add("hltm.data.manage.task.list",newTask);
            }
        }
        // Removes the temporary set whether or not every task finished; a retry reloads it from
        // the database.
        redisCache.delete(key);
    }

    //按5分钟
    private boolean dataManageFiveMinutes(String key, DataManageTask task, List<AlarmSetting> settings) {
        if (task.isFiveMinuteOver()){
            return true;
        }
        // Widens the range to whole slots, with the same rounding as historyMinute; an end of
        // 10:25:30 becomes 10:30 (only an end exactly on a boundary stays).
        LocalDateTime minuteStartTime = task.getStartTime().withSecond(0).withNano(0);
        int startRemainder = minuteStartTime.getMinute() % 5;
        if (0 != startRemainder) {
            minuteStartTime = minuteStartTime.minusMinutes(startRemainder);
        }
        long minuteStartTimestamp = minuteStartTime.toInstant(ZoneOffset.of("+8")).toEpochMilli();
        LocalDateTime minuteEndTime = task.getEndTime().withSecond(0).withNano(0);
        int endRemainder = minuteEndTime.getMinute() % 5;
        if (0 != endRemainder || minuteEndTime.isBefore(task.getEndTime())) {
            minuteEndTime = minuteEndTime.plusMinutes(5 - endRemainder);
        }
        long minuteEndTimestamp = minuteEndTime.toInstant(ZoneOffset.of("+8")).toEpochMilli();
        // now is read in the system default zone and compared with the task's LocalDateTime
        // values: a range ending at 10:30 checked at 10:28 is left for a later run.
        if (minuteStartTime.isAfter(LocalDateTime.now()) || minuteEndTime.isAfter(LocalDateTime.now())) {
            //时间区间还没到达，直接返回
            return false;
        }
        LocalDateTime minuteNextTime;
        long minuteNextTimestamp;
        // Each slot is processed even with no data; its old rows are retired first, so a slot left
        // without data keeps only INVALID rows.
        while (minuteEndTimestamp > minuteStartTimestamp) {
            minuteNextTime = minuteStartTime.plusMinutes(5L);
            minuteNextTimestamp = minuteNextTime.toInstant(ZoneOffset.of("+8")).toEpochMilli();
            if (minuteNextTimestamp > minuteEndTimestamp) {
                minuteNextTimestamp = minuteEndTimestamp;
            }
            //以开始时间为准
            int year = minuteStartTime.getYear();
            int month = minuteStartTime.getMonthValue();
            int day = minuteStartTime.getDayOfMonth();
            int hour = minuteStartTime.getHour();
            int minute = minuteStartTime.getMinute();
            //先删除REVIEW
            odorFiveMinuteMapper.delete(new LambdaQueryWrapper<OdorFiveMinute>()
                    .eq(OdorFiveMinute::getStatus, RecordStatusEnum.REVIEW)
                    .eq(OdorFiveMinute::getDeviceId, task.getDeviceId())
                    .eq(OdorFiveMinute::getYear, year)
                    .eq(OdorFiveMinute::getMonth, month)
                    .eq(OdorFiveMinute::getDay, day)
                    .eq(OdorFiveMinute::getHour, hour)
                    .eq(OdorFiveMinute::getMinute, minute));
            //ORIGINAL的数据，全部变为INVALID
            OdorFiveMinute update = new OdorFiveMinute();
            // The update entity carries only a status, so matching ORIGINAL rows become INVALID;
            // rows already INVALID from earlier rebuilds are left as they are.
            update.setStatus(RecordStatusEnum.INVALID);
            odorFiveMinuteMapper.update(update, new LambdaQueryWrapper<OdorFiveMinute>()
                    .eq(OdorFiveMinute::getStatus, RecordStatusEnum.ORIGINAL)
                    .eq(OdorFiveMinute::getDeviceId, task.getDeviceId())
                    .eq(OdorFiveMinute::getYear, year)
                    .eq(OdorFiveMinute::getMonth, month)
                    .eq(OdorFiveMinute::getDay, day)
                    .eq(OdorFiveMinute::getHour, hour)
                    .eq(OdorFiveMinute::getMinute, minute));
            // Averaging reads the temporary set built in eachDay, not the device's History_Data
            // set; the insert needs no count check because no REVIEW or ORIGINAL row remains for
            // this slot.
            Set<OdorRecordDTO> datas = redisCache.opsForZSet().rangeByScore(key, minuteStartTimestamp, minuteNextTimestamp);
            if (null != datas && !datas.isEmpty()) {
                OdorRecordDTO record = average(datas, settings);
                OdorFiveMinute entity = new OdorFiveMinute();
                BeanUtils.copyProperties(record, entity);
                entity.setDeviceId(task.getDeviceId());
                entity.setDataTime(minuteStartTime);
                entity.setStatus(RecordStatusEnum.REVIEW);
                entity.setYear(year);
                entity.setMonth(month);
                entity.setDay(day);
                entity.setHour(hour);
                entity.setMinute(minute);
                odorFiveMinuteMapper.insert(entity);
            }
            minuteStartTime = minuteNextTime;
            minuteStartTimestamp = minuteNextTimestamp;
        }
        // Returns true even when no slot had data.
        return true;
    }

    /**
     * Hourly counterpart of dataManageFiveMinutes, with the same delete, invalidate and reinsert
     * order per slot.
     */
    private boolean dataManageHour(String key, DataManageTask task, List<AlarmSetting> settings) {
        if (task.isHourOver()){
            return true;
        }
        // For a task from 10:40 to 12:00:00 the slots are 10:00 and 11:00; an end of 12:05 would
        // round up to 13:00 and add the 12:00 slot.
        LocalDateTime hourStartTime = task.getStartTime().withMinute(0).withSecond(0).withNano(0);
        long hourStartTimestamp = hourStartTime.toInstant(ZoneOffset.of("+8")).toEpochMilli();
        LocalDateTime hourEndTime = task.getEndTime().plusHours(1L).withMinute(0).withSecond(0).withNano(0);
        if (0 == task.getEndTime().getMinute() && 0 == task.getEndTime().getSecond()) {
            hourEndTime = task.getEndTime();
        }
        long hourEndTimestamp = hourEndTime.toInstant(ZoneOffset.of("+8")).toEpochMilli();
        // A range whose rounded end is after now returns false, so the task keeps its hour step
        // open for a later run.
        if (hourStartTime.isAfter(LocalDateTime.now()) || hourEndTime.isAfter(LocalDateTime.now())) {
            //时间区间还没到达，直接返回
            return false;
        }
        LocalDateTime hourNextTime;
        long hourNextTimestamp;
        while (hourEndTimestamp > hourStartTimestamp) {
            hourNextTime = hourStartTime.plusHours(1L);
            hourNextTimestamp = hourNextTime.toInstant(ZoneOffset.of("+8")).toEpochMilli();
            if (hourNextTimestamp > hourEndTimestamp) {
                hourNextTimestamp = hourEndTimestamp;
            }
            //以开始时间为准
            int year = hourStartTime.getYear();
            int month = hourStartTime.getMonthValue();
            int day = hourStartTime.getDayOfMonth();
            int hour = hourStartTime.getHour();
            //先删除REVIEW
            odorHourMapper.delete(new LambdaQueryWrapper<OdorHour>()
                    .eq(OdorHour::getStatus, RecordStatusEnum.REVIEW)
                    .eq(OdorHour::getDeviceId, task.getDeviceId())
                    .eq(OdorHour::getYear, year)
                    .eq(OdorHour::getMonth, month)
                    .eq(OdorHour::getDay, day)
                    .eq(OdorHour::getHour, hour));
            //ORIGINAL的数据，全部变为INVALID
            OdorHour update = new OdorHour();
            update.setStatus(RecordStatusEnum.INVALID);
            odorHourMapper.update(update, new LambdaQueryWrapper<OdorHour>()
                    .eq(OdorHour::getStatus, RecordStatusEnum.ORIGINAL)
                    .eq(OdorHour::getDeviceId, task.getDeviceId())
                    .eq(OdorHour::getYear, year)
                    .eq(OdorHour::getMonth, month)
                    .eq(OdorHour::getDay, day)
                    .eq(OdorHour::getHour, hour));
            // Reads the hour from the temporary set; the bounds are inclusive, so a record exactly
            // on the next hour also counts here.
            Set<OdorRecordDTO> datas = redisCache.opsForZSet().rangeByScore(key, hourStartTimestamp, hourNextTimestamp);
            if (null != datas && !datas.isEmpty()) {
                OdorRecordDTO record = average(datas, settings);
                OdorHour entity = new OdorHour();
                BeanUtils.copyProperties(record, entity);
                entity.setDeviceId(task.getDeviceId());
                entity.setDataTime(hourStartTime);
                entity.setStatus(RecordStatusEnum.REVIEW);
                entity.setYear(year);
                entity.setMonth(month);
                entity.setDay(day);
                entity.setHour(hour);
                odorHourMapper.insert(entity);
            }
            hourStartTime = hourNextTime;
            hourStartTimestamp = hourNextTimestamp;
        }
        return true;
    }

    /**
     * Rebuilds the single day row for the group from the temporary set; returns false while the
     * next midnight is still in the future, which holds for any day that has not yet ended.
     */
    private boolean dataManageDay(String key, Integer deviceId, LocalDateTime dayStartTime, LocalDateTime dayEndTime, List<AlarmSetting> settings) {
        if (dayStartTime.isAfter(LocalDateTime.now()) || dayEndTime.isAfter(LocalDateTime.now())) {
            //时间区间还没到达，直接返回
            return false;
        }
        long dayStartTimestamp = dayStartTime.toInstant(ZoneOffset.of("+8")).toEpochMilli();
        long dayEndTimestamp = dayEndTime.toInstant(ZoneOffset.of("+8")).toEpochMilli();
        //以开始时间为准
        int year = dayStartTime.getYear();
        int month = dayStartTime.getMonthValue();
        int day = dayStartTime.getDayOfMonth();
        //先删除REVIEW
        odorDayMapper.delete(new LambdaQueryWrapper<OdorDay>()
                .eq(OdorDay::getStatus, RecordStatusEnum.REVIEW)
                .eq(OdorDay::getDeviceId, deviceId)
                .eq(OdorDay::getYear, year)
                .eq(OdorDay::getMonth, month)
                .eq(OdorDay::getDay, day));
        //ORIGINAL的数据，全部变为INVALID
        OdorDay update = new OdorDay();
        update.setStatus(RecordStatusEnum.INVALID);
        odorDayMapper.update(update, new LambdaQueryWrapper<OdorDay>()
                .eq(OdorDay::getStatus, RecordStatusEnum.ORIGINAL)
                .eq(OdorDay::getDeviceId, deviceId)
                .eq(OdorDay::getYear, year)
                .eq(OdorDay::getMonth, month)
                .eq(OdorDay::getDay, day));
        // The range includes the next midnight, matching the records loaded in eachDay.
        Set<OdorRecordDTO> datas = redisCache.opsForZSet().rangeByScore(key, dayStartTimestamp, dayEndTimestamp);
        if (null != datas && !datas.isEmpty()) {
            OdorRecordDTO record = average(datas, settings);
            OdorDay entity = new OdorDay();
            BeanUtils.copyProperties(record, entity);
            entity.setDeviceId(deviceId);
            entity.setDataTime(dayStartTime);
            entity.setStatus(RecordStatusEnum.REVIEW);
            entity.setYear(year);
            entity.setMonth(month);
            entity.setDay(day);
            odorDayMapper.insert(entity);
        }
        return true;
    }
}
