/*
 * Serves a device's daily dust records for a time window. It resolves the device once, queries the
 * matching daily rows in time order, and turns each row into a display record carrying the device
 * name and a formatted timestamp.
 */
package com.valdanix.yx.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.commom.enums.RecordStatusEnum;
import com.valdanix.yx.dto.DustRecordDTO;
import com.valdanix.yx.entity.Device;
import com.valdanix.yx.entity.DustDay;
import com.valdanix.yx.mapper.DeviceMapper;
import com.valdanix.yx.mapper.DustDayMapper;
import com.valdanix.yx.service.DustDayService;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class DustDayServiceImpl extends ServiceImpl<DustDayMapper, DustDay> implements DustDayService {

    @Resource
    private DustDayMapper dustDayMapper;

    @Resource
    private DeviceMapper deviceMapper;

    @Override
    public Result<List<DustRecordDTO>> day(Integer deviceId, LocalDateTime start, LocalDateTime end) {
        // The device lookup runs before any record query, so an unknown ID ends the call with a
        // failure result and no data is read.
        Device device = deviceMapper.selectById(deviceId);
        if (null == device) {
            return Result.fail("无效的设备ID");
        }

        // Both time bounds are inclusive. The status test is wrapped in and(...) so its OR stays
        // in parentheses; ungrouped, REVIEW rows would match regardless of device or time.
        List<DustDay> records = dustDayMapper.selectList(new LambdaQueryWrapper<DustDay>()
                .eq(DustDay::getDeviceId, deviceId)
                .ge(DustDay::getDataTime, start)
                .le(DustDay::getDataTime, end)
                .and(q -> q.eq(DustDay::getStatus, RecordStatusEnum.ORIGINAL).or().eq(DustDay::getStatus, RecordStatusEnum.REVIEW))
                .orderByAsc(DustDay::getDataTime));

        List<DustRecordDTO> dtos = records.stream().map(r -> {
            DustRecordDTO dto = new DustRecordDTO();
            BeanUtils.copyProperties(r, dto);
            dto.setDeviceName(device.getName());
            // dataTime is filled by copyProperties above. The range filter drops rows whose time
            // is null, so the value formatted here is always set.
            dto.setDataTimeStr(dto.getDataTime().format(DateTimeFormatter.ofPattern("yyyy年MM月dd日 HH:mm:ss")));
            return dto;
        }).collect(Collectors.toList());

        return Result.success(dtos);
    }
}
