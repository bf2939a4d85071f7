/*
 * Static helpers that resolve where received files go, read video, image and audio entries from
 * MediaStore and installed non-system apps into FileInfo records, build folder trees for a picker,
 * and install or launch APKs. Storage decisions depend on getSecondaryStoragePath, which finds the
 * first removable volume. isInShareDirectory compares the receiver path against that volume, and
 * getShareDirectory and getSdcardAvailableSize branch on the result. The fileType codes set here
 * are 1 for apps, 2 for videos, 3 for audio and 4 for images. Folder listing goes two levels deep:
 * listFolders fills each node's children from listChildFolders.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.torvonex.videoplayer.mxtransfer.core.entity.FileInfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileUtils {

    private static DecimalFormat df = new DecimalFormat("####.##");
    private static DecimalFormat df2 = new DecimalFormat("####.#");

    /**
     * 获取分享文件路径：图片和应用放在各自的子目录
     */
    public static String getShareDirectory(int type) {
        // The configured receiver path wins; only when it is null or empty does the code fall back
        // to MXShare under primary external storage, or to a fixed /mnt path when that storage is
        // not mounted. The subfolder step tests the receiver path, not the fallback, so an empty
        // receiver path always gets a subfolder. Type 4 (images, as listImageFiles tags them) gets
        // /photos, type 1 (apps) gets /apps, and other types keep the base. For example, an empty
        // receiver path with type 4 gives ".../MXShare/photos".
        String shareDirectory = null;
        final String receiverPath = TransferUtils.getDefaultReceiverPath(AppContext.context);
        shareDirectory = receiverPath;
        if (TextUtils.isEmpty(shareDirectory)) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断外部存储是否可用
                shareDirectory = Environment.getExternalStorageDirectory() + "/MXShare";
            } else {
                shareDirectory = "/mnt/download/MXShare";
            }
        }

        //不是在使用的SD内
        if (!isInShareDirectory(receiverPath)) {
            if (4 == type) {
                shareDirectory = Strings.concat(shareDirectory,
                        "/photos");
            }else if (type == 1) {
                shareDirectory = Strings.concat(shareDirectory,
                        "/apps");
            }
        }

        File f = new File(shareDirectory);
        if (!f.exists()) {
            f.mkdirs();
        }
        return shareDirectory;
    }

    /**
     * 构造一个文件分享传输信息
     */
    public static FileInfo buildFileInfo(String filePath) {
        // Fills a type-2 record by splitting the path on slashes. For example,
        // "/storage/emulated/0/Movies/a.mp4" splits into 6 parts, the first empty because of the
        // leading slash, and gives the prefix "/storage/emulated/0/Movies" and the name "a.mp4".
        // File.length gives 0 for a missing file. A path with no slash makes substring(0, -1)
        // throw; the catch returns the record with only the path, the folder parts and the type
        // set.
        FileInfo info = new FileInfo();
        info.filePath = filePath;
        info.fileType = 2;
        try {
            File file = new File(filePath);
            Log.i("nk0", "filePath:" + filePath);
            info.filePath = filePath;

            String[] paths = filePath.split("/");
            if (paths != null) {
                info.filePathLength = paths.length;
                info.fileFolderNames = paths;
            }

            info.filePathPrefix = filePath.substring(0, filePath.lastIndexOf("/"));
            info.size = file.length();
            info.name = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
            info.fileType = 2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /*
     * 取得sd卡剩余空间
     */
    public static long getSdcardAvailableSize() {
        // When the receiver path lies on the removable card, the card root is found by calling
        // StorageManager's getVolumeList and each volume's getPath and isRemovable through
        // reflection, taking the first removable one. Otherwise the primary external storage root
        // is measured.
        String filePath = null;
        final String mxShareDir = TransferUtils.getDefaultReceiverPath(AppContext.context);
        if (isInShareDirectory(mxShareDir)) {
            StorageManager storageManager =
                    (StorageManager) AppContext.context.getSystemService(Context.STORAGE_SERVICE);
            try {
                //得到这个类
                Class<?> volumeInfoClazz = Class.forName("android.os.storage.StorageVolume");
                //得到这个方法
                Method getVolumes = storageManager.getClass().getMethod("getVolumeList");
                Method getPath = volumeInfoClazz.getMethod("getPath");
                Method isRemovable = volumeInfoClazz.getMethod("isRemovable");
                //得到返回值
                Object result = getVolumes.invoke(storageManager);
                //得到数组的长度
                final int length = Array.getLength(result);
                for (int i = 0; i < length; i++) {
                    //得到每个对象
                    Object storageValume = Array.get(result, i);
                    String volumePath = (String) getPath.invoke(storageValume);
                    boolean removable = (boolean) isRemovable.invoke(storageValume);
                    if (true == removable) {
                        filePath = volumePath;
                        break;
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } else {
            filePath = Environment.getExternalStorageDirectory().getPath();
        }

        // Both factors are held as long, so the product cannot overflow int. For example,
        // 1,000,000 available blocks of 4096 bytes give 4,096,000,000 bytes, which is logged as
        // 3906m after two integer divisions by 1024.
        StatFs statFs = new StatFs(filePath);
        statFs.getBlockCount();
        long blockSize = statFs.getBlockSize();
        long blocks = statFs.getAvailableBlocks();
        long availableSpare = blocks * blockSize;

        Log.d("nk0", ("=====getSDcardAvailable=====") + (availableSpare / 1024) / 1024 + "m");
        return availableSpare;
    }

    public static List<FileInfo> listVideoFiles(Context context) {
        // Reads primary external video entries sorted by title and builds each record through
        // buildFileInfo from column 0, the DATA path.
        List<FileInfo> files = new ArrayList<FileInfo>();
        Cursor query = null;
        String[] mediaColumns = {
                MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.VideoColumns.DURATION
        };
        try {
            ContentResolver contentResolver = context.getContentResolver();
            query = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    mediaColumns,
                    null, null, MediaStore.Video.VideoColumns.TITLE);
            if (query != null) {
                while (query.moveToNext()) {
                    String path = query.getString(0);
                    FileInfo info = buildFileInfo(path);
                    //过滤去掉音频文件
                    if(info.name.contains(".mp3")) {
                        continue;
                    }
                    files.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed whether the loop finished or threw, and an exception keeps the
            // rows read before it.
            if (query != null) {
                query.close();
            }
        }
        Log.d("nk0", "file counts1 ------>>> " + files.size());
        return files;
    }

    public static List<FileInfo> listImageFiles(Context context) {
        // Uses the same record layout as buildFileInfo, but tagged type 4 and ordered by file
        // path. The per-row try means a row whose path has no slash is still added with partial
        // fields. A failure of the query itself is only logged and returns whatever was collected.
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        String sortOrder = MediaStore.Images.Media.DATA;
        List<FileInfo> files = new ArrayList<FileInfo>();
        Cursor query = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            query = contentResolver.query(uri, projection, null, null, sortOrder);
            if (query != null) {
                while (query.moveToNext()) {
                    String path = query.getString(0);
                    FileInfo info = new FileInfo();
                    info.filePath = path;
                    info.fileType = 4;
                    try {
                        File file = new File(path);
                        Log.i("nk0", "filePath:" + path);
                        info.filePath = path;

                        String[] paths = path.split("/");
                        if (paths != null) {
                            info.filePathLength = paths.length;
                            info.fileFolderNames = paths;
                        }

                        info.filePathPrefix = path.substring(0, path.lastIndexOf("/"));
                        info.size = file.length();
                        info.name = path.substring(path.lastIndexOf("/") + 1, path.length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    files.add(info);
                }
            }
        } catch (Exception e) {
            Log.i("FileUtils", "------>>>" + e.getMessage());
        } finally {
            if (query != null) {
                query.close();
            }
        }
        return files;
    }

    //检查给定路径是否在外置SD卡上
    public static boolean isInShareDirectory(String shareDirectory) {
        // This is a substring match, not a prefix test: with a card root of "/storage/sdcard1",
        // any path containing that text counts. Both values must be non-empty, so when no
        // removable volume is found, every path is reported as off the card.
        final String sdCardPath = getSecondaryStoragePath(AppContext.context);
        if (!TextUtils.isEmpty(sdCardPath) && !TextUtils.isEmpty(shareDirectory) && shareDirectory.contains(sdCardPath)) {
            return true;
        }
        return false;
    }

    public static boolean fileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        File f = new File(path);
        return f.exists();
    }

    public static List<FileInfo> listAudioFiles(Context context) {
        // Audio counterpart of listImageFiles: type 3, ordered by path, with the same per-row and
        // whole-query failure handling.
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
        String sortOrder = MediaStore.Audio.Media.DATA;
        List<FileInfo> files = new ArrayList<FileInfo>();
        Cursor query = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            query = contentResolver.query(uri, projection, null, null, sortOrder);
            if (query != null) {
                while (query.moveToNext()) {
                    String path = query.getString(0);
                    FileInfo info = new FileInfo();
                    info.filePath = path;
                    info.fileType = 3;
                    try {
                        File file = new File(path);
                        Log.i("nk0", "filePath:" + path);
                        info.filePath = path;

                        String[] paths = path.split("/");
                        if (paths != null) {
                            info.filePathLength = paths.length;
                            info.fileFolderNames = paths;
                        }

                        info.filePathPrefix = path.substring(0, path.lastIndexOf("/"));
                        info.size = file.length();
                        info.name = path.substring(path.lastIndexOf("/") + 1, path.length());
                        info.fileType = 3;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    files.add(info);
                }
            }
        } catch (Exception e) {
            Log.i("FileUtils", "------>>>" + e.getMessage());
        } finally {
            if (query != null) {
                query.close();
            }
        }
        return files;
    }

    public static String getParentPath(String filePath) {
        // Returns the directory part including the trailing slash, so "/a/b/c.mp4" gives "/a/b/".
        // A path without any dot is returned unchanged ("/a/b" stays "/a/b"), one without a slash
        // gives "", and null or empty gives "". The dot test looks at the whole string, so
        // "/a.b/c" gives "/a.b/".
        String parentPath = "";
        if (filePath != null && !filePath.equals("")) {
            if (!filePath.contains("/")) {
                return "";
            }
            if (!filePath.contains(".")) {
                return filePath;
            }
            int end = filePath.lastIndexOf("/");
            parentPath = filePath.substring(0, end + 1);
        }
        return parentPath;
    }

    /**
     * Gives MXShare under primary external storage when it is mounted, else the fixed
     * /mnt/download/MXShare; no directory is created.
     */
    public static String getDefaultShareDir() {
        String shareDirectory = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断外部存储是否可用
            shareDirectory = Environment.getExternalStorageDirectory() + "/MXShare";
        } else {
            shareDirectory = "/mnt/download/MXShare";
        }
        return shareDirectory;
    }

    /**
     * Computes the same path as getDefaultShareDir.
     */
    public static String getExternalShareDir() {
        String shareDirectory = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断外部存储是否可用
            shareDirectory = Environment.getExternalStorageDirectory() + "/MXShare";
        } else {
            shareDirectory = "/mnt/download/MXShare";
        }
        return shareDirectory;
    }

    public static void installApk(Context context, String apkPath) {
        File app = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK lets this start an activity from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri uri;

        if(Build.VERSION.SDK_INT >= 24) {
            String provider = context.getPackageName() + ".fileprovider";
            uri = FileProvider.getUriForFile(context, provider, app);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(app);
        }

        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static Bitmap getApkIcon(Context context, String apkPath) {
        // Returns null for a null context, an unreadable archive, or any exception while drawing.
        if (context == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        Bitmap bitmap = null;
        try {
            PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath,
                    PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                // The ApplicationInfo of an archive does not point at its file, so both source
                // paths are set to let loadIcon read the icon from the APK itself.
                appInfo.sourceDir = apkPath;
                appInfo.publicSourceDir = apkPath;
                Drawable apk_icon = appInfo.loadIcon(pm);
                // The bitmap keeps alpha (ARGB_8888) unless the icon reports itself opaque, in
                // which case RGB_565 uses half the bytes per pixel. An icon with no intrinsic size
                // (-1) makes createBitmap throw, and the catch then returns null.
                bitmap = Bitmap.createBitmap(apk_icon.getIntrinsicWidth(),
                        apk_icon.getIntrinsicHeight(), apk_icon.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                apk_icon.setBounds(0, 0, apk_icon.getIntrinsicWidth(),
                        apk_icon.getIntrinsicHeight());
                apk_icon.draw(canvas);
            }
        } catch (Exception e) {
        }
        return bitmap;
    }

    public final static List<FileInfo> listInstalledApps(Context context) {
        // Builds type-1 records for installed packages, carrying install time, icon, APK path and
        // size, label and package name.
        List<FileInfo> res = new ArrayList<FileInfo>();
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packlist = packageManager.getInstalledPackages(0);
        for (int i = 0; i < packlist.size(); i++) {
            PackageInfo pak = (PackageInfo) packlist.get(i);
            //系统相关的apk不在分享列表中显示，此判断会过滤得到所有下载安装的app
            if (((pak.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) <= 0)) {
                // The mask leaves either 0 or FLAG_SYSTEM, so only packages with the bit clear get
                // here; updated system apps keep that flag and are left out too.
                FileInfo tmpInfo = new FileInfo();
                tmpInfo.timestamp = pak.firstInstallTime;
                tmpInfo.fileType = 1;
                try {
                    // An icon that is not a BitmapDrawable is drawn into a new bitmap.
                    Drawable drawable = pak.applicationInfo.loadIcon(packageManager);
                    if (drawable != null) {
                        tmpInfo.bitmap = drawableToBitmap(drawable);
                    }
                    tmpInfo.filePath = pak.applicationInfo.publicSourceDir;
                    tmpInfo.size = (long) new File(tmpInfo.filePath).length();
                    tmpInfo.name = pak.applicationInfo.loadLabel(packageManager).toString();
                    tmpInfo.packageName = pak.packageName;
                } catch (Exception e) {
                    // An app whose icon, path or label cannot be read is skipped entirely rather
                    // than added half-filled.
                    Log.e("nk0", "===============获取应用包信息失败");
                    continue;
                }
                res.add(tmpInfo);
            }
        }
        return res;
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, and createBitmap rejects sides below 1, so
        // each side is clamped to at least 1 pixel; a -1 by -1 drawable becomes a 1x1 bitmap.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static void launchApp(Context mContext, String packageName) {
        // Does nothing when the package has no launchable activity. The started app receives the
        // string extra "type" set to "110", and setFlags replaces the launch intent's flags with
        // NEW_TASK alone.
        Intent appIntent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
        if (appIntent != null) {
            appIntent.putExtra("type", "110");
            appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(appIntent);
        }
    }

    public static List<FolderNode> listFolders(String rootPath) {
        // Lists the non-hidden subdirectories of rootPath, each with its own immediate
        // subdirectories from listChildFolders; deeper levels are not read. A missing or
        // unreadable root gives an empty list because listFiles returns null. An IOException from
        // getCanonicalPath stops the scan and returns the nodes built so far, in listFiles order.
        List<FolderNode> folderList = new ArrayList<FolderNode>();
        File rootFolder = new File(rootPath);
        File[] files = rootFolder.listFiles();
        try {
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.isDirectory() && !file.getName().startsWith(".")) {
                        FolderNode item = new FolderNode();
                        item.title = file.getName();
                        item.path = file.getCanonicalPath();
                        item.children = listChildFolders(file.getCanonicalPath());
                        folderList.add(item);
                    }
                }
            }
        } catch (IOException ex) {
            //no op
        }
        return folderList;
    }

    public static String getSecondaryStoragePath(Context context) {
        // Returns the root of the first removable volume, or "" when none is found or any
        // reflective step fails. Below API 23 it reads the SECONDARY_STORAGE environment variable,
        // which is null when unset, so callers test the result with TextUtils.isEmpty.
        String shareDirectory = "";
        if(Build.VERSION.SDK_INT < 23) {
            shareDirectory = System.getenv("SECONDARY_STORAGE");
        } else {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // On API 24 and later, getStorageVolumes lists the volumes, and
                    // StorageVolume's getPath and isRemovable are called through reflection.
                    List<StorageVolume> svList = ((StorageManager) context.getSystemService(Context.STORAGE_SERVICE)).getStorageVolumes();
                    Class<?> clzz = Class.forName("android.os.storage.StorageVolume");
                    Method getPath = clzz.getDeclaredMethod("getPath");
                    Method isRemovable = clzz.getDeclaredMethod("isRemovable");
                    getPath.setAccessible(true);
                    isRemovable.setAccessible(true);
                    for (int i = 0; i < svList.size(); i++) {
                        Object volume = svList.get(i);
                        String tmpPath = (String) getPath.invoke(volume);
                        boolean isRm = (boolean) isRemovable.invoke(volume);
                        if (isRm) {
                            shareDirectory = tmpPath;
                            break;
                        }
                    }
                } else {
                    // Only API 23 takes this branch: it builds Environment.UserEnvironment for the
                    // current user id and checks each of its external dirs with
                    // isExternalStorageRemovable.
                    Class<?> enclass = Class.forName("android.os.Environment$UserEnvironment");
                    Method method = enclass.getDeclaredMethod("getExternalDirs");
                    method.setAccessible(true);

                    //通过反射拿到myUserId方法，拿到该设备用户的id，用于多用户的情况
                    Method getId = Class.forName("android.os.UserHandle")
                            .getDeclaredMethod("myUserId");
                    getId.setAccessible(true);
                    //执行getId方法，拿到返回的userId
                    int id = (int) getId.invoke(UserHandle.class);

                    //实例化UserEnvironment，因为getExternalDirs是实例方法，所以这里拿到类后，执行该方法
                    Constructor<?> con = enclass.getDeclaredConstructor(int.class);
                    //实例化并拿到返回值
                    Object o = con.newInstance(id);
                    //因为该方法有返回值，且是一个数组，所以用File数组接收。
                    File[] files = (File[]) method.invoke(o);
                    for (int i = 0; i < files.length; i++) {
                        File file = files[i];
                        boolean isRm = Environment.isExternalStorageRemovable(file);
                        if (isRm) {
                            shareDirectory = file.getPath();
                            break;
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
        return shareDirectory;
    }

    public static String getMxShareDirectory() {
        // Uses the same base as getDefaultShareDir, followed by a /mxshare segment through
        // Strings.concat; nothing is created on disk.
        String shareDirectory = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断外部存储是否可用
            shareDirectory = Environment.getExternalStorageDirectory() + "/MXShare";
        } else {
            shareDirectory = "/mnt/download/MXShare";
        }

        shareDirectory = Strings.concat(shareDirectory,
                "/mxshare");
        return shareDirectory;
    }

    //检查本地APK版本是否比已安装版本新
    public static boolean isNewerVersion(Context context, String packageName, String packagePath) {
        // Compares the versionCode of the APK at packagePath with that of the installed
        // packageName. An unreadable archive makes the null packageInfo throw inside the try,
        // leaving the APK version at 0, and a package that is not installed leaves the current
        // version at 0. For example, APK 12 over installed 10 gives true, APK 5 with nothing
        // installed gives true, and equal versions or an unreadable APK give false.
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(packagePath, PackageManager.GET_ACTIVITIES);
        int ApkVersion = 0;
        try{
            ApkVersion = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("nk0", "====packagePath=====" + packagePath);
        Log.d("nk0", "====ApkVersion=====" + ApkVersion);

        int CurrentVersion = 0;
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            CurrentVersion = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.d("nk0", "====packageName=====" + packageName);
        Log.d("nk0", "====CurrentVersion=====" + CurrentVersion);

        return ApkVersion - CurrentVersion > 0;
    }

    public static String getFileName(String filePath) {
        // Returns the text after the last slash: "/a/b/c.mp4" gives "c.mp4", a path ending in "/"
        // gives "", and a bare name without a slash, null or empty also gives "".
        String parentPath = "";
        if (filePath != null && !filePath.equals("")) {
            if (!filePath.contains("/")) {
                return "";
            }
            int start = filePath.lastIndexOf("/");
            parentPath = filePath.substring(start + 1);
        }
        return parentPath;
    }

    //列出可选择的目录
    public static List<FolderNode> listFolderChoices(Context context, String curPath) {
        // With no current path, it returns up to two root nodes, internal storage and the
        // removable card, each added only if it has at least one visible subfolder and filled two
        // levels deep by listFolders. With a path, it returns that path's subfolders directly.
        List<FolderNode> globalList = new ArrayList<FolderNode>();
        if (TextUtils.isEmpty(curPath)) {
            //内置存储路径
            String localFolder = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            List<FolderNode> localChiles = listFolders(localFolder);
            if (localChiles.size() > 0) {
                FolderNode item = new FolderNode();
                item.title = context.getResources().getString(StringResources.choose_folder_internal_storage);
                item.path = localFolder;
                item.children = localChiles;
                globalList.add(item);
            }

            //外置SD卡路径
            String externalFolder = getSecondaryStoragePath(context);
            if(!TextUtils.isEmpty(externalFolder)) {
                List<FolderNode> ChildFolders = listFolders(externalFolder);
                if (ChildFolders.size() > 0) {
                    FolderNode externalItem = new FolderNode();
                    externalItem.title = context.getResources().getString(StringResources.choose_folder_external_sdcard);
                    externalItem.path = externalFolder;
                    externalItem.children = ChildFolders;
                    globalList.add(externalItem);
                }
            }

        } else {
            List<FolderNode> ChildFolders = listFolders(curPath);
            if (ChildFolders.size() > 0) {
                globalList.addAll(ChildFolders);
            }
        }

        // Sorting by title ignoring case orders the root nodes by their localized labels and the
        // folders by name.
        Collections.sort(globalList, new Comparator(){
            @Override
            public int compare(Object o1, Object o2) {
                FolderNode item1 = (FolderNode) o1;
                FolderNode item2 = (FolderNode) o2;
                return item1.title.compareToIgnoreCase(item2.title);
            }
        });

        return globalList;
    }

    public static List<FolderNode> listRootFolders(final Context context, String carPath) {
        // Returns null only for a null context. An empty path always yields exactly two nodes
        // without children, internal storage first; the card node's path is whatever
        // getSecondaryStoragePath returned, possibly empty or null. Any non-empty path gives an
        // empty list.
        if (context == null) {
            return null;
        }

        List<FolderNode> globalList = new ArrayList<FolderNode>();
        if (TextUtils.isEmpty(carPath)) {
            //内置存储路径
            String localFolder = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            FolderNode item = new FolderNode();
            item.title = context.getResources().getString(StringResources.choose_folder_internal_storage);
            item.path = localFolder;
            globalList.add(item);

            //外置SD卡路径
            String external_sdcard = getSecondaryStoragePath(context);
            FolderNode externalItem = new FolderNode();
            externalItem.title = context.getResources().getString(StringResources.choose_folder_external_sdcard);
            externalItem.path = external_sdcard;
            globalList.add(externalItem);
        }
        return globalList;
    }

    public static List<FolderNode> listChildFolders(String rootPath) {
        // Reads one level only: the visible subdirectories of rootPath, as nodes whose children
        // are left unset. Failures are handled as in listFolders.
        List<FolderNode> folderList = new ArrayList<FolderNode>();
        File rootFolder = new File(rootPath);
        File[] files = rootFolder.listFiles();
        try {
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.isDirectory() && !file.getName().startsWith(".")) {
                        FolderNode item = new FolderNode();
                        item.title = file.getName();
                        item.path = file.getCanonicalPath();
                        folderList.add(item);
                    }
                }
            }
        } catch (IOException ex) {
            //no op
        }
        return folderList;
    }

}
