/*
 * Serves odor trend data by reading one of four odor tables, chosen from the length of the
 * requested window: under 100 minutes the record table, under 500 the five-minute table, under
 * 6000 the hour table, otherwise the day table. Every query keeps rows whose data time lies
 * inclusively between start and end and whose status is ORIGINAL or REVIEW, sorted by ascending
 * time. single groups one factor's values per odor device, multiple returns whole rows for one
 * device, and span computes per-factor average and maximum over two separate periods. span fills
 * shared TrendSpanDTO objects in two passes, first then second, through traverse and
 * setFirst/setSecond, which read factor values by field name so the same helpers work on every
 * table's entity type.
 */
package com.valdanix.yx.service.impl;

import cn.hutool.core.bean.BeanUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.commom.enums.DeviceTypeEnum;
import com.valdanix.yx.commom.enums.OdorFactorEnum;
import com.valdanix.yx.commom.enums.RecordStatusEnum;
import com.valdanix.yx.dto.OdorRecordDTO;
import com.valdanix.yx.dto.TrendSingleDTO;
import com.valdanix.yx.dto.TrendSingleDataDTO;
import com.valdanix.yx.dto.TrendSpanDTO;
import com.valdanix.yx.dto.param.TrendSpanParam;
import com.valdanix.yx.entity.Device;
import com.valdanix.yx.entity.OdorDay;
import com.valdanix.yx.entity.OdorFiveMinute;
import com.valdanix.yx.entity.OdorHour;
import com.valdanix.yx.entity.OdorRecord;
import com.valdanix.yx.mapper.DeviceMapper;
import com.valdanix.yx.mapper.OdorDayMapper;
import com.valdanix.yx.mapper.OdorFiveMinuteMapper;
import com.valdanix.yx.mapper.OdorHourMapper;
import com.valdanix.yx.mapper.OdorRecordMapper;
import com.valdanix.yx.service.TrendComparisonService;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * Holds no state besides the injected mappers; every per-call aggregate lives in local maps, so
 * concurrent requests share nothing.
 */
@Service
public class TrendComparisonServiceImpl implements TrendComparisonService {

    /**
     * Used only by single, to list odor devices and resolve their names.
     */
    @Resource
    private DeviceMapper deviceMapper;
    /**
     * Read for windows under 100 minutes; the three mappers below cover 100 to 499, 500 to 5999,
     * and 6000 minutes and up, in that order.
     */
    @Resource
    private OdorRecordMapper odorRecordMapper;
    @Resource
    private OdorFiveMinuteMapper odorFiveMinuteMapper;
    @Resource
    private OdorHourMapper odorHourMapper;
    @Resource
    private OdorDayMapper odorDayMapper;

