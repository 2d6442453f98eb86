/*
 * Reads /proc/cpuinfo line by line as key: value pairs and names the CPU from it, falling back to
 * the device's first supported ABI.
 */
package tv.athena.live.streamaudience.utils;

import java.io.BufferedReader;
import java.io.FileReader;

/** The device's CPU, as /proc/cpuinfo names it (Hardware, else model name), or the ABI. */
public class HardwareUtils {
    public static String getCpuInfo() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            String model = null;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String key = line.substring(0, colon).trim();
                // The first Hardware line wins at once, even after a model name was seen.
                if (key.equals("Hardware")) {
                    return line.substring(colon + 1).trim();
                }
                if (model == null && key.equals("model name")) {
                    model = line.substring(colon + 1).trim();
                }
            }
            if (model != null) return model;
        } catch (Exception ignored) {
        }
        // Reached when the file has neither key or cannot be read, since any exception is
        // swallowed; with no ABI listed the result is an empty string.
        return android.os.Build.SUPPORTED_ABIS.length > 0 ? android.os.Build.SUPPORTED_ABIS[0] : "";
    }
}
