package com.meituan.android.common.locate.fusionlocation.matrix;

import java.io.Serializable;

public final class LUDecomposition implements Serializable {
    private static final long serialVersionUID = 1;
    // Array for internal storage of decomposition.
    public double[][] lu;
    // Row and column dimensions.
    public int rowCount, columnCount;
    // Internal storage of pivot vector.
    public int[] pivot;

    /**
     * Factors a row-permuted copy of the matrix in place. Below the diagonal lu holds the unit
     * lower-triangular multipliers, and on and above it holds U. The input matrix is left
     * unchanged, and pivot[i] is the original row now stored in row i.
     */
    public LUDecomposition(final Matrix matrix) {

        // Use a "left-looking", dot-product, Crout/Doolittle algorithm.
        lu = matrix.copyData();
        rowCount = matrix.rowCount;
        columnCount = matrix.columnCount;
        pivot = new int[rowCount];
        for (int i = 0; i < rowCount; i++) {
            pivot[i] = i;
        }
        double[] luRowN = new double[rowCount];


        // Outer loop.
        for (int j = 0; j < columnCount; j++) {
            // Make a copy of the j-th column to localize references.
            for (int i = 0; i < rowCount; i++) {
                luRowN[i] = lu[i][j];
            }

            // Apply previous transformations.
            for (int i = 0; i < rowCount; i++) {
                // Most of the time is spent in the following dot product.
                double[] luRowI = lu[i];
                // Only the first min(i, j) entries of the factors are complete at this point, so
                // only those terms enter the dot product.
                int kmax = Math.min(i, j);
                double s = 0.0;
                for (int k = 0; k < kmax; k++) {
                    s += luRowI[k] * luRowN[k];
                }

                lu[i][j] = luRowN[i] -= s;

            }

            // Find pivot and exchange if necessary.
            int p = j;
            for (int i = j + 1; i < rowCount; i++)
            {
                // Partial pivoting picks the largest-magnitude entry at or below row j, which
                // limits the growth of rounding errors.
                if (Math.abs(luRowN[i]) > Math.abs(luRowN[p])) {
                    p = i;
                }
            }

            if (p != j) {
                for (int k = 0; k < columnCount; k++) {
                    double t = lu[p][k];
                    lu[p][k] = lu[j][k];
                    lu[j][k] = t;
                }
                int v = pivot[p];
                pivot[p] = pivot[j];
                pivot[j] = v;
            }

            // Compute multipliers.
            if (j < rowCount && lu[j][j] != 0.0) {
                for (int i = j + 1; i < rowCount; i++) {
                    lu[i][j] /= lu[j][j];
                }
            }
        }
    }
}
