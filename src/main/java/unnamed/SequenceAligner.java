/*
 * Finds peptides whose residue masses sum to a spectrum's neutral mass, scoring each split point
 * by the candidate peaks near it. precompute maps every mass bin to the nearest candidate prefix
 * mass within tolerance and scores each candidate once. bestPaths fills a dynamic-programming
 * table over bins, with N-terminal residues first, middle residues next and C-terminal residues
 * last. It then reads peptides back from the full mass with a bounded beam. enumerateSuboptimal
 * reruns bestPaths with parts of peakIndexByBin blanked, swapping that shared array temporarily
 * and restoring it before it returns.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class SequenceAligner {

	private int beamWidth;
	
	/**
	 * Bins per dalton times a fixed factor; every bin index in this class is a mass times this
	 * value.
	 */
	private double binScale;	
	
	private PeakSpectrum spectrum;
	/**
	 * Precursor tolerance, used as extra slack when matching bins to candidates and when placing
	 * the start of the C-terminal zone.
	 */
	private double massOffset;

	private NoAnchorPenaltyScorer scorer;
	private ModificationPartitioner model;
	
	/**
	 * Tolerance in daltons at the neutral mass; toBin(tolerance) is the bin slack eps used
	 * throughout.
	 */
	private double tolerance;
	/**
	 * Truncated bin widths of each region's residues, index-aligned with that partition's residue
	 * list.
	 */
	private int[] nterm;
	private int[] middle;
	private int[] cterm;
	/**
	 * Mass range of the N-terminal residues only; it bounds when a beam entry may still extend and
	 * when it may finish.
	 */
	private double minTermMass; 
	private double maxTermMass;
	private int minNtermBin;
	private int maxNtermBin;
	private int minMiddleBin;
	
	private List<IsotopePatternCalculator> peaks; 
	
	/**
	 * Per bin, the index into peaks of the candidate matched to that bin, or -1 for none.
	 */
	private int[] peakIndexByBin;
	/**
	 * Scorer output per candidate, index-aligned with peaks; bins with no candidate use
	 * noPeakScore, the score of an empty context.
	 */
	private float[] peakScores;
	private float noPeakScore;

    public SequenceAligner(NoAnchorPenaltyScorer scorer, PeakSpectrum spectrum, int binsPerDalton, int beamWidth, ModificationPartitioner modification, ErrorTolerance tolerance) {
            
            this.scorer = scorer;
            this.spectrum = spectrum;
            this.binScale = (binsPerDalton * 0.99954927D);
            this.beamWidth = beamWidth;
            this.massOffset = spectrum.deltaAtPrecursor;
            this.tolerance = tolerance.deltaAt(spectrum.maxMass);
            this.model = modification;
            // Runs last, after spectrum, model, tolerance and massOffset are set, because it reads
            // all of them.
            precompute();
    }
	
	public final AlignmentResult getResult() {
		
		return new AlignmentResult();
	}
	
    private float scoreAt(int bin) {

        int peakIndex;
        if ((peakIndex = this.peakIndexByBin[bin]) < 0) {
            return this.noPeakScore;
        }
        return this.peakScores[peakIndex];
    }
	
    /**
     * Rounds to the nearest bin; with one bin per dalton, 2000.0 maps to 1999 because the scale is
     * slightly under 1.
     */
    private int toBin(double mz) {

        return (int)Math.round(mz * this.binScale);
    }    
	
    private void precompute() {

        this.peaks = this.spectrum.candidateIons;
        double maxMz = this.spectrum.spectrum.neutralMass() + this.tolerance;
        int maxBin = toBin(maxMz) + 1;
        this.peakIndexByBin = new int[maxBin];

        int cursor = 0;
        for (int bin = 0; bin < maxBin; bin++) {

            double mass = bin / this.binScale;

            // Candidates are in ascending mass, so one forward cursor serves every bin; this stops
            // it at the first candidate at or above the bin's mass.
            while (cursor < this.peaks.size() && this.peaks.get(cursor).mass < mass)
                cursor++;

            int bestIndex;
            // Takes the nearest neighbour of the bin mass. On a distance tie the heavier candidate
            // wins, and past the last candidate the last one is used.
            if (cursor == 0)
                bestIndex = 0;
            else if (cursor != this.peaks.size() && !((this.peaks.get(cursor).mass - mass) > (mass - this.peaks.get(cursor - 1).mass)))
                bestIndex = cursor;
            else
                bestIndex = cursor - 1;

            // Accepts only within massOffset plus one bin width. E.g. at a scale near 1, bin 100
            // sits at about 100.045, so candidates at 99.9 and 100.3 pick 99.9 at distance 0.145.
            // That match is accepted for any non-negative massOffset.
            if (Math.abs(this.peaks.get(bestIndex).mass - mass) <= (this.massOffset + 1.0D / this.binScale))
                this.peakIndexByBin[bin] = bestIndex;
            else {
                this.peakIndexByBin[bin] = -1;
            }
        }

        // The N-terminal bounds feed the seeding and traceback windows; the partition must be
        // non-empty because its first width seeds the maximum.
        this.nterm = toBins(this.model.getPartition(ModRegion.pepNterm));

        int max = this.nterm[0];
        for (int i = 1; i < this.nterm.length; i++)
            if (max < this.nterm[i]) {
                max = this.nterm[i];
            }
        this.maxNtermBin = max;

        this.minNtermBin = minOf(this.nterm);

        this.middle = toBins(this.model.getPartition(ModRegion.middle));
        this.minMiddleBin = minOf(this.middle);

        this.cterm = toBins(this.model.getPartition(ModRegion.pepCterm));

        this.minTermMass = Double.POSITIVE_INFINITY;
        this.maxTermMass = Double.NEGATIVE_INFINITY;
        for (Iterator iterator = Collections.unmodifiableList(this.model.getPartition(ModRegion.pepNterm).residues).iterator(); iterator.hasNext(); ) {
            Residue residue = (Residue)iterator.next();
            if (residue.getMass() > this.maxTermMass) {
                this.maxTermMass = residue.getMass();
            }
            if (residue.getMass() < this.minTermMass) {
                this.minTermMass = residue.getMass();
            }
        }

        double neutralMass = this.spectrum.maxMass;
        this.peakScores = new float[this.peaks.size()];

        assert (this.peaks.get(0).mass == 0.0D);
        assert (this.peaks.get(this.peaks.size() - 1).mass == neutralMass);

        // The two sentinel candidates at 0 and at the full mass score 0, so starting and ending a
        // chain adds nothing.
        this.peakScores[0] = 0.0F;
        this.peakScores[(this.peaks.size() - 1)] = 0.0F;

        for (int i = 1; i < this.peaks.size() - 1; i++) {

                IsotopePatternCalculator peak = this.peaks.get(i);

                // Each inner candidate is scored as a split, with its mass as the prefix and the
                // rest of the neutral mass as the suffix.
                ScoreContext context = this.spectrum.buildContext(peak.mass, neutralMass - peak.mass, peak.ionType);

                this.peakScores[i] = (float)this.scorer.score(context);
        }

        this.noPeakScore = (float)this.scorer.score(ScoreContext.getEmpty());
    }

    /**
     * Widths truncate rather than round: at scale 0.99954927 a mass of 57.02146 gives 56.996 and
     * so width 56. The traceback's col-1 check covers the one extra bin this can lose.
     */
    private int[] toBins(ResidueSet partition) {

        int[] weights = new int[partition.size()];
        for (int i = 0; i < partition.size(); i++)
            weights[i] = (int)(partition.getResidue(i).getMass() * this.binScale);
        return weights;
    }
	
	/**
	 * Needs at least one weight; an empty array fails at index 0.
	 */
	private static int minOf(int[] weights) {
		
		int smallest = weights[0];
		for(int i = 1;i < weights.length;i++) {
			if(smallest > weights[i])
				smallest = weights[i];
		}
		return smallest;
	}
		
	// -------------------------------------------------------------------------------------
	public final List enumerateSuboptimal() {

        // Returns the best list first, then up to two reruns, one with the lighter ambiguous
        // candidates blanked and one with the heavier ones. When the first run finds nothing, only
        // that run is returned.
        List<WeightedList> all = new ArrayList();
        WeightedList bestSet = bestPaths();
        all.add(bestSet);

        if (bestSet.size() == 0) {
            return all;
        }
        List seq = ((Peptide)bestSet.first()).residues;

        double waterMass = Composition.WATER_MASS;
        double yieldedMass = 0.0D;
        double inputMass = this.spectrum.maxMass;

        List[] fragments = new List[this.spectrum.spectrum.size()];
        EnumSet targetIons = EnumSet.of(IonType.y, IonType.y2, IonType.b, IonType.b2);

        // Walks the prefix masses of the first peptide found, skipping the full mass. Each prefix
        // that lands on a candidate records which spectrum peaks explain it as b, b2, y or y2.
        for (int i = 0; i < seq.size() - 1; i++) {

                Residue residue = (Residue)seq.get(i);
                yieldedMass += residue.getMass();

                int peakIndex;
                if ((peakIndex = this.peakIndexByBin[toBin(yieldedMass)]) >= 0) {

                        IsotopePatternCalculator peak = this.peaks.get(peakIndex);

                        // b-series ions are looked up at the candidate mass and y-series ions at
                        // its complement, the input mass minus it.
                        EnumMap map = this.spectrum.binsFor(IonType.bIons, peak.mass);
                        map.putAll(this.spectrum.binsFor(IonType.yIons, inputMass - peak.mass));

                        for (IonType type : (Iterable<IonType>) targetIons) {
                                Integer seriesIndex;
                                if ((seriesIndex = (Integer)map.get(type)) != null) {
                                        if (fragments[seriesIndex.intValue()] == null)
                                                fragments[seriesIndex.intValue()] = new ArrayList();
                                        // fragments is indexed by spectrum peak and collects
                                        // candidate indices; a peak matched by two ion types of
                                        // one prefix also gets two entries.
                                        fragments[seriesIndex.intValue()].add(Integer.valueOf(peakIndex));
                                }
                        }
                }
        }

        // Midpoint of precursor plus water; candidates below it go to sparse and the rest go to
        // heavy.
        double threshold = (inputMass + waterMass) / 2.0D;
        List sparse = new ArrayList();
        List heavy = new ArrayList();
        for (List matches : fragments) {
                if ((matches == null) || (matches.size() < 2)) {
                        continue;
                }
                for (Integer target : (List<Integer>) matches) {
                        IsotopePatternCalculator partner;
                        if ((partner = this.peaks.get(target.intValue())).mass < threshold) {
                                sparse.add(partner);
                        } else {
                                heavy.add(partner);
                        }
                }
        }

        int[] backup = this.peakIndexByBin;
        // Half-width in daltons blanked around each ambiguous candidate: 3 plus both tolerances.
        double halfSpan = 3.0D + this.massOffset + this.tolerance;

        if (!sparse.isEmpty()) {

                // Each rerun starts from a fresh copy of the original map, so the sparse and heavy
                // masks never combine.
                this.peakIndexByBin = Arrays.copyOf(backup, backup.length);

                for (IsotopePatternCalculator p : (List<IsotopePatternCalculator>) sparse) {
                        int lo = Math.max(0, toBin(p.mass - halfSpan));
                        int hi = Math.min(this.peakIndexByBin.length, toBin(p.mass + halfSpan));
                        // A bin set to -1 scores noPeakScore, so bestPaths has to route around it.
                        for (int i = lo; i < hi; i++) {
                                this.peakIndexByBin[i] = -1;
                        }
                }
                all.add(bestPaths());
        }

        if (!heavy.isEmpty()) {

                this.peakIndexByBin = Arrays.copyOf(backup, backup.length);

                for (IsotopePatternCalculator p : (List<IsotopePatternCalculator>) heavy) {
                        int lo = Math.max(0, toBin(p.mass - halfSpan));
                        int hi = Math.min(this.peakIndexByBin.length, toBin(p.mass + halfSpan));
                        for (int i = lo; i < hi; i++) {
                                this.peakIndexByBin[i] = -1;
                        }
                }
                all.add(bestPaths());
        }

        // Puts the original map back so later calls to bestPaths see every candidate.
        this.peakIndexByBin = backup;
        return all;
    }

    private static double[] massesOf(List residues) {

        double[] results = new double[residues.size()];
        for (int i = 0; i < residues.size(); i++) {
            results[i] = ((Residue)residues.get(i)).getMass();
        }
        return results;
    }
	
    /**
     * Rebuilds one peptide from the filled table by walking back from the full-mass bin. At each
     * step it picks the residue whose predecessor bin scores highest. Returns null when the
     * full-mass bin is unreachable.
     */
    private ScoredPeptide traceback(float[] scores) {

        int finalBin = toBin(this.spectrum.spectrum.neutralMass());

        float endScore;
        if ((endScore = scores[finalBin]) == Float.NEGATIVE_INFINITY) {
            return null;
        }
        int eps = toBin(this.tolerance);
        Stack stack = new Stack();

        Residue lastRes = null;
        float best = Float.NEGATIVE_INFINITY;
        int start = 0;

        float cPrefix = scoreAt(finalBin);

        for (int i = 0; i < this.cterm.length; i++) {

                int col = finalBin - this.cterm[i];

                if (col >= -eps) {

                        float left = col >= 0 ? scores[col] : 0.0F;
                        // Each residue is tried at its truncated width (left) and one bin further
                        // (right). Predecessor bins down to -eps count as the zero-mass start with
                        // score 0; bins beyond that are unreachable.
                        float right = col - 1 >= 0 ? scores[(col - 1)] : col - 1 >= -eps ? 0.0F : Float.NEGATIVE_INFINITY;

                        left += cPrefix;
                        right += cPrefix;

                        float m = Math.max(left, right);

                        if (m > best) {
                                best = m;
                                lastRes = this.model.getPartition(ModRegion.pepCterm).getResidue(i);
                                // On an exact tie, col or col-1 is chosen from the parity of a
                                // hash of the values involved, so the same input always gives the
                                // same choice.
                                if (left > right)
                                        start = col;
                                else if (right > left)
                                        start = col - 1;
                                else
                                        start = col - Math.abs(Double.hashCode(finalBin * left * right * best * cPrefix)) % 2;
                        }
                }
        }
        assert (lastRes != null);
        stack.push(lastRes);

        int row = start;
        // Residues are pushed C-terminus first; the walk stops once row is within eps of zero,
        // leaving that remainder to the tolerance.
        while (row > eps)  {

                Residue outRes = null;
                int nextCol = 0;
                best = Float.NEGATIVE_INFINITY;

                float xPrefix = scoreAt(row);

                for (int i = 0; i < this.middle.length; i++) {

                        int c = row - this.middle[i];

                        // A middle residue is allowed only when its predecessor bin is at least
                        // the smallest N-terminal width minus eps.
                        if (c >= this.minNtermBin - eps) {

                                float left = c >= 0 ? scores[c] : 0.0F;
                                float right = c - 1 >= 0 ? scores[(c - 1)] : c - 1 >= -eps ? 0.0F : Float.NEGATIVE_INFINITY;

                                left += xPrefix;
                                right += xPrefix;

                                float m = Math.max(left, right);

                                if (m > best) {
                                        best = m;
                                        outRes = this.model.getPartition(ModRegion.middle).getResidue(i);
                                        if (left > right)
                                                nextCol = c;
                                        else if (right > left)
                                                nextCol = c - 1;
                                        else
                                                nextCol = c - Math.abs(Double.hashCode(row * left * right * best * xPrefix)) % 2;
                                }
                        }
                }

                // N-terminal residues are tried only near the start, and each must bring the row
                // to between -eps and eps+1.
                if (row <= this.maxNtermBin + eps + 1) {
                        for (int i = 0; i < this.nterm.length; i++) {

                                int c = row - this.nterm[i];

                                if ((c <= eps + 1) && (c >= -eps)) {

                                        float left = c >= 0 ? scores[c] : 0.0F;
                                        float right = c - 1 >= 0 ? scores[(c - 1)] : c - 1 >= -eps ? 0.0F : Float.NEGATIVE_INFINITY;

                                        left += xPrefix;
                                        right += xPrefix;

                                        float m = Math.max(left, right);

                                        if (m > best) {
                                                best = m;
                                                outRes = this.model.getPartition(ModRegion.pepNterm).getResidue(i);
                                                if (left > right)
                                                        nextCol = c;
                                                else if (right > left)
                                                        nextCol = c - 1;
                                                else
                                                        nextCol = c - Math.abs(Double.hashCode(row * left * right * best * xPrefix)) % 2;
                                        }
                                }
                        }
                }

                assert (outRes != null);
                stack.push(outRes);
                row = nextCol;
        }

        List<Residue> residues = new ArrayList();
        // Popping reverses the pushes, giving the residues from N- to C-terminus.
        while (!stack.isEmpty()) {
                residues.add((Residue)stack.pop());
        }

        return new ScoredPeptide(new Peptide(residues), endScore);
    }
	
	/**
	 * Fills scores[k], the best total for a prefix ending in bin k, then extracts peptides with a
	 * beam and falls back to traceback.
	 */
	private WeightedList bestPaths() {
		
		double neutralMass = this.spectrum.spectrum.neutralMass();
		int finalBin = toBin(neutralMass);
		int eps = toBin(this.tolerance);
		
		float[] scores = new float[finalBin + 1];
		// Bins 0 to eps form the zero-mass start with score 0; every other bin starts out
		// unreachable.
		Arrays.fill(scores, 0, eps + 1, 0.0F);
		Arrays.fill(scores, eps + 1, scores.length, Float.NEGATIVE_INFINITY);
		
		// Bins from backStop on form the C-terminal zone, reachable only through a C-terminal
		// residue; bins below it are filled only by N-terminal or middle residues.
		int backStop = toBin(neutralMass - this.massOffset) - 1;
		float regionMax = Float.NEGATIVE_INFINITY;
		for(int nres : nterm) {
			int col = nres - eps;
			// Each N-terminal residue seeds the bins from eps below to eps+1 above its width,
			// taking that bin's own peak score when it beats the current value.
			while(col <= nres + eps + 1)
			{
				if( col < backStop)
				{
					float value;
						if((value = scoreAt(col)) > scores[col]) {
						scores[col] = value;
					}
				}
				
				++col;
			}
		}
	
		// Middle residues may not step from a bin at or below eps+1, so every chain in the table
		// starts with an N-terminal residue.
		for (int k = minMiddleBin + minNtermBin - eps; k < backStop; k++) {
			
			float best = Float.NEGATIVE_INFINITY;
			
			for (int mjump : this.middle) {
				int pos = k - mjump;

				if ((pos > eps + 1) && (scores[pos] > best)) {
					best = scores[pos];
				}
			}

			float value;
			// regionMax is the previous bin's best predecessor, which lets each bin also extend a
			// path that ended one bin lower. E.g. best at -infinity, regionMax 4 and a peak score
			// of 2 give 6.
			if ((value = (best >= regionMax ? best : regionMax) + scoreAt(k)) > scores[k] ) {
				scores[k] = value;
			}
			regionMax = best;
		}		
		
		// Only C-terminal steps fill these bins; a step landing between -eps and -1 counts as
		// coming from the start with score 0.
		for(int k = backStop;k < scores.length;k++){
			
			float best = Float.NEGATIVE_INFINITY;
			
			for(int cjump : this.cterm) {
				int col = k - cjump;
				
				if(col >= 0) {
					if(scores[col] > best) {
						best = scores[col];
					}
				}
				else if (col >= -eps) {
					if( best < 0.0F) {
						best = 0.0F;
					}
				}
			}
			
			if(best >= regionMax ){
				scores[k] = best + scoreAt(k);
			}
			else {
				scores[k] = regionMax + scoreAt(k);
			}
			
			regionMax = best;			
		}
		
		WeightedList flat = new WeightedList();
		
		float finalScore;
		if ((finalScore = scores[this.toBin(neutralMass)]) != Float.NEGATIVE_INFINITY) {
            
			// The beam builds peptides from the C-terminal end. A hypothesis's cost is the mass
			// covered so far, merged per thousandth, and its score is the table total adjusted for
			// the residues fixed so far.
			BoundedBeam beam = new BoundedBeam(this.beamWidth, neutralMass + this.tolerance);
			
			Hypothesis seed = new Hypothesis();
			seed.score = finalScore;
			float bestBeforeCterm = Float.NEGATIVE_INFINITY;
			
			for(int k = 0;k < this.cterm.length;k++)
			{
				int col;
				if((col = this.toBin(neutralMass - this.model.getPartition(ModRegion.pepCterm).getResidue(k).getMass())) >= 0 ) {
					if(scores[col] > bestBeforeCterm) {
						bestBeforeCterm = scores[col];
					}
				}
			}	
			
			// bestBeforeCterm is the best score one C-terminal residue short of the full mass; each seed
			// subtracts it and adds its own column score.
			if(bestBeforeCterm != Float.NEGATIVE_INFINITY) {
				
				for(Residue residue : (List<Residue>) Collections.unmodifiableList(this.model.getPartition(ModRegion.pepCterm).residues))
				{
					
					int col;
					if ((col = this.toBin(neutralMass - residue.getMass())) >= 0 ) {
						if(scores[col] > Float.NEGATIVE_INFINITY)
						{
							
							Hypothesis hypothesis = new Hypothesis(residue, seed);
							// With finalScore 30 and bestBeforeCterm 12, a residue whose column
							// reaches 12 keeps the full 30, while one whose column reaches 9 drops
							// to 27.
							hypothesis.score = seed.score - bestBeforeCterm + scores[col];
							beam.offer(hypothesis);
						}
					}
					
				}
								
				List candidates = new ArrayList();
				Hypothesis result = null;
				
				List ntermResidues = Collections.unmodifiableList(model.getPartition(ModRegion.pepNterm).residues);
				
				double[] ntermMasses = massesOf(ntermResidues);
				
				List middleResidues = Collections.unmodifiableList(model.getPartition(ModRegion.middle).residues);
				double[] middleMasses = massesOf(middleResidues);
				
				
				// The cheapest entry is taken first. The loop ends when the beam empties or when
				// the polled cost is below 10, which leaves any later entries unexpanded.
				beamLoop:
				for(Hypothesis parent = beam.pollBest(); parent != null && parent.cost >= 10.0D; parent = beam.pollBest()){
					
						double remaining = neutralMass - parent.cost;
						
						int col;
						if(scores[col = this.toBin(remaining)] != Float.NEGATIVE_INFINITY) {
							// v is the best predecessor total at this bin without the bin's own
							// peak score, so swapping it for scores[c] prices in the chosen
							// residue. E.g. a parent of 20 with scores[col] 12 and a peak score of
							// 2 gives v 10, and scores[c] 9 then gives a child of 19.
							float v = scores[col] - this.scoreAt(col);
							
							// A middle residue is added only when the mass left afterwards could
							// still fit the lightest N-terminal residue within tolerance.
							if(remaining >= this.minTermMass - this.tolerance) {
								int j = 0;
								do {
									if(j >= this.middle.length) break;
									if(remaining - middleMasses[j] >= (this.minTermMass - this.tolerance)) {
										int c;
										if(scores[c = this.toBin(remaining - middleMasses[j])] > Float.NEGATIVE_INFINITY) {
											Hypothesis candidate = new Hypothesis((Residue)middleResidues.get(j),parent);
											candidate.score = parent.score - v + scores[c];
											beam.offer(candidate);
										}
									}
									
									++j;
									continue;
								} while(true);
							}
							
							
							// Finishing with an N-terminal residue needs its mass within tolerance
							// of what is left; completed chains go to candidates, not back into
							// the beam, and a negative bin counts as the start with score 0.
							if(remaining <= this.maxTermMass + this.tolerance)
							{
								int j = 0;
								do {
									if(j >= this.nterm.length) continue beamLoop;
								
									if(Math.abs(remaining - ntermMasses[j]) <= this.tolerance) {
										
										int state;
										
										float score = (state = this.toBin(remaining - ntermMasses[j])) < 0 ? 0.0F : scores[state];
										if(score > Float.NEGATIVE_INFINITY) {
											Hypothesis child = new Hypothesis((Residue)ntermResidues.get(j),parent);
											child.score = parent.score - v + score;
											candidates.add(child);
											if( result == null || child.score > result.score) {
												
												result = child;
											}
										}
										
									}
									
									++j;
								} while(true);
								
							}
							
						}
					}
				
				// Completed peptides are listed highest score first; pathNodes yields residues
				// from the N-terminal child back to the C-terminal one.
				Collections.sort(candidates, new ScoreDescending());
				assert (result == null || result.score == ((Hypothesis)candidates.get(0)).score);
				
				for(Hypothesis candidate : (List<Hypothesis>) candidates) {
					
					flat.add(new Peptide(candidate.pathNodes()),candidate.score);
					
				}			
			}
			
		}
		
        // Fall back to a single traceback path when the beam search found nothing
        if (flat.size() == 0)
        {
            WeightedList list = new WeightedList();
            ScoredPeptide s;
            if ((s = traceback(scores)) != null) {
                list.add(s.peptide, s.score);
            }
            return list;
        }

        return flat;
    }
}
