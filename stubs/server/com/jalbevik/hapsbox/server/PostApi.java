/*
 * Keeps posts, likes and comments in static in-memory collections and serves them through the
 * handlers that register maps to "post/..." route names. A post is shown only while visible holds:
 * its tStatus is "0", and either its isPublic is not "1" or the viewer is its author. view copies
 * a post and adds author info, like and comment counts and the viewer's like and follow flags.
 * Listing handlers walk the collections newest first, filter them with before and pass the result
 * through page. Deleting a post only sets its tStatus to "1", so the record stays in posts.
 */
package com.jalbevik.hapsbox.server;

import static com.jalbevik.hapsbox.server.HapsServer.before;
import static com.jalbevik.hapsbox.server.HapsServer.newId;
import static com.jalbevik.hapsbox.server.HapsServer.now;
import static com.jalbevik.hapsbox.server.HapsServer.obj;
import static com.jalbevik.hapsbox.server.HapsServer.page;
import static com.jalbevik.hapsbox.server.HapsServer.refuse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.server.HapsServer.Api;
import com.jalbevik.hapsbox.server.HapsServer.Req;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend: the post module (works: create, list, detail, delete via
 * tStatus, likes, comments and replies). isPublic "1" = private (only its author sees it),
 * tStatus "1" = deleted; type "0" normal, "1" novice featured, "2" novice list.
 */
class PostApi {

    static final Map<String, JSONObject> posts = new LinkedHashMap<>();
    //点赞: {tId, userId, postId, tCreateTime}
    static final List<JSONObject> likes = new ArrayList<>();
    //评论: {tId, postId, userId, content, parentId ("" = 一级), remindId, remindUsername, tCreateTime}
    static final List<JSONObject> comments = new ArrayList<>();

    static void register(Map<String, Api> routes) {
        routes.put("post/addNewPostms", PostApi::addNewPostms);
        routes.put("post/updatePostms", PostApi::updatePostms);
        routes.put("post/getPostmsList", PostApi::getPostmsList);
        routes.put("post/getPostDetail", PostApi::getPostDetail);
        routes.put("post/getUserFriendPostms", PostApi::getUserFriendPostms);
        routes.put("post/getUserLikePostms", PostApi::getUserLikePostms);
        routes.put("post/likePostms", PostApi::likePostms);
        routes.put("post/delLikePostms", PostApi::delLikePostms);
        routes.put("post/getLikeList", PostApi::getLikeList);
        routes.put("post/addNewComments", PostApi::addNewComments);
        routes.put("post/getParentCommentsList", PostApi::getParentCommentsList);
        routes.put("post/getChildCommentsList", PostApi::getChildCommentsList);
    }

    //数组字段: JSON 数组, 数组文字, 或单个值
    static JSONArray array(Req r, String key) {
        Object v = r.p.get(key);
        if (v instanceof JSONArray) {
            return (JSONArray) v;
        }
        String s = r.str(key);
        if (s.startsWith("[")) {
            return JSON.parseArray(s);
        }
        JSONArray a = new JSONArray();
        if (!s.isEmpty()) {
            a.add(s);
        }
        return a;
    }

    static JSONObject addNewPostms(Req r) {
        JSONObject u = r.user();
        JSONArray images = array(r, "images");
        if (images.isEmpty()) {
            throw refuse("缺少参数 images", "Missing field images");
        }
        JSONObject p = obj("tId", newId(), "userId", u.getString("tId"), "type", r.str("type").isEmpty() ? "0" : r.str("type"),
                "title", r.need("title"), "content", r.str("content"), "video", r.need("video"), "images", images,
                "parameterId", r.str("parameterId"), "longitude", r.str("longitude"), "latitude", r.str("latitude"),
                "address", r.str("address"), "tag", r.str("tag"), "isPublic", r.str("isPublic").equals("1") ? "1" : "0",
                "friend", array(r, "friend"), "tStatus", "0", "tCreateTime", now());
        posts.put(p.getString("tId"), p);
        r.ok("发布成功", "Published");
        return obj("tId", p.getString("tId"));
    }

    //作品作者或任何人可见
    static boolean visible(JSONObject p, String viewer) {
        return p != null && p.getString("tStatus").equals("0")
                && (!p.getString("isPublic").equals("1") || p.getString("userId").equals(viewer));
    }

    static JSONObject post(String id, String viewer) {
        JSONObject p = posts.get(id);
        if (!visible(p, viewer)) {
            throw refuse("作品不存在或已删除", "This post does not exist or was deleted");
        }
        return p;
    }

    static int likeCount(String postId) {
        int n = 0;
        for (JSONObject l : likes) {
            n += l.getString("postId").equals(postId) ? 1 : 0;
        }
        return n;
    }

