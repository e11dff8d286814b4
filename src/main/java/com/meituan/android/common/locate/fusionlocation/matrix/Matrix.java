/*
 * Dense row-major matrix of doubles with element-wise add and subtract, product, transpose and
 * identity construction. Each of these returns a new Matrix and leaves its operands unchanged. The
 * dimensions live in the public rowCount and columnCount fields beside the data array, so code
 * that replaces data must keep them in step. copyData gives the decompositions a separate array to
 * overwrite in place.
 */
package com.meituan.android.common.locate.fusionlocation.matrix;

import java.io.Serializable;

public final class Matrix implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    public double[][] data;
    public int rowCount,columnCount;
    /**
     * Throws IllegalArgumentException unless both the row and column counts match; add and
     * subtract call it before allocating their result.
     */
    public final void checkDimensions(Matrix matrix2) {
        if (matrix2.rowCount != rowCount || matrix2.columnCount != columnCount) {
            throw new IllegalArgumentException(
                    "Matrix dimensions must agree.");
        }
    }

    /**
     * Works for non-square shapes too, placing ones where row equals column: identity(2, 3) yields
     * rows [1,0,0] and [0,1,0].
     */
    public static Matrix identity(int rowCount, int columnCount) {
        Matrix r1 = new Matrix(rowCount, columnCount);
        double[][] dat1 = r1.data;
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                dat1[i][j] = (i == j ? 1.0 : 0.0);
            }
        }
        return r1;
    }

    public final Matrix subtract(final Matrix matrix2) {
        checkDimensions(matrix2);
        Matrix r1 = new Matrix(rowCount, columnCount);
        double[][] dat1 = r1.data;
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                dat1[i][j] = this.data[i][j] - matrix2.data[i][j];
            }
        }
        return r1;
    }

    public final Matrix add(final Matrix matrix2) {
        checkDimensions(matrix2);
        Matrix r1 = new Matrix(rowCount, columnCount);
        double[][] dat1 = r1.data;
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                dat1[i][j] = this.data[i][j] + matrix2.data[i][j];
            }
        }
        return r1;
    }

    /**
     * Copies column j of matrix2 into a buffer once, then takes the dot product of every row of
     * this matrix with it. A 2x3 times a 3x4 yields a 2x4, and the check below guarantees the
     * buffer length columnCount equals matrix2.rowCount.
     */
    public final Matrix multiply(final Matrix matrix2) {
        if (matrix2.rowCount != this.columnCount) {
            throw new IllegalArgumentException("Matrix inner dimensions must agree.");
        }
        Matrix r1 = new Matrix(rowCount, matrix2.columnCount);
        double[][] r1Data = r1.data;
        double[] columnMatrix2 = new double[columnCount];
        for (int j = 0; j < matrix2.columnCount; j++) {
            for (int k = 0; k < columnCount; k++) {
                columnMatrix2[k] = matrix2.data[k][j];
            }
            for (int i = 0; i < rowCount; i++) {
                double[] thisrowi = this.data[i];
                double s = 0.0;
                for (int k = 0; k < columnCount; k++) {
                    s += thisrowi[k] * columnMatrix2[k];
                }
                r1Data[i][j] = s;
            }
        }
        return r1;
    }

    public final Matrix transpose() {
        Matrix r1 = new Matrix(columnCount, rowCount);
        double[][] r1dat = r1.data;
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                r1dat[j][i] = this.data[i][j];
            }
        }
        return r1;
    }

    /**
     * Allocates a zero-filled array of the given shape.
     */
    public Matrix(final int rowCount, final int columnCount) {
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        this.data = new double[rowCount][columnCount];
    }


    public final double firstRowEntry(int i) {
        return data[0][i];
    }

    /**
     * Deep copy, row by row, so writing into the returned array never alters this matrix.
     */
    public final double[][] copyData() {
        double[][] copyDate=new double[rowCount][columnCount];
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                copyDate[i][j] = data[i][j];
            }
        }
        return copyDate;
    }

    public final void setEntry(int rowIndex, int columnIndex, double value) {
        data[rowIndex][columnIndex] = value;
    }
}
