/*
 * Names the kinds of NNP run and passes every call on to the kind's NNPRunningTypeEntity, which
 * defines the stages. Most methods return per-stage lists of commands, conditions, input editors,
 * file names, parsers and operations. setProjectStatus lets the kind record its result on the
 * project.
 */
package jalvazo.run.nnp.type;

import jalvazo.input.nnp.NNPBehler;
import jalvazo.input.nnp.NNPInput;
import jalvazo.project.nnp.NNPProject;
import jalvazo.run.nnp.NNPInputEditor;
import jalvazo.run.nnp.NNPPreOperation;
import jalvazo.run.nnp.NNPRunningCondition;
import jalvazo.run.parser.nnp.NNPLogParser;

import java.util.List;

/**
 * The kinds of NNP run, each done by its entity.
 */
public enum NNPRunningType {

    /**
     * Each constant makes its entity once, when the enum is loaded, and every caller shares that
     * entity.
     */
    Training(new TrainingTypeEntity()),

    Testing(new TestingTypeEntity());

    private NNPRunningTypeEntity entity;

    private NNPRunningType(NNPRunningTypeEntity entity) {
        this.entity = entity;
    }

    public NNPInput getNNPInput(NNPProject project) {
        return this.entity.getNNPInput(project);
    }

    public NNPBehler getNNPBehler(NNPProject project) {
        return this.entity.getNNPBehler(project);
    }

    /**
     * Only the Unix server form is offered here: unixServer is always true, so no MPI launcher is
     * put in front.
     */
    public List<String[]> getUnixCommandList(int numProc) {
        return this.entity.getCommandList(numProc, true);
    }

    public List<NNPRunningCondition> getConditionList() {
        return this.entity.getConditionList();
    }

    /**
     * A stage whose restart files are not there is made to start afresh.
     */
    public List<NNPInputEditor> getInputEditorList(NNPProject project) {
        // checkRestart is always true from here.
        return this.entity.getInputEditorList(project, true);
    }

    public List<String> getInpNameList(NNPProject project) {
        return this.entity.getInpNameList(project);
    }

    public List<String> getLogNameList(NNPProject project) {
        return this.entity.getLogNameList(project);
    }

    public List<String> getErrNameList(NNPProject project) {
        return this.entity.getErrNameList(project);
    }

    public List<NNPLogParser> getParserList(NNPProject project) {
        return this.entity.getParserList(project);
    }

    public List<NNPPreOperation> getPreList() {
        return this.entity.getPreList();
    }

    public void setProjectStatus(NNPProject project) {
        this.entity.setProjectStatus(project);
    }
}
