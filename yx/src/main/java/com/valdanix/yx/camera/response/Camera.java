/*
 * Holds one camera channel's details for a response, with Swagger annotations describing each
 * field in the API docs. Getters and setters give plain read and write access to the nine fields.
 * equals, hashCode and toString all walk those same nine fields in the same order, so two Camera
 * objects that are equal also hash alike.
 */
package com.valdanix.yx.camera.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(value = "摄像头信息", description = "摄像头信息")
public class Camera{
    @ApiModelProperty(value = "设备序列号")
    /** 设备序列号 */
    private String deviceSerial;

    @ApiModelProperty(value = "通道号")
    /** 通道号 */
    private int channelNo;

    @ApiModelProperty(value = "通道名")
    /** 通道名 */
    private String channelName;

    @ApiModelProperty(value = "在线状态：0-不在线，1-在线")
    /** 在线状态：0-不在线，1-在线 */
    private int status;

    @ApiModelProperty(value = "是否分享")
    /** 是否分享 */
    private String isShared;

    @ApiModelProperty(value = "图片地址（大图），若在萤石客户端设置封面则返回封面图片，未设置则返回默认图片")
    /** 图片地址（大图），若在萤石客户端设置封面则返回封面图片，未设置则返回默认图片 */
    private String picUrl;

    @ApiModelProperty(value = "是否加密，0：不加密，1：加密")
    /** 是否加密，0：不加密，1：加密 */
    private int isEncrypt;

    @ApiModelProperty(value = "视频质量：0-流畅，1-均衡，2-高清，3-超清")
    /** 视频质量：0-流畅，1-均衡，2-高清，3-超清 */
    private String videoLevel;

    @ApiModelProperty(value = "分享设备的权限字段")
    /** 分享设备的权限字段 */
    private int permission;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getStatus() {
        return status;
    }

    public String getIsShared() {
        return isShared;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public String getVideoLevel() {
        return videoLevel;
    }

    public int getPermission() {
        return permission;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setIsShared(String isShared) {
        this.isShared = isShared;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public void setVideoLevel(String videoLevel) {
        this.videoLevel = videoLevel;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    @Override
    public boolean equals(Object o) {
        // An object is always equal to itself, so the field checks are skipped.
        if (o == this) return true;
        // instanceof is false for null, so a null argument returns false here without a separate
        // check.
        if (!(o instanceof Camera)) return false;
        final Camera other = (Camera) o;
        // Asking the other object too lets a subclass that overrides canEqual refuse equality with
        // a plain Camera, which keeps equals symmetric in both directions.
        if (!other.canEqual(this)) return false;
        final Object this$deviceSerial = this.getDeviceSerial();
        final Object other$deviceSerial = other.getDeviceSerial();
        // String fields are compared null-safely: two nulls count as equal, while null against a
        // value counts as different.
        if (this$deviceSerial == null ? other$deviceSerial != null : !this$deviceSerial.equals(other$deviceSerial))
            return false;
        // Int fields are compared by value, so an unset number (0) matches another unset one.
        if (this.getChannelNo() != other.getChannelNo()) return false;
        final Object this$channelName = this.getChannelName();
        final Object other$channelName = other.getChannelName();
        if (this$channelName == null ? other$channelName != null : !this$channelName.equals(other$channelName))
            return false;
        if (this.getStatus() != other.getStatus()) return false;
        final Object this$isShared = this.getIsShared();
        final Object other$isShared = other.getIsShared();
        if (this$isShared == null ? other$isShared != null : !this$isShared.equals(other$isShared)) return false;
        final Object this$picUrl = this.getPicUrl();
        final Object other$picUrl = other.getPicUrl();
        if (this$picUrl == null ? other$picUrl != null : !this$picUrl.equals(other$picUrl)) return false;
        if (this.getIsEncrypt() != other.getIsEncrypt()) return false;
        final Object this$videoLevel = this.getVideoLevel();
        final Object other$videoLevel = other.getVideoLevel();
        if (this$videoLevel == null ? other$videoLevel != null : !this$videoLevel.equals(other$videoLevel))
            return false;
        if (this.getPermission() != other.getPermission()) return false;
        // Reached only when all nine fields matched.
        return true;
    }

    /**
     * Overridden by subclasses that add state, so that equals stays symmetric; here any Camera
     * qualifies.
     */
    protected boolean canEqual(Object other) {
        return other instanceof Camera;
    }

    @Override
    public int hashCode() {
        // Each field folds into the running result as result * 59 + fieldHash; a null string adds
        // 43 and an int adds its own value. Example: deviceSerial null and channelNo 2 give 1 * 59
        // + 43 = 102, then 102 * 59 + 2 = 6020. Int overflow wraps around silently, which is
        // harmless for a hash.
        final int PRIME = 59;
        int result = 1;
        final Object $deviceSerial = this.getDeviceSerial();
        result = result * PRIME + ($deviceSerial == null ? 43 : $deviceSerial.hashCode());
        result = result * PRIME + this.getChannelNo();
        final Object $channelName = this.getChannelName();
        result = result * PRIME + ($channelName == null ? 43 : $channelName.hashCode());
        result = result * PRIME + this.getStatus();
        final Object $isShared = this.getIsShared();
        result = result * PRIME + ($isShared == null ? 43 : $isShared.hashCode());
        final Object $picUrl = this.getPicUrl();
        result = result * PRIME + ($picUrl == null ? 43 : $picUrl.hashCode());
        result = result * PRIME + this.getIsEncrypt();
        final Object $videoLevel = this.getVideoLevel();
        result = result * PRIME + ($videoLevel == null ? 43 : $videoLevel.hashCode());
        result = result * PRIME + this.getPermission();
        return result;
    }

    /**
     * Lists every field in declaration order; null strings print as "null".
     */
    public String toString() {
        return "Camera(deviceSerial=" + this.getDeviceSerial() + ", channelNo=" + this.getChannelNo() + ", channelName=" + this.getChannelName() + ", status=" + this.getStatus() + ", isShared=" + this.getIsShared() + ", picUrl=" + this.getPicUrl() + ", isEncrypt=" + this.getIsEncrypt() + ", videoLevel=" + this.getVideoLevel() + ", permission=" + this.getPermission() + ")";
    }
}
