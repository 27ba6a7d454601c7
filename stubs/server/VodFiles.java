// Stand-in for Baijiayun's VOD file host (what the Baijiayun downloader fetches a video from):
// GET /bjy/vod/<vodId>?token=<token> answers the video's bytes when the token is one that
// /video/getvideocode handed out for that video to a signed-in session.
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class VodFiles {

    /** Bytes per second of video: small files that still grow with the video's length. */
    private static final int BYTES_PER_SECOND = 16;

    static void serve(LocalServer server, HttpExchange ex) throws IOException {
        String vodId = ex.getRequestURI().getPath().substring("/bjy/vod/".length());
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
        }
        JsonObject video = server.store.first("videos", "vodId", vodId);
        int status = 200;
        byte[] body;
        if (video == null) {
            status = 404;
            body = "no such video".getBytes(StandardCharsets.UTF_8);
        } else if (!issued(server, vodId, query.get("token"))) {
            status = 403;
            body = "bad token".getBytes(StandardCharsets.UTF_8);
        } else {
            body = content(vodId, Store.num(video, "duration") * BYTES_PER_SECOND);
        }
        ex.getResponseHeaders().set("Content-Type", status == 200 ? "video/mp4" : "text/plain");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static boolean issued(LocalServer server, String vodId, String token) {
        for (JsonObject s : server.store.where("sessions")) {
            if (Integer.toHexString((vodId + Store.text(s, "sessionid")).hashCode()).equals(token)) {
                return true;
            }
        }
        return false;
    }

    /** An MP4-like file: an "ftyp" box, then bytes that follow from the video id. */
    private static byte[] content(String vodId, int length) {
        byte[] header = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};
        byte[] out = new byte[Math.max(length, header.length)];
        System.arraycopy(header, 0, out, 0, header.length);
        long seed = vodId.hashCode();
        for (int i = header.length; i < out.length; i++) {
            seed = seed * 6364136223846793005L + 1442695040888963407L;
            out[i] = (byte) (seed >>> 56);
        }
        return out;
    }
}
