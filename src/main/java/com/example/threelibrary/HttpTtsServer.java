/*
 * A local NanoHTTPD server with three routes. /getTtsM3U8/<key> returns the cached string for key
 * without removing it. /getData/<zi>_<pinyin> forwards to the remote getZiData API and relays the
 * bytes. Any other path streams ceshi.m3u8 from the download folder. Every response is marked as
 * an m3u8 attachment.
 */
package com.example.threelibrary;

import com.example.threelibrary.util.TrStatic;
import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpTtsServer extends NanoHTTPD {

    public HttpTtsServer(int port) {
        super(port);
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        String[] urlarray = uri.split("/");
        String route = urlarray.length > 1 ? urlarray[1] : "";
        String arg = urlarray.length > 2 ? urlarray[2] : null;
        if(arg != null && route.equals("getTtsM3U8")){
            String m3u8=TrStatic.getCacheStr(arg);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(m3u8.getBytes());
            Response response = newChunkedResponse(Response.Status.OK, "application/octet-stream",inputStream);
            response.addHeader("Content-Disposition", "attachment; filename=ceshi.m3u8");
            return response;
        }else if(arg != null && route.equals("getData")){
            // For example, "abc_def" gives zi "abc" and pinyin "def". With no underscore, pinyin
            // is "".
            String[] ziPinyin = arg.split("_");
            String zi = ziPinyin.length > 0 ? ziPinyin[0] : "";
            String pinyin = ziPinyin.length > 1 ? ziPinyin[1] : "";
            try {
                String urlnow = BaseApplication.TempUrl+"/myapi/getZiData";
                // Both parts are URL-encoded as UTF-8, so non-ASCII characters and separators
                // cannot break the query string.
                urlnow += "?zi=" + URLEncoder.encode(zi, "UTF-8") + "&pinyin=" + URLEncoder.encode(pinyin, "UTF-8");
                OkHttpClient okHttpClient = new OkHttpClient();
                Request request = new Request.Builder().url(urlnow).build();
                // execute() blocks, so the remote call runs on the server thread that is handling
                // this request.
                byte[] bytes=okHttpClient.newCall(request).execute().body().bytes();
                // A fixed-length response is used because the full byte count is already known
                // from the relayed body.
                Response response = newFixedLengthResponse(Response.Status.OK, "application/octet-stream", new ByteArrayInputStream(bytes), bytes.length);
                response.addHeader("Content-Disposition", "attachment; filename=ceshi.m3u8");
                return response;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            FileInputStream fis =null ;
            Response response = null;
            try {
                fis = new FileInputStream(new File(TrStatic.PATH_DOWN_VIDEO+"/ceshi.m3u8"));
                response = newChunkedResponse(Response.Status.OK, "application/octet-stream",fis);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (response != null)
                response.addHeader("Content-Disposition", "attachment; filename=ceshi.m3u8");
            return response;
        }
        // Reached only when the getData branch caught an IOException; both other branches return
        // earlier.
        return null;
    }
}
