/*
 * Computes dashboard figures for a home page from MyBatis-Plus queries over the daily odor and
 * dust tables, the device table and the raw odor record table, and from values cached in Redis.
 * Each public method is independent: it runs its own queries, aggregates in memory and wraps a
 * list or map in Result.success. The only shared state is the injected mappers and the Redis
 * template, which the methods read but never write. Redis is read in three ways: a sorted set of
 * per-device odor history, keys whose presence marks a device online, and per-device latest dust
 * readings.
 */
package com.valdanix.yx.service.impl;

import cn.hutool.core.bean.BeanUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.valdanix.yx.commom.api.CacheKeyUtil;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.commom.enums.DeviceTypeEnum;
import com.valdanix.yx.commom.enums.DustFactorEnum;
import com.valdanix.yx.commom.enums.OdorFactorEnum;
import com.valdanix.yx.commom.enums.RecordStatusEnum;
import com.valdanix.yx.dto.DustRecordDTO;
import com.valdanix.yx.dto.HomepageWeekDTO;
import com.valdanix.yx.dto.OdorRecordDTO;
import com.valdanix.yx.entity.Device;
import com.valdanix.yx.entity.DustDay;
import com.valdanix.yx.entity.OdorDay;
import com.valdanix.yx.entity.OdorRecord;
import com.valdanix.yx.mapper.DeviceMapper;
import com.valdanix.yx.mapper.DustDayMapper;
import com.valdanix.yx.mapper.OdorDayMapper;
import com.valdanix.yx.mapper.OdorRecordMapper;
import com.valdanix.yx.service.HomePageService;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

/**
 * Spring-managed service whose fields are only injected collaborators, so calls share no mutable
 * state of their own.
 */
@Service
public class HomePageServiceImpl implements HomePageService {

    /**
     * Raw RedisTemplate; values read through it are cast to OdorRecordDTO and DustRecordDTO, so
     * deserialization must yield those classes or the casts throw ClassCastException.
     */
    @Autowired
    @Qualifier("redisTemplate")
    private RedisTemplate redisCache;
    @Resource
    private OdorDayMapper odorDayMapper;
    @Resource
    private DustDayMapper dustDayMapper;
    @Resource
    private DeviceMapper deviceMapper;
    @Resource
    private OdorRecordMapper odorRecordMapper;

    /**
     * Returns daily odor rows of the last 30 days with ORIGINAL or REVIEW status, highest ou
     * first.
     */
    @Override
    public Result<List<OdorDay>> ouMonth() {
        // The cutoff is exactly 30 days before the current instant, not a midnight, so the time of
        // day shifts which daily row is the oldest one kept.
        LocalDateTime month = LocalDateTime.now().minusDays(30L);
        // The nested and() puts the status OR in its own parentheses so it does not bypass the
        // date condition.
        List<OdorDay> list = odorDayMapper.selectList(new LambdaQueryWrapper<OdorDay>()
                .ge(OdorDay::getDataTime, month)
                .orderByDesc(OdorDay::getOu)
                .and(q-> q.eq(OdorDay::getStatus, RecordStatusEnum.ORIGINAL).or()
                        .eq(OdorDay::getStatus, RecordStatusEnum.REVIEW))
        );
        return Result.success(list);
    }

