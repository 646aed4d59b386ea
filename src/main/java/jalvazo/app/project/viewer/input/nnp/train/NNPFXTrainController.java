/*
 * Holds the widgets of the NNP training panel, injected by FXML, along with the NNP input and
 * Behler data those widgets edit. The constructor rejects null input or Behler data. initialize
 * then creates four setupper objects in a fixed order and runs each one. Each setupper gets this
 * controller as its parent, so it can reach the protected widget fields. The namelist's symmFunc
 * value buffer is looked up once and passed to the Behler setupper. Finally, releasing the mouse
 * over the split pane moves focus to the scroll pane.
 */
package jalvazo.app.project.viewer.input.nnp.train;

import jalvazo.app.NLFXAppController;
import jalvazo.app.NLFXMainController;
import jalvazo.input.nnp.NNPBehler;
import jalvazo.input.nnp.NNPInput;
import jalvazo.input.qe.namelist.QENamelist;
import jalvazo.input.qe.namelist.QEValueBuffer;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;

public final class NNPFXTrainController extends NLFXAppController {

    /**
     * NNP input whose namelist supplies the values the setuppers bind; it is assigned only in the
     * constructor and is never null.
     */
    private NNPInput input;

    /**
     * Behler data passed to the Behler setupper in initialize; it is never null after
     * construction.
     */
    private NNPBehler behler;

    /**
     * Widget fields are injected by FXML according to field name, and a field stays null if the
     * layout lacks that widget, so setuppers test each one before use. They are protected so the
     * setupper classes in this package can read them.
     */
    @FXML
    protected Label restartLabel;

    @FXML
    protected ToggleButton restartToggle;

    @FXML
    protected Button restartButton;

    @FXML
    protected Label insituTestLabel;

    @FXML
    protected ToggleButton insituTestToggle;

    @FXML
    protected Button insituTestButton;

    @FXML
    protected Label chargeLabel;

    @FXML
    protected ToggleButton chargeToggle;

    @FXML
    protected Button chargeButton;

    @FXML
    protected Label classicalLabel;

    @FXML
    protected ToggleButton classicalToggle;

    @FXML
    protected Button classicalButton;

    @FXML
    protected Label symmFuncLabel;

    @FXML
    protected ComboBox<String> symmFuncCombo;

    @FXML
    protected Button symmFuncButton;

    @FXML
    protected Label cutoffFuncLabel;

    @FXML
    protected ComboBox<String> cutoffFuncCombo;

    @FXML
    protected Button cutoffFuncButton;

    @FXML
    protected Label elemWeightLabel;

    @FXML
    protected ToggleButton elemWeightToggle;

    @FXML
    protected Button elemWeightButton;

    @FXML
    protected Label numRadLabel;

    @FXML
    protected TextField numRadField;

    @FXML
    protected Button numRadButton;

    @FXML
    protected Label numAngLabel;

    @FXML
    protected TextField numAngField;

    @FXML
    protected Button numAngButton;

    @FXML
    protected Label rcutRadLabel;

    @FXML
    protected TextField rcutRadField;

    @FXML
    protected Button rcutRadButton;

    @FXML
    protected ComboBox<String> rcutRadUnit;

    @FXML
    protected Label rcutAngLabel;

    @FXML
    protected TextField rcutAngField;

    @FXML
    protected Button rcutAngButton;

    @FXML
    protected ComboBox<String> rcutAngUnit;

    @FXML
    protected Label layersLabel;

    @FXML
    protected TextField layersField;

    @FXML
    protected Button layersButton;

    @FXML
    protected Label nodesLabel;

    @FXML
    protected TextField nodesField;

    @FXML
    protected Button nodesButton;

    @FXML
    protected Label activLabel;

    @FXML
    protected ComboBox<String> activCombo;

    @FXML
    protected Button activButton;

    @FXML
    protected Label sannpLabel;

    @FXML
    protected ToggleButton sannpToggle;

    @FXML
    protected Button sannpButton;

    @FXML
    protected Label lbfgsLabel;

    @FXML
    protected TextField lbfgsField;

    @FXML
    protected Button lbfgsButton;

    @FXML
    protected Label epochsEnergyLabel;

    @FXML
    protected TextField epochsEnergyField;

    @FXML
    protected Button epochsEnergyButton;

    @FXML
    protected Label epochsChargeLabel;

    @FXML
    protected TextField epochsChargeField;

    @FXML
    protected Button epochsChargeButton;

    @FXML
    protected Label withoutForceLabel;

    @FXML
    protected ToggleButton withoutForceToggle;

    @FXML
    protected Button withoutForceButton;

    @FXML
    protected Label rmseEnergyLabel;

