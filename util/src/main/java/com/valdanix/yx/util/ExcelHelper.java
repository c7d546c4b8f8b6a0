package com.valdanix.yx.util;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.afterturn.easypoi.excel.entity.enmus.ExcelType;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Workbook;

public class ExcelHelper {

    /**
     * Writes the rows as an Excel attachment named after the title; the columns come from the
     * class's @Excel fields, the format (.xls or .xlsx) from the parameters.
     */
    public static void exportExcel(HttpServletResponse response, Class<?> pojoClass, List<?> data,
                                   ExportParams exportParams) throws IOException {
        // Any type other than XSSF is treated as the older .xls format.
        boolean xlsx = ExcelType.XSSF.equals(exportParams.getType());
        try (Workbook workbook = ExcelExportUtil.exportExcel(exportParams, pojoClass, data)) {
            // Headers are set before the workbook is written, because they can no longer change
            // once the body is committed.
            response.setHeader("Content-Type", xlsx ? "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
                    : "application/vnd.ms-excel");
            // Spaces are stripped first because URLEncoder would turn them into '+', which would
            // show in the saved name. A null title throws NullPointerException before anything is
            // written.
            response.setHeader("Content-Disposition", "attachment;filename=" +
                    URLEncoder.encode(exportParams.getTitle().replaceAll(" ", ""), "UTF-8") +
                    (xlsx ? ".xlsx" : ".xls"));
            response.setCharacterEncoding("UTF-8");
            workbook.write(response.getOutputStream());
        }
    }
}
