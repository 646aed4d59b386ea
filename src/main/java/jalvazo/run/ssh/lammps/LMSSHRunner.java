/*
 * Prepares and packages a LAMMPS run for an SSH server. getSSHJobUnit first calls prepareAllData,
 * which rewrites the project's input commands, keeps the input and data text, writes a submit
 * script into the project directory and lists force-field files. It then calls createSSHJobUnit,
 * which bundles these into an SSHJobUnit. The instance fields carry the results from the first
 * step to the second and are reset at the start of each preparation. The hooks delete local log
 * and error files before posting, and update the project's runtime state after posting.
 */
package jalvazo.run.ssh.lammps;

import jalvazo.com.forcefield.ForceFieldUtil;
import jalvazo.com.ssh.SSHData;
import jalvazo.com.ssh.SSHServer;
import jalvazo.com.ssh.job.SSHJob;
import jalvazo.com.ssh.job.SSHJobUnit;
import jalvazo.com.ssh.transport.Transportable;
import jalvazo.com.ssh.transport.TransportableFile;
import jalvazo.input.lammps.LMCommand;
import jalvazo.input.lammps.LMInput;
import jalvazo.input.lammps.data.LMData;
import jalvazo.project.lammps.LMProject;
import jalvazo.run.RunningType;
import jalvazo.run.lammps.LMFXInputFactory;
import jalvazo.run.lammps.LMRunningCommand;
import jalvazo.run.lammps.LMRunningCommandType;
import jalvazo.run.lammps.LMRunningNode;
import jalvazo.run.ssh.SSHRunner;
import jalvazo.run.ssh.SSHRuntimeException;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public final class LMSSHRunner extends SSHRunner<LMProject> {

	/**
	 * Set only after the submit script has been written; createSSHJobUnit returns null while it is
	 * null.
	 */
	private File submitFile;

	private File binaryFile;

	private File oc20driverFile;

	/**
	 * Two elements, file name then content; createSSHJobUnit rejects a null array or one shorter
	 * than two.
	 */
	private String[] inpInfo;

	private String[] datInfo;

	/**
	 * Files in the project directory accepted by the force-field filter in prepareAllData;
	 * listFiles may leave this null.
	 */
	private File[] forceFieldList;

	/**
	 * Created lazily and filled with the log and error names on each preparation, even one that
	 * later fails; only onSSHJobPosting empties it.
	 */
	private Set<String> deletingFileNames;
	/**
	 * Line break placed between script lines; the finished script is still normalised to "\n"
	 * before writing.
	 */
	private static final String SCRIPT_SEPARATOR = "\n";

	/**
	 * Every field stays null until prepareAllData fills it.
	 */
	public LMSSHRunner(LMProject project, RunningType runningType, SSHServer sshServer, String queueName) {
		super(project, runningType, sshServer, queueName);

		this.submitFile = null;
		this.binaryFile = null;
		this.oc20driverFile = null;

		this.inpInfo = null;
		this.datInfo = null;

		this.forceFieldList = null;

		this.deletingFileNames = null;
	}

	/**
	 * The flag is passed to prepareAllData as withBinaryFile. A quiet preparation failure returns
	 * null, while missing settings raise SSHRuntimeException.
	 */
	@Override
	public SSHJobUnit getSSHJobUnit(boolean additionalPath) throws SSHRuntimeException {
		boolean status = this.prepareAllData(additionalPath);
		if (!status) {
			return null;
		}

		return this.createSSHJobUnit();
	}

	/**
	 * Returns null, without throwing, when any prepared value or the server work directory is
	 * missing.
	 */
	private SSHJobUnit createSSHJobUnit() {
		if (this.submitFile == null) {
			return null;
		}

		if (this.inpInfo == null || this.inpInfo.length < 2) {
			return null;
		}

		if (this.datInfo == null || this.datInfo.length < 2) {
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

		// The submit script is sent from its local parent directory, mapped to the matching path
		// on the server.
		Transportable submitTrans = new TransportableFile(this.submitFile, this.sshServer.getPathOnServer(this.submitFile.getParentFile()), true);

		SSHJobUnit sshJobUnit = new SSHJobUnit(workDir, this.queueName, submitTrans);

		// A failure to attach a binary is printed and skipped, so the unit is still returned
		// without that binary.
		try {
			if (this.binaryFile != null && this.binaryFile.isFile()) {
				sshJobUnit.addBinaryFile(this.binaryFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (this.oc20driverFile != null && this.oc20driverFile.isFile()) {
				sshJobUnit.addBinaryFile(this.oc20driverFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// possible issue if windows, need to replace \r\n or only \r with \n
		String inpName = this.inpInfo[0];
		String inpContent = this.inpInfo[1];

		if (inpName != null && !inpName.isEmpty()
				&& inpContent != null && !inpContent.isEmpty()) {

			// "\r\n" must be replaced before "\r"; in the other order "a\r\nb" would become
			// "a\n\nb" and gain a blank line.
			inpContent = inpContent.replace("\r\n", "\n");
			inpContent = inpContent.replace("\r", "\n");

			sshJobUnit.addInputFile(inpName, inpContent);
		}

		// possible issue if windows, need to replace \r\n or only \r with \n
		String datName = this.datInfo[0];
		String datContent = this.datInfo[1];

		if (datName != null && !datName.isEmpty()
				&& datContent != null && !datContent.isEmpty()) {

			datContent = datContent.replace("\r\n", "\n");
			datContent = datContent.replace("\r", "\n");

			sshJobUnit.addInputFile(datName, datContent);
		}

		// Null entries are skipped one by one, so a partly filled array still adds its valid
		// files.
		if (this.forceFieldList != null && this.forceFieldList.length > 0) {
			for (File forceField : this.forceFieldList) {
				if (forceField == null) {
					continue;
				}
				sshJobUnit.addInputFile(forceField);
			}
		}

		return sshJobUnit;
	}


	/**
	 * Clears every prepared field first, so a failed call leaves createSSHJobUnit returning null.
	 * Missing project names or input give false; a blank work directory, unreadable project
	 * directory, undefined command, missing MPI script or failed write throws SSHRuntimeException.
	 */
	private boolean prepareAllData(boolean withBinaryFile) throws SSHRuntimeException {
		this.submitFile = null;
		this.binaryFile = null;
		this.oc20driverFile = null;

		this.inpInfo = null;
		this.datInfo = null;

		this.forceFieldList = null;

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
		try {
			if (directory == null || !directory.isDirectory()) {
				throw new SSHRuntimeException("There is not the project directory.");
			}
		} catch (Exception e) {
			throw new SSHRuntimeException("Cannot access to the project directory.");
		}

		LMInput input = new LMFXInputFactory().getInput(this.project);
		if (input == null) {
			return false;
		}

		LMData data = input.getData();
		if (data == null) {
			return false;
		}

		String inpName = this.project.getTemporaryInpFileName();
		inpName = inpName == null ? null : inpName.trim();
		if (inpName == null || inpName.isEmpty()) {
			return false;
		}

		String datName = this.project.getTemporaryDatFileName();
		datName = datName == null ? null : datName.trim();
		if (datName == null || datName.isEmpty()) {
			return false;
		}

		String logName = this.project.getLogFileName();
		logName = logName == null ? null : logName.trim();
		if (logName == null || logName.isEmpty()) {
			return false;
		}

		String errName = this.project.getErrFileName();
		errName = errName == null ? null : errName.trim();
		if (errName == null || errName.isEmpty()) {
			return false;
		}

		String tempName = this.project.getTemporaryDirectoryName();
		tempName = tempName == null ? null : tempName.trim();
		if (tempName == null || tempName.isEmpty()) {
			return false;
		}

		// These names are recorded before any command is rewritten, so they stay queued for
		// deletion even if a later step fails.
		if (this.deletingFileNames == null) {
			this.deletingFileNames = new HashSet<String>();
		}
		this.deletingFileNames.add(logName);
		this.deletingFileNames.add(errName);

		int index = -1;

		String reaxCtrName = null;

		//For OC20 flag
		boolean usingOC20 = false;

		// Every read_data command is removed and one is inserted at the first one's position,
		// pointing at the temporary data file; two read_data lines become a single "read_data
		// <datName>".
		index = input.indexOfCommand("read_data");
		if (index > -1) {
			input.removeAllCommands("read_data");
			input.addCommand(index, "read_data " + datName);
		}

		// Only the first dump command is changed. Under LAMMPS dump syntax (ID, group, style, N,
		// file), index 4 is the file name, so "out\dump.txt" becomes "out/dump.txt".
		index = input.indexOfCommand("dump");
		if (index > -1) {
			LMCommand lmCommandDump = input.getCommand(index);
			String[] lmValuesDump = lmCommandDump == null ? null : lmCommandDump.getValues();

			if (lmValuesDump != null && lmValuesDump.length > 4) {
				String dumpName = lmValuesDump[4];
				if (dumpName != null) {
					lmValuesDump[4] = dumpName.replace('\\', '/');
				}
				input.removeCommand(index);
				input.addCommand(index, new LMCommand("dump", lmValuesDump));
			}
		}

		// For a reax/c pair style, the second value names the control file unless it is NULL; that
		// name is passed on so the file filter below includes it.
		index = input.indexOfCommand("pair_style");
		if (index > -1) {
			LMCommand lmCommandPair = input.getCommand(index);
			String[] lmValuesPair = lmCommandPair == null ? null : lmCommandPair.getValues();

			if (lmValuesPair != null && lmValuesPair.length > 1) {
				String lmValue1 = lmValuesPair[0];
				String lmValue2 = lmValuesPair[1];
				if (lmValue1 != null && lmValue2 != null) {
					if ("reax/c".equals(lmValue1) && !"NULL".equals(lmValue2)) {
						reaxCtrName = lmValue2 == null ? null : lmValue2.trim();
					}
				}
			}

			//For OC20
			if (lmValuesPair != null && lmValuesPair.length > 0) {
				String lmValue = lmValuesPair[0];
				if (lmValue != null) {
					if ("oc20".equals(lmValue) ||
							lmValue.startsWith("oc20/")) {
						usingOC20 = true; //if OC20 is used.
					}
				}
				// An OC20 pair style gets one extra argument, the driver path under the server
				// binary directory: ["oc20","a"] becomes ["oc20","a","<binDir>/oc20driver"]. With
				// a blank binDir the command is left as is, but the OC20 command type and driver
				// are still chosen.
				if (usingOC20) {

					// append the path of the driver on the server to the pair_style arguments
					String binDir = SSHJobUnit.getBinaryDirectoryPath(workDir);
					binDir = binDir == null ? null : binDir.trim();
					if (binDir != null && !binDir.isEmpty()) {
						String[] lmValuesPairRev = new String[lmValuesPair.length + 1];
						for (int i = 0; i < lmValuesPair.length; i++) {
							lmValuesPairRev[i] = lmValuesPair[i];
						}
						lmValuesPairRev[lmValuesPair.length] = binDir + "/" + "oc20driver";
						input.removeCommand(index);
						input.addCommand(index, new LMCommand("pair_style", lmValuesPairRev));
					}
				}
			}
			//End OC20
		}

		// Captured after the rewrites above, so the uploaded input contains the edited commands.
		this.inpInfo = new String[] { inpName, input.toString() };
		this.datInfo = new String[] { datName, data.toString() };

		LMRunningCommand objCommand;

		// For OC20
		if (usingOC20) {
			objCommand = new LMRunningCommand(LMRunningCommandType.LAMMPS_OC20);
		} else {
			objCommand = new LMRunningCommand(LMRunningCommandType.LAMMPS);
		}

		// Builds the command for one process; its first token is later used as the binary name.
		objCommand.setProcess(1);
		String[] command = objCommand.getCommand(true);

		String lmpCommand = null;
		if (command != null && command.length > 0) {
			lmpCommand = String.join(" ", command);
		}

		if (lmpCommand == null || lmpCommand.isEmpty()) {
			throw new SSHRuntimeException("The command of LAMMPS is not defined.");
		}

		// The binary is expected at <server bin dir>/bin/<name>.gz, and the OC20 driver at <server
		// bin dir>/oc20driver.tgz; createSSHJobUnit attaches each one only if it exists as a file.
		if (withBinaryFile)
		{
			String binaryName = command[0];
			binaryName = binaryName == null ? null : binaryName.trim();
			if (binaryName == null || binaryName.isEmpty()) {
				return false;
			}
			this.binaryFile = new File(this.getServerBinDirectory(), "bin");
			this.binaryFile = new File(this.binaryFile, binaryName + ".gz");

			if (usingOC20) {
				this.oc20driverFile = new File(this.getServerBinDirectory(), "oc20driver.tgz");
			}
		}

		// Script order: queue head, optional path setup, OC20 library setup, a fresh temporary
		// directory, the MPI run, the queue tail, then the completion marker.
		String submitContent = "";

		String scriptHead = sshData.getJobScriptHead(this.queueName);
		if (scriptHead != null) {
			submitContent += scriptHead;
		}

		if (withBinaryFile) {
			String scriptPath = this.getPathSettingScript(scriptHead, workDir);
			if (scriptPath != null && !scriptPath.trim().isEmpty()) {
				submitContent += scriptPath;
			}
		}

		if (usingOC20) {
			String scriptPython = this.getPythonSettingScript(scriptHead);
			if (scriptPython != null && !scriptPython.trim().isEmpty()) {
				submitContent += scriptPython;
			}
		}

		submitContent += "rm -f -r " + tempName + SCRIPT_SEPARATOR;
		submitContent += "mkdir -p " + tempName + SCRIPT_SEPARATOR;

		submitContent += SCRIPT_SEPARATOR;

		// The input file is fed to LAMMPS on standard input; the server data wraps this with the
		// log and error file names.
		String scriptMpi = sshData.getJobScriptMPI(this.queueName, lmpCommand + " < " +inpName, logName, errName);
		if (scriptMpi == null || scriptMpi.isEmpty()) {
			throw new SSHRuntimeException("The script does not have the command of `mpirun'.");
		}
		submitContent += scriptMpi;

		String scriptTail = sshData.getJobScriptTail(this.queueName);
		if (scriptTail != null) {
			submitContent += scriptTail;
		}

		submitContent += SCRIPT_SEPARATOR;

		// The marker file is created only after the run and tail lines have been passed.
		submitContent += "touch .normallyDone" + SCRIPT_SEPARATOR;

		if (submitContent.isEmpty()) {
			return false;
		}

		submitContent = submitContent.replace("\r\n", "\n");
		submitContent = submitContent.replace("\r", "\n");

		// SCRIPT_NAME is inherited, so the script is written under a fixed name in the project
		// directory.
		this.submitFile = new File(directory, SCRIPT_NAME);

		boolean status = this.writeFile(this.submitFile, submitContent);
		if (!status) {
			throw new SSHRuntimeException("Cannot create the file: " + this.submitFile.getPath());
		}

		// The lambda needs an effectively final copy of the control-file name, which is set
		// conditionally above.
		final String reaxCtrNameFinal = reaxCtrName;
		// A file is accepted if it matches the reax/c control name or if ForceFieldUtil recognises
		// it as a ReaxFF, Tersoff-family, EAM-family or NeuralMD file.
		this.forceFieldList = directory.listFiles((dir, name) -> {
			if (name == null || name.isEmpty()) {
				return false;
			}
			if (reaxCtrNameFinal != null) {
				if (name.equals(reaxCtrNameFinal)) {
					return true;
				}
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

		return true;
	}

	/**
	 * Picks csh or sh syntax from the script head. It then appends the anaconda3 and the
	 * miniconda3 environment library directories to LD_LIBRARY_PATH, and each block sets the
	 * variable outright when it is unset or empty. Because the second block runs after the first
	 * has set the variable, both directories end up on the path.
	 */
	private String getPythonSettingScript(String head) {
		String script = "";
		if (this.isCshScript(head)) {
			script += "if !($?LD_LIBRARY_PATH) then" + SCRIPT_SEPARATOR;
			script += "  setenv LD_LIBRARY_PATH \"${HOME}/anaconda3/envs/ocp-models/lib\"" + SCRIPT_SEPARATOR;
			script += "else" + SCRIPT_SEPARATOR;
			script += "  setenv LD_LIBRARY_PATH \"${LD_LIBRARY_PATH}:${HOME}/anaconda3/envs/ocp-models/lib\""
					+ SCRIPT_SEPARATOR;
			script += "endif" + SCRIPT_SEPARATOR;

			script += SCRIPT_SEPARATOR;

			script += "if !($?LD_LIBRARY_PATH) then" + SCRIPT_SEPARATOR;
			script += "  setenv LD_LIBRARY_PATH \"${HOME}/miniconda3/envs/ocp-models/lib\"" + SCRIPT_SEPARATOR;
			script += "else" + SCRIPT_SEPARATOR;
			script += "  setenv LD_LIBRARY_PATH \"${LD_LIBRARY_PATH}:${HOME}/miniconda3/envs/ocp-models/lib\""
					+ SCRIPT_SEPARATOR;
			script += "endif" + SCRIPT_SEPARATOR;

			script += SCRIPT_SEPARATOR;

		} else {
			script += "if [ -z \"${LD_LIBRARY_PATH}\" ]; then" + SCRIPT_SEPARATOR;
			script += "  export LD_LIBRARY_PATH=\"${HOME}/anaconda3/envs/ocp-models/lib\"" + SCRIPT_SEPARATOR;
			script += "else" + SCRIPT_SEPARATOR;
			script += "  export LD_LIBRARY_PATH=\"${LD_LIBRARY_PATH}:${HOME}/anaconda3/envs/ocp-models/lib\""
					+ SCRIPT_SEPARATOR;
			script += "fi" + SCRIPT_SEPARATOR;

			script += SCRIPT_SEPARATOR;

			script += "if [ -z \"${LD_LIBRARY_PATH}\" ]; then" + SCRIPT_SEPARATOR;
			script += "  export LD_LIBRARY_PATH=\"${HOME}/miniconda3/envs/ocp-models/lib\"" + SCRIPT_SEPARATOR;
			script += "else" + SCRIPT_SEPARATOR;
			script += "  export LD_LIBRARY_PATH=\"${LD_LIBRARY_PATH}:${HOME}/miniconda3/envs/ocp-models/lib\""
					+ SCRIPT_SEPARATOR;
			script += "fi" + SCRIPT_SEPARATOR;

			script += SCRIPT_SEPARATOR;

		}
		return script;
	}

	/**
	 * Nothing is done when the job is cancelled.
	 */
	@Override
	protected void onSSHJobCanceled() {
	}

	/**
	 * Deletes the local log and error files named during preparation, then clears the set so each
	 * name is handled once.
	 */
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
			deleteFile(file);
		}

		this.deletingFileNames.clear();
	}

	/**
	 * After posting, the project directory is cleared first, and only then is the project's
	 * runtime state set.
	 */
	@Override
	protected void onSSHJobPosted(SSHJob<?> job) {
		LMRunningNode.clearProjectDirectory(this.project);
		LMRunningNode.setProjectRuntime(this.project);
	}

}
