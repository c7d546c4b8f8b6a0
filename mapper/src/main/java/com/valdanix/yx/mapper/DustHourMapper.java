package com.valdanix.yx.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.yx.dto.others.DustCountWindDirectionDTO;
import com.valdanix.yx.entity.DustHour;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 颗粒物记录小时数据 Mapper 接口
 * </p>
 *
 */
public interface DustHourMapper extends BaseMapper<DustHour> {

    /**
     * 统计时间范围内风向出现的次数
     * @param start 开始时间
     * @param end 结束时间
     * @return 风向和次数的集合
     */
    List<DustCountWindDirectionDTO> countWindDirection(@Param("start") LocalDateTime start,
                                                  @Param("end") LocalDateTime end);
}
