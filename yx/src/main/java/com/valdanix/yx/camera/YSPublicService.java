/*
 * Sets the current access token on token-carrying requests, then hands them to the base
 * post-and-parse flow, so callers of either doPost overload never set tokens themselves.
 */
package com.valdanix.yx.camera;

import com.valdanix.yx.camera.request.WithTokenRequest;

import java.lang.reflect.Type;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 含有令牌 token 的服务接口，继承  YSAccessService
 *
 * 利用TokenService将token设置到带令牌的请求中。
 */
@Service
public class YSPublicService extends YSAccessService {

    @Resource
    private YSTokenService tokenService;

    /**
     * Both doPost overloads end here, so the token is set on the request before toParams reads it;
     * other requests pass through unchanged.
     */
    @Override
    protected <T> YSResponse<T> doPostWithType(ParamRequest request, Type type) {
        /**
         * 如果 参数请求的 instanceof  令牌请求
         * WithTokenRequest类中：token属性包含  set/get方法。
         */
        if (request instanceof WithTokenRequest) {
            //拿到 访问令牌
            ((WithTokenRequest) request).setToken(tokenService.getToken());
        }
        //调用父类方法
        return super.doPostWithType(request, type);
    }
}
