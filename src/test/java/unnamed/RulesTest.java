/*
 * Checks the behaviour the sequencing job depends on, one rule area per test, mostly by building
 * small inputs inline and asserting exact results. The catalog tests share the lazily loaded
 * default modification catalog, and each validation case starts from a fresh valid configuration
 * so only one setting is wrong at a time.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules the sequencing job rests on: reading MGF blocks, the enzyme's partitions, fixed and
 * variable modifications, the modifications file format and the parameter checks.
 */
class RulesTest {
	@TempDir
	File dir;

	/**
	 * Residue names in the set's own order, so equality checks against lists also check ordering.
	 */
	private static List<String> names(ResidueSet set) {
		List<String> names = new ArrayList<String>();
		for (Object residue : set.residues)
			names.add(((Residue) residue).name());
		return names;
	}

	/**
	 * Looks up by id in the default catalog, loaded once from the built-in resource on first use.
	 */
	private static Modification catalogMod(String id) {
		return ModificationCatalog.getCatalog().modsById.get(id);
	}

	@Test
	void mgfBlockWithSeveralChargesGivesOneSpectrumEach() throws Exception {
		// PEPMASS carries an intensity after the m/z that is not taken as the precursor m/z, and
		// SCANS gives a range whose first number, 100, becomes the scan number.
		List spectra = MgfParser.parse(Arrays.asList("BEGIN IONS", "PEPMASS=500.25 1200", "CHARGE=2+,3+",
				"SCANS=100-105", "RTINSECONDS=12.5", "200.1 10", "300.2 20", "END IONS"));
		// CHARGE lists two charges, so the one block yields two spectra sharing precursor and
		// peaks; the second gets charge 3.
		assertEquals(2, spectra.size());
		Spectrum second = (Spectrum) spectra.get(1);
		assertEquals(3, second.charge);
		assertEquals(500.25, second.precursorMz);
		assertEquals(100, second.header.scanNumber);
		assertEquals(2, second.size());

		// A space after the comma in CHARGE is still read, and a whitespace-only line adds no
		// peak, leaving one.
		List spaced = MgfParser.parse(Arrays.asList("BEGIN IONS", "PEPMASS=500.25", "CHARGE=2+, 3+", " ", "200.1 10", "END IONS"));
		assertEquals(3, ((Spectrum) spaced.get(1)).charge);
		assertEquals(1, ((Spectrum) spaced.get(1)).size());

		// Without PEPMASS or CHARGE the spectrum gets precursor m/z 0.0 and charge 1.
		Spectrum bare = (Spectrum) MgfParser.parse(Arrays.asList("BEGIN IONS", "200.1 10", "END IONS")).get(0);
		assertEquals(0.0, bare.precursorMz);
		assertEquals(1, bare.charge);
		// A peak line with an m/z but no intensity is rejected.
		assertThrows(ValidationException.class,
				() -> MgfParser.parse(Arrays.asList("BEGIN IONS", "200.1", "END IONS")));
	}

	@Test
	void enzymeDecidesFirstAndLastResidues() {
		List<Modification> none = new ArrayList<Modification>();
		EnumSet<AminoAcid> all = EnumSet.allOf(AminoAcid.class);
		// With trypsin only K and R may end a peptide, while any of the 20 may start it or sit
		// inside.
		ModificationPartitioner trypsin = new ModificationPartitioner(all, none, none, EnzymeRegistry.getEnzyme("Trypsin"));
		assertEquals(Arrays.asList("K", "R"), names(trypsin.getPartition(ModRegion.pepCterm)));
		assertEquals(20, trypsin.getPartition(ModRegion.pepNterm).size());
		assertEquals(20, trypsin.getPartition(ModRegion.middle).size());

		// AspN turns this around: only D and E may start a peptide, and any of the 20 may end it.
		ModificationPartitioner aspN = new ModificationPartitioner(all, none, none, EnzymeRegistry.getEnzyme("AspN"));
		assertEquals(Arrays.asList("D", "E"), names(aspN.getPartition(ModRegion.pepNterm)));
		assertEquals(20, aspN.getPartition(ModRegion.pepCterm).size());
	}

