/*
 * Prepares and posts an SSH job for an NNP project. prepareAllData reads the project's input and
 * optional Behler data, then walks the running type's parallel lists of commands, conditions,
 * input editors and input, log and error names. It records each step's run condition in the
 * project status and writes a submit script of per-step copy and MPI commands. createSSHJobUnit
 * then packs that script, any binaries, generated inputs and train or test data into an
 * SSHJobUnit. The fields carry state between these calls, so prepareAllData must run before
 * createSSHJobUnit. The posting hooks then delete stale step logs and run the pre-operations of
 * the steps that run.
 */
package jalvazo.run.ssh.nnp;

import jalvazo.com.ssh.SSHData;
import jalvazo.com.ssh.SSHServer;
import jalvazo.com.ssh.job.SSHJob;
import jalvazo.com.ssh.job.SSHJobUnit;
import jalvazo.com.ssh.transport.Transportable;
import jalvazo.com.ssh.transport.TransportableFile;
import jalvazo.input.nnp.NNPBehler;
import jalvazo.input.nnp.NNPInput;
import jalvazo.input.qe.namelist.QENamelist;
import jalvazo.input.qe.namelist.QEValue;
import jalvazo.project.nnp.NNPProject;
import jalvazo.project.property.nnp.NNPProjectProperty;
import jalvazo.project.property.nnp.NNPProjectStatus;
import jalvazo.run.RunningType;
import jalvazo.run.nnp.NNPFXInputFactory;
import jalvazo.run.nnp.NNPInputBean;
import jalvazo.run.nnp.NNPInputEditor;
import jalvazo.run.nnp.NNPPreOperation;
import jalvazo.run.nnp.NNPRunningCondition;
import jalvazo.run.nnp.type.NNPRunningType;
import jalvazo.run.ssh.SSHRunner;
import jalvazo.run.ssh.SSHRuntimeException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class NNPSSHRunner extends SSHRunner<NNPProject> {

    /**
     * Fixed at construction; it supplies the per-step lists and decides which data files
     * createSSHJobUnit attaches.
     */
    private NNPRunningType nnpType;

    /**
     * Set by prepareAllData and read later by createSSHJobUnit for the insituTest value and by
     * onSSHJobPosted for the pre-operations; null until preparation.
     */
    private NNPInput input;

    /**
     * Written by prepareAllData; while it is null, createSSHJobUnit returns null.
     */
    private File submitFile;

    /**
     * Allocated only when binaries are requested, so it stays null otherwise and createSSHJobUnit
     * adds none.
     */
    private List<File> binaryFiles;

    /**
     * Each entry is {file name, content}; the Behler entry, when present, comes first, then one
     * entry per step with an edited input.
     */
    private List<String[]> inputInfoList;

    /**
     * Created lazily and not reset by prepareAllData, so names gather across preparations until
     * onSSHJobPosting clears them.
     */
    private Set<String> deletingFileNames;

    /**
     * super receives runningType before the null check here; a running type without an NNP type is
     * also rejected, and all prepared state starts null.
     */
    public NNPSSHRunner(NNPProject project, RunningType runningType, SSHServer sshServer, String queueName) {
        super(project, runningType, sshServer, queueName);

        if (runningType == null) {
            throw new IllegalArgumentException("runningType is null");
        }

        this.nnpType = runningType.getNNPType();
        if (this.nnpType == null) {
            throw new RuntimeException("nnpType is null.");
        }

        this.input = null;
        this.submitFile = null;
        this.binaryFiles = null;
        this.inputInfoList = null;
        this.deletingFileNames = null;
    }

    /**
     * additionalPath becomes withBinaryFiles: when true, binaries are listed and the path-setting
     * script is added. Soft failures return null, while hard ones throw SSHRuntimeException.
     */
    @Override
    public SSHJobUnit getSSHJobUnit(boolean additionalPath) throws SSHRuntimeException {
        boolean status = this.prepareAllData(/* withBinaryFiles = */ additionalPath);
        if (!status) {
            return null;
        }

        return this.createSSHJobUnit();
    }

    /**
     * Returns null when there is no submit file, no SSH data or a blank work directory.
     */
    private SSHJobUnit createSSHJobUnit() {
        if (this.submitFile == null) {
            return null;
        }

        SSHData sshData = this.sshServer.getData();
        if (sshData == null) {
            return null;
        }

        String workDir = sshData.getWorkDir();
        workDir = workDir == null ? null : workDir.trim();
        if (workDir == null || workDir.isEmpty()) {
            return null;
        }

        // The script is sent to the server path that matches its local parent directory.
        Transportable submitTrans = new TransportableFile(this.submitFile,
                sshServer.getPathOnServer(this.submitFile.getParentFile()), true);
        SSHJobUnit sshJobUnit = new SSHJobUnit(workDir, queueName, submitTrans);

        if (this.binaryFiles != null && (!this.binaryFiles.isEmpty())) {
            for (File binaryFile : this.binaryFiles) {
                try {
                    // Paths that are not regular files are skipped, so a binary missing locally is
                    // left out of the job, not raised as an error.
                    if (binaryFile == null || (!binaryFile.isFile())) {
                        continue;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }

                sshJobUnit.addBinaryFile(binaryFile);
            }
        }

        if (this.inputInfoList != null && (!this.inputInfoList.isEmpty())) {
            for (String[] inputInfo : this.inputInfoList) {
                // Entries without a name or content are dropped, and the rest get Unix line
                // endings.
                if (inputInfo == null || inputInfo.length < 2) {
                    continue;
                }

                String name = inputInfo[0];
                if (name == null || name.isEmpty()) {
                    continue;
                }

                String content = inputInfo[1];
                if (content == null || content.isEmpty()) {
                    continue;
                }
                // Replacing "\r\n" before lone "\r" keeps a Windows line break from becoming two
                // newlines: "a\r\nb\rc" becomes "a\nb\nc".
                content = content.replace("\r\n", "\n");
                content = content.replace("\r", "\n");

                sshJobUnit.addInputFile(name, content);
            }
        }

        String dataName1 = null;
        String dataName2 = null;
        // Training sends the train file, plus the test file when the namelist value insituTest is
        // nonzero; for example, insituTest = 1 sends both. Testing sends only the test file, and
        // other types send none.
        if (this.nnpType == NNPRunningType.Training) {
            dataName1 = this.project.getTrainFileName();
            QENamelist namelist = this.input == null ? null : this.input.getNamelist();
            QEValue insituTest = namelist == null ? null : namelist.getValue("insituTest");
            if (insituTest != null && insituTest.getIntegerValue() != 0) {
                dataName2 = this.project.getTestFileName();
            }
        } else if (this.nnpType == NNPRunningType.Testing) {
            dataName1 = this.project.getTestFileName();
        }
        dataName1 = dataName1 == null ? null : dataName1.trim();
        dataName2 = dataName2 == null ? null : dataName2.trim();

        if (dataName1 != null && (!dataName1.isEmpty())) {
            // Data names are resolved against the project directory.
            File dataFile = new File(this.project.getDirectory(), dataName1);
            sshJobUnit.addInputFile(dataFile);
        }
        if (dataName2 != null && (!dataName2.isEmpty())) {
            File dataFile = new File(this.project.getDirectory(), dataName2);
            sshJobUnit.addInputFile(dataFile);
        }

        return sshJobUnit;
    }

    /**
     * Soft failures return false; a blank work directory, an unusable project directory, a missing
     * MPI line, no usable step or an unwritable script throw instead.
     */
    private boolean prepareAllData(boolean withBinaryFiles) throws SSHRuntimeException {
        // Cleared first so a failed call leaves no stale script or file lists behind;
        // deletingFileNames is left alone.
        this.input = null;
        this.submitFile = null;
        this.binaryFiles = null;
        this.inputInfoList = null;

        SSHData sshData = this.sshServer.getData();
        if (sshData == null) {
            return false;
        }

        String workDir = sshData.getWorkDir();
        workDir = workDir == null ? null : workDir.trim();
        if (workDir == null || workDir.isEmpty()) {
            throw new SSHRuntimeException("The work directory is empty.");
        }

        File directory = this.project.getDirectory();
        // The catch also takes the exception thrown inside the try, so a missing directory ends up
        // with the "Cannot access" message too.
        try {
            if (directory == null || (!directory.isDirectory())) {
                throw new SSHRuntimeException("There is not the project directory.");
            }
        } catch (Exception e) {
            throw new SSHRuntimeException("Cannot access to the project directory.");
        }

        NNPInputBean inputBean = new NNPFXInputFactory(this.nnpType).getInput(this.project);
        if (inputBean == null) {
            return false;
        }

        this.input = inputBean.getInput();
        NNPBehler behler = inputBean.getBehler();

        String inpName0 = null;
        // inpName0 is the fixed input name each step's input is copied onto; it is required only
        // when there is an input.
        if (this.input != null) {
            inpName0 = this.project.getRealInpFileName();
            inpName0 = inpName0 == null ? null : inpName0.trim();
            if (inpName0 == null || inpName0.isEmpty()) {
                return false;
            }
        }

        String behlerName = null;
        if (behler != null) {
            behlerName = this.project.getRealBehlerFileName();
            behlerName = behlerName == null ? null : behlerName.trim();
            if (behlerName == null || behlerName.isEmpty()) {
                return false;
            }
        }

        // The five lists below are indexed by step and must be at least as long as commandList, or
        // preparation stops with false.
        List<String[]> commandList = this.nnpType.getUnixCommandList(1);
        if (commandList == null || commandList.isEmpty()) {
            return false;
        }

        List<NNPRunningCondition> conditionList = this.nnpType.getConditionList();
        if (conditionList == null || conditionList.size() < commandList.size()) {
            return false;
        }

        List<NNPInputEditor> inputEditorList = this.nnpType.getInputEditorList(this.project);
        if (inputEditorList == null || inputEditorList.size() < commandList.size()) {
            return false;
        }

        List<String> inpNameList = this.nnpType.getInpNameList(this.project);
        if (inpNameList == null || inpNameList.size() < commandList.size()) {
            return false;
        }

        List<String> logNameList = this.nnpType.getLogNameList(this.project);
        if (logNameList == null || logNameList.size() < commandList.size()) {
            return false;
        }

        List<String> errNameList = this.nnpType.getErrNameList(this.project);
        if (errNameList == null || errNameList.size() < commandList.size()) {
            return false;
        }

        String totCommand = null;
        // Without binaries, binaryFiles stays null.
        if (withBinaryFiles) {
            this.binaryFiles = new ArrayList<File>();
        }
        this.inputInfoList = new ArrayList<String[]>();
        if (behler != null && behlerName != null && (!behlerName.isEmpty())) {
            this.inputInfoList.add(new String[] { behlerName, behler.toString() });
        }

        NNPProjectProperty projectProperty = this.project.getProperty();
        NNPProjectStatus projectStatus = projectProperty == null ? null : projectProperty.getStatus();
        // Conditions are cleared here, refilled step by step in the loop and saved after it.
        if (projectStatus != null) {
            projectStatus.clearRunningConditions();
        }

        // Steps with no command, no condition, or an empty log or error name are skipped, and
        // recorded as not run once a later step records its condition.
        for (int i = 0; i < commandList.size(); i++) {
            String[] command = commandList.get(i);
            if (command == null || command.length < 1) {
                continue;
            }

            NNPRunningCondition condition = conditionList.get(i);
            if (condition == null) {
                continue;
            }

            NNPInputEditor inputEditor = inputEditorList.get(i);
            String inpName = inpNameList.get(i);
            inpName = inpName == null ? null : inpName.trim();

            String logName = logNameList.get(i);
            logName = logName == null ? null : logName.trim();
            if (logName == null || logName.isEmpty()) {
                continue;
            }

            String errName = errNameList.get(i);
            errName = errName == null ? null : errName.trim();
            if (errName == null || errName.isEmpty()) {
                continue;
            }

            // The condition is recorded even when false, after one false entry for each skipped
            // step before it, so the saved entries stay matched to the step indices.
            boolean runningCond = condition.toRun(this.input);
            if (projectStatus != null) {
                // For example, if step 0 is skipped for a blank log name and step 1 runs, the
                // entries go from [] to [false] to [false, true]. Skipped steps at the end add
                // nothing, so the array can be shorter than commandList.
                while (projectStatus.getRunningConditions().length < i) {
                    projectStatus.addRunningCondition(false);
                }
                projectStatus.addRunningCondition(runningCond);
            }
            // The condition is already recorded, even when the step later yields no command.
            if (!runningCond) {
                continue;
            }

            // Stays null when there is no input or editor, and then no input file is generated for
            // this step.
            NNPInput input2 = null;
            if (this.input != null && inputEditor != null) {
                input2 = inputEditor.editInput(this.input);
            }

            // Only steps that run add their log and error names, which onSSHJobPosting then
            // deletes from the project directory.
            if (this.deletingFileNames == null) {
                this.deletingFileNames = new HashSet<String>();
            }
            this.deletingFileNames.add(logName);
            this.deletingFileNames.add(errName);

            String copyCommand = null;
            // With step name "a.inp" and fixed name "b.inp", this gives "cp a.inp b.inp\n"; if
            // either name is blank, the step runs on whatever input is already present.
            if (inpName == null || inpName.isEmpty() || inpName0 == null || inpName0.isEmpty()) {
                copyCommand = "";
            } else {
                copyCommand = "cp " + inpName + " " + inpName0 + "\n";
            }

            String mainCommand = String.join(" ", command);
            if (mainCommand == null || mainCommand.isEmpty()) {
                continue;
            }

            // The SSH data builds the MPI line from the queue, the command and the log and error
            // names; a null or empty result throws.
            String mpiCommand = sshData.getJobScriptMPI(this.queueName, mainCommand, logName, errName);
            if (mpiCommand == null || mpiCommand.isEmpty()) {
                throw new SSHRuntimeException("The script does not have the command of `mpirun'.");
            }

            // Step scripts are joined with a newline, in step order.
            if (totCommand == null) {
                totCommand = copyCommand + mpiCommand;
            } else {
                totCommand = totCommand + "\n" + copyCommand + mpiCommand;
            }

            if (withBinaryFiles) {
                // The binary is named by the command's first token and is listed as a .gz file
                // under bin in the server bin directory. A blank name continues the loop, which
                // also skips this step's input entry below.
                String binaryName = command[0];
                binaryName = binaryName == null ? null : binaryName.trim();
                if (binaryName == null || binaryName.isEmpty()) {
                    continue;
                }

                File binaryFile = new File(this.getServerBinDirectory(), "bin");
                binaryFile = new File(binaryFile, binaryName + ".gz");
                this.binaryFiles.add(binaryFile);
            }

            if (input2 != null && inpName != null && (!inpName.isEmpty())) {
                this.inputInfoList.add(new String[] { inpName, input2.toString() });
            }
        }

        if (projectProperty != null) {
            projectProperty.saveStatus();
        }

        // If every step was skipped or not run, there is nothing to submit.
        if (totCommand == null || totCommand.isEmpty()) {
            throw new SSHRuntimeException("Cannot define the commands of NeuralMD.");
        }

        // Script order: head, path setting (binaries only), removal of the exit file, step
        // commands, tail, and the .normallyDone marker last.
        String submitContent = "";

        String scriptHead = sshData.getJobScriptHead(this.queueName);
        if (scriptHead != null) {
            submitContent += scriptHead;
        }

        if (withBinaryFiles) {
            String scriptPath = this.getPathSettingScript(scriptHead, workDir);
            if (scriptPath != null && (!scriptPath.trim().isEmpty())) {
                submitContent += scriptPath;
            }
        }

        String exitName = this.project.getExitFileName();
        exitName = exitName == null ? null : exitName.trim();
        if (exitName != null && (!exitName.isEmpty())) {
            // The project's exit file is removed before any step starts.
            submitContent += "rm -f -r " + exitName + "\n";
            submitContent += "\n";
        }

        submitContent += totCommand;

        String scriptTail = sshData.getJobScriptTail(this.queueName);
        if (scriptTail != null) {
            submitContent += scriptTail;
        }

        submitContent += "\n";
        submitContent += "touch .normallyDone\n";

        if (submitContent.isEmpty()) {
            return false;
        }
        // The script gets Unix line endings, as the generated inputs do.
        submitContent = submitContent.replace("\r\n", "\n");
        submitContent = submitContent.replace("\r", "\n");

        // SCRIPT_NAME comes from SSHRunner; the script is written into the project directory.
        this.submitFile = new File(directory, SCRIPT_NAME);
        boolean status = writeFile(this.submitFile, submitContent);
        if (!status) {
            throw new SSHRuntimeException("Cannot create the file: " + this.submitFile.getPath());
        }

        return true;
    }

    @Override
    protected void onSSHJobPosting() {
        if (this.deletingFileNames == null || this.deletingFileNames.isEmpty()) {
            return;
        }

        File directory = this.project.getDirectory();
        if (directory == null) {
            return;
        }

        for (String name : this.deletingFileNames) {
            if (name == null || name.isEmpty()) {
                continue;
            }

            File file = new File(directory, name);
            this.deleteFile(file);
        }

        this.deletingFileNames.clear();
    }

    @Override
    protected void onSSHJobPosted(SSHJob<?> job) {
        NNPProjectProperty projectProperty = this.project.getProperty();
        NNPProjectStatus projectStatus = projectProperty == null ? null : projectProperty.getStatus();
        if (projectStatus == null) {
            return;
        }

        boolean[] runningConds = projectStatus.getRunningConditions();
        if (runningConds == null || runningConds.length < 1) {
            return;
        }

        List<NNPPreOperation> preList = this.nnpType.getPreList();
        if (preList == null || preList.size() < runningConds.length) {
            return;
        }

        for (int i = 0; i < runningConds.length; i++) {
            if (!runningConds[i]) {
                continue;
            }

            NNPPreOperation preOpe = preList.get(i);
            if (preOpe == null) {
                continue;
            }

            preOpe.operate(this.project, this.input);
        }
    }

    @Override
    protected void onSSHJobCanceled() {
        // do nothing
    }

}
