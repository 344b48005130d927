/*
 * Keeps accounts, login tokens, verification codes, an inbox holding the last message per
 * recipient, follow relations and profile visits in static maps and lists. A code from sendChat or
 * sendMail is stored under "+country mobile" or the lower-cased e-mail. registerUser and updatePwd
 * succeed only after useCode finds a code with the same key and type, and useCode removes a
 * matching code whether or not it has expired. Login and registration issue a random hex token
 * mapped to the user id. profile returns the public fields plus fan, following, liked and visitor
 * counts taken from the other collections.
 */
package com.jalbevik.hapsbox.server;

import static com.jalbevik.hapsbox.server.HapsServer.newId;
import static com.jalbevik.hapsbox.server.HapsServer.now;
import static com.jalbevik.hapsbox.server.HapsServer.obj;
import static com.jalbevik.hapsbox.server.HapsServer.page;
import static com.jalbevik.hapsbox.server.HapsServer.refuse;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.server.HapsServer.Api;
import com.jalbevik.hapsbox.server.HapsServer.Req;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend: the user module (accounts, verification codes, login tokens,
 * profiles, visitors, follows, user search). It also stands in for the SMS and mail gateways:
 * each code sent is printed on the console and kept in an inbox (GET inbox?to=...).
 */
class UserApi {

    static final Map<String, JSONObject> users = new LinkedHashMap<>();
    static final Map<String, String> tokens = new HashMap<>();
    //验证码: 手机 "+区号 号码" 或 邮箱 -> {code, type, expires}
    static final Map<String, JSONObject> codes = new HashMap<>();
    //收件箱: 号码或邮箱 -> 最后一条
    static final Map<String, JSONObject> inbox = new HashMap<>();
    //关注: 关注者 -> (被关注者 -> 时间)
    static final Map<String, LinkedHashMap<String, String>> following = new HashMap<>();
    //来访: {visitorId, userId, tCreateTime}
    static final List<JSONObject> visits = new ArrayList<>();
    static final String[] PROFILE = {"address", "signature", "sex", "latitude", "mobile", "photo", "tId", "tCreateTime",
            "school", "countryCode", "name", "nikeName", "email", "age", "birthday", "longitude"};

    static void register(Map<String, Api> routes) {
        routes.put("user/sendChat", UserApi::sendChat);
        routes.put("user/sendMail", UserApi::sendMail);
        routes.put("user/register", UserApi::registerUser);
        routes.put("user/userLogin", UserApi::login);
        routes.put("user/userLogout", UserApi::logout);
        routes.put("user/updatePwd", UserApi::updatePwd);
        routes.put("user/getUserInfo", UserApi::getUserInfo);
        routes.put("user/updateUserInfo", UserApi::updateUserInfo);
        routes.put("user/addFriends", UserApi::addFriends);
        routes.put("user/delFriends", UserApi::delFriends);
        routes.put("user/getFansList", UserApi::getFansList);
        routes.put("user/getFriendsList", UserApi::getFriendsList);
        routes.put("user/searchUser", UserApi::searchUser);
    }

    static String country(Req r) {
        return r.str("countryCode").isEmpty() ? "86" : r.str("countryCode");
    }

    static JSONObject byPhone(String country, String mobile) {
        for (JSONObject u : users.values()) {
            if (mobile.equals(u.getString("mobile")) && country.equals(u.getString("countryCode"))) {
                return u;
            }
        }
        return null;
    }

    static JSONObject byEmail(String email) {
        for (JSONObject u : users.values()) {
            if (email.equalsIgnoreCase(u.getString("email"))) {
                return u;
            }
        }
        return null;
    }

    static JSONObject user(String id) {
        JSONObject u = users.get(id);
        if (u == null) {
            throw refuse("用户不存在", "No such user");
        }
        return u;
    }

    //type "0" 注册, "3" 找回密码
    static void checkAccount(JSONObject account, String type) {
        if (type.equals("0") && account != null) {
            throw refuse("该账号已注册", "This account is already registered");
        }
        if (type.equals("3") && account == null) {
            throw refuse("该账号未注册", "This account is not registered");
        }
    }

