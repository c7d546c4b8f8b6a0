/*
 * Serves wind-rose chart data for odor and dust readings. Each public method switches on the
 * requested TimeTypeEnum to pick one of four tables of the same kind: per-minute records, or
 * five-minute, hourly or daily rollups. It queries the matching mapper over the inclusive start to
 * end range and wraps the output in Result.success. Row lists keep only ORIGINAL or REVIEW rows,
 * are capped at one page of 1000 rows, and are copied into DTOs by property name. A type outside
 * the four cases gives empty lists rather than an error.
 */
package com.valdanix.yx.service.impl;

import cn.hutool.core.bean.BeanUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.commom.enums.OdorFactorEnum;
import com.valdanix.yx.commom.enums.RecordStatusEnum;
import com.valdanix.yx.commom.enums.TimeTypeEnum;
import com.valdanix.yx.dto.DustRecordDTO;
import com.valdanix.yx.dto.OdorRecordDTO;
import com.valdanix.yx.dto.others.DustCountWindDirectionDTO;
import com.valdanix.yx.dto.others.OdorWindDirectionMaxDTO;
import com.valdanix.yx.entity.DustDay;
import com.valdanix.yx.entity.DustFiveMinute;
import com.valdanix.yx.entity.DustHour;
import com.valdanix.yx.entity.DustRecord;
import com.valdanix.yx.entity.OdorDay;
import com.valdanix.yx.entity.OdorFiveMinute;
import com.valdanix.yx.entity.OdorHour;
import com.valdanix.yx.entity.OdorRecord;
import com.valdanix.yx.mapper.DeviceMapper;
import com.valdanix.yx.mapper.DustDayMapper;
import com.valdanix.yx.mapper.DustFiveMinuteMapper;
import com.valdanix.yx.mapper.DustHourMapper;
import com.valdanix.yx.mapper.DustRecordMapper;
import com.valdanix.yx.mapper.OdorDayMapper;
import com.valdanix.yx.mapper.OdorFiveMinuteMapper;
import com.valdanix.yx.mapper.OdorHourMapper;
import com.valdanix.yx.mapper.OdorRecordMapper;
import com.valdanix.yx.service.RoseDiagramService;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class RoseDiagramServiceImpl implements RoseDiagramService {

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
    private DustRecordMapper dustRecordMapper;
    @Resource
    private DustFiveMinuteMapper dustFiveMinuteMapper;
    @Resource
    private DustHourMapper dustHourMapper;
    @Resource
    private DustDayMapper dustDayMapper;

    @Override
    public Result<List<OdorWindDirectionMaxDTO>> pollutant(OdorFactorEnum factor, LocalDateTime start, LocalDateTime end, TimeTypeEnum type) {
        List<OdorWindDirectionMaxDTO> dtos = new ArrayList<>();
        switch (type) {
            case ONE_MINUTE:
                dtos = odorRecordMapper.maxWindDirection(factor.getDbCol(), start, end);
                break;
            case FIVE_MINUTE:
                dtos = odorFiveMinuteMapper.maxWindDirection(factor.getDbCol(), start, end);
                break;
            case HOUR:
                dtos = odorHourMapper.maxWindDirection(factor.getDbCol(), start, end);
                break;
            case DAY:
                dtos = odorDayMapper.maxWindDirection(factor.getDbCol(), start, end);
                break;
            // An unmatched type leaves dtos as the empty list created above, so the caller gets a
            // success result with no data.
            default:
        }
        return Result.success(dtos);
    }

    @Override
    public Result<Map<String, Object>> direction(LocalDateTime start, LocalDateTime end, TimeTypeEnum type) {
        List<DustCountWindDirectionDTO> counts = new ArrayList<>();
        List<DustRecordDTO> dtos = new ArrayList<>();
        switch (type) {
            case ONE_MINUTE:
                counts = dustRecordMapper.countWindDirection(start, end);
                // Page 0 of size 1000 asks for the first 1000 matches, so with descending order a
                // long range keeps only its most recent 1000 rows. The status test sits inside
                // and(...) so its OR is parenthesised and cannot bypass the date bounds.
                IPage<DustRecord> page = dustRecordMapper.selectPage(new Page<>(0, 1000), new LambdaQueryWrapper<DustRecord>()
                        .ge(DustRecord::getDataTime, start)
                        .le(DustRecord::getDataTime, end)
                        .and(q -> q.eq(DustRecord::getStatus, RecordStatusEnum.ORIGINAL).or().eq(DustRecord::getStatus, RecordStatusEnum.REVIEW))
                        .orderByDesc(DustRecord::getDataTime));
                // copyProperties fills only DustRecordDTO properties whose names and types match
                // the entity; other entity fields are dropped.
                dtos = page.getRecords().stream().map(record -> {
                    DustRecordDTO dto = new DustRecordDTO();
                    BeanUtils.copyProperties(record, dto);
                    return dto;
                }).collect(Collectors.toList());
                break;
            case FIVE_MINUTE:
                // Same query as the one-minute case but on the five-minute table, mapped into the
                // same DustRecordDTO so every granularity returns one shape.
                counts = dustFiveMinuteMapper.countWindDirection(start, end);
                IPage<DustFiveMinute> page1 = dustFiveMinuteMapper.selectPage(new Page<>(0, 1000), new LambdaQueryWrapper<DustFiveMinute>()
                        .ge(DustFiveMinute::getDataTime, start)
                        .le(DustFiveMinute::getDataTime, end)
                        .and(q -> q.eq(DustFiveMinute::getStatus, RecordStatusEnum.ORIGINAL).or().eq(DustFiveMinute::getStatus, RecordStatusEnum.REVIEW))
                        .orderByDesc(DustFiveMinute::getDataTime));
                dtos = page1.getRecords().stream().map(record -> {
                    DustRecordDTO dto = new DustRecordDTO();
                    BeanUtils.copyProperties(record, dto);
                    return dto;
                }).collect(Collectors.toList());
                break;
            case HOUR:
                counts = dustHourMapper.countWindDirection(start, end);
                IPage<DustHour> page2 = dustHourMapper.selectPage(new Page<>(0, 1000), new LambdaQueryWrapper<DustHour>()
                        .ge(DustHour::getDataTime, start)
                        .le(DustHour::getDataTime, end)
                        .and(q -> q.eq(DustHour::getStatus, RecordStatusEnum.ORIGINAL).or().eq(DustHour::getStatus, RecordStatusEnum.REVIEW))
                        .orderByDesc(DustHour::getDataTime));
                dtos = page2.getRecords().stream().map(record -> {
                    DustRecordDTO dto = new DustRecordDTO();
                    BeanUtils.copyProperties(record, dto);
                    return dto;
                }).collect(Collectors.toList());
                break;
            case DAY:
                counts = dustDayMapper.countWindDirection(start, end);
                IPage<DustDay> page3 = dustDayMapper.selectPage(new Page<>(0, 1000), new LambdaQueryWrapper<DustDay>()
                        .ge(DustDay::getDataTime, start)
                        .le(DustDay::getDataTime, end)
                        .and(q -> q.eq(DustDay::getStatus, RecordStatusEnum.ORIGINAL).or().eq(DustDay::getStatus, RecordStatusEnum.REVIEW))
                        .orderByDesc(DustDay::getDataTime));
                dtos = page3.getRecords().stream().map(record -> {
                    DustRecordDTO dto = new DustRecordDTO();
                    BeanUtils.copyProperties(record, dto);
                    return dto;
                }).collect(Collectors.toList());
            // The DAY case reaches here without a break, but the default is empty, so the result
            // is unchanged.
            default:
        }

        Map<String, Object> result = new HashMap<>();
        result.put("CountWindDirection", counts);
        result.put("ListDust", dtos);
        return Result.success(result);
    }

    @Override
    public Result points(OdorFactorEnum factor, LocalDateTime start, LocalDateTime end, TimeTypeEnum type) {
        List<OdorRecordDTO> dtos = new ArrayList<>();
        switch (type) {
            case ONE_MINUTE:
                dtos = oneMinute(start, end);
                break;
            case FIVE_MINUTE:
                dtos = fiveMinute(start, end);
                break;
            case HOUR:
                dtos = hour(start, end);
                break;
            case DAY:
                dtos = day(start, end);
                break;
            default:
        }
        // Unlike pollutant, a null factor is allowed here and returns before any field lookup.
        if (null == factor) {
            return Result.success(dtos);
        }

        // Sized to dtos so the list never regrows; it holds one map per row in the same ascending
        // time order.
        List<Map<String, Object>> results = new ArrayList<>(dtos.size());
        for (OdorRecordDTO dto : dtos) {
            Map<String, Object> result = new HashMap<>();
            result.put("windSpeed", dto.getWindSpeed());
            result.put("windDirection", dto.getWindDirection());
            // Reads the property reflectively by the factor's field name, which must match a field
            // on OdorRecordDTO, and uses the same name as the key. For example, a field name "x"
            // gives each row the keys windSpeed, windDirection and x.
            result.put(factor.getFieldName(), BeanUtil.getFieldValue(dto, factor.getFieldName()));
            results.add(result);
        }
        return Result.success(results);
    }

    /**
     * Loads up to 1000 one-minute odor rows in the inclusive range with ORIGINAL or REVIEW status,
     * ascending by time. Unlike direction, a range with more matches keeps its earliest 1000 rows,
     * not its latest.
     */
    private List<OdorRecordDTO> oneMinute(LocalDateTime start, LocalDateTime end) {
        IPage<OdorRecord> page = odorRecordMapper.selectPage(new Page<>(0, 1000), new LambdaQueryWrapper<OdorRecord>()
                .ge(OdorRecord::getDataTime, start)
                .le(OdorRecord::getDataTime, end)
                .and(q -> q.eq(OdorRecord::getStatus, RecordStatusEnum.ORIGINAL).or().eq(OdorRecord::getStatus, RecordStatusEnum.REVIEW))
                .orderByAsc(OdorRecord::getDataTime));
        // copyProperties maps same-named, type-compatible properties into OdorRecordDTO, the
        // object points later reads wind and factor values from.
        return page.getRecords().stream().map(record -> {
            OdorRecordDTO dto = new OdorRecordDTO();
            BeanUtils.copyProperties(record, dto);
            return dto;
        }).collect(Collectors.toList());
    }

    /**
     * Same filter, order and 1000-row cap as oneMinute, against the five-minute table.
     */
    private List<OdorRecordDTO> fiveMinute(LocalDateTime start, LocalDateTime end) {
        IPage<OdorFiveMinute> page = odorFiveMinuteMapper.selectPage(new Page<>(0, 1000), new LambdaQueryWrapper<OdorFiveMinute>()
                .ge(OdorFiveMinute::getDataTime, start)
                .le(OdorFiveMinute::getDataTime, end)
                .and(q -> q.eq(OdorFiveMinute::getStatus, RecordStatusEnum.ORIGINAL).or().eq(OdorFiveMinute::getStatus, RecordStatusEnum.REVIEW))
                .orderByAsc(OdorFiveMinute::getDataTime));
        return page.getRecords().stream().map(record -> {
            OdorRecordDTO dto = new OdorRecordDTO();
            BeanUtils.copyProperties(record, dto);
            return dto;
        }).collect(Collectors.toList());
    }

    /**
     * Same filter, order and 1000-row cap as oneMinute, against the hourly table.
     */
    private List<OdorRecordDTO> hour(LocalDateTime start, LocalDateTime end) {
        IPage<OdorHour> page = odorHourMapper.selectPage(new Page<>(0, 1000), new LambdaQueryWrapper<OdorHour>()
                .ge(OdorHour::getDataTime, start)
                .le(OdorHour::getDataTime, end)
                .and(q -> q.eq(OdorHour::getStatus, RecordStatusEnum.ORIGINAL).or().eq(OdorHour::getStatus, RecordStatusEnum.REVIEW))
                .orderByAsc(OdorHour::getDataTime));
        return page.getRecords().stream().map(record -> {
            OdorRecordDTO dto = new OdorRecordDTO();
            BeanUtils.copyProperties(record, dto);
            return dto;
        }).collect(Collectors.toList());
    }

    /**
     * Same filter, order and 1000-row cap as oneMinute, against the daily table.
     */
    private List<OdorRecordDTO> day(LocalDateTime start, LocalDateTime end) {
        IPage<OdorDay> page = odorDayMapper.selectPage(new Page<>(0, 1000), new LambdaQueryWrapper<OdorDay>()
                .ge(OdorDay::getDataTime, start)
                .le(OdorDay::getDataTime, end)
                .and(q -> q.eq(OdorDay::getStatus, RecordStatusEnum.ORIGINAL).or().eq(OdorDay::getStatus, RecordStatusEnum.REVIEW))
                .orderByAsc(OdorDay::getDataTime));
        return page.getRecords().stream().map(record -> {
            OdorRecordDTO dto = new OdorRecordDTO();
            BeanUtils.copyProperties(record, dto);
            return dto;
        }).collect(Collectors.toList());
    }

}
