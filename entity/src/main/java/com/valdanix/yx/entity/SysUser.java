/*
 * Maps one row of the sys_user table and is itself the Spring Security UserDetails, so a user
 * loaded from the database can go straight to authentication. Lombok's @Data supplies getPassword,
 * which UserDetails requires, while the login name is served by both getUserName and getUsername.
 * Every account flag answers true and no authorities are granted, so access comes from the roles
 * and resources tables, not from Spring Security's own checks.
 */
package com.valdanix.yx.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Collections;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 系统用户表
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("sys_user")
@ApiModel(value = "SysUser对象", description = "系统用户表")
public class SysUser implements UserDetails {

    private static final long serialVersionUID = 1L;

    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    /**
     * Both getUserName() and getUsername() are written by hand below: Lombok would skip one of them.
     */
    @ApiModelProperty(value = "登录名")
    @TableField(value = "user_name")
    private String userName;

    @ApiModelProperty(value = "密码（BCrypt）")
    @JsonIgnore
    @TableField(value = "password")
    private String password;

    @ApiModelProperty(value = "姓名")
    @TableField(value = "people_name")
    private String peopleName;

    @ApiModelProperty(value = "手机号")
    @TableField(value = "move_phone_number")
    private String movePhoneNumber;

    @ApiModelProperty(value = "固定电话")
    @TableField(value = "fix_phone_number")
    private String fixPhoneNumber;

    @ApiModelProperty(value = "邮箱")
    @TableField(value = "email")
    private String email;

    @ApiModelProperty(value = "身份证号")
    @TableField(value = "id_card")
    private String idCard;

    @ApiModelProperty(value = "头像文件id")
    @TableField(value = "picture_id")
    private Integer pictureId;

    /**
     * Epoch milliseconds as a Long, unlike the LocalDateTime create and update times.
     */
    @ApiModelProperty(value = "最后登录时间（毫秒）")
    @TableField(value = "last_up_time")
    private Long lastUpTime;

    @ApiModelProperty(value = "最后登录方式")
    @TableField(value = "last_up_way")
    private String lastUpWay;

    @ApiModelProperty(value = "最后登录IP")
    @TableField(value = "last_up_ip")
    private String lastUpIp;

    @TableField(value = "create_time", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    @TableField(value = "update_time", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Spring Security reads the login name through this method, so authentication matches against
     * the user_name column.
     */
    @Override
    public String getUsername() {
        return userName;
    }

    /**
     * No roles are checked by Spring Security: the menus come from the role resources.
     */
    @Override
    public Collection<? extends GrantedAuthority> getAuthorities() {
        // With an empty list, any hasRole or hasAuthority rule denies every user.
        return Collections.emptyList();
    }

    @Override
    public boolean isAccountNonExpired() {
        // These four flags are fixed to true, so Spring Security's account checks never reject a
        // loaded user; this class offers no way to lock, expire or disable an account.
        return true;
    }

    @Override
    public boolean isAccountNonLocked() {
        return true;
    }

    @Override
    public boolean isCredentialsNonExpired() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
