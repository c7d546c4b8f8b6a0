/*
 * Holds one dust-monitoring record from a device: dust, noise, temperature, humidity and wind
 * readings, each numeric reading paired with a threshold state, plus record status and timestamps.
 * The same object serves JSON binding and easypoi Excel export, where only the date string and the
 * six reading columns are written. formatWindDirection rewrites the stored wind code in place, so
 * the export shows a readable direction only if it ran first.
 */
package com.valdanix.yx.dto;

import cn.afterturn.easypoi.excel.annotation.Excel;
import cn.afterturn.easypoi.excel.annotation.ExcelIgnore;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valdanix.yx.commom.enums.FactorStateEnum;
import com.valdanix.yx.commom.enums.RecordStatusEnum;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.time.LocalDateTime;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class DustRecordDTO {
    @ExcelIgnore
    private Integer id;

    @ExcelIgnore
    @ApiModelProperty("设备id")
    private Integer deviceId;

    @ExcelIgnore
    @ApiModelProperty("设备名称")
    private String deviceName;

    /**
     * The export writes this string, not dataTime, which is excluded from Excel. Nothing in this
     * class derives it from dataTime, so it must be set separately to appear in the sheet.
     */
    @Excel(name = "日期时间", width = 40)
    private String dataTimeStr;

    @Excel(name = "扬尘(mg/m³)", width = 20)
    @ApiModelProperty("扬尘")
    private Double dust;

    @ExcelIgnore
    @ApiModelProperty("扬尘超标状态（高于上限、低于下限、不超标）")
    private FactorStateEnum dustState;

    @Excel(name = "噪音(dB)", width = 20)
    @ApiModelProperty("噪音")
    private Double noise;

    @ExcelIgnore
    @ApiModelProperty("噪音超标状态（高于上限、低于下限、不超标）")
    private FactorStateEnum noiseState;

    @Excel(name = "温度(℃)", width = 20)
    @ApiModelProperty("温度")
    private Double temperature;

    @ExcelIgnore
    @ApiModelProperty("温度超标状态（高于上限、低于下限、不超标）")
    private FactorStateEnum temperatureState;

    @Excel(name = "湿度(%)", width = 20)
    @ApiModelProperty("湿度")
    private Double humidity;

    @ExcelIgnore
    @ApiModelProperty("湿度超标状态（高于上限、低于下限、不超标）")
    private FactorStateEnum humidityState;

    @Excel(name = "风速(m/s)", width = 20)
    @ApiModelProperty("风速")
    private Double windSpeed;

    @ExcelIgnore
    @ApiModelProperty("风速超标状态（高于上限、低于下限、不超标）")
    private FactorStateEnum windSpeedState;

    @Excel(name = "风向", width = 20)
    @ApiModelProperty("风向")
    private String windDirection;

    @ExcelIgnore
    @ApiModelProperty("当前状态：原始、作废、审核")
    private RecordStatusEnum status;

    @ExcelIgnore
    @ApiModelProperty("数据自带的时间，作为实际的时间")
    private LocalDateTime dataTime;

    @ExcelIgnore
    private LocalDateTime createTime;

    @ExcelIgnore
    private LocalDateTime updateTime;

    // 格式化风向
    public void formatWindDirection() {
        if (windDirection != null) {
            switch (windDirection) {
                case "0": {
                    windDirection = "北风";
                    break;
                }
                case "1": {
                    windDirection = "东北风";
                    break;
                }
                case "2": {
                    windDirection = "东风";
                    break;
                }
                case "3": {
                    windDirection = "东南风";
                    break;
                }
                case "4": {
                    windDirection = "南风";
                    break;
                }
                case "5": {
                    windDirection = "西南风";
                    break;
                }
                case "6": {
                    windDirection = "西风";
                    break;
                }
                case "7": {
                    windDirection = "西北风";
                    break;
                }
                // Any other code, including an already formatted name, becomes "错误数据". A second
                // call therefore overwrites a valid direction, so this should run once per record.
                default: {
                    windDirection = "错误数据";
                }
            }
        }
    }

}
