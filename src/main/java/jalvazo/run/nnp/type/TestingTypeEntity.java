/*
 * Describes the single-stage testing run of an NNP project. Each list it returns holds one entry
 * for the stage named test and is built fresh on every call. The input and symmetry-function
 * settings are copies of the project's, so edits made for the run do not touch the project. The
 * stage runs whenever asked and leaves the project's status alone.
 */
package jalvazo.run.nnp.type;

import jalvazo.input.nnp.NNPBehler;
import jalvazo.input.nnp.NNPInput;
import jalvazo.project.nnp.NNPProject;
import jalvazo.run.nnp.NNPInputEditor;
import jalvazo.run.nnp.NNPPreOperation;
import jalvazo.run.nnp.NNPRunningCommandType;
import jalvazo.run.nnp.NNPRunningCondition;
import jalvazo.run.parser.nnp.NNPLogParser;

import java.util.Collections;
import java.util.List;

/**
 * Testing: one stage, "test", that runs the potential on the test data.
 */
public final class TestingTypeEntity extends NNPRunningTypeEntity {

    private static final String STAGE = "test";

    protected TestingTypeEntity() {
        super("Testing");
    }

    @Override
    protected NNPInput getNNPInput(NNPProject project) {
        // Null when the project has no input.
        return project.getInput() == null ? null : project.getInput().copy();
    }

    @Override
    protected NNPBehler getNNPBehler(NNPProject project) {
        return project.getBehler() == null ? null : project.getBehler().copy();
    }

    @Override
    protected List<String[]> getCommandList(int numProc, boolean unixServer) {
        // queue is false, so on this machine more than one process goes through the MPI launcher.
        // A numProc below 1 is raised to 1, and with no command set the list holds a single null.
        return Collections.singletonList(
                this.createCommand(NNPRunningCommandType.NNP, false, "--test", Math.max(1, numProc), unixServer));
    }

    @Override
    protected List<NNPRunningCondition> getConditionList() {
        // The stage runs whatever the input says.
        return List.of(input -> true);
    }

    @Override
    protected List<NNPInputEditor> getInputEditorList(NNPProject project, boolean checkRestart) {
        // The restart check does not apply: the stage gets a plain copy of the run's input
        // whatever checkRestart is.
        return List.of(input -> input.copy());
    }

    @Override
    protected List<String> getInpNameList(NNPProject project) {
        return List.of(project.getRealInpFileName(STAGE));
    }

    @Override
    protected List<String> getLogNameList(NNPProject project) {
        return List.of(project.getLogFileName(STAGE));
    }

    @Override
    protected List<String> getErrNameList(NNPProject project) {
        return List.of(project.getErrFileName(STAGE));
    }

    @Override
    protected List<NNPLogParser> getParserList(NNPProject project) {
        // A new parser on each call, bound to the project's property and the stage name.
        return List.of(new NNPLogParser(project.getProperty(), STAGE));
    }

    @Override
    protected List<NNPPreOperation> getPreList() {
        return List.of((project, input) -> {
            // NOP
        });
    }

    @Override
    protected void setProjectStatus(NNPProject project) {
        // testing keeps no status
    }
}
