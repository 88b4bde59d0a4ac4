/*
 * Keeps at most capacity search hypotheses, at most one per cost bin of a thousandth, and hands
 * them back cheapest first. offer admits a candidate into a free bin while there is room. When the
 * beam is full, it evicts the lowest-scored entry if the candidate scores higher. In an occupied
 * bin it keeps whichever of the two scores higher. pollBest removes the entry in the smallest bin.
 * byBin, binsUsed and ranked always hold the same set of entries, and minKeptScore is refreshed
 * after each change.
 */
package unnamed;

import java.util.BitSet;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

class BoundedBeam {
	
    private int capacity;	
    private TreeMap byBin;
    private BitSet binsUsed;
    private TreeSet ranked;	
    private float minKeptScore;

    public BoundedBeam(int capacity, double limit) {
            this.capacity = capacity; //Maximum number of hypotheses kept    
            this.byBin = new TreeMap(); //Kept hypotheses keyed by their binned cost, in increasing order.
            this.binsUsed = new BitSet(toBin(limit) + 1); //Bitset tracking which bins are used in byBin
            this.minKeptScore = Float.NEGATIVE_INFINITY; //Score of the weakest entry in ranked
            this.ranked = new TreeSet(new HypothesisOrder()); //Kept hypotheses ordered by score
    }

    /**
     * Returns the entry in the lowest cost bin, not the top-scored one, and returns null when the
     * beam is empty.
     */
    final Hypothesis pollBest() {

            if (this.byBin.isEmpty()) {
                    return null;
            }
            Map.Entry entry = this.byBin.pollFirstEntry();

            Hypothesis hypothesis = (Hypothesis)entry.getValue();
            this.ranked.remove(hypothesis);
            this.binsUsed.set(toBin(hypothesis.cost), false);

            if (this.ranked.isEmpty()) {
                    this.minKeptScore = Float.NEGATIVE_INFINITY;
            }
            else {
                    this.minKeptScore = ((Hypothesis)this.ranked.first()).score;
            }
            return hypothesis;
    }	
	
    final void offer(Hypothesis candidate) {

        int bin = toBin(candidate.cost);
        if (!this.binsUsed.get(bin))
        {     
                if (this.ranked.size() < this.capacity) {

                        insert(candidate);

                        this.minKeptScore = ((Hypothesis)this.ranked.first()).score;
                        return;
                }

                // Full beam: the candidate must beat the weakest kept score, and a tie is
                // rejected.
                if (candidate.score > this.minKeptScore)
                {                      
                        // The evicted entry's bin is freed in both byBin and binsUsed so the
                        // bitset stays in step with the map.
                        Hypothesis evict = (Hypothesis)this.ranked.pollFirst();
                        int evictBin = toBin(evict.cost);

                        this.byBin.remove(Integer.valueOf(evictBin));
                        this.binsUsed.set(evictBin, false);

                        insert(candidate);

                        this.minKeptScore = ((Hypothesis)this.ranked.first()).score;
                }
        }
        else if (candidate.score > this.minKeptScore)  {

                Integer binBox = Integer.valueOf(bin);
                Hypothesis existing = (Hypothesis)this.byBin.get(binBox);

                if (existing.score < candidate.score) {
                        this.ranked.remove(existing);
                        this.ranked.add(candidate);

                        this.byBin.put(binBox, candidate);

                        this.minKeptScore = ((Hypothesis)this.ranked.first()).score;
                }
        }
}	
	
    private void insert(Hypothesis hypothesis) {

            this.ranked.add(hypothesis);
            int bin = toBin(hypothesis.cost);
            this.byBin.put(Integer.valueOf(bin), hypothesis);
			
            this.binsUsed.set(bin, true);
    }	
    
    /**
     * Rounds to thousandths, e.g. a cost of 128.0949 becomes bin 128095, so costs closer than
     * about 0.001 share a bin.
     */
    private static int toBin(double value) {

            return (int)Math.round(value * 1000.0D);
    }       
}
