/*
 * Serves per-minute odour records, reading Redis first and falling back to the minute-record
 * table. latest and latestAll read a per-device latest-value key and, on a miss, take the newest
 * ORIGINAL or REVIEW row. recent and minute read a per-device sorted set scored by epoch
 * milliseconds, and they query the table only when the cached range is empty. Local times are
 * turned into epoch milliseconds at a fixed +08:00 offset to line up with those scores. The class
 * only reads the cache and never writes it.
 */
package com.valdanix.yx.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.yx.commom.api.CacheKeyUtil;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.commom.enums.DeviceTypeEnum;
import com.valdanix.yx.commom.enums.RecordStatusEnum;
import com.valdanix.yx.dto.OdorRecordDTO;
import com.valdanix.yx.entity.Device;
import com.valdanix.yx.entity.OdorRecord;
import com.valdanix.yx.mapper.DeviceMapper;
import com.valdanix.yx.mapper.OdorRecordMapper;
import com.valdanix.yx.service.OdorRecordService;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

/**
 * 分钟 记录 服务实现类
 */
@Service
public class OdorRecordServiceImpl extends ServiceImpl<OdorRecordMapper, OdorRecord> implements OdorRecordService {

    /**
     * Untyped template chosen by bean name; cached values come back as Object and are cast to
     * OdorRecordDTO, so whatever fills these keys must store that type with a serializer that
     * restores it.
     */
    @Autowired
    @Qualifier("redisTemplate")
    private RedisTemplate redisCache;


    @Resource
    private OdorRecordMapper odorRecordMapper;
    @Resource
    private DeviceMapper deviceMapper;

    /**
     * 获取最新记录
     * @param deviceId 设备ID
     * @return 返回结果
     */
    @Override
    public Result<OdorRecordDTO> latest(Integer deviceId) {
        // The key comes from CacheKeyUtil for the ODOR type and this device; on a hit the cached
        // DTO is returned as is and the database is not queried.
        OdorRecordDTO dto=(OdorRecordDTO)redisCache.opsForValue().get(CacheKeyUtil.Latest_Data(DeviceTypeEnum.ODOR, deviceId));
        if (null==dto) {
            // 查询最新的数据记录
            IPage<OdorRecord> entities=odorRecordMapper.selectPage(new Page<>(0L, 1L),
                    new LambdaQueryWrapper<OdorRecord>()
                    .eq(OdorRecord::getDeviceId, deviceId)
                    .and(q -> q.eq(OdorRecord::getStatus, RecordStatusEnum.ORIGINAL).or().eq(OdorRecord::getStatus, RecordStatusEnum.REVIEW))
                    .orderByDesc(OdorRecord::getDataTime));
            // A device with no accepted rows leaves dto null, and a success result carrying null
            // data is returned rather than a failure.
            if (null==entities||null==entities.getRecords()||entities.getRecords().isEmpty()) {
                // skip
            } else {
                // 转换为 DTO
                dto=new OdorRecordDTO();
                // With descending dataTime order and a page size of 1, element 0 is the row with
                // the latest dataTime.
                BeanUtils.copyProperties(entities.getRecords().get(0), dto);
            }
        }
        return Result.success(dto);
    }

    /**
     * 获取所有设备的最新记录
     * @return 返回结果
     */
    @Override
    public Result<List<OdorRecordDTO>> latestAll() {
        // Only devices of type ODOR are listed; each one is then resolved exactly like latest,
        // with one cache read and at most one query per device.
        List<Device> devices = deviceMapper.selectList(new LambdaQueryWrapper<Device>().eq(Device::getType, DeviceTypeEnum.ODOR));
        List<OdorRecordDTO> result=new ArrayList<>();
        for (Device device : devices) {
            OdorRecordDTO dto=(OdorRecordDTO)redisCache.opsForValue().get(CacheKeyUtil.Latest_Data(DeviceTypeEnum.ODOR, device.getId()));
            if (null==dto) {
                // 查询最新的数据记录
                IPage<OdorRecord> entities=odorRecordMapper.selectPage(new Page<>(0L, 1L),
                        new LambdaQueryWrapper<OdorRecord>()
                                .eq(OdorRecord::getDeviceId, device.getId())
                                .and(q -> q.eq(OdorRecord::getStatus, RecordStatusEnum.ORIGINAL).or().eq(OdorRecord::getStatus, RecordStatusEnum.REVIEW))
                                .orderByDesc(OdorRecord::getDataTime));
                if (null==entities||null==entities.getRecords()||entities.getRecords().isEmpty()) {
                    // skip
                } else {
                    // 转换为 DTO
                    dto=new OdorRecordDTO();
                    BeanUtils.copyProperties(entities.getRecords().get(0), dto);
                }
            }
            // Devices with neither a cached value nor a stored row are dropped, so the list can be
            // shorter than the device list and is empty when no device has data.
            if (null==dto) continue;
            result.add(dto);
        }
        return Result.success(result);
    }

