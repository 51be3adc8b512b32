package org.bb.testing;

import java.io.IOException;

import org.bb.brains.GlickmanAnalyzer;
import org.bb.bridge.BridgeGame;
import org.bb.bridge.IllegalPlayException;
import org.bb.xml.GameXML;

/**
 * Runs a benchmark given by name on the command line.
 */
public class Benchmarker {
	
	/**
	 * The names AnalyzerTests prints for the GlickmanAnalyzer types 0, 1 and 2.
	 */
	private static final String[] TECHNIQUES = { "Minimax", "Alphabeta", "Transposition" };
	
	public static void main(String[] args) {
		// At least one argument is required; with none, args[0] throws
		// ArrayIndexOutOfBoundsException.
		String benchmarkName = args[0];
		runBenchmark(benchmarkName);
	}
	
	/**
	 * Times the named analysis of the position AnalyzerTests.testBenchmarkAnalysisTypes saves. A
	 * name that matches none leaves the analyzer with no valid type, which it reports.
	 */
	public static void runBenchmark(String benchmarkName) {
		GlickmanAnalyzer analyzer = new GlickmanAnalyzer();
		analyzer.setAnalysisType(-1);
		for (int i = 0; i < TECHNIQUES.length; i++) {
			if (TECHNIQUES[i].equalsIgnoreCase(benchmarkName))
				analyzer.setAnalysisType(i);
		}
		try {
			BridgeGame game = GameXML.loadGame("testgames/benchmarkedHand.xml");
			Timer timer = new Timer();
			timer.tic();
			int maxTricks = analyzer.getMaxTricks(game);
			timer.toc();
			System.out.println(benchmarkName + " Max Tricks: " + maxTricks);
			System.out.println("Explored " + analyzer.getCount() + " nodes.");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalPlayException e) {
			e.printStackTrace();
		}
	}


}
