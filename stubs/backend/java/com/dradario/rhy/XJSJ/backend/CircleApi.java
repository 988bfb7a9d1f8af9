// Stands in for the shop's HTTP backend, which can't be had: the paths of friends, groups and the
// friends circle (friend list and requests, a user's card and remark, groups, posts, likes, comments).
package com.dradario.rhy.XJSJ.backend;

import static com.dradario.rhy.XJSJ.backend.ShopBackend.obj;
import static com.dradario.rhy.XJSJ.backend.ShopBackend.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.backend.ShopBackend.Fail;
import com.dradario.rhy.XJSJ.backend.ShopBackend.Upload;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 好友、群组与朋友圈接口。聊天账号即 usersId（登录页用它登录环信），app 有时把它转成大写送来，按不区分大小写找。
 * <ul>
 * <li>"friends"：usersId, friendsId, remarkName（usersId 给 friendsId 起的备注），好友关系每人一行</li>
 * <li>"friendRequests"：usersId（申请人）, friendsId（被申请人）, ctime</li>
 * <li>"groups"：groupId（聊天服务建群时给的编号）, name, summary, ownerId, members（usersId 数组，含群主）</li>
 * <li>"circles"：circleId, usersId, content, pics（图片 URL 数组）, ctime, seq</li>
 * <li>"circleComments"：circleCommentId, circleId, usersId, toUsersId, content, ctime, seq</li>
 * <li>"circleLikes"：circleId, usersId, ctime, seq</li>
 * <li>"circleCollections"：usersId, senderId, picPath, content, ctime</li>
 * </ul>
 * 用户行上另记 circleBackPic（朋友圈封面）、circleReadSeq（看过的消息）、circleOutTime（离开朋友圈的时间）。
 */
public class CircleApi {

    static final int PAGE_SIZE = 10;

