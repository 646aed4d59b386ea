/*
 * Turns a project's LAMMPS input into the input used for a run. The project's data section is
 * first written to the temporary data file in the project directory. A copy of the input is then
 * returned in which every read_data command is replaced by a single one that reads that file.
 */
package jalvazo.run.lammps;

import jalvazo.input.lammps.LMInput;
import jalvazo.input.lammps.data.LMData;
import jalvazo.project.lammps.LMProject;
import jalvazo.run.FXInputFactory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public final class LMFXInputFactory extends FXInputFactory<LMProject, LMInput> {

    /**
     * Returns null when the project or its input is null, or when the data file cannot be written.
     * If the name is blank, nothing is written and read_data stays as it was. If the data is null
     * but the name is set, nothing is written, yet read_data is still redirected.
     */
    @Override
    protected LMInput createInput(LMProject project) {
        if (project == null) {
            return null;
        }

        LMInput input = project.getInput();
        if (input == null) {
            return null;
        }

        String fileName = project.getTemporaryDatFileName();
        fileName = fileName == null ? null : fileName.trim();

        LMData data = input.getData();
        if (data != null && fileName != null && !fileName.isEmpty()) {
            File directory = project.getDirectory();
            // A null directory yields a null file, so writeData fails and the whole input becomes
            // null.
            File file = directory == null ? null : new File(directory, fileName);
            if (!this.writeData(data, file)) {
                return null;
            }
        }

        LMInput input2 = input.copy();
        int index = input2.indexOfCommand("read_data");
        if (index > -1 && fileName != null && !fileName.isEmpty()) {
            input2.removeAllCommands("read_data");
            input2.addCommand(index, "read_data " + fileName);
        }

        return input2;
    }

    /**
     * Overwrites the file. Returns false when it cannot be written; the error is printed.
     */
    private boolean writeData(LMData data, File file) {
        if (data == null || file == null) {
            return false;
        }

        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            writer.print(data.toString());

        } catch (IOException e) {
            e.printStackTrace();
            return false;

        } finally {
            if (writer != null) {
                writer.close();
            }
        }

        // PrintWriter does not throw on write errors; checkError reports them after close. The
        // writer is non-null here because the catch branch has already returned.
        return !writer.checkError();
    }

}
