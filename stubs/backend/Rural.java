/*
 * Stand-in backend (see Backend): the rural, article and works area. Rural topics (/sannongList),
 * their article categories (/sannongCategoryList) and articles (/sannongDetailList); the art and
 * trade categories (/arts, /jiaoyiwu) with their items (/artList, /jiaoyiwuList); the pieces (works)
 * of the users: the published ones (/pieceList), the signed-in user's own (/myList), and their
 * deletion (/insert?status=1), kept in memory. Data: data/rural.json.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class Rural {
    private static List<JsonObject> pieces;

    static void register(Backend backend) {
        JsonObject data = Backend.load("rural.json");
        final List<JsonObject> topics = Backend.objects(data.get("sannongList"));
        final List<JsonObject> categories = Backend.objects(data.get("sannongCategories"));
        final List<JsonObject> articles = Backend.objects(data.get("sannongArticles"));
        final List<JsonObject> arts = Backend.objects(data.get("arts"));
        final List<JsonObject> jiaoyiwu = Backend.objects(data.get("jiaoyiwu"));
        final List<JsonObject> artItems = Backend.objects(data.get("artList"));
        final List<JsonObject> jiaoyiwuItems = Backend.objects(data.get("jiaoyiwuList"));
        pieces = Backend.objects(data.get("pieces"));
        Comments.addArticles(articles);

        backend.route("/sannongList", request -> Backend.list(tiles(topics)));
        backend.route("/sannongCategoryList", request ->
                Backend.list(tiles(where(categories, "topic", request.get("mId", "")))));
        backend.route("/sannongDetailList", request -> Backend.list(Backend.page(
                where(articles, "category", request.get("mId", "")), request.getInt("page", 1))));
        backend.route("/arts", request -> Backend.list(Backend.page(arts, request.getInt("page", 1))));
        backend.route("/jiaoyiwu", request -> Backend.list(Backend.page(jiaoyiwu, request.getInt("page", 1))));
        backend.route("/artList", request -> Backend.list(Backend.page(
                where(artItems, "artId", request.get("art_id", "")), request.getInt("page", 1))));
        backend.route("/jiaoyiwuList", request -> Backend.list(Backend.page(
                where(jiaoyiwuItems, "artId", request.get("art_id", "")), request.getInt("page", 1))));
        backend.route("/pieceList", request -> Backend.list(Backend.page(piecesOf(null), request.getInt("page", 1))));
        backend.route("/myList", request -> Backend.list(Backend.page(piecesOf(request.uuid()), request.getInt("page", 1))));
        backend.route("/insert", request -> {
            synchronized (Rural.class) {
                for (JsonObject piece : pieces) {
                    if (piece.get("id").getAsString().equals(request.get("id"))
                            && piece.get("uuid").getAsString().equals(request.uuid())) {
                        piece.addProperty("status", request.getInt("status", piece.get("status").getAsInt()));
                        return Backend.ok(piece);
                    }
                }
            }
            return Backend.fail("没有这个作品");
        });
    }

    /** The pieces of the user (drafts and published), or with no user every published piece. */
    private static synchronized List<JsonObject> piecesOf(String uuid) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject piece : pieces) {
            int status = piece.get("status").getAsInt();
            if (uuid == null ? status == 0 : piece.get("uuid").getAsString().equals(uuid) && status != 1) {
                found.add(piece.deepCopy());
            }
        }
        return found;
    }

    private static List<JsonObject> where(List<JsonObject> rows, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : rows) {
            if (row.get(field).getAsString().equals(value)) found.add(row);
        }
        return found;
    }

    /** Rows as tiles: each opens the screen its "activity" names, in the envelope of bundleExtra. */
    private static List<JsonObject> tiles(List<JsonObject> rows) {
        List<JsonObject> tiles = new ArrayList<>();
        for (JsonObject row : rows) {
            JsonObject open = new JsonObject();
            open.addProperty("activity", row.get("activity").getAsString());
            open.add("bundle", row.has("bundle") ? row.get("bundle") : new JsonObject());
            JsonObject envelope = new JsonObject();
            envelope.add("data", open);
            JsonObject tile = new JsonObject();
            tile.addProperty("mId", row.get("mId").getAsString());
            tile.addProperty("title", row.get("title").getAsString());
            tile.addProperty("coverImg", row.get("coverImg").getAsString());
            tile.addProperty("contentType", "other");
            tile.addProperty("bundleExtra", envelope.toString());
            tiles.add(tile);
        }
        return tiles;
    }
}
