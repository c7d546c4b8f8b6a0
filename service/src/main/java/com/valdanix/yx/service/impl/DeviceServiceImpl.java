/*
 * Manages devices: list and page share code, name and type filters, create and update keep device
 * codes unique, and delete removes everything tied to the devices before the devices themselves.
 * The alarm record mapper and the dust and odor mappers, covering raw records and their
 * five-minute, hourly and daily tables, serve only that cascade.
 */
package com.valdanix.yx.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.dto.DeviceDTO;
import com.valdanix.yx.dto.param.DeviceParam;
import com.valdanix.yx.entity.AlarmRecord;
import com.valdanix.yx.entity.Device;
import com.valdanix.yx.entity.DustDay;
import com.valdanix.yx.entity.DustFiveMinute;
import com.valdanix.yx.entity.DustHour;
import com.valdanix.yx.entity.DustRecord;
import com.valdanix.yx.entity.OdorDay;
import com.valdanix.yx.entity.OdorFiveMinute;
import com.valdanix.yx.entity.OdorHour;
import com.valdanix.yx.entity.OdorRecord;
import com.valdanix.yx.mapper.AlarmRecordMapper;
import com.valdanix.yx.mapper.DeviceMapper;
import com.valdanix.yx.mapper.DustDayMapper;
import com.valdanix.yx.mapper.DustFiveMinuteMapper;
import com.valdanix.yx.mapper.DustHourMapper;
import com.valdanix.yx.mapper.DustRecordMapper;
import com.valdanix.yx.mapper.OdorDayMapper;
import com.valdanix.yx.mapper.OdorFiveMinuteMapper;
import com.valdanix.yx.mapper.OdorHourMapper;
import com.valdanix.yx.mapper.OdorRecordMapper;
import com.valdanix.yx.service.DeviceService;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DeviceServiceImpl extends ServiceImpl<DeviceMapper, Device> implements DeviceService {

    @Resource
    private DeviceMapper deviceMapper;

    @Resource
    private AlarmRecordMapper alarmRecordMapper;

    @Resource
    private DustRecordMapper dustRecordMapper;

    @Resource
    private DustFiveMinuteMapper dustFiveMinuteMapper;

    @Resource
    private DustHourMapper dustHourMapper;

    @Resource
    private DustDayMapper dustDayMapper;

    @Resource
    private OdorRecordMapper odorRecordMapper;

    @Resource
    private OdorFiveMinuteMapper odorFiveMinuteMapper;

    @Resource
    private OdorHourMapper odorHourMapper;

    @Resource
    private OdorDayMapper odorDayMapper;


    /**
     * Code and name are substring matches through like and are ignored when blank, while type must
     * match exactly; all matching devices come back unpaged.
     */
    @Override
    public Result<List<DeviceDTO>> list(DeviceParam param) {
        LambdaQueryWrapper<Device> query = new LambdaQueryWrapper<>();
        if (StringUtils.isNotBlank(param.getCode())) {
            query.like(Device::getCode, param.getCode());
        }
        if (StringUtils.isNotBlank(param.getName())) {
            query.like(Device::getName, param.getName());
        }
        if (null != param.getType()) {
            query.eq(Device::getType, param.getType());
        }
        // BeanUtils copies only properties whose names match and whose types are assignable; the
        // rest stay unset on the DTO.
        List<DeviceDTO> dtos = deviceMapper.selectList(query).stream().map(device -> {
            DeviceDTO dto = new DeviceDTO();
            BeanUtils.copyProperties(device, dto);
            return dto;
        }).collect(Collectors.toList());
        return Result.success(dtos);
    }

    /**
     * Same filters as list, but param also serves as the page request, and the entity page's
     * counters are copied onto the DTO page.
     */
    @Override
    public Result<IPage<DeviceDTO>> page(DeviceParam param) {
        LambdaQueryWrapper<Device> query = new LambdaQueryWrapper<>();
        if (StringUtils.isNotBlank(param.getCode())) {
            query.like(Device::getCode, param.getCode());
        }
        if (StringUtils.isNotBlank(param.getName())) {
            query.like(Device::getName, param.getName());
        }
        if (null != param.getType()) {
            query.eq(Device::getType, param.getType());
        }
        IPage<Device> devices = deviceMapper.selectPage(param, query);
        List<DeviceDTO> dtos = devices.getRecords().stream().map(device -> {
            DeviceDTO dto = new DeviceDTO();
            BeanUtils.copyProperties(device, dto);
            return dto;
        }).collect(Collectors.toList());
        IPage<DeviceDTO> page = new Page<DeviceDTO>()
                .setCurrent(devices.getCurrent())
                .setSize(devices.getSize())
                .setTotal(devices.getTotal())
                .setPages(devices.getPages())
                .setRecords(dtos);
        return Result.success(page);
    }

    /**
     * Checks run in order and return the first failure; a code already used by any device is
     * refused.
     */
    @Override
    public Result<Integer> create(DeviceDTO dto) {
        if (StringUtils.isBlank(dto.getCode())) {
            return Result.fail("无效的编码");
        }
        if (StringUtils.isBlank(dto.getName())) {
            return Result.fail("无效的名称");
        }
        if (null == dto.getType()) {
            return Result.fail("无效的类型");
        }
        // Looks up any device already holding the code; selectOne expects at most one match, which
        // this check and the one in update keep true.
        Device exist = deviceMapper.selectOne(
                new LambdaQueryWrapper<Device>().eq(Device::getCode, dto.getCode())
        );
        if (null != exist) {
            return Result.fail("重复的编码");
        }
        // Properties are copied by matching names; insert then fills in the generated key that is
        // returned.
        Device entity = new Device();
        BeanUtils.copyProperties(dto, entity);
        deviceMapper.insert(entity);
        return Result.success(entity.getId());
    }

    /**
     * Needs the same fields as create plus an id. The code may stay the one this device already
     * has but must not match another device: renaming device 2 to a code held by device 7 fails.
     */
    @Override
    public Result<Integer> update(DeviceDTO dto) {
        if (null == dto.getId()) {
            return Result.fail("无效的ID");
        }
        if (StringUtils.isBlank(dto.getCode())) {
            return Result.fail("无效的编码");
        }
        if (StringUtils.isBlank(dto.getName())) {
            return Result.fail("无效的名称");
        }
        if (null == dto.getType()) {
            return Result.fail("无效的类型");
        }
        Device exist = deviceMapper.selectOne(
                new LambdaQueryWrapper<Device>().eq(Device::getCode, dto.getCode())
        );
        if (null != exist && !exist.getId().equals(dto.getId())) {
            return Result.fail("重复的编码");
        }
        Device entity = new Device();
        BeanUtils.copyProperties(dto, entity);
        // The update count is ignored; the dto's id is returned even when no row had that id.
        deviceMapper.updateById(entity);
        return Result.success(entity.getId());
    }

    /**
     * Dependent rows go first, each table cleared with one IN query over all ids. rollbackFor
     * Exception makes any failure, checked or unchecked, undo every delete in the call. An empty
     * or null list is refused before any query runs.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Result<Integer> delete(List<Integer> ids) {
        if (null == ids || ids.isEmpty()) {
            return Result.fail("无效的ID");
        }
        alarmRecordMapper.delete(
                new LambdaQueryWrapper<AlarmRecord>().in(AlarmRecord::getDeviceId, ids)
        );
        dustRecordMapper.delete(
                new LambdaQueryWrapper<DustRecord>().in(DustRecord::getDeviceId, ids)
        );
        dustFiveMinuteMapper.delete(
                new LambdaQueryWrapper<DustFiveMinute>().in(DustFiveMinute::getDeviceId, ids)
        );
        dustHourMapper.delete(
                new LambdaQueryWrapper<DustHour>().in(DustHour::getDeviceId, ids)
        );
        dustDayMapper.delete(
                new LambdaQueryWrapper<DustDay>().in(DustDay::getDeviceId, ids)
        );
        odorRecordMapper.delete(
                new LambdaQueryWrapper<OdorRecord>().in(OdorRecord::getDeviceId, ids)
        );
        odorFiveMinuteMapper.delete(
                new LambdaQueryWrapper<OdorFiveMinute>().in(OdorFiveMinute::getDeviceId, ids)
        );
        odorHourMapper.delete(
                new LambdaQueryWrapper<OdorHour>().in(OdorHour::getDeviceId, ids)
        );
        odorDayMapper.delete(
                new LambdaQueryWrapper<OdorDay>().in(OdorDay::getDeviceId, ids)
        );
        // Returns only the number of device rows removed, not the dependent rows.
        return Result.success(deviceMapper.deleteBatchIds(ids));
    }
}
