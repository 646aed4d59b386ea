package jalvazo.app;

import java.util.List;

import javafx.application.Platform;
import javafx.scene.Parent;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TabPane;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

/**
 * The main window: a menu bar over a tab a project.
 */
public class NLFXMainController {

    private Stage stage;

    private BorderPane node;

    private TabPane tabPane;

    public NLFXMainController(Stage stage) {
        this.stage = stage;
        this.tabPane = new TabPane();

        MenuItem quitItem = new MenuItem("Quit");
        quitItem.setOnAction(event -> Platform.exit());
        Menu fileMenu = new Menu("File");
        fileMenu.getItems().add(quitItem);

        this.node = new BorderPane(this.tabPane);
        this.node.setTop(new MenuBar(fileMenu));
    }

    public Stage getStage() {
        return this.stage;
    }

    public Parent getNode() {
        return this.node;
    }

    public void openProjects(List<String> paths) {
        // projects open from the next part on
    }
}
