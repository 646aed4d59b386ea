/*
 * Fills a table with the cell's atoms, one row per atom, showing its id, element and x, y, z
 * position. The column value factories are set once, when the FXML is loaded. After that, refresh
 * replaces every row from the cell, so the table shows the cell as it stood at the last refresh
 * and not as it is now.
 */
package jalvazo.app.project.editor.input.nnm.geom;

import jalvazo.app.NLFXMainController;
import jalvazo.app.project.editor.NLFXEditorController;
import jalvazo.atoms.model.Atom;
import jalvazo.atoms.model.Cell;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.function.Function;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

/**
 * Lists the atoms of the cell by id: element and position.
 */
public class NNMFXAtomsController extends NLFXEditorController {

    private Cell cell;

    @FXML
    private TableView<Atom> atomTable;

    @FXML
    private TableColumn<Atom, Object> idColumn;

    @FXML
    private TableColumn<Atom, Object> elementColumn;

    @FXML
    private TableColumn<Atom, Object> xColumn;

    @FXML
    private TableColumn<Atom, Object> yColumn;

    @FXML
    private TableColumn<Atom, Object> zColumn;

    public NNMFXAtomsController(NLFXMainController mainController, Cell cell) {
        super(mainController, 2);
        this.cell = cell;
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        setValues(this.idColumn, Atom::getId);
        setValues(this.elementColumn, Atom::getElement);
        // The position is read as an array whose indexes 0, 1 and 2 give x, y and z.
        setValues(this.xColumn, atom -> atom.getPosition()[0]);
        setValues(this.yColumn, atom -> atom.getPosition()[1]);
        setValues(this.zColumn, atom -> atom.getPosition()[2]);
    }

    private static void setValues(TableColumn<Atom, Object> column, Function<Atom, Object> value) {
        // Each value is computed from the row's atom and wrapped read-only, so the column cannot
        // edit the atom through it.
        column.setCellValueFactory(cell -> new ReadOnlyObjectWrapper<Object>(value.apply(cell.getValue())));
    }

    protected void refresh() {
        // setAll replaces the whole list, so an atom taken out of the cell since the last refresh
        // drops out of the table.
        this.atomTable.getItems().setAll(this.cell.listAtoms(true));
    }
}
