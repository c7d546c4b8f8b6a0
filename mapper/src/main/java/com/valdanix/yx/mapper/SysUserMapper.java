package com.valdanix.yx.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.valdanix.yx.commom.page.PageParam;
import com.valdanix.yx.dto.NameValueDTO;
import com.valdanix.yx.dto.UserInfoDTO;
import com.valdanix.yx.entity.SysUser;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 系统用户表 Mapper 接口
 * </p>
 *
 */
public interface SysUserMapper extends BaseMapper<SysUser> {

    /**
     * 根据用户名查询用户信息
     * @param username 用户名
     * @return 用户信息
     */
    SysUser findByUserName(@Param("username") String username);

    /**
     * 根据角色id获取对应角色的人员信息列表
     * @param page 分页
     * @param roleId 角色id
     * @param name 实际管理名
     * @return 角色id为roleId的人员信息
     */
    IPage<UserInfoDTO> selectInfos(PageParam page,
                                   @Param("roleId") Integer roleId,
                                   @Param("name") String name);

    /**
     * 返回用户名和id，其中用户名格式：角色名 姓名
     * 例：环保局 张三 - id 1
     *
     * @param page 分页
     * @return 满足要求的用户信息
     */
    IPage<NameValueDTO> selectStr(IPage page);

    /**
     * 获取指定角色列表中的人员信息
     * @param page 分页
     * @param peopleName 人员姓名
     * @param roleIds 角色id列表，用英文逗号隔开
     * @return 满足要求的人员信息
     */
    IPage<SysUser> selectPageUser(PageParam page,
                                  @Param("peopleName") String peopleName,
                                  @Param("roleIds") String roleIds);
}
