package com.torvonex.videoplayer;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.LruCache;

import androidx.appcompat.app.AlertDialog;

import com.torvonex.media.directory.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppContext;
import unnamed.CodecSupport;
import unnamed.Dimens;
import unnamed.DirectoryService;
import unnamed.FfmpegLibName;
import unnamed.StringResources;
import unnamed.ThumbnailCache;

/**
 * The app's shared state: the native library, the media directory service, the image caches,
 * the string builders the main thread reuses, and small lookups the screens share.
 * {@link #init} runs once from the application, before the native-backed classes are used.
 */
public final class L {

    /** A deferred piece of work. */
    public interface Action {
        void perform();
    }

    private static final String TAG = "MX.L";

    public static AppContext app;
    public static KeyguardManager keyguardManager;

    /**
     * The media directory, and the same service under the name list pages read it by. Made by init, once the
     * native library that MediaDirectory binds to is loaded.
     */
    public static DirectoryService directoryService;
    public static DirectoryService directoryServiceHolder;

    /** Thumbnails of media files; the uri cache is the same object. */
    public static ThumbnailCache thumbnailCache;
    public static ThumbnailCache uriCache;
    public static ImageCache imageCache;
    public static final ThemeCache themeCache = new ThemeCache();

    /** Builders shared on the main thread; each user clears them first. */
    public static final StringBuilder sb = new StringBuilder();
    public static final StringBuilder sharedBuilder = new StringBuilder();
    public static final StringBuilder stringBuilder = new StringBuilder();
    public static final StringBuilder infoBuilder = new StringBuilder();
    public static final StringBuilder localeStringBuilder = new StringBuilder();

    /** Size of list thumbnails in pixels. */
    public static int thumbWidth = 160, thumbHeight = 90;
    /** Decoder tweaks, from the "decoder_flags" setting; 0x2000 allows 10-bit H.264 in hardware. */
    public static int decoderFlags;
    public static CharSequence sleepTimerMessage;

    private static final L instance = new L();
    private static FileIndex fileIndex;
    private static CpuInfo cpuInfo;

    /** The path last handed to the media directory, for reports. */
    public volatile String lastPath;

    L() {
    }

    public static L instance() {
        return instance;
    }

    /** Loads the native library and sets up what the screens share. */
    public static void init(AppContext context) {
        app = context;
        try {
            System.loadLibrary("torvonex");
            AppContext.nativeLoaded = true;
            System.loadLibrary("smb2client");
        } catch (UnsatisfiedLinkError e) {
            Log.w(TAG, "Native library not loaded; Java fallbacks are used.", e);
        }
        directoryService = directoryServiceHolder = new DirectoryService();
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        thumbWidth = Math.round(160 * Dimens.density);
        thumbHeight = Math.round(90 * Dimens.density);
        thumbnailCache = uriCache = new ThumbnailCache(context);
        imageCache = new ImageCache();
        decoderFlags = AppContext.prefs != null ? AppContext.prefs.getInt("decoder_flags", 0) : 0;
        sleepTimerMessage = context.getString(StringResources.sleep_timer);
    }

    /** Remembers path as the one being handled now. */
    public void notePath(String path) {
        lastPath = path;
    }

    public static FileIndex getFileIndex() {
        if (fileIndex == null) {
            fileIndex = new FileIndex();
        }
        return fileIndex;
    }

    /** The abbreviated name of a decoder code: 1 hardware, 2 software, 4 OMX. */
    public static String getDecoderName(Context context, int decoder) {
        switch (decoder) {
            case 1:
                return context.getString(StringResources.decoder_abbr_hw);
            case 2:
                return context.getString(StringResources.decoder_abbr_sw);
            case 4:
                return context.getString(StringResources.decoder_abbr_omx);
            default:
                return context.getString(StringResources.decoder_abbr_default);
        }
    }