    /**
     * 近 10 分钟数据
     * @param deviceId 设备ID
     * @return 返回结果
     */
    @Override
    public Result<List<OdorRecordDTO>> recent(Integer deviceId) {
        LocalDateTime now=LocalDateTime.now();
        // The window runs from ten minutes ago to now, both as epoch milliseconds at +08:00; e.g.
        // at 14:30 local time it covers 14:20 to 14:30.
        long nowTimestamp=now.toInstant(ZoneOffset.of("+8")).toEpochMilli();
        LocalDateTime ten=now.minusMinutes(10);
        long tenTimestamp=ten.toInstant(ZoneOffset.of("+8")).toEpochMilli();
        // 优先缓存中读取（最新10分钟）
        Set<OdorRecordDTO> datas = redisCache.opsForZSet().rangeByScore(CacheKeyUtil.History_Data(DeviceTypeEnum.ODOR, deviceId), tenTimestamp, nowTimestamp);
        // rangeByScore returns members in ascending score order, i.e. oldest first, matching the
        // orderByAsc of the database fallback.
        List<OdorRecordDTO> dtos=new ArrayList<>(datas);
        // The table is queried only when the cache holds nothing in the window; a partly filled
        // cache range is returned as it stands.
        if (null==datas||datas.isEmpty()) {
            // 查询原始数据记录
            List<OdorRecord> records = odorRecordMapper.selectList(new LambdaQueryWrapper<OdorRecord>()
                    .eq(OdorRecord::getDeviceId, deviceId)
                    .ge(OdorRecord::getDataTime, ten)
                    .le(OdorRecord::getDataTime, now)
                    .and(q -> q.eq(OdorRecord::getStatus, RecordStatusEnum.ORIGINAL).or().eq(OdorRecord::getStatus, RecordStatusEnum.REVIEW))
                    .orderByAsc(OdorRecord::getDataTime));
            // 转换为 DTO
            dtos = records.stream().map(r -> {
                OdorRecordDTO dto = new OdorRecordDTO();
                BeanUtils.copyProperties(r, dto);
                return dto;
            }).collect(Collectors.toList());
        }
        // DTOs from either source are returned without deviceName or dataTimeStr being set.
        return Result.success(dtos);
    }

    /**
     * 分钟 历史数据
     * @param deviceId 设备ID
     * @param start 查询开始时间
     * @param end 查询结束时间
     * @return 返回结果
     */
    @Override
    public Result<List<OdorRecordDTO>> minute(Integer deviceId, LocalDateTime start, LocalDateTime end) {
        LocalDateTime now=LocalDateTime.now();
        // zero is midnight at the start of today, used to decide whether the requested range can
        // come from the sorted set.
        LocalDateTime zero=now.withHour(0).withMinute(0).withSecond(0).withNano(0);
        Device device=deviceMapper.selectById(deviceId);
        if (null==device) {
            return Result.fail("无效的设备ID");
        }
        // Only a start strictly after midnight uses the cache; e.g. a start of 00:00:00 today goes
        // to the table, while 00:00:01 today reads the sorted set first.
        if (start.isAfter(zero)) {
            long startTimestamp=start.toInstant(ZoneOffset.of("+8")).toEpochMilli();
            // 优先缓存中读取（今天）
            Set<OdorRecordDTO> datas = redisCache.opsForZSet().rangeByScore(CacheKeyUtil.History_Data(DeviceTypeEnum.ODOR, deviceId), startTimestamp, end.toInstant(ZoneOffset.of("+8")).toEpochMilli());
            // Cached entries are returned as stored, so deviceName and dataTimeStr are set here
            // only on the table fallback below.
            List<OdorRecordDTO> dtos=new ArrayList<>(datas);
            if (null==datas||datas.isEmpty()) {
                // 查询原始数据记录
                List<OdorRecord> records = odorRecordMapper.selectList(new LambdaQueryWrapper<OdorRecord>()
                        .eq(OdorRecord::getDeviceId, deviceId)
                        .ge(OdorRecord::getDataTime, start)
                        .le(OdorRecord::getDataTime, end)
                        .and(q -> q.eq(OdorRecord::getStatus, RecordStatusEnum.ORIGINAL).or().eq(OdorRecord::getStatus, RecordStatusEnum.REVIEW))
                        .orderByAsc(OdorRecord::getDataTime));
                // 转换为 DTO
                dtos = records.stream().map(r -> {
                    OdorRecordDTO dto = new OdorRecordDTO();
                    BeanUtils.copyProperties(r, dto);
                    dto.setDeviceName(device.getName());
                    dto.setDataTimeStr(dto.getDataTime().format(DateTimeFormatter.ofPattern("yyyy年MM月dd日 HH:mm:ss")));
                    return dto;
                }).collect(Collectors.toList());
            }
            return Result.success(dtos);
        } else {
            // 查询原始数据记录
            List<OdorRecord> records=odorRecordMapper.selectList(new LambdaQueryWrapper<OdorRecord>()
                    .eq(OdorRecord::getDeviceId, deviceId)
                    .ge(OdorRecord::getDataTime, start)
                    .le(OdorRecord::getDataTime, end)
                    .and(q -> q.eq(OdorRecord::getStatus, RecordStatusEnum.ORIGINAL).or().eq(OdorRecord::getStatus, RecordStatusEnum.REVIEW))
                    .orderByAsc(OdorRecord::getDataTime));
            // 转换为 DTO
            List<OdorRecordDTO> dtos=records.stream().map(r->{
                OdorRecordDTO dto=new OdorRecordDTO();
                BeanUtils.copyProperties(r, dto);
                dto.setDeviceName(device.getName());
                dto.setDataTimeStr(dto.getDataTime().format(DateTimeFormatter.ofPattern("yyyy年MM月dd日 HH:mm:ss")));
                return dto;
            }).collect(Collectors.toList());
            // Ranges starting at or before midnight go straight to the table, with the same status
            // filter, order and formatting as the fallback above.
            return Result.success(dtos);
        }
    }
}
