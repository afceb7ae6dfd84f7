package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's four API hosts (api.music-feed.example, radio-portal.example,
 * sampleradio.example, api.streamdata.example), which can't be had: serves stations, songs,
 * biographies (one set to null has no content), ad statuses and covers from stubs/api-data.json and
 * stubs/covers/, and keeps the paths it answered. Each station's playlist loops from the data's epoch
 * by the songs' durations, so the current, last and next songs follow the clock; a station without a
 * playlist is live. Run alone: java stubserver.ApiServer [dir].
 */
public class ApiServer {
    private static final String COVERS = "http://api.music-feed.example/covers/";
    private static final int LISTED = 5;

    /** The data served; a test may change it. */
    public final JSONObject data;
    /** The paths answered so far, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final File dir;
    private HttpServer server;

    public ApiServer(File dir) throws IOException, JSONException {
        this.dir = dir;
        data = new JSONObject(new String(Files.readAllBytes(new File(dir, "api-data.json").toPath()), StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws Exception {
        new ApiServer(new File(args.length > 0 ? args[0] : "stubs")).start(80);
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        byte[] body = null;
        String type = "application/json";
        try {
            if (path.length == 3 && path[1].equals("covers")) {
                File cover = new File(new File(dir, "covers"), path[2]);
                if (cover.isFile()) {
                    body = Files.readAllBytes(cover.toPath());
                    // not image/*: the app casts URL.getContent() to an InputStream
                    type = "application/octet-stream";
                }
            } else {
                Object json = route(path);
                if (json != null) {
                    body = json.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (JSONException e) {
            body = null;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
        requests.add(exchange.getRequestURI().getPath());
    }

    private Object route(String[] path) throws JSONException {
        String route = path.length > 2 ? path[1] + "/" + path[2] : "";
        String id = path[path.length - 1];
        if (path.length == 3 && route.equals("station/radios")) {
            return stations();
        } else if (path.length == 4 && route.equals("station/current")) {
            return current(station(id), true);
        } else if (path.length == 5 && route.equals("station/biography") && path[3].equals("artist")) {
            return biography(id);
        } else if (path.length == 4 && route.equals("ad/verification") && data.getJSONObject("ads").has(id)) {
            return new JSONObject().put("status", data.getJSONObject("ads").getString(id));
        } else if (path.length == 4 && route.equals("sampleradio/current")) {
            return current(station(id), false);
        } else if (path.length == 4 && route.equals("sampleradio/last")) {
            return songs(station(id), -LISTED, -1);
        } else if (path.length == 4 && route.equals("sampleradio/next")) {
            return songs(station(id), 1, LISTED);
        }
        return null;
    }

    private JSONArray stations() throws JSONException {
        JSONArray stations = data.getJSONArray("stations");
        JSONArray list = new JSONArray();
        for (int i = 0; i < stations.length(); i++) {
            JSONObject station = stations.getJSONObject(i);
            list.put(new JSONObject()
                    .put("id", station.getString("id"))
                    .put("name", station.getString("name"))
                    .put("cover", cover(station))
                    .put("description", station.getString("description"))
                    .put("stream", new JSONArray().put(new JSONObject().put("stream_url", station.getString("stream")))));
        }
        return list;
    }

    /** The station with that id; JSONException when there is none. */
    private JSONObject station(String id) throws JSONException {
        JSONArray stations = data.getJSONArray("stations");
        for (int i = 0; i < stations.length(); i++) {
            if (stations.getJSONObject(i).getString("id").equals(id)) {
                return stations.getJSONObject(i);
            }
        }
        throw new JSONException("no station " + id);
    }

    /** The song playing now: the music feed's form when full, the stream data's otherwise. */
    private JSONObject current(JSONObject station, boolean full) throws JSONException {
        if (!station.has("playlist")) {
            return full ? new JSONObject().put("success", "false") : new JSONObject();
        }
        JSONArray playlist = station.getJSONArray("playlist");
        long[] playing = playing(playlist);
        JSONObject played = playlist.getJSONObject((int) playing[0]);
        JSONObject song = song(played, playing[1]);
        if (full) {
            song.put("success", "true")
                    .put("song", played.getString("artist") + " - " + played.getString("title"))
                    .put("artistID", played.getString("artistID"))
                    .put("duration", played.getLong("duration"));
        }
        return song;
    }

    /** The songs from offset first to offset last around the one playing now (-1: the one before). */
    private JSONArray songs(JSONObject station, int first, int last) throws JSONException {
        JSONArray list = new JSONArray();
        if (!station.has("playlist")) {
            return list;
        }
        JSONArray playlist = station.getJSONArray("playlist");
        long[] playing = playing(playlist);
        int index = (int) playing[0];
        long start = playing[1];
        for (int k = 0; k > first; k--) {
            index = Math.floorMod(index - 1, playlist.length());
            start -= duration(playlist, index);
        }
        for (int k = 0; k < first; k++) {
            start += duration(playlist, index);
            index = (index + 1) % playlist.length();
        }
        for (int k = first; k <= last; k++) {
            list.put(song(playlist.getJSONObject(index), start));
            start += duration(playlist, index);
            index = (index + 1) % playlist.length();
        }
        return list;
    }

    /** The playlist's index of the song playing now, and its start in epoch milliseconds. */
    private long[] playing(JSONArray playlist) throws JSONException {
        long total = 0;
        for (int i = 0; i < playlist.length(); i++) {
            total += duration(playlist, i);
        }
        long now = System.currentTimeMillis();
        long position = Math.floorMod(now - data.getLong("epoch") * 1000, total);
        int index = 0;
        while (position >= duration(playlist, index)) {
            position -= duration(playlist, index++);
        }
        return new long[] {index, now - position};
    }

    private static JSONObject song(JSONObject song, long start) throws JSONException {
        return new JSONObject()
                .put("artist", song.getString("artist"))
                .put("title", song.getString("title"))
                .put("timestamp", start / 1000)
                .put("cover", cover(song));
    }

    private static long duration(JSONArray playlist, int index) throws JSONException {
        return playlist.getJSONObject(index).getLong("duration");
    }

    private static JSONObject cover(JSONObject item) throws JSONException {
        return new JSONObject().put("600", COVERS + item.getString("cover"));
    }

    private JSONArray biography(String artistId) throws JSONException {
        JSONObject biographies = data.getJSONObject("biographies");
        JSONArray list = new JSONArray();
        if (biographies.has(artistId)) {
            list.put(new JSONObject().put("id", "bio" + artistId).put("artistid", artistId)
                    .putOpt("content", biographies.isNull(artistId) ? null : biographies.getString(artistId)));
        }
        return list;
    }
}
