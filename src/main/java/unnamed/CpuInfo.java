/*
 * Reads processor details from Linux system files. getMaxCpuFrequency returns cpu0's maximum
 * frequency in hertz, caching it after the first attempt and reporting 0 when it cannot be read.
 * readCpuInfo parses /proc/cpuinfo into a case-insensitive map and rethrows any error unchecked.
 */
package unnamed;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Map;
import java.util.TreeMap;

public class CpuInfo {
        public static long cachedMaxFrequency = -1;

        public static long getMaxCpuFrequency() {
            // Only a negative cache is refilled, and failures store 0, so later calls never retry.
            if (cachedMaxFrequency < 0) {
                String path = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
                try {
                    final BufferedReader r = new BufferedReader(
                            new FileReader(path), 256);
                    try {
                        // cpufreq reports kilohertz, so multiplying by 1000 gives hertz. An empty
                        // file gives a null line, and parseLong then throws into the catch below.
                        cachedMaxFrequency = Long
                                .parseLong(r.readLine()) * 1000;
                        if (cachedMaxFrequency < 0) {
                            Log.e("MX", "Got invalid frequency: "
                                    + cachedMaxFrequency + "hz");
                            cachedMaxFrequency = 0;
                        }
                    } finally {
                        r.close();
                    }
                } catch (final Exception e) {
                    Log.w("MX", "", e);
                    cachedMaxFrequency = 0;
                }
            }

            return cachedMaxFrequency;
        }

        public static final Map<String, String> readCpuInfo() {
            try {
                final BufferedReader r = new BufferedReader(new FileReader(
                        "/proc/cpuinfo"));
                try {
                    // Keys compare without regard to case, so "Processor" and "processor" share
                    // one entry.
                    final Map<String, String> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                    String line;
                    while ((line = r.readLine()) != null) {
                        final int p = line.indexOf(':');
                        // Skips lines with no colon and lines that start with one.
                        if (p <= 0) {
                            continue;
                        }
                        final String key = line.substring(0, p).trim();
                        final String value = line.substring(p + 1).trim();
                        if (key != null && value != null) {
                            // A repeated key, such as one that appears in every per-core block,
                            // keeps the last value seen.
                            map.put(key, value);
                        }
                    }
                    return map;
                } finally {
                    r.close();
                }
            } catch (final Throwable e) {
                // Checked errors, such as a missing file, reach the caller undeclared.
                throw sneakyThrow(e);
            }
        }

        // Rethrows any throwable without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
