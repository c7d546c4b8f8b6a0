/*
 * Carries, per device, a count and a proportion for each of nine odour factors, eight named gases
 * plus OU, with Swagger labels for API documentation.
 */
package com.valdanix.yx.dto.others;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field, so a new pair
 * added here joins all of them.
 */
@Data
public class CountFactorDTO {

    @ApiModelProperty("设备id")
    private Integer deviceId;
    /**
     * Counts and rates are boxed, so an unset value stays null rather than zero.
     */
    @ApiModelProperty("硫化氢")
    private Integer h2sStateCount;
    @ApiModelProperty("硫化氢所占比例")
    private Double h2sRate;
    @ApiModelProperty("氨气")
    private  Integer nh3StateCount;
    @ApiModelProperty("氨气所占比例")
    private Double nh3Rate;
    @ApiModelProperty("三甲胺")
    private  Integer tmaStateCount;
    @ApiModelProperty("三甲胺所占比例")
    private Double tmaRate;
    @ApiModelProperty("二硫化碳")
    private  Integer cs2StateCount;
    @ApiModelProperty("二硫化碳所占比例")
    private Double cs2Rate;
    @ApiModelProperty("甲硫醇")
    private  Integer ch4sStateCount;
    @ApiModelProperty("甲硫醇所占比例")
    private Double ch4sRate;
    @ApiModelProperty("苯乙烯")
    private  Integer c8h8StateCount;
    @ApiModelProperty("苯乙烯所占比例")
    private Double c8h8Rate;
    @ApiModelProperty("甲硫醚")
    private  Integer c2h6sStateCount;
    @ApiModelProperty("甲硫醚所占比例")
    private Double c2h6sRate;
    @ApiModelProperty("二甲二硫醚")
    private  Integer c2h6s2StateCount;
    @ApiModelProperty("二甲二硫醚所占比例")
    private Double c2h6s2Rate;
    @ApiModelProperty("OU")
    private  Integer ouStateCount;
    @ApiModelProperty("OU所占比例")
    private Double ouRate;
}
