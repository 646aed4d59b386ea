/*
 * Reads a LAMMPS log and fills the project's thermo list with one entry per distinct timestep.
 * parse empties the list, reads the number of atom names from the runtime to size the MSD columns,
 * and saves the list when it ends, even after an I/O error has emptied it. parseKernel first reads
 * the unit style, then loops: find a Step header and map each column name to its index, read data
 * rows until Loop time of, and stop at Total wall time, which marks the list done. getThermo turns
 * one row into a thermo record through that column map.
 */
package jalvazo.run.parser.lammps;

import jalvazo.com.filoide.Filoide;
import jalvazo.com.io.LivingReader;
import jalvazo.project.property.lammps.LMProjectProperty;
import jalvazo.project.property.lammps.LMProjectRuntime;
import jalvazo.project.property.lammps.LMProjectThermo;
import jalvazo.project.property.lammps.LMProjectThermoList;
import jalvazo.run.parser.LogParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LMLogParser extends LogParser<LMProjectProperty> {

    private static final long SLEEP_TIME = 5000L;

    /**
     * Taken from the property once, at construction; every parse clears and refills this same
     * object, and when it is null rows are still parsed but not stored.
     */
    private LMProjectThermoList thermoList;
    /**
     * Count of atom names, reset on every parse; it limits the MSD columns read per row to v_MSD1
     * through v_MSDn and is 0 when there is no runtime.
     */
    private int numElems;

    public LMLogParser(LMProjectProperty property) {
        // The sleep time is handed to the base LogParser along with the property.
        super(property, SLEEP_TIME);
        this.thermoList = this.property.getThermoList();
        this.numElems = 0;
    }

    @Override
    public void parse(Filoide filoide) throws IOException {
        if (this.thermoList != null) {
            // Clearing first means a repeated parse rebuilds the list from the start instead of
            // adding to the previous parse's entries.
            this.thermoList.clearThermos();
        }

        LMProjectRuntime runtime = this.property.getRuntime();
        // Read again on each parse, so the MSD columns follow the current runtime's atom names;
        // with no runtime no MSD columns are read.
        this.numElems = runtime == null ? 0 : runtime.numAtomNames();

        try {
            this.parseKernel(filoide);

        } catch (IOException e) {
            // On a read failure the partial results are discarded before rethrowing, so the
            // finally block saves an empty list.
            if (this.thermoList != null) {
                this.thermoList.clearThermos();
            }
            throw e;

        } finally {
            // Runs after success, failure and the early returns inside parseKernel, so the list is
            // saved after every parse attempt.
            this.property.saveThermoList();
        }
    }

    private void parseKernel(Filoide filoide) throws IOException {
        LivingReader reader = null;

        // Last stored step, kept across all thermo blocks of the log: starting at -1 lets step 0
        // through, and later blocks must continue from it.
        int stepOld = -1;
        try {
            reader = new LivingReader(filoide);

            String line = null;

            // parse units
            String units = null;
            // Scans for the first trimmed line starting with Unit style; if none is found the
            // reader reaches end of input and no units are set.
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("Unit style")) {
                    // The colon becomes a space so the unit is the third token: Unit style : metal
                    // splits into Unit, style and metal.
                    line = line.replace(':', ' ');
                    String[] subLines = line == null ? null : line.split("\\s+");
                    if (subLines != null && subLines.length > 2) {
                        units = subLines[2];
                        units = units == null ? null : units.trim();
                    }
                    break;
                }
            }
            // setUnits is called only when a non-empty unit token was found.
            if (units != null && !units.isEmpty() && this.thermoList != null) {
                this.thermoList.setUnits(units);
            }

            // parse thermodynamics
            do {
                boolean done = false;
                Map<String, Integer> thermoMap = null;

                while ((line = reader.readLine()) != null) {
                    // Header lines must start with Step at column zero, since this line is not
                    // trimmed; each token maps to its column, so Step Temp PotEng gives Step 0,
                    // Temp 1, PotEng 2, and a repeated name keeps its last column.
                    if (line.startsWith("Step")) {
                        thermoMap = new HashMap<String, Integer>();

                        String[] subLines = line.trim().split("\\s+");
                        for (int i = 0; i < subLines.length; i++) {
                            String subLine = subLines[i];
                            if (subLine != null && !subLine.isEmpty()) {
                                thermoMap.put(subLine, i);
                            }
                        }

                        break;

                    } else if (line.startsWith("Total wall time")) {
                        // Reaching Total wall time before another header ends parsing and marks
                        // the list done.
                        done = true;
                        break;
                    }
                }

                if (done) {
                    if (this.thermoList != null) {
                        this.thermoList.setDone(true);
                    }

                    return;
                }

                // Input ran out before any header or wall-time line: return without marking the
                // list done.
                if (line == null) {
                    return;
                }

                while ((line = reader.readLine()) != null) {
                    // Loop time of ends the current block; the outer loop then looks for the next
                    // Step header.
                    if (line.startsWith("Loop time of")) {
                        break;
                    }

                    // WARNING lines inside a block are skipped before any parsing.
                    if (line.startsWith("WARNING")) {
                        continue;
                    }

                    // Rows that do not parse, such as text between the header and the loop
                    // summary, give null and are skipped.
                    LMProjectThermo thermo = this.getThermo(thermoMap, line);
                    if (thermo == null) {
                        continue;
                    }

                    int step = thermo.getStep();
                    // A step equal to the last stored one is dropped, so a block starting where
                    // the previous one ended stores that step once: after a block ends at 1000,
                    // the next block's 1000 row is skipped and its 1100 row is stored.
                    if (step == stepOld) {
                        continue;
                    }

                    // A step going backwards, say 500 after 1000, stops all parsing: setting line
                    // to null ends the outer loop, keeps the rows stored so far and leaves the
                    // list not done.
                    if (step < stepOld) {
                        line = null;
                        break;
                    }

                    stepOld = step;

                    if (this.thermoList != null) {
                        this.thermoList.addThermo(thermo);
                    }
                }
            } while (line != null);

        } finally {
            // The reader is closed on every exit path, including the early returns above.
            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * Returns -1 for a column name absent from the header, and the callers treat that as a missing
     * value.
     */
    private int indexFromThermoMap(Map<String, Integer> thermoMap, String key) {
        Integer obj = thermoMap.get(key);
        return obj == null ? -1 : obj.intValue();
    }

    /**
     * Builds a thermo record from one data row; returns null for an empty map, a null or blank
     * row, or any present column that is not a number.
     */
    private LMProjectThermo getThermo(Map<String, Integer> thermoMap, String line) {
        if (thermoMap == null || thermoMap.isEmpty()) {
            return null;
        }

        if (line == null) {
            return null;
        }

        // Trimming the row lets its token positions line up with the header's columns.
        line = line.trim();
        if (line.isEmpty()) {
            return null;
        }

        String[] subLines = line.split("\\s+");
        if (subLines == null) {
            return null;
        }

        int numSubs = subLines.length;
        if (numSubs < 1) {
            return null;
        }

        int step = 0;
        double time = 0.0;

        double potEng = 0.0;
        double kinEng = 0.0;
        double totEng = 0.0;
        double enthalpy = 0.0;

        double temp = 0.0;
        double press = 0.0;

        double volume = 0.0;
        double density = 0.0;

        double cellA = 0.0;
        double cellB = 0.0;
        double cellC = 0.0;
        double cellAlpha = 0.0;
        double cellBeta = 0.0;
        double cellGamma = 0.0;

        double thermCond11 = 0.0;
        double thermCond22 = 0.0;
        double thermCond33 = 0.0;
        double viscoCoef12 = 0.0;
        double viscoCoef13 = 0.0;
        double viscoCoef23 = 0.0;

        double[] msdList = null;

        try {
            int index = 0;
            String subLine = null;

            // Each quantity is looked up by its header name; a missing column, or a row too short
            // to reach its index, leaves the value at 0.0, or 0 for the step.
            index = this.indexFromThermoMap(thermoMap, "Step");
            subLine = (index < 0 || numSubs <= index) ? null : subLines[index];
            if (subLine != null) {
                // Step is parsed as an int, so a row whose step column is not a plain integer,
                // such as 1.5e3, is rejected as a whole.
                step = Integer.parseInt(subLine);
            }

            index = this.indexFromThermoMap(thermoMap, "Time");
            subLine = (index < 0 || numSubs <= index) ? null : subLines[index];
            if (subLine != null) {
                time = Double.parseDouble(subLine);
            }

            index = this.indexFromThermoMap(thermoMap, "PotEng");
            subLine = (index < 0 || numSubs <= index) ? null : subLines[index];
            if (subLine != null) {
                potEng = Double.parseDouble(subLine);
            }

            index = this.indexFromThermoMap(thermoMap, "KinEng");
            subLine = (index < 0 || numSubs <= index) ? null : subLines[index];
            if (subLine != null) {
                kinEng = Double.parseDouble(subLine);
            }

            index = this.indexFromThermoMap(thermoMap, "TotEng");
            subLine = (index < 0 || numSubs <= index) ? null : subLines[index];
            if (subLine != null) {
                totEng = Double.parseDouble(subLine);
            }

            index = this.indexFromThermoMap(thermoMap, "Enthalpy");
            subLine = (index < 0 || numSubs <= index) ? null : subLines[index];
            if (subLine != null) {
                enthalpy = Double.parseDouble(subLine);
            }

            index = this.indexFromThermoMap(thermoMap, "Temp");
            subLine = (index < 0 || numSubs <= index) ? null : subLines[index];
            if (subLine != null) {
                temp = Double.parseDouble(subLine);
            }

            index = this.indexFromThermoMap(thermoMap, "Press");
            subLine = (index < 0 || numSubs <= index) ? null : subLines[index];
            if (subLine != null) {
                press = Double.parseDouble(subLine);
            }

            index = this.indexFromThermoMap(thermoMap, "Volume");
            subLine = (index < 0 || numSubs <= index) ? null : subLines[index];
            if (subLine != null) {
                volume = Double.parseDouble(subLine);
            }

            index = this.indexFromThermoMap(thermoMap, "Density");
            subLine = (index < 0 || numSubs <= index) ? null : subLines[index];
            if (subLine != null) {
                density = Double.parseDouble(subLine);
            }

            index = this.indexFromThermoMap(thermoMap, "Cella");
            subLine = (index < 0 || numSubs <= index) ? null : subLines[index];
            if (subLine != null) {
                cellA = Double.parseDouble(subLine);
            }

            index = this.indexFromThermoMap(thermoMap, "Cellb");
            subLine = (index < 0 || numSubs <= index) ? null : subLines[index];
            if (subLine != null) {
                cellB = Double.parseDouble(subLine);
            }

            index = this.indexFromThermoMap(thermoMap, "Cellc");
            subLine = (index < 0 || numSubs <= index) ? null : subLines[index];
            if (subLine != null) {
                cellC = Double.parseDouble(subLine);
            }

            index = this.indexFromThermoMap(thermoMap, "CellAlpha");
            subLine = (index < 0 || numSubs <= index) ? null : subLines[index];
            if (subLine != null) {
                cellAlpha = Double.parseDouble(subLine);
            }

            index = this.indexFromThermoMap(thermoMap, "CellBeta");
            subLine = (index < 0 || numSubs <= index) ? null : subLines[index];
            if (subLine != null) {
                cellBeta = Double.parseDouble(subLine);
            }

            index = this.indexFromThermoMap(thermoMap, "CellGamma");
            subLine = (index < 0 || numSubs <= index) ? null : subLines[index];
            if (subLine != null) {
                cellGamma = Double.parseDouble(subLine);
            }

            // Columns with the v_ prefix are matched by their exact names; if the header lacks
            // them the values stay zero.
            index = this.indexFromThermoMap(thermoMap, "v_ThermCond11");
            subLine = (index < 0 || numSubs <= index) ? null : subLines[index];
            if (subLine != null) {
                thermCond11 = Double.parseDouble(subLine);
            }

            index = this.indexFromThermoMap(thermoMap, "v_ThermCond22");
            subLine = (index < 0 || numSubs <= index) ? null : subLines[index];
            if (subLine != null) {
                thermCond22 = Double.parseDouble(subLine);
            }

            index = this.indexFromThermoMap(thermoMap, "v_ThermCond33");
            subLine = (index < 0 || numSubs <= index) ? null : subLines[index];
            if (subLine != null) {
                thermCond33 = Double.parseDouble(subLine);
            }

            index = this.indexFromThermoMap(thermoMap, "v_ViscoCoef12");
            subLine = (index < 0 || numSubs <= index) ? null : subLines[index];
            if (subLine != null) {
                viscoCoef12 = Double.parseDouble(subLine);
            }

            index = this.indexFromThermoMap(thermoMap, "v_ViscoCoef13");
            subLine = (index < 0 || numSubs <= index) ? null : subLines[index];
            if (subLine != null) {
                viscoCoef13 = Double.parseDouble(subLine);
            }

            index = this.indexFromThermoMap(thermoMap, "v_ViscoCoef23");
            subLine = (index < 0 || numSubs <= index) ? null : subLines[index];
            if (subLine != null) {
                viscoCoef23 = Double.parseDouble(subLine);
            }

            // MSD columns run from v_MSD1 to v_MSDn for n atom names; the array is created when
            // the first of them is found, and any absent column stays 0.0.
            for (int iElem = 1; iElem <= this.numElems; iElem++) {
                index = this.indexFromThermoMap(thermoMap, "v_MSD" + iElem);
                subLine = (index < 0 || numSubs <= index) ? null : subLines[index];
                if (subLine != null) {
                    if (msdList == null) {
                        msdList = new double[this.numElems];
                    }
                    msdList[iElem - 1] = Double.parseDouble(subLine);
                }
            }

        } catch (NumberFormatException e) {
            // One bad number discards the whole row rather than storing a partial record.
            return null;
        }

        LMProjectThermo thermo = new LMProjectThermo();

        thermo.setStep(step);
        thermo.setTime(time);

        thermo.setPotEng(potEng);
        thermo.setKinEng(kinEng);
        thermo.setTotEng(totEng);
        thermo.setEnthalpy(enthalpy);

        thermo.setTemp(temp);
        thermo.setPress(press);

        thermo.setVolume(volume);
        thermo.setDensity(density);

        thermo.setCellA(cellA);
        thermo.setCellB(cellB);
        thermo.setCellC(cellC);
        thermo.setCellAlpha(cellAlpha);
        thermo.setCellBeta(cellBeta);
        thermo.setCellGamma(cellGamma);

        thermo.setThermCond11(thermCond11);
        thermo.setThermCond22(thermCond22);
        thermo.setThermCond33(thermCond33);
        thermo.setViscoCoef12(viscoCoef12);
        thermo.setViscoCoef13(viscoCoef13);
        thermo.setViscoCoef23(viscoCoef23);

        // If no MSD column was found the record gets no MSD entries; otherwise it gets exactly
        // numElems values, in element order.
        if (msdList == null || msdList.length < this.numElems) {
            return thermo;
        }

        for (int iElem = 1; iElem <= this.numElems; iElem++) {
            thermo.addMSD(msdList[iElem - 1]);
        }

        return thermo;
    }

}
