/*
 * Householder QR factorization computed in place on a copy of the input. Each column k is reduced
 * below the diagonal. The Householder vectors are left in the lower part of qr and the rest of R
 * in its upper part, with R's diagonal stored separately in rDiagonal.
 */
package com.meituan.android.common.locate.fusionlocation.matrix;

import java.io.Serializable;

public final class QRDecomposition implements Serializable {
    private static final long serialVersionUID = 1;
    // Array for internal storage of decomposition.
    public double[][] qr;
    // Row and column dimensions.
    public int rowCount,columnCount;
    // Array for internal storage of diagonal of R.
    public double[] rDiagonal;

    public QRDecomposition(Matrix matrix) {
        qr = matrix.copyData();
        rowCount = matrix.rowCount;
        columnCount = matrix.columnCount;
        rDiagonal = new double[columnCount];

        // Main loop.
        for (int k = 0; k < columnCount; k++) {
            // Compute 2-norm of k-th column without under/overflow.
            double kth2Norm = 0;
            for (int i = k; i < rowCount; i++) {
                double qrik = qr[i][k];
                // Running hypotenuse update that scales by the larger magnitude to avoid overflow:
                // for column (3, 4) the norm goes to 3, then to 4*sqrt(0.75^2+1) = 5.
                if (Math.abs(kth2Norm) > Math.abs(qrik)) {
                    double t =  qrik / kth2Norm;
                    kth2Norm =  Math.abs(kth2Norm) * Math.sqrt(t * t + 1);
                }else{
                    if (qrik != 0.0) {
                        double t =  kth2Norm / qrik ;
                        kth2Norm =  Math.abs(qrik) * Math.sqrt(t * t + 1);
                    } else {
                        kth2Norm = 0.0;
                    }
                }
            }
            if (kth2Norm != 0.0) {
                // Form k-th Householder vector.
                if (qr[k][k] < 0) {
                    // Giving the norm the sign of the diagonal makes qr[k][k]/norm non-negative,
                    // so adding 1.0 cannot cancel; column (3, 4) becomes (1.6, 0.8).
                    kth2Norm = -kth2Norm;
                }
                for (int i = k; i < rowCount; i++) {
                    qr[i][k] /= kth2Norm;
                }
                qr[k][k] += 1.0;

                // Apply transformation to remaining columns.
                for (int j = k + 1; j < columnCount; j++) {
                    double s = 0.0;
                    for (int i = k; i < rowCount; i++) {
                        s += qr[i][k] * qr[i][j];
                    }
                    // qr[k][k] is at least 1 after the sign step, so this division applies the
                    // reflection to column j.
                    s = -s / qr[k][k];

                    for (int i = k; i < rowCount; i++) {
                        qr[i][j] += s * qr[i][k];
                    }
                }
            }
            // A zero norm skips the reflection and records a zero diagonal; column (3, 4) records
            // -5.
            rDiagonal[k] = -kth2Norm;
        }
    }
}
