/*
 * Manages two parallel kinds of stored readings, dust and odor, with the same three operations for
 * each: a paged query, an edit, and a bulk delete. Every handler is a POST endpoint that reads its
 * JSON body and forwards it to DataManageService, returning that service's Result as is. The dust
 * and odor paths share no state here, so a change to one set of endpoints leaves the other alone.
 */
package com.valdanix.yx.controller;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.dto.DustRecordDTO;
import com.valdanix.yx.dto.OdorRecordDTO;
import com.valdanix.yx.dto.param.DustManageUpdateDTO;
import com.valdanix.yx.dto.param.DustPageParam;
import com.valdanix.yx.dto.param.OdorManageUpdateDTO;
import com.valdanix.yx.dto.param.OdorPageParam;
import com.valdanix.yx.service.DataManageService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "数据管理")
@RestController
@RequestMapping("/dataManage")
public class DataManageController {

    @Resource
    private DataManageService dataManageService;

    @PostMapping("/dustPage")
    @ApiOperation("扬尘分页")
    public Result<IPage<DustRecordDTO>> dustPage(@RequestBody DustPageParam dustPageParam) {
        return dataManageService.dustPage(dustPageParam);
    }

    @PostMapping("/dustUpdate")
    @ApiOperation("扬尘编辑")
    public Result<Integer> dustUpdate(@RequestBody DustManageUpdateDTO dustManageUpdateDTO) {
        return dataManageService.dustUpdate(dustManageUpdateDTO);
    }

    @PostMapping("/dustDelete")
    @ApiOperation("扬尘删除")
    public Result<Integer> dustDelete(@RequestBody List<Integer> ids){
        return dataManageService.dustDelete(ids);
    }

    @PostMapping("/odorPage")
    @ApiOperation("恶臭分页")
    public Result<IPage<OdorRecordDTO>> odorPage(@RequestBody OdorPageParam odorPageParam) {
        return dataManageService.odorPage(odorPageParam);
    }

    @PostMapping("/odorUpdate")
    @ApiOperation("恶臭编辑")
    public Result<Integer> odorUpdate(@RequestBody OdorManageUpdateDTO odorManageUpdateDTO) {
        return dataManageService.odorUpdate(odorManageUpdateDTO);
    }

    @PostMapping("/odorDelete")
    @ApiOperation("恶臭删除")
    public Result<Integer> odorDelete(@RequestBody List<Integer> ids){
        return dataManageService.odorDelete(ids);
    }

}
