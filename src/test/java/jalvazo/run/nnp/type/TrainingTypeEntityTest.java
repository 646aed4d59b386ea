/*
 * Checks TrainingTypeEntity, which splits NNP training into classical, training and
 * charge-training stages. Its conditions decide from the namelist which stages run. Its editors
 * rewrite the input for each stage, with the restart flag following which restart files exist. Its
 * command list holds one command per stage, with mpirun added only when processes are asked for
 * and no queue is set.
 */
package jalvazo.run.nnp.type;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jalvazo.TestProjects;
import jalvazo.com.env.Environments;
import jalvazo.input.nnp.NNPInput;
import jalvazo.project.nnp.NNPProject;
import jalvazo.run.nnp.NNPInputEditor;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TrainingTypeEntityTest {

    @TempDir
    Path home;

    @Test
    void stagesFollowTheInputAndTheRestartFiles() throws Exception {
        NNPProject project = TestProjects.project(this.home, "nnp", "nnp.inp").getNNPProject();
        NNPInput input = project.getInput();
        input.getNamelist().setValue("withClassical = 1");
        input.getNamelist().setValue("withCharge = 0");
        TrainingTypeEntity entity = new TrainingTypeEntity();
        // withClassical 1 and withCharge 0 turn the classical and training stages on and the
        // charge stage off.
        assertEquals(List.of(true, true, false), entity.getConditionList().stream().map(c -> c.toRun(input)).toList());

        List<NNPInputEditor> editors = entity.getInputEditorList(project, true);
        String classical = editors.get(0).editInput(input).toString();
        // The classical stage input drops the lbfgs, learnRate and epochsCharge settings and
        // starts with restart 0.
        assertFalse(classical.contains("lbfgs") || classical.contains("learnRate") || classical.contains("epochsCharge"));
        assertTrue(classical.contains("restart = 0"));
        // The training stage keeps restart 0 while only nnp.data exists. It switches to restart 1
        // once nnp.data.e is also present.
        new File(project.getDirectory(), "nnp.data").createNewFile();
        assertTrue(editors.get(1).editInput(input).toString().contains("restart = 0"));
        new File(project.getDirectory(), "nnp.data.e").createNewFile();
        assertTrue(editors.get(1).editInput(input).toString().contains("restart = 1"));
        // The input passed to the editors still carries epochsCharge = 2 after they ran.
        assertTrue(input.toString().contains("epochsCharge = 2"));
    }

    @Test
    void commandsTakeTheLauncherOnlyOnThisMachineWithoutAQueue() throws Exception {
        TestProjects.project(this.home, "nnp");
        TrainingTypeEntity entity = new TrainingTypeEntity();
        // Index 1 is the training stage, which runs under "mpirun -np 4" with 4 processes and no
        // queue. Index 0 with 0 processes has no launcher. Once path_nmd_queue is true, even 4
        // processes give a bare command.
        assertEquals(List.of("mpirun", "-np", "4", "sannp", "--train"), List.of(entity.getCommandList(4, false).get(1)));
        assertEquals(List.of("sannp", "--classical"), List.of(entity.getCommandList(0, true).get(0)));
        Environments.getProp().setProperty("path_nmd_queue", "true");
        assertEquals(List.of("sannp", "--train-charge"), List.of(entity.getCommandList(4, false).get(2)));
    }
}
