package com.jalbevik.hapsbox.server;

import static com.jalbevik.hapsbox.server.HapsServer.before;
import static com.jalbevik.hapsbox.server.HapsServer.newId;
import static com.jalbevik.hapsbox.server.HapsServer.now;
import static com.jalbevik.hapsbox.server.HapsServer.obj;
import static com.jalbevik.hapsbox.server.HapsServer.page;
import static com.jalbevik.hapsbox.server.HapsServer.refuse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.server.HapsServer.Api;
import com.jalbevik.hapsbox.server.HapsServer.Req;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's backend: the message module ("massage" in the app's addresses):
 * conversations, chat messages, the comment log, and visitors.
 */
class MassageApi {

    //私信: {tId, fromUserId, toUserId, content, tCreateTime}
    static final List<JSONObject> chats = new ArrayList<>();

    static void register(Map<String, Api> routes) {
        routes.put("massage/getUserMessageList", MassageApi::getUserMessageList);
        routes.put("massage/getCommLogList", MassageApi::getCommLogList);
        routes.put("massage/getVisitorList", MassageApi::getVisitorList);
        routes.put("massage/getUsersSeesionList", MassageApi::getUsersSeesionList);
        routes.put("massage/addChatMessage", MassageApi::addChatMessage);
    }

    //会话: 每个对方一行 (tId = 对方), 带最后一条消息, 最近的在前
    static JSONObject getUserMessageList(Req r) {
        String me = r.user().getString("tId");
        Set<String> seen = new HashSet<>();
        List<JSONObject> rows = new ArrayList<>();
        for (int i = chats.size() - 1; i >= 0; i--) {
            JSONObject m = chats.get(i);
            String other = m.getString("fromUserId").equals(me) ? m.getString("toUserId")
                    : m.getString("toUserId").equals(me) ? m.getString("fromUserId") : null;
            if (other != null && seen.add(other)) {
                JSONObject u = UserApi.users.get(other);
                rows.add(obj("tId", other, "nikeName", u.getString("nikeName"), "photo", u.getString("photo"),
                        "content", m.getString("content"), "tCreateTime", m.getString("tCreateTime"), "fromUserId", m.getString("fromUserId")));
            }
        }
        return obj("userMessageList", page(rows, r), "count", String.valueOf(rows.size()));
    }

    //别人对我的作品的评论, 和回复我的评论, 最新的在前
    static JSONObject getCommLogList(Req r) {
        String me = r.user().getString("tId");
        List<JSONObject> rows = new ArrayList<>();
        for (int i = PostApi.comments.size() - 1; i >= 0; i--) {
            JSONObject c = PostApi.comments.get(i);
            JSONObject p = PostApi.posts.get(c.getString("postId"));
            boolean mine = p.getString("userId").equals(me) || c.getString("remindId").equals(me);
            if (mine && !c.getString("userId").equals(me) && PostApi.visible(p, me) && before(r, c.getString("tCreateTime"))) {
                JSONObject row = PostApi.commentView(c);
                row.put("postmsId", p.getString("tId"));
                row.put("images", p.getJSONArray("images"));
                rows.add(row);
            }
        }
        return obj("commLogList", page(rows, r), "count", String.valueOf(rows.size()));
    }

    //来访者: 每人一行 (tId = 来访者), 今天和全部的人数
    static JSONObject getVisitorList(Req r) {
        String id = r.str("userId").isEmpty() ? r.user().getString("tId") : UserApi.user(r.str("userId")).getString("tId");
        r.viewer();
        List<JSONObject> rows = new ArrayList<>();
        int today = 0;
        for (JSONObject v : UserApi.visitors(id)) {
            String time = v.getString("tCreateTime");
            if (LocalDate.now().equals(Instant.ofEpochMilli(Long.parseLong(time)).atZone(ZoneId.systemDefault()).toLocalDate())) {
                today++;
            }
            if (before(r, time)) {
                JSONObject u = UserApi.users.get(v.getString("visitorId"));
                rows.add(obj("tId", u.getString("tId"), "nikeName", u.getString("nikeName"), "photo", u.getString("photo"), "tCreateTime", time));
            }
        }
        return obj("visitorList", page(rows, r), "visitorCountToday", String.valueOf(today),
                "visitorCountAll", String.valueOf(UserApi.visitors(id).size()));
    }

    //与 otherId 的消息: 第 1 页是最新的一页, 每页内按时间先后
    static JSONObject getUsersSeesionList(Req r) {
        String me = r.user().getString("tId");
        String other = r.need("otherId");
        List<JSONObject> rows = new ArrayList<>();
        for (int i = chats.size() - 1; i >= 0; i--) {
            JSONObject m = chats.get(i);
            boolean between = m.getString("fromUserId").equals(me) && m.getString("toUserId").equals(other)
                    || m.getString("fromUserId").equals(other) && m.getString("toUserId").equals(me);
            if (between && before(r, m.getString("tCreateTime"))) {
                JSONObject row = new JSONObject(true);
                row.putAll(m);
                row.put("fromUserPhoto", UserApi.users.get(m.getString("fromUserId")).getString("photo"));
                rows.add(row);
            }
        }
        JSONArray out = page(rows, r);
        Collections.reverse(out);
        return obj("usersSeesionList", out, "count", String.valueOf(rows.size()));
    }

    static JSONObject addChatMessage(Req r) {
        String me = r.user().getString("tId");
        if (!r.str("fromUserId").isEmpty() && !r.str("fromUserId").equals(me)) {
            throw refuse("发送者与登录用户不符", "fromUserId is not the logged-in user");
        }
        String to = UserApi.user(r.need("toUserId")).getString("tId");
        if (to.equals(me)) {
            throw refuse("不能给自己发消息", "You cannot message yourself");
        }
        JSONObject m = obj("tId", newId(), "fromUserId", me, "toUserId", to, "content", r.need("content"), "tCreateTime", now());
        chats.add(m);
        r.ok("发送成功", "Sent");
        return obj("tId", m.getString("tId"));
    }
}
