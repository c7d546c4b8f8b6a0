/*
 * Returns a device's five-minute dust records between two times, inclusive at both ends, oldest
 * first. The device is read once, and its name is stamped on every record along with a readable
 * timestamp.
 */
package com.valdanix.yx.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.commom.enums.RecordStatusEnum;
import com.valdanix.yx.dto.DustRecordDTO;
import com.valdanix.yx.entity.Device;
import com.valdanix.yx.entity.DustFiveMinute;
import com.valdanix.yx.mapper.DeviceMapper;
import com.valdanix.yx.mapper.DustFiveMinuteMapper;
import com.valdanix.yx.service.DustFiveMinuteService;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class DustFiveMinuteServiceImpl extends ServiceImpl<DustFiveMinuteMapper, DustFiveMinute> implements DustFiveMinuteService {

    @Resource
    private DustFiveMinuteMapper dustFiveMinuteMapper;

    @Resource
    private DeviceMapper deviceMapper;

    @Override
    public Result<List<DustRecordDTO>> fiveMinute(Integer deviceId, LocalDateTime start, LocalDateTime end) {
        // An unknown device ID returns a failure result before the record table is queried.
        Device device = deviceMapper.selectById(deviceId);
        if (null == device) {
            return Result.fail("无效的设备ID");
        }

        // Only rows in ORIGINAL or REVIEW status are kept. The and(...) grouping keeps that OR
        // from bypassing the device and time filters.
        List<DustFiveMinute> records = dustFiveMinuteMapper.selectList(new LambdaQueryWrapper<DustFiveMinute>()
                .eq(DustFiveMinute::getDeviceId, deviceId)
                .ge(DustFiveMinute::getDataTime, start)
                .le(DustFiveMinute::getDataTime, end)
                .and(q -> q.eq(DustFiveMinute::getStatus, RecordStatusEnum.ORIGINAL).or().eq(DustFiveMinute::getStatus, RecordStatusEnum.REVIEW))
                .orderByAsc(DustFiveMinute::getDataTime));

        List<DustRecordDTO> dtos = records.stream().map(r -> {
            DustRecordDTO dto = new DustRecordDTO();
            // copyProperties fills the DTO's same-named properties from the entity, including
            // dataTime, which the formatting line below relies on.
            BeanUtils.copyProperties(r, dto);
            dto.setDeviceName(device.getName());
            // The pattern writes a four-digit year, two-digit month and day, and 24-hour clock
            // time, with each date part followed by its Chinese unit character.
            dto.setDataTimeStr(dto.getDataTime().format(DateTimeFormatter.ofPattern("yyyy年MM月dd日 HH:mm:ss")));
            return dto;
        }).collect(Collectors.toList());

        return Result.success(dtos);
    }
}
