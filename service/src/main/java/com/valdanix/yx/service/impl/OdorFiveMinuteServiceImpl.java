/*
 * Returns one device's five-minute odor records within a time range, oldest first. Only rows with
 * status ORIGINAL or REVIEW are included, and each record gets the device name and a formatted
 * time.
 */
package com.valdanix.yx.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.commom.enums.RecordStatusEnum;
import com.valdanix.yx.dto.OdorRecordDTO;
import com.valdanix.yx.entity.Device;
import com.valdanix.yx.entity.OdorFiveMinute;
import com.valdanix.yx.mapper.DeviceMapper;
import com.valdanix.yx.mapper.OdorFiveMinuteMapper;
import com.valdanix.yx.service.OdorFiveMinuteService;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class OdorFiveMinuteServiceImpl extends ServiceImpl<OdorFiveMinuteMapper, OdorFiveMinute> implements OdorFiveMinuteService {

    @Resource
    private OdorFiveMinuteMapper odorFiveMinuteMapper;
    @Resource
    private DeviceMapper deviceMapper;

    @Override
    public Result<List<OdorRecordDTO>> fiveMinute(Integer deviceId, LocalDateTime start,
                                                  LocalDateTime end) {
        // An unknown device id gives a failure result with a message, not an empty list.
        Device device = deviceMapper.selectById(deviceId);
        if (null == device) {
            return Result.fail("无效的设备ID");
        }
        List<OdorFiveMinute> records = odorFiveMinuteMapper.selectList(
                new LambdaQueryWrapper<OdorFiveMinute>()
                        .eq(OdorFiveMinute::getDeviceId, deviceId)
                        .ge(OdorFiveMinute::getDataTime, start)
                        .le(OdorFiveMinute::getDataTime, end)
                        .and(wrapper -> {
                            wrapper.eq(OdorFiveMinute::getStatus, RecordStatusEnum.ORIGINAL)
                                    .or().eq(OdorFiveMinute::getStatus, RecordStatusEnum.REVIEW);
                        })
                        .orderByAsc(OdorFiveMinute::getDataTime));
        List<OdorRecordDTO> dtos = records.stream().map(record -> {
            OdorRecordDTO dto = new OdorRecordDTO();
            BeanUtils.copyProperties(record, dto);
            dto.setDeviceName(device.getName());
            // The display string uses a Chinese year-month-day pattern with 24-hour time, and each
            // row is expected to carry a data time for it.
            dto.setDataTimeStr(dto.getDataTime().format(
                    DateTimeFormatter.ofPattern("yyyy年MM月dd日 HH:mm:ss")));
            return dto;
        }).collect(Collectors.toList());
        return Result.success(dtos);
    }
}