	@Test
	void fixedModificationReplacesVariableAddsAndTerminalStaysAtItsEnd() {
		List<Modification> fixed = Arrays.asList(catalogMod("Carbamidomethyl (C)"));
		List<Modification> variable = Arrays.asList(catalogMod("Oxidation (M)"), catalogMod("Acetyl (N-term)"));
		EnumSet<AminoAcid> allowed = EnumSet.allOf(AminoAcid.class);
		// W is left out of the allowed set, so no partition may hold it.
		allowed.remove(AminoAcid.W);
		ModificationPartitioner partitioner = new ModificationPartitioner(allowed, variable, fixed,
				EnzymeRegistry.getEnzyme("Nonspecific"));

		List<String> middle = names(partitioner.getPartition(ModRegion.middle));
		// The fixed carbamidomethyl replaces bare C, while the variable oxidation adds M(Ox)
		// beside M.
		assertTrue(middle.contains("C(Cam)") && !middle.contains("C"), middle.toString());
		assertTrue(middle.contains("M(Ox)") && middle.contains("M"), middle.toString());
		// The N-terminal acetyl must not leak into the middle partition.
		assertFalse(middle.contains("W") || middle.contains("(N-term|Ac)A"), middle.toString());

		List<String> first = names(partitioner.getPartition(ModRegion.pepNterm));
		// In the first position acetyl forms exist beside the bare residues, and on C it stacks
		// with the fixed modification, so bare C is absent here too.
		assertTrue(first.contains("(N-term|Ac)A") && first.contains("A"), first.toString());
		assertTrue(first.contains("(N-term|Ac)C(Cam)") && !first.contains("C"), first.toString());
		// The N-terminal form is also kept out of the last position.
		assertFalse(names(partitioner.getPartition(ModRegion.pepCterm)).contains("(N-term|Ac)A"));
	}

	/**
	 * A side whose only fragment is a monoisotopic b ion at the given m/z and intensity, with the
	 * prefix mass given.
	 */
	private static ScoreContext sideWithB(double prefix, double peakMz, float intensity) {
		EnumMap<IonType, FragmentIon> fragments = new EnumMap<IonType, FragmentIon>(IonType.class);
		fragments.put(IonType.b, new FragmentIon(new WeightedValue(peakMz, intensity), new PeakFeatures(0, 1, 1, 1, 1), 0));
		return new ScoreContext(2, 1000.0, prefix, fragments, IonType.b, 1000f, new EnumMap<IonType, Integer>(IonType.class));
	}

	@Test
	void residueConditionsReadEachSidesErrorAndIntensityRatio() {
		ErrorTolerance half = ErrorTolerance.parse("0.5Da");
		double b = IonType.b.toMz(300.0);
		// No left side, so this is the first residue; left-side conditions find no ion and fail
		// whatever the limit.
		FeatureFactory first = new FeatureFactory(null, sideWithB(300.0, b + 0.25, 100f), null, AminoAcid.A, AminoAcid.K, half, half);
		assertTrue(FeatureFactory.nterminal().matches(first));
		assertFalse(FeatureFactory.leftError(IonType.b, 15).matches(first));
		// The b peak is 0.25 Da off within a 0.5 Da tolerance, which lands in error bucket 8: a
		// limit of 8 matches, 7 does not.
		assertTrue(FeatureFactory.rightError(IonType.b, 8).matches(first));
		assertFalse(FeatureFactory.rightError(IonType.b, 7).matches(first));
		// The side B error condition reads the right side here because it is present, giving the
		// same bucket 8.
		assertTrue(FeatureFactory.error(IonType.b, 8).matches(first));
		// The log ratio needs both sides, so with no left side even an approximate match fails.
		assertFalse(FeatureFactory.ionLogRatioApprox(IonType.b, 0).matches(first));

		FeatureFactory inner = new FeatureFactory(sideWithB(200.0, IonType.b.toMz(200.0), 400f),
				sideWithB(300.0, b, 100f), AminoAcid.G, AminoAcid.A, AminoAcid.K, half, half);
		assertFalse(FeatureFactory.nterminal().matches(inner));
		// The left b peak sits exactly at its expected m/z, giving bucket 0.
		assertTrue(FeatureFactory.leftError(IonType.b, 0).matches(inner));
		// Left intensity 400 over right 100 gives log ratio 4; the approximate form accepts 5, one
		// away, but not 6.
		assertTrue(FeatureFactory.ionLogRatioEquals(IonType.b, 4).matches(inner));
		assertTrue(FeatureFactory.ionLogRatioApprox(IonType.b, 5).matches(inner));
		assertFalse(FeatureFactory.ionLogRatioApprox(IonType.b, 6).matches(inner));

		// A tree names a right conflict pair by its two labels, and the condition reads the right side.
		ScoreContext right = sideWithB(300.0, b, 100f);
		// Pairs b with y on the right side, the pair the tree's conflict(b.r-y) condition reads.
		right.extraByType = new EnumMap<IonType, IonType>(IonType.class);
		right.extraByType.put(IonType.b, IonType.y);
		ResidueSet residues = new ModificationPartitioner(EnumSet.allOf(AminoAcid.class), new ArrayList<Modification>(),
				new ArrayList<Modification>(), EnzymeRegistry.getEnzyme("Trypsin")).getPartition(ModRegion.middle);
		// The root carries p=0.5 and its two children 0.9 for yes and 0.1 for no, so the evaluated
		// probability shows which branch the condition took.
		ModelBuilder model = ModelBuilder.build(Arrays.asList("{root: p=0.5, w=1, e=0.3",
				"{conflict(b.r-y)=yes: p=0.9, w=1, e=0}", "{conflict(b.r-y)=no: p=0.1, w=1, e=0}", "}"), residues);
		// The left side's b peak at m/z 0 with intensity 1 does not stop the yes branch, p=0.9,
		// from being chosen.
		assertEquals(0.9, model.tree.evaluate(new FeatureFactory(sideWithB(200.0, 0, 1f), right, AminoAcid.G,
				AminoAcid.A, AminoAcid.K, half, half)));
	}

