/*
 * Holds search keywords, complaints and fixed FAQ and client lists in static fields, registers the
 * system, oss upload and inbox handlers, and serves GET content through get. searched records
 * which viewers used each keyword and moves that keyword to the end, so getSearchList can rank
 * keywords by distinct searchers with ties newest first. store writes uploaded bytes under a
 * temporary directory made on first use and returns a URL under base + "files/". get reads such a
 * file back only when the normalized path stays inside that directory.
 */
package com.jalbevik.hapsbox.server;

import static com.jalbevik.hapsbox.server.HapsServer.base;
import static com.jalbevik.hapsbox.server.HapsServer.newId;
import static com.jalbevik.hapsbox.server.HapsServer.now;
import static com.jalbevik.hapsbox.server.HapsServer.obj;
import static com.jalbevik.hapsbox.server.HapsServer.page;
import static com.jalbevik.hapsbox.server.HapsServer.refuse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.server.HapsServer.Api;
import com.jalbevik.hapsbox.server.HapsServer.Req;

import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's backend: the system module (hot searches, complaints, FAQ and client
 * lists, file upload), the object store that OssFileupdateUtils uploads to (oss/upload), the
 * files they return (GET files/folder/name), the agreement and share pages, and the inbox of
 * the SMS and mail gateways it also stands in for (GET inbox?to=phone-or-email: the last code).
 */
class SystemApi {

    //搜索词 -> 搜过的人; 最近一次在后
    static final Map<String, Set<String>> searches = new LinkedHashMap<>();
    static final List<JSONObject> complaints = new ArrayList<>();
    static final JSONArray faqs = new JSONArray();
    static final JSONArray clients = new JSONArray();
    static Path files;

    static void register(Map<String, Api> routes) {
        routes.put("system/getSearchList", SystemApi::getSearchList);
        routes.put("system/addNewComplaint", SystemApi::addNewComplaint);
        routes.put("system/getFAQList", r -> obj("faqList", faqs));
        routes.put("system/getClientList", r -> obj("clientList", clients));
        routes.put("system/uploadFile", SystemApi::uploadFile);
        routes.put("oss/upload", SystemApi::ossUpload);
        routes.put("inbox", SystemApi::inbox);
        //后台维护的内容: type "0" 文字, "1" 网页地址
        faqs.add(obj("title", "How do I connect the pad?", "type", "0",
                "content", "Switch the pad on, open Settings and tap the Bluetooth button; pick the pad in the list."));
        faqs.add(obj("title", "Where are my saved settings?", "type", "0",
                "content", "Open My, then My parameters. Settings you download from a post are under Downloaded."));
        faqs.add(obj("title", "User agreement", "type", "1", "content", base + "agreement/user.html"));
        clients.add(obj("clientName", "android", "clientVersion", "1.0.0", "clientUrl", base + "client/android.html",
                "clientDetail", "Play the drum pad, save its settings and share your videos."));
    }

    static void searched(String viewer, String keyword) {
        String key = keyword.trim();
        if (!key.isEmpty()) {
            Set<String> who = searches.remove(key);
            who = who == null ? new HashSet<>() : who;
            who.add(viewer);
            searches.put(key, who);
        }
    }