    /**
     * Builds one series per odor device for the given factor. Devices with no matching rows in the
     * window are left out, and the returned list follows HashMap iteration order over device ids,
     * not any sort.
     */
    @Override
    public Result<List<TrendSingleDTO>> single(OdorFactorEnum factor, LocalDateTime start, LocalDateTime end) {
        // Duration.toMinutes truncates, so 99 minutes 59 seconds counts as 99 and reads raw
        // records; if end is before start the value is negative, the record table is chosen, and
        // the inclusive range can match no row, so the result is empty.
        long minutes = Duration.between(start, end).toMinutes();
        // Only devices of type ODOR are loaded; rows from any other device id are skipped in the
        // loops below.
        List<Device> devices = deviceMapper.selectList(new LambdaQueryWrapper<Device>().eq(Device::getType, DeviceTypeEnum.ODOR));
        // Collectors.toMap throws IllegalStateException on a repeated id and NullPointerException
        // on a null name, so the call fails unless odor device ids are unique and every one has a
        // name.
        Map<Integer, String> deviceMap = devices.stream().collect(Collectors.toMap(Device::getId, Device::getName));
        // Keyed by device id so each device gets exactly one TrendSingleDTO however many rows it
        // has.
        Map<Integer, TrendSingleDTO> result = new HashMap<>();
        // Example: 08:00 to 09:30 is 90 minutes and reads raw records; 08:00 to 16:00 is 480 and
        // reads five-minute rows; three days is 4320 and reads hourly rows; five days is 7200 and
        // reads daily rows.
        if (minutes < 100) {
            // The status pair sits inside and(...) so its OR is bracketed; written flat, SQL would
            // bind it as (range AND ORIGINAL) OR REVIEW and let REVIEW rows from any time through.
            List<OdorRecord> list = odorRecordMapper.selectList(new LambdaQueryWrapper<OdorRecord>()
                    .ge(OdorRecord::getDataTime, start)
                    .le(OdorRecord::getDataTime, end)
                    .and(q -> q.eq(OdorRecord::getStatus, RecordStatusEnum.ORIGINAL).or().eq(OdorRecord::getStatus, RecordStatusEnum.REVIEW))
                    .orderByAsc(OdorRecord::getDataTime)
            );
            for (OdorRecord entity : list) {
                // Rows whose device id is not an ODOR device are dropped here.
                if (!deviceMap.containsKey(entity.getDeviceId())) {
                    continue;
                }
                // The first row seen for a device creates its DTO with id, resolved name and the
                // requested factor.
                TrendSingleDTO dto = result.get(entity.getDeviceId());
                if (null == dto) {
                    dto = new TrendSingleDTO();
                    dto.setDeviceId(entity.getDeviceId());
                    dto.setDeviceName(deviceMap.get(entity.getDeviceId()));
                    dto.setFactor(factor);
                    result.put(entity.getDeviceId(), dto);
                }
                // The point list is created if the DTO does not yet hold one; points are appended
                // in query order, which keeps each series in ascending time.
                List<TrendSingleDataDTO> datas = dto.getDatas();
                if (null == datas) {
                    datas = new ArrayList<>();
                    dto.setDatas(datas);
                }
                TrendSingleDataDTO data = new TrendSingleDataDTO();
                data.setDataTime(entity.getDataTime());
                // Reads the factor's column by reflection using its field name; a null column
                // stays null in the point, and the field must hold a Double or the cast throws
                // ClassCastException.
                data.setValue((Double) BeanUtil.getFieldValue(entity, factor.getFieldName()));
                datas.add(data);
            }
        } else if (minutes < 500) {
            // Same per-device grouping as the record branch, applied to the five-minute table.
            List<OdorFiveMinute> list = odorFiveMinuteMapper.selectList(new LambdaQueryWrapper<OdorFiveMinute>()
                    .ge(OdorFiveMinute::getDataTime, start)
                    .le(OdorFiveMinute::getDataTime, end)
                    .and(q -> q.eq(OdorFiveMinute::getStatus, RecordStatusEnum.ORIGINAL).or().eq(OdorFiveMinute::getStatus, RecordStatusEnum.REVIEW))
                    .orderByAsc(OdorFiveMinute::getDataTime)
            );
            for (OdorFiveMinute entity : list) {
                if (!deviceMap.containsKey(entity.getDeviceId())) {
                    continue;
                }
                TrendSingleDTO dto = result.get(entity.getDeviceId());
                if (null == dto) {
                    dto = new TrendSingleDTO();
                    dto.setDeviceId(entity.getDeviceId());
                    dto.setDeviceName(deviceMap.get(entity.getDeviceId()));
                    dto.setFactor(factor);
                    result.put(entity.getDeviceId(), dto);
                }
                List<TrendSingleDataDTO> datas = dto.getDatas();
                if (null == datas) {
                    datas = new ArrayList<>();
                    dto.setDatas(datas);
                }
                TrendSingleDataDTO data = new TrendSingleDataDTO();
                data.setDataTime(entity.getDataTime());
                data.setValue((Double) BeanUtil.getFieldValue(entity, factor.getFieldName()));
                datas.add(data);
            }
        } else if (minutes < 6000) {
            // Hour table, grouped the same way.
            List<OdorHour> list = odorHourMapper.selectList(new LambdaQueryWrapper<OdorHour>()
                    .ge(OdorHour::getDataTime, start)
                    .le(OdorHour::getDataTime, end)
                    .and(q -> q.eq(OdorHour::getStatus, RecordStatusEnum.ORIGINAL).or().eq(OdorHour::getStatus, RecordStatusEnum.REVIEW))
                    .orderByAsc(OdorHour::getDataTime)
            );
            for (OdorHour entity : list) {
                if (!deviceMap.containsKey(entity.getDeviceId())) {
                    continue;
                }
                TrendSingleDTO dto = result.get(entity.getDeviceId());
                if (null == dto) {
                    dto = new TrendSingleDTO();
                    dto.setDeviceId(entity.getDeviceId());
                    dto.setDeviceName(deviceMap.get(entity.getDeviceId()));
                    dto.setFactor(factor);
                    result.put(entity.getDeviceId(), dto);
                }
                List<TrendSingleDataDTO> datas = dto.getDatas();
                if (null == datas) {
                    datas = new ArrayList<>();
                    dto.setDatas(datas);
                }
                TrendSingleDataDTO data = new TrendSingleDataDTO();
                data.setDataTime(entity.getDataTime());
                data.setValue((Double) BeanUtil.getFieldValue(entity, factor.getFieldName()));
                datas.add(data);
            }
        } else {
            // Day table for any window of 6000 minutes or more; there is no upper limit on the
            // window length.
            List<OdorDay> list = odorDayMapper.selectList(new LambdaQueryWrapper<OdorDay>()
                    .ge(OdorDay::getDataTime, start)
                    .le(OdorDay::getDataTime, end)
                    .and(q -> q.eq(OdorDay::getStatus, RecordStatusEnum.ORIGINAL).or().eq(OdorDay::getStatus, RecordStatusEnum.REVIEW))
                    .orderByAsc(OdorDay::getDataTime)
            );
            for (OdorDay entity : list) {
                if (!deviceMap.containsKey(entity.getDeviceId())) {
                    continue;
                }
                TrendSingleDTO dto = result.get(entity.getDeviceId());
                if (null == dto) {
                    dto = new TrendSingleDTO();
                    dto.setDeviceId(entity.getDeviceId());
                    dto.setDeviceName(deviceMap.get(entity.getDeviceId()));
                    dto.setFactor(factor);
                    result.put(entity.getDeviceId(), dto);
                }
                List<TrendSingleDataDTO> datas = dto.getDatas();
                if (null == datas) {
                    datas = new ArrayList<>();
                    dto.setDatas(datas);
                }
                TrendSingleDataDTO data = new TrendSingleDataDTO();
                data.setDataTime(entity.getDataTime());
                data.setValue((Double) BeanUtil.getFieldValue(entity, factor.getFieldName()));
                datas.add(data);
            }
        }
        // Copies the map values into a new list so the caller receives a plain list rather than a
        // view backed by the map.
        return Result.success(new ArrayList<>(result.values()));
    }

