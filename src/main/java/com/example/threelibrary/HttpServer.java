/*
 * A local NanoHTTPD server that hands out m3u8 playlists. For /videoMid/<key> it serves, once, the
 * string cached under key + "m3u8" and then deletes that cache entry. Every other path streams
 * ceshi.m3u8 from the video download folder, or returns a null response if the file cannot be
 * opened.
 */
package com.example.threelibrary;

import com.example.threelibrary.util.TrStatic;
import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class HttpServer extends NanoHTTPD {

    public HttpServer(int port) {
        super(port);
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        // For example, "/videoMid/abc" splits into ["", "videoMid", "abc"], so route is "videoMid"
        // and arg is "abc".
        String[] urlarray = uri.split("/");
        String route = urlarray.length > 1 ? urlarray[1] : "";
        String arg = urlarray.length > 2 ? urlarray[2] : null;
        if(arg != null && route.equals("videoMid")){
            String cacheKey=arg+"m3u8";
            String m3u8=TrStatic.getCacheStr(cacheKey);
            // The entry is removed right after it is read, so each playlist can be fetched only
            // once.
            TrStatic.delCache(cacheKey);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(m3u8.getBytes());
            Response response = newChunkedResponse(Response.Status.OK, "application/octet-stream",inputStream);
            response.addHeader("Content-Disposition", "attachment; filename=ceshi.m3u8");
            return response;
        }else{
            FileInputStream fis =null ;
            Response response = null;
            try {
                fis = new FileInputStream(new File(TrStatic.PATH_DOWN_VIDEO+"/ceshi.m3u8"));
                response = newChunkedResponse(Response.Status.OK, "application/octet-stream",fis);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // The download header is added only when the file was opened.
            if (response != null)
                response.addHeader("Content-Disposition", "attachment; filename=ceshi.m3u8");
            return response;
        }
    }
}
