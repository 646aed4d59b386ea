/*
 * Opens a LAMMPS project, switches its tab to a named editor through the tab's menu button, and
 * works that editor on the FX thread. The tests check both what is shown and the project's atoms
 * and input text. A dialog is answered by queuing the action that opens it and then finding the
 * dialog by its text. One test covers the velocities table; the other covers the scheme editor's
 * stage tiles and the stage commands written into the input.
 */
package jalvazo.app.project.editor.input.lammps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jalvazo.TestProjects;
import jalvazo.app.NLFXMainController;
import jalvazo.app.project.editor.input.atom.AtomVelocity;
import jalvazo.atoms.model.Atom;
import jalvazo.project.Project;
import jalvazo.run.lammps.LMFXInputFactory;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LMInputEditorActionsTest {

    @TempDir
    Path home;

    private Project project;

    /**
     * Copies the resources of "name" into a project and fires the menu item whose text equals
     * editor; get() throws if no item matches.
     */
    private Node open(String name, String editor) throws Exception {
        this.project = TestProjects.project(this.home, name, "lammps.inp", "data.lmp");
        return TestProjects.onFX(() -> {
            Stage stage = new Stage();
            NLFXMainController main = new NLFXMainController(stage);
            stage.setScene(new Scene(main.getNode(), 1200.0, 800.0));
            stage.show();
            main.openProject(this.project.getDirectory());
            main.getNode().applyCss();
            Node tab = main.getTabPane().getTabs().get(0).getContent();
            ((MenuButton) tab.lookup(".menu-button")).getItems().stream()
                    .filter(item -> item.getText().equals(editor)).findFirst().get().fire();
            main.getNode().applyCss();
            main.getNode().layout();
            return tab;
        });
    }

    /**
     * The action goes through runLater because a dialog opened with showAndWait would keep an onFX
     * call waiting until it closed. The last onFX round trip returns only after the tasks queued
     * before it have run, so whatever the button triggers has been handled before the test checks
     * results.
     */
    private static void answer(Runnable action, String dialog, ButtonType button) throws Exception {
        Platform.runLater(action);
        DialogPane pane = TestProjects.dialog(dialog);
        TestProjects.onFX(() -> {
            ((Button) pane.lookupButton(button)).fire();
            return null;
        });
        TestProjects.onFX(() -> null);
    }

    @Test
    @SuppressWarnings("unchecked")
    void velocitiesAreListedEditedZeroedAndSelected() throws Exception {
        Node tab = this.open("lammps", "Velocities");
        TableView<AtomVelocity> table = (TableView<AtomVelocity>) tab.lookup("#atomTable");
        // The checks on atoms below expect these to be the same objects the editor changes.
        this.project = Project.getProject(this.project.getDirectory());
        Atom[] atoms = this.project.getLMProject().getInput().getData().getCell().listAtoms(true);
        Supplier<String> elements = () -> table.getItems().stream().map(row -> row.elementProperty().get())
                .collect(Collectors.joining(" "));

        // Sorting by column 1 makes row indexes follow the sorted order "Ne Ne Ar Ar". Row 3's vx
        // is expected on atoms[1], and the non-number "x" in row 2 is expected to show as 0.0.
        TestProjects.onFX(() -> {
            table.getSortOrder().add(table.getColumns().get(1));
            table.sort();
            table.getItems().get(3).vxProperty().set("2.5");
            table.getItems().get(2).vyProperty().set("x");
            return null;
        });
        assertEquals("Ne Ne Ar Ar", TestProjects.onFX(elements::get));
        assertEquals(2.5, atoms[1].doubleProperty("vx"));
        assertEquals("0.0", TestProjects.onFX(() -> table.getItems().get(2).vyProperty().get()));

        Button zero = (Button) tab.lookup("#zeroButton");
        // Answering NO leaves the velocities unchanged; YES zeroes both the atoms and the table
        // rows.
        answer(zero::fire, "Set all velocities to be ZEROs ?", ButtonType.NO);
        assertEquals(2.5, atoms[1].doubleProperty("vx"));
        answer(zero::fire, "Set all velocities to be ZEROs ?", ButtonType.YES);
        assertEquals(0.0, atoms[1].doubleProperty("vx"));
        assertEquals("0.0", TestProjects.onFX(() -> table.getItems().get(3).vxProperty().get()));
        // Building the input writes lammps.tmp.data, whose Velocities section is expected to hold
        // only zeros.
        new LMFXInputFactory().getInput(this.project.getLMProject());
        assertTrue(Files.readString(this.project.getDirectory().toPath().resolve("lammps.tmp.data"))
                .contains("Velocities\n\n1 0.0 0.0 0.0\n2 0.0 0.0 0.0\n"));

        TestProjects.onFX(() -> {
            // Selecting sorted row 0 is expected to mark atoms[2] as selected and not atoms[0];
            // Escape clears the selection again.
            table.getSelectionModel().select(0);
            return null;
        });
        assertTrue(atoms[2].booleanProperty("selected"));
        assertFalse(atoms[0].booleanProperty("selected"));
        TestProjects.onFX(() -> {
            table.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ESCAPE, false, false, false, false));
            return null;
        });
        assertFalse(atoms[2].booleanProperty("selected"));
    }

    /**
     * One line per tile, made of the tile's label texts joined by "|", so the whole scheme can be
     * compared as one string.
     */
    private static String tiles(Node tab) throws Exception {
        return TestProjects.onFX(() -> ((Parent) tab.lookup("#schemeExplorer")).getChildrenUnmodifiable().stream()
                .map(tile -> tile.lookupAll(".label").stream().map(label -> ((Label) label).getText())
                        .collect(Collectors.joining("|")))
                .collect(Collectors.joining("\n")));
    }

    /**
     * Everything after "thermo 10\n", which is 10 characters long: the stage commands as rebuilt
     * from a fresh read of the project.
     */
    private String stages() {
        String input = Project.getProject(this.project.getDirectory()).getLMProject().getInput().toString();
        return input.substring(input.indexOf("thermo 10\n") + 10);
    }

    @Test
    void schemeStagesAreShownMovedEditedAndWrittenBack() throws Exception {
        Node tab = this.open("scheme", "Scheme");
        // The scheme starts as optimization, NVT MD, then NPT MD.
        assertEquals("#1|- Optimization\n#2|- Molecular Dynamics|- Ensemble is NVT.|- \u0394t = 0.500fs.|"
                + "- Nt = 5000. ( 2.5ps )|- T  = 300.00K -> 400.00K.\n#3|- Molecular Dynamics|- Ensemble is NPT.|"
                + "- \u0394t = 0.500fs.|- Nt = 40. ( 20.0fs )|- T  = 400.00K -> 400.00K.|"
                + "- P  = 500.00bar -> 2.00kbar [aniso].", tiles(tab));

        TestProjects.onFX(() -> {
            // The second button of tile 0 moves the optimization down one place: the expected
            // minimize now follows the NVT run.
            button(tab, 0, 1).fire();
            return null;
        });
        assertEquals("fix 2 all momentum 1 linear 1 1 1\ntimestep 5.0E-4\nfix scheme all nvt temp 300.0 400.0 0.07\n"
                + "run 5000\nunfix scheme\nminimize 1.0e-4 1.0e-6 100 1000\ntimestep 5.0E-4\n"
                + "fix scheme all npt temp 400.0 400.0 0.06 aniso 500.0 2000.0 0.9\nrun 40\nunfix scheme\n"
                + "write_data final.data\n", this.stages());

        // A primary press with a click count of 2 on the third tile opens its dialog. Setting the
        // second text field to 80 steps gives "run 80", and 80 × 0.5 fs = 40.0 fs on the tile.
        Node tile = TestProjects.onFX(() -> ((Parent) tab.lookup("#schemeExplorer")).getChildrenUnmodifiable().get(2));
        Platform.runLater(() -> tile.fireEvent(new MouseEvent(MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, MouseButton.PRIMARY,
                2, false, false, false, false, true, false, false, false, false, false, null)));
        DialogPane pane = TestProjects.dialog("Stage #3");
        TestProjects.onFX(() -> {
            ((TextField) pane.lookupAll(".text-field").toArray()[1]).setText("80");
            ((Button) pane.lookupButton(ButtonType.OK)).fire();
            return null;
        });
        TestProjects.onFX(() -> {
            // The third button of tile 0, now the NVT stage, removes it. The remaining stages are
            // renumbered, and the NPT stage becomes #2.
            button(tab, 0, 2).fire();
            return null;
        });
        assertEquals("fix 2 all momentum 1 linear 1 1 1\nminimize 1.0e-4 1.0e-6 100 1000\ntimestep 5.0E-4\n"
                + "fix scheme all npt temp 400.0 400.0 0.06 aniso 500.0 2000.0 0.9\nrun 80\nunfix scheme\n"
                + "write_data final.data\n", this.stages());
        assertTrue(tiles(tab).startsWith("#1|- Optimization\n#2|- Molecular Dynamics|- Ensemble is NPT.|"
                + "- \u0394t = 0.500fs.|- Nt = 80. ( 40.0fs )"));
    }

    /**
     * Buttons are indexed in the order lookupAll returns them within the tile.
     */
    private static Button button(Node tab, int tile, int button) {
        return (Button) ((Parent) ((Parent) tab.lookup("#schemeExplorer")).getChildrenUnmodifiable().get(tile))
                .lookupAll(".button").toArray()[button];
    }
}
