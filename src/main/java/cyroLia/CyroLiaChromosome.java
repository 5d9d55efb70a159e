package cyroLia;

import java.util.TreeSet;

/**
 * A chromosome: its name, its length and its markers, ordered by position.
 */
public class CyroLiaChromosome {

	private final String name;
	private final double length;
	private final TreeSet<CyroLiaMarker> markers;

	/**
	 * @param name name of the chromosome
	 * @param length length of the chromosome
	 * @param markers markers on the chromosome
	 */
	public CyroLiaChromosome(String name, double length, TreeSet<CyroLiaMarker> markers){
		this.name = name;
		this.length = length;
		this.markers = markers;
	}

	public String getName(){
		return name;
	}

	public double getLength(){
		return length;
	}

	public TreeSet<CyroLiaMarker> getMarkers(){
		return markers;
	}

}
