package com.jalbevik.hapsbox.server;

import static com.jalbevik.hapsbox.server.HapsServer.newId;
import static com.jalbevik.hapsbox.server.HapsServer.now;
import static com.jalbevik.hapsbox.server.HapsServer.obj;
import static com.jalbevik.hapsbox.server.HapsServer.page;
import static com.jalbevik.hapsbox.server.HapsServer.refuse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.server.HapsServer.Api;
import com.jalbevik.hapsbox.server.HapsServer.Req;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend: the parameter module (saved pad settings and their
 * categories). A set with pcId "" is in the default category; authorId is who made it, so a
 * set whose authorId is not its owner was downloaded from someone else's post.
 * isPublic "1" = private, as for posts; tStatus "1" = deleted.
 */
class ParameterApi {

    static final Map<String, JSONObject> params = new LinkedHashMap<>();
    static final Map<String, JSONObject> cates = new LinkedHashMap<>();

    static void register(Map<String, Api> routes) {
        routes.put("parameter/addNewParams", ParameterApi::addNewParams);
        routes.put("parameter/updateParams", ParameterApi::updateParams);
        routes.put("parameter/getParamsList", ParameterApi::getParamsList);
        routes.put("parameter/getParamsDetail", ParameterApi::getParamsDetail);
        routes.put("parameter/addNewParamsCate", ParameterApi::addNewParamsCate);
        routes.put("parameter/updateParamsCate", ParameterApi::updateParamsCate);
        routes.put("parameter/getParamsCateList", ParameterApi::getParamsCateList);
        routes.put("parameter/getDefaultCate", ParameterApi::getDefaultCate);
    }

    //自己的分类 ("" = 默认分类)
    static String cate(String pcId, String me) {
        JSONObject c = cates.get(pcId);
        if (!pcId.isEmpty() && (c == null || !c.getString("userId").equals(me) || !c.getString("tStatus").equals("0"))) {
            throw refuse("分类不存在", "No such category");
        }
        return pcId;
    }

    static JSONObject own(String tId, String me) {
        JSONObject p = params.get(tId);
        if (p == null || !p.getString("userId").equals(me) || !p.getString("tStatus").equals("0")) {
            throw refuse("参数不存在", "No such parameter set");
        }
        return p;
    }

    //参数加作者头像和昵称
    static JSONObject view(JSONObject p) {
        JSONObject v = new JSONObject(true);
        v.putAll(p);
        JSONObject author = UserApi.users.get(p.getString("authorId"));
        v.put("auPhoto", author == null ? "" : author.getString("photo"));
        v.put("auName", author == null ? "" : author.getString("nikeName"));
        return v;
    }

    static JSONObject addNewParams(Req r) {
        String me = r.user().getString("tId");
        Object json = r.p.get("json");
        JSONObject set;
        try {
            set = json instanceof JSONObject ? (JSONObject) json : JSON.parseObject(r.need("json"));
        } catch (RuntimeException e) {
            throw refuse("参数内容不是 JSON 对象", "json must be a JSON object");
        }
        if (set == null) {
            throw refuse("缺少参数 json", "Missing field json");
        }
        String author = r.str("authorId").isEmpty() ? me : UserApi.user(r.str("authorId")).getString("tId");
        JSONObject p = obj("tId", newId(), "userId", me, "name", r.need("name"), "json", set, "pcId", cate(r.str("pcId"), me),
                "type", r.str("type").isEmpty() ? "0" : r.str("type"), "isPublic", r.str("isPublic").equals("1") ? "1" : "0",
                "authorId", author, "tStatus", "0", "tCreateTime", now());
        params.put(p.getString("tId"), p);
        r.ok("保存成功", "Saved");
        return obj("tId", p.getString("tId"));
    }

    //改名 name, 移动 pcId, 删除 tStatus "1"
    static JSONObject updateParams(Req r) {
        String me = r.user().getString("tId");
        JSONObject p = own(r.need("tId"), me);
        if (r.p.containsKey("pcId")) {
            p.put("pcId", cate(r.str("pcId"), me));
        }
        if (!r.str("name").isEmpty()) {
            p.put("name", r.str("name"));
        }
        if (!r.str("tStatus").isEmpty()) {
            p.put("tStatus", r.str("tStatus"));
        }
        if (p.getString("tStatus").equals("1")) {
            r.ok("已删除", "Deleted");
        } else {
            r.ok("修改成功", "Updated");
        }
        return null;
    }

