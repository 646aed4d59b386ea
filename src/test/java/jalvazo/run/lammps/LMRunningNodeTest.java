package jalvazo.run.lammps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jalvazo.TestProjects;
import jalvazo.project.lammps.LMProject;
import jalvazo.project.property.lammps.LMProjectProperty;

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
    void runOnThisMachineParsesAndKeepsTheResults() throws Exception {
        LMProject project = this.project();
        File dir = project.getDirectory();
        Files.writeString(new File(dir, "lammps.log").toPath(), "old");
        Files.writeString(new File(dir, "lammps.dump.100").toPath(), "old");
        new File(dir, "lammps.tmp").mkdir();
        Files.writeString(new File(dir, "lammps.tmp/old").toPath(), "old");

        new LMRunningNode(project).run(1, 1);

        assertTrue(Files.readString(new File(dir, "lammps.tmp.inp").toPath()).contains("read_data lammps.tmp.data\n"));
        assertFalse(new File(dir, "lammps.dump.100").exists());
        assertEquals(0, new File(dir, "lammps.tmp").list().length);
        assertTrue(Files.readString(new File(dir, "lammps.log").toPath()).contains("Total wall time"));

        LMProjectProperty property = new LMProjectProperty(dir);
        assertEquals(6, property.getThermoList().getThermos().size());
        assertEquals(50, property.getThermoList().getThermos().get(5).getStep());
        assertTrue(property.getThermoList().isDone());
        assertEquals("metal", property.getThermoList().getUnits());
        assertFalse(property.getStatus().isCalculating());
        assertEquals(1, property.getStatus().getCalculationCount());
        assertEquals(List.of("Ar", "Ne"), property.getRuntime().getAtomNames());
    }

    @Test
    void rejectedInputEndsInTheErrorDialog() throws Exception {
        LMProject project = this.project();
        Files.writeString(new File(project.getDirectory(), "lammps.inp").toPath(), "units metal\nfoo bar\n");
        new LMRunningNode(project).run(1, 1);

        DialogPane pane = TestProjects.dialog("Unknown command");
        String text = TestProjects.onFX(() -> ((TextArea) pane.getContent()).getText());
        assertTrue(text.contains("ERROR: Unknown command: foo bar"), text);
        assertEquals(1, project.getProperty().getStatus().getCalculationCount());
    }

    @Test
    void commandSettingIsKeptAndBlankRemovesIt() throws Exception {
        this.project();
        LMRunningCommandType.LAMMPS.setCommand(" /opt/lammps/lmp -sf omp ");
        LMRunningCommand command = new LMRunningCommand(LMRunningCommandType.LAMMPS);
        command.setProcess(2);
        assertEquals(List.of("mpirun", "-np", "2", "/opt/lammps/lmp", "-sf", "omp"), List.of(command.getCommand()));
        assertEquals(List.of("lmp", "-sf", "omp"), List.of(command.getCommand(true)));
        File settings = this.home.resolve(".jalvazo/settings.properties").toFile();
        assertTrue(Files.readString(settings.toPath()).contains("command_lammps=/opt/lammps/lmp -sf omp"));

        LMRunningCommandType.LAMMPS.setCommand("  ");
        assertEquals("lammps", LMRunningCommandType.LAMMPS.getCommand());
        assertFalse(Files.readString(settings.toPath()).contains("command_lammps="));
    }

    @Test
    void runInputCarriesTheModelsVelocities() throws Exception {
        LMProject project = this.project();
        project.getInput().getData().getCell().getAtom(0, true).setProperty("vx", 2.5);

        String input = new LMFXInputFactory().getInput(project).toString();

        assertTrue(input.contains("read_data lammps.tmp.data\n"));
        assertEquals("data.lmp", project.getInput().getCommand("read_data").getValue());
        String data = Files.readString(new File(project.getDirectory(), "lammps.tmp.data").toPath());
        assertTrue(data.contains("Velocities\n\n1 2.5 0.0 0.0\n2 -1.0 0.0 0.0\n"), data);
        assertTrue(data.contains("Atoms # atomic\n\n1 1 1.0 1.0 1.0\n"), data);
    }
}
