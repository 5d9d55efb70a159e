package pRep;

import dratenix.MatrixOperations;

import java.util.Arrays;

/**
 * Data of the p-rep design problem: the initial design (one row per plot, column 3 the entry, 1-based, it holds),
 * the matrix S (plots x plots) and the inverse genetic matrix G^-1 (entries x entries).
 * <p>
 * It also holds the matrices of the current design, T (plots x entries), T', M1 = T'S and M2 = M1 T, and the
 * matrices updated by the objective for the last evaluated swap, which become current when the swap is accepted.
 */
public class PRepData {

	private final double[][] initialDesignTable;
	private final double[][] Smatrix;
	private final double[][] GTInvmatrix;
	private final int[] onesVector;

	private int[][] currentTreatmentsMatrix;
	private int[][] currentTreatmentsTransposeMatrix;
	private double[][] currentM1Matrix;
	private double[][] currentM2Matrix;

	private int[][] updatedTreatmentsMatrix;
	private int[][] updatedTreatmentsTransposeMatrix;
	private double[][] updatedM1Matrix;
	private double[][] updatedM2Matrix;

	/**
	 * @param initialDesignTable one row per plot, column 3 the entry (1-based) the plot holds
	 * @param Smatrix the matrix S (plots x plots)
	 * @param GTInvmatrix the inverse genetic matrix G^-1 (entries x entries)
	 */
	public PRepData(double[][] initialDesignTable, double[][] Smatrix, double[][] GTInvmatrix) {
		this.initialDesignTable = initialDesignTable;
		this.Smatrix = Smatrix;
		this.GTInvmatrix = GTInvmatrix;
		int numberTreatments = getNumberTreatmentsTotal();
		onesVector = new int[numberTreatments];
		Arrays.fill(onesVector, 1);
		makeInitialMatricesCurrent();
	}

	/**
	 * Makes the matrices of the initial design current, as a new search on this data starts from that design.
	 */
	public void makeInitialMatricesCurrent() {
		int numberTreatments = getNumberTreatmentsTotal();
		currentTreatmentsMatrix = new int[initialDesignTable.length][numberTreatments];
		currentTreatmentsTransposeMatrix = new int[numberTreatments][initialDesignTable.length];
		for (int plot = 0; plot < initialDesignTable.length; plot++) {
			int entry = (int) initialDesignTable[plot][3];
			currentTreatmentsMatrix[plot][entry-1] = 1;
			currentTreatmentsTransposeMatrix[entry-1][plot] = 1;
		}
		currentM1Matrix = MatrixOperations.matrixMultiplication(currentTreatmentsTransposeMatrix, Smatrix);
		currentM2Matrix = MatrixOperations.matrixMultiplication(currentM1Matrix, currentTreatmentsMatrix);
	}

	public double[][] getInitialDesignTable() {
		return initialDesignTable;
	}

	// number of entries t
	public int getNumberTreatmentsTotal() {
		return GTInvmatrix.length;
	}

	public int[] getOnesVector() {
		return onesVector;
	}

	public double[][] getSmatrix() {
		return Smatrix;
	}

	public double[][] getGTInvmatrix() {
		return GTInvmatrix;
	}

	// a copy, which the objective may swap in place
	public int[][] getCurrentTreatmentsMatrix() {
		return copy(currentTreatmentsMatrix);
	}

	// a copy, which the objective may swap in place
	public int[][] getCurrentTreatmentsTransposeMatrix() {
		return copy(currentTreatmentsTransposeMatrix);
	}

	public double[][] getCurrentM1Matrix() {
		return currentM1Matrix;
	}

	public double[][] getCurrentM2Matrix() {
		return currentM2Matrix;
	}

	public void setUpdatedTreatmentsMatrix(int[][] updatedTreatmentsMatrix) {
		this.updatedTreatmentsMatrix = updatedTreatmentsMatrix;
	}

	public void setUpdatedTreatmentsTransposeMatrix(int[][] updatedTreatmentsTransposeMatrix) {
		this.updatedTreatmentsTransposeMatrix = updatedTreatmentsTransposeMatrix;
	}

	public void setUpdatedM1Matrix(double[][] updatedM1Matrix) {
		this.updatedM1Matrix = updatedM1Matrix;
	}

	public void setUpdatedM2Matrix(double[][] updatedM2Matrix) {
		this.updatedM2Matrix = updatedM2Matrix;
	}

	/**
	 * Makes the matrices updated for the last evaluated swap current, once the search accepts that swap.
	 */
	public void makeUpdatedMatricesCurrent() {
		currentTreatmentsMatrix = updatedTreatmentsMatrix;
		currentTreatmentsTransposeMatrix = updatedTreatmentsTransposeMatrix;
		currentM1Matrix = updatedM1Matrix;
		currentM2Matrix = updatedM2Matrix;
	}

	private static int[][] copy(int[][] matrix) {
		int[][] copy = new int[matrix.length][];
		for (int i = 0; i < matrix.length; i++) {
			copy[i] = matrix[i].clone();
		}
		return copy;
	}

}
