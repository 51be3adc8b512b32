package org.bb.testing;

/**
 * Runs a benchmark given by name on the command line.
 */
public class Benchmarker {
	
	public static void main(String[] args) {
		// At least one argument is required; with none, args[0] throws
		// ArrayIndexOutOfBoundsException.
		String benchmarkName = args[0];
		runBenchmark(benchmarkName);
	}
	
	public static void runBenchmark(String benchmarkName) {
		
	}


}
