/*
 * Login response holding the user's identity, the session token, the previous login time as epoch
 * milliseconds in a Long, and the menu resources, all in one object.
 */
package com.valdanix.yx.dto;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 登录成功返回的用户信息与菜单资源（不含密码）。
 */
@Data
public class UserLoginDTO {
    @ApiModelProperty("用户id")
    private Integer id;

    @ApiModelProperty("登录名")
    private String userName;

    @ApiModelProperty("姓名")
    private String peopleName;

    /**
     * The name differs from movePhoneNumber in UserDTO, so a by-name property copy from a user
     * object leaves this field unset.
     */
    @ApiModelProperty("移动电话")
    private String telephoneNumber;

    @ApiModelProperty("上次登录时间（毫秒）")
    private Long lastUpTime;

    @ApiModelProperty("令牌（会话id）")
    private String token;

    @ApiModelProperty("菜单资源")
    private ResourcesDTO resourcesDTO;
}
