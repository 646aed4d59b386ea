package jalvazo.app.project.editor.input.atom;

import jalvazo.atoms.model.Atom;
import jalvazo.atoms.model.Cell;

import javafx.application.Platform;
import javafx.scene.control.TableView;

/**
 * Fills a table with a row an atom of the cell, in the order of their ids, following the atoms'
 * changes.
 */
public class AtomVelocityBinder {

    private TableView<AtomVelocity> table;

    private Cell cell;

    public AtomVelocityBinder(TableView<AtomVelocity> table, Cell cell) {
        this.table = table;
        this.cell = cell;
    }

    public void bindTable() {
        Atom[] atoms = this.cell.listAtoms(true);
        for (int i = 0; i < atoms.length; i++) {
            AtomVelocity row = new AtomVelocity(i, atoms[i]);
            atoms[i].addListener(() -> {
                if (Platform.isFxApplicationThread()) {
                    row.update();
                } else {
                    Platform.runLater(row::update);
                }
            });
            this.table.getItems().add(row);
        }
    }
}
