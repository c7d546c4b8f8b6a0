/*
 * Carries one odor factor's statistics for two time windows side by side, each window given by a
 * start and end timestamp plus an average and a maximum, so a caller can compare the two. Every
 * field is written and read only through its plain setter and getter, and no method checks that a
 * start precedes its end or that an average stays at or below its maximum. equals, hashCode and
 * toString each read all nine fields through the getters, so two instances holding the same values
 * behave the same as set members or map keys.
 */
package com.valdanix.yx.dto;

import com.valdanix.yx.commom.enums.OdorFactorEnum;

import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;

/**
 * 趋势对比 - 前后对比数据集合
 */
public class TrendSpanDTO {

    /**
     * Every field is a boxed or object type and starts out null, so each getter returns null until
     * the matching setter has been called.
     */
    @ApiModelProperty(value = "因子")
    private OdorFactorEnum factor;

    @ApiModelProperty(value = "时段一 - 开始时间")
    private LocalDateTime firstStart;

    @ApiModelProperty(value = "时段一 - 结束时间")
    private LocalDateTime firstEnd;

    /**
     * Double rather than double, so an average that was never set stays null instead of reading as
     * 0.0.
     */
    @ApiModelProperty(value = "时段一 - 平均值")
    private Double firstAvg;

    @ApiModelProperty(value = "时段一 - 最大值")
    private Double firstMax;

    @ApiModelProperty(value = "时段二 - 开始时间")
    private LocalDateTime secondStart;

    @ApiModelProperty(value = "时段二 - 结束时间")
    private LocalDateTime secondEnd;

    @ApiModelProperty(value = "时段二 - 平均值")
    private Double secondAvg;

    @ApiModelProperty(value = "时段二 - 最大值")
    private Double secondMax;

    public OdorFactorEnum getFactor() {
        return this.factor;
    }

    public LocalDateTime getFirstStart() {
        return this.firstStart;
    }

    public LocalDateTime getFirstEnd() {
        return this.firstEnd;
    }

    public Double getFirstAvg() {
        return this.firstAvg;
    }

    public Double getFirstMax() {
        return this.firstMax;
    }

    public LocalDateTime getSecondStart() {
        return this.secondStart;
    }

    public LocalDateTime getSecondEnd() {
        return this.secondEnd;
    }

    public Double getSecondAvg() {
        return this.secondAvg;
    }

    public Double getSecondMax() {
        return this.secondMax;
    }

    public void setFactor(OdorFactorEnum factor) {
        this.factor = factor;
    }

    public void setFirstStart(LocalDateTime firstStart) {
        this.firstStart = firstStart;
    }

    public void setFirstEnd(LocalDateTime firstEnd) {
        this.firstEnd = firstEnd;
    }

    public void setFirstAvg(Double firstAvg) {
        this.firstAvg = firstAvg;
    }

    public void setFirstMax(Double firstMax) {
        this.firstMax = firstMax;
    }

    public void setSecondStart(LocalDateTime secondStart) {
        this.secondStart = secondStart;
    }

    public void setSecondEnd(LocalDateTime secondEnd) {
        this.secondEnd = secondEnd;
    }

    public void setSecondAvg(Double secondAvg) {
        this.secondAvg = secondAvg;
    }

    public void setSecondMax(Double secondMax) {
        this.secondMax = secondMax;
    }

