package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("unchecked")
public class NoAnchorPenaltyScorer {

	private DecisionTree scoreFunction; // when there IS an anchor
	private double noAnchorPenalty; // when there ISN'T an anchor

	
	private NoAnchorPenaltyScorer(DecisionTree fn, double penalty) {
		this.scoreFunction = fn;
		this.noAnchorPenalty = penalty;
	}
	
	/**
	 * A context without an ionType skips the decision tree and takes the fixed penalty. A constant
	 * 0.1 is subtracted in both cases.
	 */
	public final double score(ScoreContext ctx) {
		double p = (ctx.ionType == null) ? this.noAnchorPenalty : this.scoreFunction.evaluate(ctx);
		return p - 0.1;
	}

	
	/**
	 * Expects at least one line. The first line must start with the 14-character prefix
	 * "pWhenNoAnchor=" and hold a double. The remaining lines make up the tree. Because the prefix
	 * check is only an assert, a wrong first line still has its first 14 characters stripped.
	 */
	public static NoAnchorPenaltyScorer parse(List lines) {
		// first line must be a noAnchorPenalty directive
		String line0 = (String)lines.get(0);
		assert(line0.startsWith("pWhenNoAnchor="));
		double pWhenNoAnchor = Double.parseDouble(line0.substring(14).trim()); // 14 = len("pWhenNoAnchor=")
		// The tree is built against the candidate list in its exact build order, so reordering or
		// inserting candidates may change how an already serialized tree is read.
		DecisionTree fn = DecisionTree.build(lines.subList(1, lines.size()), buildCandidates());
		return new NoAnchorPenaltyScorer(fn, pWhenNoAnchor);
	}
	
	/**
	 * Builds every condition the tree may branch on. The order here is significant and has to stay
	 * stable.
	 */
	private static List buildCandidates() {
		List cond;
		cond = new ArrayList();
		
		cond.add(ScoreContext.hasAnchor());
		
		// Adds exact charge conditions for 1 to 3, then at-least conditions for 2 and 3.
		for (int n = 1; n < 4; ++n) // charge
			cond.add(ScoreContext.chargeIs(n));

		for (int n = 2; n < 4; ++n) // charge
			cond.add(ScoreContext.chargeAtLeast(n));
		
		// mass and position
		for (int n = 1000; n <= 3000; n += 500) {
			cond.add(ScoreContext.pepMassAtLeast(n));
			cond.add(ScoreContext.prefixMassAtMost(n));
			cond.add(ScoreContext.suffixMassAtMost(n));
		}
		// Adds finer thresholds from 50 to 250 in steps of 50.
		for (int n = 50; n <= 250; n += 50) {
			cond.add(ScoreContext.prefixMassAtMost(n));
			cond.add(ScoreContext.suffixMassAtMost(n));
		}

		// what is the ion type?
		for (IonType it : IonType.values()) {
			for (int n = 0; n < 16; ++n)
				cond.add(ScoreContext.baseAtLeast(it, n));
		}
		
		// which ions are present
		for (IonType type : IonType.values())
			cond.add(ScoreContext.hasSite(type));
		
		List ordered = IonType.orderedIons; 
		// Every ion type must appear once in orderedIons, so each gets its per-ion conditions.
		assert(ordered.size() == IonType.values().length);
		
		for (Iterator it = ordered.iterator(); it.hasNext(); ) {
			IonType itm = (IonType) it.next();
			
			// does the ion exist at all?
			cond.add(ScoreContext.hasResidue(itm));

			// is the ion monoisotopic or isotopic?
			cond.add(ScoreContext.isMono(itm));
			
			// how many fragment ions of this type do we have? are they 1+, 2+, 3+?
			List foo = new ArrayList();
			// Adds charge conditions with q from 0 to 2.
			for (int q = 0; q < 3; ++q)
				foo.add(ScoreContext.hasCharge(itm, q));
			cond.addAll(foo);
			
			// what is the height bucket?
			foo = new ArrayList(); 
			// Adds height-bucket thresholds from 0 to 15.
			for (int q = 0; q < 16; ++q)
				foo.add(ScoreContext.heightAtLeast(itm, q));
			cond.addAll(foo);
			
			// what is the ion's global rank bucket
			for (int q = 0; q < 8; ++q) {
				cond.add(ScoreContext.rankAtMost(itm, q));
				cond.add(ScoreContext.localRankAtMost(itm, q));
				cond.add(ScoreContext.halfRankAtMost(itm, q));
				cond.add(ScoreContext.localHalfRankAtMost(itm, q));
			}
		}
		return cond;
	}
}
