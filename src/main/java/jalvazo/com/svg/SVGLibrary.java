package jalvazo.com.svg;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.paint.Color;
import javafx.scene.shape.SVGPath;

/**
 * Small pictures drawn from SVG paths on a 24 x 24 grid.
 */
public final class SVGLibrary {

    public enum SVGData {

        ZERO("M12 3C8 3 6 7 6 12s2 9 6 9 6-4 6-9-2-9-6-9zm0 3c2 0 3 3 3 6s-1 6-3 6-3-3-3-6 1-6 3-6z"),

        ARROW_RIGHT("M8 4l8 8-8 8-2-2 6-6-6-6z"),

        ARROW_LEFT("M16 4l2 2-6 6 6 6-2 2-8-8z"),

        CLOSE("M6 4l6 6 6-6 2 2-6 6 6 6-2 2-6-6-6 6-2-2 6-6-6-6z");

        private String path;

        private SVGData(String path) {
            this.path = path;
        }
    }

    private SVGLibrary() {
        // DO NOTHING
    }

    /**
     * The picture scaled to size; a null color leaves the fill to the style class.
     */
    public static Node getGraphic(SVGData data, double size, String color, String styleClass) {
        SVGPath svg = new SVGPath();
        svg.setContent(data.path);
        svg.setScaleX(size / 24.0);
        svg.setScaleY(size / 24.0);
        if (color != null) {
            svg.setFill(Color.web(color));
        }
        if (styleClass != null) {
            svg.getStyleClass().add(styleClass);
        }
        return new Group(svg);
    }
}
