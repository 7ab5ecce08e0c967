/*
 * Stand-in backend (see Backend): stored files. /file/<key> answers a file the app uploaded under
 * that key, or else a plain placeholder picture (a solid PNG) so that every image address shows.
 */
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

class Files {
    static void register(final Backend backend) {
        backend.route("/file/", request -> {
            String key = request.path.substring("/file/".length());
            byte[] stored = backend.files.get(key);
            if (stored != null) {
                return new Backend.Answer(200, contentType(key), stored);
            }
            return new Backend.Answer(200, "image/png", placeholder(key));
        });
    }

    static String contentType(String key) {
        String lower = key.toLowerCase();
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".mp4")) return "video/mp4";
        if (lower.endsWith(".mp3")) return "audio/mpeg";
        if (lower.endsWith(".m3u8")) return "application/vnd.apple.mpegurl";
        return "application/octet-stream";
    }

    /** A small solid picture whose colour follows the key, so different images look different. */
    static byte[] placeholder(String key) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((key.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
