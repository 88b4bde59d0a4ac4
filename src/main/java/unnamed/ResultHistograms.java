package unnamed;

/**
 * Fixed bins, 50 for the score and 30 for the ppm error, all starting at zero.
 */
public final class ResultHistograms {
	
	public int[] scoreBins = new int[50];
	public int[] ppmErrorBins = new int[30];
	
}
