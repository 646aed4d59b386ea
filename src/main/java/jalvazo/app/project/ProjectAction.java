/*
 * An editor menu action, run on the tab that holds it.
 */
package jalvazo.app.project;

@FunctionalInterface
public interface ProjectAction {

    public void actionOnProject(NLFXProjectController controller);
}
