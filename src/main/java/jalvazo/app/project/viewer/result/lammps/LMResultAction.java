/*
 * Toggles a table of LAMMPS thermo results over the project viewer. While the table built last is
 * still stacked, an action removes it. Otherwise a fresh table is built from the project's
 * property, after parsing the run log if the property holds no thermos. The node field links the
 * two calls.
 */
package jalvazo.app.project.viewer.result.lammps;

import jalvazo.app.project.NLFXProjectController;
import jalvazo.app.project.ProjectAction;
import jalvazo.com.filoide.FiloideFactory;
import jalvazo.project.lammps.LMProject;
import jalvazo.project.property.lammps.LMProjectProperty;
import jalvazo.project.property.lammps.LMProjectThermo;
import jalvazo.run.parser.lammps.LMLogParser;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.function.Function;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.FXCollections;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.VBox;

/**
 * Shows the thermo results of the last run by step over the viewer; acting again takes them away.
 */
public class LMResultAction implements ProjectAction {

    private LMProject project;

    private Node node;

    public LMResultAction(LMProject project, NLFXProjectController controller) {
        this.project = project;
        this.node = null;
    }

    @Override
    public void actionOnProject(NLFXProjectController controller) {
        // A node that is no longer stacked counts as closed, so a new table is built rather than
        // removed.
        if (this.node != null && controller.isStackedOnViewerPane(this.node)) {
            controller.removeStackedOnViewerPane(this.node);
            return;
        }

        // a project with no results yet reads them from its log
        LMProjectProperty property = this.project.getProperty();
        File logFile = new File(this.project.getDirectory(), this.project.getLogFileName());
        // The log is parsed only when no thermos are held and the log is a regular file; an
        // IOException is printed, and the table shows whatever the list then holds.
        if (property.getThermoList().getThermos().isEmpty() && logFile.isFile()) {
            try {
                new LMLogParser(property).parse(FiloideFactory.getInstance().getFiloide(logFile));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // observableArrayList copies the list, so thermos added later appear only when the table
        // is built again.
        TableView<LMProjectThermo> table = new TableView<LMProjectThermo>(
                FXCollections.observableArrayList(property.getThermoList().getThermos()));
        table.setId("thermoTable");
        addColumn(table, "Step", LMProjectThermo::getStep);
        addColumn(table, "Time", LMProjectThermo::getTime);
        addColumn(table, "Temp", LMProjectThermo::getTemp);
        addColumn(table, "Press", LMProjectThermo::getPress);
        addColumn(table, "PotEng", LMProjectThermo::getPotEng);
        addColumn(table, "KinEng", LMProjectThermo::getKinEng);
        addColumn(table, "TotEng", LMProjectThermo::getTotEng);
        addColumn(table, "Volume", LMProjectThermo::getVolume);
        List<String> atomNames = property.getRuntime().getAtomNames();
        for (int i = 0; i < atomNames.size(); i++) {
            // The lambda needs an effectively final copy of i; a thermo with fewer MSDs than atom
            // names gets empty cells in the missing columns.
            int index = i;
            addColumn(table, "MSD " + atomNames.get(i),
                    thermo -> thermo.getMSDs().size() > index ? thermo.getMSDs().get(index) : null);
        }

        String units = property.getThermoList().getUnits();
        // E.g. units metal, a finished list, no calculation and 3 runs give "units: metal, done,
        // runs: 3".
        Label label = new Label("units: " + units + (property.getThermoList().isDone() ? ", done" : "")
                + (property.getStatus().isCalculating() ? ", calculating" : "") + ", runs: "
                + property.getStatus().getCalculationCount());
        VBox box = new VBox(4.0, label, table);
        // The theme background makes the box opaque over the viewer it is laid on.
        box.setStyle("-fx-background-color: -fx-background;");
        this.node = box;
        controller.layOnViewerPane(this.node);
    }

    private static void addColumn(TableView<LMProjectThermo> table, String name,
            Function<LMProjectThermo, Object> value) {
        TableColumn<LMProjectThermo, Object> column = new TableColumn<LMProjectThermo, Object>(name);
        // Each cell gets a fixed wrapper of the getter's value, so cells don't follow later
        // changes to a thermo.
        column.setCellValueFactory(cell -> new ReadOnlyObjectWrapper<Object>(value.apply(cell.getValue())));
        table.getColumns().add(column);
    }
}
