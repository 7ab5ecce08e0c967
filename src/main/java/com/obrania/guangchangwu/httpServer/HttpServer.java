/*
 * Serves one fixed file to every request, whatever its path or method. The NanoHTTPD instance
 * listens on the given port, and serve opens ceshi.m3u8 under TrStatic.PATH_DOWN_VIDEO. It then
 * streams the file as a chunked download.
 */
package com.obrania.guangchangwu.httpServer;

import com.example.threelibrary.util.TrStatic;
import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class HttpServer extends NanoHTTPD {

    public HttpServer(int port) {
        super(port);
    }

    @Override
    public Response serve(IHTTPSession session) {
        Response r=null;
        try {
            // If the file is missing, the exception is printed, r stays null and no
            // Content-Disposition header is added.
            FileInputStream in=new FileInputStream(new File(TrStatic.PATH_DOWN_VIDEO+"/"+"ceshi"+".m3u8"));
            r= newChunkedResponse(Response.Status.OK, "application/octet-stream", in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (r != null) {
            r.addHeader("Content-Disposition", "attachment; filename="+"ceshi"+".m3u8");
        }

        return r;
    }
}
