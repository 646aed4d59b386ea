package jalvazo.com.parallel;

import java.util.function.BinaryOperator;
import java.util.function.Function;

/**
 * Applies a function to every parameter on several threads, and combines the results by a sum rule.
 */
public abstract class Parallel<P, R> {

    protected int numThreads;

    protected BinaryOperator<R> sumRule;

    protected Parallel() {
        this.numThreads = 1;
        this.sumRule = null;
    }

    public void setNumThreads(int numThreads) {
        this.numThreads = Math.max(1, numThreads);
    }

    public void setSumRule(BinaryOperator<R> sumRule) {
        this.sumRule = sumRule;
    }

    /**
     * Null counts as false.
     */
    public static BinaryOperator<Boolean> booleanAndRule() {
        return (value1, value2) -> Boolean.TRUE.equals(value1) && Boolean.TRUE.equals(value2);
    }

    /**
     * Returns the results combined by the sum rule, or null with no rule or no parameters.
     */
    public abstract R forEach(Function<P, R> function);
}
