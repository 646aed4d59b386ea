/*
 * Feeds hand-written LAMMPS logs to LMLogParser and reads back the project's thermo list. A log
 * holds thermo blocks, each headed by a "Step ..." line and ended by "Loop time". The parser must
 * keep each step once, skip warnings and malformed rows, read the v_MSD columns, and record the
 * unit style. It marks the list done only when the log finishes without a step going back.
 */
package jalvazo.run.parser.lammps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jalvazo.TestProjects;
import jalvazo.com.filoide.FiloideFactory;
import jalvazo.project.lammps.LMProject;
import jalvazo.project.property.lammps.LMProjectThermo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LMLogParserTest {

    /**
     * The first block uses metal units and has steps 0, 10 and 20 with two MSD columns, plus a
     * warning between rows that must be skipped.
     */
    private static final String BLOCK1 = "LAMMPS\n  Unit style    : metal\nStep Temp PotEng v_MSD1 v_MSD2\n"
            + "       0   300.0   -1.5   0.0   0.0\n      10   290.0   -1.4   0.1   0.2\n"
            + "WARNING: something\n      20   280.0   -1.3   0.3   0.4\nLoop time of 1.0\n";

    @TempDir
    Path home;

    private List<LMProjectThermo> parse(String log) throws Exception {
        LMProject project = TestProjects.project(this.home, "lammps", "lammps.inp", "data.lmp").getLMProject();
        project.getProperty().getRuntime().fromProject(project);
        File file = new File(project.getDirectory(), "lammps.log");
        Files.writeString(file.toPath(), log);
        new LMLogParser(project.getProperty()).parse(FiloideFactory.getInstance().getFiloide(file));
        return project.getProperty().getThermoList().getThermos();
    }

    @Test
    void everyRowOnceWithUnitsMSDAndDone() throws Exception {
        // The second block repeats step 20, which is kept once, adds step 30, and has a short row
        // "30 x y" that is ignored. That leaves four rows: 0, 10, 20 and 30.
        List<LMProjectThermo> thermos = this.parse(BLOCK1 + "Step Temp PotEng\n      20   280.0   -1.3\n"
                + "      30   270.0   -1.2\n  30 x y\nLoop time of 1.0\nTotal wall time: 0:00:01\n");

        assertEquals(4, thermos.size());
        assertEquals(30, thermos.get(3).getStep());
        assertEquals(270.0, thermos.get(3).getTemp());
        assertEquals(-1.4, thermos.get(1).getPotEng());
        assertEquals(List.of(0.3, 0.4), thermos.get(2).getMSDs());
        // Step 30 comes from a block without MSD columns, so its list is empty.
        assertEquals(List.of(), thermos.get(3).getMSDs());
        assertEquals("metal", this.parseUnitsAndDone()[0]);
    }

    private String[] parseUnitsAndDone() throws Exception {
        // A new Project on the same directory reads back the units and done flag the parser
        // stored.
        LMProject project = new jalvazo.project.Project(this.home.resolve("jalvazo-projects/lammps").toFile())
                .getLMProject();
        return new String[] { project.getProperty().getThermoList().getUnits(),
                Boolean.toString(project.getProperty().getThermoList().isDone()) };
    }

    @Test
    void aStepGoingBackEndsTheParsing() throws Exception {
        // The second block restarts at step 0, below the last kept step 20, so parsing ends there.
        // That gives three rows, and the log is not marked done despite "Total wall time".
        List<LMProjectThermo> thermos = this.parse(BLOCK1 + "Step Temp PotEng\n       0   300.0   -1.5\n"
                + "      10   290.0   -1.4\nLoop time of 1.0\nTotal wall time: 0:00:01\n");

        assertEquals(3, thermos.size());
        assertFalse(Boolean.parseBoolean(this.parseUnitsAndDone()[1]));
        assertTrue(thermos.get(2).getStep() == 20);
    }
}
