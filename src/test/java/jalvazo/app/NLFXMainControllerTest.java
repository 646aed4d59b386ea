/*
 * Drives the main window through the JavaFX thread. The tests open project folders, look up
 * controls by id inside each tab's content, press buttons and answer dialogs through TestProjects,
 * and then check files in the temporary home. One test checks which folders become which kind of
 * tab. The other runs a LAMMPS project from its input through to its results.
 */
package jalvazo.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jalvazo.TestProjects;
import jalvazo.project.Project;
import jalvazo.project.property.lammps.LMProjectProperty;
import jalvazo.run.lammps.LMRunningCommandType;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NLFXMainControllerTest {

    @TempDir
    Path home;

    /**
     * Each folder gets its own openProjects call. applyCss and layout let later lookups find nodes
     * that only exist once the controls' skins are built.
     */
    private NLFXMainController open(File... dirs) throws Exception {
        return TestProjects.onFX(() -> {
            Stage stage = new Stage();
            NLFXMainController main = new NLFXMainController(stage);
            stage.setScene(new Scene(main.getNode(), 1000.0, 700.0));
            stage.show();
            for (File dir : dirs) {
                main.openProjects(List.of(dir.getPath()));
            }
            main.getNode().applyCss();
            main.getNode().layout();
            return main;
        });
    }

    private static Node tab(NLFXMainController main, int index) {
        return main.getTabPane().getTabs().get(index).getContent();
    }

    /**
     * The null return only lets onFX wait until the press has been handled on the FX thread.
     */
    private static void fire(Node tab, String id) throws Exception {
        TestProjects.onFX(() -> {
            ((Button) tab.lookup("#" + id)).fire();
            return null;
        });
    }

    @Test
    void projectsOpenByModeAndOtherFoldersAreRefused() throws Exception {
        // Four folders are opened in order: a LAMMPS project from the resources, an empty folder,
        // one with manyqe.inp and one with nnp.inp.
        Project lammps = TestProjects.project(this.home, "lammps", "lammps.inp", "data.lmp");
        File empty = this.home.resolve("empty").toFile();
        empty.mkdir();
        File manyqe = this.home.resolve("manyqe").toFile();
        manyqe.mkdir();
        new File(manyqe, "manyqe.inp").createNewFile();

        File nnp = this.home.resolve("nnp").toFile();
        nnp.mkdir();
        new File(nnp, "nnp.inp").createNewFile();

        NLFXMainController main = this.open(lammps.getDirectory(), empty, manyqe, nnp);

        // The empty folder is refused with a dialog, so three tabs are expected: 0 LAMMPS, 1
        // manyqe, 2 NNP.
        assertEquals(3, main.getTabPane().getTabs().size());
        assertEquals("NNP", ((Label) tab(main, 2).lookup("#viewerIcon")).getText());
        assertNotNull(tab(main, 2).lookup("#run"));
        assertNotNull(TestProjects.dialog(empty.getPath() + " is not a project."));
        Node lammpsTab = tab(main, 0);
        assertEquals("LAMMPS", ((Label) lammpsTab.lookup("#viewerIcon")).getText());
        // The LAMMPS tab starts on results, with no editor. The manyqe tab is a SplitPane whose
        // editor side has a Group in its centre.
        assertNull(lammpsTab.lookup("#editor"));
        assertNotNull(lammpsTab.lookup("#result"));
        BorderPane editorSide = (BorderPane) ((SplitPane) tab(main, 1)).getItems().get(0);
        assertTrue(editorSide.getCenter() instanceof Group);
    }

    @Test
    void lammpsViewerShowsInputRunsAndShowsResults() throws Exception {
        Project lammps = TestProjects.project(this.home, "lammps", "lammps.inp", "data.lmp");
        // The run below uses the command "lmp".
        LMRunningCommandType.LAMMPS.setCommand("lmp");
        File dir = lammps.getDirectory();
        // A stale dump file and a file inside lammps.tmp are planted; after the run, the dump is
        // expected to be gone and lammps.tmp to be empty.
        Files.writeString(new File(dir, "lammps.dump.100").toPath(), "old");
        new File(dir, "lammps.tmp").mkdir();
        Files.writeString(new File(dir, "lammps.tmp/old").toPath(), "old");
        Node tab = tab(this.open(dir), 0);

        fire(tab, "inputFile");
        // The input view is expected to read its data from lammps.tmp.data.
        assertTrue(TestProjects.onFX(() -> ((TextArea) tab.lookup(".text-area")).getText())
                .contains("read_data lammps.tmp.data\n"));

        fire(tab, "run");
        // Run shows a confirmation dialog containing "Run LAMMPS"; its OK button starts the
        // calculation.
        DialogPane pane = TestProjects.dialog("Run LAMMPS");
        TestProjects.onFX(() -> {
            ((Button) pane.lookupButton(ButtonType.OK)).fire();
            return null;
        });
        // Rereads the project from disk every 100 ms, for up to 10 s, until the status counts one
        // finished calculation.
        for (int i = 0; i < 100 && new Project(lammps.getDirectory()).getLMProject().getProperty().getStatus()
                .getCalculationCount() < 1; i++) {
            Thread.sleep(100L);
        }

        fire(tab, "result");
        // Six thermo rows, status not calculating, and atom names Ar and Ne are what the resource
        // run is expected to produce.
        assertEquals(6, TestProjects.onFX(() -> ((TableView<?>) tab.lookup("#thermoTable")).getItems().size()));
        assertFalse(new File(dir, "lammps.dump.100").exists());
        assertEquals(0, new File(dir, "lammps.tmp").list().length);
        LMProjectProperty property = new LMProjectProperty(dir);
        assertFalse(property.getStatus().isCalculating());
        assertEquals(List.of("Ar", "Ne"), property.getRuntime().getAtomNames());
    }
}
