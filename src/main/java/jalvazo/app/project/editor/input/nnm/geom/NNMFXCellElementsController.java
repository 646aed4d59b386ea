/*
 * Counts the cell's atoms per element and shows one "element : count" label for each element. Each
 * call to refresh rebuilds the labels from scratch.
 */
package jalvazo.app.project.editor.input.nnm.geom;

import jalvazo.app.NLFXMainController;
import jalvazo.app.project.editor.NLFXEditorController;
import jalvazo.atoms.element.ElementUtil;
import jalvazo.atoms.model.Atom;
import jalvazo.atoms.model.Cell;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

/**
 * Lists the elements of the cell with their numbers of atoms, by atomic number.
 */
public class NNMFXCellElementsController extends NLFXEditorController {

    private Cell cell;

    @FXML
    private VBox elementsBox;

    public NNMFXCellElementsController(NLFXMainController mainController, Cell cell) {
        super(mainController, 2);
        this.cell = cell;
    }

    protected void refresh() {
        // Keys sort by atomic number first, then by the symbol's natural order. Two symbols with
        // the same atomic number therefore stay separate keys instead of merging in the TreeMap.
        Map<String, Integer> counts = new TreeMap<String, Integer>(
                Comparator.comparingInt(ElementUtil::getAtomicNumber).thenComparing(Comparator.naturalOrder()));
        for (Atom atom : this.cell.listAtoms()) {
            // merge starts a count at 1 and adds 1 for each further atom. For example, three O
            // atoms and one Si atom show "O : 3" and then "Si : 1".
            counts.merge(atom.getElement(), 1, Integer::sum);
        }
        // The labels are cleared first, so repeated refreshes do not pile up.
        this.elementsBox.getChildren().clear();
        counts.forEach((element, count) -> this.elementsBox.getChildren().add(new Label(element + " : " + count)));
    }
}
