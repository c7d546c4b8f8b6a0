/*
 * Takes in dust monitor readings and serves them back from a Redis cache, with the database as
 * fallback. insert resolves the device by code, sets default states, runs the alarm check, then
 * writes three Redis keys per device (a time-scored history set, a latest value and an online
 * flag) and one database row. latest and latestAll read the latest key, and recent and minute read
 * the history set by score range. When the cache has nothing, each read method queries records
 * whose status is ORIGINAL or REVIEW. Every LocalDateTime becomes epoch milliseconds at a fixed
 * UTC+8 offset, so cache scores and query bounds line up.
 */
package com.valdanix.yx.service.impl;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.yx.commom.api.CacheKeyUtil;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.commom.enums.DeviceTypeEnum;
import com.valdanix.yx.commom.enums.FactorStateEnum;
import com.valdanix.yx.commom.enums.RecordStatusEnum;
import com.valdanix.yx.dto.DustRecordDTO;
import com.valdanix.yx.dto.pull.DustRecordInsertDTO;
import com.valdanix.yx.entity.AlarmSetting;
import com.valdanix.yx.entity.Device;
import com.valdanix.yx.entity.DustRecord;
import com.valdanix.yx.mapper.AlarmSettingMapper;
import com.valdanix.yx.mapper.DeviceMapper;
import com.valdanix.yx.mapper.DustRecordMapper;
import com.valdanix.yx.service.AlarmRecordService;
import com.valdanix.yx.service.DustRecordService;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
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
import org.springframework.stereotype.Service;

/**
 * Cache keys are built by CacheKeyUtil from the DUST device type and the numeric device id, never
 * from the device code.
 */
@Service
public class DustRecordServiceImpl extends ServiceImpl<DustRecordMapper, DustRecord> implements DustRecordService {

    private static final Logger log = LoggerFactory.getLogger(DustRecordServiceImpl.class);
    /**
     * Raw template: it stores DustRecordDTO objects and an Integer flag, so reads cast their
     * results back to the DTO type.
     */
    @Autowired
    @Qualifier(value = "redisTemplate")
    private RedisTemplate redisCache;

    @Resource
    private DustRecordMapper dustRecordMapper;

    @Resource
    private DeviceMapper deviceMapper;

    @Resource
    private AlarmSettingMapper alarmSettingMapper;

    @Resource
    private AlarmRecordService alarmRecordService;

    @Override
    public void insert(DustRecordInsertDTO insert) {
        // Every dust device is loaded on each call to map its code to its id; Collectors.toMap
        // throws IllegalStateException if two dust devices share a code.
        List<Device> devices = deviceMapper.selectList(new LambdaQueryWrapper<Device>().eq(Device::getType, DeviceTypeEnum.DUST));
        Map<String, Integer> deviceMap = devices.stream().collect(Collectors.toMap(Device::getCode, Device::getId));

        // A reading from a code with no matching dust device is logged and dropped, so nothing
        // reaches the alarm check, Redis or the database.
        if (!deviceMap.containsKey(insert.getDeviceCode())) {
            log.warn("未知的设备：{} ; 当前参数为：{}", insert.getDeviceCode(), insert.toString());
            return;
        }

        // All alarm settings are loaded unfiltered and passed on to the alarm check.
        List<AlarmSetting> settings = alarmSettingMapper.selectList(null);

        DustRecordDTO dto = new DustRecordDTO();
        BeanUtils.copyProperties(insert, dto);
        dto.setDeviceId(deviceMap.get(insert.getDeviceCode()));
        // Data time is set explicitly after the property copy, the arrival time when none came; all
        // five factor states start NORMAL and the status starts ORIGINAL before the alarm check.
        dto.setDataTime(null == insert.getDataTime() ? LocalDateTime.now() : insert.getDataTime());
        dto.setStatus(RecordStatusEnum.ORIGINAL);
        dto.setDustState(FactorStateEnum.NORMAL);
        dto.setNoiseState(FactorStateEnum.NORMAL);
        dto.setTemperatureState(FactorStateEnum.NORMAL);
        dto.setHumidityState(FactorStateEnum.NORMAL);
        dto.setWindSpeedState(FactorStateEnum.NORMAL);

        // 存入 mysql、redis
        alarmRecordService.checkAndInsert(DeviceTypeEnum.DUST, dto.getDeviceId(), dto, settings);

        // The score is the data time read as UTC+8, so a reading at 08:00:00 local scores as
        // 00:00:00 UTC of that day; recent and minute query this set with bounds converted the
        // same way.
        redisCache.opsForZSet().add(CacheKeyUtil.History_Data(DeviceTypeEnum.DUST, dto.getDeviceId()), dto, dto.getDataTime().toInstant(ZoneOffset.of("+8")).toEpochMilli());
        // Each insert overwrites the latest value whatever its data time, and the key lives 30
        // days without new data.
        redisCache.opsForValue().set(CacheKeyUtil.Latest_Data(DeviceTypeEnum.DUST, dto.getDeviceId()), dto, 30, TimeUnit.DAYS);
        // The online flag lasts 30 minutes, so a device counts as online only while readings keep
        // arriving within that window.
        redisCache.opsForValue().set(CacheKeyUtil.Device_Online_state(DeviceTypeEnum.DUST, dto.getDeviceId()), 1, 30, TimeUnit.MINUTES);

        // The entity is copied from the same dto that was cached, so the row gets the device id,
        // data time and any state the alarm check left on the dto.
        DustRecord entity = new DustRecord();
        BeanUtils.copyProperties(dto, entity);
        dustRecordMapper.insert(entity);
    }

