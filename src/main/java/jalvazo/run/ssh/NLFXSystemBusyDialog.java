package jalvazo.run.ssh;

import jalvazo.app.NLFXMain;

import javafx.application.Platform;
import javafx.scene.control.Dialog;
import javafx.scene.control.ProgressIndicator;

/**
 * A modal dialog shown while the program is busy, until stop() from any thread.
 */
public class NLFXSystemBusyDialog extends Dialog<Boolean> {

    private volatile boolean stopped;

    public NLFXSystemBusyDialog() {
        this.stopped = false;
        this.setTitle("Busy");
        this.setHeaderText("Uploading files ...");
        this.getDialogPane().setContent(new ProgressIndicator());
        NLFXMain.initializeStyleSheets(this);
        NLFXMain.initializeDialogOwner(this);
    }

    /**
     * Returns at once when stop() came first.
     */
    public void startAndWait() {
        if (!this.stopped) {
            this.showAndWait();
        }
    }

    public void stop() {
        this.stopped = true;
        // a result closes the dialog
        Platform.runLater(() -> this.setResult(Boolean.TRUE));
    }
}