    static void sendCode(String key, String to, String type, String gateway) {
        String code = String.format("%06d", HapsServer.random.nextInt(1000000));
        //有效期, 默认 10 分钟
        long life = Long.getLong("hapsbox.server.codeMillis", 10 * 60 * 1000L);
        codes.put(key, obj("code", code, "type", type, "expires", System.currentTimeMillis() + life));
        String text = "Verification code " + code + " (valid " + life / 1000 + " s)";
        inbox.put(to.toLowerCase(), obj("to", to, "verifyCode", code, "content", text, "tCreateTime", now()));
        HapsServer.log(gateway + " to " + key + ": " + text);
    }

    static JSONObject sendChat(Req r) {
        String mobile = r.need("mobile");
        String type = r.need("type");
        checkAccount(byPhone(country(r), mobile), type);
        sendCode("+" + country(r) + " " + mobile, mobile, type, "SMS");
        r.ok("验证码已发送", "Verification code sent");
        return null;
    }

    static JSONObject sendMail(Req r) {
        String email = r.need("email");
        String type = r.need("type");
        checkAccount(byEmail(email), type);
        sendCode(email.toLowerCase(), email, type, "Mail");
        r.ok("验证码已发送到邮箱", "Verification code sent to your e-mail");
        return null;
    }

    //验证码对了就用掉
    static void useCode(String key, String code, String type) {
        JSONObject sent = codes.get(key);
        if (sent == null || !sent.getString("type").equals(type) || !sent.getString("code").equals(code)) {
            throw refuse("验证码错误", "Wrong verification code");
        }
        if (sent.getLongValue("expires") < System.currentTimeMillis()) {
            codes.remove(key);
            throw refuse("验证码已过期, 请重新获取", "The verification code has expired, please ask for a new one");
        }
        codes.remove(key);
    }

    //type "0" 手机, "1" 邮箱; 注册即登录
    static JSONObject registerUser(Req r) {
        String pwd = r.need("pwd");
        String code = r.need("code");
        JSONObject u = obj();
        for (String key : PROFILE) {
            u.put(key, "");
        }
        if (r.str("type").equals("1")) {
            String email = r.need("email");
            checkAccount(byEmail(email), "0");
            useCode(email.toLowerCase(), code, "0");
            u.put("email", email);
            u.put("nikeName", email.substring(0, Math.max(1, email.indexOf('@'))));
        } else {
            String mobile = r.need("mobile");
            checkAccount(byPhone(country(r), mobile), "0");
            useCode("+" + country(r) + " " + mobile, code, "0");
            u.put("mobile", mobile);
            u.put("countryCode", country(r));
            u.put("nikeName", "user" + mobile.substring(Math.max(0, mobile.length() - 4)));
        }
        String id = newId();
        u.put("tId", id);
        u.put("name", String.valueOf(100000 + users.size() + 1));
        u.put("sex", "0");
        u.put("tCreateTime", now());
        u.put("isCn", r.str("isCn"));
        u.put("pwd", pwd);
        users.put(id, u);
        r.ok("注册成功", "Registered");
        return self(u, newToken(id));
    }