    /**
     * Returns the cached latest reading, or else the newest ORIGINAL or REVIEW row by data time;
     * when neither exists the success result holds null.
     */
    @Override
    public Result<DustRecordDTO> latest(Integer deviceId) {
        DustRecordDTO dto = (DustRecordDTO) redisCache.opsForValue().get(CacheKeyUtil.Latest_Data(DeviceTypeEnum.DUST, deviceId));
        if (null == dto) {
            // Page size 1 with descending data time picks the single newest matching row.
            IPage<DustRecord> entities = dustRecordMapper.selectPage(new Page(0, 1),
                    new LambdaQueryWrapper<DustRecord>()
                            .eq(DustRecord::getDeviceId, deviceId)
                            .and(q -> q.eq(DustRecord::getStatus, RecordStatusEnum.ORIGINAL)
                                    .or()
                                    .eq(DustRecord::getStatus, RecordStatusEnum.REVIEW))
                            .orderByDesc(DustRecord::getDataTime));
            if (null != entities && null != entities.getRecords() && !entities.getRecords().isEmpty()) {
                dto = new DustRecordDTO();
                BeanUtils.copyProperties(entities.getRecords().get(0), dto);
            }
        }
        return Result.success(dto);
    }

    /**
     * Applies the latest logic to each dust device in turn, which costs one database query for
     * each device missing from the cache.
     */
    @Override
    public Result<List<DustRecordDTO>> latestAll() {
        List<Device> devices = deviceMapper.selectList(new LambdaQueryWrapper<Device>().eq(Device::getType, DeviceTypeEnum.DUST));
        List<DustRecordDTO> result = new ArrayList<>();
        for (Device device : devices) {
            DustRecordDTO dto = (DustRecordDTO) redisCache.opsForValue().get(CacheKeyUtil.Latest_Data(DeviceTypeEnum.DUST, device.getId()));
            if (null == dto) {
                IPage<DustRecord> entities = dustRecordMapper.selectPage(
                        new Page(0, 1),
                        new LambdaQueryWrapper<DustRecord>()
                                .eq(DustRecord::getDeviceId, device.getId())
                                .and(q -> q.eq(DustRecord::getStatus, RecordStatusEnum.ORIGINAL)
                                        .or()
                                        .eq(DustRecord::getStatus, RecordStatusEnum.REVIEW))
                                .orderByDesc(DustRecord::getDataTime));
                if (null != entities && null != entities.getRecords() && !entities.getRecords().isEmpty()) {
                    dto = new DustRecordDTO();
                    BeanUtils.copyProperties(entities.getRecords().get(0), dto);
                }
            }

            // Devices with neither a cached nor a stored reading are left out, so the list can be
            // shorter than the device count.
            if (null == dto) {
                continue;
            }
            result.add(dto);
        }

        return Result.success(result);
    }