    @Override
    public Result<List<HomepageWeekDTO>> odorWeek(OdorFactorEnum factor) {
        // Both bounds are exclusive, so a row stamped exactly 8 days ago or exactly now is left
        // out.
        LocalDateTime week = LocalDateTime.now().minusDays(8L);
        List<OdorDay> list = odorDayMapper.selectList(new LambdaQueryWrapper<OdorDay>()
                .gt(OdorDay::getDataTime, week)
                .lt(OdorDay::getDataTime, LocalDateTime.now())
                .and(q-> q.eq(OdorDay::getStatus, RecordStatusEnum.ORIGINAL).or()
                        .eq(OdorDay::getStatus, RecordStatusEnum.REVIEW))
        );
        // The dashes keep keys distinct: year 5, month 1, day 11 gives "5-1-11" while month 11,
        // day 1 gives "5-11-1". The map order is discarded; the final order comes from the sort
        // below.
        Map<String, List<OdorDay>> odorGroup = list.stream().collect(Collectors.groupingBy(e -> e.getYear() + "-" + e.getMonth() + "-" + e.getDay()));
        List<HomepageWeekDTO> result = new ArrayList<>();
        for (Map.Entry<String, List<OdorDay>> entry : odorGroup.entrySet()) {
            List<OdorDay> values = entry.getValue();
            if (null == values || values.isEmpty()) {
                continue;
            }
            HomepageWeekDTO dto = new HomepageWeekDTO();
            dto.setFactor(factor.name());
            // The first row's time stands for the whole day and becomes the sort key.
            dto.setDataTime(values.get(0).getDataTime());
            Double avg = values.stream().mapToDouble(e -> {
                // Reads the field named by the enum reflectively; a null counts as 0 but still
                // counts toward the average, so 4.0, null and 2.0 average to (4+0+2)/3 = 2.0. A
                // non-Double field value fails the cast.
                Object obj = BeanUtil.getFieldValue(e, factor.getFieldName());
                if (null == obj) {
                    return 0;
                } else {
                    return (Double) obj;
                }
            }).average().orElse(0);
            dto.setValue(avg);
            result.add(dto);
        }
        result.sort(new Comparator<HomepageWeekDTO>() {
            @Override
            public int compare(HomepageWeekDTO o1, HomepageWeekDTO o2) {
                // Orders days ascending by data time; equal times compare as 1.
                return o1.getDataTime().isBefore(o2.getDataTime()) ? -1 : 1;
            }
        });
        return Result.success(result);
    }

    /**
     * Same algorithm as odorWeek, applied to the daily dust table with field names taken from
     * DustFactorEnum.
     */
    @Override
    public Result<List<HomepageWeekDTO>> dustWeek(DustFactorEnum factor) {
        LocalDateTime week = LocalDateTime.now().minusDays(8L);
        List<DustDay> list = dustDayMapper.selectList(new LambdaQueryWrapper<DustDay>()
                .gt(DustDay::getDataTime, week)
                .lt(DustDay::getDataTime, LocalDateTime.now())
                .and(q-> q.eq(DustDay::getStatus, RecordStatusEnum.ORIGINAL).or()
                        .eq(DustDay::getStatus, RecordStatusEnum.REVIEW))
        );
        Map<String, List<DustDay>> dustGroup = list.stream().collect(Collectors.groupingBy(e -> e.getYear() + "-" + e.getMonth() + "-" + e.getDay()));
        List<HomepageWeekDTO> result = new ArrayList<>();
        for (Map.Entry<String, List<DustDay>> entry : dustGroup.entrySet()) {
            List<DustDay> values = entry.getValue();
            if (null == values || values.isEmpty()) {
                continue;
            }
            HomepageWeekDTO dto = new HomepageWeekDTO();
            dto.setFactor(factor.name());
            dto.setDataTime(values.get(0).getDataTime());
            Double avg = values.stream().mapToDouble(e -> {
                Object obj = BeanUtil.getFieldValue(e, factor.getFieldName());
                if (null == obj) {
                    return 0;
                } else {
                    return (Double) obj;
                }
            }).average().orElse(0);
            dto.setValue(avg);
            result.add(dto);
        }
        result.sort(new Comparator<HomepageWeekDTO>() {
            @Override
            public int compare(HomepageWeekDTO o1, HomepageWeekDTO o2) {
                return o1.getDataTime().isBefore(o2.getDataTime()) ? -1 : 1;
            }
        });
        return Result.success(result);
    }

