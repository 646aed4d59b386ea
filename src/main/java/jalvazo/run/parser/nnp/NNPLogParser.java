/*
 * Rebuilds a stage's training curve from its log as pairs of epoch and rmse, and stores the whole
 * list in the property under the stage name. The base class calls parse on its polling thread
 * every five seconds and once more when parsing ends. Each call therefore reads the log from its
 * start and replaces the earlier list rather than appending to it.
 */
package jalvazo.run.parser.nnp;

import jalvazo.com.filoide.Filoide;
import jalvazo.com.io.LivingReader;
import jalvazo.project.property.nnp.NNPProjectProperty;
import jalvazo.run.parser.LogParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a stage's log, its lines "epoch N rmse X", into the property's errors of the stage.
 */
public class NNPLogParser extends LogParser<NNPProjectProperty> {

    private static final long SLEEP_TIME = 5000L;

    private String stage;

    public NNPLogParser(NNPProjectProperty property, String stage) {
        super(property, SLEEP_TIME);
        this.stage = stage;
    }

    @Override
    public void parse(Filoide filoide) throws IOException {
        List<double[]> rows = new ArrayList<double[]>();
        LivingReader reader = new LivingReader(filoide);
        try {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // For example, "  epoch 3 rmse 0.012 " trims and splits into four words and gives
                // the row {3.0, 0.012}; a line with fewer than four words, or with other first and
                // third words, is skipped.
                String[] words = line.trim().split("\\s+");
                if (words.length > 3 && "epoch".equals(words[0]) && "rmse".equals(words[2])) {
                    rows.add(new double[] { Double.parseDouble(words[1]), Double.parseDouble(words[3]) });
                }
            }
        } catch (NumberFormatException e) {
            // A bad number on a matching line, such as "epoch x rmse 1", ends the read before
            // setErrors, so the property keeps the list from the previous read.
            throw new IOException(e);
        } finally {
            reader.close();
        }
        this.property.setErrors(this.stage, rows);
    }
}
