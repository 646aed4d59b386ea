/*
 * Exercises the NNP training editor. open() writes a fixed nnp.inp, opens the project, fires the
 * tab's editor button and keeps the view, and find then looks up controls by id in that view. One
 * test changes settings and checks that they appear in the input NNPFXInputFactory builds for a
 * training run. The other fills the Behler symmetry-function tables, checks the generated behler
 * text, and checks that choosing Chebyshev disables those controls. find works only after open has
 * set the view field.
 */
package jalvazo.app.project.viewer.input.nnp.train;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jalvazo.TestProjects;
import jalvazo.app.NLFXMainController;
import jalvazo.project.Project;
import jalvazo.project.nnp.NNPProject;
import jalvazo.run.nnp.NNPFXInputFactory;
import jalvazo.run.nnp.NNPInputBean;
import jalvazo.run.nnp.type.NNPRunningType;

import java.nio.file.Files;
import java.nio.file.Path;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NNPFXTrainTest {

    @TempDir
    Path home;

    /**
     * Content of the first tab after the editor was opened. open sets it and find reads it.
     */
    private Node view;

    private NNPProject open() throws Exception {
        Project project = TestProjects.project(this.home, "nnp", "nnp.inp", "behler.inp");
        // The input is overwritten so the starting control states are known: insituTest 3 selects
        // its toggle, withCharge 0 leaves the charge toggle off, restart 1 is set, and rcutRad 5.0
        // fills its field.
        Files.writeString(project.getDirectory().toPath().resolve("nnp.inp"), "&nnp\n  insituTest = 3\n"
                + "  withCharge = 0\n  restart = 1\n  symmFunc = 'Behler'\n  rcutRad = 5.0\n  epochs = 3\n/\n");
        this.view = TestProjects.onFX(() -> {
            Stage stage = new Stage();
            NLFXMainController main = new NLFXMainController(stage);
            stage.setScene(new Scene(main.getNode(), 1300.0, 900.0));
            stage.show();
            main.openProject(project.getDirectory());
            main.getNode().applyCss();
            Node tab = main.getTabPane().getTabs().get(0).getContent();
            ((Button) tab.lookup("#editor")).fire();
            // A second applyCss and layout after the editor opens lets lookup reach the editor's
            // own controls.
            main.getNode().applyCss();
            main.getNode().layout();
            return tab;
        });
        // Returns the project from the registry, so the input factory reads the same model the
        // view edits.
        return Project.getProject(project.getDirectory()).getNNPProject();
    }

    @SuppressWarnings("unchecked")
    private <T> T find(String id) {
        // The cast is unchecked to whatever type the caller names. A wrong type fails only where
        // the result is used, and an unknown id yields null.
        return (T) this.view.lookup("#" + id);
    }

    @Test
    void settingsShowTheInputAndChangesReachTheRun() throws Exception {
        NNPProject project = this.open();
        NNPInputBean before = TestProjects.onFX(() -> {
            assertTrue(this.<ToggleButton>find("insituTestToggle").isSelected());
            assertFalse(this.<ToggleButton>find("chargeToggle").isSelected());
            assertEquals("5.0", this.<TextField>find("rcutRadField").getText());
            // restart was 1 in the file, and firing this button is expected to leave restart 0 in
            // the run input.
            this.<Button>find("restartButton").fire();
            this.<ToggleButton>find("classicalToggle").setSelected(true);
            // With the unit set to Bohr, the committed 10 is stored in Angstrom: 10 × 0.529177 =
            // 5.29177, which is the value the assertion looks for.
            this.<ComboBox<String>>find("rcutRadUnit").getSelectionModel().select("Bohr");
            this.<TextField>find("rcutRadField").setText("10");
            this.<TextField>find("rcutRadField").getOnAction().handle(null);
            this.<ComboBox<String>>find("activCombo").setValue("tanh");
            // The training input is built on the FX thread, and its namelist text is checked after
            // it returns.
            return new NNPFXInputFactory(NNPRunningType.Training).getInput(project);
        });
        String input = before.getInput().toString();
        assertTrue(input.contains("restart = 0\n") && input.contains("withClassical = 1\n")
                && input.contains("rcutRad = 5.29177\n") && input.contains("activ = 'tanh'\n"), input);
    }

    @Test
    @SuppressWarnings("unchecked")
    void behlerTablesAreActiveOnlyForBehlerFunctions() throws Exception {
        NNPProject project = this.open();
        String behler = TestProjects.onFX(() -> {
            // Generating G2 fills the g2 table with eight rows (checked below). The plus button
            // adds a g3 row, and setting that row's eta to 0.7 makes the last line "g3 0.7 1.0
            // 0.0".
            this.<Button>find("g2GenButton").fire();
            this.<Button>find("g3PlusButton").fire();
            ((TableView<BehlerParameter>) this.find("g3Table")).getItems().get(1).etaProperty().set("0.7");
            this.<TextField>find("g3RcutField").setText("4.5");
            this.<ToggleButton>find("g4ModeToggle").setSelected(true);
            return new NNPFXInputFactory(NNPRunningType.Training).getInput(project).getBehler().toString();
        });
        // The header holds g2rcut, then g3rcut 4.5 from the field and g4mode 1 from the toggle.
        // The g2 rows follow, then the g3 rows.
        assertTrue(behler.startsWith("g2rcut 6.0\ng3rcut 4.5\ng4mode 1\ng2 0.8888888888888888 0.0\n"), behler);
        assertTrue(behler.endsWith("g3 0.1 1.0 0.0\ng3 0.7 1.0 0.0\n"));
        assertEquals(8, ((TableView<BehlerParameter>) this.find("g2Table")).getItems().size());

        // With symmFunc 'Behler' from the input the table is enabled. Choosing Chebyshev must
        // disable both the table and the g4 mode toggle.
        assertFalse(TestProjects.onFX(() -> this.<Node>find("g2Table").isDisabled()));
        assertTrue(TestProjects.onFX(() -> {
            this.<ComboBox<String>>find("symmFuncCombo").setValue("Chebyshev");
            return this.<Node>find("g2Table").isDisabled() && this.<Node>find("g4ModeToggle").isDisabled();
        }));
    }
}
