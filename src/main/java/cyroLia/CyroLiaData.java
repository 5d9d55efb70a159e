package cyroLia;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jamesframework.core.problems.datatypes.IntegerIdentifiedData;

/**
 * Data of the marker selection problem: a list of chromosomes and the markers that every solution must hold.
 * The markers get the IDs 0, 1, ... over the chromosomes in list order and, within one, in position order.
 */
public class CyroLiaData implements IntegerIdentifiedData {

	private final List<CyroLiaChromosome> chromosomes;
	private final Set<Integer> ids = new HashSet<>();
	private final Set<Integer> fixedIDs = new HashSet<>();
	// {chromosome index, marker index within that chromosome} of each ID
	private final List<int[]> markerLocations = new ArrayList<>();

	/**
	 * @param chromosomes the chromosomes with their markers
	 */
	public CyroLiaData(List<CyroLiaChromosome> chromosomes){
		this(chromosomes, new int[0]);
	}

	/**
	 * @param chromosomes the chromosomes with their markers
	 * @param fixedIDs IDs of the markers that every solution must hold
	 */
	public CyroLiaData(List<CyroLiaChromosome> chromosomes, int[] fixedIDs){
		this.chromosomes = chromosomes;
		for(int c = 0; c < chromosomes.size(); c++){
			for(int m = 0; m < chromosomes.get(c).getMarkers().size(); m++){
				ids.add(markerLocations.size());
				markerLocations.add(new int[]{c, m});
			}
		}
		for(int id : fixedIDs){
			this.fixedIDs.add(id);
		}
	}

	@Override
	public Set<Integer> getIDs(){
		return ids;
	}

	public List<CyroLiaChromosome> getChromosomes(){
		return chromosomes;
	}

	public Set<Integer> getFixedIDs(){
		return fixedIDs;
	}

	/**
	 * @param selectedIDs IDs of the selected markers
	 * @return one row {chromosome index, marker index within that chromosome} per ID
	 */
	public int[][] getSelectedChromosomesInternal(Set<Integer> selectedIDs){
		int[][] selection = new int[selectedIDs.size()][];
		int row = 0;
		for(int id : selectedIDs){
			selection[row++] = markerLocations.get(id);
		}
		return selection;
	}

}
