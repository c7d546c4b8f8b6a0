/*
 * Caches one access token, fetched with the configured app key and secret, and reuses it until it
 * reports expiry; a new one is then fetched through the base post flow.
 */
package com.valdanix.yx.camera;

import com.valdanix.yx.camera.request.TokenRequest;
import com.valdanix.yx.camera.response.Token;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 *获取视频设备的访问令牌-AccessToken
 * 因为上面的doPost发送请求，会自动把json转换成对象。
 * 所以这里getToken（）,只需要返回token令牌就可以了
 */


@Service
public class YSTokenService extends YSAccessService {

    @Resource
    private YSAppConfig ysAppConfig;

    /**
     * 令牌信息 包含令牌字符串，过期到期时间
     */
    private Token token;

    /**
     * 获取Token令牌。
     * @return
     */
    public String getToken() {
        //token存在且未失效时直接返回
        if (token != null && !token.isExpired()) {
            return token.getAccessToken();
        }
        // A null or expired token is replaced here; if refreshToken throws, the assignment never
        // happens and the old value stays cached.
        token = refreshToken();
        return token.getAccessToken();
    }

    public Token refreshToken() {
        //调用TokenRequest参数请求类。
        TokenRequest tokenRequest = new TokenRequest(ysAppConfig.getAppKey(), ysAppConfig.getAppSecret());

        //调用父类的doPost()
        YSResponse<Token> tokenResponse = doPost(tokenRequest, Token.class);

        // 逻辑处理,获取萤石云平台返回的结果 YSResponse类中的执行状态码
        if (tokenResponse.isSuccess()) {
            return tokenResponse.getData();
        }
        // A failed response ends the call with an exception carrying the platform message, so
        // getToken never caches a missing token.
        throw new RuntimeException("获取视频平台token时失败，" + tokenResponse.getMsg());
    }
}
