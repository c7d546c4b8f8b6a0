/*
 * Exposes HTTP endpoints under /trendComparison for comparing odor readings. Three of them hand
 * their parameters straight to TrendComparisonService and return its Result unchanged. The export
 * endpoint works only on the TrendSpanDTO list the client posts back. It turns each DTO into a row
 * holding a factor name and two one-element item lists. It then describes a two-level header with
 * easypoi ExcelExportEntity objects bound to getters by reflection, builds an .xlsx workbook and
 * streams it as a download.
 */
package com.valdanix.yx.controller;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.afterturn.easypoi.excel.entity.enmus.ExcelType;
import cn.afterturn.easypoi.excel.entity.params.ExcelExportEntity;

import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.commom.enums.OdorFactorEnum;
import com.valdanix.yx.dto.OdorRecordDTO;
import com.valdanix.yx.dto.TrendSingleDTO;
import com.valdanix.yx.dto.TrendSpanDTO;
import com.valdanix.yx.dto.TrendSpanExportDTO;
import com.valdanix.yx.dto.TrendSpanExportItemDTO;
import com.valdanix.yx.dto.param.TrendSpanParam;
import com.valdanix.yx.service.TrendComparisonService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.net.URLEncoder;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "趋势对比")
@RestController
@RequestMapping("/trendComparison")
public class TrendComparisonController {

    @Resource
    private TrendComparisonService trendComparisonService;


    /**
     * @param factor 单一因子
     * @param start  开始时间
     * @param end    结束时间
     */
    @ApiOperation("单因子多站点")
    @PostMapping("/single")
    public Result<List<TrendSingleDTO>> single(@RequestParam OdorFactorEnum factor, @RequestParam LocalDateTime start, @RequestParam LocalDateTime end) {
        // start and end are bound from request parameters and passed on unchanged, so any range
        // checking lies with the service.
        return trendComparisonService.single(factor, start, end);
    }


    /**
     * @param deviceId 设备ID
     * @param start    开始时间
     * @param end      结束时间
     */
    @ApiOperation("单站点多因子")
    @PostMapping("/multiple")
    public Result<List<OdorRecordDTO>> multiple(@RequestParam Integer deviceId, @RequestParam LocalDateTime start, @RequestParam LocalDateTime end) {
        return trendComparisonService.multiple(deviceId, start, end);
    }

    @ApiOperation("时段对比")
    @PostMapping("/span")
    public Result<List<TrendSpanDTO>> span(@RequestBody TrendSpanParam param) {
        return trendComparisonService.span(param);
    }

