/*
 * Holds a user's account details for transfer: a numeric id, a login name, a display name, all
 * role names in one string, and the last login time both as a number and as text. The two
 * login-time fields are stored independently, and nothing here derives one from the other or keeps
 * them consistent. The class is Serializable, and equals, hashCode and toString each cover all six
 * fields through the getters.
 */
package com.valdanix.yx.dto;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * 用户信息DTO
 */
public class UserInfoDTO implements Serializable {

    @ApiModelProperty(value = "id")
    private Integer id;

    @ApiModelProperty(value = "用户名")
    private String userName;

    @ApiModelProperty(value = "用户姓名")
    private String peopleName;

    /**
     * All roles share a single String; this class never splits it into separate roles.
     */
    @ApiModelProperty(value = "角色")
    private String roleNames;

    /**
     * The unit of this number is not fixed by this class, and setting it does not update
     * lastUpTimeStr, which needs its own setter call.
     */
    @ApiModelProperty(value = "上次登录时间")
    private Long lastUpTime;

    @ApiModelProperty(value = "上次登录时间字符串")
    private String lastUpTimeStr;

    public Integer getId() {
        return this.id;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getPeopleName() {
        return this.peopleName;
    }

    public String getRoleNames() {
        return this.roleNames;
    }

    public Long getLastUpTime() {
        return this.lastUpTime;
    }

    public String getLastUpTimeStr() {
        return this.lastUpTimeStr;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPeopleName(String peopleName) {
        this.peopleName = peopleName;
    }

    public void setRoleNames(String roleNames) {
        this.roleNames = roleNames;
    }

    public void setLastUpTime(Long lastUpTime) {
        this.lastUpTime = lastUpTime;
    }

    public void setLastUpTimeStr(String lastUpTimeStr) {
        this.lastUpTimeStr = lastUpTimeStr;
    }

    @Override
    public boolean equals(Object o) {
        // Checks identity first, then type and canEqual, then compares each field null-safely in
        // declaration order, returning false at the first mismatch.
        if (o == this) return true;
        if (!(o instanceof UserInfoDTO)) return false;
        final UserInfoDTO other = (UserInfoDTO) o;
        if (!other.canEqual(this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        // Integer.equals compares values, so two distinct Integer objects both holding 1000 are
        // equal here even though == between them may be false.
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$userName = this.getUserName();
        final Object other$userName = other.getUserName();
        if (this$userName == null ? other$userName != null : !this$userName.equals(other$userName)) return false;
        final Object this$peopleName = this.getPeopleName();
        final Object other$peopleName = other.getPeopleName();
        if (this$peopleName == null ? other$peopleName != null : !this$peopleName.equals(other$peopleName))
            return false;
        final Object this$roleNames = this.getRoleNames();
        final Object other$roleNames = other.getRoleNames();
        if (this$roleNames == null ? other$roleNames != null : !this$roleNames.equals(other$roleNames)) return false;
        final Object this$lastUpTime = this.getLastUpTime();
        final Object other$lastUpTime = other.getLastUpTime();
        // Because both lastUpTime and lastUpTimeStr take part, two objects with the same numeric
        // time but differently formatted text are not equal.
        if (this$lastUpTime == null ? other$lastUpTime != null : !this$lastUpTime.equals(other$lastUpTime))
            return false;
        final Object this$lastUpTimeStr = this.getLastUpTimeStr();
        final Object other$lastUpTimeStr = other.getLastUpTimeStr();
        if (this$lastUpTimeStr == null ? other$lastUpTimeStr != null : !this$lastUpTimeStr.equals(other$lastUpTimeStr))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof UserInfoDTO;
    }

    @Override
    public int hashCode() {
        // With id 1 and every other field null, the fold runs 1*59+1 = 60, then 60*59+43 = 3583,
        // then 3583*59+43 = 211440, and continues the same way through the remaining three fields.
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $userName = this.getUserName();
        result = result * PRIME + ($userName == null ? 43 : $userName.hashCode());
        final Object $peopleName = this.getPeopleName();
        result = result * PRIME + ($peopleName == null ? 43 : $peopleName.hashCode());
        final Object $roleNames = this.getRoleNames();
        result = result * PRIME + ($roleNames == null ? 43 : $roleNames.hashCode());
        final Object $lastUpTime = this.getLastUpTime();
        result = result * PRIME + ($lastUpTime == null ? 43 : $lastUpTime.hashCode());
        final Object $lastUpTimeStr = this.getLastUpTimeStr();
        result = result * PRIME + ($lastUpTimeStr == null ? 43 : $lastUpTimeStr.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints all six fields in declaration order; a null field appears as the text null.
        return "UserInfoDTO(id=" + this.getId() + ", userName=" + this.getUserName() + ", peopleName=" + this.getPeopleName() + ", roleNames=" + this.getRoleNames() + ", lastUpTime=" + this.getLastUpTime() + ", lastUpTimeStr=" + this.getLastUpTimeStr() + ")";
    }
}
