/*
 * Shows the atoms of one cell in a table with an index, an element and three velocity components,
 * for editing as part of a LAMMPS input editor. The initialize method builds an
 * AtomVelocityBinder, sets up the zero button, the columns and the table, and registers a
 * units-changed callback. Selecting a row clears the "selected" property on every atom and sets it
 * on the matching atom. The zero button asks for confirmation and then writes 0.0 to vx, vy and vz
 * of each atom. The cell is shared by all these handlers and is never null.
 */
package jalvazo.app.project.editor.input.lammps.geom;

import jalvazo.app.NLFXMain;
import jalvazo.app.NLFXMainController;
import jalvazo.app.project.editor.input.atom.AtomVelocity;
import jalvazo.app.project.editor.input.atom.AtomVelocityBinder;
import jalvazo.app.project.editor.input.lammps.LMFXInputController;
import jalvazo.app.project.editor.input.lammps.UnitsChangedAction;
import jalvazo.atoms.element.ElementUtil;
import jalvazo.atoms.model.Atom;
import jalvazo.atoms.model.Cell;
import jalvazo.com.svg.SVGLibrary;
import jalvazo.input.lammps.LMInput;

import java.net.URL;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.input.KeyCode;

public class LMFXVelocitiesController extends LMFXInputController {

    /**
     * Used for the zero button's SVG graphic; the same style class goes on the button and on its
     * graphic.
     */
    private static final double ZERO_GRAPHIC_SIZE = 20.0;
    private static final String ZERO_GRAPHIC_CLASS = "piclight-button";

    /**
     * Checked non-null by the constructor, so the handlers below use it without null checks.
     */
    private Cell cell;
    /**
     * Stays null when the table was not injected, and then the table is never bound.
     */
    private AtomVelocityBinder atomBinder;

    @FXML
    private Button zeroButton;

    @FXML
    private TableView<AtomVelocity> atomTable;

    @FXML
    private TableColumn<AtomVelocity, Integer> indexColumn;

    @FXML
    private TableColumn<AtomVelocity, String> elementColumn;

    @FXML
    private TableColumn<AtomVelocity, String> vxColumn;

    @FXML
    private TableColumn<AtomVelocity, String> vyColumn;

    @FXML
    private TableColumn<AtomVelocity, String> vzColumn;

