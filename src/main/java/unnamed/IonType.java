/*
 * Fragment ion kinds, each with a mass offset and a charge. toMz adds the offset to a neutral mass
 * and divides by the charge, and fromMz inverts that, so fromMz(toMz(m)) gives back m up to
 * rounding.
 */
package unnamed;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

/**
 * This is a flat enum of the representations of peptide fragments.
 */

public enum IonType {
    y(Composition.WATER.mass + Atoms.proton.mass, 1),
    y_18(Atoms.proton.mass, 1),
    y_17(Composition.WATER.mass + Atoms.proton.mass - Composition.AMMONIA.mass, 1),
    y2(Composition.WATER.mass + Atoms.proton.mass * 2, 2),

    b(Atoms.proton.mass, 1),
    b_18(Atoms.proton.mass - Composition.WATER.mass, 1),
    b_17(Atoms.proton.mass - Composition.AMMONIA.mass, 1),
    b2(Atoms.proton.mass * 2, 2),

    a(Atoms.proton.mass - Atoms.C.mass - Atoms.O.mass, 1);


    public static final EnumSet bIons = EnumSet.of(b, b2, b_17, b_18, a);
    public static final EnumSet yIons = EnumSet.of(y, y2, y_17, y_18);

    /**
     * Every constant appears once here; ModelBuilder uses this order as the priority when several
     * ions share a peak.
     */
    public static final List orderedIons = Arrays.asList(
        y,
        b,
        y2,
        b_18,
        b2,
        b_17, y_18, y_17, a);

    private final double massOffset;
    private int charge;

    IonType(double offset, int charge)
    {
        this.massOffset = offset;
        this.charge = charge;
    }

    /**
     * For b2 and a mass of 1000, the result is (1000 + 2 proton masses) / 2.
     */
    public final double toMz(double mass)
    {
        return (mass + massOffset) / charge;
    }

    public final double fromMz(double mz)
    {
        return (mz * charge) - massOffset;
    }
}