    /** Picture-in-picture needs Android 8 and the system feature. */
    public static boolean isPipSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && app != null
                && app.getPackageManager().hasSystemFeature("android.software.picture_in_picture");
    }

    /** Whether leaving the player goes to picture-in-picture by itself ("auto_pip" setting). */
    public static boolean isAutoPipEnabled() {
        return isPipSupported() && AppContext.prefs.getBoolean("auto_pip", true);
    }

    /** Whether the floating window may be used ("floating_window" setting). */
    public static boolean isFloatingWindowEnabled() {
        return AppContext.prefs.getBoolean("floating_window", true);
    }

    /** The custom codec library the user picked ("custom_codec" setting), or null. */
    private static File getCustomCodecFile() {
        String path = AppContext.prefs != null ? AppContext.prefs.getString("custom_codec", null) : null;
        if (path == null || path.length() == 0) {
            return null;
        }
        File file = new File(path);
        return file.isFile() ? file : null;
    }

    /** Whether a custom codec is set. */
    public static boolean isCustomCodec() {
        return getCustomCodecFile() != null;
    }

    /** Whether the custom codec is in use: set, and the native player is loaded to run it. */
    public static boolean isCustomCodecUsed() {
        return AppContext.nativeLoaded && isCustomCodec();
    }

    /** File name of the custom codec for this device. */
    public static String getCustomCodecName() {
        CpuInfo cpu = getCpuInfo();
        String version = app.getString(StringResources.custom_codec_version);
        return new FfmpegLibName(cpu != null ? cpu.family : Build.SUPPORTED_ABIS[0], version).fileName;
    }

    /** The page that tells where to get the custom codec. */
    public static String getCustomCodecUrl() {
        return app.getString(StringResources.custom_codec_display_url);
    }

    /** Variant of companion downloads for this device: its CPU family. */
    public static String getDownloadVariant() {
        CpuInfo cpu = getCpuInfo();
        return cpu != null ? cpu.family : Build.SUPPORTED_ABIS[0];
    }

    /** The CPU family of the device, or null when it is not one the codecs are built for. */
    public static CpuInfo getCpuInfo() {
        if (cpuInfo == null) {
            String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
            String family;
            if (abi.startsWith("arm64")) {
                family = "arm64";
            } else if (abi.equals("x86_64")) {
                family = "x86_64";
            } else if (abi.startsWith("x86")) {
                family = "x86";
            } else if (abi.startsWith("mips")) {
                family = "mips";
            } else if (abi.startsWith("armeabi-v7a")) {
                String hardware = null;
                try {
                    hardware = unnamed.CpuInfo.readCpuInfo().get("Hardware");
                } catch (RuntimeException e) {
                    Log.w(TAG, "", e);
                }
                if (hardware != null && hardware.toLowerCase().replace(" ", "").contains("tegra3")) {
                    family = "tegra3";
                } else {
                    family = Dimens.neon ? "neon" : "armv7";
                }
            } else {
                return null;
            }
            cpuInfo = new CpuInfo(family);
        }
        return cpuInfo;
    }

    /** Grants the codecs whose ordinals (of Configuration.Codec) are in codes. */
    public static void enableCapability(int[] codes) {
        CodecSupport.enable(codes);
    }

    /** A zero-width marker span set after a file name, before its folder. */
    public static Object createSpan() {
        return new RelativeSizeSpan(0.8f);
    }

    /** The span that sets details (season, episode) apart from a title. */
    public static Object getDisplaySpan() {
        return new StyleSpan(Typeface.ITALIC);
    }

    /** Text with HTML markup as styled text. */
    public static CharSequence toText(CharSequence html) {
        if (html == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html.toString(), Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html.toString());
    }

    /** Appends text to sb with its HTML markup turned into plain text. */
    public static StringBuilder appendTo(String text, StringBuilder sb) {
        return sb.append(toText(text));
    }

    /** A dialog showing message, with an OK button. */
    public static AlertDialog createMessageDialog(Activity activity, CharSequence message) {
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /** Whether some app can take an error report sent as an e-mail. */
    public static boolean canShareReport(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("message/rfc822");
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** The CPU family codec libraries are picked by. */
    public static final class CpuInfo {
        public final String family;

        public CpuInfo(String family) {
            this.family = family;
        }
    }

    /** Keeps the media directory in step with file operations the player does itself. */
    public static final class FileIndex {
        /**
         * The file at path now has state: 0 when it is gone, else file is its new entry.
         */
        public void update(final String path, final int state, final MediaFile file) {
            directoryService.submit((ctx, dir, msg) -> {
                boolean changed;
                if (state == 0 || file == null) {
                    changed = dir.files.remove(path) != null;
                } else {
                    changed = dir.files.put(path, file) != file;
                }
                if (changed && ctx instanceof DirectoryService.TaskResult) {
                    ((DirectoryService.TaskResult) ctx).changed = true;
                }
            });
        }
    }

    /** Bitmaps by uri, with thumbnail-sized copies made on demand. */
    public static final class ImageCache {
        private final LruCache<Uri, Bitmap> bitmaps = new LruCache<Uri, Bitmap>(64);
        private final LruCache<Uri, Bitmap> thumbnails = new LruCache<Uri, Bitmap>(64);

        /** Stores bitmap for uri; false when it was stored already. */
        public synchronized boolean put(Uri uri, Bitmap bitmap) {
            thumbnails.remove(uri);
            return bitmaps.put(uri, bitmap) != bitmap;
        }

        public synchronized Bitmap get(Uri uri) {
            return bitmaps.get(uri);
        }

        /** The bitmap of uri scaled down to fit the list thumbnail size, or null. */
        public synchronized Bitmap getThumbnail(Uri uri) {
            Bitmap thumb = thumbnails.get(uri);
            if (thumb != null) {
                return thumb;
            }
            Bitmap bitmap = bitmaps.get(uri);
            if (bitmap == null) {
                return null;
            }
            float scale = Math.min(1f, Math.min((float) thumbWidth / bitmap.getWidth(), (float) thumbHeight / bitmap.getHeight()));
            thumb = scale >= 1f ? bitmap : Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            thumbnails.put(uri, thumb);
            return thumb;
        }

        public synchronized Collection<Uri> keys() {
            return new ArrayList<Uri>(bitmaps.snapshot().keySet());
        }
    }

    /** Values worked out from the current theme; emptied when the theme changes. */
    public static final class ThemeCache {
        private final Map<Integer, Object> values = new HashMap<Integer, Object>();

        public synchronized Object get(int key) {
            return values.get(key);
        }

        public synchronized void put(int key, Object value) {
            values.put(key, value);
        }

        public synchronized void invalidate() {
            values.clear();
        }
    }
}
