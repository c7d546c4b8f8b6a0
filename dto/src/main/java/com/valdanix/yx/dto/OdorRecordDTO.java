/*
 * Carries one odor-monitoring record between layers: the reporting device, the reading's own
 * timestamp, eight gas concentrations plus a combined OU value, wind data, a record status, and an
 * exceedance state for each measured factor. For EasyPOI Excel export, only dataTimeStr and the
 * nine concentration fields become columns, and every other field carries @ExcelIgnore. Nothing in
 * the class derives dataTimeStr from dataTime, so a caller must format and set it before
 * exporting. equals, hashCode and toString all read the same 28 fields through the getters, so two
 * records that differ in any one of them, even an audit time or the status, are unequal.
 */
package com.valdanix.yx.dto;

import cn.afterturn.easypoi.excel.annotation.Excel;
import cn.afterturn.easypoi.excel.annotation.ExcelIgnore;

import com.valdanix.yx.commom.enums.FactorStateEnum;
import com.valdanix.yx.commom.enums.RecordStatusEnum;

import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;

/**
 * 恶臭监测数据
 */
public class OdorRecordDTO {
    /**
     * Left out of the export but still compared in equals, so two otherwise identical readings
     * with different ids are unequal.
     */
    @ExcelIgnore
    private Integer id;
    @ExcelIgnore
    @ApiModelProperty("设备id")
    private Integer deviceId;
    @ExcelIgnore
    @ApiModelProperty("设备名称")
    private String deviceName;

    /**
     * Excluded from the sheet because a LocalDateTime column would not carry the wanted text
     * format; the exported time comes only from dataTimeStr.
     */
    @ExcelIgnore
    @ApiModelProperty("数据自带的时间，作为实际的时间")
    private LocalDateTime dataTime;

    /**
     * The only exported time column, twice as wide as the value columns; setDataTime does not
     * update it, so it stays null unless set explicitly.
     */
    @Excel(name = "日期时间", width = 40)
    @ApiModelProperty("导出时，补充dataTime的格式")
    private String dataTimeStr;

    /**
     * The concentration fields are boxed Double, so null can stand for a missing reading; equality
     * on them follows Double.equals, not ==.
     */
    @Excel(name = "氨气", width = 20)
    @ApiModelProperty("氨气")
    private Double nh3;

    @Excel(name = "三甲胺", width = 20)
    @ApiModelProperty("三甲胺")
    private Double tma;

    @Excel(name = "硫化氢", width = 20)
    @ApiModelProperty("硫化氢")
    private Double h2s;

    @Excel(name = "甲硫醇", width = 20)
    @ApiModelProperty("甲硫醇")
    private Double ch4s;

    @Excel(name = "甲硫醚", width = 20)
    @ApiModelProperty("甲硫醚")
    private Double c2h6s;

    @Excel(name = "二甲二硫醚", width = 20)
    @ApiModelProperty("二甲二硫醚")
    private Double c2h6s2;

    @Excel(name = "二硫化碳", width = 20)
    @ApiModelProperty("二硫化碳")
    private Double cs2;

    @Excel(name = "苯乙烯", width = 20)
    @ApiModelProperty("苯乙烯")
    private Double c8h8;

    /**
     * Exported as the last mapped value; its exceedance flag is ouState, which, like every other
     * state field, is not exported.
     */
    @Excel(name = "恶臭综合（OU）值", width = 20)
    @ApiModelProperty("OU")
    private Double ou;

    /**
     * Part of equality, so the same reading in two different status values compares unequal and
     * hashes differently.
     */
    @ExcelIgnore
    @ApiModelProperty("当前状态：原始、作废、审核")
    private RecordStatusEnum status;

    /**
     * Audit timestamps count in equals and hashCode, so a record reloaded after an update no
     * longer equals its earlier copy.
     */
    @ExcelIgnore
    private LocalDateTime createTime;

    @ExcelIgnore
    private LocalDateTime updateTime;

    /**
     * Wind data is carried for display only and is not exported; direction is free text, not a
     * number of degrees.
     */
    @ExcelIgnore
    @ApiModelProperty("风速")
    private Double windSpeed;

    @ExcelIgnore
    @ApiModelProperty("风向")
    private String windDirection;

