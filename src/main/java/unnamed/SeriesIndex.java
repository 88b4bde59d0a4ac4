package unnamed;

/**
 * This class indexes the given series by integer position, for fast lookup of the nearest point.
 */

public final class SeriesIndex {
    /**
     * startIndex[t] is the index of the first point whose position is at least t.
     */
    private PointSeries series;
    private int[] startIndex;

    public SeriesIndex(PointSeries series)
    {
        this.series = series;
        // Sized from the last point's value, so it requires a non-empty series; the extra two
        // slots cover its integer part and the slot after it.
        startIndex = new int[(int)series.get(series.size() - 1).value + 2];

        int i = 0;

        for (int t = 0; t < startIndex.length; t++)
        {
            for (; i < series.size(); i++)
            {
                // Search for the next index.

                if (series.position(i) >= t) break;
            }

            // The first point whose position is at least t.

            startIndex[t] = i;
        }
    }

    /**
     * Looks for the point nearest to the specified mass, within a mass error tolerance in either direction.
     * Returns -1 if there is none.
     */

    public final int findIndex(double mz, double errorDelta)
    {
        // A cast truncates toward zero, so values between -1 and 0 become 0 and use the first
        // slot.
        int roundedDown = (int)mz;

        int i;

        if (roundedDown < 0)
        {
            i = 0;
        }
        else if (roundedDown >= startIndex.length)
        {
            i = series.size();
        }
        else
        {
            i = startIndex[roundedDown];

            while (i < series.size())
            {
                if (series.position(i) >= mz) break;
                i++;
            }
        }

        int best;

        if (i == 0)
        {
            best = 0;
        }
        else if (i == series.size())
        {
            best = i - 1;
        }
        else if (series.position(i) - mz >= mz - series.position(i -1))
        {
            best = i - 1;
        }
        else
        {
            best = i;
        }

        double diff = series.position(best) - mz;

        if (diff >= -errorDelta && diff < errorDelta)
        {
            return best;
        }
        else
        {
            return -1;
        }
    }
}
