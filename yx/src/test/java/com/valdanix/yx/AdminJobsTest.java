/*
 * Integration tests that drive the running service over HTTP: users, roles and menu grants,
 * devices, and alarm settings together with the records they produce. Each step asserts both the
 * accepted path and the exact refusal message. Names and codes carry a random suffix, so counts
 * and single matches hold even against a database reused between runs. Every test deletes what it
 * created before it ends. The alarm test pushes readings through the open device endpoint and
 * reads back the records the rules made.
 */
package com.valdanix.yx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * The administration jobs over HTTP as the seeded admin (and as a user made here where the job acts
 * on the logged-in user), each with the mistakes its code refuses.
 */
class AdminJobsTest extends YxTestBase {

    /**
     * Eight characters of a random UUID, appended to every name and code so that searches in this
     * run find only this run's rows.
     */
    private static final String SUFFIX = UUID.randomUUID().toString().substring(0, 8);

    /** A copy of the body with one field changed. */
    private static JSONObject with(JSONObject body, String key, Object value) {
        // The clone is shallow: the original keeps its value for the key, but nested lists are
        // shared with the copy.
        return body.clone().fluentPut(key, value);
    }

    /**
     * A refusal is a JSON body whose code is 500 and whose message is exactly the given one; the
     * whole body is printed when the code differs.
     */
    private static void refused(String message, JSONObject result) {
        assertEquals(500, result.getIntValue("code"), result.toJSONString());
        assertEquals(message, result.getString("message"));
    }

    /**
     * Creates a role with addOrUpdate and no id, then finds its id by searching for the name.
     * Exactly one match is expected, which the suffix makes possible.
     */
    private static int roleId(String name) {
        ok(post("/sysRoles/addOrUpdate", map("roleName", name)));
        JSONArray roles = ((JSONObject) ok(get("/sysRoles/findPageList", map("current", 1, "size", 10, "name", name)))).getJSONArray("records");
        assertEquals(1, roles.size());
        return roles.getJSONObject(0).getIntValue("id");
    }

    /**
     * Finds exactly one user through the paged user search, using a name.
     */
    private static JSONObject user(String name) {
        JSONArray users = ((JSONObject) ok(get("/sysUser/getUserInfo", map("current", 1, "size", 10, "name", name)))).getJSONArray("records");
        assertEquals(1, users.size());
        return users.getJSONObject(0);
    }

    /**
     * Logs in, requires status 200, and sends the token field of the returned data back as the
     * JSESSIONID cookie value. Calling it therefore also proves that the password works.
     */
    private static String sessionOf(String userName, String password) {
        HttpResponse response = login(userName, password);
        assertEquals(200, response.getStatus(), response.body());
        return "JSESSIONID=" + JSON.parseObject(response.body()).getJSONObject("data").getString("token");
    }

    /**
     * Sends the three passwords as form fields of a POST.
     */
    private static HttpResponse changePassword(String session, String oldPassword, String newPassword1, String newPassword2) {
        return HttpRequest.post(url("/sysUser/updatePassword")).cookie(session).form("oldPassword", oldPassword)
                .form("newPassword1", newPassword1).form("newPassword2", newPassword2).execute();
    }

    /**
     * Collects, in list order, the menuId of each node flagged hasAuthority in one tree ("web" or
     * "app"). Only the top level of the array is walked.
     */
    private static List<Integer> granted(JSONObject resources, String tree) {
        List<Integer> ids = new ArrayList<>();
        resources.getJSONArray(tree).forEach(node -> {
            if (((JSONObject) node).getBooleanValue("hasAuthority")) {
                ids.add(((JSONObject) node).getInteger("menuId"));
            }
        });
        return ids;
    }