    /**
     * Aggregates today's odor readings, from local midnight to now, across every odor device: max,
     * min and mean of ou plus the mean of each gas.
     */
    @Override
    public Result<Map<String, Double>> ouDay() {
        LocalDateTime now = LocalDateTime.now();
        // Both bounds become epoch milliseconds at a fixed +08:00 offset; they are the score range
        // for the sorted-set lookup below.
        long nowTimestamp = now.toInstant(ZoneOffset.of("+8")).toEpochMilli();
        LocalDateTime zero = now.withHour(0).withMinute(0).withSecond(0).withNano(0);
        long zeroTimestamp = zero.toInstant(ZoneOffset.of("+8")).toEpochMilli();
        // max starts at 0 and min at 1000000 as "no reading" markers; size counts readings across
        // all devices, so a device with 3 readings weighs three times one with 1.
        double max = 0, min = 1000000, total = 0, size = 0,
                nh3 = 0, tma = 0, h2s = 0, ch4s = 0, c2h6s = 0, c2h6s2 = 0, cs2 = 0, c8h8 = 0;
        List<Device> devices = deviceMapper.selectList(new LambdaQueryWrapper<Device>()
                .eq(Device::getType, DeviceTypeEnum.ODOR)
        );
        for (Device d : devices) {
            // rangeByScore includes both bounds.
            Set<OdorRecordDTO> datas = redisCache.opsForZSet().rangeByScore(
                    CacheKeyUtil.History_Data(DeviceTypeEnum.ODOR, d.getId()),
                    zeroTimestamp,
                    nowTimestamp
            );
            List<OdorRecordDTO> dtos = new ArrayList<>(datas);
            // no cached history for today: read the records from the database instead
            if (null == datas || datas.isEmpty()) {
                // The database fallback also includes both bounds and keeps only ORIGINAL or
                // REVIEW rows.
                List<OdorRecord> records = odorRecordMapper.selectList(new LambdaQueryWrapper<OdorRecord>()
                        .eq(OdorRecord::getDeviceId, d.getId())
                        .ge(OdorRecord::getDataTime, zero)
                        .le(OdorRecord::getDataTime, now)
                        .and(q-> q.eq(OdorRecord::getStatus, RecordStatusEnum.ORIGINAL).or()
                                .eq(OdorRecord::getStatus, RecordStatusEnum.REVIEW))
                );
                dtos = records.stream().map(r -> {
                    OdorRecordDTO dto1 = new OdorRecordDTO();
                    // Copies same-named properties from the entity into the DTO so both sources
                    // feed the same loop.
                    BeanUtils.copyProperties(r, dto1);
                    return dto1;
                }).collect(Collectors.toList());
            }
            for (OdorRecordDTO dto : dtos) {
                // Missing values add 0 but still increment size, lowering the averages.
                double ou = dto.getOu() == null ? 0 : dto.getOu();
                double nh3_t = dto.getNh3() == null ? 0 : dto.getNh3();
                double tma_t = dto.getTma() == null ? 0 : dto.getTma();
                double h2s_t = dto.getH2s() == null ? 0 : dto.getH2s();
                double ch4s_t = dto.getCh4s() == null ? 0 : dto.getCh4s();
                double c2h6s_t = dto.getC2h6s() == null ? 0 : dto.getC2h6s();
                double c2h6s2_t = dto.getC2h6s2() == null ? 0 : dto.getC2h6s2();
                double cs2_t = dto.getCs2() == null ? 0 : dto.getCs2();
                double c8h8_t = dto.getC8h8() == null ? 0 : dto.getC8h8();
                if (ou > max) {
                    max = ou;
                }
                if (ou < min) {
                    min = ou;
                }
                total = total + ou;
                nh3 = nh3 + nh3_t;
                tma = tma + tma_t;
                h2s = h2s + h2s_t;
                ch4s = ch4s + ch4s_t;
                c2h6s = c2h6s + c2h6s_t;
                c2h6s2 = c2h6s2 + c2h6s2_t;
                cs2 = cs2 + cs2_t;
                c8h8 = c8h8 + c8h8_t;
                size++;
            }
        }
        Map<String, Double> result = new HashMap<>();
        // A max of 0 is reported as null, so if all readings are 0, ouMax is null while ouMin is
        // 0.
        result.put("ouMax", max == 0 ? null : max);
        result.put("ouMin", min == 1000000 ? null : min);
        // With no readings, every average is null rather than NaN from 0/0.
        result.put("ouAvg", 0 == size ? null : total / size);
        result.put("nh3", 0 == size ? null : nh3 / size);
        result.put("tma", 0 == size ? null : tma / size);
        result.put("h2s", 0 == size ? null : h2s / size);
        result.put("ch4s", 0 == size ? null : ch4s / size);
        result.put("c2h6s", 0 == size ? null : c2h6s / size);
        result.put("c2h6s2", 0 == size ? null : c2h6s2 / size);
        result.put("cs2", 0 == size ? null : cs2 / size);
        result.put("c8h8", 0 == size ? null : c8h8 / size);
        return Result.success(result);
    }

