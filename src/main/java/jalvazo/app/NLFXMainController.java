/*
 * Builds the main window: a File menu with Open and Quit over a tab pane that holds a tab for each
 * opened project. openProject reads the folder's project mode and makes a NLFXProjectController
 * for the tab. It then picks and attaches the editor and viewer actions for that mode. From then
 * on, the tab's close and selection events drive the editor's detach and refresh. Folders come
 * from the Open item's directory chooser, or through openProjects from the paths given at start.
 */
package jalvazo.app;

import jalvazo.app.project.NLFXProjectController;
import jalvazo.app.project.editor.EditorActions;
import jalvazo.app.project.editor.input.lammps.LMInputEditorActions;
import jalvazo.app.project.editor.input.manyqe.MQEInputEditorActions;
import jalvazo.app.project.editor.input.nnm.NNMInputEditorActions;
import jalvazo.app.project.viewer.ViewerActions;
import jalvazo.app.project.viewer.lammps.LMViewerActions;
import jalvazo.app.project.viewer.nnp.NNPViewerActions;
import jalvazo.project.Project;
import jalvazo.project.ProjectMode;

import java.io.File;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.Parent;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.BorderPane;
import javafx.stage.DirectoryChooser;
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

        MenuItem openItem = new MenuItem("Open...");
        openItem.setOnAction(event -> {
            DirectoryChooser chooser = new DirectoryChooser();
            chooser.setTitle("Open a project folder");
            // A cancelled chooser gives null, which opens nothing.
            File directory = chooser.showDialog(this.stage);
            if (directory != null) {
                this.openProject(directory);
            }
        });
        MenuItem quitItem = new MenuItem("Quit");
        quitItem.setOnAction(event -> Platform.exit());
        Menu fileMenu = new Menu("File");
        fileMenu.getItems().addAll(openItem, quitItem);

        this.node = new BorderPane(this.tabPane);
        this.node.setTop(new MenuBar(fileMenu));
    }

    public Parent getNode() {
        return this.node;
    }

    public TabPane getTabPane() {
        return this.tabPane;
    }

    /**
     * Paths are opened one at a time, so a path that is no project shows its error and the rest
     * still open; an empty list opens nothing.
     */
    public void openProjects(List<String> paths) {
        for (String path : paths) {
            this.openProject(new File(path));
        }
    }

    /**
     * Opens the folder in a tab with the editor and viewer of its mode; a folder that is no project
     * is told and not opened.
     */
    public void openProject(File directory) {
        Project project = Project.getProject(directory);
        ProjectMode mode = project.getMode();
        if (mode == null) {
            NLFXMain.showError(directory.getPath() + " is not a project.");
            return;
        }

        NLFXProjectController controller = new NLFXProjectController(this);
        EditorActions editorActions = null;
        ViewerActions<?> viewerActions = null;
        // LAMMPS gets both an editor and a viewer, NNP only a viewer, and NNM and MANYQE only an
        // editor; a mode matching none of these gets a tab with neither.
        if (mode == ProjectMode.LAMMPS) {
            editorActions = new LMInputEditorActions(project, controller);
            viewerActions = new LMViewerActions(project, controller);
        } else if (mode == ProjectMode.NNP) {
            viewerActions = new NNPViewerActions(project, controller);
        } else if (mode == ProjectMode.NNM) {
            editorActions = new NNMInputEditorActions(project, controller);
        } else if (mode == ProjectMode.MANYQE) {
            editorActions = new MQEInputEditorActions(project, controller);
        }

        Tab tab = new Tab(project.getDirectory().getName(), controller.getNode());
        this.tabPane.getTabs().add(tab);
        this.tabPane.getSelectionModel().select(tab);
        if (editorActions != null) {
            // The lambdas below need an effectively final copy, since the variable is assigned in
            // several branches.
            EditorActions editorActions_ = editorActions;
            editorActions.attach();
            tab.setOnClosed(event -> editorActions_.detach());
            // coming back to the tab refreshes its editor
            tab.setOnSelectionChanged(event -> {
                // A selection change fires on both the tab left and the tab entered, and only the
                // entered one refreshes. The handler is set after select, so the first selection
                // does not refresh before attach opens the editor.
                if (tab.isSelected()) {
                    editorActions_.refresh();
                }
            });
        }
        if (viewerActions != null) {
            viewerActions.attach();
        }
    }
}
