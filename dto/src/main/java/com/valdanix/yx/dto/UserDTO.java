/*
 * Request and response shape for one user. Roles travel in two forms: roleIds as a list for
 * editing and roleNames as one comma-separated string for display. The avatar likewise has an id
 * in pictureId and a path in picturePath.
 */
package com.valdanix.yx.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.List;

/**
 * 用户新增、修改与详情；密码只接收不返回。
 */
@Data
public class UserDTO {
    @ApiModelProperty("用户id，修改时必填")
    private Integer id;

    @ApiModelProperty("登录名")
    private String userName;

    // 只写：详情由 SysUser 复制而来会带上密码哈希，序列化时必须略去
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    @ApiModelProperty("密码（新增时必填，不返回）")
    private String password;

    @ApiModelProperty("姓名")
    private String peopleName;

    @ApiModelProperty("移动电话")
    private String movePhoneNumber;

    @ApiModelProperty("固定电话")
    private String fixPhoneNumber;

    @ApiModelProperty("邮箱")
    private String email;

    @ApiModelProperty("身份证号")
    private String idCard;

    /**
     * pictureId and picturePath are independent fields; setting one never updates the other.
     */
    @ApiModelProperty("头像文件id")
    private Integer pictureId;

    @ApiModelProperty("头像路径")
    private String picturePath;

    @ApiModelProperty("角色id列表")
    private List<Integer> roleIds;

    @ApiModelProperty("角色名称，逗号分隔")
    private String roleNames;
}