    /**
     * Returns every copied column of one device's rows in the window as OdorRecordDTO, using the
     * same duration bands as single. No device-type check is made, so an id with no rows simply
     * yields an empty list.
     */
    @Override
    public Result<List<OdorRecordDTO>> multiple(Integer deviceId, LocalDateTime start, LocalDateTime end) {
        long minutes = Duration.between(start, end).toMinutes();
        // Every branch replaces this list with a collected one, so an empty query still returns an
        // empty list, never null.
        List<OdorRecordDTO> dtos = new ArrayList<>();
        if (minutes < 100) {
            // The conditions are chained in a different order here than in the other branches, but
            // all are ANDed, so the filter is the same.
            List<OdorRecord> list = odorRecordMapper.selectList(new LambdaQueryWrapper<OdorRecord>()
                    .eq(OdorRecord::getDeviceId, deviceId)
                    .ge(OdorRecord::getDataTime, start)
                    .and(q -> q.eq(OdorRecord::getStatus, RecordStatusEnum.ORIGINAL).or().eq(OdorRecord::getStatus, RecordStatusEnum.REVIEW))
                    .le(OdorRecord::getDataTime, end)
                    .orderByAsc(OdorRecord::getDataTime)
            );
            dtos = list.stream().map(e -> {
                OdorRecordDTO dto = new OdorRecordDTO();
                // Spring copyProperties copies by matching property name and compatible type, so
                // only properties present on both the entity and OdorRecordDTO are filled and the
                // rest keep their defaults.
                BeanUtils.copyProperties(e, dto);
                return dto;
            }).collect(Collectors.toList());
        } else if (minutes < 500) {
            // Five-minute rows map into the same OdorRecordDTO type, so the result does not show
            // which table a row came from.
            List<OdorFiveMinute> list = odorFiveMinuteMapper.selectList(new LambdaQueryWrapper<OdorFiveMinute>()
                    .eq(OdorFiveMinute::getDeviceId, deviceId)
                    .ge(OdorFiveMinute::getDataTime, start)
                    .le(OdorFiveMinute::getDataTime, end)
                    .and(q -> q.eq(OdorFiveMinute::getStatus, RecordStatusEnum.ORIGINAL).or().eq(OdorFiveMinute::getStatus, RecordStatusEnum.REVIEW))
                    .orderByAsc(OdorFiveMinute::getDataTime)
            );
            dtos = list.stream().map(e -> {
                OdorRecordDTO dto = new OdorRecordDTO();
                BeanUtils.copyProperties(e, dto);
                return dto;
            }).collect(Collectors.toList());
        } else if (minutes < 6000) {
            // Hourly rows for windows of 500 to 5999 minutes.
            List<OdorHour> list = odorHourMapper.selectList(new LambdaQueryWrapper<OdorHour>()
                    .eq(OdorHour::getDeviceId, deviceId)
                    .ge(OdorHour::getDataTime, start)
                    .le(OdorHour::getDataTime, end)
                    .and(q -> q.eq(OdorHour::getStatus, RecordStatusEnum.ORIGINAL).or().eq(OdorHour::getStatus, RecordStatusEnum.REVIEW))
                    .orderByAsc(OdorHour::getDataTime)
            );
            dtos = list.stream().map(e -> {
                OdorRecordDTO dto = new OdorRecordDTO();
                BeanUtils.copyProperties(e, dto);
                return dto;
            }).collect(Collectors.toList());
        } else {
            // Daily rows for windows of 6000 minutes or more.
            List<OdorDay> list = odorDayMapper.selectList(new LambdaQueryWrapper<OdorDay>()
                    .eq(OdorDay::getDeviceId, deviceId)
                    .ge(OdorDay::getDataTime, start)
                    .le(OdorDay::getDataTime, end)
                    .and(q -> q.eq(OdorDay::getStatus, RecordStatusEnum.ORIGINAL).or().eq(OdorDay::getStatus, RecordStatusEnum.REVIEW))
                    .orderByAsc(OdorDay::getDataTime)
            );
            dtos = list.stream().map(e -> {
                OdorRecordDTO dto = new OdorRecordDTO();
                BeanUtils.copyProperties(e, dto);
                return dto;
            }).collect(Collectors.toList());
        }
        return Result.success(dtos);
    }

