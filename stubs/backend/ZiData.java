/*
 * Stand-in backend (see Backend): the character data the library's local TTS server hands on.
 * /myapi/getZiData?zi&pinyin answers the row of that character with that reading (the first
 * reading when no pinyin is given), or a failure naming the character.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.List;

class ZiData {
    static void register(Backend backend) {
        final List<JsonObject> rows = Backend.objects(Backend.load("zi.json").get("zi"));
        backend.route("/myapi/getZiData", request -> {
            String zi = request.get("zi", "");
            String pinyin = request.get("pinyin", "");
            for (JsonObject row : rows) {
                if (row.get("zi").getAsString().equals(zi)
                        && (pinyin.isEmpty() || row.get("pinyin").getAsString().equals(pinyin))) {
                    return Backend.ok(row);
                }
            }
            return Backend.fail("没有这个字: " + zi + " " + pinyin);
        });
    }
}
