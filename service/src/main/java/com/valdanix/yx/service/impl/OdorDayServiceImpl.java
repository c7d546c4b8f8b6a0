/*
 * Reads daily odor records from the OdorDay table for display. day returns one device's records in
 * a time range, oldest first, each with the device name and a formatted time added. reportPage
 * runs an optional-filter paged query, newest first. Both return only rows whose status is
 * ORIGINAL or REVIEW, and both copy entities into OdorRecordDTO by matching property names.
 */
package com.valdanix.yx.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.commom.enums.RecordStatusEnum;
import com.valdanix.yx.dto.OdorRecordDTO;
import com.valdanix.yx.dto.param.OdorHistoryParam;
import com.valdanix.yx.entity.Device;
import com.valdanix.yx.entity.OdorDay;
import com.valdanix.yx.mapper.DeviceMapper;
import com.valdanix.yx.mapper.OdorDayMapper;
import com.valdanix.yx.service.OdorDayService;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class OdorDayServiceImpl extends ServiceImpl<OdorDayMapper, OdorDay> implements OdorDayService {

    @Resource
    private OdorDayMapper odorDayMapper;
    @Resource
    private DeviceMapper deviceMapper;

    @Override
    public Result<List<OdorRecordDTO>> day(Integer deviceId, LocalDateTime start,
                                                           LocalDateTime end) {
        // The device is looked up first so an unknown id fails with a message instead of returning
        // an empty list, and so its name can be added to each record.
        Device device = deviceMapper.selectById(deviceId);
        if (null == device) {
            return Result.fail("无效的设备ID");
        }
        List<OdorDay> records = odorDayMapper.selectList(new LambdaQueryWrapper<OdorDay>()
                .eq(OdorDay::getDeviceId, deviceId)
                .ge(OdorDay::getDataTime, start)
                .le(OdorDay::getDataTime, end)
                .and(wrapper -> {
                    wrapper.eq(OdorDay::getStatus, RecordStatusEnum.ORIGINAL)
                            .or().eq(OdorDay::getStatus, RecordStatusEnum.REVIEW);
                })
                .orderByAsc(OdorDay::getDataTime)
        );
        List<OdorRecordDTO> dtos = records.stream().map(record -> {
            OdorRecordDTO dto = new OdorRecordDTO();
            BeanUtils.copyProperties(record, dto);
            dto.setDeviceName(device.getName());
            // Formatting reads dataTime from the copied DTO, so every matched row is expected to
            // carry a data time.
            dto.setDataTimeStr(dto.getDataTime().format(
                    DateTimeFormatter.ofPattern("yyyy年MM月dd日 HH:mm:ss")));
            return dto;
        }).collect(Collectors.toList());
        return Result.success(dtos);
    }

    @Override
    public Result<IPage<OdorRecordDTO>> reportPage(OdorHistoryParam param) {
        LambdaQueryWrapper<OdorDay> query = new LambdaQueryWrapper<>();
        // Each filter is added only when its parameter is non-null, so an empty param pages
        // through all ORIGINAL and REVIEW rows.
        if (null != param.getDeviceId()) {
            query.eq(OdorDay::getDeviceId, param.getDeviceId());
        }
        if (null != param.getStart()) {
            query.ge(OdorDay::getDataTime, param.getStart());
        }
        if (null != param.getEnd()) {
            query.le(OdorDay::getDataTime, param.getEnd());
        }
        query.and(wrapper -> {
            wrapper.eq(OdorDay::getStatus, RecordStatusEnum.ORIGINAL)
                    .or().eq(OdorDay::getStatus, RecordStatusEnum.REVIEW);
        });
        query.orderByDesc(OdorDay::getDataTime);
        // The param itself serves as the page request, carrying the current page and size.
        IPage<OdorDay> records = odorDayMapper.selectPage(param, query);
        // Unlike day, these DTOs get neither a device name nor a formatted time string.
        List<OdorRecordDTO> dtos = records.getRecords().stream().map(record -> {
            OdorRecordDTO dto = new OdorRecordDTO();
            BeanUtils.copyProperties(record, dto);
            return dto;
        }).collect(Collectors.toList());
        // Paging totals are copied from the entity page so the caller sees the same counts over
        // the converted records.
        IPage<OdorRecordDTO> page = new Page<OdorRecordDTO>()
                .setCurrent(records.getCurrent())
                .setSize(records.getSize())
                .setTotal(records.getTotal())
                .setPages(records.getPages())
                .setRecords(dtos);
        return Result.success(page);
    }
}