    /**
     * One state per exported value, nine in all, matched by name prefix, for example h2sState
     * belongs to h2s; no code here checks them against the concentrations.
     */
    @ExcelIgnore
    @ApiModelProperty("硫化氢超标状态")
    private FactorStateEnum h2sState;
    @ExcelIgnore
    @ApiModelProperty("氨气超标状态")
    private FactorStateEnum nh3State;
    @ExcelIgnore
    @ApiModelProperty("三甲胺超标状态")
    private FactorStateEnum tmaState;
    @ExcelIgnore
    @ApiModelProperty("二硫化碳超标状态")
    private FactorStateEnum cs2State;
    @ExcelIgnore
    @ApiModelProperty("甲硫醇超标状态")
    private FactorStateEnum ch4sState;
    @ExcelIgnore
    @ApiModelProperty("苯乙烯超标状态")
    private FactorStateEnum c8h8State;
    @ExcelIgnore
    @ApiModelProperty("甲硫醚超标状态")
    private FactorStateEnum c2h6sState;
    @ExcelIgnore
    @ApiModelProperty("二甲二硫醚超标状态")
    private FactorStateEnum c2h6s2State;
    @ExcelIgnore
    @ApiModelProperty("OU超标状态")
    private FactorStateEnum ouState;

    /**
     * Getters return the stored references directly; LocalDateTime, String, Double and enum values
     * are immutable, so a caller cannot change this record through them.
     */
    public Integer getId() {
        return this.id;
    }

