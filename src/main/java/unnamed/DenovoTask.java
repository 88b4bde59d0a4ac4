/*
 * Runs de novo sequencing for one spectrum as a Callable and returns a SpectrumTask that pairs the
 * spectrum with its ranked candidates. The spectrum is analyzed with the fragment tolerance,
 * turned into a PeakSpectrum, and aligned to enumerate suboptimal candidate lists. With no model
 * in the engine, each list's top peptide is kept with its weight; otherwise every candidate is
 * rescored by a CandidateRanker. Invalid spectra short-circuit to an empty result, and the job is
 * told of completion whatever the outcome.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

final public class DenovoTask implements Callable {
	private Context engine;
	private SpectrumTriple scan;
	private DeNovoJob job;
	
	public DenovoTask(Context engine, SpectrumTriple scan, DeNovoJob job) {
		this.engine = engine;
		this.scan = scan;
		this.job = job;
	}

	private SpectrumTask execute() {
		try {
			final Spectrum spectrum = scan.spectrum;
			final ErrorTolerance tolerance = scan.fragmentTolerance;
			final ErrorTolerance alignTolerance = scan.precursorTolerance;
			Triple<CandidateList, SequenceAligner, ScoreEvaluator> results;
			// A spectrum without a header is skipped before analysis, because the later checks
			// need the analyzed signal.
			if(spectrum.header == null) {
				Logger.info("Skip invalid format spectrum");
				results = Context.emptyResult();
			} else {
				final AnalysisResult processed = engine.analyzer.analyze(spectrum, tolerance);
				if(processed.signal.isEmpty()) {
					Logger.info("Skip denovo for empty spectrum with scan id " + processed.signal.header.scanNumber);
					results = Context.emptyResult();
				} else if(processed.signal.charge == 0) {
					Logger.info("Skip denovo for invalid charge with scan id " + processed.signal.header.scanNumber);
					results = Context.emptyResult();
				} else if(processed.signal.precursorMz == 0.0) {
					Logger.info("Skip denovo for invalid precursor mz with scan id " + processed.signal.header.scanNumber);
					results = Context.emptyResult();
				} else {
					final PeakSpectrum peakSpectrum = new PeakSpectrum(processed, engine.maxAnchorPeaks, tolerance);
					// heavy precursors get a smaller queue, but never below 50
					int queueSize = engine.backtraceQueueSize;
					if(peakSpectrum.maxMass > 2000.0) {
						// E.g. a queue of 1000 at maxMass 4000 gives 500; at maxMass 50000 it
						// would be 40, which is raised to 50.
						queueSize = (int) (queueSize * 2000.0 / peakSpectrum.maxMass);
						if(queueSize < 50) queueSize = 50;
					}
					final SequenceAligner aligner = new SequenceAligner(engine.siteScorer, peakSpectrum, engine.algResolution,
							queueSize, engine.partitioner, alignTolerance);
					final List candidates = aligner.enumerateSuboptimal();
					if(engine.model == null) {
						final List scored = new ArrayList();
						// Only the first peptide of each non-empty list is kept, scored by that
						// list's first weight.
						for(WeightedList set : (List<WeightedList>) candidates) {
							if(set.size() > 0) {
								scored.add(new ScoredPeptide((Peptide) set.first(),
										((Double) set.weights.get(0)).doubleValue()));
							}
						}
						Collections.sort(scored, new ScoreComparator());
						// This check runs only with assertions enabled.
						assert Context.checkScores(scored, spectrum);
						results = new Triple<CandidateList,SequenceAligner,ScoreEvaluator>(new CandidateList(scored), aligner, null);
					} else {
						ErrorTolerance rescoreTolerance = null;
						// Rescoring uses the looser of the scan's and the engine's fragment
						// tolerance, compared at mass 0.0; with no engine tolerance it stays null.
						if(engine.fragmentTolerance != null) {
							rescoreTolerance = tolerance.deltaAt(0.0) > engine.fragmentTolerance.deltaAt(0.0)
									? tolerance : engine.fragmentTolerance;
						}
						final ScoreEvaluator evaluator = new ScoreEvaluator(engine.model, peakSpectrum, alignTolerance,
								rescoreTolerance, rescoreTolerance);
						final CandidateRanker rescorer = new CandidateRanker(engine.fragmentTables, engine.cterm, evaluator,
								alignTolerance, peakSpectrum);
						final List all = new ArrayList();
						for(WeightedList set : (List<WeightedList>) candidates) {
							// Every candidate of every list goes to the ranker, not just the best
							// one.
							all.addAll(set.items);
						}
						final List rescored = rescorer.rankCandidates(all);
						assert Context.checkScores(rescored, spectrum);
						results = new Triple<CandidateList,SequenceAligner,ScoreEvaluator>(new CandidateList(rescored), aligner, evaluator);
					}
				}
			}
			final Triple<CandidateList, AlignmentResult, ScoreEvaluator> results2 = postProcessing(results);
			return new SpectrumTask(scan.spectrum, results2.first);
		} finally {
			job.onTaskCompleted();
		}
	}

	private Triple<CandidateList, AlignmentResult, ScoreEvaluator> postProcessing(
			Triple<CandidateList, SequenceAligner, ScoreEvaluator> results) {
		// Swaps the aligner for its AlignmentResult; a result with no aligner carries null
		// alignments.
		if(results.second != null) {
			AlignmentResult alignments = results.second.getResult();
			return new Triple<CandidateList,AlignmentResult,ScoreEvaluator>(results.first, alignments, results.third);
		} else {
			return new Triple<CandidateList,AlignmentResult,ScoreEvaluator>(results.first, null, results.third);
		}
	}
	
	@Override
	public final Object call() {
		return execute();
	}
	
}