    /**
     * Counts odor and dust devices from the database, and online ones from Redis keys whose mere
     * presence marks a device online.
     */
    @Override
    public Result<Map<String, Object>> online() {
        List<Device> devices = deviceMapper.selectList(null);
        long odorTotal = devices.stream().filter(e-> DeviceTypeEnum.ODOR.equals(e.getType())).count();
        long dustTotal = devices.stream().filter(e-> DeviceTypeEnum.DUST.equals(e.getType())).count();
        // KEYS scans the whole keyspace for the online-state prefix.
        Set<String> keys = redisCache.keys("hltm.device.online.state.*");
        // A key counts for a type if the type name appears anywhere in it; offline is total minus
        // online, for example 5 odor devices and 3 matching keys give 2 offline, and more keys
        // than devices gives a negative count.
        long odorOn = keys.stream().filter(e-> -1 != e.lastIndexOf(DeviceTypeEnum.ODOR.name())).count();
        long dustOn = keys.stream().filter(e-> -1 != e.lastIndexOf(DeviceTypeEnum.DUST.name())).count();
        // the device id is the last dot-separated segment of the key
        List<String> onlineDeviceIds = keys.stream().map(e->{
            int p = e.lastIndexOf(".");
            // A key ending in ".42" yields "42"; the pattern guarantees a dot, so p is never -1.
            return e.substring(p+1);
        }).collect(Collectors.toList());
        Map<String, Object> result = new HashMap<>();
        result.put("odorOnline", odorOn);
        result.put("odorOffline", odorTotal - odorOn);
        result.put("dustOnline", dustOn);
        result.put("dustOffline", dustTotal - dustOn);
        result.put("onlineDeviceIds", onlineDeviceIds);
        return Result.success(result);
    }

    /**
     * Averages the latest cached reading of each dust device and picks the most common wind
     * direction.
     */
    @Override
    public Result<Map<String, Object>> dustAvg() {
        // No dot separates the type name from the wildcard, so any key starting with the prefix
        // followed by DUST matches.
        Set<String> keys = redisCache.keys("hltm.latest.data."+ DeviceTypeEnum.DUST.name() + "*");
        Map<String, Object> result = new HashMap<>();
        // These zeros are returned as-is when no keys match; pressure keeps its 0 in every case
        // and windDirection is absent.
        result.put("dust", 0D);
        result.put("noise", 0D);
        result.put("temperature", 0D);
        result.put("humidity", 0D);
        result.put("windSpeed", 0D);
        result.put("pressure", 0D);
        if (null == keys || keys.isEmpty()) {
            return Result.success(result);
        }
        double dust = 0, noise = 0, temperature = 0, humidity = 0, windSpeed = 0;
        Map<String, Integer> windDirectionMap = new HashMap<>();
        for (String key : keys) {
            DustRecordDTO dto = (DustRecordDTO) redisCache.opsForValue().get(key);
            // A key that expired since the scan counts as a reading of 0.
            if (null == dto) {
                continue;
            }
            double dust_t = dto.getDust() == null ? 0 : dto.getDust();
            double noise_t = dto.getNoise() == null ? 0 : dto.getNoise();
            double temperature_t = dto.getTemperature() == null ? 0 : dto.getTemperature();
            double humidity_t = dto.getHumidity() == null ? 0 : dto.getHumidity();
            double windSpeed_t = dto.getWindSpeed() == null ? 0 : dto.getWindSpeed();
            dust = dust + dust_t;
            noise = noise + noise_t;
            temperature = temperature + temperature_t;
            humidity = humidity + humidity_t;
            windSpeed = windSpeed + windSpeed_t;
            // Tallies readings per direction; a null direction is a valid HashMap key and is
            // tallied too.
            if (windDirectionMap.containsKey(dto.getWindDirection())) {
                int count = windDirectionMap.get(dto.getWindDirection());
                windDirectionMap.put(dto.getWindDirection(), count+1);
            } else {
                windDirectionMap.put(dto.getWindDirection(), 1);
            }
        }
        // most frequent wind direction among the devices
        String windDirection = windDirectionMap.entrySet().stream().max(new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                Integer v1 = o1.getValue() == null ? 0 : o1.getValue();
                Integer v2 = o2.getValue() == null ? 0 : o2.getValue();
                // Stream.max keeps the first of tied entries, so a tie goes to whichever direction
                // HashMap iteration reaches first.
                return v1 - v2;
            }
        }).map(Map.Entry::getKey).orElse(null);
        // The divisor is the number of keys, including skipped ones: three keys with dust 30, 60
        // and one expired give 90/3 = 30.
        result.put("dust", dust / keys.size());
        result.put("noise", noise / keys.size());
        result.put("temperature", temperature / keys.size());
        result.put("humidity", humidity / keys.size());
        result.put("windSpeed", windSpeed / keys.size());
        result.put("windDirection", windDirection);
        return Result.success(result);
    }
}
