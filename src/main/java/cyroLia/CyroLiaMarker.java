package cyroLia;

/**
 * A marker at a position on a chromosome; markers are ordered by position.
 */
public class CyroLiaMarker implements Comparable<CyroLiaMarker> {

	private final double position;

	/**
	 * @param position position of the marker on its chromosome
	 */
	public CyroLiaMarker(double position){
		this.position = position;
	}

	public double getPosition(){
		return position;
	}

	@Override
	public int compareTo(CyroLiaMarker other){
		return Double.compare(position, other.position);
	}

}