	@Test
	void deisotopingMergesTheLowestMassSeenAtTwoCharges() {
		// Isotope envelopes of one singly protonated mass, 500.0, at charge 2 and at charge 1.
		double[] mz = { 250.50364, 251.00532, 251.50700, 500.0, 501.00335, 502.0067 };
		float[] intensity = { 1000f, 300f, 60f, 800f, 250f, 40f };
		ArrayPeakList peaks = IsotopePatternCalculator.computeSpectrum(new ArrayPeakList(mz, intensity),
				new double[] { 0.000001, 0.015 }, new double[] { 0, 0.02 }, 1010, 2);
		// The charge-2 envelope no longer leads the list: the first peak is the singly protonated
		// mass 500.0, above 250.5.
		assertEquals(500.0, peaks.position(0), 1e-4);
		assertTrue(peaks.position(1) > 501, String.valueOf(peaks.position(1)));
	}

	@Test
	void modificationLinesNeedSevenFieldsAndAgreeingMasses() throws Exception {
		// Lines have seven comma-separated fields ending in a formula and a mass; the comment line
		// is skipped, leaving three modifications.
		ModificationCatalog catalog = IsotopePatternCalculator.parseEntries(Arrays.asList(
				"# comment", "Nitro (Y), Nitro, Nt, rGroup, Y, +NO2-H, ", "Dehydrated (D), Dehydrated, Dh, rGroup, D, -H2O, -18.01",
				"Heavy (K), Heavy, Hv, rGroup, K, , 8.014199"));
		assertEquals(3, catalog.modList.size());
		// With the mass field empty, the mass comes from the formula +NO2-H.
		assertEquals(44.985078, catalog.modsById.get("Nitro (Y)").mass, 1e-5);
		// With both given, the formula's mass is kept when the written mass, -18.01, agrees with
		// it.
		assertEquals(-18.010565, catalog.modsById.get("Dehydrated (D)").mass, 1e-5);
		// With no formula, the written mass is used exactly.
		assertEquals(8.014199, catalog.modsById.get("Heavy (K)").mass, 1e-9);
		assertTrue(catalog.modsById.get("Nitro (Y)").appliesTo(AminoAcid.Y));

		// A formula and mass that disagree, about 44.985 against 40.0, are rejected, as is a line
		// with six fields.
		assertThrows(ValidationException.class, () -> IsotopePatternCalculator.parseEntries(
				Arrays.asList("Nitro (Y), Nitro, Nt, rGroup, Y, +NO2-H, 40.0")));
		assertThrows(ValidationException.class, () -> IsotopePatternCalculator.parseEntries(
				Arrays.asList("Nitro (Y), Nitro, Nt, rGroup, Y, +NO2-H")));
		// A formula written without the leading sign the others carry fails with a runtime
		// exception.
		assertThrows(RuntimeException.class, () -> IsotopePatternCalculator.parseEntries(
				Arrays.asList("Nitro (Y), Nitro, Nt, rGroup, Y, NO2, ")));
	}

