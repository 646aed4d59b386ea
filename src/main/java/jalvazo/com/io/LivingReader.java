package jalvazo.com.io;

import jalvazo.com.filoide.Filoide;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads a file line by line as it stands, while its writer may still be adding to it.
 */
public class LivingReader {

    private BufferedReader reader;

    public LivingReader(Filoide filoide) throws IOException {
        this.reader = new BufferedReader(new InputStreamReader(filoide.openStream()));
    }

    public String readLine() throws IOException {
        return this.reader.readLine();
    }

    public void close() throws IOException {
        this.reader.close();
    }
}
