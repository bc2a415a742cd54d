/*
 * Stand-in for the terminal vendor's system settings service, android.device.DeviceManager, which
 * the terminal's system provides. Not the vendor's code: a key "File-<path>" reads or writes that
 * file; any other key is kept in memory for the life of the process.
 */
package android.device;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceManager {

    private static final String FILE_KEY = "File-";
    private static final Map<String, String> SETTINGS = new ConcurrentHashMap<>();

    /** The value, or null when the key was never set or the file can't be read. */
    public String getSettingProperty(String key) {
        if (key.startsWith(FILE_KEY)) {
            try {
                return new String(Files.readAllBytes(Paths.get(key.substring(FILE_KEY.length()))), StandardCharsets.UTF_8);
            } catch (IOException e) {
                return null;
            }
        }
        return SETTINGS.get(key);
    }

    /** false when a file can't be written. */
    public boolean setSettingProperty(String key, String value) {
        if (key.startsWith(FILE_KEY)) {
            try {
                Files.write(Paths.get(key.substring(FILE_KEY.length())), value.getBytes(StandardCharsets.UTF_8));
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        SETTINGS.put(key, value);
        return true;
    }
}
