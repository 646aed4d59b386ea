/*
 * Shows the job command and an editable copy of the script file in a modal dialog. On OK the text
 * is written back over the script file and true is returned. On Cancel, on closing the window, or
 * on any read or write failure it returns false.
 */
package jalvazo.run.ssh;

import jalvazo.app.NLFXMain;
import jalvazo.com.ssh.transport.Transportable;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Optional;

import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.VBox;

/**
 * Shows a job's script and command before the job is posted; the user may edit the script.
 */
public class SSHScriptEditor {

    /**
     * True when the user confirmed; the edited script is saved into its file.
     */
    public boolean editScript(String jobCommand, Transportable script, Transportable[] auxiliaries) {
        try {
            // The file is read before the dialog is built, so a read failure returns false without
            // showing anything.
            TextArea textArea = new TextArea(Files.readString(script.getFile().toPath()));
            textArea.setId("script");
            textArea.setPrefRowCount(24);
            Dialog<ButtonType> dialog = new Dialog<ButtonType>();
            dialog.setTitle("Job script");
            NLFXMain.initializeStyleSheets(dialog);
            NLFXMain.initializeDialogOwner(dialog);
            dialog.getDialogPane().setContent(new VBox(8.0, new Label("Job command: " + jobCommand), textArea));
            dialog.getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);

            Optional<ButtonType> result = dialog.showAndWait();
            // Closing the window without pressing a button gives an empty result, which is handled
            // like Cancel.
            if (result.isEmpty() || result.get() != ButtonType.OK) {
                return false;
            }
            // CRLF pairs are turned into "\n" before saving, so "a\r\nb" is written as "a\nb".
            Files.writeString(script.getFile().toPath(), textArea.getText().replace("\r\n", "\n"));
            return true;

        } catch (IOException e) {
            // A failed write also returns false, so the caller sees the script as not confirmed.
            e.printStackTrace();
            return false;
        }
    }
}
