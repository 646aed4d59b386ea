/*
 * Prepares a LAMMPS project to run as a lambda job. It builds the run input through
 * LMFXInputFactory, rewrites that input's read_data command and its first dump command, writes the
 * input and data files into the project directory, and queues them for upload. It then chooses the
 * plain or OC20 LAMMPS command from the pair_style, wraps it as one LambdaCommand whose stdin,
 * stdout and stderr are the input, log and error file names, and adds it to the job. Before
 * queuing force-field files it uses LMRunningNode's static helpers to clear dump and temporary
 * files and to mark the project as calculating.
 */
package jalvazo.run.lambda.lammps;

import jalvazo.com.forcefield.ForceFieldUtil;
import jalvazo.input.lammps.LMCommand;
import jalvazo.input.lammps.LMInput;
import jalvazo.input.lammps.data.LMData;
import jalvazo.project.lammps.LMProject;
import jalvazo.run.RunningType;
import jalvazo.run.lambda.LambdaCommand;
import jalvazo.run.lambda.LambdaJob;
import jalvazo.run.lambda.LambdaRunner;
import jalvazo.run.lammps.LMFXInputFactory;
import jalvazo.run.lammps.LMRunningCommand;
import jalvazo.run.lammps.LMRunningCommandType;
import jalvazo.run.lammps.LMRunningNode;

import java.io.File;

/**
 * A lambda runner for LMProject; the shown class adds only the job-editing step to LambdaRunner.
 */
public class LMLambdaRunner extends LambdaRunner<LMProject> {

    public LMLambdaRunner(LMProject project, RunningType runningType, String queueName) {
        super(project, runningType, queueName);
    }

