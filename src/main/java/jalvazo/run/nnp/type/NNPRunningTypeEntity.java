package jalvazo.run.nnp.type;

import jalvazo.input.nnp.NNPBehler;
import jalvazo.input.nnp.NNPInput;
import jalvazo.project.nnp.NNPProject;
import jalvazo.run.lammps.LMRunningCommandType;
import jalvazo.run.nnp.NNPInputEditor;
import jalvazo.run.nnp.NNPPreOperation;
import jalvazo.run.nnp.NNPRunningCommandType;
import jalvazo.run.nnp.NNPRunningCondition;
import jalvazo.run.parser.nnp.NNPLogParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What a kind of NNP run does: its stages, each with a command, a condition, an input, a log and
 * an error file, a parser and an operation once posted.
 */
public abstract class NNPRunningTypeEntity {

    /**
     * The label (the kind's name) is not kept: nothing reads it.
     */
    protected NNPRunningTypeEntity(String label) {
    }

    protected abstract NNPInput getNNPInput(NNPProject project);

    protected abstract NNPBehler getNNPBehler(NNPProject project);

    protected abstract List<String[]> getCommandList(int numProc, boolean unixServer);

    protected abstract List<NNPRunningCondition> getConditionList();

    protected abstract List<NNPInputEditor> getInputEditorList(NNPProject project, boolean checkRestart);

    protected abstract List<String> getInpNameList(NNPProject project);

    protected abstract List<String> getLogNameList(NNPProject project);

    protected abstract List<String> getErrNameList(NNPProject project);

    protected abstract List<NNPLogParser> getParserList(NNPProject project);

    protected abstract List<NNPPreOperation> getPreList();

    protected abstract void setProjectStatus(NNPProject project);

    /**
     * The program with the stage's option. Without a queue, more than one process on this machine
     * goes through the MPI launcher; with a queue or on a Unix server, the job script has its own.
     */
    protected String[] createCommand(NNPRunningCommandType type, boolean queue, String option, int numProc,
            boolean unixServer) {
        String command = unixServer ? type.getUnixCommand() : type.getCommand();
        if (command == null || command.isEmpty()) {
            return null;
        }

        List<String> words = new ArrayList<String>();
        String mpirun = LMRunningCommandType.MPIRUN.getCommand();
        if (!queue && !unixServer && numProc > 1 && mpirun != null) {
            words.addAll(Arrays.asList(mpirun.split("\\s+")));
            words.addAll(List.of("-np", Integer.toString(numProc)));
        }
        words.addAll(Arrays.asList(command.split("\\s+")));
        words.add(option);
        return words.toArray(new String[words.size()]);
    }
}