    public Integer getDeviceId() {
        return this.deviceId;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public LocalDateTime getDataTime() {
        return this.dataTime;
    }

    public String getDataTimeStr() {
        return this.dataTimeStr;
    }

    public Double getNh3() {
        return this.nh3;
    }

    public Double getTma() {
        return this.tma;
    }

    public Double getH2s() {
        return this.h2s;
    }

    public Double getCh4s() {
        return this.ch4s;
    }

    public Double getC2h6s() {
        return this.c2h6s;
    }

    public Double getC2h6s2() {
        return this.c2h6s2;
    }

    public Double getCs2() {
        return this.cs2;
    }

    public Double getC8h8() {
        return this.c8h8;
    }

    public Double getOu() {
        return this.ou;
    }

    public RecordStatusEnum getStatus() {
        return this.status;
    }

    public LocalDateTime getCreateTime() {
        return this.createTime;
    }

    public LocalDateTime getUpdateTime() {
        return this.updateTime;
    }

    public Double getWindSpeed() {
        return this.windSpeed;
    }

    public String getWindDirection() {
        return this.windDirection;
    }

    public FactorStateEnum getH2sState() {
        return this.h2sState;
    }

    public FactorStateEnum getNh3State() {
        return this.nh3State;
    }

    public FactorStateEnum getTmaState() {
        return this.tmaState;
    }

    public FactorStateEnum getCs2State() {
        return this.cs2State;
    }

    public FactorStateEnum getCh4sState() {
        return this.ch4sState;
    }

    public FactorStateEnum getC8h8State() {
        return this.c8h8State;
    }

    public FactorStateEnum getC2h6sState() {
        return this.c2h6sState;
    }

    public FactorStateEnum getC2h6s2State() {
        return this.c2h6s2State;
    }

    public FactorStateEnum getOuState() {
        return this.ouState;
    }

    /**
     * Setters accept any value, including null, and do no validation or range check on
     * concentrations or wind speed.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Only this field changes; dataTimeStr keeps its old value, so after a change the two can
     * disagree until dataTimeStr is set again.
     */
    public void setDataTime(LocalDateTime dataTime) {
        this.dataTime = dataTime;
    }

    public void setDataTimeStr(String dataTimeStr) {
        this.dataTimeStr = dataTimeStr;
    }

    public void setNh3(Double nh3) {
        this.nh3 = nh3;
    }

    public void setTma(Double tma) {
        this.tma = tma;
    }

    public void setH2s(Double h2s) {
        this.h2s = h2s;
    }

    public void setCh4s(Double ch4s) {
        this.ch4s = ch4s;
    }

    public void setC2h6s(Double c2h6s) {
        this.c2h6s = c2h6s;
    }

    public void setC2h6s2(Double c2h6s2) {
        this.c2h6s2 = c2h6s2;
    }

    public void setCs2(Double cs2) {
        this.cs2 = cs2;
    }

    public void setC8h8(Double c8h8) {
        this.c8h8 = c8h8;
    }

    public void setOu(Double ou) {
        this.ou = ou;
    }

    public void setStatus(RecordStatusEnum status) {
        this.status = status;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public void setWindSpeed(Double windSpeed) {
        this.windSpeed = windSpeed;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public void setH2sState(FactorStateEnum h2sState) {
        this.h2sState = h2sState;
    }

    public void setNh3State(FactorStateEnum nh3State) {
        this.nh3State = nh3State;
    }

    public void setTmaState(FactorStateEnum tmaState) {
        this.tmaState = tmaState;
    }

    public void setCs2State(FactorStateEnum cs2State) {
        this.cs2State = cs2State;
    }

    public void setCh4sState(FactorStateEnum ch4sState) {
        this.ch4sState = ch4sState;
    }

    public void setC8h8State(FactorStateEnum c8h8State) {
        this.c8h8State = c8h8State;
    }

    public void setC2h6sState(FactorStateEnum c2h6sState) {
        this.c2h6sState = c2h6sState;
    }

    public void setC2h6s2State(FactorStateEnum c2h6s2State) {
        this.c2h6s2State = c2h6s2State;
    }

    public void setOuState(FactorStateEnum ouState) {
        this.ouState = ouState;
    }

    /**
     * Compares every field in declaration order, null-aware, and returns false at the first
     * mismatch; the identity check first makes an object equal to itself without reading any
     * field.
     */
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof OdorRecordDTO)) return false;
        OdorRecordDTO other = (OdorRecordDTO) o;
        // Asking the other object's canEqual keeps equality symmetric: a subclass that overrides
        // canEqual to reject this type makes both directions return false.
        if (!other.canEqual(this)) return false;
        // A null field equals only null: id null vs null passes, null vs 5 fails, 5 vs 5 passes
        // through Integer.equals.
        Object this$id = getId(), other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        Object this$deviceId = getDeviceId(), other$deviceId = other.getDeviceId();
        if (this$deviceId == null ? other$deviceId != null : !this$deviceId.equals(other$deviceId)) return false;
        Object this$deviceName = getDeviceName(), other$deviceName = other.getDeviceName();
        if (this$deviceName == null ? other$deviceName != null : !this$deviceName.equals(other$deviceName))
            return false;
        Object this$dataTime = getDataTime(), other$dataTime = other.getDataTime();
        if (this$dataTime == null ? other$dataTime != null : !this$dataTime.equals(other$dataTime)) return false;
        Object this$dataTimeStr = getDataTimeStr(), other$dataTimeStr = other.getDataTimeStr();
        if (this$dataTimeStr == null ? other$dataTimeStr != null : !this$dataTimeStr.equals(other$dataTimeStr))
            return false;
        // Double.equals compares bit patterns, so NaN equals NaN here, while 0.0 and -0.0 are
        // unequal.
        Object this$nh3 = getNh3(), other$nh3 = other.getNh3();
        if (this$nh3 == null ? other$nh3 != null : !this$nh3.equals(other$nh3)) return false;
        Object this$tma = getTma(), other$tma = other.getTma();
        if (this$tma == null ? other$tma != null : !this$tma.equals(other$tma)) return false;
        Object this$h2s = getH2s(), other$h2s = other.getH2s();
        if (this$h2s == null ? other$h2s != null : !this$h2s.equals(other$h2s)) return false;
        Object this$ch4s = getCh4s(), other$ch4s = other.getCh4s();
        if (this$ch4s == null ? other$ch4s != null : !this$ch4s.equals(other$ch4s)) return false;
        Object this$c2h6s = getC2h6s(), other$c2h6s = other.getC2h6s();
        if (this$c2h6s == null ? other$c2h6s != null : !this$c2h6s.equals(other$c2h6s)) return false;
        Object this$c2h6s2 = getC2h6s2(), other$c2h6s2 = other.getC2h6s2();
        if (this$c2h6s2 == null ? other$c2h6s2 != null : !this$c2h6s2.equals(other$c2h6s2)) return false;
        Object this$cs2 = getCs2(), other$cs2 = other.getCs2();
        if (this$cs2 == null ? other$cs2 != null : !this$cs2.equals(other$cs2)) return false;
        Object this$c8h8 = getC8h8(), other$c8h8 = other.getC8h8();
        if (this$c8h8 == null ? other$c8h8 != null : !this$c8h8.equals(other$c8h8)) return false;
        Object this$ou = getOu(), other$ou = other.getOu();
        if (this$ou == null ? other$ou != null : !this$ou.equals(other$ou)) return false;
        // Enum fields compare by identity through equals, so only the same constant matches.
        Object this$status = getStatus(), other$status = other.getStatus();
        if (this$status == null ? other$status != null : !this$status.equals(other$status)) return false;
        Object this$createTime = getCreateTime(), other$createTime = other.getCreateTime();
        if (this$createTime == null ? other$createTime != null : !this$createTime.equals(other$createTime))
            return false;
        Object this$updateTime = getUpdateTime(), other$updateTime = other.getUpdateTime();
        if (this$updateTime == null ? other$updateTime != null : !this$updateTime.equals(other$updateTime))
            return false;
        Object this$windSpeed = getWindSpeed(), other$windSpeed = other.getWindSpeed();
        if (this$windSpeed == null ? other$windSpeed != null : !this$windSpeed.equals(other$windSpeed)) return false;
        Object this$windDirection = getWindDirection(), other$windDirection = other.getWindDirection();
        if (this$windDirection == null ? other$windDirection != null : !this$windDirection.equals(other$windDirection))
            return false;
        Object this$h2sState = getH2sState(), other$h2sState = other.getH2sState();
        if (this$h2sState == null ? other$h2sState != null : !this$h2sState.equals(other$h2sState)) return false;
        Object this$nh3State = getNh3State(), other$nh3State = other.getNh3State();
        if (this$nh3State == null ? other$nh3State != null : !this$nh3State.equals(other$nh3State)) return false;
        Object this$tmaState = getTmaState(), other$tmaState = other.getTmaState();
        if (this$tmaState == null ? other$tmaState != null : !this$tmaState.equals(other$tmaState)) return false;
        Object this$cs2State = getCs2State(), other$cs2State = other.getCs2State();
        if (this$cs2State == null ? other$cs2State != null : !this$cs2State.equals(other$cs2State)) return false;
        Object this$ch4sState = getCh4sState(), other$ch4sState = other.getCh4sState();
        if (this$ch4sState == null ? other$ch4sState != null : !this$ch4sState.equals(other$ch4sState)) return false;
        Object this$c8h8State = getC8h8State(), other$c8h8State = other.getC8h8State();
        if (this$c8h8State == null ? other$c8h8State != null : !this$c8h8State.equals(other$c8h8State)) return false;
        Object this$c2h6sState = getC2h6sState(), other$c2h6sState = other.getC2h6sState();
        if (this$c2h6sState == null ? other$c2h6sState != null : !this$c2h6sState.equals(other$c2h6sState))
            return false;
        Object this$c2h6s2State = getC2h6s2State(), other$c2h6s2State = other.getC2h6s2State();
        if (this$c2h6s2State == null ? other$c2h6s2State != null : !this$c2h6s2State.equals(other$c2h6s2State))
            return false;
        Object this$ouState = getOuState(), other$ouState = other.getOuState();
        if (this$ouState == null ? other$ouState != null : !this$ouState.equals(other$ouState)) return false;
        // Reached only when all 28 fields matched.
        return true;
    }

