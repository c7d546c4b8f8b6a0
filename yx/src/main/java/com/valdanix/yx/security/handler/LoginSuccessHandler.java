/*
 * Runs after a successful Spring Security login. It writes the login time, login way and IP onto
 * the authenticated SysUser and saves it. It then sends a JSON response instead of a redirect. The
 * response holds the user's details, the HTTP session id as a token, and every resource in the
 * system split into web and app trees, each one flagged with whether the user's roles grant it.
 */
package com.valdanix.yx.security.handler;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.commom.enums.ExceptionEnum;
import com.valdanix.yx.dto.ResourcesDTO;
import com.valdanix.yx.dto.SysResourceDTO;
import com.valdanix.yx.dto.UserLoginDTO;
import com.valdanix.yx.entity.SysResources;
import com.valdanix.yx.entity.SysRolesResources;
import com.valdanix.yx.entity.SysUser;
import com.valdanix.yx.entity.SysUserRoles;
import com.valdanix.yx.mapper.SysResourcesMapper;
import com.valdanix.yx.mapper.SysRolesResourcesMapper;
import com.valdanix.yx.mapper.SysUserRolesMapper;
import com.valdanix.yx.service.SysUserService;
import com.valdanix.yx.service.converter.ResourcesConverter;
import com.valdanix.yx.util.LoginInfoUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.SavedRequestAwareAuthenticationSuccessHandler;
import org.springframework.stereotype.Component;

@Component
public class LoginSuccessHandler extends SavedRequestAwareAuthenticationSuccessHandler {
    private static final Logger log = LoggerFactory.getLogger(LoginSuccessHandler.class);

    @Resource
    private ObjectMapper objectMapper;

    @Resource
    private SysUserService sysUserService;

    @Resource
    private SysUserRolesMapper sysUserRolesMapper;

    @Resource
    private SysResourcesMapper sysResourcesMapper;

    @Resource
    private SysRolesResourcesMapper sysRolesResourcesMapper;

    /**
     * 登陆成功返回json对象
     *
     * @param request        request
     * @param response       response
     * @param authentication authentication
     * @throws IOException IOException
     */
    @Override
    public void onAuthenticationSuccess(HttpServletRequest request, HttpServletResponse response,
                                        Authentication authentication) throws IOException {
        SysUser principal = (SysUser) authentication.getPrincipal();
        //更新用户登陆状态
        SysUser user = sysUserService.getById(principal.getId());
        // Stores the current time in epoch milliseconds.
        principal.setLastUpTime(System.currentTimeMillis());
        principal.setLastUpWay(LoginInfoUtil.getLoginWay(request));
        principal.setLastUpIp(LoginInfoUtil.getIpAddr(request));
        sysUserService.saveOrUpdate(principal);

        // 返回json数据
        response.setContentType("application/json;charset=UTF-8");

        UserLoginDTO userLoginDTO = new UserLoginDTO();
        // Copies matching properties from the principal; the name and phone are then taken from
        // the database copy instead.
        BeanUtils.copyProperties(principal, userLoginDTO);
        userLoginDTO.setPeopleName(user.getPeopleName());
        userLoginDTO.setTelephoneNumber(user.getMovePhoneNumber());
        // getSession() creates a session if none exists, so a session id is always available to
        // return as the token.
        HttpSession session = request.getSession();
        userLoginDTO.setToken(session.getId());
        userLoginDTO.setResourcesDTO(getUserResources(user.getId()));
        log.info("登陆成功，用户ID------>[{}]", user.getId());
        // Wraps the DTO in a success Result with LOGIN_SUCCESS and writes it directly as the
        // response body.
        response.getWriter().write(objectMapper.writeValueAsString(Result.success(ExceptionEnum.LOGIN_SUCCESS, userLoginDTO)));
    }

    /**
     * Returns all resources, not only the granted ones. For example, if the user's roles grant
     * resources 5 and 7, then resource 7 (type 2) appears in the app tree with hasAuthority true,
     * while resource 8 still appears but with false.
     */
    private ResourcesDTO getUserResources(Integer userId) {
        List<Integer> roleIds = sysUserRolesMapper.selectList(new LambdaQueryWrapper<SysUserRoles>()
                .eq(SysUserRoles::getSysUserId, userId)).stream().map(SysUserRoles::getRolesId).collect(Collectors.toList());

        // A null wrapper applies no condition, so every resource row is loaded.
        List<SysResources> sysResources = sysResourcesMapper.selectList(null);

        // roleIds is empty when the user has no roles: then nothing is granted, and no query is made.
        List<Integer> grantedResourceIds = roleIds.isEmpty() ? new ArrayList<>() : sysRolesResourcesMapper.selectList(new LambdaQueryWrapper<SysRolesResources>()
                .in(SysRolesResources::getRolesId, roleIds)).stream().map(SysRolesResources::getResourcesId).collect(Collectors.toList());

        // Resources whose type is neither 1 nor 2 go into neither list and are left out of the
        // result.
        List<SysResourceDTO> webResourceDTOS = new ArrayList<>();
        List<SysResourceDTO> appResourceDTOS = new ArrayList<>();
        sysResources.forEach(sysResource -> {
            SysResourceDTO sysResourceDTO = new SysResourceDTO();
            BeanUtils.copyProperties(sysResource, sysResourceDTO);

            // The resource id is reused as menuId, key and menuCode.
            sysResourceDTO.setMenuId(sysResource.getId());
            sysResourceDTO.setKey(sysResource.getId());
            sysResourceDTO.setHasAuthority(false);
            sysResourceDTO.setMenuCode(sysResource.getId());

            // grantedResourceIds may repeat an id when several roles grant it; contains() is
            // unaffected by this, and each check is a linear scan of the list.
            if (grantedResourceIds.contains(sysResource.getId())) {
                sysResourceDTO.setHasAuthority(true);
            }

            if (sysResource.getType().equals(1)) {
                webResourceDTOS.add(sysResourceDTO);
            } else if (sysResource.getType().equals(2)) {
                appResourceDTOS.add(sysResourceDTO);
            }
        });

        ResourcesDTO resourcesDTO = new ResourcesDTO();
        // Each flat list is turned into a tree by ResourcesConverter, starting from 0.
        resourcesDTO.setWeb(ResourcesConverter.convertToTree(webResourceDTOS, 0));
        resourcesDTO.setApp(ResourcesConverter.convertToTree(appResourceDTOS, 0));
        return resourcesDTO;
    }
}
