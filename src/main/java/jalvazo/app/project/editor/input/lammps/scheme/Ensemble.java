/*
 * Names three ensemble kinds as constants: NVE, NVT and NPT.
 */
package jalvazo.app.project.editor.input.lammps.scheme;

public enum Ensemble {

    NVE,

    NVT,

    NPT;
}