    /**
     * Returns the readings of the last ten minutes. For example, at 10:30:00 both the cache and
     * the database are asked for 10:20:00 through 10:30:00, bounds included.
     */
    @Override
    public Result<List<DustRecordDTO>> recent(Integer deviceId) {
        LocalDateTime now = LocalDateTime.now();
        long nowTimestamp = now.toInstant(ZoneOffset.of("+8")).toEpochMilli();
        LocalDateTime ten = now.minusMinutes(10);
        long tenTimestamp = ten.toInstant(ZoneOffset.of("+8")).toEpochMilli();

        // rangeByScore returns members in ascending score order, matching the ascending order of
        // the database fallback.
        Set<DustRecordDTO> datas = (Set<DustRecordDTO>) redisCache.opsForZSet().rangeByScore(CacheKeyUtil.History_Data(DeviceTypeEnum.DUST, deviceId), tenTimestamp, nowTimestamp);
        List<DustRecordDTO> dtos = new ArrayList<>(datas);
        // The database is queried only when the cache window is empty, so a partly filled cache
        // window is returned as is.
        if (null == datas || datas.isEmpty()) {
            List<DustRecord> records = dustRecordMapper.selectList(new LambdaQueryWrapper<DustRecord>()
                    .eq(DustRecord::getDeviceId, deviceId)
                    .ge(DustRecord::getDataTime, ten)
                    .le(DustRecord::getDataTime, now)
                    .and(q -> q.eq(DustRecord::getStatus, RecordStatusEnum.ORIGINAL)
                            .or()
                            .eq(DustRecord::getStatus, RecordStatusEnum.REVIEW))
                    .orderByAsc(DustRecord::getDataTime)
            );
            dtos = records.stream().map(r -> {
                DustRecordDTO dto = new DustRecordDTO();
                BeanUtils.copyProperties(r, dto);
                return dto;
            }).collect(Collectors.toList());
        }

        return Result.success(dtos);
    }

    /**
     * Returns one device's readings between start and end, oldest first, or a failure result when
     * the device id matches no device.
     */
    @Override
    public Result<List<DustRecordDTO>> minute(Integer deviceId, LocalDateTime start, LocalDateTime end) {
        LocalDateTime now = LocalDateTime.now();
        // Midnight at the start of today, the cutoff for trying the cache.
        LocalDateTime zero = now.withHour(0).withMinute(0).withSecond(0).withNano(0);

        Device device = deviceMapper.selectById(deviceId);
        if (null == device) {
            return Result.fail("无效的设备ID");
        }

        // Only ranges starting after today's midnight try the cache; the cache read and the database
        // fallback both run from start to end.
        if (start.isAfter(zero)) {
            // For example, a start of 09:00 today uses the cache, while a start of exactly
            // 00:00:00 today is not after midnight and goes straight to the database.
            long startTimestamp = start.toInstant(ZoneOffset.of("+8")).toEpochMilli();
            Set<DustRecordDTO> datas = (Set<DustRecordDTO>) redisCache.opsForZSet().rangeByScore(CacheKeyUtil.History_Data(DeviceTypeEnum.DUST, deviceId), startTimestamp, end.toInstant(ZoneOffset.of("+8")).toEpochMilli());
            List<DustRecordDTO> dtos = new ArrayList<>(datas);
            // Cached DTOs are returned without the device name or the formatted time string; only
            // rows from the database get them.
            if(null == datas || datas.isEmpty()) {
                List<DustRecord> records = dustRecordMapper.selectList(new LambdaQueryWrapper<DustRecord>()
                        .eq(DustRecord::getDeviceId, deviceId)
                        .ge(DustRecord::getDataTime, start)
                        .le(DustRecord::getDataTime, end)
                        .and(q -> q.eq(DustRecord::getStatus, RecordStatusEnum.ORIGINAL)
                                .or()
                                .eq(DustRecord::getStatus, RecordStatusEnum.REVIEW))
                        .orderByAsc(DustRecord::getDataTime)
                );
                dtos = records.stream().map(r -> {
                    DustRecordDTO dto = new DustRecordDTO();
                    BeanUtils.copyProperties(r, dto);
                    dto.setDeviceName(device.getName());
                    // Formats the data time with a date pattern that uses Chinese characters, for
                    // display.
                    dto.setDataTimeStr(dto.getDataTime().format(DateTimeFormatter.ofPattern("yyyy年MM月dd日 HH:mm:ss")));
                    return dto;
                }).collect(Collectors.toList());
            }
            return Result.success(dtos);
        }

        // Ranges starting at or before midnight read only the database, with the same bounds,
        // status filter and order as the fallback above.
        List<DustRecord> records = dustRecordMapper.selectList(new LambdaQueryWrapper<DustRecord>()
                .eq(DustRecord::getDeviceId, deviceId)
                .ge(DustRecord::getDataTime, start)
                .le(DustRecord::getDataTime, end)
                .and(q -> q.eq(DustRecord::getStatus, RecordStatusEnum.ORIGINAL)
                        .or()
                        .eq(DustRecord::getStatus, RecordStatusEnum.REVIEW))
                .orderByAsc(DustRecord::getDataTime)
        );
        List<DustRecordDTO> dtos = records.stream().map(r -> {
            DustRecordDTO dto = new DustRecordDTO();
            BeanUtils.copyProperties(r, dto);
            dto.setDeviceName(device.getName());
            dto.setDataTimeStr(dto.getDataTime().format(DateTimeFormatter.ofPattern("yyyy年MM月dd日 HH:mm:ss")));
            return dto;
        }).collect(Collectors.toList());

        return Result.success(dtos);
    }
}
