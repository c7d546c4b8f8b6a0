/*
 * One device-day slice whose summaries must be rebuilt, with three flags tracking which levels are
 * done. Lombok @Data builds equals and hashCode from every field, including the flags, so flipping
 * any flag makes the object a different value from the stored member.
 */
package com.valdanix.yx.dto.pull;

import com.valdanix.yx.commom.enums.DeviceTypeEnum;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 数据管理后的重新汇总任务：一台设备一天内的时间段（Redis 集合成员，按值删除，故只含字段、不加派生 getter）。
 */
@Data
public class DataManageTask implements Serializable {
    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "设备id")
    private Integer deviceId;

    @ApiModelProperty(value = "设备类型")
    private DeviceTypeEnum type;

    @ApiModelProperty(value = "所在日期 yyyy-MM-dd")
    private String dataTimeStr;

    @ApiModelProperty(value = "开始时间")
    private LocalDateTime startTime;

    @ApiModelProperty(value = "结束时间")
    private LocalDateTime endTime;

    @ApiModelProperty(value = "五分钟数据已重新生成")
    private boolean fiveMinuteOver;

    @ApiModelProperty(value = "小时数据已重新生成")
    private boolean hourOver;

    @ApiModelProperty(value = "日数据已重新生成")
    private boolean dayOver;

    /** 逐字段复制（原对象仍可用于从 Redis 中按值删除） */
    public DataManageTask copyInstance() {
        // A shallow copy is enough here because LocalDateTime and the enum are immutable and the
        // other fields are boxed values, strings or primitives.
        DataManageTask copy = new DataManageTask();
        copy.deviceId = deviceId;
        copy.type = type;
        copy.dataTimeStr = dataTimeStr;
        copy.startTime = startTime;
        copy.endTime = endTime;
        copy.fiveMinuteOver = fiveMinuteOver;
        copy.hourOver = hourOver;
        copy.dayOver = dayOver;
        return copy;
    }
}
