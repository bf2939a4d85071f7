package com.torvonex.bean;

import java.util.Collections;
import java.util.List;

/**
 * The feature configuration the app fetches from its config server (read from JSON, so the field
 * names are the JSON keys), and the built-in default used until one arrives.
 */
public class Configuration {

    /** Audio codecs the software decoder can be told to leave out; ac3 also needs a licence. */
    public enum Codec {
        ac3(false),
        eac3(true),
        dts(true),
        truehd(true),
        mlp(true);

        /** Whether the codec is on in the built-in default. */
        public final boolean enabled;

        Codec(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /** The ac3 licence: on or off, for expiresIn seconds after the fetch. */
    public static class AXiShan {
        public boolean status;
        public long expiresIn;
    }

    public static class Features {
        public AXiShan axishan;
        /** Names of events the trackers must not record. */
        public List<String> trackingFilters;
        public List<String> disabledCodecs;
        public int[] enabledCodes;
        public long globalMinSize;

        public AXiShan getAxishan() {
            return axishan;
        }

        public void setAxishan(AXiShan axishan) {
            this.axishan = axishan;
        }

        /** Never null: a config without the list disables nothing. */
        public List<String> getDisabledCodecs() {
            return disabledCodecs != null ? disabledCodecs : Collections.<String>emptyList();
        }

        public int[] getEnabledCodes() {
            return enabledCodes;
        }

        public void setEnabledCodes(int[] enabledCodes) {
            this.enabledCodes = enabledCodes;
        }

        public long getGlobalMinSize() {
            return globalMinSize;
        }
    }

    public Features features;

    public Features getFeatures() {
        return features;
    }

    public void setFeatures(Features features) {
        this.features = features;
    }
}
