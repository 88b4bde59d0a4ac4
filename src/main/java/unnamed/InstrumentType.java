package unnamed;

/**
 * Only support three kind of instruments in novor.
 *
 */
public enum InstrumentType {
	/**
	 * Parsed from alg.massAnalyzer with valueOf, so config values must match exactly, case
	 * included.
	 */
	Trap, FT, TOF;
}
