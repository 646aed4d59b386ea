package jalvazo;

import jalvazo.project.Project;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TextArea;
import javafx.stage.Window;

/**
 * Test helpers: a home folder of its own, a project made from the test resources, the JavaFX
 * thread.
 */
public final class TestProjects {

    private static boolean started = false;

    private TestProjects() {
    }

    /**
     * Points user.home at home and makes the project folder "name" in its projects folder from the
     * resources under jalvazo/name.
     */
    public static Project project(Path home, String name, String... files) throws Exception {
        System.setProperty("user.home", home.toString());
        File dir = home.resolve("jalvazo-projects").resolve(name).toFile();
        dir.mkdirs();
        for (String file : files) {
            try (InputStream stream = TestProjects.class.getResourceAsStream(name + "/" + file)) {
                Files.copy(stream, new File(dir, file).toPath());
            }
        }
        return new Project(dir);
    }

    public static synchronized void startFX() {
        if (!started) {
            started = true;
            Platform.setImplicitExit(false);
            Platform.startup(() -> {
            });
        }
    }

    /**
     * Runs the supplier on the JavaFX thread and gives its result.
     */
    public static <T> T onFX(Supplier<T> supplier) throws Exception {
        startFX();
        CompletableFuture<T> future = new CompletableFuture<T>();
        Platform.runLater(() -> {
            try {
                future.complete(supplier.get());
            } catch (Throwable e) {
                future.completeExceptionally(e);
            }
        });
        return future.get(30, TimeUnit.SECONDS);
    }

    /**
     * The pane of the first dialog showing whose text holds the words, waiting for it a while.
     */
    public static DialogPane dialog(String words) throws Exception {
        for (int i = 0; i < 100; i++) {
            DialogPane pane = onFX(() -> {
                for (Window window : Window.getWindows()) {
                    if (window.getScene().getRoot() instanceof DialogPane) {
                        DialogPane dialogPane = (DialogPane) window.getScene().getRoot();
                        String text = ((javafx.stage.Stage) window).getTitle() + " " + dialogPane.getHeaderText();
                        if (dialogPane.getContent() instanceof TextArea) {
                            text += ((TextArea) dialogPane.getContent()).getText();
                        }
                        if (text.contains(words)) {
                            return dialogPane;
                        }
                    }
                }
                return null;
            });
            if (pane != null) {
                return pane;
            }
            Thread.sleep(100L);
        }
        return null;
    }
}
