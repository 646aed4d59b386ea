package jalvazo.run.qe.type;

/**
 * The kinds of QE run; nothing in this program runs QE.
 */
public enum QERunningType {
    ;
}
