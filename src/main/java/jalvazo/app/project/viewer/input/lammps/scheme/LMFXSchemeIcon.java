/*
 * Builds one tile for a scheme entry. The constructor loads an FXML layout with this object as its
 * controller, so the loader injects the label, buttons and VBox and calls initialize before the
 * constructor styles the node and wires double-click editing. The owner numbers tiles through
 * setIndex and supplies the front, back, delete and edit callbacks, and each callback receives
 * this icon. A double-click opens an edit dialog, and an accepted result replaces the entity,
 * restyles the tile and rebuilds its summary lines. Equality and hash use only the index.
 */
package jalvazo.app.project.viewer.input.lammps.scheme;

import jalvazo.app.project.editor.input.lammps.scheme.CellShape;
import jalvazo.app.project.editor.input.lammps.scheme.Ensemble;
import jalvazo.app.project.editor.input.lammps.scheme.LMFXSchemeDialog;
import jalvazo.app.project.editor.input.lammps.scheme.SchemeEntity;
import jalvazo.com.svg.SVGLibrary;

import java.io.IOException;
import java.net.URL;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.TilePane;
import javafx.scene.layout.VBox;

public class LMFXSchemeIcon implements Initializable {

    private static final double ICON_INSETS = 10.0;
    /**
     * updateIconPane applies the green shadow to entities where isMd is true and the blue one
     * below to all others.
     */
    private static final String ICON_STYLE_MD = "-fx-effect: dropshadow(gaussian, derive(green, 90.0%), 4.5, 0.1, 0.0em, 0.166667em)";
    private static final String ICON_STYLE_OPT = "-fx-effect: dropshadow(gaussian, derive(blue, 85.0%), 4.5, 0.1, 0.0em, 0.166667em)";

    private static final double GRAPHIC_SIZE = 12.5;
    private static final String GRAPHIC_CLASS = "pictured-button";

    private Node iconNode;
    /**
     * Stays 0 until setIndex receives a value of 1 or more. It is shown as "#n" and is the only
     * state that equals and hashCode compare.
     */
    private int index;
    /**
     * Never null: the constructor rejects null, and the dialog result replaces it only when
     * present and non-null.
     */
    private SchemeEntity entity;

    @FXML
    private Label indexLabel;

    @FXML
    private Button frontButton;

    /**
     * Every action field may remain null, and each handler checks it before calling, so an unset
     * action makes its button do nothing.
     */
    private LMFXSchemeIconAction frontAction;

    @FXML
    private Button backButton;

    private LMFXSchemeIconAction backAction;

    @FXML
    private Button deleteButton;

    private LMFXSchemeIconAction deleteAction;

    private LMFXSchemeIconAction editAction;

    @FXML
    private VBox contentVBox;

    /**
     * If loading or setup throws, an error label becomes the node and the stack trace is printed
     * instead of the exception being rethrown.
     */
    public LMFXSchemeIcon(SchemeEntity entity) {
        super();

        if (entity == null) {
            throw new IllegalArgumentException("entity is null.");
        }

        this.index = 0;
        this.entity = entity;
        this.frontAction = null;
        this.backAction = null;
        this.deleteAction = null;
        this.editAction = null;
        this.iconNode = null;

        try {
            // load() runs initialize on this instance, so the injected fields already exist when
            // setupIconPane styles the node and adds the mouse handler.
            this.iconNode = this.createIconPane();
            this.setupIconPane();
        } catch (Exception e) {
            this.iconNode = new Label("ERROR: cannot show LMFXSchemeIcon.");
            e.printStackTrace();
        }

        if (this.iconNode != null) {
            // The margin is a layout constraint that only a TilePane parent reads; other parents
            // ignore it.
            TilePane.setMargin(this.iconNode, new Insets(ICON_INSETS));
        }
    }

    protected Node getNode() {
        return this.iconNode;
    }

    protected int getIndex() {
        return this.index;
    }

    /**
     * Values below 1 are ignored, and the old index and label stay. For example, setIndex(0) on a
     * new icon leaves it at "#0".
     */
    protected void setIndex(int index) {
        if (index < 1) {
            return;
        }

        this.index = index;
        this.setupIndexLabel();
    }

    protected SchemeEntity getEntity() {
        return this.entity;
    }

    /**
     * The null check covers a failed FXML load, where the error label replaced the layout and no
     * buttons were injected.
     */
    protected void enableFrontButton(boolean enable) {
        if (this.frontButton != null) {
            this.frontButton.setDisable(!enable);
        }
    }

    protected void enableBackButton(boolean enable) {
        if (this.backButton != null) {
            this.backButton.setDisable(!enable);
        }
    }

    protected void setFrontAction(LMFXSchemeIconAction frontAction) {
        this.frontAction = frontAction;
    }

