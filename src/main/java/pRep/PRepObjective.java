package pRep;

import dratenix.MatrixOperations;

import java.util.Arrays;
import java.util.List;

import org.jamesframework.core.problems.objectives.Objective;
import org.jamesframework.core.problems.objectives.evaluations.Evaluation;
import org.jamesframework.core.problems.objectives.evaluations.SimpleEvaluation;

/**
 * Minimised objective 2/(t-1) * (trace(M4) - 1'M4 1 / t), where t is the number of treatments.
 * Example: t = 3, trace 6, sum of all M4 entries 9 gives 2/2 * (6 - 3) = 3.
 */
public class PRepObjective implements Objective<PRepSolution, PRepData>{

	@Override
	public boolean isMinimizing() {
		return true;
	}

	@Override
	public Evaluation evaluate(PRepSolution solution, PRepData data) {
		
		//Objective function components
		int numberTreatments = data.getNumberTreatmentsTotal();
		int[] onesVector = data.getOnesVector();
		double[][] Smatrix = data.getSmatrix();
		double[][] GTInvmatrix = data.getGTInvmatrix();

		
		//Swapped plots and entries
		// IDs for the two selected plots that swapped their entries
		//same as the position in the design (e.g. (5,6), meaning plot 5 and plot 6)
		int[] plotIds = solution.getCurrentSwappedPlots();
		System.out.println("plotId 1: "+plotIds[0]);
		System.out.println("plotId 2: "+plotIds[1]);
		
		// IDs of the corresponding entries
		int[] entryIds = solution.getCurrentSwappedEntries();
		System.out.println("Entry 1: "+entryIds[0]);
		System.out.println("Entry 2: "+entryIds[1]);
		
		//For information purposes-print the solution
		List<Integer> entries = solution.getEntries();
		System.out.println("Entries: "+ entries);

		//Update the treatments matrices with the swap 
		//Treatments matrix (dimension numberPlots x numberTreatments)
		int[][] currentTreatmentsMatrix = data.getCurrentTreatmentsMatrix();
		// Plots index rows from 0, while entries are 1-based and map to column entry-1. The swap
		// writes into the current matrix, and the returned array is stored as the updated one.
		int[][] updatedTreatmentsMatrix = swapRowsTreatmentsMatrix(currentTreatmentsMatrix, plotIds[0], plotIds[1], entryIds[0], entryIds[1]);
		data.setUpdatedTreatmentsMatrix(updatedTreatmentsMatrix);
		
		//Treatments matrix Transpose (dimension numberTreatments x numberPlots)
		int[][] currentTreatmentsTransposeMatrix = data.getCurrentTreatmentsTransposeMatrix();
		int[][] updatedTreatmentsTransposeMatrix = swapColumnsTreatmentsTransposeMatrix(currentTreatmentsTransposeMatrix, plotIds[0], plotIds[1], entryIds[0], entryIds[1]);
		data.setUpdatedTreatmentsTransposeMatrix(updatedTreatmentsTransposeMatrix);
		
		//Objective function matrices
		if (entryIds[0] != entryIds[1]){ 
			//Matrix M1
			double[][] currentM1Matrix = data.getCurrentM1Matrix();
			System.out.println("currentM1Matrix"+Arrays.deepToString(currentM1Matrix));
			double[][] updatedM1Matrix = PRepMatrixTransformations.M1M(Smatrix, updatedTreatmentsTransposeMatrix, currentM1Matrix, entryIds[0], entryIds[1]);
			System.out.println("updatedM1Matrix"+Arrays.deepToString(updatedM1Matrix));
			data.setUpdatedM1Matrix(updatedM1Matrix);
			
			//Matrix M1 check (without the matrix update - dimension numberTreatments x numberTreatments)
			double checkM1 = 0;
			// checkM1 and checkM2 are the summed absolute differences from a direct product. They
			// are only printed and never change the returned value.
			double[][] updatedM1MatrixCheck = MatrixOperations.matrixMultiplication(updatedTreatmentsTransposeMatrix, Smatrix);
			//Equality check
			for (int i = 0; i < currentM1Matrix.length; i++) {
	            for (int j = 0; j < currentM1Matrix[0].length; j++) {
	                checkM1 += Math.abs(updatedM1Matrix[i][j] - updatedM1MatrixCheck[i][j]) ;
	            }
			}
			System.out.println("check M1: "+checkM1);

			//Matrix M2 (with the matrix update - dimension numberTreatments x numberTreatments)
			double[][] currentM2Matrix = data.getCurrentM2Matrix();
			System.out.println("currentM2Matrix"+Arrays.deepToString(currentM2Matrix));
			double[][] updatedM2Matrix = PRepMatrixTransformations.M2M(updatedTreatmentsMatrix, currentM2Matrix, updatedM1Matrix, entryIds[0], entryIds[1]);
			System.out.println("updatedM2Matrix"+Arrays.deepToString(updatedM2Matrix));
			data.setUpdatedM2Matrix(updatedM2Matrix);
			
			//Matrix M2 check (without the matrix update - dimension numberTreatments x numberTreatments)
			double checkM2 = 0;
			double[][] updatedM2MatrixCheck = MatrixOperations.matrixMultiplication(updatedM1Matrix, updatedTreatmentsMatrix);	
			for (int i = 0; i < currentM2Matrix.length; i++) {
	            for (int j = 0; j < currentM2Matrix[0].length; j++) {
	                checkM2 += Math.abs(updatedM2Matrix[i][j] - updatedM2MatrixCheck[i][j]) ;
	                System.out.println("i: "+i+" j: "+j+" diff: "+(updatedM2Matrix[i][j] - updatedM2MatrixCheck[i][j]));
	                
	            }
			}
			System.out.println("updatedM2MatrixCheck"+Arrays.deepToString(updatedM2MatrixCheck));
			System.out.println("check M2: "+checkM2);
			
			//Matrix 3 (with the matrix update - dimension numberTreatments x numberTreatments)
			double[][] updatedM3Matrix = PRepMatrixTransformations.M3M(updatedM2Matrix, data.getGTInvmatrix());
			System.out.println("M3Matrix"+Arrays.deepToString(updatedM3Matrix));
			
			//Matrix M4 (with the matrix update - dimension numberTreatments x numberTreatments)
			double[][] M4 = MatrixOperations.matrixInverseGaussianElimination(updatedM3Matrix);
			
			// M6 is 1'M4 1, the sum of all M4 entries, and M7 is its trace.
			double[] M5 = MatrixOperations.matrixMultiplication(M4, onesVector);
			
			double M6 = MatrixOperations.matrixMultiplication(onesVector, M5);
			
			double M7 = MatrixOperations.matrixTrace(M4);
			
			// With a single treatment, Math.pow(0, -1) makes the factor infinite.
			double objectiveValue = 2*Math.pow((numberTreatments-1), -1) * (M7-M6/numberTreatments);
			
			return SimpleEvaluation.WITH_VALUE(objectiveValue);
		}
		else{ //otherwise, calculate normally the objective function, without transforming the matrices

			//Matrix M1 (dimension numberTreatments x numberTreatments)
			double[][] M1 = MatrixOperations.matrixMultiplication(updatedTreatmentsTransposeMatrix, Smatrix);

			//Matrix M2 (dimension numberTreatments x numberTreatments)
			double[][] M2 = MatrixOperations.matrixMultiplication(M1, updatedTreatmentsMatrix);

			//Matrix 3 (dimension numberTreatments x numberTreatments)
			double[][] M3 = MatrixOperations.matrixAddition(M2, GTInvmatrix);

			//Matrix M4 (dimension numberTreatments x numberTreatments)
			double[][] M4 = MatrixOperations.matrixInverseGaussianElimination(M3);
		
			double[] M5 = MatrixOperations.matrixMultiplication(M4, onesVector);
			
			double M6 = MatrixOperations.matrixMultiplication(onesVector, M5);
			
			double M7 = MatrixOperations.matrixTrace(M4);
			
			double objectiveValue = 2*Math.pow((numberTreatments-1), -1) * (M7-M6/numberTreatments);
			
			return SimpleEvaluation.WITH_VALUE(objectiveValue);
		}
	}
	
	/**
	 * Moves plot1 from entry1 to entry2 and plot2 from entry2 to entry1, changing T in place.
	 * Zeros are written before ones, so equal entries or equal plots end with the original 1 kept
	 * and T unchanged.
	 */
	public int[][] swapRowsTreatmentsMatrix(int[][] T, int plot1, int plot2, int entry1, int entry2){
		T[plot1][entry1-1]=0;
		T[plot2][entry2-1]=0;
		T[plot1][entry2-1]=1;
		T[plot2][entry1-1]=1;
		
		return T;
	}
	
	/**
	 * The same swap applied to the transpose, with row and column indices exchanged. It must stay
	 * in step with swapRowsTreatmentsMatrix.
	 */
	public int[][] swapColumnsTreatmentsTransposeMatrix(int[][] Tt, int plot1, int plot2, int entry1, int entry2){

		Tt[entry1-1][plot1]=0;
		Tt[entry2-1][plot2]=0;
		Tt[entry1-1][plot2]=1;
		Tt[entry2-1][plot1]=1;
		
		return Tt;
	}




}
