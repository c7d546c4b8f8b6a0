/*
 * Profile edit body with only four personal fields; it carries no user id, password or roles.
 */
package com.valdanix.yx.dto;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 修改个人资料。
 */
@Data
public class UserMaterialDTO {
    @ApiModelProperty("姓名")
    private String peopleName;

    @ApiModelProperty("移动电话")
    private String movePhoneNumber;

    @ApiModelProperty("邮箱")
    private String email;

    @ApiModelProperty("身份证号")
    private String idCard;
}
