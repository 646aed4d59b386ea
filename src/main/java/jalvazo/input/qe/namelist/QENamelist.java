/*
 * Keeps namelist values as named QEValueBuffers in the order their keys were first seen. read and
 * setValue split "key = value" lines into buffers, getValueBuffer hands out the same buffer for a
 * key each time, and toString writes the set values back as a namelist block.
 */
package jalvazo.input.qe.namelist;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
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

    /**
     * Reads the "key = value" lines of a namelist file.
     */
    public static QENamelist read(File file, String name) throws IOException {
        QENamelist namelist = new QENamelist(name);
        for (String line : Files.readAllLines(file.toPath())) {
            String trimmed = line.trim();
            // Header, end and comment lines are skipped; the namelist name comes from the caller,
            // not the file. One trailing comma is stripped.
            if (!trimmed.startsWith("&") && !trimmed.startsWith("/") && !trimmed.startsWith("!")) {
                namelist.setValue(trimmed.replaceAll(",$", ""));
            }
        }
        return namelist;
    }

    public QENamelist copy() {
        QENamelist namelist = new QENamelist(this.name);
        // The copy gets fresh buffers holding the same QEValue objects, with no listeners.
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
            // The buffer stays, so listeners bound to it keep working; toString leaves unset
            // values out.
            this.buffers.get(key).setValue((QEValue) null);
        }
    }

    /**
     * A line "key = value"; a line without "=" is left out.
     */
    public void setValue(String line) {
        int index = line.indexOf('=');
        // index > 0 also skips lines starting with '=', which have no key.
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
