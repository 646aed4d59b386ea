package jalvazo.project.property.nnp;

import jalvazo.project.property.ProjectProperty;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The status of an NNP project's runs, and the error by epoch that each stage's log told.
 */
public class NNPProjectProperty extends ProjectProperty {

    private NNPProjectStatus status;

    private HashMap<String, ArrayList<double[]>> errors;

    public NNPProjectProperty(File directory) {
        super(directory);
        this.status = this.load(".nnp.status", NNPProjectStatus::new);
        this.errors = this.load(".nnp.errors", HashMap<String, ArrayList<double[]>>::new);
    }

    public NNPProjectStatus getStatus() {
        return this.status;
    }

    public void saveStatus() {
        this.save(".nnp.status", this.status);
    }

    /**
     * The rows {epoch, error} of a stage's log.
     */
    public synchronized List<double[]> getErrors(String stage) {
        return this.errors.getOrDefault(stage, new ArrayList<double[]>());
    }

    public synchronized void setErrors(String stage, List<double[]> rows) {
        this.errors.put(stage, new ArrayList<double[]>(rows));
        this.save(".nnp.errors", this.errors);
    }
}
