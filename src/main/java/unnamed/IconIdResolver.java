package unnamed;

import android.content.res.Resources;
import android.util.SparseIntArray;

import com.torvonex.videoplayer.prr.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's skin manager. It holds the current skin, chosen from the theme name: "black_" themes
 * get the dark skin (theme index 1), which swaps each "__light" resource for its "__dark"
 * sibling; the others get the light skin (theme index 0), which keeps every id.
 */
public final class IconIdResolver {
    public static IconIdResolver instance;

    public IconMapper skin;
    public String themeName;

    public static synchronized IconIdResolver getInstance() {
        if (instance == null) {
            instance = new IconIdResolver();
        }
        return instance;
    }

    /** Maps an id through the current skin. */
    public static int resolve(int id) {
        return getInstance().getSkin().mapId(id);
    }

    /** The skin for the current theme name, made again when the theme name has changed. */
    public synchronized IconMapper getSkin() {
        String name = AppContext.prefs == null ? "white" : AppConfig.getThemeName();
        if (skin == null || !name.equals(themeName)) {
            themeName = name;
            skin = new Skin(name.startsWith("black_") ? 1 : 0);
        }
        return skin;
    }

    public boolean isDarkMode() {
        return getSkin().getThemeIndex() != 0;
    }

    /** A light (index 0) or dark (other index) skin. */
    public static final class Skin extends ResourceIconMapper {
        public final int themeIndex;
        public final SparseIntArray idCache = new SparseIntArray();

        public Skin(int themeIndex) {
            this.themeIndex = themeIndex;
        }

        @Override
        public Map<String, Integer> buildNameMap() {
            Map<String, Integer> map = new HashMap<>();
            map.put("private_folder_theme", R.style.PrivateFolderTheme);
            map.put("smb_activity_theme", R.style.SmbActivityTheme);
            return map;
        }

        /** The light skin keeps the id; the dark one looks up the "__dark" twin of a "__light" name. */
        @Override
        public int mapId(int id) {
            if (themeIndex == 0 || id == 0) {
                return id;
            }
            int cached = idCache.get(id, 0);
            if (cached != 0) {
                return cached;
            }
            int mapped = id;
            Resources res = AppContext.app.getResources();
            try {
                String name = res.getResourceEntryName(id);
                if (name.endsWith("__light")) {
                    String dark = name.substring(0, name.length() - "__light".length()) + "__dark";
                    int darkId = res.getIdentifier(dark, res.getResourceTypeName(id), res.getResourcePackageName(id));
                    if (darkId != 0) {
                        mapped = darkId;
                    }
                }
            } catch (Resources.NotFoundException e) {
                // Not an app resource: kept as it is.
            }
            idCache.put(id, mapped);
            return mapped;
        }

        @Override
        public boolean isCustom() {
            return themeIndex != 0;
        }

        @Override
        public int getThemeIndex() {
            return themeIndex;
        }
    }
}
