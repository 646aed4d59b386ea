package jalvazo.app.project.editor;

import jalvazo.app.NLFXAppComponent;
import jalvazo.app.NLFXAppController;

import java.io.IOException;

/**
 * An editor, told when it is shown in its project tab and when it leaves.
 */
public abstract class NLFXEditorComponent<C extends NLFXAppController> extends NLFXAppComponent<C> {

    protected NLFXEditorComponent(String fxml, C controller) throws IOException {
        super(fxml, controller);
    }

    public abstract void notifyEditorOpened();

    public abstract void notifyEditorClosed();
}
