package evdeRa;

import dratenix.AnalysisParameters;
import dratenix.FactoryException;
import dratenix.MSAnalysisParameters;
import dratenix.MSSearchParameters;
import dratenix.PTAnalysisParameters;
import dratenix.PTSearchParameters;
import dratenix.RDAnalysisParameters;
import dratenix.RDSearchParameters;
import dratenix.SingleSubsetProblemParameters;

import java.util.List;

import org.jamesframework.core.search.Search;
import org.jamesframework.core.subset.SubsetSolution;
import org.jamesframework.ext.analysis.Analysis;
import org.jamesframework.ext.analysis.AnalysisResults;
import org.jamesframework.ext.analysis.SearchRunResults;

/**
 * Compares search settings on the Obs problem with the {@link Analysis} of the James extensions.
 * <p>
 * Each problem ID gets the Obs problem; each search ID gets a search from {@link ObsFactory}, with the stop
 * criteria of the search data and its own settings from the analysis parameters, run the given number of times.
 */
public class ObsAnalysis {

	/**
	 * Creates the search with the given index among the searches of an analysis.
	 */
	private interface ObsSearchCreator {
		Search<SubsetSolution> create(int searchIndex) throws FactoryException;
	}

	/**
	 * Analysis of Metropolis searches, one per initial temperature.
	 *
	 * @param problemparameters problem parameters with the {@link ObsData}
	 * @param MSsearchparameters stop criteria of the searches
	 * @param MSanalysisparameters problem and search IDs, number of runs and the temperature of each search
	 * @return the analysis, to be run by {@link #getAnalysisResults(Analysis)}
	 */
	public static Analysis<SubsetSolution> getAnalysis(SingleSubsetProblemParameters problemparameters, MSSearchParameters MSsearchparameters, MSAnalysisParameters MSanalysisparameters) {
		double[] temperatures = MSanalysisparameters.getInitialTemperatures();
		return getAnalysis(MSanalysisparameters.getAnalysisData(), i -> ObsFactory.createSearch(problemparameters,
				new MSSearchParameters(MSsearchparameters.getSearchData(), temperatures[i])));
	}

	/**
	 * Analysis of random descent searches.
	 *
	 * @param problemparameters problem parameters with the {@link ObsData}
	 * @param RDsearchparameters stop criteria of the searches
	 * @param RDanalysisparameters problem and search IDs, number of runs
	 * @return the analysis, to be run by {@link #getAnalysisResults(Analysis)}
	 */
	public static Analysis<SubsetSolution> getAnalysis(SingleSubsetProblemParameters problemparameters, RDSearchParameters RDsearchparameters, RDAnalysisParameters RDanalysisparameters) {
		return getAnalysis(RDanalysisparameters.getAnalysisData(), i -> ObsFactory.createSearch(problemparameters, RDsearchparameters));
	}

	/**
	 * Analysis of parallel tempering searches, one per row of settings.
	 *
	 * @param problemparameters problem parameters with the {@link ObsData}
	 * @param PTsearchparameters stop criteria of the searches
	 * @param PTanalysisparameters problem and search IDs, number of runs and the settings of each search
	 *        (number of processors, final temperature, initial temperature)
	 * @return the analysis, to be run by {@link #getAnalysisResults(Analysis)}
	 */
	public static Analysis<SubsetSolution> getAnalysis(SingleSubsetProblemParameters problemparameters, PTSearchParameters PTsearchparameters, PTAnalysisParameters PTanalysisparameters) {
		double[][] settings = PTanalysisparameters.getSettings();
		return getAnalysis(PTanalysisparameters.getAnalysisData(), i -> ObsFactory.createSearch(problemparameters,
				new PTSearchParameters(PTsearchparameters.getSearchData(), (int) settings[i][0], settings[i][1], settings[i][2])));
	}

	private static Analysis<SubsetSolution> getAnalysis(AnalysisParameters analysisData, ObsSearchCreator searchCreator) {
		Analysis<SubsetSolution> analysis = new Analysis<>();
		for (int p = 0; p < analysisData.getNumberProblems(); p++) {
			analysis.addProblem(analysisData.getProblemIds()[p], createSearch(searchCreator, 0).getProblem());
		}
		for (int s = 0; s < analysisData.getNumberSearches(); s++) {
			final int searchIndex = s;
			// the search solves the Obs problem of its own, built by ObsFactory on the same data
			analysis.addSearch(analysisData.getSearchIds()[s], problem -> createSearch(searchCreator, searchIndex));
		}
		analysis.setNumRuns(analysisData.getNumberRuns());
		return analysis;
	}

	private static Search<SubsetSolution> createSearch(ObsSearchCreator searchCreator, int searchIndex) {
		try {
			return searchCreator.create(searchIndex);
		} catch (FactoryException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/**
	 * Runs the analysis.
	 *
	 * @param analysis analysis to be run
	 * @return the runs of each search on each problem
	 */
	public static AnalysisResults<SubsetSolution> getAnalysisResults(Analysis<SubsetSolution> analysis) {
		return analysis.run();
	}

	/**
	 * @param run a search run
	 * @return the value of each new best solution found during the run
	 */
	public static double[] getRunValues(SearchRunResults<SubsetSolution> run) {
		return run.getValues().stream().mapToDouble(Double::doubleValue).toArray();
	}

	/**
	 * @param run a search run
	 * @return the time (ms) at which each new best solution was found during the run
	 */
	public static double[] getRunTimes(SearchRunResults<SubsetSolution> run) {
		return run.getTimes().stream().mapToDouble(Long::doubleValue).toArray();
	}

	/**
	 * @param run a search run
	 * @return the value of the best solution found during the run
	 */
	public static double getBestFoundValue(SearchRunResults<SubsetSolution> run) {
		List<Double> values = run.getValues();
		return values.get(values.size() - 1);
	}

}