    /**
     * 导出
     */
    @ApiOperation("时段对比 - 导出")
    @PostMapping("/export")
    public void export(HttpServletResponse response, @RequestBody List<TrendSpanDTO> data) throws IOException, NoSuchMethodException, SecurityException {
        // An empty list ends the request with no body and no headers, because the header text
        // below needs a first element.
        if (data.isEmpty()) {
            return;
        }
        // 动态表格头
        TrendSpanDTO dto = data.get(0);
        // Group headers come from the first DTO's spans only and are used for every row, giving
        // text of the form "yyyy年MM月dd日 HH:mm:ss - yyyy年MM月dd日 HH:mm:ss".
        String firstExcelName = dto.getFirstStart().format(DateTimeFormatter.ofPattern("yyyy年MM月dd日 HH:mm:ss")) +
                " - " + dto.getFirstEnd().format(DateTimeFormatter.ofPattern("yyyy年MM月dd日 HH:mm:ss"));
        String secondExcelName = dto.getSecondStart().format(DateTimeFormatter.ofPattern("yyyy年MM月dd日 HH:mm:ss")) +
                " - " + dto.getSecondEnd().format(DateTimeFormatter.ofPattern("yyyy年MM月dd日 HH:mm:ss"));

        List<TrendSpanExportDTO> list = new ArrayList<>();
        for (TrendSpanDTO d : data) {
            TrendSpanExportDTO each = new TrendSpanExportDTO();
            // Each row's getFactor() must be non-null, or the getDescription call throws a
            // NullPointerException.
            each.setFactorName(d.getFactor().getDescription());

            // Avg and max are wrapped in a one-element list because easypoi renders a list-valued
            // column with sub-columns as a nested group, so each row fills one line under each
            // span header.
            List<TrendSpanExportItemDTO> first = new ArrayList<>();
            TrendSpanExportItemDTO firstItem = new TrendSpanExportItemDTO();
            firstItem.setAvg(d.getFirstAvg());
            firstItem.setMax(d.getFirstMax());
            first.add(firstItem);
            each.setFirst(first);

            List<TrendSpanExportItemDTO> second = new ArrayList<>();
            TrendSpanExportItemDTO secondItem = new TrendSpanExportItemDTO();
            secondItem.setAvg(d.getSecondAvg());
            secondItem.setMax(d.getSecondMax());
            second.add(secondItem);
            each.setSecond(second);

            list.add(each);
        }

        List<ExcelExportEntity> columns = new ArrayList<>();
        ExcelExportEntity excelentity = new ExcelExportEntity("因子名称", "factorName");
        // needMerge lets easypoi merge factor-name cells vertically when a row's collection spans
        // several lines, but with one item per list each row stays on one line.
        excelentity.setNeedMerge(true);
        // easypoi reads cell values through these Method objects, and getMethod throws
        // NoSuchMethodException if a getter is renamed, which is why export declares it.
        excelentity.setMethod(TrendSpanExportDTO.class.getMethod("getFactorName"));
        excelentity.setWidth(20d);
        columns.add(excelentity);

        // Group header bound to the "first" field, whose avg and max children are read from each
        // TrendSpanExportItemDTO that getFirst() returns.
        excelentity = new ExcelExportEntity(firstExcelName, "first");
        excelentity.setMethod(TrendSpanExportDTO.class.getMethod("getFirst"));
        excelentity.setWidth(100d);
        List<ExcelExportEntity> firstColumns = new ArrayList<>();
        ExcelExportEntity firstAvg = new ExcelExportEntity("平均值", "avg");
        firstAvg.setMethod(TrendSpanExportItemDTO.class.getMethod("getAvg"));
        firstAvg.setWidth(50d);
        firstColumns.add(firstAvg);
        ExcelExportEntity firstMax = new ExcelExportEntity("最大值", "max");
        firstMax.setMethod(TrendSpanExportItemDTO.class.getMethod("getMax"));
        firstMax.setWidth(50d);
        firstColumns.add(firstMax);
        excelentity.setList(firstColumns);
        columns.add(excelentity);


        // Same layout as the first group, but bound to getSecond() and headed by the second span's
        // text.
        excelentity = new ExcelExportEntity(secondExcelName, "second");
        excelentity.setMethod(TrendSpanExportDTO.class.getMethod("getSecond"));
        excelentity.setWidth(100d);
        List<ExcelExportEntity> secondColumns = new ArrayList<>();
        ExcelExportEntity secondAvg = new ExcelExportEntity("平均值", "avg");
        secondAvg.setMethod(TrendSpanExportItemDTO.class.getMethod("getAvg"));
        secondAvg.setWidth(50d);
        secondColumns.add(secondAvg);
        ExcelExportEntity secondMax = new ExcelExportEntity("最大值", "max");
        secondMax.setMethod(TrendSpanExportItemDTO.class.getMethod("getMax"));
        secondMax.setWidth(50d);
        secondColumns.add(secondMax);
        excelentity.setList(secondColumns);
        columns.add(excelentity);

        String sheetName = "时段对比";
        String title = "时段对比";
        // ExportParams(title, sheetName) puts the title in a row above the header and names the
        // sheet, and XSSF selects the .xlsx format that matches the content type set below.
        ExportParams exportParams = new ExportParams(title, sheetName);
        exportParams.setType(ExcelType.XSSF);
        Workbook workbook = ExcelExportUtil.exportExcel(exportParams, columns, list);

        response.setHeader("Content-Type", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        // The title is URL-encoded so the Chinese text survives in the header, and spaces are
        // removed first so URLEncoder cannot turn them into "+".
        response.setHeader("Content-Disposition", "attachment;filename=" +
                URLEncoder.encode(title.replaceAll(" ", ""), "UTF-8") +
                ".xlsx");
        response.setCharacterEncoding("UTF-8");
        try {
            // The finally block closes the workbook even if writing to the client fails, and the
            // exception still propagates.
            workbook.write(response.getOutputStream());
        } finally {
            workbook.close();
        }
    }

}
