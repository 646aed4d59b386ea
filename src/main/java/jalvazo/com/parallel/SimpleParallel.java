/*
 * Runs a function over an array of parameters on a fixed pool of numThreads threads and folds the
 * results with the sum rule inherited from Parallel.
 */
package jalvazo.com.parallel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Function;

public class SimpleParallel<P, R> extends Parallel<P, R> {

    private P[] params;

    public SimpleParallel(P[] params) {
        super();
        this.params = params;
    }

    @Override
    public R forEach(Function<P, R> function) {
        ExecutorService service = Executors.newFixedThreadPool(this.numThreads);
        try {
            List<Future<R>> futures = new ArrayList<Future<R>>();
            for (P param : this.params) {
                futures.add(service.submit(() -> function.apply(param)));
            }

            R total = null;
            for (int i = 0; i < futures.size(); i++) {
                // Results are awaited in submission order; the first becomes the total and each
                // later one joins it, e.g. 2, 3, 4 with an adding rule give (2+3)+4.
                R result = futures.get(i).get();
                if (this.sumRule != null) {
                    total = i == 0 ? result : this.sumRule.apply(total, result);
                }
            }
            return total;

        } catch (Exception e) {
            // A throwing function, an interrupt or null params all end here with null; shutdown in
            // finally lets tasks already running finish.
            e.printStackTrace();
            return null;

        } finally {
            service.shutdown();
        }
    }
}
