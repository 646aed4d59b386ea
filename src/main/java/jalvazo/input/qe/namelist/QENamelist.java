package jalvazo.input.qe.namelist;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A Fortran namelist, "&name", "key = value" lines and "/"; each value is kept in its buffer.
 */
public class QENamelist {

    private String name;

    private Map<String, QEValueBuffer> buffers;

    public QENamelist(String name) {
        this.name = name;
        this.buffers = new LinkedHashMap<String, QEValueBuffer>();
    }

    public QENamelist copy() {
        QENamelist namelist = new QENamelist(this.name);
        this.buffers.forEach((key, buffer) -> namelist.getValueBuffer(key).setValue(buffer.getValue()));
        return namelist;
    }

    public QEValue getValue(String key) {
        QEValueBuffer buffer = this.buffers.get(key);
        return buffer == null ? null : buffer.getValue();
    }

    public synchronized QEValueBuffer getValueBuffer(String key) {
        return this.buffers.computeIfAbsent(key, QEValueBuffer::new);
    }

    public void removeValue(String key) {
        if (this.buffers.containsKey(key)) {
            this.buffers.get(key).setValue((QEValue) null);
        }
    }

    /**
     * A line "key = value"; a line without "=" is left out.
     */
    public void setValue(String line) {
        int index = line.indexOf('=');
        if (index > 0) {
            this.getValueBuffer(line.substring(0, index).trim()).setValue(line.substring(index + 1).trim());
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("&" + this.name + "\n");
        this.buffers.values().stream().filter(buffer -> buffer.getValue() != null).forEach(buffer ->
                builder.append("  ").append(buffer.getName()).append(" = ").append(buffer.getValue()).append('\n'));
        return builder.append("/\n").toString();
    }
}
