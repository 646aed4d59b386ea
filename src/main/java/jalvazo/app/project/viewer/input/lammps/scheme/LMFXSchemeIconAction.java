/*
 * Callback for a scheme tile's button, given the tile that fired it.
 */
package jalvazo.app.project.viewer.input.lammps.scheme;

@FunctionalInterface
public interface LMFXSchemeIconAction {

    public void actionPerformed(LMFXSchemeIcon icon);
}