    @Test
    void usersAreAddedListedEditedGivenRolesAndChangeTheirOwnPassword() {
        // Two roles, so the user can hold several roles and be moved between them.
        int role = roleId(SUFFIX + "-user-role-a");
        int other = roleId(SUFFIX + "-user-role-b");
        String name = "user-" + SUFFIX;
        // A valid add body. Each refusal below either sends a body that lacks one required field,
        // or breaks one format through with, which leaves dto itself valid.
        JSONObject dto = map("peopleName", "Lin " + SUFFIX, "userName", name, "password", "pw-1", "roleIds", Arrays.asList(role),
                "movePhoneNumber", "13812345678", "email", "lin@example.com");
        refused("用户姓名不能为空", post("/sysUser/add", map("userName", name, "roleIds", Arrays.asList(role))));
        refused("用户名不能为空", post("/sysUser/add", map("peopleName", "Lin", "roleIds", Arrays.asList(role))));
        refused("角色不能为空", post("/sysUser/add", map("peopleName", "Lin", "userName", name)));
        // admin already exists, so reusing that login name is refused.
        refused("此登录名已被注册", post("/sysUser/add", map("peopleName", "Lin", "userName", "admin", "roleIds", Arrays.asList(role))));
        refused("移动电话格式不正确", post("/sysUser/add", with(dto, "movePhoneNumber", "123")));
        refused("邮箱格式不正确", post("/sysUser/add", with(dto, "email", "lin")));
        ok(post("/sysUser/add", dto));

        // The listed row carries roleNames, built from the user's roles.
        JSONObject listed = user(name);
        int id = listed.getIntValue("id");
        assertEquals(SUFFIX + "-user-role-a", listed.getString("roleNames"));
        // The same search also finds the user by person name, so it matches either the login name
        // or the person name.
        assertEquals(id, user("Lin " + SUFFIX).getIntValue("id"));
        // Filtering by the new role's id finds this user alone.
        JSONObject byRole = (JSONObject) ok(get("/sysUser/getUserInfo", map("current", 1, "size", 10, "roleId", role)));
        assertEquals(1, byRole.getIntValue("total"));
        assertEquals(id, byRole.getJSONArray("records").getJSONObject(0).getIntValue("id"));

        // From here dto is changed in place: it becomes the update body, with an id, a new person
        // name and both roles.
        dto.fluentPut("id", id).fluentPut("peopleName", "Lu " + SUFFIX).fluentPut("roleIds", Arrays.asList(role, other));
        // An empty role list counts as missing on update as well.
        refused("角色不能为空", post("/sysUser/update", with(dto, "roleIds", new ArrayList<>())));
        refused("邮箱格式不正确", post("/sysUser/update", with(dto, "email", "lu")));
        refused("移动电话格式不正确", post("/sysUser/update", with(dto, "movePhoneNumber", "1381234567")));
        // A password given on update is stored, and the login right after checks it.
        ok(post("/sysUser/update", dto.fluentPut("password", "pw-1")));
        sessionOf(name, "pw-1");
        // A null password leaves the stored one unchanged, as the later logins with pw-1 show.
        ok(post("/sysUser/update", dto.fluentPut("password", null)));
        JSONObject details = (JSONObject) ok(get("/sysUser/getUserDetails", map("id", id)));
        assertEquals("Lu " + SUFFIX, details.getString("peopleName"));
        // Role ids come back in the order given, and roleNames joins the names with a comma.
        assertEquals(Arrays.asList(role, other), details.getJSONArray("roleIds").toJavaList(Integer.class));
        assertEquals(SUFFIX + "-user-role-a," + SUFFIX + "-user-role-b", details.getString("roleNames"));

        // updateRole adds one role and refuses a role the user already holds. Role id 1 is
        // expected to exist and not to be held yet.
        refused("这个角色已分配给此用户", get("/sysUser/updateRole", map("id", id, "roleId", other)));
        ok(get("/sysUser/updateRole", map("id", id, "roleId", 1)));
        refused("用户id必传", post("/sysUser/putRoleIds", map("ids", Arrays.asList(role))));
        // putRoleIds replaces the whole set: afterwards only other remains, and both role and role
        // 1 are gone.
        ok(post("/sysUser/putRoleIds", map("id", id, "ids", Arrays.asList(other))));
        assertEquals(Arrays.asList(other), ok(get("/sysUser/getRoleIds", map("id", id))));
        refused("用户id必传", get("/sysUser/getRoleIds", map()));

        // the logged-in user changes their own password (in the body, never the URL) and profile;
        // mistakes are thrown (500)
        String mine = sessionOf(name, "pw-1");
        // Only the status is checked: a 405 means the GET is refused as a method, before any
        // password handling runs.
        assertEquals(405, HttpRequest.get(url("/sysUser/updatePassword?oldPassword=pw-1&newPassword1=pw-2&newPassword2=pw-2"))
                .cookie(mine).execute().getStatus());
        assertEquals(500, changePassword(mine, "wrong", "pw-2", "pw-2").getStatus());
        assertEquals(500, changePassword(mine, "pw-1", "pw-2", "pw-3").getStatus());
        // Neither failed attempt changed anything, since pw-1 still logs in.
        sessionOf(name, "pw-1");
        assertEquals("修改成功", ok(JSON.parseObject(changePassword(mine, "pw-1", "pw-2", "pw-2").body())));
        // The old password now fails with 401 from the login failure handler.
        assertEquals(401, login(name, "pw-1").getStatus());
        sessionOf(name, "pw-2");

        // This ID number passes the check-code test that CheckUtilTest also accepts.
        JSONObject material = map("peopleName", "Ma " + SUFFIX, "movePhoneNumber", "13912345678", "email", "ma@example.com", "idCard", "11010519491231002X");
        // Each row is a field, a bad value and the expected message; each bad value is sent alone
        // on an otherwise valid profile.
        String[][] mistakes = {{"peopleName", "", "姓名不能为空"}, {"email", "ma", "邮箱格式不正确"},
                {"movePhoneNumber", "1", "移动电话格式不正确"}, {"idCard", "123", "身份证格式不正确"}};
        // The body has no id; the details read back for id afterwards show that the session's own
        // user was changed.
        for (String[] mistake : mistakes) {
            refused(mistake[2], JSON.parseObject(HttpRequest.post(url("/sysUser/updatematerial")).cookie(mine)
                    .body(with(material, mistake[0], mistake[1]).toJSONString()).execute().body()));
        }
        ok(JSON.parseObject(HttpRequest.post(url("/sysUser/updatematerial")).cookie(mine).body(material.toJSONString()).execute().body()));
        details = (JSONObject) ok(get("/sysUser/getUserDetails", map("id", id)));
        assertEquals("11010519491231002X", details.getString("idCard"));
        assertEquals("ma@example.com", details.getString("email"));

        // reset sets the password to 123456, which the next login checks.
        ok(get("/sysUser/reset", map("id", id)));
        sessionOf(name, "123456");

        // a role is deleted only once no user holds it; an empty putRoleIds unbinds every role
        refused("请先解绑或更换绑定此角色的用户", get("/sysRoles/delete", map("id", other)));
        ok(get("/sysRoles/delete", map("id", role)));
        // The result is not checked here; the delete that follows proves the unbinding.
        post("/sysUser/putRoleIds", map("id", id, "ids", new ArrayList<>()));
        ok(get("/sysRoles/delete", map("id", other)));
        refused("id为空", get("/sysUser/deleteUser", map()));
        ok(get("/sysUser/deleteUser", map("id", id)));
        // Nothing is left under the user's name once the user is deleted.
        assertEquals(0, ((JSONObject) ok(get("/sysUser/getUserInfo", map("current", 1, "size", 10, "name", name)))).getIntValue("total"));
        assertEquals(0, ((JSONObject) ok(get("/sysRoles/findPageList", map("current", 1, "size", 10, "name", SUFFIX + "-user-role")))).getIntValue("total"));
    }

