/*
 * Shows a list of run stages as numbered tiles and applies moves, deletions and edits to its own
 * copy of that list. Each change is made on the copy, then every tile is rebuilt through
 * setEntities, and the listener receives a further copy. Later changes here therefore touch
 * neither the caller's list nor the listener's.
 */
package jalvazo.app.project.viewer.input.lammps.scheme;

import jalvazo.app.project.editor.input.lammps.scheme.SchemeEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import javafx.scene.Node;
import javafx.scene.layout.TilePane;

/**
 * The stages of a run as tiles in order; moving, deleting or editing one tells the listener the new
 * stages.
 */
public class LMFXSchemeExplorer {

    private TilePane pane;

    private List<SchemeEntity> entities;

    private Consumer<List<SchemeEntity>> listener;

    public LMFXSchemeExplorer() {
        this.pane = new TilePane();
        this.pane.setId("schemeExplorer");
        // With pick-on-bounds off, clicks on empty parts of the pane reach the nodes behind it.
        this.pane.setPickOnBounds(false);
        this.entities = new ArrayList<SchemeEntity>();
        this.listener = null;
    }

    public Node getNode() {
        return this.pane;
    }

    public void setEntities(List<SchemeEntity> entities, Consumer<List<SchemeEntity>> listener) {
        // The list is copied, so swaps and removals never reach the caller's list.
        this.entities = new ArrayList<SchemeEntity>(entities);
        this.listener = listener;
        this.pane.getChildren().clear();
        for (int i = 0; i < this.entities.size(); i++) {
            // Each tile captures its own index. Because all tiles are rebuilt after every change,
            // the captured indexes always match the current order.
            int index = i;
            LMFXSchemeIcon icon = new LMFXSchemeIcon(this.entities.get(i));
            icon.setIndex(i + 1);
            // Front is disabled on the last tile and back on the first, so both swaps stay in
            // range. With three stages, tile 3 has no front and tile 1 has no back.
            icon.enableFrontButton(i < this.entities.size() - 1);
            icon.enableBackButton(i > 0);
            // Pressing front on tile 1 of stages A, B, C swaps indexes 0 and 1, which gives B, A,
            // C.
            icon.setFrontAction(source -> this.change(() -> Collections.swap(this.entities, index, index + 1)));
            icon.setBackAction(source -> this.change(() -> Collections.swap(this.entities, index - 1, index)));
            icon.setDeleteAction(source -> this.change(() -> this.entities.remove(index)));
            // An edit replaces the stage with the entity that the icon holds.
            icon.setEditAction(source -> this.change(() -> this.entities.set(index, source.getEntity())));
            this.pane.getChildren().add(icon.getNode());
        }
    }

    private void change(Runnable change) {
        change.run();
        // The tiles are rebuilt before the listener is told, so the pane already shows the new
        // order when the listener runs.
        this.setEntities(this.entities, this.listener);
        if (this.listener != null) {
            this.listener.accept(new ArrayList<SchemeEntity>(this.entities));
        }
    }
}