    static JSONObject like(String userId, String postId) {
        for (JSONObject l : likes) {
            if (l.getString("postId").equals(postId) && l.getString("userId").equals(userId)) {
                return l;
            }
        }
        return null;
    }

    //用户作品收到的赞
    static int likedCount(String userId) {
        int n = 0;
        for (JSONObject p : posts.values()) {
            if (p.getString("userId").equals(userId) && p.getString("tStatus").equals("0")) {
                n += likeCount(p.getString("tId"));
            }
        }
        return n;
    }

    //给看的人的作品: 作者, 计数, 是否已赞 / 已关注
    static JSONObject view(JSONObject p, String viewer) {
        JSONObject v = new JSONObject(true);
        v.putAll(p);
        String author = p.getString("userId");
        JSONObject u = UserApi.users.get(author);
        v.put("userInfo", obj("tId", author, "nikeName", u.getString("nikeName"), "name", u.getString("name"), "photo", u.getString("photo")));
        String id = p.getString("tId");
        v.put("likeCount", String.valueOf(likeCount(id)));
        int n = 0;
        for (JSONObject c : comments) {
            n += c.getString("postId").equals(id) ? 1 : 0;
        }
        v.put("commentCount", String.valueOf(n));
        v.put("shareCount", "0");
        int works = 0;
        for (JSONObject q : posts.values()) {
            works += q.getString("userId").equals(author) && visible(q, viewer) ? 1 : 0;
        }
        v.put("postmsCount", String.valueOf(works));
        v.put("realLike", String.valueOf(like(viewer, id) != null));
        v.put("realFocus", String.valueOf(UserApi.follows(viewer, author)));
        return v;
    }

