package com.valdanix.yx.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.yx.dto.others.CountFactorDTO;
import com.valdanix.yx.dto.others.OdorFactorDTO;
import com.valdanix.yx.dto.others.OdorWindDirectionMaxDTO;
import com.valdanix.yx.entity.OdorRecord;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 恶臭浓度记录表 Mapper 接口
 * </p>
 *
 */
public interface OdorRecordMapper extends BaseMapper<OdorRecord> {

    /**
     * 查询时间范围内指定列的最大值集合
     * @param dbCol 对应的数据库列名
     * @param start 开始时间
     * @param end 结束时间
     * @return 各个设备id的数据
     */
    List<OdorWindDirectionMaxDTO> maxWindDirection(@Param("dbCol") String dbCol,
                                                   @Param("start") LocalDateTime start,
                                                   @Param("end") LocalDateTime end);

    /**
     * 求各配置值总和
     * @param deviceId 设备id
     * @param start 开始时间
     * @param end 结束时间
     * @return 配置值总和
     */
    OdorFactorDTO sumFactor(@Param("deviceId") Integer deviceId,
                            @Param("start") LocalDateTime start,
                            @Param("end") LocalDateTime end);

    /**
     * 统计各配置值
     * @param deviceId 设备id
     * @param start 开始时间
     * @param end 结束时间
     * @return 配置值统计结果
     */
    CountFactorDTO countFactor(@Param("deviceId") Integer deviceId,
                               @Param("start") LocalDateTime start,
                               @Param("end") LocalDateTime end);
}
