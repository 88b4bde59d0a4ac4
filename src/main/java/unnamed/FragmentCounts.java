package unnamed;

/**
 * Fixed bins, 50 for mass and 30 for intensity, all starting at zero.
 */
public final class FragmentCounts {
	
	public int[] massBins = new int[50];
	public int[] intensityBins = new int[30];
	
}
