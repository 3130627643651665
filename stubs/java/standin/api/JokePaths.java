package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.weldabex.natives.TLChatParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.Standins;
import standin.chat.Frame;
import weldabex.com.quokka.common.job.chat.SeekIm;

/**
 * The API stand-in's paths for the app's short videos, columns, ranks and statistics, answering
 * from what clients sent (`request.store`): jokes ("funny") with their likes, comments, forwards, reports and audit
 * votes, followed authors and topics, the charm and contribution ranks (from the "gift" table,
 * when the chat stand-in keeps one) and the statistics uploads. Registered by Standins at start.
 * What a run sets: the banners of the joke feed ("e_banners" rows as TLADInfo has them, "types"
 * the place asked for) and the good comments (a comment row with "isGodComment" 1).
 */
public final class JokePaths {
    public static final String FUNNY = "e_funny";
    public static final String COMMENT = "e_comment";
    public static final String ZAN = "e_zan";
    public static final String FOLLOW = "e_follow";
    public static final String TOPIC = "e_topic";
    public static final String REPORT = "e_report";
    public static final String AUDIT = "e_audit";
    public static final String PUBLISHED = "e_published";
    public static final String FUNNY_DATA = "e_funny_data";
    public static final String STATISTICS = "e_statistics";
    public static final String BANNERS = "e_banners";

    /** Follow target types of /pmapi/funny/follow/update. */
    static final int FOLLOW_USER = 1;
    static final int FOLLOW_TOPIC = 2;

    /** Column types of /pmapi/funny/list (FunnyColumn). */
    static final int COLUMN_IMAGE = 2;
    static final int COLUMN_MINE = 4;
    static final int COLUMN_FOLLOW = 6;

    private JokePaths() {
    }

