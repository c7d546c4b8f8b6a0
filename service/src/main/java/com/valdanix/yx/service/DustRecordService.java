package com.valdanix.yx.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.dto.DustRecordDTO;
import com.valdanix.yx.dto.pull.DustRecordInsertDTO;
import com.valdanix.yx.entity.DustRecord;

import java.time.LocalDateTime;
import java.util.List;

/**
 * <p>
 * 扬尘上报推送数据表 服务类
 * </p>
 */
public interface DustRecordService extends IService<DustRecord> {

    /**
     * 接收扬尘上报，存入数据库
     * @param dustRecord 粉尘数据
     */
    void insert(DustRecordInsertDTO dustRecord);

    /**
     * 返回特定设备最新的粉尘数据及粉尘等级
     * @param deviceId 设备号
     * @return 数据
     */
    Result<DustRecordDTO> latest(Integer deviceId);

    /**
     * 返回所有设备最新的粉尘数据及粉尘等级
     * @return 包含所有设备最新数据的粉尘列表
     */
    Result<List<DustRecordDTO>> latestAll();

    /**
     * 返回最近的扬尘数据，用于图表展示
     * @param deviceId 设备号
     * @return 数据
     */
    Result<List<DustRecordDTO>> recent(Integer deviceId);

    /**
     * 指定时间范围获取扬尘数据（至分钟）
     * @param id 设备 id
     * @param startDateTime 起始时间
     * @param endDateTime 结束时间
     * @return 数据集合
     */
    Result<List<DustRecordDTO>> minute(Integer id, LocalDateTime startDateTime, LocalDateTime endDateTime);
}
