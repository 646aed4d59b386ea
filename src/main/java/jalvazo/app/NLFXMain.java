/*
 * Starts the JavaFX program: start prepares the bundled program paths, builds the main window from
 * NLFXMainController, then opens each command-line argument as a project folder. The static stage
 * and style sheet are shared with dialogs. The static helpers let any code style a dialog and give
 * it the main window as owner, and showError can be called from any thread.
 */
package jalvazo.app;

import java.util.List;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Dialog;
import javafx.stage.Stage;

/**
 * The program's start: sets up the bundled programs, then shows the main window.
 */
public class NLFXMain extends Application {

    /**
     * Resolved once beside this class, and added to the main scene and to each dialog passed to
     * initializeStyleSheets.
     */
    private static final String STYLE_SHEET = NLFXMain.class.getResource("jalvazo.css").toExternalForm();

    private static Stage mainStage = null;

    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage stage) {
        InitUtilBinaryPath.setBinaryPath();
        InitUtilLinuxBinaries.prepareLinuxBinaries();

        // Set before projects open, so that dialogs shown while they open get the main window as
        // owner.
        mainStage = stage;
        NLFXMainController controller = new NLFXMainController(stage);
        Scene scene = new Scene(controller.getNode(), 1200.0, 800.0);
        scene.getStylesheets().add(STYLE_SHEET);
        stage.setScene(scene);
        stage.setTitle("jalvazo");
        stage.show();

        List<String> args = this.getParameters().getRaw();
        controller.openProjects(args);
    }

    public static void initializeStyleSheets(Dialog<?> dialog) {
        if (dialog != null) {
            dialog.getDialogPane().getStylesheets().add(STYLE_SHEET);
        }
    }

    /**
     * An error message on the JavaFX thread, from any thread.
     */
    public static void showError(String message) {
        Runnable show = () -> {
            Alert alert = new Alert(Alert.AlertType.ERROR);
            initializeStyleSheets(alert);
            initializeDialogOwner(alert);
            alert.setHeaderText(message);
            alert.show();
        };
        if (Platform.isFxApplicationThread()) {
            show.run();
        } else {
            Platform.runLater(show);
        }
    }

    public static void initializeDialogOwner(Dialog<?> dialog) {
        if (dialog != null && mainStage != null && dialog.getOwner() == null) {
            dialog.initOwner(mainStage);
        }
    }
}