    static void install(ShopBackend b) {
        // ------------------------------------------------------------ 好友

        // 好友列表，另附别人发给我的好友请求（新朋友页读它）
        b.on("e/friendslist", r -> {
            JSONObject me = r.user();
            JSONArray friends = new JSONArray(), requests = new JSONArray();
            for (JSONObject f : rows(b, "friends", "usersId", id(me))) {
                JSONObject u = user(b, f.getString("friendsId"));
                JSONObject row = card(u);
                row.put("remarkname", f.getString("remarkName"));
                friends.add(row);
            }
            for (JSONObject q : rows(b, "friendRequests", "friendsId", id(me))) {
                requests.add(card(user(b, q.getString("usersId"))));
            }
            return ok(obj("friendsList", friends, "requestList", requests));
        });

        // 加好友：对方已向我申请则成为好友，否则记下申请
        b.on("friends/addFriends", r -> {
            JSONObject me = r.user();
            JSONObject other = user(b, r.need("friendsId", "请选择要添加的用户"));
            if (other == null) {
                throw new Fail(0, "该用户不存在");
            }
            if (other == me) {
                throw new Fail(0, "不能添加自己为好友");
            }
            if (friendRow(b, id(me), id(other)) != null) {
                throw new Fail(0, "你们已经是好友了");
            }
            JSONObject asked = request(b, id(other), id(me));
            if (asked != null) {
                b.table("friendRequests").remove(asked);
                b.table("friends").add(obj("usersId", id(me), "friendsId", id(other), "remarkName", ""));
                b.table("friends").add(obj("usersId", id(other), "friendsId", id(me), "remarkName", ""));
                return ok(null, "已添加为好友");
            }
            if (request(b, id(me), id(other)) == null) {
                b.table("friendRequests").add(obj("usersId", id(me), "friendsId", id(other), "ctime", b.now()));
            }
            return ok(null, "好友请求已发送");
        });

        // 按手机号找聊天账号（添加好友页）
        b.on("e/getusersidbyname", r -> {
            r.user();
            JSONObject u = b.find("users", "phone", r.need("phone", "请输入手机号"));
            if (u == null) {
                throw new Fail(0, "该用户不存在");
            }
            return ok(card(u));
        });

        // 用户名片：聊天账号、昵称、头像，以及 selfUsersId 给他的备注（名片页经 okhttputils 请求，不带会话）
        b.on("e/getheadpicbyusersid", r -> {
            JSONObject me = user(b, r.p("selfUsersId"));
            JSONObject u = user(b, r.p("usersId"));
            if (u == null || me == null) {
                throw new Fail(0, "该用户不存在");
            }
            JSONObject row = card(u);
            JSONObject f = friendRow(b, id(me), id(u));
            row.put("remarkname", f == null ? "" : f.getString("remarkName"));
            return ok(row);
        });

        b.on("e/addFriendRemarkName", r -> {
            JSONObject me = r.user();
            JSONObject u = user(b, r.p("usersId"));
            JSONObject f = u == null ? null : friendRow(b, id(me), id(u));
            if (f == null) {
                throw new Fail(0, "对方还不是你的好友");
            }
            f.put("remarkName", r.p("remarkName"));
            return ok(null, "设置成功");
        });

        // ------------------------------------------------------------ 群组

        // 建群：群在聊天服务上建好后，把群号、群名、成员报给后台
        b.on("e/creategroup", r -> {
            JSONObject me = r.user();
            String groupId = r.need("groupId", "群号不能为空");
            String name = r.need("name", "群名称不能为空");
            JSONArray members = new JSONArray();
            members.add(id(me));
            for (String m : r.p("members").split(",")) {
                JSONObject u = user(b, m.trim());
                if (u != null && !members.contains(id(u))) {
                    members.add(id(u));
                }
            }
            b.table("groups").add(obj("groupId", groupId, "name", name, "summary", r.p("summary"), "ownerId", id(me),
                    "members", members, "ctime", b.now()));
            return ok(obj("groupId", groupId), "创建成功");
        });

        b.on("e/mygroups", r -> {
            JSONObject me = r.user();
            JSONArray groups = new JSONArray();
            for (JSONObject g : b.table("groups")) {
                if (g.getJSONArray("members").contains(id(me))) {
                    groups.add(obj("groupId", g.getString("groupId"), "name", g.getString("name"),
                            "summary", g.getString("summary"), "membersCount", g.getJSONArray("members").size()));
                }
            }
            return ok(obj("myGroups", groups));
        });

        // ------------------------------------------------------------ 朋友圈

        // 发动态：multipart，文字 content，图片 pic1、pic2……
        b.on("circle/addCircle", r -> {
            JSONObject me = r.user();
            JSONArray pics = new JSONArray();
            for (Upload u : r.uploads.values()) {
                if (u.bytes.length > 0) {
                    pics.add(b.keep(u));
                }
            }
            if (pics.isEmpty() && r.p("content").isEmpty()) {
                throw new Fail(0, "内容不能为空");
            }
            JSONObject c = obj("circleId", "c" + b.nextId("circles"), "usersId", id(me), "content", r.p("content"),
                    "pics", pics, "ctime", b.now(), "seq", b.nextId("circleSeq"));
            b.table("circles").add(c);
            return ok(obj("circleId", c.getString("circleId")), "发布成功");
        });

        // 我和好友的动态，新的在前
        b.on("circle/circleList", r -> {
            JSONObject me = r.user();
            List<String> who = new ArrayList<>();
            who.add(id(me));
            for (JSONObject f : rows(b, "friends", "usersId", id(me))) {
                who.add(f.getString("friendsId"));
            }
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject c : b.table("circles")) {
                if (who.contains(c.getString("usersId"))) {
                    list.add(c);
                }
            }
            return ok(obj("myCircleList", page(b, list, r, me)));
        });

