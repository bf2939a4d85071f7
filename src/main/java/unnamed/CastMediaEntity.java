/*
 * Describes one local media file for casting and builds the HTTP address a receiver fetches it
 * from. The constructor makes sure the cast server runs, then initMediaInfo classifies the file as
 * audio or video from its path and grabs its first frame. It also hands the path to a MediaReader
 * with this entity as its callback, and turns the Wi-Fi address and server port into hostBuilder.
 * onMediaRead later fills the track format lists and tells the listener, so the audio check in
 * isSupportedFormat finds no match before that callback. getEncodedPlayUrl joins hostBuilder with
 * the file uri.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.torvonex.cast.exception.MediaLoadException;
import com.torvonex.cast.server.CastService;
import com.torvonex.videoplayer.prr.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Media单位，代表一个媒体信息实体
 */
public final class CastMediaEntity implements MediaReader.Callback {
    /***
     * 数据请求builder
     */
    public final StringBuilder hostBuilder;
    /***
     * httpserver实例
     */
    public final CastServer server;
    /**
     * 得到的手机ip
     */
    public String ip;
    /**
     * 端口号
     */
    public int port;
    /***
     * 服务类型
     */
    public final String protocol;
    /***
     * 播放的uri地址
     */
    public final Uri playUri;
    /***
     * 上下文context
     */
    public Context context;
    /***
     * 文件
     */
    public File file;
    /**
     * 媒体数据转换得到的地址
     */
    public String encodedPlayUrl;
    /**
     * Unencoded play address: the host, a slash, then the raw uri string; set together with
     * encodedPlayUrl and only for file uris.
     */
    public String originUrl;
    /**
     * 将uri转换得到的封面
     */
    public String coverUrl;
    /**
     * 视频封面bitmap
     */
    public Bitmap cover;
    /**
     * 实体监听接口
     */
    public Listener listener;
    /***
     * uris的合集列表
     */
    public Uri[] uris;
    /**
     * MediaMetadataRetriever 用于得到媒体信息
     */
    public MediaMetadataRetriever mmr;
    /**
     * 音、视频文件的Mime类型
     */
    public String mimeType;

    /**
     * 第一帧的cover底图
     */
    public Bitmap firstFrame;

    public String hostName;

    /**
     * 视频格式列表
     */
    public ArrayList<TrackFormat> videoFormats;

    /**
     * 音频格式列表
     */
    public ArrayList<TrackFormat> audioFormats;
    /**
     * 是否是video
     */
    public boolean isVideo;

    /**
     * 是否是audio
     */
    public boolean isAudio;
    /***
     * 媒体文件转换器
     */
    public MediaReader mediaReader;
    /**
     * Reader passed to the last onMediaRead call, kept beside mediaReader, which is the reader
     * initMediaInfo creates.
     */
    public MediaReader reader;
    /**
     * Chromecast设备信息
     */
    public CastDeviceInfo deviceInfo;
    /** Keeps the cast screen shown when this media fails to load. */
    public boolean keepVisible;

    /**
     * Starts the cast service when no server runs, then reads CastServer.instance, so the port
     * in the URL is the running server's.
     */
    public CastMediaEntity(Uri uri, Uri[] uris, String hostName, Context context) throws MediaLoadException {
        hostBuilder = new StringBuilder();
        if (CastServer.instance == null || !CastServer.instance.isRunning()) {
            CastService.start(context);
        }
        server = CastServer.instance;
        this.protocol = "cast";
        this.playUri = uri;
        this.context = context;
        this.uris = uris;
        this.hostName = hostName;

        // Created before initMediaInfo and never replaced, so the lists are non-null even when it
        // returns early, and onMediaRead refills these same objects.
        videoFormats = new ArrayList<>();
        audioFormats = new ArrayList<>();
        // A MediaLoadException from a failed metadata read leaves the constructor through
        // sneakyThrow.
        initMediaInfo();
    }

