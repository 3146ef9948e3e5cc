/*
 * Computes, from the six ends of the three axes after a view transform, which cube faces are
 * shown, which are bright, and an order of the axis ends sorted by depth. transform fills every
 * piece of state that shownFace and getOrder return, so it must run before they give current data.
 * All state is static and shared by every caller.
 */
package jet.chart.directdraw;

public class chartCompass {

/**
 * Holds indexes into tvert, sorted by rising transformed z. getOrder hands out this same array, so
 * callers see each later re-sort.
 */
private static int[] drawOrder = new int[] {0, 1, 2, 3, 4, 5};
public static int visible = 1;
/**
 * Bits 0-5 mark visible faces and bits 6-11 mark bright faces for the same index. Face 4, for
 * example, uses bit 4 and bit 10.
 */
public static int brightness = 1 << 6;
private static int faceMask = 0;

/**
 * Opposite ends pair up by index, (0,1), (2,3) and (4,5), one pair for each axis.
 */
private static final float[][] vert = new float[][] {
	{10000, 0, 0},
	{-10000, 0, 0},
	{0, 10000, 0},
	{0, -10000, 0},
	{0, 0, 10000},
	{0, 0, -10000},
};

private static float[][] tvert = new float[6][3];

/**
 * Multiplies the screen length of v1-v2 by a second length from v3 and v4. Only x and y are used.
 */
private static final float computeFaceArea(
float[] v1, float[] v2, float[] v3, float[] v4) {
	float sideA, sideB;
	float k, newX, newY;
	sideA = (float)Math.sqrt(Math.pow(v1[0] - v2[0], 2)
							+ Math.pow(v1[1] - v2[1], 2));

	// When v1-v2 is horizontal, the second side is just the length of v3-v4.
	if(v1[1] - v2[1] == 0 && v1[0] - v2[0] != 0) {
		sideB = (float)Math.sqrt(Math.pow(v3[0] - v4[0], 2)
								+ Math.pow(v3[1] - v4[1], 2));
	}
	else if(v1[0] - v2[0] != 0) {
		k = (v1[1] - v2[1]) / (v1[0] - v2[0]);
		float b = v3[1] - k * v3[0];
		float d = v4[1] - v4[0] / k;

		newX = (d - b) * k / (k * k - 1);
		newY = k * k * (d - b) / (k * k - 1) + b;
		sideB = (float)Math.sqrt(Math.pow(newX - v4[0], 2)
								+ Math.pow(newY - v4[1], 2));
	}
	else sideB = Math.abs(v3[0] - v1[0]) + Math.abs(v4[0] - v1[0]);
	return sideA * sideB;
}

public static final int[] getOrder() {
	return drawOrder;
}

public static final void transform(chartMatrix mat, float[] divs) {
	mat.transform(vert, tvert, 6);
// 求解各平面颜色覆盖程度
	faceMask = 0;
	float[] cover = new float[3];
	// Each cover value is the screen area spanned by the other two axes, scaled by the divs of
	// those axes. cover[0] pairs y with z and uses divs[1] and divs[2].
	cover[0] = computeFaceArea(tvert[2], tvert[3],
							   tvert[4], tvert[5]) / (40000 * 10000
							   * divs[1] * divs[2]);
	cover[1] = computeFaceArea(tvert[0], tvert[1],
							   tvert[4], tvert[5]) / (40000 * 10000
							   * divs[0] * divs[2]);
	cover[2] = computeFaceArea(tvert[0], tvert[1],
							   tvert[2], tvert[3]) / (40000 * 10000
							   * divs[0] * divs[1]);
// 求解可视平面
	for(int i = 0, k = 0; i < 6; i++) {
		float now = tvert[i][2];
		float next = tvert[i+1][2];
		if(now > next) {
			faceMask |= chartCompass.visible << i;
			if(cover[k] > 0.5) faceMask |= chartCompass.brightness << i;
		}
		else if(now < next) {
			faceMask |= chartCompass.visible << i+1;
			if(cover[k] > 0.5) faceMask |= chartCompass.brightness << i+1;
		}
		i++;
		k++;
	}

// 冒泡法排序 drawOrder
	boolean change;
	// A bubble sort on transformed z. Each swap uses add and subtract instead of a temporary.
	do {
		change = false;
		for(int i = 0; i < 5; i++) {
			if(tvert[drawOrder[i]][2] > tvert[drawOrder[i+1]][2]) {
				drawOrder[i+1] += drawOrder[i];
				drawOrder[i] = drawOrder[i+1] - drawOrder[i];
				drawOrder[i+1] -= drawOrder[i];
				change = true;
			}
		}
	} while(change);
}

public static final int shownFace() {
	return faceMask;
}

}
