package unnamed;

/**
 * What SequenceAligner.getResult() hands back; it carries nothing yet.
 */
public final class AlignmentResult {
}