    public static void register(final ApiServer api) {
        // ---- feed ----
        api.routeLoggedIn("/pmapi/user/funny/column", request -> {
            JsonArray columns = new JsonArray();
            columns.add(column(COLUMN_FOLLOW, "关注"));
            columns.add(column(0, "推荐"));
            columns.add(column(COLUMN_IMAGE, "图文"));
            columns.add(column(-1, "附近"));
            return columns;
        });
        api.routeLoggedIn("/pmapi/funny/list", request -> {
            Account viewer = request.account();
            int type = request.intParam("type", 0);
            int topicId = request.intParam("topicId", 0);
            List<JsonObject> funnies = new ArrayList<>();
            for (JsonObject funny : newestFirst(request.store, FUNNY)) {
                int uin = funny.get("uin").getAsInt();
                if (type == COLUMN_MINE ? uin != viewer.uin
                        : type == COLUMN_FOLLOW ? !follows(request.store, viewer.uin, FOLLOW_USER, uin)
                        && !followsTopicOf(request.store, viewer.uin, funny)
                        : type == COLUMN_IMAGE && funny.get("type").getAsInt() != 2) {
                    continue;
                }
                if (topicId > 0 && !hasTopic(funny, topicId)) {
                    continue;
                }
                funnies.add(funny);
            }
            return page(request, funnies, "page_size", viewer);
        });
        // The banners of the asked place ("type", the rows' "types"), in the order they were added.
        api.routeLoggedIn("/pmapi/funny/banner/list", request -> {
            request.account();
            int type = request.intParam("type", 0);
            List<JsonObject> banners = new ArrayList<>();
            synchronized (request.store) {
                for (JsonObject banner : request.store.table(BANNERS)) {
                    if (banner.has("types") && banner.get("types").getAsInt() == type) {
                        banners.add(banner);
                    }
                }
            }
            int pageSize = request.intParam("pageSize", 10);
            int from = (request.intParam("page", 1) - 1) * pageSize;
            JsonArray page = new JsonArray();
            for (int i = Math.max(from, 0); i < banners.size() && i < from + pageSize; i++) {
                page.add(banners.get(i));
            }
            return page;
        });
        api.routeLoggedIn("/pmapi/funny/upload/data", request -> {
            JsonObject row = new JsonObject();
            row.addProperty("uin", request.account().uin);
            row.addProperty("jsonData", request.required("jsonData"));
            request.store.insert(FUNNY_DATA, row);
            return new JsonObject();
        });

        // ---- item actions ----
        api.routeLoggedIn("/pmapi/user/funny/zan", request -> {
            Account viewer = request.account();
            int type = request.intParam("type", 1);
            int id = request.intParam("id", 0);
            boolean add = "1".equals(request.param("is_zan"));
            JsonObject target = type == 2 ? find(request.store, COMMENT, "commentId", id) : find(request.store, FUNNY, "funnyId", id);
            if (target == null) {
                throw new ApiException(ApiException.BAD_REQUEST, "zan:no such item");
            }
            JsonObject zan = zan(request.store, viewer.uin, type, id);
            String count = type == 2 ? "zans" : "zanNum";
            if (add && zan == null) {
                zan = new JsonObject();
                zan.addProperty("uin", viewer.uin);
                zan.addProperty("type", type);
                zan.addProperty("id", id);
                request.store.insert(ZAN, zan);
                target.addProperty(count, target.get(count).getAsInt() + 1);
            } else if (!add && zan != null) {
                request.store.table(ZAN).remove(zan);
                target.addProperty(count, target.get(count).getAsInt() - 1);
            }
            JsonObject praise = new JsonObject();
            praise.addProperty("rel", add ? 1 : 0);
            return praise;
        });
        api.routeLoggedIn("/pmapi/user/funny/del", request -> {
            Account viewer = request.account();
            JsonObject funny = find(request.store, FUNNY, "funnyId", request.intParam("funny_id", 0));
            if (funny == null || funny.get("uin").getAsInt() != viewer.uin) {
                throw new ApiException(ApiException.BAD_REQUEST, "del:not your joke");
            }
            request.store.table(FUNNY).remove(funny);
            return new JsonObject();
        });
        api.routeLoggedIn("/pmapi/funny/relay", request -> {
            Account viewer = request.account();
            JsonObject original = find(request.store, FUNNY, "funnyId", request.intParam("originalId", 0));
            if (original == null) {
                throw new ApiException(ApiException.BAD_REQUEST, "relay:no such joke");
            }
            JsonObject funny = newFunny(request.store, viewer.uin, original.get("type").getAsInt(),
                    request.param("content", ""), request.param("attachInfo", "[]"));
            funny.addProperty("originalId", original.get("funnyId").getAsInt());
            funny.addProperty("originalContent", original.get("content").getAsString());
            funny.addProperty("originalAttachInfo", original.get("attachInfo").getAsString());
            funny.addProperty("originalUin", original.get("uin").getAsInt());
            funny.add("imgList", original.get("imgList"));
            if (original.has("video")) {
                funny.add("video", original.get("video"));
            }
            original.addProperty("shareNum", original.get("shareNum").getAsInt() + 1);
            return funnyJson(request.store, funny, viewer);
        });
        api.routeLoggedIn("/pmapi/funny/follow/update", request -> {
            Account viewer = request.account();
            int type = request.intParam("type", FOLLOW_USER);
            int dst = request.intParam("dst", 0);
            boolean follow = request.intParam("status", 0) != 0;
            JsonObject row = followRow(request.store, viewer.uin, type, dst);
            if (follow && row == null) {
                row = new JsonObject();
                row.addProperty("uin", viewer.uin);
                row.addProperty("type", type);
                row.addProperty("dst", dst);
                request.store.insert(FOLLOW, row);
            } else if (!follow && row != null) {
                request.store.table(FOLLOW).remove(row);
            }
            JsonObject result = new JsonObject();
            result.addProperty("ret", follow ? 1 : 0);
            return result;
        });
        api.routeLoggedIn("/pmapi/user/funny/report", request -> {
            JsonObject row = new JsonObject();
            row.addProperty("uin", request.account().uin);
            row.addProperty("type", request.param("type", ""));
            row.addProperty("report_type", request.param("report_type", ""));
            row.addProperty("content_id", request.required("content_id"));
            request.store.insert(REPORT, row);
            return new JsonObject();
        });

        // ---- detail ----
        api.routeLoggedIn("/pmapi/user/funny/detail", request -> {
            JsonObject funny = find(request.store, FUNNY, "funnyId", request.intParam("funny_id", 0));
            if (funny == null) {
                throw new ApiException(ApiException.BAD_REQUEST, "detail:the joke was deleted");
            }
            return funnyJson(request.store, funny, request.account());
        });
        api.routeLoggedIn("/pmapi/user/funny/comment-list", request -> {
            Account viewer = request.account();
            int funnyId = request.intParam("funny_id", 0);
            int commentId = request.intParam("comment_id", 0);
            List<JsonObject> comments = new ArrayList<>();
            for (JsonObject comment : newestFirst(request.store, COMMENT)) {
                if (commentId > 0 ? comment.get("parentId").getAsInt() == commentId
                        : comment.get("funnyId").getAsInt() == funnyId && comment.get("parentId").getAsInt() == 0) {
                    comments.add(comment);
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("total", comments.size());
            JsonArray list = new JsonArray();
            int pageSize = request.intParam("page_size", 20);
            int from = (request.intParam("page", 1) - 1) * pageSize;
            for (int i = from; i < comments.size() && i < from + pageSize; i++) {
                list.add(commentJson(request.store, comments.get(i), viewer));
            }
            result.add("list", list);
            JsonArray good = new JsonArray();
            if (commentId <= 0 && request.intParam("page", 1) == 1) {
                for (JsonObject comment : goodComments(request.store, funnyId)) {
                    good.add(commentJson(request.store, comment, viewer));
                }
            }
            result.add("goodList", good);
            return result;
        });
        api.routeLoggedIn("/pmapi/user/funny/comment", request -> {
            Account viewer = request.account();
            int type = request.intParam("type", 1);
            int id = request.intParam("id", 0);
            JsonObject parent = type == 2 ? find(request.store, COMMENT, "commentId", id) : null;
            JsonObject funny = find(request.store, FUNNY, "funnyId", parent != null ? parent.get("funnyId").getAsInt() : id);
            if (funny == null) {
                throw new ApiException(ApiException.BAD_REQUEST, "comment:no such joke");
            }
            int commentId = request.store.nextId();
            JsonObject comment = new JsonObject();
            comment.addProperty("id", commentId);
            comment.addProperty("commentId", commentId);
            comment.addProperty("funnyId", funny.get("funnyId").getAsInt());
            comment.addProperty("parentId", parent == null ? 0 : commentId(parent));
            comment.addProperty("uin", viewer.uin);
            comment.addProperty("type", type);
            comment.addProperty("content", request.param("content", ""));
            comment.addProperty("attachInfo", request.param("attachInfo", "[]"));
            comment.addProperty("zans", 0);
            comment.addProperty("time", System.currentTimeMillis());
            String image = keep(request, "image", "/upload/funny/comment/" + commentId);
            String video = keep(request, "video", "/upload/funny/comment/" + commentId);
            if (image != null) {
                comment.addProperty("image", image);
            }
            if (video != null) {
                comment.addProperty("videoUrl", video);
            }
            request.store.insert(COMMENT, comment);
            if (parent != null) {
                parent.addProperty("respondNum", parent.has("respondNum") ? parent.get("respondNum").getAsInt() + 1 : 1);
            } else {
                funny.addProperty("commentNum", funny.get("commentNum").getAsInt() + 1);
            }
            int author = funny.get("uin").getAsInt();
            if (author != viewer.uin) {
                // The author hears of it through the IM server (the joke notices).
                SeekIm.FunnyMsg notice = SeekIm.FunnyMsg.newBuilder()
                        .setFunny(SeekIm.Funny.newBuilder().setFunnyId(funny.get("funnyId").getAsInt()))
                        .setFunnyComment(SeekIm.FunnyComment.newBuilder().setCommentId(commentId)
                                .setContent(comment.get("content").getAsString()).setType(type)
                                .setUser(SeekIm.UserInfo.newBuilder().setUin(viewer.uin).setPid(1)
                                        .setOnlynick(viewer.name).setCustomface(viewer.customFace)))
                        .build();
                Standins.start().im.deliver(author, Frame.proto(0, TLChatParams.ProtoBufType.FunnyMsg.VALUE, notice.toByteArray()));
            }
            return commentJson(request.store, comment, viewer);
        });

        // ---- submit ----
        api.routeLoggedIn("/pmapi/user/funny/is-first-publish", request -> {
            Account viewer = request.account();
            JsonObject first = new JsonObject();
            first.addProperty("isFirst", find(request.store, PUBLISHED, "uin", viewer.uin) == null ? 1 : 0);
            return first;
        });
        api.routeLoggedIn("/pmapi/funny/publish", request -> {
            Account viewer = request.account();
            String attachInfo = request.param("attachInfo", "[]");
            JsonObject funny = newFunny(request.store, viewer.uin, request.intParam("type", 3),
                    request.param("content", ""), attachInfo == null || attachInfo.isEmpty() ? "[]" : attachInfo);
            int funnyId = funny.get("funnyId").getAsInt();
            JsonArray images = new JsonArray();
            for (int i = 0; request.files.containsKey("image" + i); i++) {
                JsonObject image = new JsonObject();
                image.addProperty("url", keep(request, "image" + i, "/upload/funny/" + funnyId));
                image.addProperty("width", 300);
                image.addProperty("height", 300);
                images.add(image);
            }
            funny.add("imgList", images);
            String video = keep(request, "video", "/upload/funny/" + funnyId);
            if (video != null) {
                JsonObject videoBean = new JsonObject();
                videoBean.addProperty("url", video);
                videoBean.addProperty("width", 720);
                videoBean.addProperty("height", 1280);
                funny.add("video", videoBean);
            }
            if (find(request.store, PUBLISHED, "uin", viewer.uin) == null) {
                JsonObject published = new JsonObject();
                published.addProperty("uin", viewer.uin);
                request.store.insert(PUBLISHED, published);
            }
            return funnyJson(request.store, funny, viewer);
        });

        // ---- audit by users ----
        api.routeLoggedIn("/pmapi/user/funny/unchecked-list", request -> {
            Account viewer = request.account();
            JsonArray list = new JsonArray();
            int pageSize = request.intParam("page_size", 10);
            for (JsonObject funny : newestFirst(request.store, FUNNY)) {
                if (list.size() >= pageSize) {
                    break;
                }
                int funnyId = funny.get("funnyId").getAsInt();
                if (funny.get("uin").getAsInt() != viewer.uin && audit(request.store, viewer.uin, funnyId) == null) {
                    list.add(funnyJson(request.store, funny, viewer));
                }
            }
            return list;
        });
        api.routeLoggedIn("/pmapi/user/funny/check", request -> {
            Account viewer = request.account();
            int funnyId = request.intParam("funny_id", 0);
            JsonObject vote = audit(request.store, viewer.uin, funnyId);
            if (vote == null) {
                vote = new JsonObject();
                vote.addProperty("uin", viewer.uin);
                vote.addProperty("funnyId", funnyId);
                request.store.insert(AUDIT, vote);
            }
            vote.addProperty("status", request.intParam("status", 0));
            return new JsonObject();
        });

        // ---- topic page, topic search and create ----
        api.routeLoggedIn("/pmapi/funny/topic/info", request -> {
            Account viewer = request.account();
            int topicId = request.intParam("topicId", 0);
            JsonObject topic = find(request.store, TOPIC, "topicId", topicId);
            if (topic == null) {
                throw new ApiException(ApiException.BAD_REQUEST, "topic:no such topic");
            }
            List<JsonObject> funnies = new ArrayList<>();
            for (JsonObject funny : newestFirst(request.store, FUNNY)) {
                if (hasTopic(funny, topicId)) {
                    funnies.add(funny);
                }
            }
            JsonObject info = new JsonObject();
            info.add("topicInfo", topicJson(request.store, topic, viewer));
            info.add("funnyList", page(request, funnies, "pageSize", viewer));
            return info;
        });
        api.routeLoggedIn("/pmapi/funny/search/topic", request -> {
            Account viewer = request.account();
            String keyword = request.param("searchContent", "");
            JsonArray topics = new JsonArray();
            for (JsonObject topic : newestFirst(request.store, TOPIC)) {
                if (topic.get("name").getAsString().contains(keyword)) {
                    topics.add(topicJson(request.store, topic, viewer));
                }
            }
            return topics;
        });
        api.routeLoggedIn("/pmapi/funny/create/topic", request -> {
            Account viewer = request.account();
            String name = request.required("topicName").trim();
            for (JsonObject topic : request.store.table(TOPIC)) {
                if (topic.get("name").getAsString().equals(name)) {
                    return topicJson(request.store, topic, viewer);
                }
            }
            int topicId = request.store.nextId();
            JsonObject topic = new JsonObject();
            topic.addProperty("id", topicId);
            topic.addProperty("topicId", topicId);
            topic.addProperty("name", name);
            topic.addProperty("uin", viewer.uin);
            request.store.insert(TOPIC, topic);
            return topicJson(request.store, topic, viewer);
        });

        // ---- joke user page, follows and fans ----
        api.routeLoggedIn("/pmapi/funny/funnyowner/info", request -> {
            Account viewer = request.account();
            int owner = request.intParam("funnyowner", 0);
            Account account = request.store.accountByUin(owner);
            if (account == null) {
                throw new ApiException(ApiException.BAD_REQUEST, "owner:no such user");
            }
            List<JsonObject> funnies = new ArrayList<>();
            for (JsonObject funny : newestFirst(request.store, FUNNY)) {
                if (funny.get("uin").getAsInt() == owner) {
                    funnies.add(funny);
                }
            }
            JsonObject user = user(request.store, account, viewer);
            user.addProperty("fans", fans(request.store, owner).size());
            user.addProperty("funnyNum", funnies.size());
            JsonObject info = new JsonObject();
            info.add("funnyownerInfo", user);
            info.add("funnyList", page(request, funnies, "pageSize", viewer));
            return info;
        });
        api.routeLoggedIn("/pmapi/funny/my/follow/list", request -> {
            Account viewer = request.account();
            // type 0: the users I follow (JokeUserFollowActivity.TYPE_FOLLOW); 1: my fans
            boolean following = request.intParam("type", 0) == 0;
            List<Integer> uins = new ArrayList<>();
            for (JsonObject row : request.store.table(FOLLOW)) {
                if (row.get("type").getAsInt() != FOLLOW_USER) {
                    continue;
                }
                if (following && row.get("uin").getAsInt() == viewer.uin) {
                    uins.add(row.get("dst").getAsInt());
                } else if (!following && row.get("dst").getAsInt() == viewer.uin) {
                    uins.add(row.get("uin").getAsInt());
                }
            }
            return follows(request.store, uins, viewer, null);
        });
        api.routeLoggedIn("/pmapi/funny/my/follow/findlist", request -> {
            Account viewer = request.account();
            List<Integer> uins = new ArrayList<>();
            for (JsonObject row : request.store.table(FOLLOW)) {
                if (row.get("type").getAsInt() == FOLLOW_USER && row.get("uin").getAsInt() == viewer.uin) {
                    uins.add(row.get("dst").getAsInt());
                }
            }
            return follows(request.store, uins, viewer, request.param("key", ""));
        });

        // ---- ranks (from the gifts the chat stand-in keeps in the "gift" table) ----
        api.routeLoggedIn("/mapi/suibo/charm", request -> {
            Account viewer = request.account();
            Map<Integer, Long> charm = new HashMap<>();
            for (JsonObject gift : request.store.table("gift")) {
                charm.merge(gift.get("dst").getAsInt(), gift.get("amount").getAsLong(), Long::sum);
            }
            return rank(request, charm, viewer, "charm_num", "charmNum");
        });
        api.routeLoggedIn("/mapi/suibo/contribute.html", request -> {
            Account viewer = request.account();
            int dst = request.intParam("uin_dst", viewer.uin);
            Map<Integer, Long> given = new HashMap<>();
            for (JsonObject gift : request.store.table("gift")) {
                if (gift.get("dst").getAsInt() == dst) {
                    given.merge(gift.get("src").getAsInt(), gift.get("amount").getAsLong(), Long::sum);
                }
            }
            return rank(request, given, viewer, "received_donate", "amount");
        });

        // ---- statistics: the body is the lines of JSON the app wrote ----
        api.route("/mapi/statistics/reportNew/index.html", request -> {
            for (Map.Entry<String, String> field : request.params.entrySet()) {
                for (String line : (field.getKey() + field.getValue()).split("\n")) {
                    if (line.trim().startsWith("{")) {
                        JsonObject row = new JsonObject();
                        row.addProperty("uin", request.param("uin", ""));
                        row.add("entry", new JsonParser().parse(line.trim()));
                        request.store.insert(STATISTICS, row);
                    }
                }
            }
            return new JsonObject();
        });
    }

    // ---- rows ----

    private static JsonObject column(int type, String name) {
        JsonObject column = new JsonObject();
        column.addProperty("type", type);
        column.addProperty("name", name);
        column.addProperty("topicId", 0);
        return column;
    }

    public static JsonObject newFunny(Store store, int uin, int type, String content, String attachInfo) {
        int funnyId = store.nextId();
        JsonObject funny = new JsonObject();
        funny.addProperty("id", funnyId);
        funny.addProperty("funnyId", funnyId);
        funny.addProperty("uin", uin);
        funny.addProperty("type", type);
        funny.addProperty("status", 1);
        funny.addProperty("content", content);
        funny.addProperty("attachInfo", attachInfo);
        funny.addProperty("zanNum", 0);
        funny.addProperty("commentNum", 0);
        funny.addProperty("shareNum", 0);
        funny.addProperty("time", System.currentTimeMillis());
        funny.add("imgList", new JsonArray());
        store.insert(FUNNY, funny);
        return funny;
    }

    private static JsonObject funnyJson(Store store, JsonObject funny, Account viewer) {
        JsonObject json = funny.deepCopy();
        int funnyId = funny.get("funnyId").getAsInt();
        json.add("user", user(store, store.accountByUin(funny.get("uin").getAsInt()), viewer));
        json.addProperty("isZan", zan(store, viewer.uin, 1, funnyId) == null ? 0 : 1);
        if (funny.has("originalUin")) {
            json.add("originalUser", user(store, store.accountByUin(funny.get("originalUin").getAsInt()), viewer));
        }
        List<JsonObject> good = goodComments(store, funnyId);
        if (!good.isEmpty()) {
            json.add("godComment", commentJson(store, good.get(0), viewer));
        }
        return json;
    }

    private static JsonObject commentJson(Store store, JsonObject comment, Account viewer) {
        JsonObject json = comment.deepCopy();
        int commentId = commentId(comment);
        json.add("user", user(store, store.accountByUin(comment.get("uin").getAsInt()), viewer));
        json.addProperty("isZan", zan(store, viewer.uin, 2, commentId) == null ? 0 : 1);
        json.addProperty("fromNow", "");
        return json;
    }

    private static JsonObject topicJson(Store store, JsonObject topic, Account viewer) {
        int topicId = topic.get("topicId").getAsInt();
        int count = 0;
        for (JsonObject funny : store.table(FUNNY)) {
            if (hasTopic(funny, topicId)) {
                count++;
            }
        }
        JsonObject json = topic.deepCopy();
        json.addProperty("contentCount", count);
        json.addProperty("hotCount", count);
        json.addProperty("followStatus", follows(store, viewer.uin, FOLLOW_TOPIC, topicId) ? 1 : 0);
        return json;
    }

    static JsonObject user(Store store, Account account, Account viewer) {
        JsonObject user = new JsonObject();
        int uin = account == null ? 0 : account.uin;
        user.addProperty("uin", uin);
        user.addProperty("onlynick", account == null ? "" : account.name);
        user.addProperty("customface", account == null ? 0 : account.customFace);
        user.addProperty("pid", 1);
        boolean followed = follows(store, viewer.uin, FOLLOW_USER, uin);
        // 2: each follows the other
        user.addProperty("isFunnyFollow", followed ? (follows(store, uin, FOLLOW_USER, viewer.uin) ? 2 : 1) : 0);
        return user;
    }

    private static JsonArray follows(Store store, List<Integer> uins, Account viewer, String key) {
        JsonArray list = new JsonArray();
        for (int uin : uins) {
            Account account = store.accountByUin(uin);
            if (account == null || key != null && (account.name == null || !account.name.contains(key))) {
                continue;
            }
            JsonObject follow = new JsonObject();
            follow.add("userInfo", user(store, account, viewer));
            follow.addProperty("content", "");
            list.add(follow);
        }
        return list;
    }

    private static JsonObject rank(ApiRequest request, Map<Integer, Long> values, Account viewer,
                                   String listKey, String mineKey) {
        List<Map.Entry<Integer, Long>> sorted = new ArrayList<>(values.entrySet());
        sorted.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        int pageSize = request.intParam("page_count", 15);
        int from = (request.intParam("page", 1) - 1) * pageSize;
        JsonArray dataList = new JsonArray();
        JsonObject mine = null;
        for (int i = 0; i < sorted.size(); i++) {
            Map.Entry<Integer, Long> entry = sorted.get(i);
            Account account = request.store.accountByUin(entry.getKey());
            if (i >= from && i < from + pageSize) {
                JsonObject item = new JsonObject();
                item.addProperty("uin", String.valueOf(entry.getKey()));
                item.addProperty("onlynick", account == null ? "" : account.name);
                item.addProperty("customface", account == null ? 0 : account.customFace);
                item.addProperty("exp_level", account == null ? 1 : account.level);
                item.addProperty("style_type", "");
                item.addProperty(listKey, entry.getValue());
                item.addProperty("desc", String.valueOf(entry.getValue()));
                dataList.add(item);
            }
            if (entry.getKey() == viewer.uin) {
                mine = new JsonObject();
                mine.addProperty("rank", i + 1);
                mine.addProperty("desc", String.valueOf(entry.getValue()));
                mine.addProperty(mineKey, entry.getValue());
            }
        }
        JsonObject rank = new JsonObject();
        rank.add("dataList", dataList);
        if (mine != null) {
            rank.add("myRank", mine);
        }
        return rank;
    }

    // ---- lookups ----

    private static List<JsonObject> newestFirst(Store store, String table) {
        List<JsonObject> rows;
        synchronized (store) {
            rows = new ArrayList<>(store.table(table));
        }
        List<JsonObject> newest = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            newest.add(rows.get(i));
        }
        return newest;
    }

    private static JsonArray page(ApiRequest request, List<JsonObject> funnies, String sizeParam, Account viewer) {
        int pageSize = request.intParam(sizeParam, 20); // topic/info names none: the app takes 20 as a full page
        int from = (request.intParam("page", 1) - 1) * pageSize;
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < funnies.size() && i < from + pageSize; i++) {
            page.add(funnyJson(request.store, funnies.get(i), viewer));
        }
        return page;
    }

