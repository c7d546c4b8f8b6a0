/*
 * Manages system users for sign-in and administration. It hands Spring Security the user record
 * for a username; creates, edits, pages, deletes and resets users; and keeps the user-role link
 * rows. Passwords go through one BCrypt encoder before storage and are verified with it when
 * changed. Roles are stored as link rows: add only inserts them, while updateUser and putRoleIds
 * delete all of a user's links and insert the new list. Role names shown to clients are looked up
 * by role id and joined with commas. User rows are written through the injected service bean, and
 * link rows through the link service.
 */
package com.valdanix.yx.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.commom.enums.ExceptionEnum;
import com.valdanix.yx.commom.page.PageParam;
import com.valdanix.yx.dto.PutRoleDTO;
import com.valdanix.yx.dto.UserDTO;
import com.valdanix.yx.dto.UserInfoDTO;
import com.valdanix.yx.dto.UserMaterialDTO;
import com.valdanix.yx.entity.File;
import com.valdanix.yx.entity.SysRoles;
import com.valdanix.yx.entity.SysUser;
import com.valdanix.yx.entity.SysUserRoles;
import com.valdanix.yx.mapper.FileMapper;
import com.valdanix.yx.mapper.SysRolesMapper;
import com.valdanix.yx.mapper.SysUserMapper;
import com.valdanix.yx.mapper.SysUserRolesMapper;
import com.valdanix.yx.security.userdetails.UserDetailsServiceExpansion;
import com.valdanix.yx.service.SysRolesService;
import com.valdanix.yx.service.SysUserRolesService;
import com.valdanix.yx.service.SysUserService;
import com.valdanix.yx.util.CheckUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class SysUserServiceImpl extends ServiceImpl<SysUserMapper, SysUser> implements SysUserService, UserDetailsServiceExpansion {

    @Resource
    private SysUserMapper sysUserMapper;
    /**
     * This is this service's own bean. add, updatePassword, updatematerial, updateUser and reset
     * save through it, while updateAppPhone calls the inherited method directly.
     */
    @Resource
    private SysUserService sysUserService;
    //文件关联
    @Resource
    private FileMapper fileMapper;

    //用户角色关联
    @Resource
    private SysUserRolesService sysUserRolesService;
    //角色
    @Resource
    private SysRolesService sysRolesService;

    @Resource
    private SysUserRolesMapper sysUserRolesMapper;

    @Resource
    private SysRolesMapper sysRolesMapper;

    /**
     * A BCrypt hash is salted, so encoding the same password twice gives different strings. Stored
     * hashes can only be checked with matches, never by comparing encoded values.
     */
    private BCryptPasswordEncoder passwordEncoder = new BCryptPasswordEncoder();


    /**
     * PC端登录校验
     */
    @Override
    public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException {
        // findByUserName is a custom mapper query, not a wrapper-based lookup.
        SysUser sysUser = sysUserMapper.findByUserName(username);
        if (sysUser == null) {
            // A missing user is reported as BadCredentialsException carrying the user_not_exist
            // message, not as the declared UsernameNotFoundException.
            throw new BadCredentialsException(ExceptionEnum.user_not_exist.getMessage());
        }
        // SysUser itself is the UserDetails handed back to Spring Security.
        return sysUser;
    }

    /**
     * APP 短信验证码登录
     */
    @Override
    public UserDetails loadUserByUsernameMobile(String mobile) throws UsernameNotFoundException {

        SysUser sysUser = null;
        if (sysUser == null) {
            throw new BadCredentialsException(ExceptionEnum.user_not_exist.getMessage());
        }
        return sysUser;
    }

    /**
     * 验证用户是否已存在
     */
    @Override
    public boolean checkUserExist(String username) {
        // 用户存在与否（0：不存在，1：存在）
        int count = this.count(new QueryWrapper<SysUser>().lambda().eq(SysUser::getUsername, username));
        // The result is true only when no row has this username. For example, a count of 0 returns
        // true and a count of 1 returns false.
        return count == 0;
    }

    @Override
    public Result add(UserDTO userDTO) {
        // The checks run in a fixed order: name, username, roles, username uniqueness, mobile,
        // then email. The first failure returns its message and nothing is written.
        if (null != userDTO) {
            if (StrUtil.isBlank(userDTO.getPeopleName())) {
                return Result.fail("用户姓名不能为空");
            }
            if (StrUtil.isBlank(userDTO.getUserName())) {
                return Result.fail("用户名不能为空");
            }
            if (CollectionUtils.isEmpty(userDTO.getRoleIds())) {
                return Result.fail("角色不能为空");
            }
            //判断用户名是否已经注册
            Integer count = sysUserMapper.selectCount(new LambdaQueryWrapper<SysUser>()
                    .eq(SysUser::getUserName,userDTO.getUserName()));
            // The uniqueness check uses getUserName on the DTO and the entity. checkUserExist uses
            // getUsername.
            if (count!=0){
                return Result.fail("此登录名已被注册");
            }
            //验证手机
            if (!CheckUtil.isMobileNO(userDTO.getMovePhoneNumber())) {
                return Result.fail("移动电话格式不正确");
            }
            //验证邮箱
            if (!CheckUtil.checkEmail(userDTO.getEmail())) {
                return Result.fail("邮箱格式不正确");
            }

            // BeanUtils copies every property whose name and type match, including the plaintext
            // password.
            SysUser user = new SysUser();
            //把前端传来的数据取出来，放进库
            BeanUtils.copyProperties(userDTO, user);

            // The copied plaintext is replaced by its BCrypt hash before anything is saved.
            user.setPassword(passwordEncoder.encode(user.getPassword()));

            //保存到数据库
            try {
                // After insert, MyBatis-Plus writes the generated key back onto user. The role
                // links below read that key.
                sysUserService.save(user);
            } catch (Exception e) {
                // A failed save returns at once, so no link rows are created for a user that does
                // not exist.
                return Result.fail("保存失败");
            }
            List<Integer> roleIds = userDTO.getRoleIds();
            List<SysUserRoles> sysUserRoles = new ArrayList<>();
            roleIds.forEach(roleId -> {
                SysUserRoles userRole = new SysUserRoles();
                userRole.setRolesId(roleId);
                userRole.setSysUserId(user.getId());
                sysUserRoles.add(userRole);
            });
            // The links are saved outside the try, after the user row. roleIds was already checked
            // to be non-empty.
            sysUserRolesService.saveOrUpdateBatch(sysUserRoles);
            return Result.success("保存成功");
        } else {
            return Result.fail("对象为空");
        }
    }

    /**
     * 修改密码
     */
    @Override
    public Result updatePassword(Integer userId, String oldPassword, String newPassword1, String newPassword2) throws Exception {
        // New passwords are validated before the user is loaded. Blank or mismatched input throws
        // without a database call.
        validNewPassword(newPassword1, newPassword2);

        SysUser user = sysUserMapper.selectById(userId);
        // matches hashes the supplied old password against the salt in the stored hash.
        if (user != null && !passwordEncoder.matches(oldPassword, user.getPassword())) {
            throw new Exception("密码错误");
        }

        user.setPassword(passwordEncoder.encode(newPassword1));
        sysUserService.saveOrUpdate(user);
        return Result.success("修改成功");
    }

    /**
     * 个人资料修改
     */
    @Override
    public Result updatematerial(Integer id, UserMaterialDTO userMaterialDTO) {
        //首先去查有没有这个用户
        SysUser user = sysUserMapper.selectById(id);
        if (null != userMaterialDTO) {
            //姓名不能为空
            if (StrUtil.isBlank(userMaterialDTO.getPeopleName())) {
                return Result.fail("姓名不能为空");
            }
            //验证邮箱
            if (!CheckUtil.checkEmail(userMaterialDTO.getEmail())) {
                return Result.fail("邮箱格式不正确");
            }
            //验证手机
            if (!CheckUtil.isMobileNO(userMaterialDTO.getMovePhoneNumber())) {
                return Result.fail("移动电话格式不正确");
            }
            //验证身份证
            if (!CheckUtil.checkIdCard(userMaterialDTO.getIdCard())) {
                return Result.fail("身份证格式不正确");
            }
            // Spring's copyProperties also copies null values, so a DTO field left null clears the
            // same field on the user.
            BeanUtils.copyProperties(userMaterialDTO, user);

            try {
                sysUserService.saveOrUpdate(user);
            } catch (Exception e) {
                return Result.fail("修改失败");
            }
            return Result.success("修改成功");
        } else {
            return Result.fail("内容为空");
        }
    }

    /**
     * 用户管理
     */
    @Override
    public Result getUserInfo(PageParam page, Integer roleId, String name) {
        // Role names for all users are built once per call from the whole link and role tables,
        // then looked up for each record on the page.
        Map<Integer, String> roleNamesMap = this.getUserRoleNamesMap();
        IPage<UserInfoDTO> userInfoDTOS = sysUserMapper.selectInfos(page, roleId, name);
        if (CollUtil.isNotEmpty(userInfoDTOS.getRecords())) {
            for (UserInfoDTO userInfo : userInfoDTOS.getRecords()) {
                // A user with no resolvable role name gets null, not an empty string.
                userInfo.setRoleNames(roleNamesMap.containsKey(userInfo.getId()) ? roleNamesMap.get(userInfo.getId()) : null);
            }
        }
        return Result.success(userInfoDTOS);
    }

    //拿到所有用户已有的角色，返回map
    private Map<Integer, String> getUserRoleNamesMap() {
        // This maps user id to comma-joined role names. Users whose links resolve to no role name
        // are left out.
        Map<Integer, String> userRoleNames = new HashMap<>();
        //按用户id分组的用户角色关联
        Map<Integer, List<SysUserRoles>> userRolesMap = sysUserRolesMapper.selectList(null).stream().collect(Collectors.groupingBy(SysUserRoles::getSysUserId));
        //角色id与角色名的映射
        Map<Integer, String> roleNameMap = sysRolesMapper.selectList(null).stream().collect(Collectors.toMap(SysRoles::getId, SysRoles::getRoleName));

        // Example: user 7 has links to roles 1 and 3, named A and B. The buffer becomes "A,B," and
        // the stored value is "A,B".
        if (CollUtil.isNotEmpty(userRolesMap.keySet())) {
            //取到所有用户id
            userRolesMap.keySet().forEach(userId -> {
                StringBuffer stringBuffer = new StringBuffer();
                List<SysUserRoles> sysUserRoles = userRolesMap.get(userId);
                if (CollUtil.isNotEmpty(sysUserRoles)) {
                    sysUserRoles.forEach(userRole -> {
                        // A link whose role id no longer exists in the role table is skipped
                        // instead of adding an empty name.
                        if (roleNameMap.containsKey(userRole.getRolesId())) {
                            stringBuffer.append(roleNameMap.get(userRole.getRolesId())).append(",");
                        }
                    });
                }
                if (StrUtil.isNotBlank(stringBuffer)) {
                    // This drops the trailing comma. It runs only when at least one name was
                    // appended, so the length is at least 2 here.
                    userRoleNames.put(userId, stringBuffer.substring(0, stringBuffer.length() - 1));
                }
            });
        }
        return userRoleNames;
    }

    /**
     * 获取用户信息
     */
    @Override
    public Result getUserDetails(Integer id) {
        UserDTO userDTO = new UserDTO();
        SysUser user = sysUserMapper.selectById(id);
        // The user's fields are copied into the DTO first. Role ids, role names and the picture
        // path are added afterward.
        BeanUtils.copyProperties(user, userDTO);

        //角色信息
        List<Integer> roleIds =
                sysUserRolesService.list(new LambdaQueryWrapper<SysUserRoles>()
                        .eq(SysUserRoles::getSysUserId, user.getId())).stream()
                        .map(SysUserRoles::getRolesId).collect(Collectors.toList());
        // Role ids keep the order in which the link rows were listed.
        userDTO.setRoleIds(roleIds);

        Map<Integer, String> roleMap = new HashMap<>();
        // listByIds is not called with an empty id list. roleMap then stays empty and roleNames
        // stays unset.
        if (!CollectionUtils.isEmpty(roleIds)) {
            //用id查所有角色
            roleMap = sysRolesService.listByIds(roleIds).stream()
                    .collect(Collectors.toMap(SysRoles::getId, SysRoles::getRoleName));
        }
        StringBuffer stringBuffer = new StringBuffer();
        // Names follow the order of roleIds, not the order returned by listByIds.
        for (Integer roleId : roleIds) {
            if (roleMap.containsKey(roleId)) {
                stringBuffer.append(roleMap.get(roleId)).append(",");
            }
        }
        if (StrUtil.isNotBlank(stringBuffer)) {
            userDTO.setRoleNames(stringBuffer.substring(0, stringBuffer.length() - 1));
        }

        // The file table is queried only when a picture id is set. The path is filled only when
        // that file row exists.
        File picture = null == user.getPictureId() ? null : fileMapper.selectById(user.getPictureId());
        if (null != picture){
            //文件路径
            userDTO.setPicturePath(picture.getPath());
        }
        return Result.success(userDTO);
    }

    @Override
    public Result updateUser(UserDTO userDTO) {
        if (null != userDTO) {
            // Unlike add, this does not check the name, username or username uniqueness.
            if (CollectionUtils.isEmpty(userDTO.getRoleIds())) {
                return Result.fail("角色不能为空");
            }
            //验证邮箱
            if (!CheckUtil.checkEmail(userDTO.getEmail())) {
                return Result.fail("邮箱格式不正确");
            }
            //验证手机
            if (!CheckUtil.isMobileNO(userDTO.getMovePhoneNumber())) {
                return Result.fail("移动电话格式不正确");
            }

            //修改用户表user
            SysUser user = sysUserMapper.selectById(userDTO.getId());
            // This loads the stored row and overlays the DTO, so fields missing from the DTO keep
            // their stored values.
            BeanUtils.copyProperties(userDTO, user);
            // A password sent with the update is stored encoded, as add stores it.
            if (null != user.getPassword()) {
                user.setPassword(passwordEncoder.encode(user.getPassword()));
            }
            // The user row is saved before the links are replaced, and a failure here is not
            // caught.
            sysUserService.saveOrUpdate(user);
            //修改用户角色表
            //删除原有关联并重新赋予新关联
            List<Integer> oldLinkIds = sysUserRolesService.list(new LambdaQueryWrapper<SysUserRoles>()
                            .eq(SysUserRoles::getSysUserId, user.getId())).stream()
                    .map(SysUserRoles::getId).collect(Collectors.toList());
            // All old links of this user are deleted by their own ids before the new list is
            // inserted, so the final set equals the DTO's roleIds.
            if (CollUtil.isNotEmpty(oldLinkIds)) {
                sysUserRolesService.removeByIds(oldLinkIds);
            }
            List<SysUserRoles> newLinks = new ArrayList<>();
            List<Integer> roleIds = userDTO.getRoleIds();
            // This is always true here, because empty roleIds was rejected at the start.
            if (CollUtil.isNotEmpty(roleIds)) {
                for (Integer roleId : roleIds) {
                    SysUserRoles userRole = new SysUserRoles();
                    userRole.setRolesId(roleId);
                    userRole.setSysUserId(user.getId());
                    newLinks.add(userRole);
                }
            }
            sysUserRolesService.saveOrUpdateBatch(newLinks);

            return Result.success("修改成功");
        } else {
            return Result.fail("没有数据");
        }
    }

    @Override
    public Result deleteUser(Integer id) {
        // A null id returns a failure without touching the database.
        if (null != id) {
            sysUserMapper.deleteById(id);
            return Result.success("删除成功");
        }
        return Result.fail("id为空");
    }

    /**
     * 校验角色是否已分配给此用户
     */
    @Override
    public Result updateRole(Integer id, Integer roleId) {
        // This only checks for an existing link and never writes one. Success means the role is
        // not yet linked to the user.
        List<SysUserRoles> sysUserRoles = sysUserRolesService.list(new LambdaQueryWrapper<SysUserRoles>()
        .eq(SysUserRoles :: getSysUserId,id));
        if (null!=sysUserRoles&&sysUserRoles.size()>0){
            for (SysUserRoles userRole : sysUserRoles) {
                // Comparing with equals handles Integer values outside the small cached range,
                // where == could fail.
                if (userRole.getRolesId().equals(roleId)){
                    return Result.fail("这个角色已分配给此用户");
                }
            }
        }
        return Result.success("分配成功");
    }
    //给用户修改角色
    @Override
    public Result putRoleIds(PutRoleDTO putRoleDTO) {
        // Only the user id is required. A null or empty id list removes every role from the user.
        if (null!=putRoleDTO.getId()){
            List<Integer> oldLinkIds = sysUserRolesService.list(new LambdaQueryWrapper<SysUserRoles>()
                    .eq(SysUserRoles :: getSysUserId,putRoleDTO.getId())).stream()
                    .map(SysUserRoles::getId).collect(Collectors.toList());
            if (CollUtil.isNotEmpty(oldLinkIds)){
                sysUserRolesService.removeByIds(oldLinkIds);
            }
            List<SysUserRoles> newLinks = new ArrayList<>();
            List<Integer> roleIds= putRoleDTO.getIds();
            if (!CollectionUtils.isEmpty(roleIds)){
                for (Integer roleId : roleIds) {
                    SysUserRoles userRole = new SysUserRoles();
                    userRole.setSysUserId(putRoleDTO.getId());
                    userRole.setRolesId(roleId);
                    newLinks.add(userRole);
                }
            }
            // An empty batch call is skipped when the new list has no roles.
            if (!CollectionUtils.isEmpty(newLinks)){
                sysUserRolesService.saveOrUpdateBatch(newLinks);
            }
            return Result.success("保存成功");
        }
        return Result.fail("用户id必传");
    }
    //查用户所有角色
    @Override
    public Result getRoleIds(Integer id) {
        if (null!=id){
            // This returns the role ids linked to the user, in list order. An unknown user gives
            // an empty list.
            return Result.success(sysUserRolesService.list(new LambdaQueryWrapper<SysUserRoles>()
                    .eq(SysUserRoles ::getSysUserId,id)).stream()
                    .map(SysUserRoles::getRolesId).collect(Collectors.toList()));
        }
        return Result.fail("用户id必传");
    }

    /**
     * 重置密码
     */
    @Override
    public Result reset(Integer id) {
        SysUser user = sysUserMapper.selectById(id);
        // The password is reset to a fixed default value, stored as a fresh BCrypt hash.
        user.setPassword(passwordEncoder.encode("123456"));
        sysUserService.saveOrUpdate(user);
        return Result.success("重置成功");
    }

    @Override
    public Result updateAppPhone(Integer id, String movePhone, String fixPhone) {
        SysUser user = sysUserMapper.selectById(id);
        // Both numbers are overwritten as passed, so a null argument clears that phone.
        user.setMovePhoneNumber(movePhone);
        user.setFixPhoneNumber(fixPhone);
        this.saveOrUpdate(user);
        return Result.success("修改成功");
    }

    /**
     * Blank input is checked before equality, so two blank passwords fail with the empty-password
     * message rather than the mismatch message.
     */
    private void validNewPassword(String newPassword1, String newPassword2) throws Exception {
        if (StrUtil.isBlank(newPassword1) || StrUtil.isBlank(newPassword2)) {
            throw new Exception("新密码不能为空");
        }
        if (!newPassword1.equals(newPassword2)) {
            throw new Exception("新密码输入不一致");
        }
    }

}
