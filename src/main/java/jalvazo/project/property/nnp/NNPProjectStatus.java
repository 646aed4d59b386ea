/*
 * Keeps the run state of an NNP project, which NNPProjectProperty serializes under .nnp.status. It
 * holds one flag per stage, in the order the flags were added, telling whether that stage was to
 * run, plus a flag for training under way and a count of finished trainings. Every method locks
 * the instance.
 */
package jalvazo.project.property.nnp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Which stages of the last run were to run, whether training is going on, and how many trainings
 * have ended.
 */
public class NNPProjectStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Boolean> runningConditions = new ArrayList<Boolean>();

    private boolean calculatingTrain;

    private int trainCount;

    public synchronized void clearRunningConditions() {
        this.runningConditions.clear();
    }

    public synchronized void addRunningCondition(boolean condition) {
        this.runningConditions.add(condition);
    }

    /**
     * Unboxes into a fresh array in add order; an empty list gives an empty array.
     */
    public synchronized boolean[] getRunningConditions() {
        boolean[] conditions = new boolean[this.runningConditions.size()];
        for (int i = 0; i < conditions.length; i++) {
            conditions[i] = this.runningConditions.get(i);
        }
        return conditions;
    }

    public synchronized void setCalculatingTrain(boolean calculatingTrain) {
        this.calculatingTrain = calculatingTrain;
    }

    public synchronized boolean isCalculatingTrain() {
        return this.calculatingTrain;
    }

    /**
     * Starts at 0 on a new object, and nothing here lowers it.
     */
    public synchronized void updateTrainCount() {
        this.trainCount++;
    }

    public synchronized int getTrainCount() {
        return this.trainCount;
    }
}
