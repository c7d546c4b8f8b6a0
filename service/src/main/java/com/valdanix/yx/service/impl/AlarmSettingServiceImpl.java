/*
 * Manages alarm settings, kept to one per factor type: a filtered page for display, a combined
 * create-or-update that validates the limits and enforces that uniqueness, and a batch delete by
 * id. The stored unit is always copied from the factor type, never taken from input.
 */
package com.valdanix.yx.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.dto.AlarmSettingDTO;
import com.valdanix.yx.dto.param.AlarmSettingParam;
import com.valdanix.yx.entity.AlarmSetting;
import com.valdanix.yx.mapper.AlarmSettingMapper;
import com.valdanix.yx.service.AlarmSettingService;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class AlarmSettingServiceImpl extends ServiceImpl<AlarmSettingMapper, AlarmSetting> implements AlarmSettingService {

    @Resource
    private AlarmSettingMapper alarmSettingMapper;

    /**
     * Filters by factor type only when one is given, and param serves as the page request. Each
     * stored setting needs a non-null factor type for its description.
     */
    @Override
    public Result<IPage<AlarmSettingDTO>> page(AlarmSettingParam param) {
        LambdaQueryWrapper<AlarmSetting> query = new LambdaQueryWrapper<>();
        if (null != param.getFactorType()) {
            query.eq(AlarmSetting::getFactorType, param.getFactorType());
        }
        IPage<AlarmSetting> settings = alarmSettingMapper.selectPage(param, query);
        List<AlarmSettingDTO> dtos = settings.getRecords().stream().map(setting -> {
            AlarmSettingDTO dto = new AlarmSettingDTO();
            BeanUtils.copyProperties(setting, dto);
            dto.setFactorTypeName(setting.getFactorType().getDescription());
            return dto;
        }).collect(Collectors.toList());
        IPage<AlarmSettingDTO> page = new Page<AlarmSettingDTO>()
                .setCurrent(settings.getCurrent())
                .setSize(settings.getSize())
                .setTotal(settings.getTotal())
                .setPages(settings.getPages())
                .setRecords(dtos);
        return Result.success(page);
    }

    /**
     * A null id means insert, anything else an update by id. Checks run in order and return the
     * first failure; for example upper 50 with lower 50 is rejected because upper must be strictly
     * greater.
     */
    @Override
    public Result<Integer> saveAndUpdate(AlarmSetting entity) {
        if (null == entity.getFactorType()) {
            return Result.fail("无效的因子类型");
        }
        if (null == entity.getUpper()) {
            return Result.fail("无效的上限");
        }
        if (null == entity.getLower()) {
            return Result.fail("无效的下限");
        }
        if (entity.getUpper() <= entity.getLower()) {
            return Result.fail("无效的规则区间");
        }
        // Finds the row already holding this factor type, if any; selectOne expects at most one,
        // which the duplicate checks below maintain.
        AlarmSetting exist = alarmSettingMapper.selectOne(
                new LambdaQueryWrapper<AlarmSetting>()
                        .eq(AlarmSetting::getFactorType, entity.getFactorType())
        );
        if (null == entity.getId()) {
            //新增
            if (null != exist) {
                return Result.fail("重复的因子规则");
            }
            entity.setFactorUnit(entity.getFactorType().getFactorUnit());
            alarmSettingMapper.insert(entity);
            // insert fills in the generated key, so the new id can be returned.
            return Result.success(entity.getId());
        } else {
            //修改
            if (null != exist && !entity.getId().equals(exist.getId())) {
                return Result.fail("重复的因子规则");
            }
            entity.setFactorUnit(entity.getFactorType().getFactorUnit());
            alarmSettingMapper.updateById(entity);
            return Result.success(entity.getId());
        }
    }

    @Override
    public Result<Integer> delete(List<Integer> ids) {
        if (null == ids || ids.isEmpty()) {
            return Result.fail("无效的ID");
        }
        // Returns the number of rows removed; ids with no row are simply not counted.
        return Result.success(alarmSettingMapper.deleteBatchIds(ids));
    }
}
