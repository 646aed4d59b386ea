package jalvazo.app;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Node;

/**
 * A view loaded from an FXML file beside the subclass, with its controller.
 */
public abstract class NLFXAppComponent<C extends NLFXAppController> {

    protected Node node;

    protected C controller;

    protected NLFXAppComponent(String fxml, C controller) throws IOException {
        this.controller = controller;
        FXMLLoader loader = new FXMLLoader(this.getClass().getResource(fxml));
        loader.setController(controller);
        this.node = loader.load();
    }

    public Node getNode() {
        return this.node;
    }
}
