/*
 * Turns a LAMMPS input's run commands into a list of stages and back. readEntities walks the
 * commands once, tracking the current time step and the active ensemble fixes by id, and makes one
 * stage for each minimize and each run. When the explorer hands back a changed list, setEntities
 * removes every stage command and writes the new list through toLines where the last of them
 * stood. Stored time steps are in ps, and timeScale converts to and from the input's units.
 */
package jalvazo.app.project.editor.input.lammps.scheme;

import jalvazo.app.NLFXMainController;
import jalvazo.app.project.editor.input.lammps.LMFXInputController;
import jalvazo.app.project.editor.input.lammps.UnitsChangedAction;
import jalvazo.app.project.viewer.input.lammps.scheme.LMFXSchemeExplorer;
import jalvazo.input.lammps.LMCommand;
import jalvazo.input.lammps.LMInput;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Edits the stages of a run: reads them from the input's minimize, fix nve/nvt/npt, timestep and
 * run commands, and writes them back in their place when they change.
 */
public class LMFXSchemeController extends LMFXInputController {

    /**
     * Every stage written back uses this fix id and unfixes it after its run.
     */
    private static final String FIX_ID = "scheme";

    private static final List<String> ENSEMBLES = List.of("nve", "nvt", "npt");

    private List<SchemeEntity> entities;

    public LMFXSchemeController(NLFXMainController mainController, LMInput input,
            UnitsChangedAction unitsChangedAction) {
        super(mainController, input, unitsChangedAction);
        this.entities = readEntities(input);
    }

    public void setExplorer(LMFXSchemeExplorer explorer) {
        explorer.setEntities(this.entities, this::setEntities);
    }

    /**
     * The time step of real units is in fs, of metal units in ps.
     */
    private static double timeScale(LMInput input) {
        LMCommand units = input.getCommand("units");
        // Real units give 0.001, so timestep 2 is read as 0.002 and written back as 2; other or
        // missing units give 1.
        return units != null && "real".equals(units.getValue()) ? 0.001 : 1.0;
    }

    protected static List<SchemeEntity> readEntities(LMInput input) {
        List<SchemeEntity> entities = new ArrayList<SchemeEntity>();
        Map<String, SchemeEntity> fixes = new HashMap<String, SchemeEntity>();
        // Holds the latest time step; fixes and runs copy it.
        SchemeEntity current = new SchemeEntity(true);
        for (int i = 0; i < input.numCommands(); i++) {
            LMCommand command = input.getCommand(i);
            String[] values = command.getValues();
            if ("minimize".equals(command.getName())) {
                SchemeEntity entity = new SchemeEntity(false);
                entity.setMinimize(String.join(" ", values));
                entities.add(entity);
            } else if ("timestep".equals(command.getName()) && values.length > 0) {
                current.setTimeStep(Double.parseDouble(values[0]) * timeScale(input));
            } else if ("fix".equals(command.getName()) && values.length > 2 && ENSEMBLES.contains(values[2])) {
                SchemeEntity fix = current.copy();
                fix.setEnsemble(Ensemble.valueOf(values[2].toUpperCase()));
                List<String> args = List.of(values);
                int temp = args.indexOf("temp");
                // There must be three numbers after temp. For example, in fix 1 all nvt temp 300
                // 300 100, temp is at 3 and 6 < 7, giving 300 to 300 K with damping 100.
                if (temp > 0 && temp + 3 < values.length) {
                    fix.setTemperatures(Double.parseDouble(values[temp + 1]), Double.parseDouble(values[temp + 2]));
                    fix.setTempDamp(Double.parseDouble(values[temp + 3]));
                }
                // If more than one shape keyword appears, the last one in enum order wins.
                for (CellShape shape : CellShape.values()) {
                    int pres = args.indexOf(shape.getKey());
                    if (pres > 0 && pres + 3 < values.length) {
                        fix.setCellShape(shape);
                        fix.setPressures(Double.parseDouble(values[pres + 1]), Double.parseDouble(values[pres + 2]));
                        fix.setPresDamp(Double.parseDouble(values[pres + 3]));
                    }
                }
                fixes.put(values[0], fix);
            } else if ("unfix".equals(command.getName()) && values.length > 0) {
                fixes.remove(values[0]);
            } else if ("run".equals(command.getName()) && values.length > 0) {
                // A run takes the first fix the map yields, or the current settings when there is
                // no fix, and always takes the latest time step.
                SchemeEntity entity = fixes.isEmpty() ? current.copy() : fixes.values().iterator().next().copy();
                entity.setTimeStep(current.getTimeStep());
                entity.setNumStep(Long.parseLong(values[0]));
                entities.add(entity);
            }
        }
        return entities;
    }