    /**
     * Compares per-factor average and maximum over two periods, across all devices together, since
     * neither pass filters by device id.
     */
    @Override
    public Result<List<TrendSpanDTO>> span(TrendSpanParam param) {
        // Rejects a missing or empty factor list, or any null period bound, before a single query
        // runs.
        if (param.getFactors() == null || param.getFactors().isEmpty()) {
            return Result.fail("无效的因子");
        } else if (param.getFirstStart() == null || param.getFirstEnd() == null
                || param.getSecondStart() == null || param.getSecondEnd() == null) {
            return Result.fail("无效的时段");
        }
        // One empty TrendSpanDTO per requested factor; toMap throws IllegalStateException if a
        // factor is listed twice. The two passes below fill the first and second halves of these
        // same objects, so both must finish before the list is built.
        Map<OdorFactorEnum, TrendSpanDTO> result = param.getFactors().stream().collect(Collectors.toMap(e -> e, e -> new TrendSpanDTO()));
        // first
        first(param, result);
        // second
        second(param, result);
        // The returned order follows HashMap iteration over factors, not the order given in the
        // request.
        return Result.success(new ArrayList<>(result.values()));
    }

    /**
     * Aggregates the first period. Its band is chosen from the first period's own length, so the
     * two periods of one span may be read from different tables; the three maps are local, so the
     * second pass starts from zero.
     */
    private void first(TrendSpanParam param, Map<OdorFactorEnum, TrendSpanDTO> result) {
        long minutes = Duration.between(param.getFirstStart(), param.getFirstEnd()).toMinutes();
        Map<OdorFactorEnum, Double> valueSum = new HashMap<>();
        Map<OdorFactorEnum, Integer> factorSize = new HashMap<>();
        Map<OdorFactorEnum, Double> valueMax = new HashMap<>();
        if (minutes < 100) {
            List<OdorRecord> list = odorRecordMapper.selectList(new LambdaQueryWrapper<OdorRecord>()
                    .ge(OdorRecord::getDataTime, param.getFirstStart())
                    .le(OdorRecord::getDataTime, param.getFirstEnd())
                    .and(q -> q.eq(OdorRecord::getStatus, RecordStatusEnum.ORIGINAL).or().eq(OdorRecord::getStatus, RecordStatusEnum.REVIEW))
                    .orderByAsc(OdorRecord::getDataTime)
            );
            // Each row feeds every requested factor, so each factor's count equals the number of
            // rows returned.
            for (OdorRecord entity : list) {
                traverse(param, entity, valueSum, factorSize, valueMax);
            }
            // Runs even when no rows came back, so each DTO still gets its period bounds and
            // factor.
            setFirst(param, result, valueSum, factorSize, valueMax);
        } else if (minutes < 500) {
            List<OdorFiveMinute> list = odorFiveMinuteMapper.selectList(new LambdaQueryWrapper<OdorFiveMinute>()
                    .ge(OdorFiveMinute::getDataTime, param.getFirstStart())
                    .le(OdorFiveMinute::getDataTime, param.getFirstEnd())
                    .and(q -> q.eq(OdorFiveMinute::getStatus, RecordStatusEnum.ORIGINAL).or().eq(OdorFiveMinute::getStatus, RecordStatusEnum.REVIEW))
                    .orderByAsc(OdorFiveMinute::getDataTime)
            );
            for (OdorFiveMinute entity : list) {
                traverse(param, entity, valueSum, factorSize, valueMax);
            }
            setFirst(param, result, valueSum, factorSize, valueMax);
        } else if (minutes < 6000) {
            List<OdorHour> list = odorHourMapper.selectList(new LambdaQueryWrapper<OdorHour>()
                    .ge(OdorHour::getDataTime, param.getFirstStart())
                    .le(OdorHour::getDataTime, param.getFirstEnd())
                    .and(q -> q.eq(OdorHour::getStatus, RecordStatusEnum.ORIGINAL).or().eq(OdorHour::getStatus, RecordStatusEnum.REVIEW))
                    .orderByAsc(OdorHour::getDataTime)
            );
            for (OdorHour entity : list) {
                traverse(param, entity, valueSum, factorSize, valueMax);
            }
            setFirst(param, result, valueSum, factorSize, valueMax);
        } else {
            List<OdorDay> list = odorDayMapper.selectList(new LambdaQueryWrapper<OdorDay>()
                    .ge(OdorDay::getDataTime, param.getFirstStart())
                    .le(OdorDay::getDataTime, param.getFirstEnd())
                    .and(q -> q.eq(OdorDay::getStatus, RecordStatusEnum.ORIGINAL).or().eq(OdorDay::getStatus, RecordStatusEnum.REVIEW))
                    .orderByAsc(OdorDay::getDataTime)
            );
            for (OdorDay entity : list) {
                traverse(param, entity, valueSum, factorSize, valueMax);
            }
            setFirst(param, result, valueSum, factorSize, valueMax);
        }
    }

