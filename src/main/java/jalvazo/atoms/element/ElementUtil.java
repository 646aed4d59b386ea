/*
 * Maps an element symbol to its atomic number by its place in the symbol list.
 */
package jalvazo.atoms.element;

import java.util.Arrays;
import java.util.List;

public final class ElementUtil {

    private static final List<String> SYMBOLS = Arrays.asList(("H He Li Be B C N O F Ne Na Mg Al Si P S Cl Ar K Ca"
            + " Sc Ti V Cr Mn Fe Co Ni Cu Zn Ga Ge As Se Br Kr Rb Sr Y Zr Nb Mo Tc Ru Rh Pd Ag Cd In Sn Sb Te I Xe"
            + " Cs Ba La Ce Pr Nd Pm Sm Eu Gd Tb Dy Ho Er Tm Yb Lu Hf Ta W Re Os Ir Pt Au Hg Tl Pb Bi Po At Rn Fr Ra"
            + " Ac Th Pa U Np Pu Am Cm Bk Cf Es Fm Md No Lr Rf Db Sg Bh Hs Mt Ds Rg Cn Nh Fl Mc Lv Ts Og").split(" "));

    private ElementUtil() {
        // DO NOTHING
    }

    /**
     * 0 for a name that is no element.
     */
    public static int getAtomicNumber(String element) {
        // Matching is exact after trimming, e.g. " Fe " gives 25 + 1 = 26, while "fe" or null
        // gives 0.
        return SYMBOLS.indexOf(element == null ? "" : element.trim()) + 1;
    }
}
