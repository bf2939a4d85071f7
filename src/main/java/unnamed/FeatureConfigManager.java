/*
 * Keeps the app's feature configuration and turns it into a list of enabled codec ordinals. On the
 * first activity resume, a FetchConfigTask builds a device query string, downloads the JSON,
 * caches the raw bytes to configFile and parses them. Its UI-thread half then stores the result
 * under the manager's lock, stamps and persists the fetch time, and pushes the codec ids to L once
 * native code is loaded. Static helpers read the cached file and recompute codec ids without an
 * instance. Missing feature blocks are filled from a built-in default, and ac3 stays enabled only
 * while its grant window, measured from the last fetch, is open.
 */
package unnamed;

import com.google.gson.stream.JsonToken;
import com.google.gson.JsonIOException;
import com.google.gson.GsonBuilder;
import com.google.gson.Gson;
import com.google.gson.internal.Primitives;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.stream.JsonReader;
import com.torvonex.bean.Configuration;
import com.torvonex.videoplayer.L;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.zip.GZIPInputStream;

public class FeatureConfigManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Set by the constructor; the static accessors getEnabledCodecs and getInstance return through
     * it, so they need a constructed manager first.
     */
    public static FeatureConfigManager instance;
    public Context context;
    public Configuration defaultConfig;
    /**
     * Latest fetched configuration, assigned under the manager's lock in onPostExecute;
     * getEnabledCodes2 prefers it over defaultConfig.
     */
    public Configuration config;
    public File configFile;
    /**
     * Wall-clock milliseconds of the last successful fetch; the ac3 grant window is measured from
     * it.
     */
    public long lastFetchTime;
    /**
     * Set on the first resume and not cleared anywhere here, so each manager starts at most one
     * fetch.
     */
    public boolean fetchStarted;

    public SharedPreferences prefs;
    /**
     * Non-null only while a fetch is in flight; onPostExecute clears it.
     */
    public FetchConfigTask fetchTask;
    public ExecutorService fetchExecutor;

    public FeatureConfigManager(Application app) {
        context = app;
        instance = this;
        // Starts a warm-up task on ExecutorPool's executor before the lifecycle callbacks are
        // registered, passing 0 as its only argument.
        new WarmUpTask(this).executeOnExecutor(ExecutorPool.getExecutor(), new Integer[]{0});
        app.registerActivityLifecycleCallbacks(this);

    }

    public static int[] getEnabledCodecs() {
        return instance.getEnabledCodes2();
    }

    public static FeatureConfigManager getInstance() {
        return instance;
    }

    public synchronized boolean hasConfig() {
        // True when getEnabledCodes2 finds a codec array in either the fetched or the default
        // configuration.
        return getEnabledCodes2() != null;
    }



    public static String buildQueryString(Context ctx) {
        // Each value starts empty, and a lookup that throws leaves it empty. It still appears as
        // an empty parameter, since only null values are skipped below.
        String androidId = "";
        String advertisingId = "";

        try {
            androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Shares a try with the Android ID, so if the advertising lookup throws, the ID
            // already read is kept and only advertisingId stays empty.
            AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx);
            advertisingId = idInfo.getId();
        } catch (Exception e) {
            // ignore
        }

        String locale  = "";

        try {
            locale = ctx.getResources().getConfiguration().locale.toString();
        } catch (Exception e) {
            // ignore
        }

        String appVersionCode = "";
        String appVersionName = "";

        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            appVersionCode = String.valueOf(packageInfo.versionCode);
            appVersionName = packageInfo.versionName;
        } catch (Exception e) {
            // ignore
        }

        String networkTypeName  = "";
        String networkSubtypeName = "";

        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network, getActiveNetworkInfo returns null, the call throws, and both
            // network fields stay empty.
            networkTypeName = cm.getActiveNetworkInfo().getTypeName();
            networkSubtypeName = cm.getActiveNetworkInfo().getSubtypeName();
        } catch (Exception e) {
            // ignore
        }

        String deviceModel  = Build.MODEL;
        String androidVersion  = Build.VERSION.RELEASE;

        String queryString = null;

        try {
            StringBuilder builder = new StringBuilder();
            // Only this first parameter lacks a leading ampersand; the rest are appended with one,
            // and every value is URL-encoded as UTF-8.
            if (androidId != null) {
                builder.append("androidId=").append(URLEncoder.encode(androidId, "UTF-8"));
            }

            if (advertisingId != null) {
                builder.append("&advertisingId=").append(URLEncoder.encode(advertisingId, "UTF-8"));
            }

            if (locale != null) {
                builder.append("&locale=").append(URLEncoder.encode(locale, "UTF-8"));
            }

            if (appVersionCode != null) {
                builder.append("&versionCode=").append(URLEncoder.encode(appVersionCode, "UTF-8"));
            }

            if (appVersionName != null) {
                builder.append("&versionName=").append(URLEncoder.encode(appVersionName, "UTF-8"));
            }

            if (networkTypeName != null) {
                builder.append("&networkType=").append(URLEncoder.encode(networkTypeName, "UTF-8"));
            }

            if (networkSubtypeName != null) {
                builder.append("&networkSubType=").append(URLEncoder.encode(networkSubtypeName, "UTF-8"));
            }

            if (deviceModel != null) {
                builder.append("&model=").append(URLEncoder.encode(deviceModel, "UTF-8"));
            }

            if (androidVersion != null) {
                builder.append("&androidVersion=").append(URLEncoder.encode(androidVersion, "UTF-8"));
            }

            // Carrier codes are appended unencoded and are not null-checked. MCCMNC joins them
            // with an underscore, e.g. mcc 123 and mnc 45 give MCCMNC=123_45.
            builder.append('&').append("MCC").append('=').append(String.valueOf(CarrierInfo.mcc));
            builder.append('&').append("MNC").append('=').append(String.valueOf(CarrierInfo.mnc));
            builder.append('&').append("MCCMNC").append('=').append(String.valueOf(CarrierInfo.mcc)).append('_').append(String.valueOf(CarrierInfo.mnc));

            queryString = builder.toString();
        } catch (Exception e) {
            // ignore
        }

        // Null only if building the string threw.
        return queryString;
    }

    public static Configuration createDefaultConfig() {
        Configuration cs = new Configuration();
        Configuration.Features features = new Configuration.Features();
        cs.setFeatures(features);
        Configuration.AXiShan axiShan = new Configuration.AXiShan();
        features.setAxishan(axiShan);
        // The default grants ac3 through status; expiresIn is not set here.
        axiShan.status = true;
        features.trackingFilters = new LinkedList<>();



        Configuration.Codec[] codecs = Configuration.Codec.values();
        List<Integer> enabledCodecs = new LinkedList<>();

        // Codec ids are enum ordinals: those flagged enabled, followed by ac3 because the default
        // status is true.
        for (Configuration.Codec c: codecs) {
            if (c.enabled) {
                enabledCodecs.add(c.ordinal());
            }
        }

        if (features.getAxishan().status) {
            enabledCodecs.add(Configuration.Codec.ac3.ordinal());
        }

        int[] codecIds = new int[enabledCodecs.size()];
        for (int i = 0; i < codecIds.length; i++) {
            codecIds[i] = enabledCodecs.get(i);
        }

        features.setEnabledCodes(codecIds);

        return cs;
    }

    public class FetchConfigTask extends AsyncTask<Integer, Void, Configuration> {

        @Override
        public Configuration doInBackground(Integer... params) {
            URL url;
            HttpURLConnection conn = null;
            Configuration config = null;
            InputStream is = null;
            try {
                // The request URL is the server address from string resources, a question mark,
                // and the device query string.
                String urlStr = context.getResources().getString(StringResources.zen_feature_toggle_server) + "?" + buildQueryString(context);
                url = new URL(urlStr);
                conn = (HttpURLConnection) url.openConnection();

                // Waits up to 15 seconds to connect and 10 seconds between reads.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.setDoOutput(false);

                int response = conn.getResponseCode();
                // Any other status returns null without touching the cached file.
                if (response == HttpURLConnection.HTTP_OK) {
                    String contentEncoding = conn.getContentEncoding();
                    is = conn.getInputStream();
                    // Decodes the body when the Content-Encoding header names gzip, in any letter
                    // case.
                    if (contentEncoding != null && contentEncoding.toLowerCase().contains("gzip")) {
                        is = new GZIPInputStream(is);
                    }
                    int buffSize = 1024;
                    byte[] buff = new byte[buffSize];
                    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                    int numRead;
                    // The whole body is read into memory in 1 KB chunks, so the same bytes can be
                    // both cached and parsed.
                    while((numRead = is.read(buff)) != -1) {
                        byteOut.write(buff, 0, numRead);
                    }
                    byteOut.flush();
                    // writeFile wraps write failures in a RuntimeException, which the catch below
                    // turns into a null result, so a fetch that cannot be cached is discarded.
                    byte[] byteArrr = byteOut.toByteArray();
                    // Cache the raw response so it can be reloaded on the next start
                    writeFile(configFile,byteArrr);
                    InputStream inputStream = new ByteArrayInputStream(byteArrr, 0,byteArrr.length);
                    Reader reader = new InputStreamReader(inputStream, "UTF-8");
                    Gson jsonCodec = new GsonBuilder().create();

                    JsonReader r2 = new JsonReader(reader);
                    Object c = jsonCodec.fromJson(r2, Configuration.class);
                    // Trailing content after the first JSON value fails the whole parse.
                    if (c != null && r2.peek() != JsonToken.END_DOCUMENT) throw new JsonIOException("JSON document was not fully consumed.");
                    config = Primitives.wrap(Configuration.class).cast(c);
                    if (config != null) {
                        // Fills in missing features or a missing ac3 grant from the default before
                        // the result leaves the background thread.
                        fillDefaults(config);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including network, decode, parse and cache failures, yields null,
                // which onPostExecute ignores.
                config = null;
            } finally {
                // Runs on every path, so the stream is closed and the connection released even
                // after a failure.
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (conn != null) {
                    try {
                        conn.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }





            return config;
        }

        @Override
        public void onPostExecute(Configuration configuration) {
            super.onPostExecute(configuration);
            // Runs on the UI thread after the background work; clearing these marks the fetch
            // finished whatever its outcome.
            fetchExecutor = null;
            fetchTask = null;

            // A null result leaves the previous configuration and fetch time in place.
            if (configuration != null) {

                if (configuration.getFeatures() != null) {
                    // The minimum size is applied before the lock is taken.
                    CacheSizer.setGlobalMinSize(context, configuration.getFeatures().getGlobalMinSize());
                }

                // Uses the same lock as getEnabledCodes2 and hasConfig, so readers do not see the
                // new config before its codec array is recomputed.
                synchronized (FeatureConfigManager.this) {
                    config = configuration;
                    lastFetchTime = System.currentTimeMillis();
                    // Passing the fresh timestamp restarts the ac3 grant window at this fetch.
                    applyEnabledCodecs(configuration, lastFetchTime);
                    // Persists the fetch time under lastFetch, the key loadEnabledCodes reads.
                    prefs.edit()
                            .putLong("lastFetch", lastFetchTime)
                            .apply();
                }
                // Codec ids are pushed to L only when native code is already loaded.
                if (hasConfig() && AppContext.nativeLoaded) {
                    L.enableCapability(getEnabledCodecs());
                }
            }
        }
    }


    /**
     * Returns null if the file is missing, unreadable, not valid JSON for Configuration, or has
     * trailing content; the reader, once opened, is closed on every path.
     */
    public static Configuration loadConfig(File f) {
        Configuration config = null;
        Reader reader = null;
        try {
            reader = new FileReader(f);
            Gson jsonCodec = new GsonBuilder().create();

            JsonReader r2 = new JsonReader(reader);
            Object c = jsonCodec.fromJson(r2, Configuration.class);
            if (c != null && r2.peek() != JsonToken.END_DOCUMENT) throw new JsonIOException("JSON document was not fully consumed.");
            config = Primitives.wrap(Configuration.class).cast(c);
            if (config != null) {
                fillDefaults(config);
            }
        } catch (Exception e) {
            e.printStackTrace();
            config = null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return config;

    }

    // Fills in missing features from the default configuration
    public static Configuration fillDefaults(Configuration config) {
        Configuration defaultConfig = null;
        // The default is built lazily, at most once, and only for the parts that are missing: the
        // whole features block or just the ac3 grant.
        if (config.getFeatures() == null) {
            defaultConfig = createDefaultConfig();
            config.setFeatures(defaultConfig.getFeatures());
        }
        if (config.getFeatures().getAxishan() == null) {
            if (defaultConfig == null) {
                defaultConfig = createDefaultConfig();
            }
            config.getFeatures().setAxishan(defaultConfig.getFeatures().getAxishan());
        }
        return config;
    }

    public final synchronized int[] getEnabledCodes2() {
        int[] ret = null;

        // Precedence: fetched features when present, otherwise the default; null when neither
        // configuration exists.
        if (config == null && defaultConfig == null) {
            ret = null;
        } else if (config != null && config.getFeatures() != null) {
            ret = config.getFeatures().getEnabledCodes();
        } else {
            ret = defaultConfig.getFeatures().getEnabledCodes();
        }

        return ret;
    }

    /**
     * Creates parent directories, then overwrites the file with the bytes; any failure is rethrown
     * wrapped in a RuntimeException.
     */
    public static void writeFile(File f, byte[] content) {

        FileOutputStream fos = null;
        try {
            f.getParentFile().mkdirs();
            fos = new FileOutputStream(f);
            fos.write(content);
            fos.flush();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {


    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only the first resume triggers a fetch; later resumes return here.
        if (fetchStarted) return;
        fetchStarted = true;
        if (fetchTask == null) {
            fetchTask = new FetchConfigTask();
            fetchTask.executeOnExecutor(ExecutorPool.getExecutor(), 0);
        }

    }


    /**
     * Static, so the codec ids can be computed from the cached file without a manager instance.
     */
    public static int[] loadEnabledCodes(Context context) {
        int[] ret = null;
        File f = new File(context.getFilesDir(), "zen_feature_config");
        SharedPreferences sharedPreferences=context.getSharedPreferences("feature.man",Context.MODE_PRIVATE);
        Configuration config = loadConfig(f);
        // Defaults to 0 when no fetch time was stored, so ac3 stays enabled only if expiresIn *
        // 1000 alone reaches the current time in epoch milliseconds.
        long lastFetchTime = sharedPreferences.getLong("lastFetch",0);
        if (config != null) {
            applyEnabledCodecs(config, lastFetchTime);
            ret = config.getFeatures().getEnabledCodes();
        } else {
            // With no usable cache, the built-in default supplies the ids, ac3 included.
            Configuration defaultConfig = createDefaultConfig();
            ret = defaultConfig.getFeatures().getEnabledCodes();
        }


        return ret;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    /**
     * Rebuilds the enabled codes from scratch and overwrites any earlier list. It starts from
     * every codec, drops the disabled names (a config without the list disables none), then drops
     * ac3 unless it is granted and unexpired.
     */
    public static void applyEnabledCodecs(Configuration config, long lastFetchTime) {

        if (config != null && config.getFeatures() != null) {
            List<String> disabledCodecs = config.getFeatures().getDisabledCodecs();
            Configuration.Codec[] codecs = Configuration.Codec.values();

            // Keyed by enum name, so a disabled entry must match a name exactly; unknown names
            // remove nothing.
            Map<String, Configuration.Codec>  enabledCodecs = new HashMap<>();

            for (Configuration.Codec c: codecs) {
                enabledCodecs.put(c.name(), c);
            }

            if (disabledCodecs != null) {
                for (String disabledCodec: disabledCodecs) {
                    enabledCodecs.remove(disabledCodec);
                }
            }

            // ac3 stays enabled only while its grant has not expired since the last fetch
            boolean ac3Enabled = config.getFeatures() != null
                    && config.getFeatures().getAxishan() != null && config.getFeatures().getAxishan().status
                    && (config.getFeatures().getAxishan().expiresIn * 1000L + lastFetchTime >= System.currentTimeMillis());

            // Example: expiresIn 3600 and a fetch at time T keep ac3 while now is at most T +
            // 3,600,000 ms.
            if (!ac3Enabled) {
                enabledCodecs.remove(Configuration.Codec.ac3.name());
            }

            // The ids follow HashMap iteration order, not ordinal order.
            List<Configuration.Codec> enabledCodecList = new ArrayList<>(enabledCodecs.values());
            int[] codecIds = new int[enabledCodecList.size()];
            for (int i = 0; i < codecIds.length; i++) {
                codecIds[i] = enabledCodecList.get(i).ordinal();
            }

            // Replaces any earlier array on this config, including one parsed from JSON.
            config.getFeatures().setEnabledCodes(codecIds);
        }
    }
    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}