    public LMFXVelocitiesController(NLFXMainController mainController, LMInput input, Cell cell,
            UnitsChangedAction unitsChangedAction) {
        // The super call must come first, so a null cell is rejected only after the base
        // controller has been built.
        super(mainController, input, unitsChangedAction);

        if (cell == null) {
            throw new IllegalArgumentException("cell is null.");
        }

        this.cell = cell;
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {

        // This must run before setupAtomTable, which calls bindTable only when the binder already
        // exists.
        this.initializeAtomBinder();

        this.setupZeroButton();

        this.setupIndexColumn();
        this.setupElementColumn();
        this.setupVelocityColumn("vx", vxColumn);
        this.setupVelocityColumn("vy", vyColumn);
        this.setupVelocityColumn("vz", vzColumn);
        this.setupAtomTable();

        // Notices for any input other than this controller's own are ignored. For its own input,
        // each atom's vx, vy and vz are read and the same values are set back, and null entries in
        // the atom list are skipped.
        this.addUnitsChanged(input -> {
            if (input != this.input) {
                return;
            }

            Atom[] atoms = cell.listAtoms(true);
            for (Atom atom : atoms) {
                if (atom == null) {
                    continue;
                }

                double vx = atom.doubleProperty("vx");
                double vy = atom.doubleProperty("vy");
                double vz = atom.doubleProperty("vz");

                atom.setProperty("vx", vx);
                atom.setProperty("vy", vy);
                atom.setProperty("vz", vz);
            }
        });
    }

    private void initializeAtomBinder() {
        if (this.atomTable == null) {
            return;
        }

        this.atomBinder = new AtomVelocityBinder(this.atomTable, this.cell);
    }

    private void setupZeroButton() {
        if (this.zeroButton == null) {
            return;
        }

        // The text is cleared, so the SVG graphic and the tooltip are all the button shows.
        this.zeroButton.setText("");
        this.zeroButton.setTooltip(new Tooltip("all velocities -> zero"));
        this.zeroButton.getStyleClass().add(ZERO_GRAPHIC_CLASS);
        this.zeroButton.setGraphic(
                SVGLibrary.getGraphic(SVGLibrary.SVGData.ZERO, ZERO_GRAPHIC_SIZE, null, ZERO_GRAPHIC_CLASS));

        // The dialog offers only Yes and No. An empty result, such as from closing the window,
        // counts as No, so nothing changes.
        this.zeroButton.setOnAction(event -> {
            Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
            NLFXMain.initializeStyleSheets(alert);
            NLFXMain.initializeDialogOwner(alert);
            alert.setHeaderText("Set all velocities to be ZEROs ?");

            alert.getButtonTypes().clear();
            alert.getButtonTypes().addAll(ButtonType.YES, ButtonType.NO);
            Optional<ButtonType> optButtonType = alert.showAndWait();

            if (optButtonType == null || !optButtonType.isPresent()) {
                return;
            }
            if (optButtonType.get() != ButtonType.YES) {
                return;
            }

            // This uses the same listAtoms(true) list as the units handler, so the zeroed atoms
            // are the ones that handler rewrites.
            Atom[] atoms = cell.listAtoms(true);
            for (Atom atom : atoms) {
                if (atom == null) {
                    continue;
                }

                atom.setProperty("vx", 0.0);
                atom.setProperty("vy", 0.0);
                atom.setProperty("vz", 0.0);
            }
        });
    }

    private void setupAtomTable() {
        if (this.atomTable == null) {
            return;
        }

        if (this.atomBinder != null) {
            this.atomBinder.bindTable();
        }

        // Captured once and shared by the selection listener and the Escape handler.
        TableView.TableViewSelectionModel<AtomVelocity> selectionModel = this.atomTable.getSelectionModel();

        if (selectionModel != null) {
            selectionModel.selectedItemProperty().addListener(o -> {

                // Every atom is unmarked first, so at most one atom stays selected. Note that this
                // uses listAtoms() with no argument, not listAtoms(true).
                Atom[] atomObjs = this.cell.listAtoms();
                if (atomObjs != null) {
                    for (Atom atomObj : atomObjs) {
                        if (atomObj != null) {
                            atomObj.setProperty("selected", false);
                        }
                    }
                }

                AtomVelocity atomVelocity = selectionModel.getSelectedItem();
                if (atomVelocity != null) {
                    int index = atomVelocity.getIndex();

                    Atom atomObj = null;
                    try {
                        // The row's index is passed to getAtom. If that throws
                        // IndexOutOfBoundsException, the trace is printed and no atom stays
                        // selected.
                        atomObj = this.cell.getAtom(index, true);
                        if (atomObj != null) {
                            atomObj.setProperty("selected", true);
                        }
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        this.atomTable.setOnKeyPressed(event -> {
            if (event == null) {
                return;
            }
            // Escape clears the table selection. The listener above then fires with no selected
            // item and unmarks every atom.
            if (KeyCode.ESCAPE.equals(event.getCode())) {
                if (selectionModel != null) {
                    selectionModel.clearSelection();
                }
            }
        });
    }

    private void setupIndexColumn() {
        if (this.indexColumn == null) {
            return;
        }

        // The value comes from the AtomVelocity property named "index1", not "index".
        this.indexColumn.setCellValueFactory(new PropertyValueFactory<AtomVelocity, Integer>("index1"));
    }

    private void setupElementColumn() {
        if (this.elementColumn == null) {
            return;
        }

        this.elementColumn.setCellFactory(TextFieldTableCell.forTableColumn());
        this.elementColumn.setCellValueFactory(new PropertyValueFactory<AtomVelocity, String>("element"));
        // Sorts by the number ElementUtil.getAtomicNumber returns, not by the text. For example,
        // numbers 8 and 1 give 1, so the second element sorts first.
        this.elementColumn.setComparator((element1, element2) -> {
            int atomNum1 = ElementUtil.getAtomicNumber(element1);
            int atomNum2 = ElementUtil.getAtomicNumber(element2);
            if (atomNum1 < atomNum2) {
                return -1;
            } else if (atomNum1 > atomNum2) {
                return 1;
            } else {
                return 0;
            }
        });
    }

    /**
     * Does nothing when the name is null or empty, or the column was not injected. The name must
     * match an AtomVelocity property, such as "vx".
     */
    private void setupVelocityColumn(String name, TableColumn<AtomVelocity, String> velocityColumn) {
        if (name == null || name.isEmpty()) {
            return;
        }

        if (velocityColumn == null) {
            return;
        }

        velocityColumn.setCellFactory(TextFieldTableCell.forTableColumn());
        velocityColumn.setCellValueFactory(new PropertyValueFactory<AtomVelocity, String>(name));
    }
}
