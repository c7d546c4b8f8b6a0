package com.valdanix.yx.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.yx.dto.others.OdorWindDirectionMaxDTO;
import com.valdanix.yx.entity.OdorDay;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 恶臭浓度记录天数据 Mapper 接口
 * </p>
 *
 */
public interface OdorDayMapper extends BaseMapper<OdorDay> {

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
}