    /**
     * Folds one row of any entity type into the running sum, count and maximum for each requested
     * factor. A null column counts as 0.0 and still adds to the count, and the maximum starts at
     * 0.0, so a factor whose values are all negative reports 0.0. Example: values 3.0, null, 5.0
     * give sum 8.0, count 3, max 5.0.
     */
    private void traverse(TrendSpanParam param, Object entity, Map<OdorFactorEnum, Double> valueSum, Map<OdorFactorEnum, Integer> factorSize, Map<OdorFactorEnum, Double> valueMax) {
        for (OdorFactorEnum factor : param.getFactors()) {
            // The field is looked up by name, which is what lets one method take record,
            // five-minute, hour and day entities alike.
            Object obj = BeanUtil.getFieldValue(entity, factor.getFieldName());
            Double value = null == obj ? 0.0d : (Double) obj;
            Double sum = valueSum.get(factor);
            sum = sum == null ? 0.0d : sum;
            sum += value;
            valueSum.put(factor, sum);

            Integer size = factorSize.get(factor);
            size = size == null ? 0 : size;
            size++;
            factorSize.put(factor, size);

            Double max = valueMax.get(factor);
            max = max == null ? 0.0d : max;
            // Strict comparison, so equal values leave the stored maximum unchanged.
            if (value > max) {
                max = value;
            }
            valueMax.put(factor, max);
        }
    }

