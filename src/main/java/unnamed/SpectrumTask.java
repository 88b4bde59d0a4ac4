package unnamed;

/**
 * Spectrum task result.
 *
 */
public final class SpectrumTask {

    /**
     * @param spectrum Spectrum.
     * @param matches Ranked candidate peptides.
     */
    public SpectrumTask(final Spectrum spectrum, final CandidateList matches) {
        // The writer treats items.get(0) of matches as the best candidate, but only when
        // hasItems() is true.
        this.spectrum = spectrum;
        this.matches = matches;
    }

    /**
     * Sequenced spectrum.
     */
    Spectrum spectrum;

    /**
     * Store all the denovo candidates.
     */
    CandidateList matches;
}
