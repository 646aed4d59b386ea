/*
 * Provides an NNPProject's alternative editor as the node of an NNPFXTrain view, built from the
 * main controller, the project's input and its NNPBehler object. createAlternativeEditor returns
 * null as soon as the controller, main controller, project, input or NNPBehler object is null, so
 * callers must handle a null node.
 */
package jalvazo.app.project.viewer.input.nnp;

import jalvazo.app.NLFXMainController;
import jalvazo.app.project.NLFXProjectController;
import jalvazo.app.project.viewer.input.AlternativeEditorAction;
import jalvazo.app.project.viewer.input.nnp.train.NNPFXTrain;
import jalvazo.input.nnp.NNPBehler;
import jalvazo.input.nnp.NNPInput;
import jalvazo.project.nnp.NNPProject;

import java.io.IOException;

import javafx.scene.Node;
import javafx.scene.control.Label;

public final class NNPAlternativeEditorAction extends AlternativeEditorAction<NNPProject> {

    public NNPAlternativeEditorAction(NNPProject project, NLFXProjectController controller) {
        super(project, controller);
    }

    @Override
    protected Node createAlternativeEditor(NLFXProjectController controller, NNPProject project) {
        if (controller == null) {
            return null;
        }

        NLFXMainController mainController = controller.getMainController();
        if (mainController == null) {
            return null;
        }

        if (project == null) {
            return null;
        }

        NNPInput input = project.getInput();
        if (input == null) {
            return null;
        }

        NNPBehler behler = project.getBehler();
        if (behler == null) {
            return null;
        }

        Node trainNode = null;
        // An IOException while building the training view is printed, and a text label takes its
        // place so that a node is still returned.
        try {
            NNPFXTrain train = new NNPFXTrain(mainController, input, behler);
            trainNode = train.getNode();
        } catch (IOException e) {
            e.printStackTrace();
            trainNode = new Label("cannot create NNPFXTrain.");
        }

        return trainNode;
    }
}
