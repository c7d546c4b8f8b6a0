/*
 * Serves hourly odour records for one device over a time window in three views: original hours
 * with status ORIGINAL or INVALID, reviewed hours with status ORIGINAL or REVIEW, and a paged
 * report of ORIGINAL or REVIEW rows. Each method builds a MyBatis-Plus lambda wrapper over the
 * hourly mapper and copies every entity into an OdorRecordDTO by matching property names. The two
 * list methods first load the device, return a failure result when it is absent, and stamp the
 * device name and a formatted time on each DTO. The paged report skips the device check and that
 * stamping, and sorts newest first.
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
import com.valdanix.yx.entity.OdorHour;
import com.valdanix.yx.mapper.DeviceMapper;
import com.valdanix.yx.mapper.OdorHourMapper;
import com.valdanix.yx.service.OdorHourService;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * 小时历史 服务实现类
 */
@Service
public class OdorHourServiceImpl extends ServiceImpl<OdorHourMapper, OdorHour> implements OdorHourService {

    @Resource
    private OdorHourMapper odorHourMapper;
    @Resource
    private DeviceMapper deviceMapper;

    /**
     * 原始 一小时数据查询
     * @param deviceId 设备ID
     * @param start 查询开始时间
     * @param end 查询结束时间
     * @return 返回结果
     */
    @Override
    public Result<List<OdorRecordDTO>> originalHour(Integer deviceId, LocalDateTime start, LocalDateTime end) {
        // The device is looked up before the data query so that an unknown ID gives a failure
        // result rather than an empty list, and its name is reused for every DTO below.
        Device device = deviceMapper.selectById(deviceId);
        if (null==device) {
            return Result.fail("无效的设备ID");
        }
        // 查询原始数据记录
        List<OdorHour> records=odorHourMapper.selectList(new LambdaQueryWrapper<OdorHour>()
                .eq(OdorHour::getDeviceId, deviceId)
                .ge(OdorHour::getDataTime, start)
                .le(OdorHour::getDataTime, end)
                .and(q -> q.eq(OdorHour::getStatus, RecordStatusEnum.ORIGINAL).or().eq(OdorHour::getStatus, RecordStatusEnum.INVALID))
                .orderByAsc(OdorHour::getDataTime));
        // 转换为 DTO
        List<OdorRecordDTO> dtos=records.stream().map(r->{
            OdorRecordDTO dto=new OdorRecordDTO();
            BeanUtils.copyProperties(r, dto);
            dto.setDeviceName(device.getName());
            // dataTime is read back from the DTO, so this relies on copyProperties having filled
            // it from the entity; a new formatter is built for each record.
            dto.setDataTimeStr(dto.getDataTime().format(DateTimeFormatter.ofPattern("yyyy年MM月dd日 HH:mm:ss")));
            return dto;
        }).collect(Collectors.toList());
        return Result.success(dtos);
    }

    /**
     * 复核 一小时数据查询
     * @param deviceId 设备ID
     * @param start 查询开始时间
     * @param end 查询结束时间
     * @return 返回结果
     */
    @Override
    public Result<List<OdorRecordDTO>> reviewHour(Integer deviceId, LocalDateTime start, LocalDateTime end) {
        // Same flow as originalHour; only the status filter differs, accepting REVIEW rows where
        // originalHour accepts INVALID ones.
        Device device = deviceMapper.selectById(deviceId);
        if (null==device) {
            return Result.fail("无效的设备ID");
        }
        // 查询原始数据记录
        List<OdorHour> records=odorHourMapper.selectList(new LambdaQueryWrapper<OdorHour>()
                .eq(OdorHour::getDeviceId, deviceId)
                .ge(OdorHour::getDataTime, start)
                .le(OdorHour::getDataTime, end)
                .and(q -> q.eq(OdorHour::getStatus, RecordStatusEnum.ORIGINAL).or().eq(OdorHour::getStatus, RecordStatusEnum.REVIEW))
                .orderByAsc(OdorHour::getDataTime));
        // 转换为 DTO
        List<OdorRecordDTO> dtos=records.stream().map(r->{
            OdorRecordDTO dto=new OdorRecordDTO();
            BeanUtils.copyProperties(r, dto);
            dto.setDeviceName(device.getName());
            dto.setDataTimeStr(dto.getDataTime().format(DateTimeFormatter.ofPattern("yyyy年MM月dd日 HH:mm:ss")));
            return dto;
        }).collect(Collectors.toList());
        return Result.success(dtos);
    }

    /**
     * 历史 一小时数据查询
     * @param param 查询参数
     * @return 返回结果
     */
    @Override
    public Result<IPage<OdorRecordDTO>> reportPage(OdorHistoryParam param) {
        // Device, start and end are each added only when non-null, so a param with all three null
        // pages over hourly rows of the accepted statuses for every device.
        LambdaQueryWrapper<OdorHour> query=new LambdaQueryWrapper<>();
        if (null!=param.getDeviceId()) {
            query.eq(OdorHour::getDeviceId, param.getDeviceId());
        }
        if (null!=param.getStart()) {
            query.ge(OdorHour::getDataTime, param.getStart());
        }
        if (null!=param.getEnd()) {
            query.le(OdorHour::getDataTime, param.getEnd());
        }
        // Wrapping the status OR in and(...) parenthesises it; without that, the OR would bind
        // loosely against the preceding conditions and admit REVIEW rows from any device or time.
        query.and(q -> q.eq(OdorHour::getStatus, RecordStatusEnum.ORIGINAL).or().eq(OdorHour::getStatus, RecordStatusEnum.REVIEW));
        query.orderByDesc(OdorHour::getDataTime);
        // param is passed as the page argument, so its type has to implement IPage and supplies
        // the page number and size.
        IPage<OdorHour> records=odorHourMapper.selectPage(param, query);
        // Entity 转换为 DTO
        List<OdorRecordDTO> dtos=records.getRecords().stream().map(r->{
            OdorRecordDTO dto=new OdorRecordDTO();
            BeanUtils.copyProperties(r, dto);
            return dto;
        }).collect(Collectors.toList());
        // 构造分页数据
        IPage<OdorRecordDTO> page=new Page<OdorRecordDTO>()
                .setCurrent(records.getCurrent())
                .setSize(records.getSize())
                .setTotal(records.getTotal())
                .setPages(records.getPages())
                .setRecords(dtos);
        // Page metadata is copied field by field because the record type changes from entity to
        // DTO; total and pages are the values reported by the mapper's query.
        return Result.success(page);
    }
}