    static String newToken(String id) {
        byte[] b = new byte[16];
        HapsServer.random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) {
            token.append(String.format("%02x", x & 0xFF));
        }
        tokens.put(token.toString(), id);
        return token.toString();
    }

    static JSONObject login(Req r) {
        String pwd = r.need("pwd");
        JSONObject u = r.str("mobile").isEmpty() ? byEmail(r.need("email")) : byPhone(country(r), r.str("mobile"));
        if (u == null) {
            throw refuse("账号未注册", "This account is not registered");
        }
        if (!u.getString("pwd").equals(pwd)) {
            throw refuse("密码错误", "Wrong password");
        }
        r.ok("登录成功", "Logged in");
        return self(u, newToken(u.getString("tId")));
    }

    static JSONObject logout(Req r) {
        r.user();
        tokens.remove(r.str("loginToken"));
        r.ok("已退出登录", "Logged out");
        return null;
    }

    //type "0" 改密码 (旧密码), "1" 手机找回, "2" 邮箱找回
    static JSONObject updatePwd(Req r) {
        String type = r.need("type");
        String newPwd = r.need("newPwd");
        JSONObject u;
        if (type.equals("0")) {
            u = r.user();
            if (!u.getString("pwd").equals(r.need("pwd"))) {
                throw refuse("原密码错误", "Wrong current password");
            }
        } else if (type.equals("2")) {
            String email = r.need("email");
            u = byEmail(email);
            checkAccount(u, "3");
            useCode(email.toLowerCase(), r.need("code"), "3");
        } else {
            String mobile = r.need("mobile");
            u = byPhone(country(r), mobile);
            checkAccount(u, "3");
            useCode("+" + country(r) + " " + mobile, r.need("code"), "3");
        }
        u.put("pwd", newPwd);
        r.ok("密码修改成功", "Password changed");
        return null;
    }

    //对外资料 + 计数
    static JSONObject profile(JSONObject u) {
        JSONObject p = obj();
        for (String key : PROFILE) {
            p.put(key, u.getString(key));
        }
        String id = u.getString("tId");
        p.put("fansCount", String.valueOf(fans(id).size()));
        p.put("friendsCount", String.valueOf(following(id).size()));
        p.put("likedCount", String.valueOf(PostApi.likedCount(id)));
        p.put("visitorCount", String.valueOf(visitors(id).size()));
        return p;
    }

    static JSONObject self(JSONObject u, String token) {
        JSONObject p = profile(u);
        p.put("loginToken", token);
        return p;
    }

    //看别人的资料记一次来访
    static JSONObject getUserInfo(Req r) {
        JSONObject viewer = r.viewer();
        String id = !r.str("otherId").isEmpty() ? r.str("otherId") : !r.str("id").isEmpty() ? r.str("id") : r.user().getString("tId");
        JSONObject u = user(id);
        if (viewer != null && viewer == u) {
            return self(u, r.str("loginToken"));
        }
        if (viewer != null) {
            visits.add(obj("visitorId", viewer.getString("tId"), "userId", id, "tCreateTime", now()));
        }
        JSONObject p = profile(u);
        p.remove("mobile");
        p.remove("email");
        p.put("bothLike", relation(viewer == null ? "" : viewer.getString("tId"), id));
        return p;
    }

    static JSONObject updateUserInfo(Req r) {
        JSONObject u = r.user();
        for (String key : new String[]{"nikeName", "photo", "sex", "signature", "school", "address", "latitude", "longitude"}) {
            if (r.p.containsKey(key)) {
                u.put(key, r.str(key));
            }
        }
        if (!r.str("birthday").isEmpty()) {
            LocalDate day;
            try {
                //app 发 "年-月-日 00:00:00", 月和日不补零
                day = LocalDate.parse(r.str("birthday").trim().split(" ")[0], java.time.format.DateTimeFormatter.ofPattern("y-M-d"));
            } catch (RuntimeException e) {
                throw refuse("生日格式错误", "Birthday must be year-month-day");
            }
            u.put("birthday", r.str("birthday"));
            u.put("age", String.valueOf(java.time.Period.between(day, LocalDate.now()).getYears()));
        }
        r.ok("资料已保存", "Profile saved");
        return self(u, r.str("loginToken"));
    }

    static LinkedHashMap<String, String> following(String id) {
        return following.computeIfAbsent(id, k -> new LinkedHashMap<>());
    }

    static boolean follows(String a, String b) {
        return following.containsKey(a) && following.get(a).containsKey(b);
    }

    //关注 id 的人, 最近的在前
    static List<String> fans(String id) {
        List<String[]> rows = new ArrayList<>();
        for (Map.Entry<String, LinkedHashMap<String, String>> e : following.entrySet()) {
            if (e.getValue().containsKey(id)) {
                rows.add(new String[]{e.getKey(), e.getValue().get(id)});
            }
        }
        rows.sort((a, b) -> Long.compare(Long.parseLong(b[1]), Long.parseLong(a[1])));
        List<String> out = new ArrayList<>();
        for (String[] row : rows) {
            out.add(row[0]);
        }
        return out;
    }

    //bothLike (看的人 -> 对方): 0 互不关注, 1 对方关注我, 2 我关注对方, 3 互相关注
    static String relation(String me, String other) {
        return String.valueOf((follows(other, me) ? 1 : 0) + (follows(me, other) ? 2 : 0));
    }

    static JSONObject addFriends(Req r) {
        String me = r.user().getString("tId");
        String friend = user(r.need("friendId")).getString("tId");
        if (me.equals(friend)) {
            throw refuse("不能关注自己", "You cannot follow yourself");
        }
        if (!follows(me, friend)) {
            following(me).put(friend, now());
        }
        r.ok("关注成功", "Followed");
        return obj("bothLike", relation(me, friend));
    }

    static JSONObject delFriends(Req r) {
        String me = r.user().getString("tId");
        String friend = user(r.need("friendId")).getString("tId");
        following(me).remove(friend);
        r.ok("已取消关注", "Unfollowed");
        return obj("bothLike", relation(me, friend));
    }

    static JSONObject row(String id, String idKey) {
        JSONObject u = users.get(id);
        return obj(idKey, id, "nikeName", u.getString("nikeName"), "name", u.getString("name"),
                "photo", u.getString("photo"), "signature", u.getString("signature"));
    }

    //userId 的粉丝, bothLike 是看的人与粉丝的关系
    static JSONObject getFansList(Req r) {
        String me = r.viewerId();
        String id = r.str("userId").isEmpty() ? r.user().getString("tId") : user(r.str("userId")).getString("tId");
        List<JSONObject> rows = new ArrayList<>();
        for (String fan : fans(id)) {
            JSONObject row = row(fan, "fansId");
            row.put("bothLike", relation(me, fan));
            rows.add(row);
        }
        return obj("fansList", page(rows, r), "count", String.valueOf(rows.size()));
    }

    //userId 关注的人; bothLike: "true" 与看的人互相关注, "2" 看的人单向关注, "false" 看的人未关注
    static JSONObject getFriendsList(Req r) {
        String me = r.viewerId();
        String id = r.str("userId").isEmpty() ? r.user().getString("tId") : user(r.str("userId")).getString("tId");
        String keyword = r.str("keyword").trim().toLowerCase();
        List<String> ids = new ArrayList<>(following(id).keySet());
        java.util.Collections.reverse(ids);
        List<JSONObject> rows = new ArrayList<>();
        for (String friend : ids) {
            JSONObject row = row(friend, "friendId");
            if (!keyword.isEmpty() && !(row.getString("nikeName") + " " + row.getString("name")).toLowerCase().contains(keyword)) {
                continue;
            }
            String rel = relation(me, friend);
            row.put("bothLike", rel.equals("3") ? "true" : rel.equals("2") ? "2" : "false");
            rows.add(row);
        }
        return obj("friendsList", page(rows, r), "count", String.valueOf(rows.size()));
    }

    static JSONObject searchUser(Req r) {
        String me = r.viewerId();
        String keyword = r.str("keyword").trim();
        SystemApi.searched(me, keyword);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : users.values()) {
            String id = u.getString("tId");
            if (id.equals(me) || !(u.getString("nikeName") + " " + u.getString("name")).toLowerCase().contains(keyword.toLowerCase())) {
                continue;
            }
            JSONObject row = row(id, "userId");
            row.put("bothLike", relation(me, id));
            rows.add(row);
        }
        return obj("userList", page(rows, r), "count", String.valueOf(rows.size()));
    }

    //来访者 (每人一行, 最近一次), 最近的在前
    static List<JSONObject> visitors(String id) {
        Map<String, JSONObject> last = new LinkedHashMap<>();
        for (JSONObject v : visits) {
            if (v.getString("userId").equals(id)) {
                last.remove(v.getString("visitorId"));
                last.put(v.getString("visitorId"), v);
            }
        }
        List<JSONObject> rows = new ArrayList<>(last.values());
        java.util.Collections.reverse(rows);
        return rows;
    }
}