    /**
     * Writes the stages in place of the input's stage commands.
     */
    private void setEntities(List<SchemeEntity> entities) {
        this.entities = new ArrayList<SchemeEntity>(entities);
        List<String> fixIds = new ArrayList<String>();
        for (int i = 0; i < this.input.numCommands(); i++) {
            String[] values = this.input.getCommand(i).getValues();
            if ("fix".equals(this.input.getCommand(i).getName()) && values.length > 2 && ENSEMBLES.contains(values[2])) {
                fixIds.add(values[0]);
            }
        }

        // Walks backwards so that removals don't shift the commands still to check; both fix and
        // unfix end with fix.
        int index = -1;
        for (int i = this.input.numCommands() - 1; i >= 0; i--) {
            String name = this.input.getCommand(i).getName();
            String[] values = this.input.getCommand(i).getValues();
            if (List.of("minimize", "timestep", "run").contains(name)
                    || (name.endsWith("fix") && values.length > 0 && fixIds.contains(values[0]))) {
                // the stages go where the last of them stood
                this.input.removeCommand(i);
                // The first removal marks the place of the last stage command, and each earlier
                // removal moves that place down one. For example, units, timestep, fix, run,
                // unfix, dump leaves units, dump with index 1, so the new lines go between them.
                index = index < 0 ? i : index - 1;
            }
        }

        // With no stage command found, the lines go at the end.
        index = index < 0 ? this.input.numCommands() : Math.min(index, this.input.numCommands());
        for (String line : toLines(this.entities, timeScale(this.input))) {
            this.input.addCommand(index++, line);
        }
    }

    private static List<String> toLines(List<SchemeEntity> entities, double timeScale) {
        List<String> lines = new ArrayList<String>();
        for (SchemeEntity entity : entities) {
            if (!entity.isMd()) {
                lines.add("minimize " + entity.getMinimize());
                continue;
            }

            double dt = entity.getTimeStep();
            String fix = "fix " + FIX_ID + " all " + entity.getEnsemble().name().toLowerCase();
            if (entity.getEnsemble() != Ensemble.NVE) {
                // Without a set damping, the temperature damp is 100 steps in the input's time
                // units, e.g. 200 for a 2 fs step in real units; the pressure damp below is 1000
                // steps.
                fix += " temp " + entity.getTemperature1() + " " + entity.getTemperature2() + " "
                        + (entity.getTempDamp() == null ? 100.0 * dt / timeScale : entity.getTempDamp());
            }
            if (entity.getEnsemble() == Ensemble.NPT) {
                fix += " " + entity.getCellShape().getKey() + " " + entity.getPressure1() + " " + entity.getPressure2()
                        + " " + (entity.getPresDamp() == null ? 1000.0 * dt / timeScale : entity.getPresDamp());
            }
            // Each MD stage becomes timestep, fix, run and unfix, so the stages after it start
            // without the fix.
            lines.addAll(List.of("timestep " + dt / timeScale, fix, "run " + entity.getNumStep(), "unfix " + FIX_ID));
        }
        return lines;
    }
}
