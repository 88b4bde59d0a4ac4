package unnamed;

import java.util.List;

/**
 * An array-based implementation of a PointSeries.
 */
public final class ArrayPeakList implements PointSeries {

	private final double[] mzs;
	private final float[] intensities;
	
	/**
	 * Both arrays are stored by reference and must have the same length; mzs decides the size.
	 */
	public ArrayPeakList(double[] mzs, float[] intensities) {
		this.mzs = mzs;
		this.intensities = intensities;
	}
	
	
	/**
	 * Convenience method which converts a List of Peaks into an ArrayPeakList,
	 * keeping just the m/z-intensity pairs.
	 * 
	 * @param peaks a List of WeightedValue objects
	 * @return an ArrayPeakList containing the (m/z, intensity) pairs
	 */
	public static ArrayPeakList fromPeaks(List peaks) {
		// The list order is kept, and the arrays are not sorted.
		double[] mzs = new double[peaks.size()];
		float[] intensities = new float[peaks.size()];
		for (int i=0; i < peaks.size(); ++i) {
			WeightedValue pair = (WeightedValue)peaks.get(i);
			mzs[i] = pair.value;
			intensities[i] = pair.weight;
		}
		return new ArrayPeakList(mzs, intensities);
	}


	@Override
	public final int size() {
		// A null mzs array counts as empty here, but get, toArray and position still index mzs and
		// intensities directly.
		return this.mzs == null ? 0 : this.mzs.length;
	}

	@Override
	public final WeightedValue get(int index) {
		// Each call creates a new WeightedValue holding that index's pair.
		return new WeightedValue(this.mzs[index], this.intensities[index]);
	}

	@Override
	public final WeightedValue[] toArray() {
		// The result has one new WeightedValue per point, in the order they are stored.
		WeightedValue[] a = new WeightedValue[this.mzs.length];
		for (int i = 0; i < this.mzs.length; ++i)
			a[i] = this.get(i);
		return a;
	}

	@Override
	public final double position(int offset) {
		return this.mzs[offset];
	}

	@Override
	public final float intensity(int offset) {
		return this.intensities[offset];
	}

}