    @Test
    void rolesArePagedRenamedAndGrantedMenusThatTheNextLoginShows() {
        int role = roleId("role-c-" + SUFFIX);
        // addOrUpdate with an id renames the role, and the old name then finds nothing.
        ok(post("/sysRoles/addOrUpdate", map("id", role, "roleName", "role-d-" + SUFFIX)));
        assertEquals(0, ((JSONObject) ok(get("/sysRoles/findPageList", map("current", 1, "size", 10, "name", "role-c-" + SUFFIX)))).getIntValue("total"));
        // A page of size 1 returns one record while total still counts every role; at least this
        // role and one other exist.
        JSONObject page = (JSONObject) ok(get("/sysRoles/findPageList", map("current", 1, "size", 1)));
        assertEquals(1, page.getJSONArray("records").size());
        assertTrue(page.getIntValue("total") >= 2);
        String name = "menu-" + SUFFIX;
        ok(post("/sysUser/add", map("peopleName", "Menu", "userName", name, "password", "pw", "roleIds", Arrays.asList(role),
                "movePhoneNumber", "13812345678", "email", "menu@example.com")));
        int id = user(name).getIntValue("id");

        // getResources lists every web and app menu, with a hasAuthority flag for this role; a new
        // role has nothing granted.
        JSONObject resources = (JSONObject) ok(get("/sysResources/getResources", map("id", role)));
        int web = resources.getJSONArray("web").size();
        int app = resources.getJSONArray("app").size();
        assertTrue(web > 0 && app > 0);
        assertEquals(new ArrayList<>(), granted(resources, "web"));
        // The login response carries the same shape as resourcesDTO, also with nothing granted.
        assertEquals(new ArrayList<>(), granted(JSON.parseObject(login(name, "pw").body()).getJSONObject("data").getJSONObject("resourcesDTO"), "web"));
        // The last web menu and the first app menu become the grants, picked from opposite ends of
        // the lists.
        int webMenu = resources.getJSONArray("web").getJSONObject(web - 1).getIntValue("menuId");
        int appMenu = resources.getJSONArray("app").getJSONObject(0).getIntValue("menuId");

        // impower takes the role id and type in the query and the menu ids as the JSON body; type
        // 1 grants web menus and type 2 grants app menus.
        ok(post("/sysResources/impower?id=" + role + "&type=1", Arrays.asList(webMenu)));
        ok(post("/sysResources/impower?id=" + role + "&type=2", Arrays.asList(appMenu)));
        resources = (JSONObject) ok(get("/sysResources/getResources", map("id", role)));
        assertEquals(Arrays.asList(webMenu), granted(resources, "web"));
        assertEquals(Arrays.asList(appMenu), granted(resources, "app"));
        JSONObject next = JSON.parseObject(login(name, "pw").body()).getJSONObject("data").getJSONObject("resourcesDTO");
        assertEquals(Arrays.asList(webMenu), granted(next, "web"));
        assertEquals(Arrays.asList(appMenu), granted(next, "app"));
        // The login still lists every web menu, granted or not, so the tree keeps its size.
        assertEquals(web, next.getJSONArray("web").size());

        // a grant of one type leaves the other type's grants alone
        ok(post("/sysResources/impower?id=" + role + "&type=1", new ArrayList<>()));
        next = JSON.parseObject(login(name, "pw").body()).getJSONObject("data").getJSONObject("resourcesDTO");
        assertEquals(new ArrayList<>(), granted(next, "web"));
        assertEquals(Arrays.asList(appMenu), granted(next, "app"));

        // a user left without roles still logs in, granted nothing
        post("/sysUser/putRoleIds", map("id", id, "ids", new ArrayList<>()));
        // The putRoleIds result is not checked; this login is the check, and it still answers with
        // a resources tree.
        next = JSON.parseObject(login(name, "pw").body()).getJSONObject("data").getJSONObject("resourcesDTO");
        assertEquals(new ArrayList<>(), granted(next, "app"));
        // Cleanup removes the user and then the role, so no rows from this run remain.
        ok(get("/sysUser/deleteUser", map("id", id)));
        ok(get("/sysRoles/delete", map("id", role)));
    }