    /**
     * Overridable hook for equals; returning false from a subclass keeps its instances from ever
     * equaling plain OdorRecordDTO objects.
     */
    protected boolean canEqual(Object other) {
        return other instanceof OdorRecordDTO;
    }

    /**
     * Folds the same 28 fields as equals, so equal records always hash alike; since fields are
     * mutable, changing one while the record sits in a HashSet or HashMap key loses it there.
     */
    public int hashCode() {
        int PRIME = 59;
        // Seed 1, then each field does result = result * 59 + fieldHash, with 43 for null; with id
        // and deviceId both null: 1*59+43 = 102, then 102*59+43 = 6061.
        int result = 1;
        Object $id = getId();
        // Multiplication overflow wraps silently in int arithmetic, which is harmless for a hash
        // value.
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        Object $deviceId = getDeviceId();
        result = result * PRIME + ($deviceId == null ? 43 : $deviceId.hashCode());
        Object $deviceName = getDeviceName();
        result = result * PRIME + ($deviceName == null ? 43 : $deviceName.hashCode());
        Object $dataTime = getDataTime();
        result = result * PRIME + ($dataTime == null ? 43 : $dataTime.hashCode());
        Object $dataTimeStr = getDataTimeStr();
        result = result * PRIME + ($dataTimeStr == null ? 43 : $dataTimeStr.hashCode());
        Object $nh3 = getNh3();
        result = result * PRIME + ($nh3 == null ? 43 : $nh3.hashCode());
        Object $tma = getTma();
        result = result * PRIME + ($tma == null ? 43 : $tma.hashCode());
        Object $h2s = getH2s();
        result = result * PRIME + ($h2s == null ? 43 : $h2s.hashCode());
        Object $ch4s = getCh4s();
        result = result * PRIME + ($ch4s == null ? 43 : $ch4s.hashCode());
        Object $c2h6s = getC2h6s();
        result = result * PRIME + ($c2h6s == null ? 43 : $c2h6s.hashCode());
        Object $c2h6s2 = getC2h6s2();
        result = result * PRIME + ($c2h6s2 == null ? 43 : $c2h6s2.hashCode());
        Object $cs2 = getCs2();
        result = result * PRIME + ($cs2 == null ? 43 : $cs2.hashCode());
        Object $c8h8 = getC8h8();
        result = result * PRIME + ($c8h8 == null ? 43 : $c8h8.hashCode());
        Object $ou = getOu();
        result = result * PRIME + ($ou == null ? 43 : $ou.hashCode());
        // Enum hashCode is identity-based, so this term can differ between JVM runs; the value
        // must not be persisted or compared across processes.
        Object $status = getStatus();
        result = result * PRIME + ($status == null ? 43 : $status.hashCode());
        Object $createTime = getCreateTime();
        result = result * PRIME + ($createTime == null ? 43 : $createTime.hashCode());
        Object $updateTime = getUpdateTime();
        result = result * PRIME + ($updateTime == null ? 43 : $updateTime.hashCode());
        Object $windSpeed = getWindSpeed();
        result = result * PRIME + ($windSpeed == null ? 43 : $windSpeed.hashCode());
        Object $windDirection = getWindDirection();
        result = result * PRIME + ($windDirection == null ? 43 : $windDirection.hashCode());
        Object $h2sState = getH2sState();
        result = result * PRIME + ($h2sState == null ? 43 : $h2sState.hashCode());
        Object $nh3State = getNh3State();
        result = result * PRIME + ($nh3State == null ? 43 : $nh3State.hashCode());
        Object $tmaState = getTmaState();
        result = result * PRIME + ($tmaState == null ? 43 : $tmaState.hashCode());
        Object $cs2State = getCs2State();
        result = result * PRIME + ($cs2State == null ? 43 : $cs2State.hashCode());
        Object $ch4sState = getCh4sState();
        result = result * PRIME + ($ch4sState == null ? 43 : $ch4sState.hashCode());
        Object $c8h8State = getC8h8State();
        result = result * PRIME + ($c8h8State == null ? 43 : $c8h8State.hashCode());
        Object $c2h6sState = getC2h6sState();
        result = result * PRIME + ($c2h6sState == null ? 43 : $c2h6sState.hashCode());
        Object $c2h6s2State = getC2h6s2State();
        result = result * PRIME + ($c2h6s2State == null ? 43 : $c2h6s2State.hashCode());
        Object $ouState = getOuState();
        result = result * PRIME + ($ouState == null ? 43 : $ouState.hashCode());
        // Field order matters: swapping two fields in this sequence changes every hash value
        // produced.
        return result;
    }