        // 一个人的动态，和他的朋友圈封面
        b.on("circle/singleCircleList", r -> {
            JSONObject me = r.user();
            JSONObject u = user(b, r.p("usersId"));
            if (u == null) {
                throw new Fail(0, "该用户不存在");
            }
            return ok(obj("personal", personal(u), "myCircleList", page(b, rows(b, "circles", "usersId", id(u)), r, me)));
        });

        // 一个人最近动态里的前三张图片
        b.on("circle/getSingleFirstCircle", r -> {
            r.user();
            JSONObject u = user(b, r.p("usersId"));
            List<JSONObject> list = u == null ? new ArrayList<>() : rows(b, "circles", "usersId", id(u));
            JSONArray pics = new JSONArray();
            for (int i = list.size() - 1; i >= 0 && pics.size() < 3; i--) {
                for (Object p : list.get(i).getJSONArray("pics")) {
                    if (pics.size() < 3) {
                        pics.add(obj("picUrl", p));
                    }
                }
            }
            return ok(obj("picList", pics));
        });

        b.on("circle/getCircle", r -> ok(post(b, circle(b, r), r.user())));

        b.on("circle/deleteCircle", r -> {
            JSONObject me = r.user();
            JSONObject c = circle(b, r);
            if (!id(me).equals(c.getString("usersId"))) {
                throw new Fail(0, "只能删除自己的动态");
            }
            b.table("circles").remove(c);
            b.table("circleComments").removeIf(x -> c.getString("circleId").equals(x.getString("circleId")));
            b.table("circleLikes").removeIf(x -> c.getString("circleId").equals(x.getString("circleId")));
            return ok(null, "删除成功");
        });

        b.on("circle/addPraise", r -> {
            JSONObject me = r.user();
            JSONObject c = circle(b, r);
            if (like(b, c, me) == null) {
                b.table("circleLikes").add(obj("circleId", c.getString("circleId"), "usersId", id(me), "ctime", b.now(),
                        "seq", b.nextId("circleSeq")));
            }
            return ok(obj("praiseList", post(b, c, me).getJSONArray("praiseList")), "点赞成功");
        });

        b.on("circle/deletePraise", r -> {
            JSONObject me = r.user();
            JSONObject c = circle(b, r);
            b.table("circleLikes").remove(like(b, c, me));
            return ok(obj("praiseList", post(b, c, me).getJSONArray("praiseList")), "已取消");
        });

        // 评论（toUsersId 为回复的人）
        b.on("circle/addComment", r -> {
            JSONObject me = r.user();
            JSONObject c = circle(b, r);
            String content = r.need("content", "评论不能为空");
            JSONObject to = r.p("toUsersId").isEmpty() ? null : user(b, r.p("toUsersId"));
            b.table("circleComments").add(obj("circleCommentId", "cc" + b.nextId("circleComments"),
                    "circleId", c.getString("circleId"), "usersId", id(me), "toUsersId", to == null ? "" : id(to),
                    "content", content, "ctime", b.now(), "seq", b.nextId("circleSeq")));
            return ok(obj("commentList", post(b, c, me).getJSONArray("commentList")), "评论成功");
        });

        b.on("circle/deleteComment", r -> {
            JSONObject me = r.user();
            JSONObject c = circle(b, r);
            JSONObject cc = b.find("circleComments", "circleCommentId", r.p("circleCommentId"));
            if (cc == null || !id(me).equals(cc.getString("usersId"))) {
                throw new Fail(0, "只能删除自己的评论");
            }
            b.table("circleComments").remove(cc);
            return ok(obj("commentList", post(b, c, me).getJSONArray("commentList")), "删除成功");
        });

