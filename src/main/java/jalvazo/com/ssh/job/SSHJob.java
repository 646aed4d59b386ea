package jalvazo.com.ssh.job;

import java.util.HashMap;
import java.util.Map;

/**
 * A job posted to an SSH server, with what it is about (path, mode, type, ...).
 */
public class SSHJob<U extends SSHJobUnit> {

    private Map<String, String> properties;

    public SSHJob() {
        this.properties = new HashMap<String, String>();
    }

    public synchronized void setProperty(String key, String value) {
        this.properties.put(key, value);
    }

    public synchronized String getProperty(String key) {
        return this.properties.get(key);
    }

    /**
     * Nothing is kept: whether the project is calculating is in its status.
     */
    public void setCalculating(boolean calculating) {
    }
}