    /**
     * Lists all 28 fields in declaration order through the getters; null fields print as the text
     * null and never throw.
     */
    public String toString() {
        return "OdorRecordDTO(id=" + getId() + ", deviceId=" + getDeviceId() + ", deviceName=" + getDeviceName() + ", dataTime=" + getDataTime() + ", dataTimeStr=" + getDataTimeStr() + ", nh3=" + getNh3() + ", tma=" + getTma() + ", h2s=" + getH2s() + ", ch4s=" + getCh4s() + ", c2h6s=" + getC2h6s() + ", c2h6s2=" + getC2h6s2() + ", cs2=" + getCs2() + ", c8h8=" + getC8h8() + ", ou=" + getOu() + ", status=" + getStatus() + ", createTime=" + getCreateTime() + ", updateTime=" + getUpdateTime() + ", windSpeed=" + getWindSpeed() + ", windDirection=" + getWindDirection() + ", h2sState=" + getH2sState() + ", nh3State=" + getNh3State() + ", tmaState=" + getTmaState() + ", cs2State=" + getCs2State() + ", ch4sState=" + getCh4sState() + ", c8h8State=" + getC8h8State() + ", c2h6sState=" + getC2h6sState() + ", c2h6s2State=" + getC2h6s2State() + ", ouState=" + getOuState() + ")";
    }
}