        // 别人对我的动态的评论与点赞；isUnread=1 只要没看过的，看过后记下
        b.on("circle/getMyCircleComment", r -> {
            JSONObject me = r.user();
            boolean unread = "1".equals(r.p("isUnread"));
            List<JSONObject> news = news(b, me, unread);
            JSONArray list = new JSONArray();
            for (int i = news.size() - 1; i >= 0; i--) {
                JSONObject n = news.get(i);
                JSONObject u = user(b, n.getString("usersId"));
                list.add(obj("circleId", n.getString("circleId"), "usersId", id(u), "userName", u.getString("username"),
                        "headPic", u.getString("headpic"), "content", n.containsKey("content") ? n.getString("content") : "",
                        "ctime", n.getString("ctime")));
            }
            if (unread) {
                me.put("circleReadSeq", b.nextId("circleSeq"));
            }
            return ok(obj("commentList", list));
        });

        // 没看过的评论与点赞条数、最新一条的头像（没换过头像的人用平台的默认头像 head.png），以及我的朋友圈封面
        b.on("circle/getUnreadCircleMessage", r -> {
            JSONObject me = r.user();
            List<JSONObject> news = news(b, me, true);
            String headPic = news.isEmpty() ? "" : user(b, news.get(news.size() - 1).getString("usersId")).getString("headpic");
            headPic = news.isEmpty() || !headPic.isEmpty() ? headPic : b.picUrl("head.png");
            return ok(obj("headPic", headPic, "messageCount", news.size(), "personal", personal(me)));
        });

        b.on("circle/addOutCircle", r -> {
            r.user().put("circleOutTime", b.now());
            return ok(null);
        });

        b.on("e/addIMCollectionForCircle", r -> {
            JSONObject me = r.user();
            if (r.p("picPath").isEmpty() && r.p("content").isEmpty()) {
                throw new Fail(0, "收藏内容不能为空");
            }
            b.table("circleCollections").add(obj("usersId", id(me), "senderId", r.p("senderId"), "picPath", r.p("picPath"),
                    "content", r.p("content"), "ctime", b.now()));
            return ok(null, "收藏成功");
        });

