/*
 * Pages stored alarm records for display and checks one device reading against alarm settings.
 * page filters and sorts newest first, then turns each record into a DTO carrying device and enum
 * names. checkAndInsert and checkNoInsert share one test: for each setting of the given device
 * type they read the factor's field from the reading by name. When the value breaks the upper or
 * lower limit, they write the matching FactorStateEnum into the factor's state field;
 * checkAndInsert also saves one AlarmRecord per breach.
 */
package com.valdanix.yx.service.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.NumberUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.commom.enums.DeviceTypeEnum;
import com.valdanix.yx.commom.enums.FactorStateEnum;
import com.valdanix.yx.dto.AlarmRecordDTO;
import com.valdanix.yx.dto.param.AlarmRecordParam;
import com.valdanix.yx.entity.AlarmRecord;
import com.valdanix.yx.entity.AlarmSetting;
import com.valdanix.yx.entity.Device;
import com.valdanix.yx.mapper.AlarmRecordMapper;
import com.valdanix.yx.mapper.DeviceMapper;
import com.valdanix.yx.service.AlarmRecordService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class AlarmRecordServiceImpl extends ServiceImpl<AlarmRecordMapper, AlarmRecord> implements AlarmRecordService {

    @Resource
    private AlarmRecordMapper alarmRecordMapper;

    @Resource
    private DeviceMapper deviceMapper;

    /**
     * Each filter is added only when its parameter is non-null, with start and end bounding
     * createTime inclusively. param itself serves as the page request, so its page number and size
     * pick the slice.
     */
    @Override
    public Result<IPage<AlarmRecordDTO>> page(AlarmRecordParam param) {
        LambdaQueryWrapper<AlarmRecord> query = new LambdaQueryWrapper<>();
        if (null != param.getDeviceId()) {
            query.eq(AlarmRecord::getDeviceId, param.getDeviceId());
        }
        if (null != param.getFactorType()) {
            query.eq(AlarmRecord::getFactorType, param.getFactorType());
        }
        if (null != param.getType()) {
            query.eq(AlarmRecord::getType, param.getType());
        }
        if (null != param.getStart()) {
            query.ge(AlarmRecord::getCreateTime, param.getStart());
        }
        if (null != param.getEnd()) {
            query.le(AlarmRecord::getCreateTime, param.getEnd());
        }
        query.orderByDesc(AlarmRecord::getCreateTime);
        IPage<AlarmRecord> records = alarmRecordMapper.selectPage(param, query);
        // Loads every device on each call just to resolve names. A record whose device no longer
        // exists gets a null name, and toMap throws on a duplicate id or a null device name.
        Map<Integer, String> deviceMap = deviceMapper.selectList(null).stream().collect(Collectors.toMap(Device::getId, Device::getName));
        List<AlarmRecordDTO> dtos = records.getRecords().stream().map(record -> {
            AlarmRecordDTO dto = new AlarmRecordDTO();
            BeanUtils.copyProperties(record, dto);
            dto.setDeviceName(deviceMap.get(record.getDeviceId()));
            // Both enum fields must be non-null on every stored record, or the mapping throws
            // NullPointerException.
            dto.setFactorTypeName(record.getFactorType().getDescription());
            dto.setTypeName(record.getType().getDescription());
            return dto;
        }).collect(Collectors.toList());
        // Copies the paging counters from the entity page so only the record type changes.
        IPage<AlarmRecordDTO> page = new Page<AlarmRecordDTO>()
                .setCurrent(records.getCurrent())
                .setSize(records.getSize())
                .setTotal(records.getTotal())
                .setPages(records.getPages())
                .setRecords(dtos);
        return Result.success(page);
    }

    /**
     * source is the reading object, read and written by field name through Hutool BeanUtil, so the
     * factor enums' field names must exist on it. A null settings list or device type leaves it
     * untouched and saves nothing.
     */
    @Override
    public void checkAndInsert(DeviceTypeEnum deviceType,
                               Integer deviceId,
                               Object source,
                               List<AlarmSetting> settings) {
        if (null == settings || null == deviceType) {
            return;
        }
        List<AlarmRecord> entities = new ArrayList<>();
        for (AlarmSetting setting : settings) {
            if (!deviceType.equals(setting.getFactorType().getDeviceType())) {
                continue;
            }
            Object fieldValue = BeanUtil.getFieldValue(source, setting.getFactorType().getFieldName());
            // A missing reading counts as 0: with lower 5 and no value, 0 < 5 marks BELOW_LOWER
            // and records an alarm.
            if (null == fieldValue) {
                fieldValue = 0D;
            }
            // Skips values NumberUtil.isDouble rejects and factors that have no state field to
            // write.
            if (!NumberUtil.isDouble(String.valueOf(fieldValue))
                    || StringUtils.isBlank(setting.getFactorType().getFieldStateName())) {
                continue;
            }
            double value = Double.valueOf(String.valueOf(fieldValue));
            // Both limits are unboxed here, so a setting with a null limit throws. With upper
            // above lower, as saveAndUpdate requires, at most one of the two branches below fires.
            double upper = setting.getUpper();
            double lower = setting.getLower();

            // Example: upper 100, lower 10 and value 120 set ABOVE_UPPER and add a record; a value
            // of exactly 100 passes, since the test is strict.
            if (value > upper) {
                // 限值
                BeanUtil.setFieldValue(source, setting.getFactorType().getFieldStateName(), FactorStateEnum.ABOVE_UPPER);
                // 告警
                AlarmRecord record = new AlarmRecord();
                // The record keeps the limits in force at check time, so later edits to the
                // setting leave past alarms as they were.
                record.setDeviceId(deviceId);
                record.setFactorType(setting.getFactorType());
                record.setFactorUnit(setting.getFactorUnit());
                record.setCurrent(value);
                record.setType(FactorStateEnum.ABOVE_UPPER);
                record.setUpper(upper);
                record.setLower(lower);
                entities.add(record);
            }
            if (value < lower) {
                // 限值
                BeanUtil.setFieldValue(source, setting.getFactorType().getFieldStateName(), FactorStateEnum.BELOW_LOWER);
                // 告警
                AlarmRecord record = new AlarmRecord();
                record.setDeviceId(deviceId);
                record.setFactorType(setting.getFactorType());
                record.setFactorUnit(setting.getFactorUnit());
                record.setCurrent(value);
                record.setType(FactorStateEnum.BELOW_LOWER);
                record.setUpper(upper);
                record.setLower(lower);
                entities.add(record);
            }
        }
        // All breaches found in this call are saved together after the loop.
        this.saveBatch(entities);
    }

    /**
     * Runs the same test as checkAndInsert but only marks state fields and saves nothing. In both
     * methods a value within limits leaves its state field as it was.
     */
    @Override
    public void checkNoInsert(DeviceTypeEnum deviceType,
                               Object source,
                               List<AlarmSetting> settings) {
        if (null == settings || null == deviceType) {
            return;
        }
        for (AlarmSetting setting : settings) {
            if (!deviceType.equals(setting.getFactorType().getDeviceType())) {
                continue;
            }
            Object fieldValue = BeanUtil.getFieldValue(source, setting.getFactorType().getFieldName());
            if (null == fieldValue) {
                fieldValue = 0D;
            }
            if (!NumberUtil.isDouble(String.valueOf(fieldValue))
                    || StringUtils.isBlank(setting.getFactorType().getFieldStateName())) {
                continue;
            }
            double value = Double.valueOf(String.valueOf(fieldValue));
            double upper = setting.getUpper();
            double lower = setting.getLower();
            if (value > upper) {
                // 限值
                BeanUtil.setFieldValue(source, setting.getFactorType().getFieldStateName(), FactorStateEnum.ABOVE_UPPER);
            }
            if (value < lower) {
                // 限值
                BeanUtil.setFieldValue(source, setting.getFactorType().getFieldStateName(), FactorStateEnum.BELOW_LOWER);
            }
        }
    }
}
