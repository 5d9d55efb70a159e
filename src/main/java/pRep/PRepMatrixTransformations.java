package pRep;

import dratenix.MatrixOperations;

import java.util.Arrays;

/**
 * Updates of the matrices of the p-rep criterion for one swap of the entries of two plots:
 * only the rows and columns of the two swapped entries (1-based) are recomputed.
 */
public class PRepMatrixTransformations {

	/**
	 * @param Smatrix the matrix S (plots x plots)
	 * @param updatedTreatmentsTransposeMatrix T' after the swap (entries x plots)
	 * @param currentM1Matrix M1 = T'S before the swap
	 * @param entry1 first swapped entry (1-based)
	 * @param entry2 second swapped entry (1-based)
	 * @return M1 = T'S after the swap
	 */
	public static double[][] M1M(double[][] Smatrix, int[][] updatedTreatmentsTransposeMatrix, double[][] currentM1Matrix, int entry1, int entry2){
		double[][] M1 = copy(currentM1Matrix);
		for (int entry : new int[]{entry1 - 1, entry2 - 1}){
			Arrays.fill(M1[entry], 0);
			for (int plot = 0; plot < Smatrix.length; plot++){
				if (updatedTreatmentsTransposeMatrix[entry][plot] != 0){
					for (int j = 0; j < Smatrix[0].length; j++){
						M1[entry][j] += updatedTreatmentsTransposeMatrix[entry][plot] * Smatrix[plot][j];
					}
				}
			}
		}
		return M1;
	}

	/**
	 * @param updatedTreatmentsMatrix T after the swap (plots x entries)
	 * @param currentM2Matrix M2 = M1 T before the swap
	 * @param updatedM1Matrix M1 after the swap
	 * @param entry1 first swapped entry (1-based)
	 * @param entry2 second swapped entry (1-based)
	 * @return M2 = M1 T after the swap
	 */
	public static double[][] M2M(int[][] updatedTreatmentsMatrix, double[][] currentM2Matrix, double[][] updatedM1Matrix, int entry1, int entry2){
		double[][] M2 = copy(currentM2Matrix);
		for (int entry : new int[]{entry1 - 1, entry2 - 1}){
			for (int other = 0; other < M2.length; other++){
				M2[entry][other] = product(updatedM1Matrix, updatedTreatmentsMatrix, entry, other);
				M2[other][entry] = product(updatedM1Matrix, updatedTreatmentsMatrix, other, entry);
			}
		}
		return M2;
	}

	/**
	 * @return M3 = M2 + G^-1
	 */
	public static double[][] M3M(double[][] M2, double[][] GTInvmatrix){
		return MatrixOperations.matrixAddition(M2, GTInvmatrix);
	}

	// element (i, j) of the product M1 T
	private static double product(double[][] M1, int[][] T, int i, int j){
		double value = 0;
		for (int plot = 0; plot < T.length; plot++){
			value += M1[i][plot] * T[plot][j];
		}
		return value;
	}

	private static double[][] copy(double[][] matrix){
		double[][] copy = new double[matrix.length][];
		for (int i = 0; i < matrix.length; i++){
			copy[i] = matrix[i].clone();
		}
		return copy;
	}

}
