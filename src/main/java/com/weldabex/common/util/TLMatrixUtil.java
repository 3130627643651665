package com.weldabex.common.util;

import android.opengl.Matrix;

public class TLMatrixUtil {

	/**
	 * Multiply two 4-by-4 matrices.
	 * <p/>
	 * The matrices are in column-vector convention, i.e., to apply m1 then m2, use
	 * m2*m1.  Also, the result will be stored in a separate result array.
	 */
	private static float[] multiplyMatrices(float[] leftMat, float[] rightMat) {
		float[] result = new float[16];
		Matrix.multiplyMM(result, 0, leftMat, 0, rightMat, 0);
		return result;
	}

	/**
	 * Applies a horizontal mirror (x scaled by -1, recentered around 0.5) to a
	 * texture matrix.
	 *
	 * @param m    A 4x4 matrix to mirror.
	 * @param flip whether the matrix is mirrored horizontally.
	 * @return a new mirrored matrix if {@code flip} is true, otherwise the passed-in matrix.
	 */
	public static float[] mirror(float[] m, boolean flip) {
		if (flip) {
			float[] mirrorMatrix = new float[16];
			Matrix.setIdentityM(mirrorMatrix, 0);
			Matrix.scaleM(mirrorMatrix, 0, -1.f, 1.f, 1.f);
			recenterMirror(mirrorMatrix);
			return multiplyMatrices(m, mirrorMatrix);
		}
		return m;
	}

	/**
	 * Translates a scaled(-1, 1) matrix back to the (0, 1).
	 * In a scaled matrix, (0, 0) is the center of the object,
	 * for mirroring, the match need to be transformed to (0.5, 0.5).
	 *
	 * @param m the scale matrix
	 */
	private static void recenterMirror(float[] m) {
		m[12] = m[12] - 0.5f * (m[0] + m[4]);
		m[13] = m[13] - 0.5f * (m[1] + m[5]);
		m[12] = m[12] + 0.5f;
		m[13] = m[13] + 0.5f;
	}

}
