package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.torvonex.bean.Configuration;

import java.io.File;

/**
 * Prepares a FeatureConfigManager: the cache file, the preferences and the built-in default are
 * set at once; the config cached by the last fetch is read in the background and taken unless a
 * fetch has already landed.
 */
public class WarmUpTask extends AsyncTask<Integer, Void, Configuration> {
    public final FeatureConfigManager manager;
    public long lastFetchTime;

    public WarmUpTask(FeatureConfigManager manager) {
        this.manager = manager;
        Context context = manager.context;
        // Same file and preference names as FeatureConfigManager.loadEnabledCodes.
        manager.configFile = new File(context.getFilesDir(), "zen_feature_config");
        manager.prefs = context.getSharedPreferences("feature.man", Context.MODE_PRIVATE);
        manager.defaultConfig = FeatureConfigManager.createDefaultConfig();
    }

    @Override
    public Configuration doInBackground(Integer... params) {
        Configuration config = FeatureConfigManager.loadConfig(manager.configFile);
        lastFetchTime = manager.prefs.getLong("lastFetch", 0);
        if (config != null) {
            FeatureConfigManager.applyEnabledCodecs(config, lastFetchTime);
        }
        return config;
    }

    @Override
    public void onPostExecute(Configuration config) {
        if (config == null) {
            return;
        }
        synchronized (manager) {
            if (manager.config != null) {
                return;
            }
            manager.config = config;
            manager.lastFetchTime = lastFetchTime;
        }
    }
}