        // 换朋友圈封面：multipart 字段 circleBackPic
        b.on("e/changeCircleBackPic", r -> {
            JSONObject me = r.user();
            Upload pic = r.uploads.get("circleBackPic");
            if (pic == null || pic.bytes.length == 0) {
                throw new Fail(0, "请选择图片");
            }
            me.put("circleBackPic", b.keep(pic));
            return ok(obj("circleBackPic", me.getString("circleBackPic")), "更换成功");
        });
    }

    static String id(JSONObject u) {
        return u.getString("usersId");
    }

    /** 按 usersId 找用户，不分大小写 */
    static JSONObject user(ShopBackend b, String usersId) {
        for (JSONObject u : b.table("users")) {
            if (u.getString("usersId").equalsIgnoreCase(usersId)) {
                return u;
            }
        }
        return null;
    }

    static List<JSONObject> rows(ShopBackend b, String table, String key, String value) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : b.table(table)) {
            if (value.equals(row.getString(key))) {
                list.add(row);
            }
        }
        return list;
    }

    static JSONObject friendRow(ShopBackend b, String usersId, String friendsId) {
        for (JSONObject f : rows(b, "friends", "usersId", usersId)) {
            if (friendsId.equals(f.getString("friendsId"))) {
                return f;
            }
        }
        return null;
    }

    static JSONObject request(ShopBackend b, String from, String to) {
        for (JSONObject q : rows(b, "friendRequests", "usersId", from)) {
            if (to.equals(q.getString("friendsId"))) {
                return q;
            }
        }
        return null;
    }

    /** 聊天账号、昵称、头像 */
    static JSONObject card(JSONObject u) {
        return obj("username", id(u), "nickname", u.getString("username"), "headpic", u.getString("headpic"));
    }

    static JSONObject personal(JSONObject u) {
        String back = u.getString("circleBackPic");
        return obj("usersId", id(u), "userName", u.getString("username"), "headPic", u.getString("headpic"),
                "circleBackPic", back == null ? "" : back);
    }

    static JSONObject circle(ShopBackend b, ShopBackend.Req r) {
        JSONObject c = b.find("circles", "circleId", r.p("circleId"));
        if (c == null) {
            throw new Fail(0, "该动态已删除");
        }
        return c;
    }

    static JSONObject like(ShopBackend b, JSONObject c, JSONObject u) {
        for (JSONObject l : rows(b, "circleLikes", "circleId", c.getString("circleId"))) {
            if (id(u).equals(l.getString("usersId"))) {
                return l;
            }
        }
        return null;
    }

    /** 新的在前，第 page 页（每页 10 条） */
    static JSONArray page(ShopBackend b, List<JSONObject> list, ShopBackend.Req r, JSONObject me) {
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(r.p("page")));
        } catch (NumberFormatException ignored) {
            // 不带页码即第一页
        }
        JSONArray out = new JSONArray();
        for (int i = list.size() - 1 - (page - 1) * PAGE_SIZE; i >= 0 && out.size() < PAGE_SIZE; i--) {
            out.add(post(b, list.get(i), me));
        }
        return out;
    }

    /** 一条动态，如 me 所见 */
    static JSONObject post(ShopBackend b, JSONObject c, JSONObject me) {
        JSONObject u = user(b, c.getString("usersId"));
        JSONArray pics = new JSONArray(), praises = new JSONArray(), comments = new JSONArray();
        for (Object p : c.getJSONArray("pics")) {
            pics.add(obj("picUrl", p, "smallPicUrl", p));
        }
        for (JSONObject l : rows(b, "circleLikes", "circleId", c.getString("circleId"))) {
            praises.add(obj("usersId", l.getString("usersId"), "userName", user(b, l.getString("usersId")).getString("username")));
        }
        for (JSONObject cc : rows(b, "circleComments", "circleId", c.getString("circleId"))) {
            JSONObject to = cc.getString("toUsersId").isEmpty() ? null : user(b, cc.getString("toUsersId"));
            comments.add(obj("circleCommentId", cc.getString("circleCommentId"), "usersId", cc.getString("usersId"),
                    "userName", user(b, cc.getString("usersId")).getString("username"), "content", cc.getString("content"),
                    "toUsersId", to == null ? "" : id(to), "toUsersName", to == null ? "" : to.getString("username"),
                    "isMyComment", id(me).equals(cc.getString("usersId")) ? 1 : 0));
        }
        return obj("circleId", c.getString("circleId"), "usersId", id(u), "userName", u.getString("username"),
                "headPic", u.getString("headpic"), "content", c.getString("content"), "ctime", c.getString("ctime"),
                "originalTime", millis(c.getString("ctime")), "commentCount", comments.size(), "goodCount", praises.size(), "isMine", id(me).equals(id(u)) ? 1 : 0,
                "havePraised", like(b, c, me) == null ? 0 : 1, "picList", pics, "praiseList", praises, "commentList", comments);
    }

    /** "yyyy-MM-dd HH:mm:ss" 的毫秒数（某人的朋友圈按天分组用） */
    static long millis(String ctime) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(ctime).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** 别人对 me 的动态的评论与点赞，按先后；unread 时只要 circleReadSeq 之后的 */
    static List<JSONObject> news(ShopBackend b, JSONObject me, boolean unread) {
        int read = unread ? me.getIntValue("circleReadSeq") : 0;
        List<JSONObject> list = new ArrayList<>();
        for (String table : new String[]{"circleComments", "circleLikes"}) {
            for (JSONObject n : b.table(table)) {
                JSONObject c = b.find("circles", "circleId", n.getString("circleId"));
                if (c != null && id(me).equals(c.getString("usersId")) && !id(me).equals(n.getString("usersId"))
                        && n.getIntValue("seq") > read) {
                    list.add(n);
                }
            }
        }
        list.sort((x, y) -> Integer.compare(x.getIntValue("seq"), y.getIntValue("seq")));
        return list;
    }
}
