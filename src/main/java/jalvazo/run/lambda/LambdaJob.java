package jalvazo.run.lambda;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A job for the lambda service: the files it takes and the commands it runs, in order.
 */
public class LambdaJob {

    private List<File> uploadingFiles;

    private List<LambdaCommand> commands;

    public LambdaJob() {
        this.uploadingFiles = new ArrayList<File>();
        this.commands = new ArrayList<LambdaCommand>();
    }

    public void addUploadingFiles(File file) {
        this.uploadingFiles.add(file);
    }

    public List<File> getUploadingFiles() {
        return this.uploadingFiles;
    }

    public void addCommand(LambdaCommand command) {
        this.commands.add(command);
    }

    public List<LambdaCommand> getCommands() {
        return this.commands;
    }
}
