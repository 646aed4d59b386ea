package jalvazo.com.filoide;

import java.io.File;

public final class FiloideFactory {

    private static final FiloideFactory INSTANCE = new FiloideFactory();

    private FiloideFactory() {
        // DO NOTHING
    }

    public static FiloideFactory getInstance() {
        return INSTANCE;
    }

    public Filoide getFiloide(File file) {
        return file == null ? null : new Filoide(file);
    }
}
