/*
 * Builds up to four toolbar buttons: editor, input file, run and result. Each has a fixed label, a
 * CSS id and the given tooltip text. A null text leaves that button null, and ViewerActions adds
 * only the buttons that are not null.
 */
package jalvazo.app.project.viewer;

import javafx.scene.control.Button;
import javafx.scene.control.Tooltip;

/**
 * The viewer toolbar items of a kind of project; a kind leaves out what it lacks (null).
 */
public class NLFXViewerItemSet {

    private Button editorButton;

    private Button inputFileButton;

    private Button runButton;

    private Button resultButton;

    public NLFXViewerItemSet(String editorText, String inputFileText, String runText, String resultText) {
        this.editorButton = createButton("editor", "Editor", editorText);
        this.inputFileButton = createButton("inputFile", "Input file", inputFileText);
        this.runButton = createButton("run", "Run", runText);
        this.resultButton = createButton("result", "Result", resultText);
    }

    /**
     * The text becomes only the tooltip, and the name is the label. For example,
     * createButton("run", "Run", null) returns null, so a kind with no run text gets no Run
     * button.
     */
    private static Button createButton(String id, String name, String text) {
        if (text == null) {
            return null;
        }

        Button button = new Button(name);
        button.setId(id);
        button.setTooltip(new Tooltip(text));
        return button;
    }

    public Button getEditorButton() {
        return this.editorButton;
    }

    public Button getInputFileButton() {
        return this.inputFileButton;
    }

    public Button getRunButton() {
        return this.runButton;
    }

    public Button getResultButton() {
        return this.resultButton;
    }
}
