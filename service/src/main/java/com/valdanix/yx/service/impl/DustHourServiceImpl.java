/*
 * Reads hourly dust records in three ways. originalHour and reviewHour each take one device and an
 * inclusive time window, and return rows oldest first with the device name and a formatted time.
 * The two differ only in which second status is accepted alongside ORIGINAL. reportPage pages
 * through rows across devices with optional filters, newest first, and returns bare copies without
 * a name or formatted time.
 */
package com.valdanix.yx.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.commom.enums.RecordStatusEnum;
import com.valdanix.yx.dto.DustRecordDTO;
import com.valdanix.yx.dto.param.DustReportParam;
import com.valdanix.yx.entity.Device;
import com.valdanix.yx.entity.DustHour;
import com.valdanix.yx.mapper.DeviceMapper;
import com.valdanix.yx.mapper.DustHourMapper;
import com.valdanix.yx.service.DustHourService;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class DustHourServiceImpl extends ServiceImpl<DustHourMapper, DustHour> implements DustHourService {

    @Resource
    private DustHourMapper dustHourMapper;

    @Resource
    private DeviceMapper deviceMapper;

    @Override
    public Result<List<DustRecordDTO>> originalHour(Integer deviceId, LocalDateTime start, LocalDateTime end) {
        // An unknown ID gives a failure result, and no record query is run.
        Device device = deviceMapper.selectById(deviceId);
        if (null == device) {
            return Result.fail("无效的设备ID");
        }

        // Here the second accepted status is INVALID rather than REVIEW, so this view returns
        // original rows together with rows marked INVALID.
        List<DustHour> records = dustHourMapper.selectList(new LambdaQueryWrapper<DustHour>()
                .eq(DustHour::getDeviceId, deviceId)
                .ge(DustHour::getDataTime, start)
                .le(DustHour::getDataTime, end)
                .and(q -> q.eq(DustHour::getStatus, RecordStatusEnum.ORIGINAL).or().eq(DustHour::getStatus, RecordStatusEnum.INVALID))
                .orderByAsc(DustHour::getDataTime));

        List<DustRecordDTO> dtos = records.stream().map(r -> {
            DustRecordDTO dto = new DustRecordDTO();
            BeanUtils.copyProperties(r, dto);
            dto.setDeviceName(device.getName());
            dto.setDataTimeStr(dto.getDataTime().format(DateTimeFormatter.ofPattern("yyyy年MM月dd日 HH:mm:ss")));
            return dto;
        }).collect(Collectors.toList());

        return Result.success(dtos);
    }

    @Override
    public Result<List<DustRecordDTO>> reviewHour(Integer deviceId, LocalDateTime start, LocalDateTime end) {
        Device device = deviceMapper.selectById(deviceId);
        if (null == device) {
            return Result.fail("无效的设备ID");
        }

        // Same query as originalHour, except REVIEW replaces INVALID in the grouped status test.
        List<DustHour> records = dustHourMapper.selectList(new LambdaQueryWrapper<DustHour>()
                .eq(DustHour::getDeviceId, deviceId)
                .ge(DustHour::getDataTime, start)
                .le(DustHour::getDataTime, end)
                .and(q -> q.eq(DustHour::getStatus, RecordStatusEnum.ORIGINAL).or().eq(DustHour::getStatus, RecordStatusEnum.REVIEW))
                .orderByAsc(DustHour::getDataTime));

        List<DustRecordDTO> dtos = records.stream().map(r -> {
            DustRecordDTO dto = new DustRecordDTO();
            BeanUtils.copyProperties(r, dto);
            dto.setDeviceName(device.getName());
            dto.setDataTimeStr(dto.getDataTime().format(DateTimeFormatter.ofPattern("yyyy年MM月dd日 HH:mm:ss")));
            return dto;
        }).collect(Collectors.toList());

        return Result.success(dtos);
    }

    /**
     * Each filter is added only when its parameter is non-null, so an empty param pages through
     * every ORIGINAL or REVIEW row of all devices.
     */
    @Override
    public Result<IPage<DustRecordDTO>> reportPage(DustReportParam param) {
        LambdaQueryWrapper<DustHour> query = new LambdaQueryWrapper<>();

        // 设备ID筛选
        if (null != param.getDeviceId()) {
            query.eq(DustHour::getDeviceId, param.getDeviceId());
        }

        // 时间筛选
        if (null != param.getStart()) {
            query.ge(DustHour::getDataTime, param.getStart());
        }
        if (null != param.getEnd()) {
            query.le(DustHour::getDataTime, param.getEnd());
        }

        // 数据状态
        query.and(q -> q.eq(DustHour::getStatus, RecordStatusEnum.ORIGINAL).or()
                .eq(DustHour::getStatus, RecordStatusEnum.REVIEW));
        // Descending time order puts the latest hour on the first page. The status test above is
        // grouped in and(...) so its OR cannot override the optional filters.
        query.orderByDesc(DustHour::getDataTime);

        // param is passed as the page object itself, so its current page and size drive the paged
        // query.
        IPage<DustHour> records = dustHourMapper.selectPage(param, query);
        // Only same-named properties are copied; deviceName and dataTimeStr stay unset in this
        // result, unlike the per-device methods.
        List<DustRecordDTO> dtos = records.getRecords().stream().map(r -> {
            DustRecordDTO dto = new DustRecordDTO();
            BeanUtils.copyProperties(r, dto);
            return dto;
        }).collect(Collectors.toList());

        // A new page is built because the record type changes from entity to DTO. Current, size,
        // total and pages are copied over so the paging state matches the query that produced the
        // records.
        IPage<DustRecordDTO> page = new Page<DustRecordDTO>()
                .setCurrent(records.getCurrent())
                .setSize(records.getSize())
                .setTotal(records.getTotal())
                .setPages(records.getPages())
                .setRecords(dtos);

        return Result.success(page);
    }
}