    @Test
    void devicesAreCreatedFoundUpdatedAndDeleted() {
        String code = "adm-" + SUFFIX;
        // create answers with the new device's id; the odor device links to the dust device
        // through associateId.
        int dust = (Integer) ok(post("/device/create", map("code", code + "-d", "name", "Dust " + SUFFIX, "type", "DUST")));
        int odor = (Integer) ok(post("/device/create", map("code", code + "-o", "name", "Odor " + SUFFIX, "type", "ODOR", "associateId", dust)));
        // Codes are unique across devices. Each refusal after this one lacks one of code, name or
        // type.
        refused("重复的编码", post("/device/create", map("code", code + "-d", "name", "x", "type", "DUST")));
        refused("无效的编码", post("/device/create", map("name", "x", "type", "DUST")));
        refused("无效的名称", post("/device/create", map("code", code + "-x", "type", "DUST")));
        refused("无效的类型", post("/device/create", map("code", code + "-x", "name", "x")));

        // The code filter matches both the -d and the -o device through their shared prefix.
        JSONArray list = (JSONArray) ok(post("/device/list", map("code", code)));
        assertEquals(2, list.size());
        JSONObject page = (JSONObject) ok(post("/device/page", map("current", 1, "size", 1, "code", code)));
        assertEquals(2, page.getIntValue("total"));
        assertEquals(1, page.getJSONArray("records").size());
        // The name filter also matches part of a name, since SUFFIX lies inside both names, and
        // the type narrows the result to the odor device.
        JSONArray odors = ((JSONObject) ok(post("/device/page", map("current", 1, "size", 10, "name", SUFFIX, "type", "ODOR")))).getJSONArray("records");
        assertEquals(1, odors.size());
        // The odor row returns its link to the dust device.
        assertEquals(dust, odors.getJSONObject(0).getIntValue("associateId"));

        // Update also refuses a code that another device already uses.
        refused("重复的编码", post("/device/update", map("id", odor, "code", code + "-d", "name", "x", "type", "ODOR")));
        refused("无效的ID", post("/device/update", map("code", code + "-o", "name", "x", "type", "ODOR")));
        refused("无效的名称", post("/device/update", map("id", odor, "code", code + "-o", "type", "ODOR")));
        // A successful update answers with the device's id.
        assertEquals(odor, ok(post("/device/update", map("id", odor, "code", code + "-o2", "name", "Odor2 " + SUFFIX, "type", "ODOR"))));
        JSONObject updated = ((JSONArray) ok(post("/device/list", map("code", code + "-o2")))).getJSONObject(0);
        assertEquals("Odor2 " + SUFFIX, updated.getString("name"));

        // An empty id list is refused, and a full list answers with the number of devices deleted.
        refused("无效的ID", post("/device/delete", new ArrayList<>()));
        assertEquals(2, ok(post("/device/delete", Arrays.asList(dust, odor))));
        assertEquals(0, ((JSONArray) ok(post("/device/list", map("code", code)))).size());
    }