    @Override
    public boolean equals(Object o) {
        // Returns true only when the other object is a TrendSpanDTO whose canEqual accepts this
        // one and all nine fields match, with two nulls counting as equal and a null never equal
        // to a non-null value; it stops at the first field that differs.
        if (o == this) return true;
        if (!(o instanceof TrendSpanDTO)) return false;
        final TrendSpanDTO other = (TrendSpanDTO) o;
        // Asking the other object's canEqual lets a subclass that overrides it refuse equality
        // with a plain TrendSpanDTO, so the result is the same whichever side equals is called on.
        if (!other.canEqual(this)) return false;
        final Object this$factor = this.getFactor();
        final Object other$factor = other.getFactor();
        if (this$factor == null ? other$factor != null : !this$factor.equals(other$factor)) return false;
        final Object this$firstStart = this.getFirstStart();
        final Object other$firstStart = other.getFirstStart();
        if (this$firstStart == null ? other$firstStart != null : !this$firstStart.equals(other$firstStart))
            return false;
        final Object this$firstEnd = this.getFirstEnd();
        final Object other$firstEnd = other.getFirstEnd();
        if (this$firstEnd == null ? other$firstEnd != null : !this$firstEnd.equals(other$firstEnd)) return false;
        final Object this$firstAvg = this.getFirstAvg();
        final Object other$firstAvg = other.getFirstAvg();
        // Double.equals compares bit patterns, so two NaN averages count as equal while 0.0 and
        // -0.0 do not, unlike the == operator on primitives.
        if (this$firstAvg == null ? other$firstAvg != null : !this$firstAvg.equals(other$firstAvg)) return false;
        final Object this$firstMax = this.getFirstMax();
        final Object other$firstMax = other.getFirstMax();
        if (this$firstMax == null ? other$firstMax != null : !this$firstMax.equals(other$firstMax)) return false;
        final Object this$secondStart = this.getSecondStart();
        final Object other$secondStart = other.getSecondStart();
        if (this$secondStart == null ? other$secondStart != null : !this$secondStart.equals(other$secondStart))
            return false;
        final Object this$secondEnd = this.getSecondEnd();
        final Object other$secondEnd = other.getSecondEnd();
        if (this$secondEnd == null ? other$secondEnd != null : !this$secondEnd.equals(other$secondEnd)) return false;
        final Object this$secondAvg = this.getSecondAvg();
        final Object other$secondAvg = other.getSecondAvg();
        if (this$secondAvg == null ? other$secondAvg != null : !this$secondAvg.equals(other$secondAvg)) return false;
        final Object this$secondMax = this.getSecondMax();
        final Object other$secondMax = other.getSecondMax();
        if (this$secondMax == null ? other$secondMax != null : !this$secondMax.equals(other$secondMax)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof TrendSpanDTO;
    }

    @Override
    public int hashCode() {
        // Folds the nine fields in declaration order as result = result * 59 + fieldHash, using 43
        // for a null field; with every field null the first two steps give 1*59+43 = 102 and
        // 102*59+43 = 6061. The int arithmetic wraps on overflow without error.
        final int PRIME = 59;
        int result = 1;
        final Object $factor = this.getFactor();
        // An enum's hashCode is its identity hash, so with a non-null factor the result can differ
        // between JVM runs and should not be stored or compared across runs.
        result = result * PRIME + ($factor == null ? 43 : $factor.hashCode());
        final Object $firstStart = this.getFirstStart();
        result = result * PRIME + ($firstStart == null ? 43 : $firstStart.hashCode());
        final Object $firstEnd = this.getFirstEnd();
        result = result * PRIME + ($firstEnd == null ? 43 : $firstEnd.hashCode());
        final Object $firstAvg = this.getFirstAvg();
        result = result * PRIME + ($firstAvg == null ? 43 : $firstAvg.hashCode());
        final Object $firstMax = this.getFirstMax();
        result = result * PRIME + ($firstMax == null ? 43 : $firstMax.hashCode());
        final Object $secondStart = this.getSecondStart();
        result = result * PRIME + ($secondStart == null ? 43 : $secondStart.hashCode());
        final Object $secondEnd = this.getSecondEnd();
        result = result * PRIME + ($secondEnd == null ? 43 : $secondEnd.hashCode());
        final Object $secondAvg = this.getSecondAvg();
        result = result * PRIME + ($secondAvg == null ? 43 : $secondAvg.hashCode());
        final Object $secondMax = this.getSecondMax();
        result = result * PRIME + ($secondMax == null ? 43 : $secondMax.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, and the timestamps appear in LocalDateTime's own
        // toString form.
        return "TrendSpanDTO(factor=" + this.getFactor() + ", firstStart=" + this.getFirstStart() + ", firstEnd=" + this.getFirstEnd() + ", firstAvg=" + this.getFirstAvg() + ", firstMax=" + this.getFirstMax() + ", secondStart=" + this.getSecondStart() + ", secondEnd=" + this.getSecondEnd() + ", secondAvg=" + this.getSecondAvg() + ", secondMax=" + this.getSecondMax() + ")";
    }
}
