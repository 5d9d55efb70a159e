package dratenix;

/**
 * Matrix operations on plain arrays, as used by the objectives.
 */
public class MatrixOperations {

    /**
     * @return the product A B
     */
    public static double[][] matrixMultiplication(int[][] A, double[][] B) {
        double[][] product = new double[A.length][B[0].length];
        for (int i = 0; i < A.length; i++) {
            for (int k = 0; k < B.length; k++) {
                if (A[i][k] != 0) {
                    for (int j = 0; j < B[0].length; j++) {
                        product[i][j] += A[i][k] * B[k][j];
                    }
                }
            }
        }
        return product;
    }

    /**
     * @return the product A B
     */
    public static double[][] matrixMultiplication(double[][] A, int[][] B) {
        double[][] product = new double[A.length][B[0].length];
        for (int i = 0; i < A.length; i++) {
            for (int k = 0; k < B.length; k++) {
                for (int j = 0; j < B[0].length; j++) {
                    product[i][j] += A[i][k] * B[k][j];
                }
            }
        }
        return product;
    }

    /**
     * @return the product A v
     */
    public static double[] matrixMultiplication(double[][] A, int[] v) {
        double[] product = new double[A.length];
        for (int i = 0; i < A.length; i++) {
            for (int k = 0; k < v.length; k++) {
                product[i] += A[i][k] * v[k];
            }
        }
        return product;
    }

    /**
     * @return the inner product v'w
     */
    public static double matrixMultiplication(int[] v, double[] w) {
        double product = 0;
        for (int k = 0; k < v.length; k++) {
            product += v[k] * w[k];
        }
        return product;
    }

    /**
     * @return the sum A + B
     */
    public static double[][] matrixAddition(double[][] A, double[][] B) {
        double[][] sum = new double[A.length][A[0].length];
        for (int i = 0; i < A.length; i++) {
            for (int j = 0; j < A[0].length; j++) {
                sum[i][j] = A[i][j] + B[i][j];
            }
        }
        return sum;
    }

    /**
     * @return the sum of the diagonal of A
     */
    public static double matrixTrace(double[][] A) {
        double trace = 0;
        for (int i = 0; i < A.length; i++) {
            trace += A[i][i];
        }
        return trace;
    }

    /**
     * Inverse of a square matrix by Gauss-Jordan elimination with partial pivoting.
     * 
     * @param A square matrix, left unchanged
     * @return the inverse of A
     * @throws ArithmeticException if A is singular
     */
    public static double[][] matrixInverseGaussianElimination(double[][] A) {
        int n = A.length;
        // augmented matrix [A | I]
        double[][] augmented = new double[n][2 * n];
        for (int i = 0; i < n; i++) {
            System.arraycopy(A[i], 0, augmented[i], 0, n);
            augmented[i][n + i] = 1;
        }
        for (int column = 0; column < n; column++) {
            // pivot: the largest value in the column, on or below the diagonal
            int pivot = column;
            for (int row = column + 1; row < n; row++) {
                if (Math.abs(augmented[row][column]) > Math.abs(augmented[pivot][column])) {
                    pivot = row;
                }
            }
            if (augmented[pivot][column] == 0) {
                throw new ArithmeticException("Matrix is singular.");
            }
            double[] swap = augmented[column];
            augmented[column] = augmented[pivot];
            augmented[pivot] = swap;
            // scale the pivot row, then eliminate the column from all other rows
            double pivotValue = augmented[column][column];
            for (int j = 0; j < 2 * n; j++) {
                augmented[column][j] /= pivotValue;
            }
            for (int row = 0; row < n; row++) {
                double factor = augmented[row][column];
                if (row != column && factor != 0) {
                    for (int j = 0; j < 2 * n; j++) {
                        augmented[row][j] -= factor * augmented[column][j];
                    }
                }
            }
        }
        double[][] inverse = new double[n][n];
        for (int i = 0; i < n; i++) {
            System.arraycopy(augmented[i], n, inverse[i], 0, n);
        }
        return inverse;
    }

}
