/*
 * Serves odor monitoring reports over HTTP: a paged report, an Excel export of a device's records
 * over a period, and a paged dust report. Both odor endpoints choose the data source from the
 * request's time type. A DAY report reads hourly records through the hour service, while WEEK,
 * MONTH, QUARTER and YEAR all read daily records through the day service. The export validates the
 * request, fetches the full list, builds a two-line title and writes the workbook straight to the
 * servlet response.
 */
package com.valdanix.yx.controller;

import cn.afterturn.easypoi.excel.entity.ExportParams;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.dto.DustRecordDTO;
import com.valdanix.yx.dto.OdorRecordDTO;
import com.valdanix.yx.dto.param.DustReportParam;
import com.valdanix.yx.dto.param.OdorHistoryParam;
import com.valdanix.yx.service.DustHourService;
import com.valdanix.yx.service.OdorDayService;
import com.valdanix.yx.service.OdorFiveMinuteService;
import com.valdanix.yx.service.OdorHourService;
import com.valdanix.yx.service.OdorRecordService;
import com.valdanix.yx.util.ExcelHelper;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.time.format.DateTimeFormatter;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "恶臭监测报表")
@RestController
@RequestMapping("/odorReport")
public class OdorReportController {
    @Resource
    private OdorRecordService odorRecordService;

    @Resource
    private OdorFiveMinuteService odorFiveMinuteService;

    /**
     * Handles DAY requests for both paging and export.
     */
    @Resource
    private OdorHourService odorHourService;

    /**
     * Handles WEEK through YEAR requests for both paging and export.
     */
    @Resource
    private OdorDayService odorDayService;

    @Resource
    private DustHourService dustHourService;


    @PostMapping("/page")
    @ApiOperation("分页")
    public Result<IPage<OdorRecordDTO>> page(@RequestBody OdorHistoryParam param) {
        // A missing time type is answered with a failure Result, whereas export throws in the same
        // case.
        if (null == param.getTimeType()) {
            return Result.fail("报表类型无效");
        }
        // Only DAY maps to hourly rows. The four longer spans share the daily service, so the
        // length of the range is carried only by the param passed through.
        switch (param.getTimeType()) {
            case DAY:
                return odorHourService.reportPage(param);
            case WEEK:
                return odorDayService.reportPage(param);
            case MONTH:
                return odorDayService.reportPage(param);
            case QUARTER:
                return odorDayService.reportPage(param);
            case YEAR:
                return odorDayService.reportPage(param);
            // This is reached only by a time type outside these five cases, and it throws rather
            // than returning a failure Result.
            default:
                throw new IllegalArgumentException("无效的事件类型");
        }
    }

    @ApiOperation("导出")
    @PostMapping("/export")
    public void export(HttpServletResponse response, @RequestBody OdorHistoryParam param) {

        // 校验
        if (null == param.getTimeType()) {
            throw new IllegalArgumentException("无效的事件类型");
        }
        if (null == param.getDeviceId()) {
            throw new IllegalArgumentException("设备ID无效");
        }
        // Start and end are dereferenced below, both for the query and for formatting the second
        // title, so they must be present before any service call.
        if (null == param.getStart()) {
            throw new IllegalArgumentException("起始时间无效");
        }
        if (null == param.getEnd()) {
            throw new IllegalArgumentException("截止时间无效");
        }

        // The null initial value is always replaced, because every case assigns result and default
        // throws.
        Result<List<OdorRecordDTO>> result = null;
        // The mapping matches page: DAY goes to the hourly review and the longer spans go to daily
        // rows. Each call passes the device id and the start and end bounds instead of a page.
        switch (param.getTimeType()) {
            case DAY:
                result = odorHourService.reviewHour(param.getDeviceId(), param.getStart(), param.getEnd());
                break;
            case WEEK:
                result = odorDayService.day(param.getDeviceId(), param.getStart(), param.getEnd());
                break;
            case MONTH:
                result = odorDayService.day(param.getDeviceId(), param.getStart(), param.getEnd());
                break;
            case QUARTER:
                result = odorDayService.day(param.getDeviceId(), param.getStart(), param.getEnd());
                break;
            case YEAR:
                result = odorDayService.day(param.getDeviceId(), param.getStart(), param.getEnd());
                break;
            default:
                throw new IllegalArgumentException("无效的事件类型");
        }

        List<OdorRecordDTO> dtos = result.getData();
        // A Result with no data list aborts the export, while an empty list still goes on to the
        // export.
        if (null == dtos) {
            throw new RuntimeException("历史数据导出失败");
        }

        // The time type's description serves as the sheet name and, with a fixed suffix, as the
        // main title.
        String sheetName = param.getTimeType().getDescription();
        String title = param.getTimeType().getDescription() + "-历史数据";

        ExportParams exportParams = new ExportParams(title, sheetName);

        StringBuilder builder = new StringBuilder();
        // 第2行标题
        builder.append("仪器（").append(dtos.isEmpty() || dtos.get(0) == null ? "" : dtos.get(0).getDeviceName()).append("）").append(" ")
                .append(param.getStart().format(DateTimeFormatter.ofPattern("yyyy年MM月dd日 HH:mm:ss")))
                .append(" - ")
                .append(param.getEnd().format(DateTimeFormatter.ofPattern("yyyy年MM月dd日 HH:mm:ss")));
        exportParams.setSecondTitle(builder.toString());

        // The checked IOException from writing the workbook is rethrown unchecked, so the endpoint
        // needs no throws clause.
        try {
            ExcelHelper.exportExcel(response, OdorRecordDTO.class, dtos, exportParams);
        } catch (IOException e) {
            throw new RuntimeException("历史数据导出失败");
        }

    }

    @PostMapping("/dustPage")
    @ApiOperation("扬尘分页")
    public Result<IPage<DustRecordDTO>> dustPage(@RequestBody DustReportParam param) {
        // Dust paging is delegated whole, with no time type check here, unlike the odor page.
        return dustHourService.reportPage(param);
    }
}
