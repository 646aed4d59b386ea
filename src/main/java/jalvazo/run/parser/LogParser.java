package jalvazo.run.parser;

import jalvazo.com.filoide.Filoide;

import java.io.IOException;

/**
 * Reads a log into a project's property, again and again while the log is being written.
 */
public abstract class LogParser<P> {

    protected P property;

    private long sleepTime;

    private Thread thread;

    private Filoide filoide;

    private volatile boolean parsing;

    protected LogParser(P property, long sleepTime) {
        this.property = property;
        this.sleepTime = sleepTime;
        this.thread = null;
        this.parsing = false;
    }

    public abstract void parse(Filoide filoide) throws IOException;

    /**
     * Parses every sleepTime ms on its own thread until endParsing; a log not there yet is skipped.
     */
    public void startParsing(Filoide filoide) {
        this.filoide = filoide;
        this.parsing = true;
        this.thread = new Thread(() -> {
            while (this.parsing) {
                try {
                    Thread.sleep(this.sleepTime);
                    if (this.parsing && filoide.isFile()) {
                        this.parse(filoide);
                    }
                } catch (InterruptedException e) {
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        this.thread.start();
    }

    /**
     * Stops the thread, then parses the log one last time.
     */
    public void endParsing() {
        this.parsing = false;
        if (this.thread != null) {
            this.thread.interrupt();
            try {
                this.thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        this.thread = null;
        try {
            if (this.filoide != null && this.filoide.isFile()) {
                this.parse(this.filoide);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
