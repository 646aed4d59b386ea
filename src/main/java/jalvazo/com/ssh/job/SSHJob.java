package jalvazo.com.ssh.job;

import java.util.HashMap;
import java.util.Map;

/**
 * A job posted to an SSH server from a unit, with what it is about (path, mode, type, ...).
 */
public class SSHJob<U extends SSHJobUnit> {

    private U unit;

    private Map<String, String> properties;

    private volatile boolean calculating;

    public SSHJob(U unit) {
        this.unit = unit;
        this.properties = new HashMap<String, String>();
        this.calculating = false;
    }

    public U getUnit() {
        return this.unit;
    }

    public synchronized void setProperty(String key, String value) {
        this.properties.put(key, value);
    }

    public synchronized String getProperty(String key) {
        return this.properties.get(key);
    }

    public void setCalculating(boolean calculating) {
        this.calculating = calculating;
    }

    public boolean isCalculating() {
        return this.calculating;
    }
}
