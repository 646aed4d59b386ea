/*
 * Describes a three-stage neural-network-potential training run: a classical stage, an energy
 * training stage and a charge training stage, launched as the NNP command with --classical,
 * --train or --train-charge. The overridden methods build their lists in that stage order, so the
 * base class gets commands, run conditions, input editors, file names, log parsers and
 * pre-operations that line up by stage. Each stage edits a copy of the project input, removing or
 * rewriting keys, and turns restart off when the files that stage restarts from are missing. A
 * pre-operation marks training as in progress, and setProjectStatus clears that mark and advances
 * the train count.
 */
package jalvazo.run.nnp.type;

import jalvazo.com.env.Environments;
import jalvazo.com.filoide.Filoide;
import jalvazo.com.filoide.FiloideFactory;
import jalvazo.com.path.NMDPath;
import jalvazo.input.nnp.NNPBehler;
import jalvazo.input.nnp.NNPInput;
import jalvazo.input.qe.namelist.QENamelist;
import jalvazo.input.qe.namelist.QEValue;
import jalvazo.project.nnp.NNPProject;
import jalvazo.project.property.nnp.NNPProjectProperty;
import jalvazo.project.property.nnp.NNPProjectStatus;
import jalvazo.run.nnp.NNPInputEditor;
import jalvazo.run.nnp.NNPPreOperation;
import jalvazo.run.nnp.NNPRunningCommandType;
import jalvazo.run.nnp.NNPRunningCondition;
import jalvazo.run.parser.nnp.NNPLogParser;
import jalvazo.run.parser.nnp.NNPTrainingChargeParser;
import jalvazo.run.parser.nnp.NNPTrainingClassicalParser;
import jalvazo.run.parser.nnp.NNPTrainingEnergyParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class TrainingTypeEntity extends NNPRunningTypeEntity {

    protected TrainingTypeEntity() {
        super("Training");
    }

    @Override
    protected NNPInput getNNPInput(NNPProject project) {
        // Hands out input.copy() rather than the project's own object; a null project or null
        // input yields null.
        if (project == null) {
            return null;
        }

        NNPInput input = project.getInput();
        return input == null ? null : input.copy();
    }

    @Override
    protected NNPBehler getNNPBehler(NNPProject project) {
        // Same pattern as getNNPInput: a copy of the project's Behler settings, or null if there
        // is no project or no settings.
        if (project == null) {
            return null;
        }

        NNPBehler behler = project.getBehler();
        return behler == null ? null : behler.copy();
    }

    @Override
    protected List<String[]> getCommandList(int numProc, boolean unixServer) {
        // At least one process is always requested: 0 or -3 becomes 1, while 4 stays 4.
        int numProc2 = Math.max(1, numProc);

        boolean queue = false;
        // The queue setting is only read for a UNIX server or a local Linux host; anywhere else
        // commands are built without a queue.
        if (unixServer || Environments.isLinux()) {
            queue = NMDPath.getInstance().isWithQueue();
        }

        String[] command = null;
        List<String[]> commandList = new ArrayList<String[]>();

        // Commands are added in stage order, and a null or empty command is left out rather than
        // added as a blank entry.
        command = this.createCommand(NNPRunningCommandType.NNP, queue, "--classical", numProc2, unixServer);
        if (command != null && command.length > 0) {
            commandList.add(command);
        }

        command = this.createCommand(NNPRunningCommandType.NNP, queue, "--train", numProc2, unixServer);
        if (command != null && command.length > 0) {
            commandList.add(command);
        }

        command = this.createCommand(NNPRunningCommandType.NNP, queue, "--train-charge", numProc2, unixServer);
        if (command != null && command.length > 0) {
            commandList.add(command);
        }

        return commandList;
    }

    @Override
    protected List<NNPRunningCondition> getConditionList() {
        List<NNPRunningCondition> conditionList = new ArrayList<NNPRunningCondition>();

        // The classical stage's condition holds only when withClassical is a nonzero integer in
        // the namelist.
        conditionList.add(input -> this.isWithClassical(input));

        // Energy training has no switch, so its condition is always true.
        conditionList.add(input -> true);

        // Charge training's condition holds only when withCharge is a nonzero integer.
        conditionList.add(input -> this.isWithCharge(input));

        return conditionList;
    }

    @Override
    protected List<NNPInputEditor> getInputEditorList(final NNPProject project, final boolean checkRestart) {
        List<NNPInputEditor> editorList = new ArrayList<NNPInputEditor>();

        // Classical-stage editor: works on the copy, drops the optimiser keys and epochsCharge,
        // and turns restart off if restart is set but the project's classical file is absent.
        editorList.add(input -> {
            input = input == null ? null : input.copy();
            QENamelist namelist = input == null ? null : input.getNamelist();
            if (namelist != null) {
                namelist.removeValue("lbfgs");
                namelist.removeValue("lineSearch");
                namelist.removeValue("lineSteps");
                namelist.removeValue("learnRate");
                namelist.removeValue("learnRateFinal");
                namelist.removeValue("learnRateDecay");
                namelist.removeValue("adamBeta1");
                namelist.removeValue("adamBeta2");
                namelist.removeValue("epochsCharge");
            }

            // When checkRestart is false no file is checked and a restart request passes through
            // unchanged.
            if (checkRestart && this.isRestartMode(input)
                    && !this.hasRestartFile(project, project.getClassicalFileName())) {
                this.cancelRestartMode(input);
            }

            return input;
        });

        // Energy-stage editor: only epochsCharge is removed, and restart is kept only if both the
        // data file and the energy data file exist in the project directory.
        editorList.add(input -> {
            input = input == null ? null : input.copy();
            QENamelist namelist = input == null ? null : input.getNamelist();
            if (namelist != null) {
                namelist.removeValue("epochsCharge");
            }

            if (checkRestart && this.isRestartMode(input)
                    && (!this.hasRestartFile(project, project.getDataFileName())
                            || !this.hasRestartFile(project, project.getDataEFileName()))) {
                this.cancelRestartMode(input);
            }

            return input;
        });

        editorList.add(input -> {
            input = input == null ? null : input.copy();
            QENamelist namelist = input == null ? null : input.getNamelist();
            if (namelist != null) {
                // epochsCharge becomes the charge stage's epochs: epochsCharge = 50 is removed and
                // written as "epochs = 50", while a missing, zero or negative value is just
                // removed and leaves any epochs setting as it was.
                QEValue epochsValue = namelist.getValue("epochsCharge");
                namelist.removeValue("epochsCharge");

                int epochs = epochsValue == null ? -1 : epochsValue.getIntegerValue();
                if (epochs > 0) {
                    namelist.setValue("epochs = " + epochs);
                }
            }

            // Restart for charge training needs both the data file and the charge data file; if
            // either is missing, restart is set to 0.
            if (checkRestart && this.isRestartMode(input)
                    && (!this.hasRestartFile(project, project.getDataFileName())
                            || !this.hasRestartFile(project, project.getDataQFileName()))) {
                this.cancelRestartMode(input);
            }

            return input;
        });

        return editorList;
    }

    @Override
    protected List<String> getInpNameList(NNPProject project) {
        if (project == null) {
            return null;
        }

        List<String> inpList = new ArrayList<String>();
        // Input, log and error names all use the keys classical, train and train_q, in the same
        // order as the commands.
        inpList.add(project.getRealInpFileName("classical"));
        inpList.add(project.getRealInpFileName("train"));
        inpList.add(project.getRealInpFileName("train_q"));

        return inpList;
    }

    @Override
    protected List<String> getLogNameList(NNPProject project) {
        if (project == null) {
            return null;
        }

        List<String> logList = new ArrayList<String>();
        logList.add(project.getLogFileName("classical"));
        logList.add(project.getLogFileName("train"));
        logList.add(project.getLogFileName("train_q"));

        return logList;
    }

    @Override
    protected List<String> getErrNameList(NNPProject project) {
        if (project == null) {
            return null;
        }

        List<String> errList = new ArrayList<String>();
        errList.add(project.getErrFileName("classical"));
        errList.add(project.getErrFileName("train"));
        errList.add(project.getErrFileName("train_q"));

        return errList;
    }

    @Override
    protected List<NNPLogParser> getParserList(NNPProject project) {
        NNPProjectProperty projectProperty = project == null ? null : project.getProperty();
        if (projectProperty == null) {
            return null;
        }

        List<NNPLogParser> parserList = new ArrayList<NNPLogParser>();
        // One parser per stage, in stage order; with no project or no property, null is returned
        // instead of a list.
        parserList.add(new NNPTrainingClassicalParser(projectProperty));
        parserList.add(new NNPTrainingEnergyParser(projectProperty));
        parserList.add(new NNPTrainingChargeParser(projectProperty));

        return parserList;
    }

    @Override
    protected List<NNPPreOperation> getPreList() {
        List<NNPPreOperation> preList = new ArrayList<NNPPreOperation>();

        // For a given input exactly one of the first two pre-operations marks training as in
        // progress: the classical one when withClassical is set, otherwise the energy one.
        preList.add((project, input) -> {
            if (this.isWithClassical(input)) {
                this.startCalculatingTrain(project);
            }
        });

        preList.add((project, input) -> {
            if (!this.isWithClassical(input)) {
                this.startCalculatingTrain(project);
            }
        });

        // The charge stage needs no preparation, but this empty entry keeps three pre-operations,
        // one per stage.
        preList.add((project, input) -> {
            // NOP;
        });

        return preList;
    }

    /**
     * Sets calculatingTrain and saves the status; does nothing if the project, its property or its
     * status is null.
     */
    private void startCalculatingTrain(NNPProject project) {
        NNPProjectProperty projectProperty = project == null ? null : project.getProperty();
        if (projectProperty == null) {
            return;
        }

        NNPProjectStatus projectStatus = projectProperty.getStatus();
        if (projectStatus == null) {
            return;
        }

        projectStatus.setCalculatingTrain(true);
        projectProperty.saveStatus();
    }

    @Override
    protected void setProjectStatus(NNPProject project) {
        // Clears calculatingTrain and advances the train count before saving, so one save records
        // both changes.
        NNPProjectProperty projectProperty = project == null ? null : project.getProperty();
        if (projectProperty == null) {
            return;
        }

        NNPProjectStatus projectStatus = projectProperty.getStatus();
        if (projectStatus == null) {
            return;
        }

        projectStatus.setCalculatingTrain(false);
        projectStatus.updateTrainCount();
        projectProperty.saveStatus();
    }

    /**
     * Like isWithClassical and isRestartMode, treats a missing namelist or key as false and any
     * nonzero integer as true, so withCharge = 2 counts as on.
     */
    private boolean isWithCharge(NNPInput input) {
        QENamelist namelist = input == null ? null : input.getNamelist();
        if (namelist == null) {
            return false;
        }

        QEValue chargeValue = namelist.getValue("withCharge");
        if (chargeValue != null && chargeValue.getIntegerValue() != 0) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isWithClassical(NNPInput input) {
        QENamelist namelist = input == null ? null : input.getNamelist();
        if (namelist == null) {
            return false;
        }

        QEValue classicalValue = namelist.getValue("withClassical");
        if (classicalValue != null && classicalValue.getIntegerValue() != 0) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isRestartMode(NNPInput input) {
        QENamelist namelist = input == null ? null : input.getNamelist();
        if (namelist == null) {
            return false;
        }

        QEValue restartValue = namelist.getValue("restart");
        if (restartValue != null && restartValue.getIntegerValue() != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes restart = 0 into the namelist; with no namelist the input is left as it is.
     */
    private void cancelRestartMode(NNPInput input) {
        QENamelist namelist = input == null ? null : input.getNamelist();
        if (namelist != null) {
            namelist.setValue("restart = 0");
        }
    }

    /**
     * Resolves name against the project directory and asks the Filoide built for that path and the
     * project's remote SSH server whether it is a regular file; a null or empty name, project or
     * directory counts as absent.
     */
    private boolean hasRestartFile(NNPProject project, String name) {
        if (name == null || name.isEmpty()) {
            return false;
        }

        if (project == null) {
            return false;
        }

        File directory = project.getDirectory();
        if (directory == null) {
            return false;
        }

        File file = new File(directory, name);
        Filoide filoide = FiloideFactory.getInstance().getFiloide(file, project.getRemoteSSHServer());
        if (filoide != null && filoide.isFile()) {
            return true;
        } else {
            return false;
        }
    }

}