	@Test
	void parametersParseTolerancesAndRefuseUnknownKeys() throws Exception {
		NovorConfig config = new NovorConfig();
		Properties props = new Properties();
		// Values are trimmed; a Da tolerance is the same at any m/z.
		props.setProperty("fragmentIonErrorTol", " 0.5Da ");
		props.setProperty("precursorErrorTol", "15ppm");
		props.setProperty("fixedModifications", "Carbamidomethyl (C), ,Oxidation (M)");
		config.parseParameters(props);
		assertEquals(0.5, config.fragmentIonError.deltaAt(1000.0));
		// 15 ppm at m/z 1000 is 15 × 1000 / 1,000,000 = 0.015.
		assertEquals(0.015, config.precursorIonError.deltaAt(1000.0), 1e-12);
		// The comma list drops its blank entry and trims the rest.
		assertEquals(Arrays.asList("Carbamidomethyl (C)", "Oxidation (M)"), config.fixedModifications);

		Properties bad = new Properties();
		// A tolerance without a unit is rejected, as is an unknown key unless unknown parameters
		// are ignored.
		bad.setProperty("fragmentIonErrorTol", "0.5");
		assertThrows(ValidationException.class, () -> new NovorConfig().parseParameters(bad));
		Properties unknown = new Properties();
		unknown.setProperty("colour", "red");
		assertThrows(ValidationException.class, () -> new NovorConfig().parseParameters(unknown));
		NovorConfig lenient = new NovorConfig();
		lenient.ignoreUnknownParameters = true;
		lenient.parseParameters(unknown);
	}

	@Test
	void validationNamesTheFirstMistakeAndTheDefaultOutput() throws Exception {
		File run01 = new File(dir, "run01.mgf");
		File run02 = new File(dir, "run02.mgf");
		Files.write(run01.toPath(), new byte[0]);
		Files.write(run02.toPath(), new byte[0]);
		// Each row sets one wrong value on a valid configuration and expects validate to return
		// that message; Pepsin is a known but unsupported enzyme, Papain an unknown one.
		String[][] cases = {
				{ "enzyme", "Pepsin", "Unsupported enzyme: Pepsin" },
				{ "enzyme", "Papain", "Unrecognized enzyme name: Papain" },
				{ "fragmentation", "ETD", "Unrecognized fragmentation name: ETD" },
				{ "massAnalyzer", "Orbi", "Unrecognized MassAnalyzer name: Orbi" },
				{ "fragmentIonErrorTol", "20ppm", "Fragment ion error must end with Da" } };
		for (String[] mistake : cases) {
			NovorConfig config = validConfig(run01, run02);
			Properties props = new Properties();
			props.setProperty(mistake[0], mistake[1]);
			config.parseParameters(props);
			assertEquals(mistake[2], config.validate());
		}
		NovorConfig config = validConfig(run01, run02);
		// A valid configuration validates to null, although the inputs are empty files.
		assertNull(config.validate());
		// With run01.mgf and run02.mgf the default output is run0.csv in their directory, the part
		// the two names share at the start.
		assertEquals(dir.getPath() + File.separator + "run0.csv", config.outputFile);

		NovorConfig missing = validConfig(new File(dir, "nothere.mgf"));
		assertEquals("File " + new File(dir, "nothere.mgf").getPath() + " does not exist!", missing.validate());
	}

	/**
	 * Sets the four settings the validation cases rely on, then adds the given paths as input
	 * files.
	 */
	private static NovorConfig validConfig(File... inputs) throws Exception {
		NovorConfig config = new NovorConfig();
		Properties props = new Properties();
		props.setProperty("enzyme", "Trypsin");
		props.setProperty("massAnalyzer", "Trap");
		props.setProperty("fragmentIonErrorTol", "0.5Da");
		props.setProperty("precursorErrorTol", "15ppm");
		config.parseParameters(props);
		for (File input : inputs)
			config.inputFiles.add(input.getPath());
		return config;
	}
}
