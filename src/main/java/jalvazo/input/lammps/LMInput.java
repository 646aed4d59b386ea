/*
 * Parses a LAMMPS script line by line into LMCommand objects and, when the script has a read_data
 * command whose file sits in the script's folder, loads that file as an LMData. Commands stay in
 * script order; lookups by name find the first match, and edits insert or remove by position.
 * toString writes each command on its own line, so reading the written text back gives the same
 * command list.
 */
package jalvazo.input.lammps;

import jalvazo.input.lammps.data.LMData;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A LAMMPS input script as a list of commands, with the data that its read_data names.
 */
public class LMInput {

    private List<LMCommand> commands;

    private LMData data;

    public LMInput(List<LMCommand> commands, LMData data) {
        // The list is copied, so later edits to the caller's list do not change this input.
        this.commands = new ArrayList<LMCommand>(commands);
        this.data = data;
    }

    /**
     * Reads the script, and the data file of its read_data beside it when that file is there.
     */
    public static LMInput read(File file) throws IOException {
        List<LMCommand> commands = new ArrayList<LMCommand>();
        for (String line : Files.readAllLines(file.toPath())) {
            // Lines that LMCommand.parse turns into null are dropped, so indexes count commands,
            // not script lines.
            LMCommand command = LMCommand.parse(line);
            if (command != null) {
                commands.add(command);
            }
        }

        LMInput input = new LMInput(commands, null);
        LMCommand readData = input.getCommand("read_data");
        // The file name is taken relative to the script's parent folder; without read_data, or
        // with no value, data stays null.
        File dataFile = readData == null || readData.getValue() == null ? null
                : new File(file.getParentFile(), readData.getValue());
        if (dataFile != null && dataFile.isFile()) {
            input.data = LMData.read(dataFile);
        }
        return input;
    }

    /**
     * The copy has its own commands and shares the data.
     */
    public LMInput copy() {
        List<LMCommand> commands = new ArrayList<LMCommand>();
        for (LMCommand command : this.commands) {
            commands.add(new LMCommand(command.getName(), command.getValues().clone()));
        }
        return new LMInput(commands, this.data);
    }

    public LMData getData() {
        return this.data;
    }

    public int numCommands() {
        return this.commands.size();
    }

    /**
     * Returns the index of the first command whose name is equal, case included, or -1 when none
     * is.
     */
    public int indexOfCommand(String name) {
        for (int i = 0; i < this.commands.size(); i++) {
            if (this.commands.get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public LMCommand getCommand(int index) {
        return this.commands.get(index);
    }

    public LMCommand getCommand(String name) {
        int index = this.indexOfCommand(name);
        return index < 0 ? null : this.commands.get(index);
    }

    public void removeAllCommands(String name) {
        this.commands.removeIf(command -> command.getName().equals(name));
    }

    public void removeCommand(int index) {
        this.commands.remove(index);
    }

    public void addCommand(int index, String line) {
        this.addCommand(index, LMCommand.parse(line));
    }

    public void addCommand(int index, LMCommand command) {
        // An index past the end appends: with three commands, index 10 inserts at 3.
        this.commands.add(Math.min(index, this.commands.size()), command);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (LMCommand command : this.commands) {
            builder.append(command).append('\n');
        }
        return builder.toString();
    }
}
