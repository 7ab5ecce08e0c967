// Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served here): what loads the
// thumbnails of its own gallery screen. The stand-in opens the system picker, which shows its own
// thumbnails, so the engine is only handed over.
package com.luck.picture.lib.engine;

public interface ImageEngine {
}
