/*
 * Stand-in backend (see Backend): comments and their replies on any item (a post, an article, a
 * video; data/comments.json), reports, share info, and the article pages. A comment's replies
 * carry its mId as parentMId, and toId/toUuid when they answer another reply. Lists are newest
 * first, 20 a page below the lastCreateTime cursor, with the item's count of comments in msg.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class Comments {
    private static final List<JsonObject> comments = new ArrayList<>();
    private static final List<JsonObject> articles = new ArrayList<>();
    private static final List<JsonObject> reports = new ArrayList<>();
    private static String webBase;

    static synchronized void register(Backend backend) {
        JsonObject data = Backend.load("comments.json");
        webBase = data.get("webBase").getAsString();
        comments.clear();
        comments.addAll(Backend.objects(data.get("comments")));
        articles.clear();
        articles.addAll(Backend.objects(data.get("articles")));
        reports.clear();
        backend.route("/commentListByTime", request -> {
            String item = request.get("mId", "");
            List<JsonObject> page = page(children(item, null), request);
            return rows(page, request.uuid(), count(item));
        });
        backend.route("/discussDetail", request -> {
            JsonObject comment = find(request.get("mId"), request.getInt("id", 0));
            return comment == null ? Backend.fail("评论不存在") : Backend.ok(toBean(comment, request.uuid()));
        });
        backend.route("/discussDetailCommentList", request -> {
            String parent = request.get("queryParentMId", "");
            List<JsonObject> replies = children(request.get("mId", ""), parent);
            return rows(page(replies, request), request.uuid(), replies.size());
        });
        backend.route("/postSquareCommit", request -> {
            String content = request.get("content", "").trim();
            if (request.uuid().isEmpty()) return Backend.fail("请先登录");
            if (content.isEmpty()) return Backend.fail("评论内容不能为空");
            String parent = request.get("parent_id", "");
            if (!parent.isEmpty() && find(parent, 0) == null) return Backend.fail("评论不存在");
            JsonObject comment = new JsonObject();
            comment.addProperty("itemId", request.get("activity_id", ""));
            comment.addProperty("fun", request.getInt("fun", 0));
            comment.addProperty("uuid", request.uuid());
            comment.addProperty("content", content);
            if (!parent.isEmpty()) {
                comment.addProperty("parentMId", parent);
                comment.addProperty("toId", request.getInt("toId", 0));
                comment.addProperty("toUuid", request.get("toUuid", ""));
            }
            add(comment);
            return parent.isEmpty()
                    ? Backend.answer(1, "", toBean(comment, request.uuid()), null)
                    : Backend.answer(2, "", toReply(comment), null);
        });
        backend.route("/delComment", request -> {
            JsonObject comment = find(request.get("mId"), 0);
            if (comment == null) return Backend.fail("评论不存在");
            if (!request.uuid().equals(text(comment, "uuid"))) return Backend.fail("只能删除自己的评论");
            delete(comment);
            return Backend.ok(null);
        });
        backend.route("/insertReport", request -> {
            if (request.get("mId", "").isEmpty()) return Backend.fail("缺少举报对象");
            JsonObject report = new JsonObject();
            report.addProperty("mId", request.get("mId"));
            report.addProperty("reportType", request.getInt("reportType", 0));
            report.addProperty("discussType", request.getInt("discussType", 0));
            report.addProperty("uuid", request.uuid());
            synchronized (Comments.class) {
                reports.add(report);
            }
            return Backend.ok(report);
        });
        backend.route("/getShareInfo", request -> {
            JsonObject share = shareInfo(request.get("mId", ""));
            if (share == null) return Backend.fail("没有可分享的内容");
            share.addProperty("fun", request.getInt("fun", 0));
            share.addProperty("detailType", request.get("detailType", ""));
            return Backend.ok(share);
        });
        backend.route("/share/", request -> {
            String[] tail = request.tail("/share/");
            JsonObject share = tail.length == 0 ? null : shareInfo(tail[tail.length - 1]);
            return share == null
                    ? new Backend.Answer(404, "text/plain", "nothing to share".getBytes())
                    : Backend.html(text(share, "title"), "<p>" + text(share, "text") + "</p>");
        });
        backend.route("/article/", request -> {
            String[] tail = request.tail("/article/");
            JsonObject article = tail.length == 0 ? null : article(tail[tail.length - 1]);
            return article == null
                    ? new Backend.Answer(404, "text/plain", "no article".getBytes())
                    : Backend.html(text(article, "title"), text(article, "body"));
        });
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    private static long time(JsonObject object) {
        return object.get("createTime").getAsLong();
    }

    /** The comments of the item (parent null) or the replies of a comment, newest first. */
    public static synchronized List<JsonObject> children(String item, String parent) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject comment : comments) {
            boolean sameParent = parent == null ? text(comment, "parentMId").isEmpty() : parent.equals(text(comment, "parentMId"));
            if (sameParent && (parent != null || item.equals(text(comment, "itemId")))) list.add(comment);
        }
        list.sort(Comparator.comparingLong(Comments::time).reversed());
        return list;
    }

    /** Comments and replies on the item. */
    public static synchronized int count(String item) {
        int count = 0;
        for (JsonObject comment : comments) {
            if (item.equals(text(comment, "itemId"))) count++;
        }
        return count;
    }

    /** The comment (or reply) with this mId, else with this id; null when none. */
    public static synchronized JsonObject find(String mId, int id) {
        for (JsonObject comment : comments) {
            if (text(comment, "mId").equals(mId) || (id > 0 && comment.get("id").getAsInt() == id)) return comment;
        }
        return null;
    }

    /** Adds a comment or reply with the next id, an mId and the time now; returns it. */
    public static synchronized JsonObject add(JsonObject comment) {
        int id = 1;
        for (JsonObject c : comments) id = Math.max(id, c.get("id").getAsInt() + 1);
        comment.addProperty("id", id);
        comment.addProperty("mId", String.format("c%04d", id));
        comment.addProperty("createTime", Math.max(System.currentTimeMillis(), newest() + 1));
        comments.add(comment);
        return comment;
    }

    private static long newest() {
        long newest = 0;
        for (JsonObject c : comments) newest = Math.max(newest, time(c));
        return newest;
    }

    /** Removes a comment with its replies. */
    public static synchronized void delete(JsonObject comment) {
        String mId = text(comment, "mId");
        comments.removeIf(c -> c == comment || mId.equals(text(c, "parentMId")));
    }

    public static synchronized List<JsonObject> reports() {
        return new ArrayList<>(reports);
    }

    /** Other areas' articles, whose pages /article/<mId> serves too. */
    public static synchronized void addArticles(List<JsonObject> more) {
        articles.addAll(more);
    }

    public static synchronized JsonObject article(String mId) {
        for (JsonObject article : articles) {
            if (text(article, "mId").equals(mId)) return article;
        }
        return null;
    }

    /** The 20 items below the lastCreateTime cursor (all when none is sent). */
    private static List<JsonObject> page(List<JsonObject> items, Backend.Request request) {
        long cursor = Long.MAX_VALUE;
        try {
            cursor = Long.parseLong(request.get("lastCreateTime"));
        } catch (RuntimeException e) {
            // no cursor: from the newest
        }
        List<JsonObject> below = new ArrayList<>();
        for (JsonObject item : items) {
            if (time(item) < cursor) below.add(item);
        }
        return Backend.page(below, 1);
    }

    private static Backend.Answer rows(List<JsonObject> page, String uuid, int total) {
        List<JsonObject> beans = new ArrayList<>();
        for (JsonObject comment : page) beans.add(toBean(comment, uuid));
        return Backend.answer(1, String.valueOf(total), null, beans);
    }

    /** A comment as the app's CommentBean for the user uuid, with its replies (secontList). */
    static synchronized JsonObject toBean(JsonObject comment, String uuid) {
        String author = text(comment, "uuid");
        String mId = text(comment, "mId");
        JsonObject bean = new JsonObject();
        bean.addProperty("id", comment.get("id").getAsInt());
        bean.addProperty("mId", mId);
        bean.addProperty("uuid", author);
        bean.addProperty("nickname", Users.field(author, "nickname"));
        bean.addProperty("avatar", Users.field(author, "avatar"));
        bean.addProperty("content", text(comment, "content"));
        bean.addProperty("createTime", time(comment));
        bean.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time(comment))));
        bean.addProperty("likes", Squares.likeCount(mId));
        bean.addProperty("islike", Squares.liked(uuid, mId) ? 1 : 0);
        bean.addProperty("canDel", !uuid.isEmpty() && uuid.equals(author));
        JsonArray replies = new JsonArray();
        List<JsonObject> children = children(text(comment, "itemId"), mId);
        for (int i = children.size() - 1; i >= 0; i--) replies.add(toReply(children.get(i)));
        bean.add("secontList", replies);
        return bean;
    }

    /** A reply as the app's SecontCommentBean. */
    static JsonObject toReply(JsonObject reply) {
        JsonObject bean = new JsonObject();
        bean.addProperty("id", reply.get("id").getAsInt());
        bean.addProperty("mId", text(reply, "mId"));
        bean.addProperty("parentMId", text(reply, "parentMId"));
        bean.addProperty("uuid", text(reply, "uuid"));
        bean.addProperty("nickname", Users.field(text(reply, "uuid"), "nickname"));
        bean.addProperty("content", text(reply, "content"));
        bean.addProperty("toId", reply.has("toId") ? reply.get("toId").getAsInt() : 0);
        bean.addProperty("toUuid", text(reply, "toUuid"));
        return bean;
    }

    /** What to share for an item (a post, an article or a comment); null when it is none. */
    static JsonObject shareInfo(String mId) {
        JsonObject share = new JsonObject();
        share.addProperty("mId", mId);
        JsonObject post = Squares.find(mId, 0);
        JsonObject article = article(mId);
        JsonObject comment = find(mId, 0);
        if (post != null) {
            share.addProperty("title", Users.field(text(post, "uid"), "nickname") + "的动态");
            share.addProperty("text", text(post, "summary"));
            share.addProperty("imageUrl", cover(post));
        } else if (article != null) {
            share.addProperty("title", text(article, "title"));
            share.addProperty("text", text(article, "title"));
            share.addProperty("imageUrl", text(article, "cover"));
        } else if (comment != null) {
            share.addProperty("title", Users.field(text(comment, "uuid"), "nickname") + "的评论");
            share.addProperty("text", text(comment, "content"));
            share.addProperty("imageUrl", Users.field(text(comment, "uuid"), "avatar"));
        } else {
            return null;
        }
        share.addProperty("url", webBase + (article != null ? "/article/" : "/share/") + mId);
        return share;
    }

    /** A post's picture: its cover, else its first picture. */
    static String cover(JsonObject post) {
        if (!text(post, "cover").isEmpty()) return text(post, "cover");
        return post.has("sImages") && post.getAsJsonArray("sImages").size() > 0
                ? Squares.fileUrl(post.getAsJsonArray("sImages").get(0).getAsString()) : "";
    }
}