    protected void setBackAction(LMFXSchemeIconAction backAction) {
        this.backAction = backAction;
    }

    protected void setDeleteAction(LMFXSchemeIconAction deleteAction) {
        this.deleteAction = deleteAction;
    }

    protected void setEditAction(LMFXSchemeIconAction editAction) {
        this.editAction = editAction;
    }

    private Node createIconPane() throws IOException {
        FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getResource("LMFXSchemeIcon.fxml"));
        // The controller must be set before load so that fx:id fields bind to this instance and
        // initialize is called on it.
        fxmlLoader.setController(this);
        return fxmlLoader.load();
    }

    private void updateIconPane() {
        if (this.iconNode == null) {
            return;
        }

        if (this.entity.isMd()) {
            this.iconNode.setStyle(ICON_STYLE_MD);
        } else {
            this.iconNode.setStyle(ICON_STYLE_OPT);
        }
    }

    private void setupIconPane() {
        if (this.iconNode == null) {
            return;
        }

        this.updateIconPane();

        // A single press returns at once, and only a click count of 2 or more opens the editor.
        this.iconNode.setOnMousePressed(event -> {
            int count = event == null ? 0 : event.getClickCount();
            if (count < 2) {
                return;
            }

            try {
                // The dialog is given the current index and entity. An empty or null result leaves
                // the icon unchanged.
                LMFXSchemeDialog dialog = new LMFXSchemeDialog(this.index, this.entity);

                Optional<SchemeEntity> optEntity = dialog.showAndWait();
                if (optEntity == null || !optEntity.isPresent()) {
                    return;
                }

                SchemeEntity entity = optEntity.get();
                if (entity == null) {
                    return;
                }

                this.entity = entity;

                // The icon is restyled and its summary rebuilt before the edit callback, so the
                // callback sees the updated icon.
                this.updateIconPane();
                this.setupContentVBox();

                if (this.editAction != null) {
                    this.editAction.actionPerformed(this);
                }
            } finally {
                // This runs for cancelled edits as well. Focus goes to the tile's parent on a
                // later pulse, after the dialog has closed.
                Platform.runLater(() -> {
                    Node iconBase = this.iconNode == null ? null : this.iconNode.getParent();
                    if (iconBase != null) {
                        iconBase.requestFocus();
                    }
                });
            }
        });
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        this.setupIndexLabel();
        this.setupFrontButton();
        this.setupBackButton();
        this.setupDeleteButton();
        this.setupContentVBox();
    }

    /**
     * During initialize the index is still 0, so the label reads "#0" until the owner calls
     * setIndex.
     */
    private void setupIndexLabel() {
        if (this.indexLabel == null) {
            return;
        }

        this.indexLabel.setText("#" + this.index);
    }

    private void setupFrontButton() {
        if (this.frontButton == null) {
            return;
        }

        this.frontButton.setText("");
        this.frontButton.setGraphic(SVGLibrary.getGraphic(SVGLibrary.SVGData.ARROW_RIGHT, GRAPHIC_SIZE, null, GRAPHIC_CLASS));
        this.frontButton.setTooltip(new Tooltip("bring to front"));

        this.frontButton.setOnAction(event -> {
            if (this.frontAction != null) {
                this.frontAction.actionPerformed(this);
            }
        });
    }

    private void setupBackButton() {
        if (this.backButton == null) {
            return;
        }

        this.backButton.setText("");
        this.backButton.setGraphic(SVGLibrary.getGraphic(SVGLibrary.SVGData.ARROW_LEFT, GRAPHIC_SIZE, null, GRAPHIC_CLASS));
        this.backButton.setTooltip(new Tooltip("send to back"));

        this.backButton.setOnAction(event -> {
            if (this.backAction != null) {
                this.backAction.actionPerformed(this);
            }
        });
    }

    private void setupDeleteButton() {
        if (this.deleteButton == null) {
            return;
        }

        this.deleteButton.setText("");
        this.deleteButton.setGraphic(SVGLibrary.getGraphic(SVGLibrary.SVGData.CLOSE, GRAPHIC_SIZE, null, GRAPHIC_CLASS));
        this.deleteButton.setTooltip(new Tooltip("delete"));

        this.deleteButton.setOnAction(event -> {
            if (this.deleteAction != null) {
                this.deleteAction.actionPerformed(this);
            }
        });
    }

    private void setupContentVBox() {
        if (this.contentVBox == null) {
            return;
        }

        // The children are cleared first so that rebuilding after each edit replaces the summary
        // lines instead of adding more.
        this.contentVBox.getChildren().clear();

        if (!this.entity.isMd()) {
            this.contentVBox.getChildren().add(new Label("- Optimization"));
            return;
        }

        this.contentVBox.getChildren().add(new Label("- Molecular Dynamics"));

        Ensemble ensemble = this.entity.getEnsemble();
        if (ensemble != null) {
            this.contentVBox.getChildren().add(new Label("- Ensemble is " + ensemble + "."));
        }

        // The stored step is multiplied by 1000 and labelled fs. For example, 0.0005 becomes 0.5
        // and shows as "- Δt = 0.500fs.".
        double timeStep = this.entity.getTimeStep() * 1000.0;
        if (timeStep > 0.0) {
            this.contentVBox.getChildren().add(new Label("- \u0394t = " + String.format("%16.3ffs.", timeStep).trim()));
        }

        long numStep = this.entity.getNumStep();

        String strTime = null;
        // The total is timeStep × numStep in fs, scaled by thousands: 0.5 fs × 10000 steps = 5000
        // fs, shown as "5.0ps". It is computed even when the step line below is skipped.
        double time = timeStep * numStep;
        if (time < 1000.0) {
            strTime = String.format("%16.1ffs", time).trim();
        } else if (time < 1000000.0) {
            strTime = String.format("%16.1fps", time / 1000.0).trim();
        } else if (time < 1000000000.0) {
            strTime = String.format("%16.1fns", time / 1000000.0).trim();
        } else {
            strTime = String.format("%16.1f\u03bcs", time / 1000000000.0).trim();
        }

        if (numStep > 0) {
            this.contentVBox.getChildren().add(new Label("- Nt = " + numStep + ". ( " + strTime + " )"));
        }

        // Temperatures are shown only for NVT or NPT and only when both values are positive. The
        // label shows the range from the first value to the second.
        if (ensemble == Ensemble.NVT || ensemble == Ensemble.NPT) {
            double temp1 = this.entity.getTemperature1();
            double temp2 = this.entity.getTemperature2();

            if (temp1 > 0.0 && temp2 > 0.0) {
                String strTemp1 = this.valueToString(temp1) + "K";
                String strTemp2 = this.valueToString(temp2) + "K";
                this.contentVBox.getChildren().add(new Label("- T  = " + strTemp1 + " -> " + strTemp2 + "."));
            }
        }

        if (ensemble == Ensemble.NPT) {
            double pres1 = this.entity.getPressure1();
            double pres2 = this.entity.getPressure2();
            CellShape cellShape = this.entity.getCellShape();

            if (pres1 > 0.0 && pres2 > 0.0) {
                double[] press = { pres1, pres2 };
                String[] units = { "", "" };

                // Each pressure is scaled separately by powers of 1000. For example, 500 gives
                // "500.00bar", 1500 gives "1.50kbar" and 5e6 gives "5.00Mbar".
                for (int i = 0; i < 2; i++) {
                    double pres = press[i];
                    String unit = units[i];

                    if (pres < 1000.0) {
                        unit = "bar";
                    } else if (pres < 1000000.0) {
                        unit = "kbar";
                        pres /= 1000.0;
                    } else if (pres < 1000000000.0) {
                        unit = "Mbar";
                        pres /= 1000000.0;
                    } else {
                        unit = "Gbar";
                        pres /= 1000000000.0;
                    }

                    press[i] = pres;
                    units[i] = unit;
                }

                String strPres1 = this.valueToString(press[0]) + units[0];
                String strPres2 = this.valueToString(press[1]) + units[1];

                // The cell shape key is appended in brackets only when the shape is set and its
                // key is non-empty.
                String cellStr = cellShape == null ? null : cellShape.getKey();
                if (cellStr == null || cellStr.isEmpty()) {
                    this.contentVBox.getChildren()
                            .add(new Label("- P  = " + strPres1 + " -> " + strPres2 + "."));
                } else {
                    this.contentVBox.getChildren()
                            .add(new Label("- P  = " + strPres1 + " -> " + strPres2 + " [" + cellStr + "]."));
                }
            }
        }
    }

    /**
     * Values in [0.01, 100000) use two fixed decimals and all others use scientific notation. For
     * example, 300 gives "300.00" and 0.001 gives "1.00e-03". Padding to 16 characters and then
     * trimming leaves only the number.
     */
    private String valueToString(double value) {
        String str = null;

        if (0.01 <= value && value < 100000.0) {
            str = String.format("%16.2f", value).trim();
        } else {
            str = String.format("%16.2e", value).trim();
        }

        return str;
    }

    @Override
    public int hashCode() {
        // Hashing on the index alone matches equals, which also compares only the index.
        return this.index;
    }

    /**
     * Two icons of the same class with equal indexes are equal even if their entities differ.
     * Icons that have never been given an index all share index 0 and so are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (this.getClass() != obj.getClass()) {
            return false;
        }

        LMFXSchemeIcon other = (LMFXSchemeIcon) obj;
        if (this.index == other.index) {
            return true;
        }

        return false;
    }
}