    @FXML
    protected TextField rmseEnergyField;

    @FXML
    protected Button rmseEnergyButton;

    @FXML
    protected ComboBox<String> rmseEnergyUnit;

    @FXML
    protected Label rmseForceLabel;

    @FXML
    protected TextField rmseForceField;

    @FXML
    protected Button rmseForceButton;

    @FXML
    protected ComboBox<String> rmseForceUnit;

    @FXML
    protected Label rmseChargeLabel;

    @FXML
    protected TextField rmseChargeField;

    @FXML
    protected Button rmseChargeButton;

    @FXML
    protected ComboBox<String> rmseChargeUnit;

    @FXML
    protected Label maxForceLabel;

    @FXML
    protected TextField maxForceField;

    @FXML
    protected Button maxForceButton;

    @FXML
    protected ComboBox<String> maxForceUnit;

    @FXML
    protected Label g2RcutLabel;

    @FXML
    protected TextField g2RcutField;

    @FXML
    protected Button g2RcutButton;

    @FXML
    protected ComboBox<String> g2RcutUnit;

    @FXML
    protected Label g3RcutLabel;

    @FXML
    protected TextField g3RcutField;

    @FXML
    protected Button g3RcutButton;

    @FXML
    protected ComboBox<String> g3RcutUnit;

    @FXML
    protected Label g4ModeLabel;

    @FXML
    protected ToggleButton g4ModeToggle;

    @FXML
    protected Button g4ModeButton;

    @FXML
    protected Button g2GenButton;

    @FXML
    protected Button g2PlusButton;

    /**
     * The G2 and G3 tables show BehlerParameter rows; their index columns hold integers and their
     * parameter columns hold strings.
     */
    @FXML
    protected TableView<BehlerParameter> g2Table;

    @FXML
    protected TableColumn<BehlerParameter, Integer> g2IndexColumn;

    @FXML
    protected TableColumn<BehlerParameter, String> g2EtaColumn;

    @FXML
    protected TableColumn<BehlerParameter, String> g2RsColumn;

    @FXML
    protected Button g3GenButton;

    @FXML
    protected Button g3PlusButton;

    @FXML
    protected TableView<BehlerParameter> g3Table;

    @FXML
    protected TableColumn<BehlerParameter, Integer> g3IndexColumn;

    @FXML
    protected TableColumn<BehlerParameter, String> g3EtaColumn;

    @FXML
    protected TableColumn<BehlerParameter, String> g3ZetaColumn;

    @FXML
    protected TableColumn<BehlerParameter, String> g3RsColumn;

    /**
     * Only the focus handler in initialize uses these two panes, so they stay private.
     */
    @FXML
    private SplitPane splitPane;

    @FXML
    private ScrollPane scrollPane;

    /**
     * Input and behler are checked before being stored, so later code can use them without null
     * tests; the main controller goes straight to the base class.
     */
    protected NNPFXTrainController(NLFXMainController mainController, NNPInput input, NNPBehler behler) {
        super(mainController);

        if (input == null) {
            throw new IllegalArgumentException("input is null.");
        }
        if (behler == null) {
            throw new IllegalArgumentException("behler is null.");
        }

        this.input = input;
        this.behler = behler;
    }

    /**
     * Builds the setuppers and runs them; location and resources are not used.
     */
    public void initialize(URL location, ResourceBundle resources) {
        QENamelist namelist = this.input.getNamelist();
        // A missing namelist yields a null buffer rather than an exception, and the Behler
        // setupper receives that null as it is.
        QEValueBuffer symmFuncValue = (namelist == null ? null : namelist.getValueBuffer("symmFunc"));

        // Setuppers run in array order: control calculation, symmetry function, neural network,
        // then Behler parameters.
        NNPFXTrainSetupper[] setuppers = {
            new NNPFXTrainCtrlCalcSetupper(this, this.input),
            new NNPFXTrainSymmFuncSetupper(this, this.input),
            new NNPFXTrainNNsSetupper(this, this.input),
            new NNPFXTrainBehlerSetupper(this, this.behler, symmFuncValue)
        };
        for (NNPFXTrainSetupper setupper : setuppers) {
            setupper.setupFXComponents();
        }

        // The handler is attached only when the split pane was injected, and it checks the scroll
        // pane again at event time because that pane may be absent.
        if (this.splitPane != null) {
            this.splitPane.setOnMouseReleased(event -> {
                if (this.scrollPane == null) {
                    return;
                }
                // Moves keyboard focus to the scroll pane whenever a mouse button is released over
                // the split pane.
                this.scrollPane.requestFocus();
            });
        }
    }
}