    /**
     * Writes first-period results into each factor's DTO. With no rows the maps are empty, so
     * firstMax is null while firstAvg falls back to 0.0; otherwise the average is sum over count,
     * e.g. 8.0 / 3 = 2.667 for the traverse example.
     */
    private void setFirst(TrendSpanParam param, Map<OdorFactorEnum, TrendSpanDTO> result, Map<OdorFactorEnum, Double> valueSum, Map<OdorFactorEnum, Integer> factorSize, Map<OdorFactorEnum, Double> valueMax) {
        for (OdorFactorEnum factor : param.getFactors()) {
            result.get(factor).setFirstMax(valueMax.get(factor));
            result.get(factor).setFirstStart(param.getFirstStart());
            result.get(factor).setFirstEnd(param.getFirstEnd());
            result.get(factor).setFactor(factor);
            // The zero check only guards the division; traverse never stores a zero count, so a
            // factor that was seen always takes the last branch.
            double avg = null == factorSize.get(factor) ? 0.0d : 0 == factorSize.get(factor) ? 0 : valueSum.get(factor) / factorSize.get(factor);
            result.get(factor).setFirstAvg(avg);
        }
    }

    /**
     * Mirror of setFirst for the second-period fields; factor is set again to the same value, so
     * it does not matter which pass writes it last.
     */
    private void setSecond(TrendSpanParam param, Map<OdorFactorEnum, TrendSpanDTO> result, Map<OdorFactorEnum, Double> valueSum, Map<OdorFactorEnum, Integer> factorSize, Map<OdorFactorEnum, Double> valueMax) {
        for (OdorFactorEnum factor : param.getFactors()) {
            result.get(factor).setSecondMax(valueMax.get(factor));
            result.get(factor).setSecondStart(param.getSecondStart());
            result.get(factor).setSecondEnd(param.getSecondEnd());
            result.get(factor).setFactor(factor);
            double avg = null == factorSize.get(factor) ? 0.0d : 0 == factorSize.get(factor) ? 0 : valueSum.get(factor) / factorSize.get(factor);
            result.get(factor).setSecondAvg(avg);
        }
    }

