package jalvazo.app.project.viewer;

import javafx.scene.Node;
import javafx.scene.control.Label;

/**
 * The picture at the bottom of a viewer: the name of the kind of project.
 */
public class NLFXViewerIcon {

    private Label node;

    public NLFXViewerIcon(String name) {
        this.node = new Label(name);
        this.node.setId("viewerIcon");
        this.node.setStyle("-fx-font-size: 48px; -fx-opacity: 0.3;");
    }

    public Node getNode() {
        return this.node;
    }
}