    /**
     * 初始化Media数据
     * -
     */
    private void initMediaInfo() {
        // Without a path nothing is set up: ip, port, file, mediaReader and hostBuilder stay
        // empty.
        if (playUri == null || TextUtils.isEmpty(playUri.getPath())) {
            return;
        }

        // Everything after this check can rely on context being non-null.
        if (context == null) {

            return;

        } else {
            deviceInfo = new CastDeviceInfo();
            // Publishes the fresh device info's friendlyName through the static
            // CastUtils.deviceName, so the last entity built sets it for every reader of that
            // field.
            CastUtils.deviceName = deviceInfo.friendlyName;

        }

        /**
         * 获取媒体文件类型
         * 判断是否是视频、音频
         */
        if (!TextUtils.isEmpty(playUri.getPath())) {
            // First guess, taken from the path; for audio or video the container's own mime type
            // replaces it below.
            mimeType = CastFormats.getMimeType(playUri.getPath());
        }

        // Both flags test whether the mime string contains a word: audio/mpeg sets only isAudio,
        // video/mp4 sets only isVideo, and a mime type with neither word, or none found, leaves
        // both false.
        isAudio = !TextUtils.isEmpty(playUri.getPath())
                && !TextUtils.isEmpty(CastFormats.getMimeType(playUri.getPath()))
                && CastFormats.getMimeType(this.playUri.getPath()).contains("audio");

        isVideo = !TextUtils.isEmpty(playUri.getPath())
                && !TextUtils.isEmpty(CastFormats.getMimeType(playUri.getPath()))
                && CastFormats.getMimeType(this.playUri.getPath()).contains("video");


        if (isVideo) {
            AppUtils.buildLogMessage(this, "initMediaInfo", new String[]{"The video file is playing."});
        }
        if (isAudio) {
            AppUtils.buildLogMessage(this, "initMediaInfo", new String[]{"The audio file is playing."});
        }

        if (! isVideo && ! isAudio){
            AppUtils.buildLogMessage(this, "initMediaInfo", new String[]{"The file being played is not a video or audio file."});
        }

        // 读取视频、音频文件的媒体信息
        if (isVideo || isAudio) {
            // Only audio and video are probed. A failing probe shows a toast and aborts
            // construction with MediaLoadException, while finally releases the retriever in either
            // case, so mmr afterwards holds a released instance.
            try {
                mmr = new MediaMetadataRetriever();
                mmr.setDataSource(playUri.getPath());
                // extractMetadata returns null when the key is absent, and that null then replaces
                // the path-based guess.
                mimeType = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                // 获得视频的第一帧画面
                firstFrame = mmr.getFrameAtTime();
                // The first frame doubles as the cover; when no frame can be taken, both may be
                // null.
                cover = firstFrame;
            } catch (Exception e) {
                AppUtils.buildLogMessage(this, "initMediaInfo", new String[]{"MediaMetadataRetriever failed to get video information"});
                AppUtils.showToastGlobal(context.getResources().getString(R.string.cast_unsupport_toast), false);
                throw sneakyThrow(new MediaLoadException(this));
            } finally {
                if (mmr != null) {
                    try {
                        mmr.release();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        // The reader reports back through onMediaRead, which relies on callback being set; the
        // result reaches someone only if listener is set too.
        mediaReader = new MediaReader(playUri.getPath(), context);
        mediaReader.callback = this;

        file = new File(playUri.getPath());
        WifiManager wifiManager = (WifiManager) (context == null ? AppContext.appContext : context.getApplicationContext()).getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // getIpAddress keeps the first octet in the low byte, so the shifts read from low to
            // high: 0x0A01A8C0 gives 192.168.1.10. A missing connection gives 0, which becomes
            // 0.0.0.0.
            int ipAddr = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
            ip = (ipAddr & 0xFF) + "." +
                    ((ipAddr >> 8) & 0xFF) + "." +
                    ((ipAddr >> 16) & 0xFF) + "." +
                    (ipAddr >> 24 & 0xFF);
        } else {
            ip = "";
        }
        // Without a Wi-Fi address the receiver is told the address set in the settings.
        if (ip.isEmpty() || "0.0.0.0".equals(ip)) {
            ip = CastServer.fallbackHost(context);
        }
        if (server != null && server.isRunning()) {
            port = server.httpServer.port;
        }
        hostBuilder.append("http://").append(ip).append(":").append(port);

        String[] playUriPath = playUri.toString().split("///");
        if (playUriPath != null && playUriPath.length > 1) {
            String coverName = playUriPath[1].split("\\.")[0] + ".png";
            coverUrl = coverName;
        }
    }


    /**
     * 得到文件uri经过编码后的播放url
     *
     * @return encodedPlayUrl
     */
    public String getEncodedPlayUrl() {
        // Only file uris get an address; for any other uri the previous value, null at first, is
        // returned unchanged.
        if (playUri != null && playUri.getScheme() != null && playUri.getScheme().equals("file")) {
            encodedPlayUrl = hostBuilder.toString() + playUri.toString();
            // The encoded part is the full uri text, scheme included.
            encodedPlayUrl = hostBuilder.toString() + ContentTypes.encodePath(playUri.toString());
            originUrl = hostBuilder.toString() + "/" + playUri.toString();
        }
        return encodedPlayUrl;
    }

    /**
     * 获取文件名称
     */
    public String getFileName() {
        // Falls back to cast when there is no path or the path has no slash.
        String filename = "cast";
        if (playUri == null || TextUtils.isEmpty(playUri.getPath())) {
            return filename;
        }
        String path = playUri.getPath();
        if (TextUtils.isEmpty(path) || !path.contains("/")) {
            return filename;
        }
        // split drops trailing empty parts, so /sdcard/Movies/a.mp4 gives a.mp4, /sdcard/dir/
        // gives dir, and / gives an empty array and hence cast.
        String[] pathArray = path.split("/");
        if (pathArray == null || pathArray.length <= 1) {
            return filename;
        }
        filename = pathArray[pathArray.length - 1];
        return filename;
    }

    /**
     * 判断该媒体格式在chromecast支持列表中是否存在
     */
    public boolean isSupportedFormat() {
        // 视频判断
        if (isVideo) {
            // A video whose format is unsupported falls through to the audio check, which returns
            // false for a file not flagged as audio.
            boolean isVideoFormatSupport = CastFormats.isVideoSupported(deviceInfo, videoFormats);
            if (!isVideoFormatSupport){
                AppUtils.buildLogMessage(this, "isSupportVideoFormat", new String[]{"Video format not supported by chromecast"});
            }
            if (isVideoFormatSupport) {
                return true;
            }
        }
        // 音频判断
        if (!isAudio) {
            return false;
        }
        boolean isSupportFormat = false;
        // 已知音频格式
        if (audioFormats != null && audioFormats.size() != 0) {
            ArrayList<MediaFormat> chromeCastAudioFormats = CastFormats.audioFormats;
            if (chromeCastAudioFormats != null && chromeCastAudioFormats.size() != 0) {
                // For each track, the inner loop walks the supported list, skipping null entries
                // and those with an empty type. Running out of entries moves on to the next track,
                // and the first match ends both loops.
                label:
                for (TrackFormat audioFormat : audioFormats) {
                    Iterator<MediaFormat> iterator = chromeCastAudioFormats.iterator();

                    while (true) {
                        MediaFormat supportFormat;
                        do {
                            do {
                                if (!iterator.hasNext()) {
                                    continue label;
                                }
                                supportFormat = iterator.next();
                            } while (supportFormat == null);
                        } while (TextUtils.isEmpty(supportFormat.type));

                        if (CastFormats.matches(audioFormat.type, supportFormat.type)) {
                            isSupportFormat = true;
                            break label;
                        }
                    }
                }
            }
        }
        if (!isSupportFormat){
            AppUtils.buildLogMessage(this, "isSupportVideoFormat", new String[]{"Audio format not supported by chromecast"});
        }
        return isSupportFormat;
    }

    /**
     * Takes the tracks the reader found and tells the listener the media is ready.
     */
    @Override
    public void onMediaRead(MediaReader reader) {
        // clear plus addAll keeps the same list objects, so anyone holding videoFormats or
        // audioFormats sees the new tracks.
        videoFormats.clear();
        videoFormats.addAll(reader.videoFormats);
        audioFormats.clear();
        audioFormats.addAll(reader.audioFormats);
        this.reader = reader;
        // With no listener set, the read result is only stored.
        if (listener != null) {
            listener.onMediaReady(this);
        }
    }

    /**
     * 媒体数据接口监听回调
     */
    public interface Listener {

        void onMediaReady(CastMediaEntity entity);

    }

    @Override
    public String toString() {
        // Building the string also logs every track of both lists, one line each.
        logMediaFormats(this.videoFormats);
        logMediaFormats(this.audioFormats);
        return "\n MediaEntity{" +
                "\n         host=" + hostBuilder +
                ",\n        server=" + server +
                ",\n        ip='" + ip + '\'' +
                ",\n        port=" + port +
                ",\n        playUri=" + playUri +
                ",\n        context=" + context +
                ",\n        file=" + file +
                ",\n        encodePlayUrl='" + encodedPlayUrl + '\'' +
                ",\n        originUrl='" + originUrl + '\'' +
                ",\n        coverUrl='" + coverUrl + '\'' +
                ",\n        cover=" + cover +
                ",\n        listener=" + listener +
                ",\n        mmr=" + mmr +
                ",\n        mimeType='" + mimeType + '\'' +
                ",\n        firstFrame=" + firstFrame +
                ",\n        mediaReader=" + mediaReader +
                ",\n        reader=" + reader +
                ",\n        deviceInfo=" + deviceInfo +
                '}';
    }

    public final void logMediaFormats(ArrayList<TrackFormat> formats) {
        if (formats == null || formats.size() == 0) return;
        for (TrackFormat format : formats) {
            AppUtils.buildLogMessage(this, "catMediaFormat", new String[]{format.toString()});
        }

    }

    // 不声明地抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the checked exception is thrown as it is without being
        // declared; the RuntimeException return type lets callers write throw sneakyThrow(...) so
        // the compiler sees that path end.
        throw (T) thrown;
    }
}