    static List<JSONObject> mine(String me) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : params.values()) {
            if (p.getString("userId").equals(me) && p.getString("tStatus").equals("0")) {
                rows.add(p);
            }
        }
        Collections.reverse(rows);
        return rows;
    }

    static List<Object> views(List<JSONObject> rows, Req r) {
        List<Object> out = new ArrayList<>();
        for (Object p : page(rows, r)) {
            out.add(view((JSONObject) p));
        }
        return out;
    }

    //按分类 pcId, 名字 keyword, 作者 authorId 查自己的参数
    static JSONObject getParamsList(Req r) {
        String me = r.user().getString("tId");
        String pcId = r.str("pcId"), keyword = r.str("keyword").trim().toLowerCase(), author = r.str("authorId");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : mine(me)) {
            if ((pcId.isEmpty() || pcId.equals(p.getString("pcId"))) && p.getString("name").toLowerCase().contains(keyword)
                    && (author.isEmpty() || author.equals(p.getString("authorId")))) {
                rows.add(p);
            }
        }
        return obj("paramsList", views(rows, r), "count", String.valueOf(rows.size()));
    }

    //默认分类: type "1" 我做的, "2" 下载的, 其它全部
    static JSONObject getDefaultCate(Req r) {
        String me = r.user().getString("tId");
        String type = r.str("type");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : mine(me)) {
            boolean made = p.getString("authorId").equals(me);
            if (p.getString("pcId").isEmpty() && (type.equals("1") ? made : !type.equals("2") || !made)) {
                rows.add(p);
            }
        }
        return obj("paramsList", views(rows, r), "count", String.valueOf(rows.size()));
    }

    //详情: 自己的, 或别人公开的 (从作品下载)
    static JSONObject getParamsDetail(Req r) {
        String viewer = r.viewerId();
        JSONObject p = params.get(r.need("tId"));
        if (p == null || !p.getString("tStatus").equals("0") || p.getString("isPublic").equals("1") && !p.getString("userId").equals(viewer)) {
            throw refuse("参数不存在或已删除", "This parameter set does not exist or was deleted");
        }
        return view(p);
    }

    static JSONObject addNewParamsCate(Req r) {
        String me = r.user().getString("tId");
        JSONObject c = obj("pcId", newId(), "userId", me, "name", r.need("name"), "pcImg", r.str("pcImg"), "sign", r.str("sign"),
                "isPublic", r.str("isPublic").equals("1") ? "1" : "0", "tStatus", "0", "tCreateTime", now());
        cates.put(c.getString("pcId"), c);
        r.ok("分类已创建", "Category created");
        return obj("pcId", c.getString("pcId"));
    }

    //删除 pcIds (其中的参数回到默认分类), 或改 pcId 的 name / pcImg / sign
    static JSONObject updateParamsCate(Req r) {
        String me = r.user().getString("tId");
        if (r.str("tStatus").equals("1")) {
            String ids = r.str("pcIds").isEmpty() ? r.need("pcId") : r.str("pcIds");
            for (String id : ids.split(",")) {
                cates.get(cate(id.trim(), me)).put("tStatus", "1");
                for (JSONObject p : params.values()) {
                    if (p.getString("pcId").equals(id.trim())) {
                        p.put("pcId", "");
                    }
                }
            }
            r.ok("分类已删除", "Categories deleted");
            return null;
        }
        JSONObject c = cates.get(cate(r.need("pcId"), me));
        for (String key : new String[]{"name", "pcImg", "sign"}) {
            if (!r.str(key).isEmpty()) {
                c.put(key, r.str(key));
            }
        }
        r.ok("分类已修改", "Category updated");
        return null;
    }

    static JSONObject getParamsCateList(Req r) {
        String me = r.user().getString("tId");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : cates.values()) {
            if (c.getString("userId").equals(me) && c.getString("tStatus").equals("0")) {
                int n = 0;
                for (JSONObject p : mine(me)) {
                    n += p.getString("pcId").equals(c.getString("pcId")) ? 1 : 0;
                }
                JSONObject v = new JSONObject(true);
                v.putAll(c);
                v.put("count", String.valueOf(n));
                rows.add(v);
            }
        }
        return obj("paramsCateList", rows);
    }
}