    static JsonObject find(Store store, String table, String key, int value) {
        synchronized (store) {
            for (JsonObject row : store.table(table)) {
                if (row.has(key) && row.get(key).getAsInt() == value) {
                    return row;
                }
            }
        }
        return null;
    }

    /** The joke's top-level comments marked good ("isGodComment" 1), the most liked first. */
    private static List<JsonObject> goodComments(Store store, int funnyId) {
        List<JsonObject> good = new ArrayList<>();
        synchronized (store) {
            for (JsonObject comment : store.table(COMMENT)) {
                if (comment.get("funnyId").getAsInt() == funnyId && comment.get("parentId").getAsInt() == 0
                        && comment.has("isGodComment") && comment.get("isGodComment").getAsInt() != 0) {
                    good.add(comment);
                }
            }
        }
        good.sort((a, b) -> Integer.compare(b.get("zans").getAsInt(), a.get("zans").getAsInt()));
        return good;
    }

    private static int commentId(JsonObject comment) {
        return comment.get("commentId").getAsInt();
    }

    private static JsonObject zan(Store store, int uin, int type, int id) {
        synchronized (store) {
            for (JsonObject row : store.table(ZAN)) {
                if (row.get("uin").getAsInt() == uin && row.get("type").getAsInt() == type && row.get("id").getAsInt() == id) {
                    return row;
                }
            }
        }
        return null;
    }