    @Test
    void alarmSettingsTurnPushedReadingsIntoRecordsFoundByDeviceFactorStateAndTime() {
        // Setting ids are collected as they are made, so the finally block can delete them even
        // when an assertion fails midway.
        List<Integer> settings = new ArrayList<>();
        int device = (Integer) ok(post("/device/create", map("code", "alarm-" + SUFFIX, "name", "Alarm " + SUFFIX, "type", "DUST")));
        try {
            refused("无效的因子类型", post("/alarmSetting/saveAndUpdate", map("upper", 60, "lower", 10)));
            refused("无效的上限", post("/alarmSetting/saveAndUpdate", map("factorType", "NOISE", "lower", 10)));
            refused("无效的下限", post("/alarmSetting/saveAndUpdate", map("factorType", "NOISE", "upper", 60)));
            // An upper bound equal to the lower bound is refused as an empty range.
            refused("无效的规则区间", post("/alarmSetting/saveAndUpdate", map("factorType", "NOISE", "upper", 10, "lower", 10)));
            int noise = (Integer) ok(post("/alarmSetting/saveAndUpdate", map("factorType", "NOISE", "upper", 60, "lower", 10)));
            settings.add(noise);
            // Only one rule is allowed per factor type: a second NOISE rule is refused, and so is
            // switching the NOISE rule to TEMPERATURE, which already has a rule.
            refused("重复的因子规则", post("/alarmSetting/saveAndUpdate", map("factorType", "NOISE", "upper", 70, "lower", 1)));
            settings.add((Integer) ok(post("/alarmSetting/saveAndUpdate", map("factorType", "TEMPERATURE", "upper", 40, "lower", -10))));
            refused("重复的因子规则", post("/alarmSetting/saveAndUpdate", map("id", noise, "factorType", "TEMPERATURE", "upper", 70, "lower", 1)));
            // Updating by id changes the bounds. The supplied unit x is not kept, because the unit
            // comes from the factor type, which is dB for noise.
            ok(post("/alarmSetting/saveAndUpdate", map("id", noise, "factorType", "NOISE", "upper", 50, "lower", 5, "factorUnit", "x")));
            JSONArray found = ((JSONObject) ok(post("/alarmSetting/page", map("current", 1, "size", 10, "factorType", "NOISE")))).getJSONArray("records");
            assertEquals(1, found.size());
            assertEquals(50.0, found.getJSONObject(0).getDoubleValue("upper"));
            assertEquals("dB", found.getJSONObject(0).getString("factorUnit"));
            assertEquals("噪音", found.getJSONObject(0).getString("factorTypeName"));

            // The window starts one second before the pushes, truncated to whole seconds, and ends
            // one second after them.
            LocalDateTime before = LocalDateTime.now().withNano(0).minusSeconds(1);
            // A push body whose date is the reading time in epoch milliseconds; only the NOISE
            // value changes between pushes.
            String reading = "{\"date\":\"%d\",\"deviceId\":\"alarm-" + SUFFIX + "\",\"fieldData\":{\"DUST\":13.9,\"NOISE\":%s,"
                    + "\"T\":26.1,\"RH\":72,\"SPEED\":0.0,\"WINDIR\":\"东南\"},\"seq\":340,\"type\":\"1\"}";
            // Against the updated rule (lower 5, upper 50), 70.5 lies above, 2 lies below and 20
            // lies inside, so two alarm records are expected.
            for (String noiseValue : new String[] {"70.5", "2", "20"}) {
                ok(JSON.parseObject(HttpRequest.post(url("/dts/acs/push/sheyue")).contentType("application/json")
                        .body(String.format(reading, System.currentTimeMillis(), noiseValue)).execute().body()));
            }
            // A body carrying only a device id is answered with 操作失败.
            refused("操作失败", JSON.parseObject(HttpRequest.post(url("/dts/acs/push/sheyue")).contentType("application/json")
                    .body("{\"deviceId\":\"alarm-" + SUFFIX + "\"}").execute().body()));
            LocalDateTime after = LocalDateTime.now().plusSeconds(1);

            JSONObject filter = map("current", 1, "size", 10, "deviceId", device, "factorType", "NOISE");
            // Only the 70.5 and 2 readings made records.
            JSONArray records = ((JSONObject) ok(post("/alarmRecord/page", filter))).getJSONArray("records");
            assertEquals(2, records.size());
            // Type ABOVE_UPPER picks the 70.5 record, which carries the rule's upper bound of 50
            // and the device's name.
            JSONArray above = ((JSONObject) ok(post("/alarmRecord/page", with(filter, "type", "ABOVE_UPPER")))).getJSONArray("records");
            assertEquals(1, above.size());
            assertEquals(70.5, above.getJSONObject(0).getDoubleValue("current"));
            assertEquals("Alarm " + SUFFIX, above.getJSONObject(0).getString("deviceName"));
            assertEquals("高于上限", above.getJSONObject(0).getString("typeName"));
            assertEquals(50.0, above.getJSONObject(0).getDoubleValue("upper"));
            // Both records fall inside the window; a start at its end, or an end at its start,
            // finds none.
            assertEquals(2, ((JSONObject) ok(post("/alarmRecord/page", with(filter, "start", before.toString()).fluentPut("end", after.toString())))).getIntValue("total"));
            assertEquals(0, ((JSONObject) ok(post("/alarmRecord/page", with(filter, "start", after.toString())))).getIntValue("total"));
            assertEquals(0, ((JSONObject) ok(post("/alarmRecord/page", with(filter, "end", before.toString())))).getIntValue("total"));
            assertEquals(0, ((JSONObject) ok(post("/alarmRecord/page", with(filter, "factorType", "TEMPERATURE")))).getIntValue("total"));
        } finally {
            // This sits in finally so the cleanup runs even when an assertion above fails; delete
            // answers with the number of settings removed.
            refused("无效的ID", post("/alarmSetting/delete", new ArrayList<>()));
            assertEquals(settings.size(), ok(post("/alarmSetting/delete", settings)));
            ok(post("/device/delete", Arrays.asList(device)));
        }
        assertEquals(0, ((JSONObject) ok(post("/alarmSetting/page", map("current", 1, "size", 10, "factorType", "NOISE")))).getIntValue("total"));
        // No alarm record is left for the deleted device.
        assertEquals(0, ((JSONObject) ok(post("/alarmRecord/page", map("current", 1, "size", 10, "deviceId", device)))).getIntValue("total"));
    }
}
