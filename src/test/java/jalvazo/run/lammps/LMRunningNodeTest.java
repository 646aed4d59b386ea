/*
 * Covers local LAMMPS runs through LMRunningNode and the stored command setting. Input that LAMMPS
 * rejects must show the error text in a dialog and still count one calculation. A data file that
 * cannot be written must stop the run before any log appears. The command setting is split into
 * arguments, gets mpirun in front for several processes, is saved to the settings file, and is
 * removed when blank.
 */
package jalvazo.run.lammps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jalvazo.TestProjects;
import jalvazo.project.lammps.LMProject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javafx.scene.control.DialogPane;
import javafx.scene.control.TextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LMRunningNodeTest {

    @TempDir
    Path home;

    private LMProject project() throws Exception {
        LMProject project = TestProjects.project(this.home, "lammps", "lammps.inp", "data.lmp").getLMProject();
        TestProjects.startFX();
        LMRunningCommandType.LAMMPS.setCommand("lmp");
        return project;
    }

    @Test
    void rejectedInputEndsInTheErrorDialog() throws Exception {
        LMProject project = this.project();
        // "foo bar" is not a LAMMPS command, so LAMMPS reports the error that the dialog found by
        // "Unknown command" shows.
        Files.writeString(new File(project.getDirectory(), "lammps.inp").toPath(), "units metal\nfoo bar\n");
        new LMRunningNode(project).run(1, 1);

        DialogPane pane = TestProjects.dialog("Unknown command");
        String text = TestProjects.onFX(() -> ((TextArea) pane.getContent()).getText());
        assertTrue(text.contains("ERROR: Unknown command: foo bar"), text);
        // The count is 1 even though the input was rejected, because the LAMMPS process was
        // started.
        assertEquals(1, project.getProperty().getStatus().getCalculationCount());
    }

    @Test
    void unwritableDataFileStopsTheRun() throws Exception {
        LMProject project = this.project();
        // A directory at the temporary data path makes writing that file fail. The run stops
        // before launching LAMMPS, so there is no log and the count stays 0.
        new File(project.getDirectory(), "lammps.tmp.data").mkdir();
        new LMRunningNode(project).run(1, 1);
        assertFalse(new File(project.getDirectory(), "lammps.log").exists());
        assertEquals(0, project.getProperty().getStatus().getCalculationCount());
    }

    @Test
    void commandSettingIsKeptAndBlankRemovesIt() throws Exception {
        this.project();
        // The spaces around the command are trimmed before it is split and saved.
        LMRunningCommandType.LAMMPS.setCommand(" /opt/lammps/lmp -sf omp ");
        LMRunningCommand command = new LMRunningCommand(LMRunningCommandType.LAMMPS);
        command.setProcess(2);
        // With two processes the command gets "mpirun -np 2" in front. getCommand(true) drops both
        // the launcher and the executable's directory, leaving "lmp -sf omp".
        assertEquals(List.of("mpirun", "-np", "2", "/opt/lammps/lmp", "-sf", "omp"), List.of(command.getCommand()));
        assertEquals(List.of("lmp", "-sf", "omp"), List.of(command.getCommand(true)));
        File settings = this.home.resolve(".jalvazo/settings.properties").toFile();
        assertTrue(Files.readString(settings.toPath()).contains("command_lammps=/opt/lammps/lmp -sf omp"));

        // A blank command clears the setting. getCommand then falls back to "lammps", and the key
        // disappears from the settings file.
        LMRunningCommandType.LAMMPS.setCommand("  ");
        assertEquals("lammps", LMRunningCommandType.LAMMPS.getCommand());
        assertFalse(Files.readString(settings.toPath()).contains("command_lammps="));
    }

}
