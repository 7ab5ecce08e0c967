package com.example.threelibrary.util;

import com.luck.picture.lib.engine.ImageEngine;

/**
 * The picture selector's image loader (Glide). One is shared.
 */
public class GlideEngine implements ImageEngine {
    private static final GlideEngine instance = new GlideEngine();

    public static GlideEngine createGlideEngine() {
        return instance;
    }
}
