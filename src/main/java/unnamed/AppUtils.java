/*
 * Static helpers shared across the player app: view, toolbar, dialog and toast plumbing, run-time
 * resource lookups, URI-to-file resolution, hex, hash, gzip and AES helpers, and storage for a
 * hidden private folder. The private-folder helpers form a chain: getPrivateDir finds or creates
 * the hidden directory, getOriginalStore caches a KeyValueStore file inside it, and
 * findStoredPath, listPrivateFiles and getDisplayName look up the original path stored for a
 * hidden file name. The folder's user record is kept AES-encrypted under "pfe" in the "pf"
 * preferences; encrypt writes it and decodeUser reads it back. Generated playlists travel between
 * screens as a file path in an intent extra: writePlaylistToIntent creates the file, and
 * deletePlaylist or deletePlaylistIfChanged remove it. Static fields such as uuid, marketHelper
 * and originalStore cache values that are built lazily on first use.
 */
package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentUris;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.JsonSyntaxException;
import com.torvonex.app.Apps;
import com.torvonex.io.Files;
import com.torvonex.media.FFPlayer;
import com.torvonex.media.MediaExtensions;
import com.torvonex.privatefolder.helper.PrivateUser;
import com.torvonex.subtitle.PolishStylizer;
import com.torvonex.utils.NativePathAssertUtil;
import com.torvonex.videoplayer.ActivityScreen;
import com.torvonex.videoplayer.L;
import com.torvonex.videoplayer.mxtransfer.ui.ActionActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

    /**
     * Process-wide cache for getUuid; once it is non-null it is returned without reading the file
     * again.
     */
    public static String uuid;
    public static boolean enabled;
    public static boolean ready;
    public static Inet4Address localAddress;
    /**
     * Created lazily by getMarketHelper; the first context passed there decides which helper is
     * kept.
     */
    public static MarketHelper marketHelper;
    /**
     * Set by the first writePlaylistToIntent call, so the cleanup of old generated playlists runs
     * at most once per process.
     */
    public static boolean cleanupDone;
    public static long startTime;
    public static long endTime;
    public static boolean started;
    /**
     * Cache for getOriginalStore; it points at original.kv in the private directory.
     */
    public static KeyValueStore originalStore;
    public static boolean finished;
    public static int count;
    /** Launch start (elapsed realtime), the time from it to the first resume, and whether the start was reported. */
    public static long lastCheckTime;
    public static long lastCleanupTime;
    public static boolean skipStartupTiming;
    public static boolean appStartReported;

    /**
     * Resource id 0 stands for no dimension and yields 0 without a lookup, because
     * getDimensionPixelSize would throw Resources.NotFoundException for it.
     */
    public static int getDimensionSafe(Context context, int dimenResId) {
        return dimenResId == 0 ? 0 : context.getResources().getDimensionPixelSize(dimenResId);
    }

    public static void attachView(ViewGroup containerView, TextView textView, ImageView imageView) {
        // The BannerView is built and not kept, so any wiring of the three views is done by its
        // constructor.
        new BannerView(containerView, textView, imageView, null);
    }

    public static void checkAudioCodec(JointPlayer player) {
        // Reports through reportCodecEvent whether the relevant audio stream has a supported
        // decoder, sending value 0 for supported and 1 for unsupported. Any exception raised along
        // the way goes to Analytics.logException and is swallowed.
        if (player == null) {
            return;
        }
        try {
            FFPlayer ffPlayer = player.getFFPlayer();
            if (ffPlayer == null) {
                return;
            }
            Player activePlayer = player.getActivePlayer();
            if (activePlayer instanceof FFPlayer) {
                FFPlayer ffPlayer2 = (FFPlayer) activePlayer;
                // When the active player is the FFPlayer, the check runs only if that player is
                // prepared, isOMXAudioDecoderUsed is false, and an audio stream is selected (index
                // 0 or more).
                if (ffPlayer2.isPrepared() && !ffPlayer2.isOMXAudioDecoderUsed()) {
                    int i = ffPlayer2.audioStreamIndex;
                    if (i >= 0) {
                        // The codec name comes from describeStream, and an empty description
                        // leaves the placeholder "unknown".
                        String codecName = "unknown";
                        String describeStream = ActivityScreen.describeStream(ffPlayer, i);
                        if (!TextUtils.isEmpty(describeStream)) {
                            codecName = describeStream;
                        }
                        if (ffPlayer2.isDecoderSupported(i)) {
                            reportCodecEvent("checkAudioCodec", codecName, 0);
                            return;
                        }
                        reportCodecEvent("checkAudioCodec", codecName, 1);
                        return;
                    }
                    return;
                }
                return;
            }
            // For any other active player, the check runs only when AppConfig.audioCodecCheck is
            // on and neither the active player nor the FFPlayer's default has an audio stream.
            if (!AppConfig.audioCodecCheck || activePlayer.getAudioStream() >= 0 || ffPlayer.getDefaultAudioStream() >= 0) {
                return;
            }
            // streamIndex tracks the position in getStreamTypes and is passed as the stream index
            // to describeStream and isDecoderSupported. Only the first entry with type code 1 is
            // reported, and then the method returns.
            int streamIndex = 0;
            int[] streams = ffPlayer.getStreamTypes();
            for (int type : streams) {
                if (type == 1) {
                    String codecName = "unknown";
                    String describeStream2 = ActivityScreen.describeStream(ffPlayer, streamIndex);
                    if (!TextUtils.isEmpty(describeStream2)) {
                        codecName = describeStream2;
                    }
                    if (ffPlayer.isDecoderSupported(streamIndex)) {
                        reportCodecEvent("checkAudioCodec", codecName, 0);
                        return;
                    }
                    reportCodecEvent("checkAudioCodec", codecName, 1);
                    return;
                }
                streamIndex++;
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    public static void assertCodecPackage(String codecPackageOrSystemLib) {
        // Only null is rejected, with the NativePathAssertUtil exception; any other value passes,
        // an empty string included.
        if (codecPackageOrSystemLib == null) {
            throw new NativePathAssertUtil.LibPathException("codecPackageOrSystemLib shouldn't be null.");
        }
    }

    public static void assertNotMainThread() {
        // Thread ids are compared, so IllegalThreadStateException is thrown only on the main
        // looper's thread, and every other thread passes.
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            throw new IllegalThreadStateException();
        }
    }

    public static void bindButton(int buttonTextResId, TextView buttonView, DialogInterface.OnClickListener listener, AppAlertDialog dialog) {
        // A resource id of -1 becomes an empty label, and bindText then hides the button.
        bindText(buttonTextResId == -1 ? "" : AppContext.app.getResources().getString(buttonTextResId), buttonView, listener, dialog);
    }

    public static void bindText(CharSequence text, TextView textView, DialogInterface.OnClickListener listener, AppAlertDialog dialog) {
        // Empty or null text hides the view with GONE. Otherwise the text is set, and a
        // DialogButtonClickListener is attached only when there is a listener or a dialog to
        // notify. bindText never sets VISIBLE, so a view hidden in its layout stays hidden unless
        // the caller shows it, as showPrivateFolderDialog does for tv_message.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
            if (listener != null || dialog != null) {
                textView.setOnClickListener(new DialogButtonClickListener(listener, dialog, textView));
                return;
            }
            return;
        }
        textView.setVisibility(View.GONE);
    }

    public static String bytesToHex(byte[] data) {
        // Produces lowercase hex with two digits per byte. The & 255 maps a negative byte into
        // 0..255, and single digits get a leading zero, so {0x0A, (byte) 0xFF} gives "0aff".
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            String hexString = Integer.toHexString(data[i] & 255);
            if (hexString.length() == 1) {
                hexString = "0" + hexString;
            }
            stringBuffer.append(hexString);
        }
        return stringBuffer.toString();
    }

    public static String bytesToHexUpper(byte[] data) {
        char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        // Produces uppercase hex through a lookup table. value >>> 4 works on the sign-extended
        // int, and & 0xf then keeps only the wanted nibble, so (byte) 0xAB gives 'A' and then 'B'.
        char[] chars = new char[data.length * 2];
        int index = 0;
        for (byte value : data) {
            chars[index++] = digits[value >>> 4 & 0xf];
            chars[index++] = digits[value & 0xf];
        }
        return new String(chars);
    }

    public static Rect calculateTextBounds(TextView textView, String text) {
        Rect rect = new Rect();
        // Measures with the view's own Paint, so the view's text size and typeface apply. The rect
        // is relative to the drawing origin on the baseline.
        textView.getPaint().getTextBounds(text, 0, text.length(), rect);
        return rect;
    }

    public static byte[] gzip(byte[] data) {
        GZIPOutputStream gZIPOutputStream = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            gZIPOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            // close() must run before toByteArray, because GZIPOutputStream writes its last block
            // and trailer only on finish or close. The variable is then nulled, so the catch block
            // does not close the stream a second time.
            gZIPOutputStream.write(data);
            gZIPOutputStream.close();
            gZIPOutputStream = null;
            return byteArrayOutputStream.toByteArray();
        } catch (Throwable th) {
            if (gZIPOutputStream != null) {
                try {
                    gZIPOutputStream.close();
                } catch (Throwable closeError) {
                    closeError.printStackTrace();
                }
            }
            // Any failure, IOException included, leaves as an unchecked throw through sneakyThrow.
            throw sneakyThrow(th);
        }
    }

    public static void closeSafely(Closeable closeable) {
        // Accepts null. It catches Exception only, while closeSilently below also catches Errors;
        // both print the stack trace and go on.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            // Catches Throwable, so even an Error from close() is printed and swallowed.
            try {
                closeable.close();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public static byte[] md5(byte[] data) {
        // Returns the 16-byte digest, and a checked exception from getInstance is wrapped in
        // RuntimeException.
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(data);
            return instance.digest();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static ColorFilter applyTint(Context context, Drawable drawable, ColorFilter tint) {
        // A null tint is replaced by a SRC_IN filter in the theme's colorControlNormal color. If
        // that attribute is missing, resolves to 0 or throws NotFoundException, the drawable is
        // left alone and null is returned.
        if (tint == null) {
            try {
                TypedArray array = context.obtainStyledAttributes(new int[]{R.attr.colorControlNormal});
                try {
                    int color = array.getColor(0, 0);
                    if (color != 0) {
                        tint = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
                    }
                } finally {
                    array.recycle();
                }
            } catch (Resources.NotFoundException e) {
                Log.e("MX.AppCompat", "", e);
            }
            if (tint == null) {
                return null;
            }
        }
        // mutate() gives this drawable its own state, so the filter does not reach other drawables
        // loaded from the same resource. The tint actually used is returned so the caller can
        // reuse it.
        drawable.mutate().setColorFilter(tint);
        return tint;
    }

    public static void deletePlaylist(Intent intent) {
        // The extra holds the path of an .m3u file created by writePlaylistToIntent, and that file
        // is deleted. Nothing happens when the extra is absent.
        String stringExtra = intent.getStringExtra("video_list.playlist.autogen");
        if (stringExtra != null) {
            new File(stringExtra).delete();
        }
    }

    public static void deletePlaylistIfChanged(Intent intent, Intent intent2) {
        // The old intent's generated playlist is deleted unless intent2 carries the same path; a
        // missing extra on intent2 counts as a different path.
        String stringExtra = intent.getStringExtra("video_list.playlist.autogen");
        if (stringExtra != null && !stringExtra.equals(intent2.getStringExtra("video_list.playlist.autogen"))) {
            new File(stringExtra).delete();
        }
    }

    public static boolean showKeyboard(Context mainActivity, View view) {
        if (mainActivity == null) {
            return false;
        }
        // A null context returns false without asking InputMethodManager; otherwise the manager's
        // own result is returned.
        return ((InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
    }

    public static boolean hideKeyboard(Context context) {
        // Only an Activity has a window to take a token from, so null or any other context returns
        // false. The decor view's token covers whichever view in the window holds focus.
        boolean result = false;
        if (context != null && (context instanceof Activity)) {
            IBinder windowToken = ((Activity) context).getWindow().getDecorView().getWindowToken();
            result = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(windowToken, 0);
        }
        return result;
    }

    /**
     * 判断app是否在前台运行
     */
    public static boolean isAppForeground(Context context) {
        // Only a process whose name equals the package name counts, and only at
        // IMPORTANCE_FOREGROUND. A null context, a missing ActivityManager, a null process list or
        // any exception all give false.
        boolean appFore = false;
        if(context == null) {
            return appFore;
        }
        try {
            ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return appFore;
            }
            String currentIntentPackage = context.getApplicationContext().getPackageName();
            final List<ActivityManager.RunningAppProcessInfo> runningappProcesses = am.getRunningAppProcesses();
            if(runningappProcesses == null) {
                return appFore;
            }
            for (ActivityManager.RunningAppProcessInfo runningProcess : runningappProcesses) {
                if (runningProcess.processName.equals(currentIntentPackage) && runningProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    public static boolean hasPrivateUser() {
        // True once any non-empty value is stored under "pfe"; the record is neither decrypted nor
        // validated here (see decodeUser).
        return !TextUtils.isEmpty(getPrefs().getString("pfe", null));
    }

    public static boolean hasPrivateFiles() {
        // The directory must hold more than one entry, so a directory holding only original.kv,
        // which getOriginalStore creates there, reads as empty. Storage errors from getPrivateDir
        // and a null listFiles result are swallowed and give false.
        boolean hasFiles = false;
        try {
            File privateDir = getPrivateDir();
            if (privateDir.isDirectory() && privateDir.listFiles().length > 1) {
                hasFiles = true;
            }
        } catch (Exception e) {
        }
        return hasFiles;
    }

    public static List<PrivateFileEntry> listPrivateFiles() throws IOException {
        // Only files with an original path in the store are listed. findStoredPath returns an
        // empty string for unknown names, so stray files such as the store file are skipped unless
        // some store key contains their name. Storage errors from getPrivateDir surface as the
        // declared IOException through sneakyThrow.
        String absolutePath = getPrivateDir().getAbsolutePath();
        ArrayList<PrivateFileEntry> list = new ArrayList<>();
        File[] files = new File(absolutePath).listFiles();
        if (files != null) {
            for (File file : files) {
                String originalPath = findStoredPath(file.getName());
                if (!TextUtils.isEmpty(originalPath)) {
                    list.add(new PrivateFileEntry(file, originalPath));
                }
            }
        }
        return list;
    }

    /**
     * One formatter shared by every caller of getTimeFormatter.
     */
    private static final TimeFormatter timeFormatter = new TimeFormatter();

    /** The shared formatter for playback times ("mm:ss"). */
    public static TimeFormatter getTimeFormatter() {
        return timeFormatter;
    }

    public static FormatterHolder newFormatter() {
        // The Formatter writes into the returned StringBuilder, so the holder's builder
        // accumulates each formatted result. The locale is fixed to the default at creation time.
        StringBuilder builder = new StringBuilder();
        Formatter formatter = new Formatter(builder, Locale.getDefault());
        return new FormatterHolder(builder, formatter);
    }

    public static DecodedPayload decodeSignedPayload(String encoded) {
        try {
            byte[] decoded = Base64.decode(encoded, 0);
            int length = decoded.length;
            // The Base64-decoded input must consist of 522 signed bytes followed by exactly their
            // SHA-1 digest, which is 20 bytes. Only inputs of exactly 542 bytes can pass; anything
            // else, or any differing digest byte, returns null.
            int signatureIndex = 522;
            if (length <= 522) {
                return null;
            }
            // The first 522 bytes are followed by their SHA-1 digest.
            MessageDigest instance = MessageDigest.getInstance("SHA-1");
            instance.update(decoded, 0, 522);
            byte[] digest = instance.digest();
            int digestLength = digest.length;
            if (digestLength != decoded.length - 522) {
                return null;
            }
            int i = 0;
            // Compares the computed digest with the trailing bytes one byte at a time, with
            // signatureIndex running from 522 to 541.
            while (i < digestLength) {
                if (digest[i] != decoded[signatureIndex]) {
                    return null;
                }
                i++;
                signatureIndex++;
            }
            // The 514 bytes from offset 8 to 521 of the signed part feed a PayloadInputStream, and
            // Dimens.readFully fills payload from it. Any exception from the stream or the read is
            // caught below and returns null.
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(decoded, 8, 514);
            PayloadInputStream stream = new PayloadInputStream(byteArrayInputStream, 2, decoded, 0, 8, 514);
            byte[] payload = new byte[514];
            try {
                Dimens.readFully(stream, payload);
            } finally {
                stream.close();
            }
            // payload holds two length-prefixed UTF-8 strings in 257-byte slots: a length byte at
            // 0 with text from 1, and a length byte at 257 with text from 258. & 255 reads each
            // length as 0..255, so a string can never run past its slot. DecodedPayload receives
            // the second string as its first argument.
            int firstLength = payload[0] & 255;
            String first = new String(payload, 1, firstLength, "UTF-8");
            int secondLength = payload[257] & 255;
            String second = new String(payload, 258, secondLength, "UTF-8");
            return new DecodedPayload(second, first);
        } catch (Exception e) {
            return null;
        }
    }

    public static String encrypt(String text) {
        // Uses AES in CBC mode with PKCS5 padding, keyed with a fixed built-in 16-byte string
        // whose bytes also serve as the IV. The result is Base64 text, or null on any failure;
        // decodeUser reverses it.
        try {
            Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
            instance.init(1, new SecretKeySpec("AES_KEY_16_BYTES".getBytes("utf-8"), "AES"), new IvParameterSpec("AES_KEY_16_BYTES".getBytes("utf-8")));
            return Base64.encodeToString(instance.doFinal(text.getBytes("utf-8")), 3);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String encryptWithKey(byte[] data, String password) {
        // The AES key is the 16-byte MD5 digest of the UTF-8 password, which gives AES-128 in ECB
        // mode with PKCS5 padding. update writes the leading blocks into a buffer sized by
        // getOutputSize, and doFinal appends the padded last block at the offset update returned.
        // For example, 5 data bytes pad to one 16-byte block, which comes back as 32 lowercase hex
        // characters.
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(password.getBytes("utf-8"));
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            Cipher instance = Cipher.getInstance("AES/ECB/PKCS5Padding");
            instance.init(1, secretKeySpec);
            byte[] output = new byte[instance.getOutputSize(data.length)];
            instance.doFinal(output, instance.update(data, 0, data.length, output, 0));
            return bytesToHex(output);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public static String decrypt(String hex, String password) {
        // Uses the same MD5-derived key as encryptWithKey and parses the hex two characters per
        // byte. The byte count is length / 2, so an odd trailing character is ignored. The plain
        // text is built with the platform default charset, and bad hex or a wrong key is rethrown
        // unchecked.
        try {
            byte[] bytes = password.getBytes("utf-8");
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            SecretKeySpec secretKeySpec = new SecretKeySpec(digest, "AES");
            Cipher instance = Cipher.getInstance("AES");
            instance.init(2, secretKeySpec);
            bytes = new byte[(hex.length() / 2)];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = Integer.valueOf(hex.substring(i * 2, (i * 2) + 2), 16).byteValue();
            }
            byte[] doFinal = instance.doFinal(bytes);
            return new String(doFinal);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public static PrivateUser decodeUser(String encoded) {
        String json;
        // Decrypts Base64 text written by encrypt with the same fixed key and IV. Any failure
        // leaves json null, and the method then returns null.
        try {
            Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
            instance.init(2, new SecretKeySpec("AES_KEY_16_BYTES".getBytes("utf-8"), "AES"), new IvParameterSpec("AES_KEY_16_BYTES".getBytes("utf-8")));
            byte[] decrypted = instance.doFinal(Base64.decode(encoded, 0));
            json = new String(decrypted, "utf-8");
        } catch (Exception e) {
            System.out.println(e);
            json = null;
        }
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // In the current format the text is a PrivateUser JSON, which is accepted only when
            // both code and mail are non-empty.
            PrivateUser user = PrivateUser.toUser(json);
            if (user != null && !TextUtils.isEmpty(user.getCode()) && !TextUtils.isEmpty(user.getMail())) {
                return user;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        try {
            // Older format: a plain JSON object holding the mail address and the code.
            JSONObject jSONObject = new JSONObject(json);
            // Every value is read as a string. One matching the e-mail pattern becomes mail, any
            // other becomes code, and later keys overwrite earlier ones. For example,
            // {"k1":"1234","k2":"5678"} leaves code 5678 and no mail, so null is returned.
            Iterator<String> keys = jSONObject.keys();
            String code = null;
            String mail = null;
            while (keys != null && keys.hasNext()) {
                String optString = jSONObject.optString(keys.next());
                if (Patterns.EMAIL_ADDRESS.matcher(optString).matches()) {
                    mail = optString;
                } else {
                    code = optString;
                }
            }
            if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(mail)) {
                PrivateUser user = new PrivateUser(mail, code);
                // The recovered user is re-encrypted in the current format and stored under "pfe",
                // so later reads take the PrivateUser path.
                getPrefs().edit().putString("pfe", encrypt(user.toJson())).apply();
                return user;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void applyColorFilter(View view, ColorFilter colorFilter) {
        // Walks the whole view tree depth-first and filters only the drawables of ImageViews. Each
        // drawable is mutated first so its shared state stays untouched, and views of other kinds
        // are skipped.
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable != null) {
                drawable.mutate().setColorFilter(colorFilter);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                applyColorFilter(viewGroup.getChildAt(i), colorFilter);
            }
        }
    }

    public static void applyItalicAt(SpannableStringBuilder spannableStringBuilder, int i) {
        // Handles one subtitle line start i. A leading '/' is removed and opens an italic span
        // from i to the end of the text; any other first character ends, at i, every italic span
        // covering i. Positions at or past the end do nothing.
        if (i < spannableStringBuilder.length()) {
            if (spannableStringBuilder.charAt(i) == '/') {
                spannableStringBuilder.delete(i, i + 1);
                // getSpans(i, i) finds any span touching position i, so an italic run carried over
                // from the previous line is continued instead of getting a second span.
                if (spannableStringBuilder.getSpans(i, i, PolishStylizer.ItalicSpan.class).length == 0) {
                    spannableStringBuilder.setSpan(new PolishStylizer.ItalicSpan(), i, spannableStringBuilder.length(), 33);
                    return;
                }
                return;
            }
            PolishStylizer.ItalicSpan[] itemSpans = spannableStringBuilder.getSpans(i, i, PolishStylizer.ItalicSpan.class);
            int spanIndex = 0;
            int length = itemSpans.length;
            while (spanIndex < length) {
                spannableStringBuilder.setSpan(itemSpans[spanIndex], spannableStringBuilder.getSpanStart(itemSpans[spanIndex]), i, 33);
                spanIndex++;
            }
        }
    }

    public static boolean isValidMediaPath(String path, String fileName, boolean audioOnly) {
        // Any media file passes unless audioOnly is set. In that case the extension of fileName
        // must also be in MediaExtensions.audioExts, so a name without an extension fails.
        if (!UriUtils.isMediaFile(path, fileName)) {
            return false;
        }
        if (!audioOnly) {
            return true;
        }
        String extension = Files.getExtension(fileName);
        return extension != null && MediaExtensions.audioExts.contains(extension);
    }

    public static Typeface getTypeface(String s, int n) {
        // Resolution order: an empty name gives the default typeface in style n, and a name
        // starting with the file separator is loaded as a font file with the style ignored. The
        // three generic family names map to the built-in constants only for style 0, and anything
        // else goes to Typeface.create with the style.
        if (s == null || s.length() == 0) {
            return Typeface.defaultFromStyle(n);
        }
        if (s.charAt(0) == File.separatorChar) {
            return Typeface.createFromFile(s);
        }
        if (n == 0) {
            if (s.equals("monospace")) {
                return Typeface.MONOSPACE;
            }
            if (s.equals("sans-serif")) {
                return Typeface.SANS_SERIF;
            }
            if (s.equals("serif")) {
                return Typeface.SERIF;
            }
        }
        return Typeface.create(s, n);
    }

    public static void positionToast(Toast toast, Activity activity, View view, int x, int y) {
        // Coordinates are taken relative to the window's visible frame. The toast view is measured
        // before placement so its size is known.
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int[] outLocation = new int[2];
        view.getLocationInWindow(outLocation);
        int left = outLocation[0] - rect.left;
        int top = outLocation[1] - rect.top;
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int measureSpec = View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, 0);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels, 0);
        toast.getView().measure(measureSpec, heightMeasureSpec);
        int measuredWidth = toast.getView().getMeasuredWidth();
        int measuredHeight = toast.getView().getMeasuredHeight();
        // Example: a view 200 px wide at left 100, a toast 120 px wide and x 0 give toastX = (200
        // - 120) / 2 + 100 = 140, which puts both centers at 200.
        int toastX = (view.getWidth() - measuredWidth) / 2 + left + x;
        int toastY = view.getHeight() + top + y;
        // Show above the view when the toast would reach the bottom fifth of the screen.
        toast.setGravity(51, toastX,
                toastY + measuredHeight >= displayMetrics.heightPixels * 4 / 5 ? top - y - measuredHeight : toastY);
    }

    public static int getNavigationBarHeight(Context context) {
        // getSize leaves out system decorations and getRealSize does not. Only a difference in
        // height counts, and it returns the platform's navigation_bar_height; otherwise the result
        // is 0. A bar that changes only the width therefore gives 0.
        Display display = ((WindowManager) Apps.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        Point point2 = new Point();
        display.getSize(point);
        display.getRealSize(point2);
        if ((point2.y != point.y ? 1 : 0) == 0) {
            return 0;
        }
        Resources resources = context.getResources();
        return resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen", "android"));
    }

    public static boolean getBooleanResource(String name, boolean defaultValue) {
        Resources resources = AppContext.app.getResources();
        // Looks the resource up by name in the app package at run time, and an unknown name
        // returns defaultValue instead of throwing.
        int id = resources.getIdentifier(name, "bool", AppContext.app.getPackageName());
        if (id == 0) {
            return defaultValue;
        }
        return resources.getBoolean(id);
    }

    public static Uri getRealPathFromUri(Uri uri) {
        Cursor cursor = null;
        Uri contentUri = null;
        if (uri == null) {
            return null;
        }
        // A file URI is returned as a fresh file URI when the file exists, and unchanged
        // otherwise.
        if (Files.isFileUri(uri)) {
            File file = new File(uri.getPath());
            return file.exists() ? Uri.fromFile(file) : uri;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Before API 19 there are no document URIs, so the provider's _data column is queried
            // directly.
            if (Build.VERSION.SDK_INT < 19) {
                return toFileUri(queryDataColumn(uri, null, null));
            }
            if (!DocumentsContract.isDocumentUri(AppContext.app, uri)) {
                // For plain content URIs, MediaStore ones are queried, and for the photos content
                // authority the last path segment is used as the path.
                if ("media".equals(uri.getHost())) {
                    return toFileUri(queryDataColumn(uri, null, null));
                }
                if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                    return toFileUri(uri.getLastPathSegment());
                }
                // Other providers are checked for a file path inside the URI path, which needs
                // more than two segments. The path is tried as is when it starts with storage,
                // then with its first segment dropped when the second is storage; otherwise the
                // segments after the first go under the external storage directory. Example:
                // /external_files/Movies/a.mp4 becomes <external storage>/Movies/a.mp4.
                String path = uri.getPath();
                if (!TextUtils.isEmpty(path)) {
                    List<String> pathSegments = uri.getPathSegments();
                    if (pathSegments.size() > 2) {
                        if ("storage".equalsIgnoreCase(pathSegments.get(0)) && Files.exists(path)) {
                            return toFileUri(path);
                        }
                        if ("storage".equalsIgnoreCase(pathSegments.get(1))) {
                            Uri.Builder builder = new Uri.Builder();
                            for (String segment : pathSegments.subList(1, pathSegments.size())) {
                                builder.appendEncodedPath(segment);
                            }
                            if (Files.exists(builder.toString())) {
                                return toFileUri(builder.build().getPath());
                            }
                        } else {
                            Uri.Builder buildUpon = Uri.parse(Environment.getExternalStorageDirectory().getPath()).buildUpon();
                            for (String segment : pathSegments.subList(1, pathSegments.size())) {
                                buildUpon.appendEncodedPath(segment);
                            }
                            if (Files.exists(buildUpon.toString())) {
                                return toFileUri(buildUpon.build().getPath());
                            }
                        }
                    }
                }
                // When no guessed path exists, the provider's _data column is queried as a last
                // resort.
                return toFileUri(queryDataColumn(uri, null, null));
            }
            // Document ids have the form volume:relative path. primary:Movies/a.mp4 gives
            // <external storage>/Movies/a.mp4, and a bare "primary" gives the storage root. Any
            // other volume maps under /storage with every colon turned into a slash, so
            // card:Movies/a.mp4 gives /storage/card/Movies/a.mp4.
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                String documentId = DocumentsContract.getDocumentId(uri);
                String[] split = documentId.split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return split.length > 1 ? toFileUri(Environment.getExternalStorageDirectory() + "/" + split[1]) : toFileUri(Environment.getExternalStorageDirectory() + "/");
                }
                return toFileUri(Strings.newBuilder("/storage/").append(documentId.replace(":", "/")).toString());
            }
            // Downloads are tried in order: the display name inside the external Download folder,
            // then a raw: id that holds the path itself, then a numeric id looked up in the public
            // downloads table. A non-numeric id makes Long.valueOf throw, which returns null.
            if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                String displayName;
                try {
                    cursor = AppContext.contentResolver.query(uri, new String[]{"_display_name"}, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        displayName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                    } else {
                        displayName = null;
                    }
                } catch (Exception e) {
                    displayName = null;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                String downloadPath = Environment.getExternalStorageDirectory().toString() + "/Download/" + displayName;
                if (displayName != null && Files.exists(downloadPath)) {
                    return toFileUri(downloadPath);
                }
                String documentId = DocumentsContract.getDocumentId(uri);
                if (documentId.startsWith("raw:")) {
                    documentId = documentId.replaceFirst("raw:", "");
                    if (Files.exists(documentId)) {
                        return toFileUri(documentId);
                    }
                }
                try {
                    return toFileUri(queryDataColumn(ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId).longValue()), null, null));
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Media document ids have the form type:row id. For example, video:42 is looked up
                // as _id=42 in the video MediaStore table.
                String[] split2 = DocumentsContract.getDocumentId(uri).split(":");
                String type = split2[0];
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return toFileUri(queryDataColumn(contentUri, "_id=?", new String[]{split2[1]}));
            }
        }
        return null;
    }

    /**
     * The root of the storage volume that holds dir, the highest folder a file chooser goes up to:
     * the primary external storage, or the volume folder under /storage or /mnt; null when dir is
     * on none of them.
     */
    public static File getStorageRoot(File dir) {
        File primary = Environment.getExternalStorageDirectory();
        String path = dir.getAbsolutePath();
        if (primary != null) {
            String primaryPath = primary.getAbsolutePath();
            // The added separator keeps a sibling such as <primary>1 from counting as inside the
            // primary storage.
            if (path.equals(primaryPath) || path.startsWith(primaryPath + File.separator)) {
                return primary;
            }
        }
        // Walks up from dir until parent is a top-level folder, one whose own parent is the root;
        // f is then the second-level folder. /storage/card/Movies stops at /storage/card and
        // returns it, while /data/x/y stops at /data/x and returns null.
        for (File f = dir.getAbsoluteFile(); f != null; f = f.getParentFile()) {
            File parent = f.getParentFile();
            if (parent != null && parent.getParentFile() != null && parent.getParentFile().getParent() == null) {
                String top = parent.getPath();
                return "/storage".equals(top) || "/mnt".equals(top) ? f : null;
            }
        }
        return null;
    }

    public static boolean isPrivateFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Only the part from the last dot on is checked, so "clip.mp4.private" matches and
        // "a.private.mp4" does not.
        int lastIndexOf = path.lastIndexOf(".");
        return lastIndexOf >= 0 && lastIndexOf < path.length() && path.substring(lastIndexOf).contains(".private");
    }

    public static String queryDataColumn(Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // Reads the _data column of the first row only. No row, a missing column, a null
            // cursor or any provider exception all give null, and the cursor is closed in every
            // case.
            cursor = AppContext.contentResolver.query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the text after the last dot of the last path segment, or null if there is none.
     */
    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        int index = path.length() - 1;
        int dotIndex = -1;
        int separatorIndex = -1;
        // Scans from the end and remembers the last dot and the last separator. It stops at the
        // first separator left of a dot, or, when a separator is met first, at the next dot; the
        // extension is returned only if the dot lies after the stop index. So /a/b.txt gives txt,
        // a.b.c gives c, .bashrc gives bashrc, a.b/c and file give null, and "a." gives an empty
        // string.
        while (true) {
            if (index >= 0) {
                char c = path.charAt(index);
                if (c != '.') {
                    if (c == File.separatorChar && separatorIndex < 0) {
                        if (dotIndex >= 0) {
                            break;
                        }
                        separatorIndex = index;
                    }
                    index--;
                    continue;
                }
                if (dotIndex >= 0) {
                    index--;
                    continue;
                }
                dotIndex = index;
                if (separatorIndex < 0) {
                    index--;
                    continue;
                }
            }
            index = separatorIndex;
            break;
        }
        if (index < dotIndex) {
            return path.substring(dotIndex + 1);
        }
        return null;
    }

    public static Uri toFileUri(String path) {
        // Null for a path that does not exist; getRealPathFromUri relies on this to signal
        // failure.
        if (Files.exists(path)) {
            return Uri.fromFile(new File(path));
        }
        return null;
    }

    public static String buildLogMessage(Object o, String method, String... args) {
        // Example: an object of class Foo, method run and args a, b give "class ->Foo -
        // method->run ==> a  |  b  |  ". Each part is left out when its input is null or empty.
        StringBuilder sb = new StringBuilder();
        if (o != null) {
            sb.append("class ->").append(o.getClass().getSimpleName()).append(" - ");
        }
        if (!TextUtils.isEmpty(method)) {
            sb.append("method->").append(method);
        }
        if (args != null && args.length != 0) {
            sb.append(" ==> ");
            for (String append : args) {
                sb.append(append).append("  |  ");
            }
        }
        return sb.toString();
    }

    public static void reportCodecEvent(String name, String codec, long value) {
        // Sends one analytics event with the given name, a codec string and a numeric value;
        // checkAudioCodec passes 0 for a supported decoder and 1 for an unsupported one.
        EventProvider eventProvider = new EventMessage(name, AnalyticsConstants.DEFAULT);
        eventProvider.getParams().put("codec", codec);
        eventProvider.getParams().put("value", Long.valueOf(value));
        Analytics.track(eventProvider);
    }

    public static String replaceTrailingChar(String text, char ch, String replace) {
        // Replaces ch only when it is the last character and occurs nowhere else. "More." with '.'
        // and ">>" gives "More>>", while "a.b." is returned unchanged because its first and last
        // dots differ; empty text is returned as is.
        String str = text;
        int length = str.length();
        if (length > 0) {
            length--;
            int lastIndexOf = str.lastIndexOf(ch, length);
            if (lastIndexOf == length && lastIndexOf == str.indexOf(ch)) {
                str = str.substring(0, length) + replace;
            }
        }
        return str;
    }

    public static Rect getDigitBounds(TextView textView) {
        // Unions the bounds of the ten characters '0' to '9', stepping the one-char array in
        // place. The result is a box that fits any single digit drawn with the view's paint.
        char[] digit = new char[]{'0'};
        Rect rect = new Rect();
        Rect rect2 = new Rect();
        Paint paint = textView.getPaint();
        for (int i = 0; i < 10; i++) {
            paint.getTextBounds(digit, 0, 1, rect2);
            rect.union(rect2);
            digit[0] = (char) (digit[0] + 1);
        }
        return rect;
    }

    /** Bounds of the text as the text view's paint draws it. */
    public static Rect getTextBounds(TextView textView, String text) {
        Rect rect = new Rect();
        textView.getPaint().getTextBounds(text, 0, text.length(), rect);
        return rect;
    }

    public static void removeFromParent(View view) {
        ViewParent parent = view.getParent();
        // A view without a parent, or whose parent is not a ViewGroup, is left where it is.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    public static void trimText(TextView textView) {
        String text = textView.getText().toString();
        String trimmed = text.trim();
        // setText is called only when trimming changed something, so an already trimmed view keeps
        // its state and its text watchers do not fire.
        if (!trimmed.equals(text)) {
            textView.setText(trimmed);
        }
    }

    public static <T extends View> T findViewByType(View view, Class<T> type) {
        // A depth-first search in child order that checks the view itself before its children and
        // returns the first match, or null.
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View found = findViewByType(group.getChildAt(i), type);
                if (found != null) {
                    return (T) found;
                }
            }
        }
        return null;
    }

    public static int getActionBarHeight(Toolbar toolbar) {
        // Returns the displayOptions flags of the theme's actionBarStyle, or 0 when the theme sets
        // none. When bit value 4 is set in those flags, the style's homeAsUpIndicator becomes the
        // toolbar's navigation icon.
        Context context = toolbar.getContext();
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(new int[]{R.attr.actionBarStyle});
        int resourceId;
        try {
            resourceId = obtainStyledAttributes.getResourceId(0, 0);
        } finally {
            // Each TypedArray is recycled in a finally block, so it goes back to the pool even
            // when a read throws.
            obtainStyledAttributes.recycle();
        }
        if (resourceId != 0) {
            TypedArray styleAttributes = context.obtainStyledAttributes(resourceId, new int[]{R.attr.displayOptions, R.attr.homeAsUpIndicator});
            int displayOptions;
            try {
                displayOptions = styleAttributes.getInt(0, 0);
                if ((displayOptions & 4) != 0) {
                    toolbar.setNavigationIcon(styleAttributes.getResourceId(1, 0));
                }
            } finally {
                styleAttributes.recycle();
            }
            return displayOptions;
        }
        return 0;
    }

    public static FfmpegLibName getCodecInfo() {
        // Throws IllegalStateException when no CPU info is available. A tegra3 CPU family first
        // tries custom_codec_version_tegra3, and every family falls back to custom_codec_version.
        // The version string is null when neither resource exists.
        L.CpuInfo cpuTypeFromSysProps = L.getCpuInfo();
        if (cpuTypeFromSysProps == null) {
            throw new IllegalStateException();
        }
        String stringResource = "tegra3".equals(cpuTypeFromSysProps.family) ? getStringResource("custom_codec_version_tegra3") : null;
        if (stringResource == null) {
            stringResource = getStringResource("custom_codec_version");
        }
        return new FfmpegLibName(cpuTypeFromSysProps.family, stringResource);
    }

    public static float clamp(float ceil, float max, float min) {
        // ceil is raised to at least min and then cut to at most max, so clamp(5, 3, 0) gives 3
        // and clamp(-1, 3, 0) gives 0. When min is above max the result is always max.
        return Math.min(Math.max(ceil, min), max);
    }

    public static String findStoredPath(String key) {
        try {
            // The first store key that contains key as a substring wins, and its value is returned
            // without its extension. An empty string covers not found, an empty stored value and a
            // missing store. Iteration follows the order of store.entries.
            KeyValueStore store = getOriginalStore();
            if (store == null) {
                return "";
            }
            store.load();
            store.load();
            Map<String, String> entries = store.entries;
            for (String next : entries.keySet()) {
                if (!TextUtils.isEmpty(next) && next.contains(key)) {
                    String storedPath = entries.get(next);
                    if (!TextUtils.isEmpty(storedPath)) {
                        return Files.removeExtension(storedPath);
                    }
                    return "";
                }
            }
        } catch (Exception e) {
            // getOriginalStore() passes I/O errors on unchecked; only those are swallowed here.
            if (!(e instanceof IOException)) {
                throw sneakyThrow(e);
            }
            e.printStackTrace();
        }
        return "";
    }

    // Replaces the toast's internal handler on API 24 and 25.
    public static void fixToastHandler(Toast toast) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 24 && sdkInt < 26) {
            try {
                // Reads the toast's private mTN object and its mHandler field by reflection, then
                // replaces the handler with a ToastHandlerWrapper around the original. If a field
                // is missing or access fails, the exception is printed and the toast keeps its own
                // handler.
                Field declaredField = toast.getClass().getDeclaredField("mTN");
                if (declaredField == null) {
                    return;
                }
                declaredField.setAccessible(true);
                Object obj = declaredField.get(toast);
                if (obj == null) {
                    return;
                }
                Field declaredField2 = obj.getClass().getDeclaredField("mHandler");
                if (declaredField2 == null) {
                    return;
                }
                declaredField2.setAccessible(true);
                Handler handler = (Handler) declaredField2.get(obj);
                declaredField2.set(obj, new ToastHandlerWrapper(handler));
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    public static void setSpinnerItems(Spinner spinner, CharSequence[] items) {
        // The adapter shows the given labels, and the two numeric ids choose the item layout and
        // the drop-down layout.
        ArrayAdapter arrayAdapter = new ArrayAdapter<>(spinner.getContext(), 17367048, items);
        arrayAdapter.setDropDownViewResource(17367049);
        spinner.setAdapter(arrayAdapter);
    }

    public static boolean isDescendantOf(ViewGroup viewGroup, View view) {
        // Climbs the parent chain, so true means viewGroup is a proper ancestor; a view is not its
        // own descendant. The walk stops with false at a parent that is not a View, such as the
        // view root.
        ViewParent parent = view.getParent();
        if (parent == null) {
            return false;
        }
        if (parent == viewGroup) {
            return true;
        }
        if (parent instanceof View) {
            return isDescendantOf(viewGroup, (View) parent);
        }
        return false;
    }

    public static void trackScreen(Tracker tracker, String screenName) {
        // Sends at most one screen view per stored date. The two Calendar values read here are
        // compared with those saved under GA_D and GA_M; a match only logs the suppression, and
        // otherwise the new pair is saved before the hit goes to the tracker.
        int day = Calendar.getInstance().get(5);
        int month = Calendar.getInstance().get(2);
        AnalyticsPrefs analyticsPrefs = AppContext.analyticsPrefs;
        int lastDay = analyticsPrefs.prefs.getInt("GA_D", -1);
        int lastMonth = analyticsPrefs.prefs.getInt("GA_M", -1);
        if (lastDay == day && lastMonth == month) {
            Log.i("GAPolicy_GAv4", "suppress screen: " + screenName);
            return;
        }
        analyticsPrefs.edit().putInt("GA_D", day).putInt("GA_M", month).apply();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static long getAssetLength(AssetFileDescriptor assetFileDescriptor) {
        try {
            // A known length is returned directly. -1 marks an unknown length, and then the size
            // is the file channel size minus the start offset: a 10,000-byte channel with offset
            // 4,000 gives 6,000.
            long length = assetFileDescriptor.getLength();
            if (length != -1) {
                return length;
            }
            FileInputStream createInputStream = assetFileDescriptor.createInputStream();
            try {
                return createInputStream.getChannel().size() - assetFileDescriptor.getStartOffset();
            } finally {
                createInputStream.close();
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static MarketHelper getMarketHelper(Context context) {
        // Built once and cached in marketHelper, with the target_market string choosing the
        // subclass. Later calls ignore their context.
        if (marketHelper == null) {
            if (context.getString(StringResources.target_market).equals("com.amazon")) {
                marketHelper = new AmazonMarketHelper();
            } else {
                marketHelper = new PlayMarketHelper();
            }
        }
        return marketHelper;
    }

    public static File getPrivateDir() {
        try {
            // Throws only when external storage is both not mounted and removable, so
            // non-removable storage is used even when it is not reported as mounted. The folder is
            // .private inside one of two public directory names, chosen by whether the package
            // name contains "pro", and it is created when missing.
            if (!("mounted".equalsIgnoreCase(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable())) {
                throw new IOException("sd card not available");
            }
            String packageName = AppContext.app.getPackageName();
            File dir = new File(Strings.appendAll(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(!TextUtils.isEmpty(packageName) && packageName.contains("pro") ? "MxPlayerPro" : "MxPlayerAd").getPath()), File.separator, ".private"));
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public static String generateId() {
        // A random UUID followed by three remainders modulo 1000, with no padding or separators,
        // so the length varies: remainders 42, 5 and 317 append "425317".
        return UUID.randomUUID() + String.valueOf(System.currentTimeMillis() % 1000) + String.valueOf(SystemClock.currentThreadTimeMillis() % 1000) + String.valueOf(SystemClock.elapsedRealtime() % 1000);
    }

    public static synchronized String getUuid(Context context) {
        // The method is synchronized, so concurrent first calls create at most one id. The id is
        // read from the first line of the uuid file in the app's files directory; if that read
        // fails, a new id is generated, cached and written back.
        if (uuid != null) {
            return uuid;
        }
        File file = new File(context.getFilesDir(), "uuid");
        FileReader reader = null;
        try {
            try {
                reader = new FileReader(file);
                uuid = new BufferedReader(reader).readLine();
                return uuid;
            } catch (Exception e) {
                // No readable id yet: create one and store it.
            }
            // The id is cached before writing, so it stays the same for the process even when the
            // file cannot be written.
            String generated = uuid = generateId();
            FileWriter writer = null;
            try {
                file.getParentFile().mkdirs();
                writer = new FileWriter(file);
                writer.write(generated);
            } catch (Exception e) {
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Exception e) {
                    }
                }
            }
            return uuid;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static final SharedPreferences getPrefs() {
        // The "pf" preferences hold the private-folder user under "pfe" and the flags set by
        // putPrefBoolean.
        return AppContext.app.getSharedPreferences("pf", 0);
    }

    public static SharedPreferences getAdPrefs(Context context) {
        return context.getSharedPreferences("mx_play_ad", 0);
    }

    public static String getStringResource(String name) {
        Resources resources = AppContext.app.getResources();
        // Looks the string up by name at run time; an unknown name returns null instead of
        // throwing, which getCodecInfo relies on for its fallback.
        int identifier = resources.getIdentifier(name, "string", AppContext.app.getPackageName());
        return identifier == 0 ? null : resources.getString(identifier);
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A network that is still connecting counts as connected, and no active network gives
        // false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static String toFingerprint(byte[] data) {
        // Builds uppercase hex pairs joined by colons. toHexString of a negative byte gives eight
        // digits, so only the last two are kept, and single digits get a leading zero; {0x0A,
        // (byte) 0x9C} gives "0A:9C".
        StringBuilder stringBuilder = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            String toHexString = Integer.toHexString(data[i]);
            int length = toHexString.length();
            if (length == 1) {
                toHexString = Strings.concat("0", toHexString);
            }
            if (length > 2) {
                toHexString = toHexString.substring(length - 2, length);
            }
            stringBuilder.append(toHexString.toUpperCase());
            if (i < data.length - 1) {
                stringBuilder.append(':');
            }
        }
        return stringBuilder.toString();
    }

    public static KeyValueStore getOriginalStore() {
        try {
            // Returns the cached store, or builds one on original.kv in the private directory,
            // creating an empty file first. Storage errors from getPrivateDir or createNewFile
            // leave unchecked through sneakyThrow, and nothing is cached then.
            KeyValueStore store = originalStore;
            if (store != null) {
                return store;
            }
            File privateDir = getPrivateDir();
            File file = new File(privateDir, "original.kv");
            if (!Files.exists(file.getPath())) {
                file.createNewFile();
            }
            AppUtils.originalStore = new KeyValueStore(file.getAbsolutePath());
            return AppUtils.originalStore;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public static final void startActionActivity(Activity activity, Intent intent, SerializableMarker downloadItemArrayList) {
        // Adds the optional item list and the audio-player flag as extras, then points the intent
        // at ActionActivity, replacing any component it already named.
        if (downloadItemArrayList != null) {
            intent.putExtra("downloadItemArrayList", downloadItemArrayList);
        }
        intent.putExtra("isAudioPlayer", AppConfig.audioPlayer);
        intent.setClass(activity, ActionActivity.class);
        activity.startActivity(intent);
    }

    public static <V> boolean isListEmpty(List<V> list) {
        return list == null || list.size() == 0;
    }

    public static SpannableStringBuilder applyItalicSpans(SpannableStringBuilder spannableStringBuilder) {
        // Runs applyItalicAt at index 0 and after every newline character. Example:
        // "/Hello\nWorld" loses its slash and gets an italic span to the end; at the start of
        // "World" (index 6) the span is cut back to end at 6, so only the first line stays italic.
        applyItalicAt(spannableStringBuilder, 0);
        int lineStart = StringFormatter.indexOf(spannableStringBuilder, (char) 10, 0);
        while (lineStart >= 0) {
            // Each search restarts from the new line start in the builder as edited, because a
            // deleted slash shifts every later index by one.
            lineStart++;
            applyItalicAt(spannableStringBuilder, lineStart);
            lineStart = StringFormatter.indexOf(spannableStringBuilder, (char) 10, lineStart);
        }
        return spannableStringBuilder;
    }

    public static Toolbar inflateToolbar(Activity activity, int toolbarLayout) {
        // Looks for the toolbar under the activity's content view. If there is none, the content
        // is rebuilt: only its first child is kept, the toolbar layout chosen by
        // windowActionBarOverlay is inflated in, and that child becomes the first child of
        // content_holder. With no child at all, null is returned.
        ViewGroup viewGroup = (ViewGroup) activity.findViewById(16908290);
        Toolbar toolbar = (Toolbar) viewGroup.findViewById(ViewIds.toolbar);
        boolean created;
        if (toolbar == null) {
            View child = viewGroup.getChildAt(0);
            if (child == null) {
                return null;
            }
            viewGroup.removeAllViews();
            TypedArray obtainStyledAttributes = activity.obtainStyledAttributes(R.styleable.AppCompatOverlayMode);
            int layout = obtainStyledAttributes.getBoolean(R.styleable.AppCompatOverlayMode_windowActionBarOverlay, false)
                    ? R.layout.toolbar_activity_windowoverlay : R.layout.toolbar_activity;
            obtainStyledAttributes.recycle();
            activity.getLayoutInflater().inflate(layout, viewGroup);
            toolbar = (Toolbar) viewGroup.findViewById(ViewIds.toolbar);
            ((ViewGroup) viewGroup.findViewById(ViewIds.content_holder)).addView(child, 0);
            created = true;
        } else {
            created = false;
        }
        // An existing toolbar, or a newly built one when toolbarLayout is given, is replaced at
        // the same index by a fresh inflation. That inflation uses toolbarLayout, or the theme's
        // toolbar_layout when toolbarLayout is 0, with the plain toolbar layout as the default;
        // sibling order does not change.
        if (!created || toolbarLayout != 0) {
            ViewGroup viewGroup2 = (ViewGroup) toolbar.getParent();
            if (toolbarLayout == 0) {
                TypedArray obtainStyledAttributes2 = activity.obtainStyledAttributes(R.styleable.ToolbarActivity);
                toolbarLayout = obtainStyledAttributes2.getResourceId(R.styleable.ToolbarActivity_toolbar_layout, R.layout.toolbar);
                obtainStyledAttributes2.recycle();
            }
            int indexOfChild = viewGroup2.indexOfChild(toolbar);
            if (toolbar.getAnimation() != null) {
                toolbar.clearAnimation();
            }
            viewGroup2.removeView(toolbar);
            toolbar = (Toolbar) activity.getLayoutInflater().inflate(toolbarLayout, viewGroup2, false);
            viewGroup2.addView(toolbar, indexOfChild);
        }
        return toolbar;
    }

    public static void showToastResource(Context context, int resId, boolean isLongToast) {
        showToast(context, context.getResources().getString(resId), isLongToast);
    }

    /** Shows the toast, with its handler fixed on the API levels that need it. */
    public static void show(Toast toast) {
        fixToastHandler(toast);
        toast.show();
    }

    public static void showToast(Context context, String text, boolean isLongToast) {
        // Empty or null text shows nothing. Any context that is not an Application is replaced by
        // AppContext.app, so the toast is built on the application context, and both lengths pass
        // through fixToastHandler before show.
        if (!TextUtils.isEmpty(text)) {
            if (!(context instanceof Application)) {
                context = AppContext.app;
            }
            Toast toast;
            if (isLongToast) {
                toast = Toast.makeText(context, text, 1);
                fixToastHandler(toast);
                toast.show();
                return;
            }
            toast = Toast.makeText(context, text, 0);
            fixToastHandler(toast);
            toast.show();
        }
    }

    public static void showToastGlobal(String text, boolean isLongToast) {
        showToast(AppContext.getContext(), text, isLongToast);
    }

    public static void showToastById(int messageResId) {
        showToastGlobal(AppContext.getContext().getResources().getString(messageResId), false);
    }

    public static void showBottomToast(Context context, int messageResId, int duration) {
        // Uses a custom layout with the message in bottom_toast_text. The duration is passed
        // through as given, and the handler is fixed like that of the other toasts shown here.
        View inflate = LayoutInflater.from(context).inflate(R.layout.toast_bottom_layout, null);
        ((TextView) inflate.findViewById(ViewIds.bottom_toast_text)).setText(messageResId);
        Toast toast = new Toast(context);
        toast.setView(inflate);
        toast.setGravity(87, 0, 0);
        toast.setDuration(duration);
        fixToastHandler(toast);
        toast.show();
    }

    public static String getPrivateFolderLabel(File file) {
        String label = null;
        // Returns the private-folder label only for an existing file whose path passes
        // isPrivateFile, and null otherwise.
        if (file != null && file.exists()) {
            if (TextUtils.isEmpty(file.getPath())) {
                return null;
            }
            if (isPrivateFile(file.getPath())) {
                label = AppContext.app.getResources().getString(StringResources.private_folder);
            }
        }
        return label;
    }

    public static void writePlaylistToIntent(Intent intent, Uri[] uriArr) {
        try {
            Application application = AppContext.app;
            // Playlists live in the app-private agpl directory. The file name is the current time
            // in hex plus .m3u, bumped by one millisecond until unused, so 1000 ms gives 3e8.m3u
            // and then 3e9.m3u.
            File dir = application.getDir("agpl", 0);
            if (!cleanupDone) {
                // Once per process, drop generated playlists older than a week.
                cleanupDone = true;
                String path = dir.getPath();
                long threshold = System.currentTimeMillis() - 604800000L;
                Files.deleteOlderThan(path, new OlderThanFilter(threshold));
            }
            long currentTimeMillis = System.currentTimeMillis();
            while (true) {
                File file = new File(dir, Long.toHexString(currentTimeMillis) + ".m3u");
                if (!file.exists()) {
                    BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file));
                    try {
                        // The file holds the header, one option line with the URI count, then one
                        // URI per line. Its path goes into the video_list.playlist.autogen extra,
                        // which deletePlaylist and deletePlaylistIfChanged read later.
                        bufferedWriter.write("#EXTM3U");
                        bufferedWriter.newLine();
                        bufferedWriter.write("#EXTMXOPT:autogen=true,expand=true,count=");
                        bufferedWriter.write(Integer.toString(uriArr.length));
                        bufferedWriter.newLine();
                        for (Uri uri : uriArr) {
                            bufferedWriter.write(uri.toString());
                            bufferedWriter.newLine();
                        }
                    } finally {
                        bufferedWriter.close();
                    }
                    intent.putExtra("video_list.playlist.autogen", file.getPath());
                    return;
                }
                currentTimeMillis++;
            }
        } catch (Throwable th) {
            // Write errors leave unchecked, and the extra is set only after the writer has closed.
            throw sneakyThrow(th);
        }
    }

    public static void tintActionBarDrawable(Context context, Drawable drawable) {
        // Finds the ActivityScreen either as the context itself or as the base of one wrapper;
        // anything else, a null drawable or no support action bar means nothing is done. The
        // filter is applied in the action bar's themed context, so a null TintManager filter falls
        // back to that theme's colorControlNormal in applyTint.
        BasePlayerActivity activity;
        if (context instanceof ActivityScreen) {
            activity = (ActivityScreen) context;
        } else if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof ActivityScreen) {
                activity = (ActivityScreen) baseContext;
            } else {
                activity = null;
            }
        } else {
            activity = null;
        }
        if (activity != null && drawable != null && activity.getSupportActionBar() != null) {
            ActionBar supportActionBar = activity.getSupportActionBar();
            ColorFilter filter = TintManager.getInstance().getColorFilter();
            applyTint(supportActionBar.getThemedContext(), drawable, filter);
        }
    }

    public static String getDisplayName(Uri uri, StringBuilder builder) {
        // A null URI gives an empty string.
        if (uri == null) {
            return "";
        }
        File file = Files.toFile(uri);
        // A hidden private file shows the original name from the store, without its extension
        // unless flag 0x10 is set. An unknown file gives the empty string returned by
        // findStoredPath.
        if (file != null && isPrivateFile(file.getPath())) {
            String originalPath = findStoredPath(file.getName());
            return !TextUtils.isEmpty(originalPath) && (AppConfig.flags & 0x10) == 0 && !TextUtils.isEmpty(originalPath)
                    ? Files.removeExtension(originalPath) : originalPath;
        }
        boolean showExtension = (AppConfig.flags & 0x10) != 0;
        String name = null;
        // A document URI takes its name from DocumentFile on API 19 and up; otherwise, or when
        // that name is null, UriUtils.getName is used.
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(AppContext.app, uri)) {
            AppContext app = AppContext.app;
            androidx.documentfile.provider.DocumentFile document;
            if (Build.VERSION.SDK_INT >= 19) {
                document = androidx.documentfile.provider.DocumentFile.fromSingleUri(app, uri);
            } else {
                document = null;
            }
            if (document != null) {
                name = document.getName();
            }
        }
        if (name == null) {
            name = UriUtils.getName(uri);
        }
        String result;
        if (name != null) {
            // Bit 0x10 of AppConfig.flags keeps the extension; without it the extension is removed
            // when there is one.
            if (!showExtension) {
                String trimmed = Files.removeExtension(name);
                if (trimmed != null) {
                    name = trimmed;
                }
            }
            // Without a builder, a name equal to one of UriUtils.fixedNames, ignoring case, is
            // returned in that list's spelling, and any other name is formatted as a title. With a
            // builder, UriUtils.formatName does the formatting, and a URI with no name is shown as
            // its full string.
            if (builder == null) {
                for (String fixedName : UriUtils.fixedNames) {
                    if (fixedName.equalsIgnoreCase(name)) {
                        return fixedName;
                    }
                }
                return StringFormatter.formatTitle(name);
            }
            result = UriUtils.formatName(name, builder);
        } else {
            result = uri.toString();
        }
        return result;
    }

    public static String getOriginalName(PrivateFileEntry entry) {
        // Applies the same extension rule as getDisplayName: the stored name as is when flag 0x10
        // is set, otherwise without its extension, and null for an empty name.
        return (AppConfig.flags & 0x10) != 0 ? entry.name
                : !TextUtils.isEmpty(entry.name) ? Files.removeExtension(entry.name) : null;
    }

    public static Toolbar setupSplitBar(Activity activity, int toolbarLayout) {
        // An existing split bar is replaced at its own index by a fresh inflation of
        // toolbarLayout. Otherwise a new bar becomes the last child of toolbar_activity_layout,
        // which must exist or IllegalStateException is thrown. Either way the bar gets the
        // splitbar id, so the next call finds and replaces it, and rule 12 is added when its
        // params are RelativeLayout ones.
        ViewGroup viewGroup = (ViewGroup) activity.findViewById(16908290);
        Toolbar toolbar = (Toolbar) viewGroup.findViewById(ViewIds.splitbar);
        if (toolbar != null) {
            ViewGroup parent = (ViewGroup) toolbar.getParent();
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (parent.getChildAt(i) == toolbar) {
                    if (toolbar.getAnimation() != null) {
                        toolbar.clearAnimation();
                    }
                    parent.removeViewAt(i);
                    toolbar = (Toolbar) activity.getLayoutInflater().inflate(toolbarLayout, parent, false);
                    toolbar.setId(ViewIds.splitbar);
                    ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
                    if (layoutParams instanceof RelativeLayout.LayoutParams) {
                        ((RelativeLayout.LayoutParams) layoutParams).addRule(12);
                    }
                    parent.addView(toolbar, i);
                    return toolbar;
                }
            }
            return toolbar;
        }
        ViewGroup layout = (ViewGroup) viewGroup.findViewById(ViewIds.toolbar_activity_layout);
        if (layout == null) {
            throw new IllegalStateException("Content is not set.");
        }
        toolbar = (Toolbar) activity.getLayoutInflater().inflate(toolbarLayout, layout, false);
        toolbar.setId(ViewIds.splitbar);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(12);
        }
        layout.addView(toolbar, layout.getChildCount());
        return toolbar;
    }

    public static ViewGroup.MarginLayoutParams getMarginParams(View view) {
        if (view == null) {
            return null;
        }
        // Non-margin params are copied into new MarginLayoutParams that are not set on the view,
        // so margin changes reach the view only if the caller sets them back.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        return layoutParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams : new ViewGroup.MarginLayoutParams(layoutParams);
    }

    public static void applyOverscanMargins(Activity activity) {
        // The overscan dimensions are applied only when at least one is non-zero and the theme
        // does not overlay the action bar. The horizontal value goes to left and right and the
        // vertical one to top and bottom, on action_bar_root or else toolbar_activity_layout. A
        // missing root, or one without margin params, is left unchanged.
        Resources resources = activity.getResources();
        int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.overscanMarginHorizontal);
        int dimensionPixelSize2 = resources.getDimensionPixelSize(R.dimen.overscanMarginVertical);
        if (dimensionPixelSize != 0 || dimensionPixelSize2 != 0) {
            TypedArray obtainStyledAttributes = activity.obtainStyledAttributes(R.styleable.AppCompatOverlayMode);
            boolean overlay = obtainStyledAttributes.getBoolean(R.styleable.AppCompatOverlayMode_windowActionBarOverlay, false);
            obtainStyledAttributes.recycle();
            if (!overlay) {
                View root = activity.findViewById(ViewIds.action_bar_root);
                if (root == null) {
                    root = activity.findViewById(ViewIds.toolbar_activity_layout);
                    if (root == null) {
                        return;
                    }
                }
                ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    marginLayoutParams.leftMargin = dimensionPixelSize;
                    marginLayoutParams.rightMargin = dimensionPixelSize;
                    marginLayoutParams.topMargin = dimensionPixelSize2;
                    marginLayoutParams.bottomMargin = dimensionPixelSize2;
                    root.requestLayout();
                }
            }
        }
    }

    public static String getReadMoreText() {
        // The trimmed read_more string gets its single trailing character of code 8230 replaced
        // with ">>". Text with that character elsewhere, or not at the end, is shown unchanged.
        return replaceTrailingChar(AppContext.getContext().getString(StringResources.read_more).trim(), (char) 8230, ">>");
    }

    public static AppAlertDialog showDialogWithButtons(Context context, int title, CharSequence message, int btnPositive, int btnNegative, DialogInterface.OnClickListener clickListenerOk, DialogInterface.OnClickListener clickListenerCancel) {
        // Passes an empty third text, so the extra message line of the private-folder layout stays
        // hidden.
        return showConfirmDialog(context, title, message, "", btnPositive, btnNegative, clickListenerOk, clickListenerCancel);
    }

    public static AppAlertDialog showConfirmDialog(Context context, int title, CharSequence message, CharSequence message2, int btnPositive, int btnNegative, DialogInterface.OnClickListener clickListenerOk, DialogInterface.OnClickListener clickListenerCancel) {
        return showPrivateFolderDialog(context, context.getResources().getString(title), message, message2, btnPositive, btnNegative, clickListenerOk, clickListenerCancel);
    }

    public static AppAlertDialog showMessageDialogWithButton(Context context, CharSequence message, CharSequence title, int messageResId) {
        // A null title leaves the builder's title unset. The dialog is registered with the
        // context's DialogManager, which also becomes its dismiss listener, before show(), and it
        // is handed to DialogTracker afterwards.
        AppAlertDialog.AlertDialogBuilder builder = new AppAlertDialog.AlertDialogBuilder(context);
        AlertController.AlertParams params = builder.params;
        if (title != null) {
            params.mTitle = title;
        }
        builder.params.mMessage = message;
        builder.setPositiveButton(messageResId, null);
        final AppAlertDialog create = builder.create();
        create.setCanceledOnTouchOutside(true);
        DialogManager manager = DialogManager.from(context);
        if (manager != null) {
            create.setOnDismissListener(manager);
            manager.dialogs.add(create);
            manager.onDialogAdded(create);
        }
        create.show();
        DialogTracker.track(create);
        return create;
    }

    public static AppAlertDialog showMessageDialog(Context context, CharSequence message, CharSequence messageResId) {
        // The third argument is passed on as the title, and a numeric platform string id labels
        // the single button.
        return showMessageDialogWithButton(context, message, messageResId, 17039370);
    }

    public static AppAlertDialog showSimpleDialog(Activity activity, CharSequence message) {
        return showMessageDialog(activity, message, null);
    }

    public static AppAlertDialog showDialogRes(Context context, int messageResId) {
        return showMessageDialog(context, context.getString(messageResId), null);
    }

    public static AppAlertDialog showDialog(Activity activity, CharSequence message) {
        // The dismiss listener is a DialogDismissListener wrapping the manager, set even when the
        // manager is null, and the activity is recorded as the owner.
        AppAlertDialog.AlertDialogBuilder builder = new AppAlertDialog.AlertDialogBuilder(activity);
        builder.params.mMessage = message;
        builder.setPositiveButton(17039370, null);
        AppAlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOwnerActivity(activity);
        DialogManager manager = DialogManager.from(activity);
        if (manager != null) {
            manager.dialogs.add(dialog);
            manager.onDialogAdded(dialog);
        }
        dialog.setOnDismissListener(new DialogDismissListener(manager));
        dialog.show();
        DialogTracker.track(dialog);
        return dialog;
    }

    public static AppAlertDialog showEditDialog(Context context, CharSequence text, DialogInterface.OnClickListener clickListener, int titleResId) {
        AppAlertDialog.AlertDialogBuilder builder = new AppAlertDialog.AlertDialogBuilder(context);
        AlertController.AlertParams params = builder.params;
        params.mTitle = params.mContext.getText(titleResId);
        builder.setPositiveButton(17039370, clickListener);
        builder.setNegativeButton(17039360, null);
        AppAlertDialog dialog = builder.create();
        // Converts 8 dp to pixels with truncation, so density 2.75 gives 22.
        int padding = (int) (8.0f * Dimens.density);
        // A single-line edit field preloaded with text that is fully selected on focus;
        // ButtonEnablingTextWatcher is given the dialog to act on as the text changes.
        EditText appCompatEditText = new AppCompatEditText(dialog.getContext());
        appCompatEditText.setSingleLine();
        appCompatEditText.setImeOptions(2);
        appCompatEditText.setText(text);
        appCompatEditText.setSelectAllOnFocus(true);
        appCompatEditText.setId(16908291);
        appCompatEditText.addTextChangedListener(new ButtonEnablingTextWatcher(dialog));
        dialog.setCanceledOnTouchOutside(true);
        DialogManager manager = DialogManager.from(context);
        if (manager != null) {
            manager.dialogs.add(dialog);
            manager.onDialogAdded(dialog);
            dialog.setOnDismissListener(manager);
        }
        // The field becomes the alert's custom view with equal spacing on every side, and this is
        // set before show().
        AlertController alertController = dialog.alert;
        alertController.mView = appCompatEditText;
        alertController.mViewLayoutResId = 0;
        alertController.mViewSpacingSpecified = true;
        alertController.mViewSpacingLeft = padding;
        alertController.mViewSpacingTop = padding;
        alertController.mViewSpacingRight = padding;
        alertController.mViewSpacingBottom = padding;
        dialog.show();
        DialogTracker.track(dialog);
        return dialog;
    }

    public static AppAlertDialog showPrivateFolderDialog(Context context, CharSequence title, CharSequence title2, CharSequence title3, int buttonOkResId, int buttonCancelResId, DialogInterface.OnClickListener clickListenerOk, DialogInterface.OnClickListener clickListenerCancel) {
        // Builds the dialog from dialog_private_folder. The title and content are bound and hidden
        // when empty, the third message line is shown only when non-empty, and a button resource
        // id of -1 hides that button. The dialog is cancelable, and it is neither registered with
        // DialogManager nor tracked.
        int layout = R.layout.dialog_private_folder;
        AppAlertDialog alertDialog = new AppAlertDialog.AlertDialogBuilder(context).create();
        View inflate = alertDialog.getLayoutInflater().inflate(layout, null);
        TextView tv_title = (TextView) inflate.findViewById(ViewIds.tv_title);
        TextView tv_content = (TextView) inflate.findViewById(ViewIds.tv_content);
        TextView tv_message = (TextView) inflate.findViewById(ViewIds.tv_message);
        TextView tv_positive = (TextView) inflate.findViewById(ViewIds.tv_positive);
        TextView tv_negative = (TextView) inflate.findViewById(ViewIds.tv_negative);
        bindText(title, tv_title, null, null);
        bindText(title2, tv_content, null, null);
        if (!TextUtils.isEmpty(title3) && tv_message != null) {
            tv_message.setVisibility(View.VISIBLE);
            bindText(title3, tv_message, null, null);
        }
        bindButton(buttonOkResId, tv_positive, clickListenerOk, alertDialog);
        bindButton(buttonCancelResId, tv_negative, clickListenerCancel, alertDialog);
        alertDialog.setCancelable(true);
        AlertController alertController = alertDialog.alert;
        alertController.mView = inflate;
        alertController.mViewLayoutResId = 0;
        alertController.mViewSpacingSpecified = false;
        alertDialog.show();
        return alertDialog;
    }

    public static void putPrefBoolean(String key, boolean value) {
        // An empty or null key is ignored; values go to the "pf" preferences and are written in
        // the background by apply().
        if (TextUtils.isEmpty(key)) {
            return;
        }
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static boolean moveFile(File source, File target) {
        try {
            // Copies into target.tmp and then renames that file onto target, so target never holds
            // a partly written copy. The source is deleted only after the rename works; a failed
            // rename returns false and keeps the source, and the temporary path is deleted in
            // every case.
            String tmpPath = target.getPath() + ".tmp";
            File tmpFile = new File(tmpPath);
            try {
                if (!tmpFile.exists()) {
                    tmpFile.createNewFile();
                }
                Files.copyFile(source.getPath(), tmpPath);
                if (!tmpFile.renameTo(target)) {
                    return false;
                }
                Files.delete2(source.getPath());
            } catch (IOException e) {
                e.printStackTrace();
                // The IOException is printed and then passed on unchecked through sneakyThrow.
                throw e;
            } finally {
                Files.delete2(tmpFile.getPath());
            }
            return true;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public static int postJson(String url, String json, int connectTimeout, int readTimeout) {
        HttpURLConnection httpURLConnection = null;
        OutputStream outputStream = null;
        BufferedWriter bufferedWriter = null;
        try {
            // Timeouts, method and headers are set before getOutputStream, which opens the
            // connection; after that, HttpURLConnection rejects such changes. The JSON is sent as
            // UTF-8 and the HTTP status code is returned, or -1 for any exception.
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setReadTimeout(readTimeout);
            httpURLConnection.setConnectTimeout(connectTimeout);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            outputStream = httpURLConnection.getOutputStream();
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            bufferedWriter.write(json);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();
            return httpURLConnection.getResponseCode();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            // Cleanup closes the input and error streams and then disconnects. getInputStream
            // throws for an error status, so each step has its own catch.
            if (httpURLConnection != null) {
                try {
                    closeSafely(httpURLConnection.getInputStream());
                } catch (Exception e) {
                }
            }
            if (httpURLConnection != null) {
                try {
                    closeSafely(httpURLConnection.getErrorStream());
                } catch (Exception e) {
                }
            }
            if (httpURLConnection != null) {
                try {
                    httpURLConnection.disconnect();
                } catch (Exception e) {
                }
            }
            closeSafely(outputStream);
            closeSafely(bufferedWriter);
        }
    }

    public static int mapErrorCode(int code) {
        // Several input codes share a result; 258 gives -101 just like 3. Every code not listed,
        // such as 6 or -1, falls to -1.
        switch (code) {
            case 0:
            case 2:
                return 0;
            case 1:
                return -100;
            case 3:
            case 258:
            case 259:
                return -101;
            case 4:
            case 5:
            case 257:
                return -102;
            default:
                return -1;
        }
    }

    // Rethrows any throwable without wrapping it or declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so nothing is checked at run time and the original
        // throwable leaves unchanged. Callers write throw sneakyThrow(th) so the compiler sees the
        // path end there, and the RuntimeException return value is never produced.
        throw (T) thrown;
    }
}
