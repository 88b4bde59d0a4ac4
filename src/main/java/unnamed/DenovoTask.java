package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs de novo sequencing for one spectrum; call returns a SpectrumTask that holds only the ranked
 * peptide list.
 */
final public class DenovoTask implements Callable {
	// result checks run only when assertions are enabled for Context
	private static final boolean assertionsEnabled = Context.class.desiredAssertionStatus();

	private Context engine;
	private SpectrumTriple scan;
	private DeNovoJob resources;
	
	public DenovoTask(Context engine, SpectrumTriple scan, DeNovoJob resources) {
		this.engine = engine;
		this.scan = scan;
		this.resources = resources;
	}

	private SpectrumTask execute() {
		try {
			final Spectrum spectrum = scan.spectrum;
			final ErrorTolerance tolerance = scan.left;
			final ErrorTolerance alignTolerance = scan.alignTolerance;
			Triple<PeakHolder, SequenceAligner, ScoreEvaluator> results;
			// A spectrum without a header yields an empty result, but it is still post-processed
			// and still reported as completed.
			if(spectrum.header == null) {
				Logger.info("Skip invalid format spectrum");
				results = Context.emptyResult();
			} else {
				final ProcessedSpectrum processed = engine.preprocessor.process(spectrum, tolerance);
				// These checks run on the preprocessed spectrum, so preprocessing alone can leave
				// it empty.
				if(processed.spectrum.isEmpty()) {
					Logger.info("Skip denovo for empty spectrum with scan id " + processed.spectrum.header.index);
					results = Context.emptyResult();
				} else if(processed.spectrum.charge == 0) {
					Logger.info("Skip denovo for invalid charge with scan id " + processed.spectrum.header.index);
					results = Context.emptyResult();
				} else if(processed.spectrum.precursorMz == 0.0) {
					Logger.info("Skip denovo for invalid precursor mz with scan id " + processed.spectrum.header.index);
					results = Context.emptyResult();
				} else {
					final SpectrumModel model = new SpectrumModel(processed, engine.massTable, tolerance);
					// heavy precursors get a smaller queue, but never below 50
					int queueSize = engine.queueSize;
					// Above 2000 the queue shrinks in proportion. With a queue of 200 and a
					// precursor of 4000 it becomes 100; at 10000 it would be 40, raised to 50. A
					// configured size under 50 is also raised to 50 here.
					if(model.precursorMass > 2000.0) {
						queueSize = (int) (queueSize * 2000.0 / model.precursorMass);
						if(queueSize < 50) queueSize = 50;
					}
					final SequenceAligner aligner = new SequenceAligner(engine.scorer, model, queueSize,
							engine.residueSet, engine.enzyme, alignTolerance);
					final List candidates = aligner.search();
					if(engine.rescoreModel == null) {
						final List scored = new ArrayList();
						for(CandidateSet set : (List<CandidateSet>) candidates) {
							// Empty candidate sets are dropped; each other set contributes its
							// best sequence with its first score.
							if(set.size() > 0) {
								scored.add(new ScoredSequence((PeptideSequence) set.best(),
										((Double) set.scores.get(0)).doubleValue()));
							}
						}
						Collections.sort(scored, new ScoredSequenceComparator());
						if(assertionsEnabled) Context.checkResults(scored, spectrum);
						results = new Triple<PeakHolder,SequenceAligner,ScoreEvaluator>(new PeakHolder(scored), aligner, null);
					} else {
						ErrorTolerance rescoreTolerance = null;
						if(engine.fragmentTolerance != null) {
							// Uses whichever tolerance is larger at 0.0. Without a configured
							// fragment tolerance, both rescoring tolerances are null.
							rescoreTolerance = tolerance.getTolerance(0.0) > engine.fragmentTolerance.getTolerance(0.0)
									? tolerance : engine.fragmentTolerance;
						}
						final ScoreEvaluator evaluator = new ScoreEvaluator(engine.rescoreModel, model, alignTolerance,
								rescoreTolerance, rescoreTolerance);
						final Rescorer rescorer = new Rescorer(engine.fragmentModel, engine.modifications, evaluator,
								alignTolerance, model);
						final List all = new ArrayList();
						for(CandidateSet set : (List<CandidateSet>) candidates) {
							// Rescoring sees every candidate of every set, not just each set's
							// best.
							all.addAll(set.candidates);
						}
						final List rescored = rescorer.rescore(all);
						if(assertionsEnabled) Context.checkResults(rescored, spectrum);
						results = new Triple<PeakHolder,SequenceAligner,ScoreEvaluator>(new PeakHolder(rescored), aligner, evaluator);
					}
				}
			}
			final Triple<PeakHolder, NovorAlignment, ScoreEvaluator> results2 = postProcessing(results);
			// The alignment and the evaluator are dropped; the task keeps the input spectrum, not
			// the preprocessed one.
			return new SpectrumTask(scan.spectrum, results2.first);
		} finally {
			// Runs on both return and exception, so the job is notified even when processing
			// throws.
			resources.onTaskCompleted();
		}
	}

	private Triple<PeakHolder, NovorAlignment, ScoreEvaluator> postProcessing(
			Triple<PeakHolder, SequenceAligner, ScoreEvaluator> results) {
		// Without an aligner no alignment is fetched, and that slot is null.
		if(results.second != null) {
			NovorAlignment alignments = results.second.getResult();
			return new Triple<PeakHolder,NovorAlignment,ScoreEvaluator>(results.first, alignments, results.third);
		} else {
			return new Triple<PeakHolder,NovorAlignment,ScoreEvaluator>(results.first, null, results.third);
		}
	}
	
	@Override
	public final Object call() {
		return execute();
	}
	
}
