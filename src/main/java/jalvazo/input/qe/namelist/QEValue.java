/*
 * Holds one namelist value's text and reads it as a number or a string.
 */
package jalvazo.input.qe.namelist;

/**
 * One value of a namelist, as written: "1", "2.0d-3", "'Behler'".
 */
public class QEValue {

    private String text;

    public QEValue(String text) {
        this.text = text.trim();
    }

    public int getIntegerValue() {
        try {
            // Rounds, e.g. "2.6" gives 3; text that is no number gives 0.
            return (int) Math.round(this.getRealValue());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public double getRealValue() {
        // Fortran d exponents become e, e.g. "2.0d-3" gives 0.002.
        return Double.parseDouble(this.text.toLowerCase().replace('d', 'e'));
    }

    public String getCharacterValue() {
        return this.text.replaceAll("^['\"]|['\"]$", "");
    }

    @Override
    public String toString() {
        return this.text;
    }
}