    static List<JSONObject> newest(Req r, String viewer) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : posts.values()) {
            if (visible(p, viewer) && before(r, p.getString("tCreateTime"))) {
                rows.add(p);
            }
        }
        Collections.reverse(rows);
        return rows;
    }

    static JSONArray views(List<JSONObject> rows, Req r, String viewer) {
        JSONArray out = new JSONArray();
        for (Object p : page(rows, r)) {
            out.add(view((JSONObject) p, viewer));
        }
        return out;
    }

    //按 type / keyword / userId 查
    static JSONObject getPostmsList(Req r) {
        String viewer = r.viewerId();
        String type = r.str("type"), keyword = r.str("keyword").trim().toLowerCase(), author = r.str("userId");
        SystemApi.searched(viewer, r.str("keyword"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : newest(r, viewer)) {
            String text = (p.getString("title") + " " + p.getString("content") + " " + p.getString("tag")).toLowerCase();
            if ((type.isEmpty() || type.equals(p.getString("type"))) && text.contains(keyword)
                    && (author.isEmpty() || author.equals(p.getString("userId")))) {
                rows.add(p);
            }
        }
        return obj("postmsList", views(rows, r, viewer), "count", String.valueOf(rows.size()));
    }

    static JSONObject getPostDetail(Req r) {
        String viewer = r.viewerId();
        return view(post(r.need("tId"), viewer), viewer);
    }

    //只有作者能改; tStatus "1" 删除
    static JSONObject updatePostms(Req r) {
        String me = r.user().getString("tId");
        JSONObject p = post(r.need("tId"), me);
        if (!p.getString("userId").equals(me)) {
            throw refuse("只能修改自己的作品", "You can only change your own posts");
        }
        for (String key : new String[]{"tStatus", "title", "content", "isPublic", "tag"}) {
            if (!r.str(key).isEmpty()) {
                p.put(key, r.str(key));
            }
        }
        if (p.getString("tStatus").equals("1")) {
            r.ok("作品已删除", "Post deleted");
        } else {
            r.ok("作品已修改", "Post updated");
        }
        return null;
    }

    //我关注的人的作品
    static JSONObject getUserFriendPostms(Req r) {
        String me = r.user().getString("tId");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : newest(r, me)) {
            if (UserApi.follows(me, p.getString("userId"))) {
                rows.add(p);
            }
        }
        return obj("userFriendPostmsList", views(rows, r, me), "count", String.valueOf(rows.size()));
    }

    //userId 赞过的作品, 最近赞的在前
    static JSONObject getUserLikePostms(Req r) {
        String viewer = r.viewerId();
        String id = r.str("userId").isEmpty() ? r.user().getString("tId") : r.str("userId");
        List<JSONObject> rows = new ArrayList<>();
        for (int i = likes.size() - 1; i >= 0; i--) {
            JSONObject p = posts.get(likes.get(i).getString("postId"));
            if (likes.get(i).getString("userId").equals(id) && visible(p, viewer)) {
                rows.add(p);
            }
        }
        return obj("userLikePostmsList", views(rows, r, viewer), "count", String.valueOf(rows.size()));
    }

    static JSONObject likePostms(Req r) {
        String me = r.user().getString("tId");
        String id = post(r.need("postId"), me).getString("tId");
        if (like(me, id) == null) {
            likes.add(obj("tId", newId(), "userId", me, "postId", id, "tCreateTime", now()));
        }
        r.ok("点赞成功", "Liked");
        return obj("likeCount", String.valueOf(likeCount(id)), "realLike", "true");
    }

    static JSONObject delLikePostms(Req r) {
        String me = r.user().getString("tId");
        String id = post(r.need("postId"), me).getString("tId");
        likes.remove(like(me, id));
        r.ok("已取消点赞", "Like removed");
        return obj("likeCount", String.valueOf(likeCount(id)), "realLike", "false");
    }

    //别人给 userId 的作品点的赞
    static JSONObject getLikeList(Req r) {
        String viewer = r.viewerId();
        String id = r.str("userId").isEmpty() ? r.user().getString("tId") : r.str("userId");
        List<JSONObject> rows = new ArrayList<>();
        for (int i = likes.size() - 1; i >= 0; i--) {
            JSONObject l = likes.get(i);
            JSONObject p = posts.get(l.getString("postId"));
            if (p.getString("userId").equals(id) && !l.getString("userId").equals(id) && visible(p, viewer)
                    && before(r, l.getString("tCreateTime"))) {
                JSONObject u = UserApi.users.get(l.getString("userId"));
                rows.add(obj("tId", l.getString("tId"), "userId", u.getString("tId"), "nikeName", u.getString("nikeName"),
                        "photo", u.getString("photo"), "tCreateTime", l.getString("tCreateTime"), "postId", p.getString("tId"),
                        "title", p.getString("title"), "images", p.getJSONArray("images")));
            }
        }
        return obj("getLikeList", page(rows, r), "count", String.valueOf(rows.size()));
    }

    static JSONObject addNewComments(Req r) {
        JSONObject u = r.user();
        String postId = post(r.need("postId"), u.getString("tId")).getString("tId");
        String content = r.need("content");
        String parentId = r.str("parentId");
        if (!parentId.isEmpty()) {
            JSONObject parent = comment(parentId);
            if (parent == null || !parent.getString("postId").equals(postId) || !parent.getString("parentId").isEmpty()) {
                throw refuse("回复的评论不存在", "The comment you reply to does not exist");
            }
        }
        JSONObject c = obj("tId", newId(), "postId", postId, "userId", u.getString("tId"), "content", content,
                "parentId", parentId, "remindId", r.str("remindId"), "remindUsername", r.str("remindUsername"), "tCreateTime", now());
        comments.add(c);
        r.ok("评论成功", "Comment posted");
        return obj("tId", c.getString("tId"));
    }

    static JSONObject comment(String id) {
        for (JSONObject c : comments) {
            if (c.getString("tId").equals(id)) {
                return c;
            }
        }
        return null;
    }

    //评论加评论人的昵称和头像
    static JSONObject commentView(JSONObject c) {
        JSONObject v = new JSONObject(true);
        v.putAll(c);
        JSONObject u = UserApi.users.get(c.getString("userId"));
        v.put("nikeName", u.getString("nikeName"));
        v.put("photo", u.getString("photo"));
        return v;
    }

    //回复, 先回复的在前
    static List<JSONObject> replies(String parentId) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : comments) {
            if (c.getString("parentId").equals(parentId)) {
                rows.add(commentView(c));
            }
        }
        return rows;
    }

    //一级评论, 最新的在前; 每条带回复数和前三条回复
    static JSONObject getParentCommentsList(Req r) {
        String postId = post(r.need("postId"), r.viewerId()).getString("tId");
        List<JSONObject> rows = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            JSONObject c = comments.get(i);
            if (c.getString("postId").equals(postId) && c.getString("parentId").isEmpty() && before(r, c.getString("tCreateTime"))) {
                JSONObject v = commentView(c);
                List<JSONObject> replies = replies(c.getString("tId"));
                v.put("childCommentCount", String.valueOf(replies.size()));
                v.put("childCommentList", new JSONArray(new ArrayList<Object>(replies.subList(0, Math.min(3, replies.size())))));
                rows.add(v);
            }
        }
        return obj("parentCommentList", page(rows, r), "count", String.valueOf(rows.size()));
    }

    static JSONObject getChildCommentsList(Req r) {
        post(r.need("postId"), r.viewerId());
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : replies(r.need("parentId"))) {
            if (before(r, c.getString("tCreateTime"))) {
                rows.add(c);
            }
        }
        return obj("childCommentList", page(rows, r), "count", String.valueOf(rows.size()));
    }
}