    /**
     * Returns true only after both files are written and the command is added to the job. A false
     * return can come after files were already written and queued. For example, a blank executable
     * leaves the input and data files on disk and in the job.
     */
    @Override
    protected boolean editLambdaJob(LambdaJob job) {
        if (job == null) {
            return false;
        }

        File directory = this.project.getDirectory();
        // isDirectory can throw a SecurityException, so a failing check counts the same as a
        // missing directory.
        try {
            if (directory == null || !directory.isDirectory()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        // Every edit below is made on the object the factory returns. In createInput that object
        // is a copy taken from the project, with read_data already rewritten.
        LMInput input = new LMFXInputFactory().getInput(this.project);
        if (input == null) {
            return false;
        }

        LMData data = input.getData();
        if (data == null) {
            return false;
        }

        // Each of the four file names is trimmed, and a null or blank name stops the job. The
        // names are resolved against the project directory or passed bare to the command.
        String inpName = this.project.getTemporaryInpFileName();
        inpName = (inpName == null) ? null : inpName.trim();
        if (inpName == null || inpName.isEmpty()) {
            return false;
        }

        String datName = this.project.getTemporaryDatFileName();
        datName = (datName == null) ? null : datName.trim();
        if (datName == null || datName.isEmpty()) {
            return false;
        }

        String logName = this.project.getLogFileName();
        logName = (logName == null) ? null : logName.trim();
        if (logName == null || logName.isEmpty()) {
            return false;
        }

        String errName = this.project.getErrFileName();
        errName = (errName == null) ? null : errName.trim();
        if (errName == null || errName.isEmpty()) {
            return false;
        }

        // Only the first read_data position is kept. With read_data at positions 3 and 7, both are
        // removed and one "read_data <datName>" is inserted at 3. No command sits before the first
        // match, so index 3 is still valid after the removal.
        int index = -1;
        index = input.indexOfCommand("read_data");
        if (index > -1) {
            input.removeAllCommands("read_data");
            input.addCommand(index, "read_data " + datName);
        }

        // The first dump command is put back in its place and the others stay. Its fifth value
        // (index 4) is the dump file name, and backslashes there become forward slashes, e.g.
        // "out\a.dmp" becomes "out/a.dmp". A dump with four or fewer values is left as it is.
        index = input.indexOfCommand("dump");
        if (index > -1) {
            LMCommand lmCommandDump = input.getCommand(index);
            String[] lmValuesDump = (lmCommandDump == null) ? null : lmCommandDump.getValues();
            if (lmValuesDump != null && lmValuesDump.length > 4) {
                String dumpName = lmValuesDump[4];
                if (dumpName != null) {
                    lmValuesDump[4] = dumpName.replace('\\', '/');
                }
                // The values array is changed in place, then wrapped in a new LMCommand at the
                // same position, so command order does not change.
                input.removeCommand(index);
                input.addCommand(index, new LMCommand("dump", lmValuesDump));
            }
        }

        String inpContent = input.toString();
        if (inpContent == null || inpContent.isEmpty()) {
            return false;
        }
        // "\r\n" must be replaced before a lone "\r"; in the other order "\r\n" would become
        // "\n\n". For example, "a\r\nb\rc" becomes "a\nb\nc".
        inpContent = inpContent.replace("\r\n", "\n");
        inpContent = inpContent.replace("\r", "\n");

        String datContent = data.toString();
        if (datContent == null || datContent.isEmpty()) {
            return false;
        }
        datContent = datContent.replace("\r\n", "\n");
        datContent = datContent.replace("\r", "\n");

        File inpFile = new File(directory, inpName);
        File datFile = new File(directory, datName);

        boolean inpWritten = writeInput(inpFile, inpContent);
        if (!inpWritten) {
            return false;
        }

        boolean datWritten = writeInput(datFile, datContent);
        if (!datWritten) {
            return false;
        }

        // Both files are queued only after both writes succeed.
        job.addUploadingFiles(inpFile);
        job.addUploadingFiles(datFile);

        // A first pair_style value of exactly "oc20", or one starting with "oc20/", selects
        // LAMMPS_OC20. "oc20/gemnet" qualifies, but "oc20x" does not.
        LMCommand lmCommandPair = input.getCommand("pair_style");
        String[] lmValuesPair = (lmCommandPair == null) ? null : lmCommandPair.getValues();
        boolean usingOC20 = false;
        if (lmValuesPair != null && lmValuesPair.length > 0 && lmValuesPair[0] != null) {
            if ("oc20".equals(lmValuesPair[0]) || lmValuesPair[0].startsWith("oc20/")) {
                usingOC20 = true;
            }
        }

        LMRunningCommand objCommand = new LMRunningCommand(
                usingOC20 ? LMRunningCommandType.LAMMPS_OC20 : LMRunningCommandType.LAMMPS);
        // A lambda job always gets one process, whatever the local settings are.
        objCommand.setProcess(1);
        String[] command = objCommand.getCommand(true);
        if (command == null || command.length < 1) {
            return false;
        }

        String executable = command[0];
        if (executable == null || executable.isEmpty()) {
            return false;
        }

        // Element 0 of the command is the executable and the rest are arguments, with null or
        // empty entries dropped. For example, {"lmp", "", "-in"} gives executable "lmp" and one
        // argument "-in".
        LambdaCommand lambdaCommand = new LambdaCommand(executable);
        for (int j = 1; j < command.length; j++) {
            String argument = command[j];
            if (argument == null || argument.isEmpty()) {
                continue;
            }
            lambdaCommand.addArgument(argument);
        }
        lambdaCommand.setStdIn(inpName);
        lambdaCommand.setStdOut(logName);
        lambdaCommand.setStdErr(errName);
        job.addCommand(lambdaCommand);

        // These calls come after the input and data files are written. They delete the dump files
        // and reset the temporary directory, then save the runtime and the calculating flag.
        LMRunningNode.clearProjectDirectory(this.project);
        LMRunningNode.setProjectRuntime(this.project);

        // Only reax/c names a control file in its second value. "pair_style reax/c control.reax"
        // gives "control.reax", while "reax/c NULL" gives none.
        String ctrName = null;
        if (lmValuesPair != null && lmValuesPair.length > 1) {
            String lmValue1 = lmValuesPair[0];
            String lmValue2 = lmValuesPair[1];
            if ("reax/c".equals(lmValue1) && !"NULL".equals(lmValue2)) {
                ctrName = (lmValue2 == null) ? null : lmValue2.trim();
            }
        }
        // The lambda below needs an effectively final variable, and ctrName is assigned more than
        // once.
        String ctrName_ = ctrName;

        // Only the top level of the project directory is searched. A file qualifies if it is the
        // reax/c control file or any name that ForceFieldUtil recognises. listFiles gives null on
        // an I/O error, which the check below handles.
        File[] forceFieldList = directory.listFiles((dir, name) -> {
            if (name == null || name.isEmpty()) {
                return false;
            }
            if (name.equals(ctrName_)) {
                return true;
            }
            if (ForceFieldUtil.isReaxFileName(name)) {
                return true;
            }
            if (ForceFieldUtil.isTersoffFamilyFileName(name)) {
                return true;
            }
            if (ForceFieldUtil.isEAMFamilyFileName(name)) {
                return true;
            }
            if (ForceFieldUtil.isNeuralMDFileName(name)) {
                return true;
            }
            return false;
        });

        if (forceFieldList != null && forceFieldList.length > 0) {
            for (File forceField : forceFieldList) {
                if (forceField != null) {
                    job.addUploadingFiles(forceField);
                }
            }
        }

        return true;
    }

}
