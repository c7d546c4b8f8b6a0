/*
 * Logs in as the seeded admin and checks the returned user and menus. It then sends the returned
 * token as the session cookie to read the logged-in principal, and finally checks that a wrong
 * password and a request without a cookie are both refused.
 */
package com.valdanix.yx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

class LoginTest extends YxTestBase {

    @Test
    void loginGivesSessionAndMenusAndRefusesWrongPasswordOrNoSession() {
        JSONObject login = JSON.parseObject(login("admin", "123456").body());
        assertEquals(200, login.getIntValue("code"));
        JSONObject user = login.getJSONObject("data");
        assertEquals("管理员", user.getString("peopleName"));
        assertTrue(user.getJSONObject("resourcesDTO").getJSONArray("web").getJSONObject(0).getBooleanValue("hasAuthority"));
        assertEquals(3, user.getJSONObject("resourcesDTO").getJSONArray("app").size());

        JSONObject check = JSON.parseObject(HttpRequest.get(url("/sysUser/check"))
                .cookie("JSESSIONID=" + user.getString("token")).execute().body());
        assertEquals("admin", check.getJSONObject("data").getJSONObject("principal").getString("userName"));
        assertEquals(null, check.getJSONObject("data").getJSONObject("principal").get("password"));

        HttpResponse wrong = login("admin", "654321");
        assertEquals(401, wrong.getStatus());
        // A refused login answers HTTP 401, while the body's own code is 500.
        assertEquals(500, JSON.parseObject(wrong.body()).getIntValue("code"));

        HttpResponse anonymous = HttpRequest.get(url("/sysUser/check")).execute();
        assertEquals(401, anonymous.getStatus());
        assertEquals("未登录", JSON.parseObject(anonymous.body()).getString("message"));
    }
}