    /**
     * Aggregates the second period with fresh maps and its own band choice, then hands the totals
     * to setSecond.
     */
    private void second(TrendSpanParam param, Map<OdorFactorEnum, TrendSpanDTO> result) {
        long minutes = Duration.between(param.getSecondStart(), param.getSecondEnd()).toMinutes();
        Map<OdorFactorEnum, Double> valueSum = new HashMap<>();
        Map<OdorFactorEnum, Integer> factorSize = new HashMap<>();
        Map<OdorFactorEnum, Double> valueMax = new HashMap<>();
        if (minutes < 100) {
            List<OdorRecord> list = odorRecordMapper.selectList(new LambdaQueryWrapper<OdorRecord>()
                    .ge(OdorRecord::getDataTime, param.getSecondStart())
                    .le(OdorRecord::getDataTime, param.getSecondEnd())
                    .and(q -> q.eq(OdorRecord::getStatus, RecordStatusEnum.ORIGINAL).or().eq(OdorRecord::getStatus, RecordStatusEnum.REVIEW))
                    .orderByAsc(OdorRecord::getDataTime)
            );
            for (OdorRecord entity : list) {
                traverse(param, entity, valueSum, factorSize, valueMax);
            }
            // By now setFirst has filled the first-period fields of the same DTOs; setSecond
            // writes only the second-period fields and factor, so those stay intact.
            setSecond(param, result, valueSum, factorSize, valueMax);
        } else if (minutes < 500) {
            List<OdorFiveMinute> list = odorFiveMinuteMapper.selectList(new LambdaQueryWrapper<OdorFiveMinute>()
                    .ge(OdorFiveMinute::getDataTime, param.getSecondStart())
                    .le(OdorFiveMinute::getDataTime, param.getSecondEnd())
                    .and(q -> q.eq(OdorFiveMinute::getStatus, RecordStatusEnum.ORIGINAL).or().eq(OdorFiveMinute::getStatus, RecordStatusEnum.REVIEW))
                    .orderByAsc(OdorFiveMinute::getDataTime)
            );
            for (OdorFiveMinute entity : list) {
                traverse(param, entity, valueSum, factorSize, valueMax);
            }
            setSecond(param, result, valueSum, factorSize, valueMax);
        } else if (minutes < 6000) {
            List<OdorHour> list = odorHourMapper.selectList(new LambdaQueryWrapper<OdorHour>()
                    .ge(OdorHour::getDataTime, param.getSecondStart())
                    .le(OdorHour::getDataTime, param.getSecondEnd())
                    .and(q -> q.eq(OdorHour::getStatus, RecordStatusEnum.ORIGINAL).or().eq(OdorHour::getStatus, RecordStatusEnum.REVIEW))
                    .orderByAsc(OdorHour::getDataTime)
            );
            for (OdorHour entity : list) {
                traverse(param, entity, valueSum, factorSize, valueMax);
            }
            setSecond(param, result, valueSum, factorSize, valueMax);
        } else {
            List<OdorDay> list = odorDayMapper.selectList(new LambdaQueryWrapper<OdorDay>()
                    .ge(OdorDay::getDataTime, param.getSecondStart())
                    .le(OdorDay::getDataTime, param.getSecondEnd())
                    .and(q -> q.eq(OdorDay::getStatus, RecordStatusEnum.ORIGINAL).or().eq(OdorDay::getStatus, RecordStatusEnum.REVIEW))
                    .orderByAsc(OdorDay::getDataTime)
            );
            for (OdorDay entity : list) {
                traverse(param, entity, valueSum, factorSize, valueMax);
            }
            // Day rows for a second period of 6000 minutes or more, written into the shared DTOs
            // like the other branches.
            setSecond(param, result, valueSum, factorSize, valueMax);
        }
    }
}
