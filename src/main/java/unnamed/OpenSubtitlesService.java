package unnamed;

import android.content.Context;
import android.net.Uri;

import com.torvonex.subtitle.service.SubtitleService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * The online subtitle site, over HTTP and JSON. Its address is the setting subtitle_service_url
 * (default http://127.0.0.1:8020, the stand-in stubs/subtitle-server). Media are known to it by a
 * hash of their file (see {@link #mediaKey}) and its size.
 */
public class OpenSubtitlesService extends SubtitleService {
    public static final String KEY_URL = "subtitle_service_url";
    public static final String DEFAULT_URL = "http://127.0.0.1:8020";
    private static final int TIMEOUT = 10000;
    private static final int CHUNK = 64 * 1024;

    public final String baseUrl;

    public OpenSubtitlesService(DialogPresenter host, Listener listener) {
        super(host, listener);
        Context context = host.getContext();
        String url = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .getString(KEY_URL, DEFAULT_URL);
        this.baseUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** The site's host and port, from its address. */
    @Override
    public String getSite() {
        String authority = Uri.parse(baseUrl).getAuthority();
        return authority != null ? authority : baseUrl;
    }

    /**
     * The file's key: MD5 of its size and of its first and last 64 KiB, in hex; null when the
     * media is not a readable local file.
     */
    public String mediaKey(OpenRequest media) {
        File file = media.getFile();
        if (file == null || !file.isFile()) {
            return null;
        }
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            long size = in.length();
            md5.update(Long.toString(size).getBytes(StandardCharsets.US_ASCII));
            byte[] buffer = new byte[(int) Math.min(CHUNK, size)];
            in.readFully(buffer);
            md5.update(buffer);
            in.seek(Math.max(0, size - buffer.length));
            in.readFully(buffer);
            md5.update(buffer);
            return hex(md5.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** The subtitle's key: MD5 of its text as UTF-8, in hex, as the site keys what it stores. */
    public String subtitleKey(SubtitleFile file) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(file.content.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        }
        return sb.toString();
    }

    private static long mediaSize(OpenRequest media) {
        File file = media.getFile();
        return file != null ? file.length() : 0;
    }

    /** True when the subtitle is stored for the media already. */
    public boolean isUploaded(String mediaKey, String subtitleKey) throws SubtitleServiceException {
        Uri.Builder uri = Uri.parse(baseUrl + "/uploaded").buildUpon().appendQueryParameter("subhash", subtitleKey);
        if (mediaKey != null) {
            uri.appendQueryParameter("hash", mediaKey);
        }
        try {
            return new JSONObject(text(request("GET", uri.build().toString(), null))).getBoolean("uploaded");
        } catch (JSONException e) {
            throw new ServerException(0, "bad answer", e);
        }
    }

    /** Asks the site whether the user is logged in, and keeps the answer in {@link SubtitleLogin}. */
    public boolean checkLogin() throws SubtitleServiceException {
        String uri = Uri.parse(baseUrl + "/login").buildUpon().appendQueryParameter("site", getSite()).build().toString();
        try {
            boolean loggedIn = new JSONObject(text(request("GET", uri, null))).getBoolean("loggedIn");
            SubtitleLogin.setLoggedIn(getSite(), loggedIn);
            return loggedIn;
        } catch (JSONException e) {
            throw new ServerException(0, "bad answer", e);
        }
    }

    @Override
    public List<SubtitleCandidate> search(OpenRequest media) throws SubtitleServiceException {
        checkLogin();
        Uri.Builder uri = Uri.parse(baseUrl + "/movies").buildUpon();
        String key = mediaKey(media);
        if (key != null) {
            uri.appendQueryParameter("hash", key);
        }
        if (media.title != null) {
            uri.appendQueryParameter("title", media.title);
        }
        if (key == null && (media.title == null || media.title.trim().isEmpty())) {
            return new ArrayList<>();
        }
        return titles(request("GET", uri.build().toString(), null));
    }

    @Override
    public List<SubtitleCandidate> searchMovies(String title) throws SubtitleServiceException {
        String uri = Uri.parse(baseUrl + "/movies").buildUpon().appendQueryParameter("title", title).build().toString();
        return titles(request("GET", uri, null));
    }

    private static List<SubtitleCandidate> titles(byte[] answer) throws SubtitleServiceException {
        try {
            JSONArray array = new JSONArray(text(answer));
            List<SubtitleCandidate> list = new IndexedList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(title(array.getJSONObject(i)));
            }
            return list;
        } catch (JSONException e) {
            throw new ServerException(0, "bad answer", e);
        }
    }

    private static SubtitleCandidate title(JSONObject o) throws JSONException {
        return new SubtitleCandidate(o.getLong("id"), o.getString("title"), o.optInt("year", 0), o.optInt("season", 0),
                o.optInt("episode", -1));
    }

    @Override
    public List<Result> searchSubtitles(OpenRequest media) throws SubtitleServiceException {
        Uri.Builder uri = Uri.parse(baseUrl + "/search").buildUpon();
        String key = mediaKey(media);
        if (key != null) {
            uri.appendQueryParameter("hash", key).appendQueryParameter("size", Long.toString(mediaSize(media)));
        }
        if (media.title != null) {
            uri.appendQueryParameter("title", media.title);
        }
        try {
            JSONArray array = new JSONArray(text(request("GET", uri.build().toString(), null)));
            List<Result> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                list.add(new Result(o.getLong("id"), o.getLong("movieId"), o.optString("title"), o.optString("lang"),
                        o.getString("fileName"), o.optDouble("rating", 0), o.optInt("votes", 0), o.optString("url")));
            }
            return list;
        } catch (JSONException e) {
            throw new ServerException(0, "bad answer", e);
        }
    }

    @Override
    public File download(Result subtitle, File folder) throws SubtitleServiceException {
        byte[] content = request("GET", baseUrl + "/download/" + subtitle.id, null);
        String name = new File(subtitle.fileName).getName();
        File file = new File(folder, name.isEmpty() ? subtitle.id + ".srt" : name);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new LocalException("Can't create " + folder, null);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content);
        } catch (IOException e) {
            throw new LocalException("Can't write " + file, e);
        }
        return file;
    }

    @Override
    public void rate(long subtitleId, int score) throws SubtitleServiceException {
        try {
            request("POST", baseUrl + "/rate", new JSONObject().put("id", subtitleId).put("score", score));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public SubtitleCandidate newTitle(SubtitleCandidate title) throws SubtitleServiceException {
        try {
            JSONObject body = new JSONObject().put("title", title.title).put("year", title.year)
                    .put("season", title.season).put("episode", title.episode);
            return title(new JSONObject(text(request("POST", baseUrl + "/movies", body))));
        } catch (JSONException e) {
            throw new ServerException(0, "bad answer", e);
        }
    }

    @Override
    public void upload(long titleId, SubtitleUpload.Item item, boolean synced) throws SubtitleServiceException {
        OpenRequest media = item.info.request;
        String key = mediaKey(media);
        try {
            JSONObject body = new JSONObject().put("movieId", titleId).put("lang", "en")
                    .put("fileName", item.info.file.name).put("hash", key != null ? key : "")
                    .put("size", mediaSize(media)).put("synced", synced).put("content", item.info.file.content);
            request("POST", baseUrl + "/upload", body);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Sends a request and answers the body. An unreachable site is a LocalException, a 409 a
     * SubtitleAlreadyExistException and any other refusal a ServerException with its status.
     */
    private static byte[] request(String method, String url, JSONObject body) throws SubtitleServiceException {
        HttpURLConnection connection = null;
        int code;
        byte[] answer;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(method);
            if (body != null) {
                byte[] data = body.toString().getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setFixedLengthStreamingMode(data.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(data);
                }
            }
            code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            answer = out.toByteArray();
        } catch (IOException e) {
            throw new LocalException("Can't reach " + url, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (code == 409) {
            throw new SubtitleAlreadyExistException();
        }
        if (code >= 400) {
            throw new ServerException(code, text(answer), null);
        }
        return answer;
    }
}
