/*
 * PeakFinder set up with seven neutral offsets and isotope shifts 0 and 1. removeBins therefore
 * strips each offset-adjusted precursor position and its first shifted copy.
 */
package unnamed;

public final class SingleStepPeakFinder extends PeakFinder {
    public SingleStepPeakFinder() {
        super(defaultOffsets, 1);
    }

    private static final double defaultOffsets[] = {
            0.000000,                            // Proton
            Composition.AMMONIA.mass,            // Ammonia
            Composition.WATER.mass,            // Water
            Composition.AMMONIA.mass + Composition.WATER.mass,    // Water + ammonia
            Composition.WATER.mass * 2,             // 2 waters
            Composition.AMMONIA.mass * 2,             // 2 ammonias
            Composition.CARBON_DIOXIDE.mass
    };
}