    private static JsonObject audit(Store store, int uin, int funnyId) {
        synchronized (store) {
            for (JsonObject row : store.table(AUDIT)) {
                if (row.get("uin").getAsInt() == uin && row.get("funnyId").getAsInt() == funnyId) {
                    return row;
                }
            }
        }
        return null;
    }

    private static JsonObject followRow(Store store, int uin, int type, int dst) {
        synchronized (store) {
            for (JsonObject row : store.table(FOLLOW)) {
                if (row.get("uin").getAsInt() == uin && row.get("type").getAsInt() == type && row.get("dst").getAsInt() == dst) {
                    return row;
                }
            }
        }
        return null;
    }

    static boolean follows(Store store, int uin, int type, int dst) {
        return followRow(store, uin, type, dst) != null;
    }

    private static List<Integer> fans(Store store, int uin) {
        List<Integer> fans = new ArrayList<>();
        synchronized (store) {
            for (JsonObject row : store.table(FOLLOW)) {
                if (row.get("type").getAsInt() == FOLLOW_USER && row.get("dst").getAsInt() == uin) {
                    fans.add(row.get("uin").getAsInt());
                }
            }
        }
        return fans;
    }

    /**
     * The topics a joke names: the entries of its attachInfo with type 2 (JokeClickableText).
     */
    static boolean hasTopic(JsonObject funny, int topicId) {
        try {
            JsonElement attach = new JsonParser().parse(funny.get("attachInfo").getAsString());
            if (attach.isJsonArray()) {
                for (JsonElement text : attach.getAsJsonArray()) {
                    JsonObject clickable = text.getAsJsonObject();
                    if (clickable.get("type").getAsInt() == 2 && clickable.get("postId").getAsInt() == topicId) {
                        return true;
                    }
                }
            }
        } catch (RuntimeException e) {
            return false;
        }
        return false;
    }

    private static boolean followsTopicOf(Store store, int uin, JsonObject funny) {
        synchronized (store) {
            for (JsonObject row : store.table(FOLLOW)) {
                if (row.get("uin").getAsInt() == uin && row.get("type").getAsInt() == FOLLOW_TOPIC
                        && hasTopic(funny, row.get("dst").getAsInt())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Serves an uploaded part under dir and returns its address, or null when the part is absent.
     */
    private static String keep(ApiRequest request, String part, String dir) {
        byte[] data = request.files.get(part);
        if (data == null) {
            return null;
        }
        String path = dir + "/" + request.param(part, part);
        request.server.putFile(path, data);
        return request.server.baseUrl() + path;
    }
}
