/*
 * Computes two breakdowns of odour components for a device and time range from aggregates that the
 * minute-record mapper returns. classify uses summed component values and excess uses
 * per-component exceedance counts. Each method adds the nine component fields into a total,
 * treating null as zero. It then sets each component's rate to its value divided by that total, so
 * the rates sum to 1 unless every value is zero or null, in which case all rates are 0.
 */
package com.valdanix.yx.service.impl;

import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.dto.others.CountFactorDTO;
import com.valdanix.yx.dto.others.OdorFactorDTO;
import com.valdanix.yx.mapper.OdorRecordMapper;
import com.valdanix.yx.service.OtherAnalysisService;

import java.time.LocalDateTime;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 其他分析 服务实现类
 */
@Service
public class OtherAnalysisServiceImpl implements OtherAnalysisService {

    @Resource
    private OdorRecordMapper odorRecordMapper;

    /**
     * 气味累计分类统计 查询
     * @param deviceId 设备ID
     * @param start 查询开始时间
     * @param end 查询结束时间
     * @return 返回结果
     */
    @Override
    public Result<OdorFactorDTO> classify(Integer deviceId, LocalDateTime start, LocalDateTime end) {
        // sumFactor gives a single DTO of per-component totals for the device and range; each null
        // total is treated as 0.0 both in the sum and in its own rate.
        OdorFactorDTO dto = odorRecordMapper.sumFactor(deviceId, start, end);
        // 计算各成分气体占比 - 根据总量
        double sum=0.0;
        sum+=dto.getNh3()==null?0.0:dto.getNh3().doubleValue();
        sum+=dto.getTma()==null?0.0:dto.getTma().doubleValue();
        sum+=dto.getH2s()==null?0.0:dto.getH2s().doubleValue();
        sum+=dto.getCh4s()==null?0.0:dto.getCh4s().doubleValue();
        sum+=dto.getC2h6s()==null?0.0:dto.getC2h6s().doubleValue();
        sum+=dto.getC2h6s2()==null?0.0:dto.getC2h6s2().doubleValue();
        sum+=dto.getCs2()==null?0.0:dto.getCs2().doubleValue();
        sum+=dto.getC8h8()==null?0.0:dto.getC8h8().doubleValue();
        // ou joins the denominator alongside the other eight fields; e.g. nh3=2, h2s=1, ou=1 and
        // the rest null give sum 4 and rates 0.5, 0.25 and 0.25.
        sum+=dto.getOu()==null?0.0:dto.getOu().doubleValue();
        // When every total is null or zero, each share is 0 rather than 0.0/0.0 (NaN).
        sum = 0.0 == sum ? 1.0 : sum;
        // Each rate applies the same null-to-zero rule as the sum, so a null total yields a rate
        // of 0.0.
        dto.setNh3Rate((dto.getNh3()==null?0.0:dto.getNh3().doubleValue())/sum);
        dto.setTmaRate((dto.getTma()==null?0.0:dto.getTma().doubleValue())/sum);
        dto.setH2sRate((dto.getH2s()==null?0.0:dto.getH2s().doubleValue())/sum);
        dto.setCh4sRate((dto.getCh4s()==null?0.0:dto.getCh4s().doubleValue())/sum);
        dto.setC2h6sRate((dto.getC2h6s()==null?0.0:dto.getC2h6s().doubleValue())/sum);
        dto.setC2h6s2Rate((dto.getC2h6s2()==null?0.0:dto.getC2h6s2().doubleValue())/sum);
        dto.setCs2Rate((dto.getCs2()==null?0.0:dto.getCs2().doubleValue())/sum);
        dto.setC8h8Rate((dto.getC8h8()==null?0.0:dto.getC8h8().doubleValue())/sum);
        dto.setOuRate((dto.getOu()==null?0.0:dto.getOu().doubleValue())/sum);
        return Result.success(dto);
    }

    /**
     * 气味超标分类统计 查询
     * @param deviceId 设备ID
     * @param start 查询开始时间
     * @param end 查询结束时间
     * @return 返回结果
     */
    @Override
    public Result<CountFactorDTO> excess(Integer deviceId, LocalDateTime start, LocalDateTime end) {
        // countFactor gives a single DTO of per-component exceedance counts for the device and
        // range; the counts are read as int and added into a double.
        CountFactorDTO dto = odorRecordMapper.countFactor(deviceId, start, end);
        // 计算总超标次数
        double sum=0.0;
        sum+=dto.getNh3StateCount()==null?0.0:dto.getNh3StateCount().intValue();
        sum+=dto.getTmaStateCount()==null?0.0:dto.getTmaStateCount().intValue();
        sum+=dto.getH2sStateCount()==null?0.0:dto.getH2sStateCount().intValue();
        sum+=dto.getCh4sStateCount()==null?0.0:dto.getCh4sStateCount().intValue();
        sum+=dto.getC2h6sStateCount()==null?0.0:dto.getC2h6sStateCount().intValue();
        sum+=dto.getC2h6s2StateCount()==null?0.0:dto.getC2h6s2StateCount().intValue();
        sum+=dto.getCs2StateCount()==null?0.0:dto.getCs2StateCount().intValue();
        sum+=dto.getC8h8StateCount()==null?0.0:dto.getC8h8StateCount().intValue();
        sum+=dto.getOuStateCount()==null?0.0:dto.getOuStateCount().intValue();
        // With no exceedance, each share is 0 rather than 0.0/0.0 (NaN).
        sum = 0.0 == sum ? 1.0 : sum;
        // 计算各超标成分占比 - 随总超标次数
        dto.setNh3Rate((dto.getNh3StateCount()==null?0:dto.getNh3StateCount().intValue())/sum);
        // sum is a double, so each int count divided by it is floating-point division and not
        // truncated to 0; e.g. tma=3, cs2=1 and the rest null give sum 4.0, tmaRate 0.75 and
        // cs2Rate 0.25.
        dto.setTmaRate((dto.getTmaStateCount()==null?0:dto.getTmaStateCount().intValue())/sum);
        dto.setH2sRate((dto.getH2sStateCount()==null?0:dto.getH2sStateCount().intValue())/sum);
        dto.setCh4sRate((dto.getCh4sStateCount()==null?0:dto.getCh4sStateCount().intValue())/sum);
        dto.setC2h6sRate((dto.getC2h6sStateCount()==null?0:dto.getC2h6sStateCount().intValue())/sum);
        dto.setC2h6s2Rate((dto.getC2h6s2StateCount()==null?0:dto.getC2h6s2StateCount().intValue())/sum);
        dto.setCs2Rate((dto.getCs2StateCount()==null?0:dto.getCs2StateCount().intValue())/sum);
        dto.setC8h8Rate((dto.getC8h8StateCount()==null?0:dto.getC8h8StateCount().intValue())/sum);
        dto.setOuRate((dto.getOuStateCount()==null?0:dto.getOuStateCount().intValue())/sum);
        return Result.success(dto);
    }
}
