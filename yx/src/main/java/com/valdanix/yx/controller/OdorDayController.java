/*
 * Serves odor history queries and Excel exports for one device over a time range, like the dust
 * history controller but without wind-direction conversion. Both endpoints null-check their four
 * parameters, then switch on the time type to reach the raw-record, five-minute, hour or day
 * service. Original and review hours are both handled by the hour service. list passes the
 * service's Result straight back; export takes its data, builds titles from the time type and the
 * first row's device name, and streams the workbook through ExcelHelper.
 */
package com.valdanix.yx.controller;

import cn.afterturn.easypoi.excel.entity.ExportParams;

import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.commom.enums.HistoryTimeTypeEnum;
import com.valdanix.yx.dto.OdorRecordDTO;
import com.valdanix.yx.service.OdorDayService;
import com.valdanix.yx.service.OdorFiveMinuteService;
import com.valdanix.yx.service.OdorHourService;
import com.valdanix.yx.service.OdorRecordService;
import com.valdanix.yx.util.ExcelHelper;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "恶臭-历史数据-天")
@RestController
@RequestMapping("/odorDay")
public class OdorDayController {

    @Resource
    private OdorRecordService odorRecordService;
    @Resource
    private OdorFiveMinuteService odorFiveMinuteService;
    @Resource
    private OdorHourService odorHourService;
    @Resource
    private OdorDayService odorDayService;

    @GetMapping("/list")
    @ApiOperation("历史数据-条件查询")
    public Result<List<OdorRecordDTO>> list(@RequestParam Integer deviceId, @RequestParam LocalDateTime start, @RequestParam LocalDateTime end, @RequestParam HistoryTimeTypeEnum timeType) {
        // Invalid input is returned as a failure Result with a message, not thrown.
        if (null == timeType) {
            return Result.fail("时间类型无效");
        }
        if (null == deviceId) {
            return Result.fail("设备ID无效");
        }
        if (null == start) {
            return Result.fail("起始时间无效");
        }
        if (null == end) {
            return Result.fail("截止时间无效");
        }

        // Each case returns directly, so no break is needed; a constant not listed here falls to
        // the default and throws.
        switch (timeType) {
            case MINUTE:
                return odorRecordService.minute(deviceId, start, end);
            case FIVEMINUTE:
                return odorFiveMinuteService.fiveMinute(deviceId, start, end);
            case ORIGINALHOUR:
                return odorHourService.originalHour(deviceId, start, end);
            case REVIEWHOUR:
                return odorHourService.reviewHour(deviceId, start, end);
            case DAY:
                return odorDayService.day(deviceId, start, end);
            default:
                throw new RuntimeException("无效的时间类型");
        }
    }


    @GetMapping("/export")
    @ApiOperation("导出")
    public void export(HttpServletResponse response, @RequestParam Integer deviceId, @RequestParam LocalDateTime start, @RequestParam LocalDateTime end, @RequestParam HistoryTimeTypeEnum timeType) {
        // The response is reserved for the file, so bad input can only be signalled by an
        // exception.
        if (null == timeType) {
            throw new IllegalArgumentException("时间类型无效");
        }
        if (null == deviceId) {
            throw new IllegalArgumentException("设备ID无效");
        }
        if (null == start) {
            throw new IllegalArgumentException("起始时间无效");
        }
        if (null == end) {
            throw new IllegalArgumentException("截止时间无效");
        }

        // Unlike list, each case assigns and breaks so the data can be used below; the null
        // initialiser is always replaced, or the default throws.
        Result<List<OdorRecordDTO>> result = null;
        switch (timeType) {
            case MINUTE:
                result = odorRecordService.minute(deviceId, start, end);
                break;
            case FIVEMINUTE:
                result = odorFiveMinuteService.fiveMinute(deviceId, start, end);
                break;
            case ORIGINALHOUR:
                result = odorHourService.originalHour(deviceId, start, end);
                break;
            case REVIEWHOUR:
                result = odorHourService.reviewHour(deviceId, start, end);
                break;
            case DAY:
                result = odorDayService.day(deviceId, start, end);
                break;
            default:
                throw new RuntimeException("无效的事件类型");
        }
        // Rows are exported as the service returned them, and a null list stops the export before
        // anything is written.
        List<OdorRecordDTO> dtos = result.getData();
        if (null == dtos) {
            throw new RuntimeException("历史数据导出失败");
        }

        String sheetName = timeType.getDescription();
        String title = timeType.getDescription() + "-历史数据";
        // The sheet name is the time-type description, and the title appends "-历史数据" to it.
        ExportParams exportParams = new ExportParams(title, sheetName);

        //设置二级标题
        StringBuilder builder = new StringBuilder("仪器（");
        // The second title reads "仪器（name） start - end". The name comes from the first row and is
        // blank when there is none, and both times are formatted to the second.
        builder.append(dtos.isEmpty() || dtos.get(0) == null ? "" : dtos.get(0).getDeviceName()).append("） ");
        builder.append(start.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日 HH:mm:ss"))).append(" - ");
        builder.append(end.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日 HH:mm:ss")));
        exportParams.setSecondTitle(builder.toString());

        // An IOException from writing the workbook becomes an unchecked exception carrying the
        // fixed failure message.
        try {
            ExcelHelper.exportExcel(response, OdorRecordDTO.class, dtos, exportParams);
        } catch (IOException e) {
            throw new RuntimeException("历史数据导出失败");
        }
    }
}