    //热门搜索: 搜过的人多的在前, 一样多时最近的在前
    static JSONObject getSearchList(Req r) {
        r.viewer();
        List<Map.Entry<String, Set<String>>> rows = new ArrayList<>(searches.entrySet());
        java.util.Collections.reverse(rows);
        rows.sort((a, b) -> b.getValue().size() - a.getValue().size());
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : rows) {
            list.add(obj("content", e.getKey(), "count", String.valueOf(e.getValue().size())));
        }
        return obj("searchList", page(list, r));
    }

    //举报: type "0" 作品
    static JSONObject addNewComplaint(Req r) {
        String me = r.user().getString("tId");
        String type = r.str("type").isEmpty() ? "0" : r.str("type");
        String target = r.need("targetId");
        if (type.equals("0") && !PostApi.posts.containsKey(target)) {
            throw refuse("举报的作品不存在", "The reported post does not exist");
        }
        complaints.add(obj("tId", newId(), "userId", me, "targetId", target, "type", type, "content", r.need("content"), "tCreateTime", now()));
        r.ok("举报已提交, 我们会尽快处理", "Report sent, we will look into it");
        return null;
    }

    //存文件, 返回它的地址
    static JSONObject store(Req r, String folder, String ext) {
        if (r.file == null) {
            throw refuse("缺少文件", "Missing file");
        }
        if (!folder.matches("[A-Za-z0-9_-]+")) {
            throw refuse("文件夹名称错误", "Bad folder name");
        }
        if (ext.isEmpty() && r.fileName.contains(".")) {
            ext = r.fileName.substring(r.fileName.lastIndexOf('.') + 1);
        }
        String name = newId() + (ext.matches("[A-Za-z0-9]+") ? "." + ext : "");
        try {
            if (files == null) {
                files = Files.createTempDirectory("hapsbox-files");
            }
            Files.createDirectories(files.resolve(folder));
            Files.write(files.resolve(folder).resolve(name), r.file);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        r.ok("上传成功", "Uploaded");
        return obj("fileURL", base + "files/" + folder + "/" + name);
    }

    //头像和分类图片: loginToken 在地址里
    static JSONObject uploadFile(Req r) {
        r.user();
        return store(r, "upload", "");
    }

    static JSONObject ossUpload(Req r) {
        return store(r, r.need("folder"), r.str("type"));
    }

    static JSONObject inbox(Req r) {
        JSONObject last = UserApi.inbox.get(r.need("to").toLowerCase());
        if (last == null) {
            throw refuse("没有发给这个号码的消息", "Nothing was sent to " + r.str("to"));
        }
        return last;
    }

    //GET: 上传的文件, 协议和分享页; 没有这个地址时为 null
    static byte[] get(String path, Req r) throws IOException {
        if (path.startsWith("files/") && files != null) {
            Path file = files.resolve(path.substring(6)).normalize();
            return file.startsWith(files) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        }
        String body;
        switch (path) {
            case "agreement/user.html":
                body = "<h1>User agreement</h1><p>By registering you agree to use the service lawfully, to post only videos and"
                        + " settings you have the right to share, and to respect other players. We may remove posts that are"
                        + " reported and found abusive. You may delete your posts at any time.</p>";
                break;
            case "agreement/privacy.html":
                body = "<h1>Privacy policy</h1><p>We keep your phone number or e-mail address, your password hash, the profile"
                        + " you fill in, your posts, comments, messages and saved settings, to run the service. We show your"
                        + " profile and public posts to other users. We do not sell your data.</p>";
                break;
            case "client/android.html":
                body = "<h1>Android app</h1><p>Current version " + clients.getJSONObject(0).getString("clientVersion") + ".</p>";
                break;
            case "share/article.html":
                JSONObject post = PostApi.posts.get(r.str("tId"));
                body = "<h1>" + html(r.str("name")) + "</h1><p>Shared by " + html(r.str("username")) + "</p>"
                        + (PostApi.visible(post, "") ? "<p>" + html(post.getString("content")) + "</p><video controls src=\""
                        + html(post.getString("video")) + "\"></video>" : "<p>This post is no longer available.</p>");
                break;
            case "share/params.html":
                body = "<h1>" + html(r.str("name")) + "</h1><p>Pad settings (" + html(r.str("type")) + ") shared by "
                        + html(r.str("username")) + "</p>";
                break;
            default:
                return null;
        }
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Hapsbox</title></head><body>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }

    static String type(String path) {
        if (path.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        String type = URLConnection.guessContentTypeFromName(path);
        return type == null ? (path.endsWith(".mp4") ? "video/mp4" : "application/octet-stream") : type;
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
