/*
 * Static helpers for a file-transfer screen hosted by ActionActivity: they swap its fragments,
 * read and write a private preference file, check permissions and device properties, format sizes
 * and durations, and build image-loading options. Most screen switches go through replaceFragment,
 * which keeps one fragment per tag by popping back to an existing tagged fragment or else adding
 * the new one on top. The caller then sets the title bar through TitleBarHelper. Selection helpers
 * read and change the static ActionActivity.pendingFiles, so they share that state with the rest
 * of the screen. Every preference helper uses the "transpot_share_pref" file in private mode.
 */
package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torvonex.videoplayer.mxtransfer.core.entity.FileInfo;
import com.torvonex.videoplayer.mxtransfer.ui.ActionActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TransferUtils {

    /**
     * Holds the Gson created by getImageLoader. It is null until the first call, and because it is
     * public it can be read or replaced without the lock.
     */
    public static Gson imageLoader;

    /**
     * Wraps msg in a MainThreadRunnable and queues it on the activity's UI thread, so any thread
     * may call this. It returns before the runnable runs.
     */
    public static void runOnMainThread(Activity activity, String msg) {
        MainThreadRunnable r = new MainThreadRunnable(msg);
        activity.runOnUiThread(r);
    }

    public static void showToast(Context context, String msg) {
        // context is only null-checked and is not passed on. The toast goes through the app-wide
        // helper with false as its flag, and an empty or null message shows nothing.
        if (context != null && !TextUtils.isEmpty(msg))
            AppUtils.showToastGlobal(msg, false);
    }

    /**
     * Both fine and coarse location must be granted (0 is PackageManager.PERMISSION_GRANTED).
     * Below API 23 permissions are granted at install, so this returns true, and any
     * RuntimeException from the check counts as not granted.
     */
    public static boolean hasLocationPermission(Activity context){
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != 0)
                    return false;
                if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") != 0)
                    return false;
            }
            return true;
        }
        catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean isLocationEnabled(Context context) {
        // From API 19 the location_mode setting decides, and a missing setting is reported as off.
        // On older releases any non-empty list of allowed providers counts as enabled.
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                int locationMode = Settings.Secure.getInt(context.getContentResolver(), "location_mode");
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;
            }
            catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }
        else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), "location_providers_allowed");
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    public static void markSettingGuideShown(Context context) {
        // Stores false under "setting_guide_show". apply() writes asynchronously, so the in-memory
        // value changes at once and the file changes later.
        SharedPreferences sharedPreferences = context.getSharedPreferences("transpot_share_pref", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("setting_guide_show", false).apply();
    }

    public static double getEmuiVersion() {
        try {
            // Takes the text after the first underscore, so a value such as "X_5.0" parses to 5.0.
            // With no underscore, indexOf gives -1 and the whole string is parsed. A null property
            // or unparsable text lands in the catch and yields 4.0.
            String emuiVersion = getSystemProperty("ro.build.version.emui");
            return Double.parseDouble(emuiVersion.substring(emuiVersion.indexOf("_") + 1));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return 4.0;
    }

    /**
     * synchronized, so concurrent first calls create a single Gson, and later calls return that
     * same instance.
     */
    public static synchronized Gson getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new GsonBuilder().create();
        }
        return imageLoader;
    }

    /**
     * Uses the audio drawable for empty URI, loading and failure alike, on top of the shared
     * settings from createImageOptionsBuilder.
     */
    public static DisplayImageOptions getAudioOptions() {
        DisplayImageOptions.Builder builder = createImageOptionsBuilder();
        builder.showImageForEmptyUri(R.drawable.audio);
        builder.showImageOnLoading(R.drawable.audio);
        builder.showImageOnFail(R.drawable.audio);
        return builder.build();
    }

    /**
     * Same pattern as getAudioOptions, with the black rectangle shape for all three states.
     */
    public static DisplayImageOptions getRectangleOptions() {
        DisplayImageOptions.Builder builder = createImageOptionsBuilder();
        int rectangle = R.drawable.shape_rectangle_black;
        builder.showImageForEmptyUri(rectangle);
        builder.showImageOnLoading(rectangle);
        builder.showImageOnFail(rectangle);
        return builder.build();
    }

    /**
     * Same pattern, with the video drawable for all three states.
     */
    public static DisplayImageOptions getVideoOptions() {
        DisplayImageOptions.Builder builder = createImageOptionsBuilder();
        builder.showImageForEmptyUri(R.drawable.video);
        builder.showImageOnLoading(R.drawable.video);
        builder.showImageOnFail(R.drawable.video);
        return builder.build();
    }

    // Checks for the two-byte "mx" header.
    public static boolean hasMxHeader(okio.BufferedSource r) throws IOException {
        // Consumes one byte, and a second one only if the first matched, so after a mismatch the
        // source has advanced by one or two bytes. An exhausted source makes okio throw
        // EOFException.
        byte b1 = r.readByte();
        if (b1 != 109)
            return false;
        byte b2 = r.readByte();
        return (b2 == 120);
    }

    /**
     * Same pattern as hasLocationPermission for the camera: true below API 23, false on any
     * RuntimeException.
     */
    public static boolean hasCameraPermission(Activity context){
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") != 0)
                    return false;
            }
            return true;
        }
        catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean isAskEnabled(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("transpot_share_pref", Context.MODE_PRIVATE);
        // Defaults to true when the key has never been written. showSavePathDialog uses this value
        // to set its checkbox.
        return sharedPreferences.getBoolean("ask_or_not", true);
    }

    public static String getDeviceName() {
        String deviceName;
        // Falls back to Build.DEVICE only when MODEL is null. If both are null or the result is
        // empty, the fixed "whatdevice" name is used, and the result is trimmed.
        if (Build.MODEL == null) {
            String device = Build.DEVICE;
            deviceName = device != null ? device : Build.MODEL;
        }
        else {
            deviceName = Build.MODEL;
        }
        if (TextUtils.isEmpty(deviceName))
            deviceName = "whatdevice";
        return deviceName.trim();
    }

    public static void loadImage(Context context, ImageView view, String imageUrlPath, int width, int height, DisplayImageOptions options) {
        if (context == null)
            return;
        // width and height are dimension resource ids. Each resolved value is truncated to int and
        // run through dpToPx before sizing the SizedImageViewAware, so the loader decodes to that
        // size. A null context loads nothing.
        int w = dpToPx(context, (int) context.getResources().getDimension(width));
        int h = dpToPx(context, (int) context.getResources().getDimension(height));
        SizedImageViewAware imageAware = new SizedImageViewAware(view, w, h);
        ImageLoader.getInstance().displayImage(imageUrlPath, imageAware, options, null, null);
    }

    public static String getDefaultReceiverPath(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("transpot_share_pref", Context.MODE_PRIVATE);
        // Falls back to FileUtils.getDefaultShareDir() when setDefaultReceiverPath has stored no
        // path.
        return sharedPreferences.getString("default_receiver_path", FileUtils.getDefaultShareDir());
    }

    public static boolean isOppoDevice() {
        // Case-sensitive substring check for two fixed spellings of the manufacturer, so any other
        // casing returns false.
        return Build.MANUFACTURER.contains("OPPO") || Build.MANUFACTURER.contains("oppo");
    }

    public static boolean canResolveIntent(Intent intent, Context context) {
        if (intent==null)
            return false;
        // MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT, which is
        // the set an implicit startActivity can reach.
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resInfo.size() > 0;
    }

    public static DisplayImageOptions.Builder createImageOptionsBuilder() {
        // Base for the three option getters: memory and disk caching on, RGB_565 decoding (two
        // bytes per pixel, no alpha) and EXIF orientation applied.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.considerExifParams(true);
        return builder;
    }

    public static void reportShareAction(String entryType) {
        // An empty or null entry type is logged and no event is tracked.
        if (TextUtils.isEmpty(entryType)) {
            DebugLog.log("entryType is null---------");
            return;
        }
        Analytics.track("shareAction", AnalyticsConstants.DEFAULT, new ShareActionEvent(entryType));
    }

    public static void setAllSelected(FolderNode folder, boolean selected) {
        // Selecting adds each file to ActionActivity.pendingFiles, and deselecting removes it from
        // filesByPath by filePath. The folder's own flag is set only after all of its files.
        for (FileInfo fileInfo : folder.files) {
            if (selected) {
                ActionActivity.pendingFiles.addFile(fileInfo);
            }
            else {
                if (ActionActivity.pendingFiles.filesByPath.containsKey(fileInfo.filePath)) {
                    ActionActivity.pendingFiles.filesByPath.remove(fileInfo.filePath);
                }
            }
            fileInfo.selected = selected;
        }
        folder.selected = selected;
    }

    public static boolean isFlymeOs() {
        String oss = getSystemProperty("ro.build.display.id");
        if (TextUtils.isEmpty(oss))
            return false;
        // Matches the marker in the display id either as is or after lowercasing, so any casing
        // matches. A missing property returns false.
        return oss.contains("flyme") || oss.toLowerCase().contains("flyme");
    }

    /**
     * From API 23 the system WRITE_SETTINGS grant is read with Settings.System.canWrite; on
     * earlier releases the permission check decides. Any RuntimeException leaves the result false.
     */
    public static boolean hasWriteSettingsPermission(Activity context) {
        boolean flag = false;
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                flag = Settings.System.canWrite(context);
            }
            else if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_SETTINGS") == 0) {
                flag = true;
            }
        }
        catch (RuntimeException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Returns a folder of type 1 with a null title that holds one new FileInfo of fileType 2. A
     * null hostInfo throws NullPointerException.
     */
    public static FolderNode buildTransferInfo(TransferItem hostInfo) {
        FolderNode folderItem = new FolderNode();
        folderItem.type = 1;
        if (hostInfo == null) {
            throw new NullPointerException();
        }
        folderItem.title = null;
        ArrayList<FileInfo> list = new ArrayList<>();
        folderItem.files = list;
        FileInfo fileInfo = new FileInfo();
        fileInfo.fileType = 2;
        fileInfo.imageUrlPath = null;
        if (!TextUtils.isEmpty(null)) {
            if (!(hostInfo instanceof HostInfo)) {
                AppContext.instance.getExternalFilesDir(".nomedia/online_download");
                throw new NullPointerException();
            }
            File externalFilesDir = AppContext.instance.getExternalFilesDir(".nomedia/online_download");
            File file = new File(externalFilesDir, AppUtils.bytesToHex(
                    AppUtils.md5(((HostInfo) hostInfo).hostName.getBytes())));
            if (!file.exists()) {
                file.mkdirs();
            }
            throw new NullPointerException();
        }
        list.add(fileInfo);
        return folderItem;
    }

    public static Boolean getBooleanValue(ExtendedListFragment extendedListFragment, String key) {
        // Returns the extra only when it is a Boolean. A missing key or any other type gives
        // false.
        Object obj = extendedListFragment.getExtra(key);
        if (obj instanceof Boolean)
            return (Boolean) obj;
        return false;
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds half up. 15 dp at density 1.5 is 22.5, plus 0.5 gives 23 after truncation; 312 dp
        // at density 2.0 gives 624.
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (((double) (((float) dp) * density)) + 0.5d);
    }

    /**
     * Returns the 20-byte HMAC-SHA1 of value under keyBytes. Any failure, such as a null key
     * rejected by SecretKeySpec, is rethrown unchanged through sneakyThrow, so checked exceptions
     * escape without a throws clause.
     */
    public static byte[] hmacSha1(byte[] value, byte[] keyBytes) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            SecretKeySpec signingKey = new SecretKeySpec(keyBytes, mac.getAlgorithm());
            mac.init(signingKey);
            return mac.doFinal(value);
        }
        catch (Throwable throwable) {
            // sneakyThrow never returns; the throw keyword only tells the compiler that this path
            // ends.
            throw sneakyThrow(throwable);
        }
    }

    public static void cancelAnimation(View view) {
        if (view == null)
            return;
        // A null view, or a view with no animation, is left as it is.
        Animation animation = view.getAnimation();
        if (animation != null)
            animation.cancel();
    }

    /**
     * Uses binary units with one decimal: 1536 gives "1.5KB" and 1572864 gives "1.5MB". Sizes
     * under 1 KB still show in KB, so 512 gives "0.5KB". String.format uses the default locale, so
     * the decimal separator may be a comma.
     */
    public static String formatFileSize(long size) {
        if (size >= 1024L * 1024 * 1024)
            return String.format("%.1f", size / (1024.0 * 1024 * 1024)) + "G";
        if (size >= 1024L * 1024 && size < 1024L * 1024 * 1024)
            return String.format("%.1f", size / (1024.0 * 1024)) + "MB";
        return String.format("%.1f", (double) size / 1024.0) + "KB";
    }

    /**
     * Removes only the last fragment in getFragments(). Other activities and an empty fragment
     * list are ignored, and commit() runs asynchronously.
     */
    public static void popTopFragment(Activity context) {
        if (context instanceof ActionActivity) {
            FragmentManager fragmentManager = ((ActionActivity) context).getSupportFragmentManager();
            FragmentManager managerImpl = fragmentManager;
            if (managerImpl == null) {
                throw new NullPointerException();
            }
            FragmentTransaction fragmentTransaction = managerImpl.beginTransaction();
            List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments != null && !fragments.isEmpty()) {
                Fragment fragment = fragments.get(fragments.size() - 1);
                fragmentTransaction.remove(fragment);
                fragmentTransaction.commit();
            }
        }
    }

    /**
     * Leaves the transfer page for the transfer home: every fragment of ActionActivity is
     * removed, so its send and receive choice shows again.
     */
    public static void exitTransferPage(Activity context) {
        if (context instanceof ActionActivity) {
            FragmentManager fragmentManager = ((ActionActivity) context).getSupportFragmentManager();
            List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments != null && !fragments.isEmpty()) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                for (Fragment fragment : fragments) {
                    fragmentTransaction.remove(fragment);
                }
                // commitAllowingStateLoss does not throw when the activity's state is already
                // saved, unlike commit(), but the removal may be lost if the activity is later
                // restored.
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Shrinks each run of characters that are neither digits nor dots to 0.6 of the text size, so
     * "3MB5KB" yields the runs "MB" and "KB". Empty or null text returns without touching the
     * view.
     */
    public static void setTextWithSmallUnits(TextView textView, String sizeUnit) {
        if (TextUtils.isEmpty(sizeUnit))
            return;
        char[] chars = sizeUnit.toCharArray();
        // Only texts that start with a number get their unit parts shrunk
        if (!(chars[0] <= '9' && chars[0] >= '0')) {
            textView.setText(sizeUnit);
            return;
        }
        List<String> unitStrs = new ArrayList<>();
        int from = 0;
        int endIndex = 0;
        int position = 0;
        // from is the start of the current unit run, and 0 means no run is open. That works
        // because chars[0] is a digit, so a run never starts at 0. A run closes at the next digit
        // or dot, or at the last character: in "10MB" the run opens at 2, position reaches 3 on
        // 'B', and "MB" is added.
        for (char c : chars) {
            if (!(c <= '9' && c >= '0' || c == '.')) {
                if (from == 0) {
                    from = endIndex;
                    position = from;
                }
                if (position == chars.length - 1) {
                    unitStrs.add(sizeUnit.substring(from, position + 1));
                }
                position++;
            }
            else {
                if (from > 0) {
                    unitStrs.add(sizeUnit.substring(from, position));
                }
                from = 0;
            }
            endIndex++;
        }
        SpannableString spannable = new SpannableString(sizeUnit);
        int indexOf;
        for (int i = 0; i < unitStrs.size(); i++) {
            String string = unitStrs.get(i);
            RelativeSizeSpan span = new RelativeSizeSpan(0.6f);
            // Each span is placed at the indexOf position of the run text, which is its first
            // occurrence in sizeUnit.
            indexOf = sizeUnit.indexOf(string);
            position = sizeUnit.indexOf(string);
            // SPAN_INCLUSIVE_INCLUSIVE means text inserted later at either edge of a unit also
            // takes the smaller size.
            spannable.setSpan(span, indexOf, string.length() + position, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        textView.setText(spannable);
    }

    public static void setDefaultReceiverPath(Context context, String path) {
        // Overwrites the value that getDefaultReceiverPath reads, and apply() writes
        // asynchronously.
        SharedPreferences.Editor edit = context.getSharedPreferences("transpot_share_pref", Context.MODE_PRIVATE).edit();
        edit.putString("default_receiver_path", path).apply();
    }

    public static String getSystemProperty(String key) {
        String prop = null;
        BufferedReader bufferedReader = null;
        try {
            // Runs the getprop shell command and keeps only the first output line; readLine
            // returns null when the command prints nothing. An IOException is logged and returns
            // null. The reader is closed in the try and again in finally, and closing a closed
            // BufferedReader does nothing.
            Process process = Runtime.getRuntime().exec("getprop " + key);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            prop = bufferedReader.readLine();
            bufferedReader.close();
        }
        catch (IOException ex) {
            Log.e("RomUtils", "Unable to read sysprop " + key, ex);
            return null;
        }
        finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                }catch (IOException e) {
                    Log.e("RomUtils", "Exception while closing InputStream", e);
                }
            }
        }
        return prop;
    }

    /**
     * "no_files" carries the empty flag to the fragment. Because of the "showSendFile" tag,
     * replaceFragment pops back to an existing instance instead of adding this one. The title bar
     * switches to the send style after the transaction is queued.
     */
    public static void showSendFileFragment(Activity context, boolean empty) {
        Fragment fragment = new SendFileFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("no_files", empty);
        fragment.setArguments(bundle);
        replaceFragment(context, "showSendFile", ViewIds.fragment_container, fragment);
        TitleBarHelper.applySendStyle(context);
    }

    /**
     * Null text shows as "" and hides the view with GONE, so it takes no layout space. Non-empty
     * text makes the view visible.
     */
    public static void setTextOrHide(TextView view, String text) {
        if (view == null)
            return;
        view.setText(text!=null ? text : "");
        int visible = !TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE;
        view.setVisibility(visible);
    }

    public static Uri getSdcardUri(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("transpot_share_pref", Context.MODE_PRIVATE);
        // An empty or missing stored string gives null; otherwise the stored text is parsed as a
        // Uri.
        String sdcard = sharedPreferences.getString("sdcard_uri", "");
        if (TextUtils.isEmpty(sdcard))
            return null;
        return Uri.parse(sdcard);
    }

    public static void clearDialogFragments(FragmentActivity context) {
        // A null, finishing or destroyed activity is skipped entirely.
        if (context == null)
            return;
        if (context.isFinishing())
            return;
        if (context.isDestroyed())
            return;
        // Clears ActionActivity.sharedFlag, then removes every BaseFragment in one transaction and
        // resets the title bar. The final cast means the activity must be an ActionActivity, or
        // ClassCastException is thrown after the removal is committed.
        ActionActivity.sharedFlag = false;
        FragmentManager fragmentManager = context.getSupportFragmentManager();
        FragmentManager managerImpl = fragmentManager;
        if (managerImpl == null) {
            throw new NullPointerException();
        }
        FragmentTransaction fragmentTransaction = managerImpl.beginTransaction();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof BaseFragment)
                fragmentTransaction.remove(fragment);
        }
        fragmentTransaction.commit();
        TitleBarHelper.applyDefaultStyle(context);
        ((ActionActivity) context).updateTextColors();
    }

    /**
     * duration is in seconds: 3725 gives hours 1, remainder 125, minutes 2 and seconds 5, each
     * followed by its unit string. Zero parts are skipped, so 3600 shows hours only. Zero gives
     * "0" with the seconds unit, and a negative value gives an empty string.
     */
    public static String formatDuration(long duration, Context context) {
        StringBuilder sb = new StringBuilder();
        if (duration == 0L) {
            sb.append("0").append(context.getResources().getString(StringResources.mxshare_time_sec));
            return sb.toString();
        }
        long hours = duration / 3600L;
        long minute_prefix = duration % 3600L;
        long minute = duration % 3600L / 60L;
        if (hours > 0L) {
            sb.append(hours);
            sb.append(context.getResources().getString(StringResources.mxshare_time_hour));
        }
        // minute_prefix / 60 equals minute, so this tests whether the minute part is non-zero.
        if (minute_prefix / 60L > 0L) {
            sb.append(minute);
            sb.append(context.getResources().getString(StringResources.mxshare_time_miniter));
        }
        long sec = duration % 60L;
        if (sec > 0L) {
            sb.append(sec);
            sb.append(context.getResources().getString(StringResources.mxshare_time_sec));
        }
        return sb.toString();
    }


    public static void showPermissionFragment(final FragmentActivity context, int permissionType, boolean result) {
        Fragment permissionFragment;
        // Type 1 shows PermissionFragment with result, and any other type shows HotspotFragment.
        // Both use the "showPermission" tag, so if either kind is already on the stack,
        // replaceFragment pops back to it and the new one is discarded.
        if (permissionType == 1) {
            permissionFragment = PermissionFragment.newInstance(result);
            replaceFragment(context, "showPermission", ViewIds.fragment_container, permissionFragment);
        }
        else {
            permissionFragment = new HotspotFragment();
            replaceFragment(context, "showPermission", ViewIds.fragment_container, permissionFragment);
        }
        TitleBarHelper.applyDefaultStyle(context);
    }

    public static void reportTransferFinished(String resultType, String transferTime, String mediaSize, int mediaCount, int errorCount, int cancelCount) {
        // Passes its strings and counts unchanged into a single "shareTransferFinished" event.
        Analytics.track("shareTransferFinished", AnalyticsConstants.DEFAULT,
                new TransferStats(resultType, transferTime, mediaSize, mediaCount, errorCount, cancelCount));
    }

    public static boolean hasActivityForIntent(Intent intent, Context context) {
        if (intent==null)
            return false;
        // Same query as canResolveIntent.
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resInfo.size() > 0;
    }

    public static boolean isQikuDevice() {
        // Same kind of case-sensitive manufacturer check, with two fixed substrings.
        return Build.MANUFACTURER.contains("QiKU") || Build.MANUFACTURER.contains("360");
    }

    public static void showMenuDialog(final Activity context, final MenuCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        // The dialog is shown before its window is configured. The layout sets full width (-1 is
        // MATCH_PARENT) and wrap-content height (-2), docked at the bottom. Both button listeners
        // are built with the dialog and the callback.
        dialog.show();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setGravity(Gravity.BOTTOM);
        context.getWindowManager().getDefaultDisplay();
        window.setLayout(-1, -2);
        View view = View.inflate(context, R.layout.dialog_custom_layout, null);
        dialog.setContentView(view);
        dialog.findViewById(ViewIds.resume_btn).setOnClickListener(new ResumeClickListener(dialog, callback));
        dialog.findViewById(ViewIds.stop_btn).setOnClickListener(new StopClickListener(dialog, callback));
    }


    public static void showReceiverWaitingFragment(FragmentActivity activity, String hotspotInfo, String password) {
        Fragment receiverWaitingFragment = new ReceiverWaitingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("hotspot_info", hotspotInfo);
        bundle.putString("receiver_net_pw", password);
        receiverWaitingFragment.setArguments(bundle);
        // Passes the hotspot info and password under "hotspot_info" and "receiver_net_pw", and
        // sets the title to the sender title string.
        replaceFragment(activity, "receiverWaiting", ViewIds.fragment_container, receiverWaitingFragment);
        TitleBarHelper.applyTitle(activity, activity.getResources().getString(StringResources.sender_title));
    }

    /**
     * SRC_IN keeps each source pixel's alpha and replaces its color, so the result is a
     * single-color silhouette on a new bitmap of the same size and config. The input bitmap is
     * left unchanged, and null returns null.
     */
    public static Bitmap tintBitmap(Bitmap bitmap, int color) {
        if (bitmap == null)
            return null;
        Bitmap bitmap2 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(bitmap2);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return bitmap2;
    }

    public static void showConnectingFragment(FragmentActivity activity, String hotspotInfo, String password, String address, int port, int type) {
        Log.i("dd", "MxTransferService######>>>toConnectUI----");
        Fragment connectingFragment = new ConnectingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("receiver_net_info", hotspotInfo);
        // The password is stored only when non-empty. IP and port are stored together and only
        // when address is non-empty, so port is dropped when there is no address. The type is
        // always stored.
        if (!TextUtils.isEmpty(password))
            bundle.putString("receiver_net_pw", password);
        if (!TextUtils.isEmpty(address)) {
            bundle.putString("receiver_net_ip", address);
            bundle.putInt("receiver_net_port", port);
        }
        bundle.putInt("receiver_net_type", type);
        connectingFragment.setArguments(bundle);
        replaceFragment(activity, "connectting", ViewIds.fragment_container, connectingFragment);
        TitleBarHelper.applyLoadingTitle(activity, activity.getResources().getString(StringResources.connectting));
        // After the connecting fragment is queued, any "showFile" fragment is removed in a second
        // transaction. Both commits are asynchronous and run in the order they were queued.
        if (activity instanceof ActionActivity) {
            FragmentManager fragmentManager = ((ActionActivity) activity).getSupportFragmentManager();
            FragmentManager managerImpl = fragmentManager;
            if (managerImpl == null) {
                throw new NullPointerException();
            }
            FragmentTransaction transaction = managerImpl.beginTransaction();
            Fragment fragment = fragmentManager.findFragmentByTag("showFile");
            if (fragment != null) {
                transaction.remove(fragment);
                transaction.commit();
            }
        }
    }

    public static void showPasswordFragment(FragmentActivity activity, String hotspotInfo) {
        Fragment passwordFragment = new PasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("hotspot_info", hotspotInfo);
        passwordFragment.setArguments(bundle);
        // Passes hotspotInfo under "hotspot_info" and switches the title bar to the overlay style.
        replaceFragment(activity, "connectPassword", ViewIds.fragment_container, passwordFragment);
        TitleBarHelper.applyOverlayStyle(activity);
    }

    /**
     * Keeps only the children of ContainerItem entries; other top-level items are dropped, and
     * null input returns null. Each HostInfo child has hostName set to null in place, so the
     * shared items are changed.
     */
    public static List<TransferItem> flattenFileList(List<TransferItem> files) {
        if (files == null)
            return null;
        List<TransferItem> childFiles = new ArrayList<>();
        for (TransferItem task : files) {
            if (task instanceof ContainerItem) {
                for (TransferItem item : ((ContainerItem) task).children) {
                    if (item instanceof HostInfo) {
                        ((HostInfo) item).hostName = null;
                    }
                    childFiles.add(item);
                }
            }
        }
        return childFiles;
    }

    /**
     * Same scan as replaceFragment, for the "showFolder" tag. If that fragment exists and
     * withBackStack is true, the fragments above it are removed and nothing is added. Otherwise a
     * new ChooseFolderFragment is added, even when one with that tag already exists. The activity
     * must be an ActionActivity.
     */
    public static void showFolderFragment(Activity context, boolean withBackStack) {
        ChooseFolderFragment chooseFolderFragment = new ChooseFolderFragment();
        int containerId = ViewIds.fragment_container;
        FragmentManager fragmentManager = ((ActionActivity) context).getSupportFragmentManager();
        FragmentManager managerImpl = fragmentManager;
        if (managerImpl == null) {
            throw new NullPointerException();
        }
        FragmentTransaction transaction = managerImpl.beginTransaction();
        Fragment checkedFragment = fragmentManager.findFragmentByTag("showFolder");
        List<Fragment> fragments = new ArrayList<>();
        boolean replaced = false;
        List<Fragment> backStackFragments = fragmentManager.getFragments();
        if (backStackFragments != null) {
            int backStackCount = backStackFragments.size();
            if (backStackCount > 0) {
                for (int i = backStackCount - 1; i >= 0; --i) {
                    if (backStackFragments.get(i) == checkedFragment) {
                        replaced = true;
                        break;
                    }
                    fragments.add(backStackFragments.get(i));
                }
                if (replaced && withBackStack && fragments.size() > 0) {
                    for (Fragment f : fragments) {
                        transaction.remove(f);
                    }
                    transaction.commit();
                }
            }
        }
        if (!replaced || !withBackStack) {
            transaction.add(containerId, chooseFolderFragment, "showFolder");
            transaction.commit();
        }
    }

    /**
     * Returns the children of one ContainerItem, nulling hostName on HostInfo children in place as
     * flattenFileList does. Any other entry gives an empty list.
     */
    public static List<TransferItem> getChildFiles(TransferItem entry) {
        List<TransferItem> childFiles = new ArrayList<TransferItem>();
        if (entry instanceof ContainerItem) {
            for (TransferItem transferItem : ((ContainerItem) entry).children) {
                if (transferItem instanceof HostInfo) {
                    ((HostInfo) transferItem).hostName = null;
                }
                childFiles.add(transferItem);
            }
        }
        return childFiles;
    }

    /**
     * Uses the pattern ".00", so 1536 bytes formats as "1.50" inside the KB string resource.
     */
    public static String formatSizeText(Context context, long size) {
        return formatSizeWithFormat(context, size, new DecimalFormat(".00"));
    }

    public static void clearSelectionState(String storage, boolean fromLock) {
        // Clears the selected flag of every pending item
        Map<String, List<TransferItem>> childrenByName = ActionActivity.pendingFiles.childrenByName;
        if (childrenByName != null && childrenByName.size() > 0) {
            for (Map.Entry<String, List<TransferItem>> entry : ActionActivity.pendingFiles.childrenByName.entrySet()) {
                // Flattening also nulls hostName on HostInfo children through flattenFileList. A
                // null list under a key makes flattenFileList return null, and the iterator call
                // then throws NullPointerException.
                Iterator<TransferItem> iterator = flattenFileList(entry.getValue()).iterator();
                while (iterator.hasNext()) {
                    iterator.next().selected = false;
                }
            }
            List<TransferItem> children = ActionActivity.pendingFiles.children;
            if (children != null && children.size() > 0) {
                Iterator<TransferItem> iterator = ActionActivity.pendingFiles.children.iterator();
                while (iterator.hasNext()) {
                    iterator.next().selected = false;
                }
            }
        }
        // The top-level children are cleared here whether or not childrenByName had entries.
        List<TransferItem> children = ActionActivity.pendingFiles.children;
        if (children != null && children.size() > 0) {
            Iterator<TransferItem> iterator = ActionActivity.pendingFiles.children.iterator();
            while (iterator.hasNext()) {
                iterator.next().selected = false;
            }
        }
    }

    public static String formatSizeWithFormat(Context context, long size, DecimalFormat format) {
        // A null format falls back to "0", which gives whole numbers. Units step at 1024, so
        // 1048576 gives the MB string with value 1, and with ".00" a size of 500 gives "500.00"
        // bytes. Values are divided as floats, so very large sizes lose precision.
        if (format == null)
            format = new DecimalFormat("0");
        if (size < 1024L)
            return context.getResources().getString(StringResources.download_file_size_b, format.format(size));
        if (size < 1024L * 1024)
            return context.getResources().getString(StringResources.download_file_size_kb, format.format((float) size / 1024));
        if (size < 1024L * 1024 * 1024)
            return context.getResources().getString(StringResources.download_file_size_mb, format.format((float) size / (1024 * 1024)));
        return context.getResources().getString(StringResources.download_file_size_gb, format.format((float) size / (1024f * 1024 * 1024)));
    }

    public static void showPhotoViewer(Activity context, String[] photoUrls, int position) {
        Fragment photoViewFragment = new PhotoViewFragment();
        Bundle bundle = new Bundle();
        // The URLs and the start index go in under "PhotoUrls" and "position", and the title bar
        // switches to the overlay style.
        bundle.putStringArray("PhotoUrls", photoUrls);
        bundle.putInt("position", position);
        photoViewFragment.setArguments(bundle);
        replaceFragment(context, "showPhoto", ViewIds.fragment_container, photoViewFragment);
        TitleBarHelper.applyOverlayStyle(context);
    }

    /**
     * Scans getFragments() from its end, treated as the top, down to the fragment tagged
     * stackName. If found, every fragment above it is removed and the passed fragment and its
     * arguments are discarded; if that fragment is already on top, nothing changes. If not found,
     * the fragment is added with stackName as its tag. context must be an ActionActivity, or the
     * cast throws.
     */
    public static void replaceFragment(Activity context, String stackName, int containerId, Fragment fragment) {
        FragmentManager fragmentManager = ((ActionActivity) context).getSupportFragmentManager();
        FragmentManager managerImpl = fragmentManager;
        if (managerImpl == null) {
            throw new NullPointerException();
        }
        FragmentTransaction transaction = managerImpl.beginTransaction();
        Fragment checkedFragment = fragmentManager.findFragmentByTag(stackName);
        List<Fragment> fragments = new ArrayList<>();
        boolean replaced = false;
        List<Fragment> backStackFragments = fragmentManager.getFragments();
        if (backStackFragments != null) {
            int backStackCount = backStackFragments.size();
            if (backStackCount > 0) {
                for (int i = backStackCount - 1; i >= 0; --i) {
                    if (backStackFragments.get(i) == checkedFragment) {// fragment already added
                        replaced = true;
                        break;
                    } else {
                        fragments.add(backStackFragments.get(i));
                    }
                }
            }
            // The removals and the add share one transaction object, but at most one of the two
            // commits runs because replaced chooses between them.
            if (replaced && fragments.size() > 0) {
                for (Fragment f : fragments) {
                    transaction.remove(f);
                }
                transaction.commit();
            }
        }
        if (!replaced) {
            transaction.add(containerId, fragment, stackName);
            transaction.commit();
        }
    }

    public static void setAllItemsChecked(boolean selected) {
        // Sets the flag on the top-level children first, then on the flattened children of each
        // grouped list. Flattening nulls hostName on HostInfo children as a side effect.
        if (ActionActivity.pendingFiles.children != null && ActionActivity.pendingFiles.children.size() > 0) {
            Iterator<TransferItem> iterator = ActionActivity.pendingFiles.children.iterator();
            while (iterator.hasNext()) {
                TransferItem fileInfo = iterator.next();
                fileInfo.selected = selected;
            }
        }

        if (ActionActivity.pendingFiles.childrenByName != null && ActionActivity.pendingFiles.childrenByName.size() > 0) {
            for (Map.Entry<String, List<TransferItem>> entry : ActionActivity.pendingFiles.childrenByName.entrySet()) {

                for (TransferItem childFile : flattenFileList(entry.getValue())) {
                    childFile.selected = selected;
                }
            }
        }
    }

    public static void showSavePathDialog(final Activity context, final MenuCallback callback, final String path) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ask_if_choose_save_path_layout, null);
        alertDialog.setView(view);
        // The path and choose views get a DismissClickListener built with the dialog and callback,
        // while the ok view gets a DismissOnlyClickListener with only the dialog. The checkbox
        // starts from isAskEnabled, and its changes go to AskCheckedListener.
        TextView chooseButton = (TextView) view.findViewById(ViewIds.choose_tv);
        TextView okButton = (TextView) view.findViewById(ViewIds.ok_tv);
        TextView pathButton = (TextView) view.findViewById(ViewIds.path_tv);
        pathButton.setText(path);
        pathButton.setOnClickListener(new DismissClickListener(alertDialog, callback));
        CheckBox checkBoxSpace = (CheckBox) view.findViewById(ViewIds.checkbox);
        checkBoxSpace.setChecked(isAskEnabled(context));
        checkBoxSpace.setOnCheckedChangeListener(new AskCheckedListener(context));
        chooseButton.setOnClickListener(new DismissClickListener(alertDialog, callback));
        okButton.setOnClickListener(new DismissOnlyClickListener(alertDialog));
        alertDialog.show();
        int width;
        // 312 dp when the theme index is 1, else 350 dp. At density 2.0 that is 624 or 700 px,
        // applied after show().
        if (IconIdResolver.getInstance().getSkin().getThemeIndex() == 1) {
            width = 312;
        } else {
            width = 350;
        }

        int dpToPx = dpToPx(context, width);
        // Width is set after show(), and -2 keeps the height at wrap content. setCancelable(false)
        // stops back presses and outside touches from closing the dialog.
        alertDialog.getWindow().setLayout(dpToPx, -2);
        alertDialog.setCancelable(false);
    }

    /**
     * T is inferred as RuntimeException at the call site, so the unchecked cast lets the original
     * throwable, checked or not, propagate unchanged. The declared return type lets callers write
     * throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
