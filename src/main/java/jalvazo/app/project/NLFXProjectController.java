/*
 * Lays out one project tab and lets editor and viewer actions fill it. The left side of a split
 * pane holds the editor menu, a title label and the current editor pane. The right side holds a
 * toolbar of viewer buttons over a stack pane, which draws its children in list order with later
 * ones on top. Dialogs shown through showDialog are tracked until they are hidden, so closeDialogs
 * can close those still open.
 */
package jalvazo.app.project;

import jalvazo.app.NLFXMain;
import jalvazo.app.NLFXMainController;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SplitPane;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

/**
 * A project tab: the editor side (its menu of editors, a title and the editor pane) and the viewer
 * side (a toolbar over a stack with the viewer icon at the bottom and views laid over it).
 */
public class NLFXProjectController {

    private NLFXMainController mainController;

    private MenuButton editorMenu;

    private Label editorLabel;

    private BorderPane editorSide;

    private ToolBar viewerBar;

    private StackPane viewerPane;

    private List<Dialog<?>> dialogs;

    private SplitPane node;

    public NLFXProjectController(NLFXMainController mainController) {
        this.mainController = mainController;
        this.editorMenu = new MenuButton("Editor");
        this.editorLabel = new Label();
        this.editorSide = new BorderPane();
        this.editorSide.setTop(new HBox(8.0, this.editorMenu, this.editorLabel));
        this.viewerBar = new ToolBar();
        this.viewerPane = new StackPane();
        this.dialogs = new ArrayList<Dialog<?>>();
        // The viewer side puts the stack in the center and the toolbar on top; the split starts
        // with 40% of the width on the editor side.
        this.node = new SplitPane(this.editorSide, new BorderPane(this.viewerPane, this.viewerBar, null, null, null));
        this.node.setDividerPositions(0.4);
    }

    public NLFXMainController getMainController() {
        return this.mainController;
    }

    public Node getNode() {
        return this.node;
    }

    public void clearEditorMenuItems() {
        this.editorMenu.getItems().clear();
    }

    public void addEditorMenuItem(String name, ProjectAction action) {
        MenuItem item = new MenuItem(name);
        // The action gets this controller, so it works on the tab whose menu holds it.
        item.setOnAction(event -> action.actionOnProject(this));
        this.editorMenu.getItems().add(item);
    }

    public void setEditorText(String text) {
        this.editorLabel.setText(text);
    }

    public void setEditorPane(Node pane) {
        this.setEditorPane(pane, true);
    }

    /**
     * With scroll, the pane is shown in a scroll pane.
     */
    public void setEditorPane(Node pane, boolean scroll) {
        // The new pane replaces any editor pane shown before.
        this.editorSide.setCenter(scroll ? new ScrollPane(pane) : pane);
    }

    public void addViewerButton(Button button) {
        this.viewerBar.getItems().add(button);
    }

    /**
     * The icon stays at the bottom of the viewer stack.
     */
    public void setViewerIcon(Node icon) {
        // Index 0 puts the icon under every view already laid, and views laid later go above it.
        this.viewerPane.getChildren().add(0, icon);
    }

    public void layOnViewerPane(Node pane) {
        this.viewerPane.getChildren().add(pane);
    }

    public void removeStackedOnViewerPane(Node pane) {
        this.viewerPane.getChildren().remove(pane);
    }

    public boolean isStackedOnViewerPane(Node pane) {
        return this.viewerPane.getChildren().contains(pane);
    }

    /**
     * Shows a dialog of this project, which closeDialogs closes.
     */
    public void showDialog(Dialog<?> dialog) {
        NLFXMain.initializeStyleSheets(dialog);
        NLFXMain.initializeDialogOwner(dialog);
        this.dialogs.add(dialog);
        // The hidden handler keeps the list to the dialogs still showing; it replaces any hidden
        // handler the dialog had.
        dialog.setOnHidden(event -> this.dialogs.remove(dialog));
        dialog.show();
    }

    public void closeDialogs() {
        // Closing hides the dialog, and its handler then removes it from the list, so the loop
        // walks a copy rather than the list it changes.
        for (Dialog<?> dialog : new ArrayList<Dialog<?>>(this.dialogs)) {
            dialog.close();
        }
    }
}
