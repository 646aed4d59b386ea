package jalvazo.run;

import java.util.concurrent.CompletableFuture;

import javafx.application.Platform;

/**
 * Makes the input of a run on the JavaFX thread, since the views edit the same input.
 */
public abstract class FXInputFactory<P, I> {

    protected abstract I createInput(P project);

    public I getInput(P project) {
        if (Platform.isFxApplicationThread()) {
            return this.createInput(project);
        }

        CompletableFuture<I> future = new CompletableFuture<I>();
        Platform.runLater(() -> {
            try {
                future.complete(this.createInput(project));
            } catch (RuntimeException e) {
                future.completeExceptionally(e);
            }
        });
        return future.join();
    }
}
