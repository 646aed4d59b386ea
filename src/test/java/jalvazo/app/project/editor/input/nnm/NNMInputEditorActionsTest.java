/*
 * Drives the NNM input editor tab inside a real main controller and checks it against the project
 * model. The first test opens an NNM project and a LAMMPS project, reads the element summary, atom
 * table and temperature field, and commits a new temperature. It then edits the cell behind the
 * view and switches tabs away and back, so the tab must show the model again. The second test
 * opens a project without its cell file and calls its tab's close handler. Every UI read and write
 * goes through TestProjects.onFX, and each block's return value is what gets asserted.
 */
package jalvazo.app.project.editor.input.nnm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import jalvazo.TestProjects;
import jalvazo.app.NLFXMainController;
import jalvazo.atoms.model.Atom;
import jalvazo.project.Project;
import jalvazo.project.nnm.NNMProject;

import java.nio.file.Path;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NNMInputEditorActionsTest {

    @TempDir
    Path home;

    @Test
    void metropolisEditorShowsTheCellAndKeepsSettingsAndRefreshes() throws Exception {
        Project project = TestProjects.project(this.home, "nnm", "nnm.inp", "nnm.data");
        // A second project adds another tab, so the selection can later move away from the NNM tab
        // and back to it.
        Project other = TestProjects.project(this.home, "lammps", "lammps.inp", "data.lmp");
        NLFXMainController main = TestProjects.onFX(() -> {
            Stage stage = new Stage();
            NLFXMainController controller = new NLFXMainController(stage);
            stage.setScene(new Scene(controller.getNode(), 1200.0, 900.0));
            stage.show();
            controller.openProject(project.getDirectory());
            controller.openProject(other.getDirectory());
            // Selecting index 0 brings the NNM tab to the front. applyCss and layout then build
            // its node tree, so lookup by id can find the controls.
            controller.getTabPane().getSelectionModel().select(0);
            controller.getNode().applyCss();
            controller.getNode().layout();
            return controller;
        });
        Node tab = main.getTabPane().getTabs().get(0).getContent();
        // The model comes from Project.getProject for the same directory, so the atom added below
        // acts on the model the tab shows.
        NNMProject nnm = Project.getProject(project.getDirectory()).getNNMProject();

        // Each element label reads "symbol : count". Two Ne and two Ar atoms in nnm.data give this
        // summary and four table rows.
        assertEquals("Ne : 2 Ar : 2", TestProjects.onFX(() -> this.elements(tab)));
        assertEquals(4, TestProjects.onFX(() -> ((TableView<?>) tab.lookup("#atomTable")).getItems().size()));
        TestProjects.onFX(() -> {
            TextField field = (TextField) tab.lookup("#temperatureField");
            assertEquals("500.0", field.getText());
            field.setText("800");
            // The field's action handler is called directly with a null event, as pressing Enter
            // would, to commit the typed 800 to the namelist.
            field.getOnAction().handle(null);
            return null;
        });
        assertEquals(800.0, nnm.getInput().getNamelist().getValue("temperature").getRealValue());

        // Adding an atom straight to the model, then selecting the other tab and back, checks that
        // reselection updates the view. Ar goes from 2 to 3, the rows from 4 to 5, and the
        // committed 800.0 stays.
        nnm.getCell().addAtom(new Atom(5, "Ar", 3.0, 3.0, 3.0));
        TestProjects.onFX(() -> {
            main.getTabPane().getSelectionModel().select(1);
            main.getTabPane().getSelectionModel().select(0);
            return null;
        });
        assertEquals("Ne : 2 Ar : 3", TestProjects.onFX(() -> this.elements(tab)));
        assertEquals(5, TestProjects.onFX(() -> ((TableView<?>) tab.lookup("#atomTable")).getItems().size()));
        assertEquals("800.0", TestProjects.onFX(() -> ((TextField) tab.lookup("#temperatureField")).getText()));
    }

    @Test
    void projectWithoutItsCellOpensAndCloses() throws Exception {
        // Only nnm.inp is copied, so the project has no cell data. The test passes when it opens
        // into one tab and the close handler completes without throwing; the count is read after
        // the handler runs.
        Project project = TestProjects.project(this.home, "nnm", "nnm.inp");
        assertEquals(1, TestProjects.onFX(() -> {
            NLFXMainController controller = new NLFXMainController(new Stage());
            controller.openProject(project.getDirectory());
            controller.getTabPane().getTabs().get(0).getOnClosed().handle(null);
            return controller.getTabPane().getTabs().size();
        }));
    }

    /**
     * Joins the text of each child label with single spaces, e.g. "Ne : 2" and "Ar : 2" give "Ne :
     * 2 Ar : 2". A child that is not a Label would throw ClassCastException.
     */
    private String elements(Node tab) {
        return ((Parent) tab.lookup("#elementsBox")).getChildrenUnmodifiable().stream()
                .map(label -> ((Label) label).getText()).collect(Collectors.joining(" "));
    }
}
