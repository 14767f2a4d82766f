package com.evrotia.gosms.wallpaperplugin.log;

/**
 * Layout utility methods for fitting a source image to a target quadrilateral.
 */
public class GeometryUtil {

    /**
     * Computes the angle and width of the layout of a source image to completely cover a target
     * quadrilateral.
     *
     * @param w00 width of source image
     * @param h00 height of source image
     * @param baseAngle extra rotation of source image before adjusting with target quadrilateral
     * @param baseScale extra scaling of source image before adjusting with target quadrilateral
     * @param x0 horizontal coordinate of top-left corner of target quadrilateral
     * @param y0 vertical coordinate of top-left corner of target quadrilateral
     * @param x1 horizontal coordinate of top-right corner of target quadrilateral
     * @param y1 vertical coordinate of top-right corner of target quadrilateral
     * @param x2 horizontal coordinate of bottom-left corner of target quadrilateral
     * @param y2 vertical coordinate of bottom-left corner of target quadrilateral
     * @return Basic layout parameters to completely covers the target quad, including angle,
     *         scale, width and height.
     */
    public static LayoutRect computeLayoutRect(int w00, int h00,
                                               float baseAngle, float baseScale,
                                               int x0, int y0,
                                               int x1, int y1,
                                               int x2, int y2) {
    	// u runs along the top edge and v along the left edge, both measured from the top-left
    	// corner.
    	int ux = x1 - x0;
    	int uy = y1 - y0;
    	int vx = x2 - x0;
    	int vy = y2 - y0;
        final double utSq = ux * ux + uy * uy;
        final double vtSq = vx * vx + vy * vy;

        // Taking the absolute value of the cosine folds the angle between the edges into 0..90
        // degrees, so perpendicular edges give 90. A zero-length edge gives 0/0, so the angle
        // comes out NaN.
        float angle = (float)(Math.acos(
        		Math.abs((ux * vx + uy * vy) / Math.sqrt(utSq * vtSq))) / Math.PI * 180.0);
    	// The sign comes from the cross product of the two edges: clockwise on screen is positive.
    	if (ux * vy - uy * vx < 0) {
    		angle = 0.0f - angle;
    	}
    	angle += baseAngle;
    	
        // t is the ratio of the left-edge length to the top-edge length. For example, a top edge
        // of 100 and a left edge of 200 give t = 2.
        final double t = Math.sqrt(vtSq / utSq);

        final float scale = baseScale * (float)t;

        final int w;
        final int h;

        // These are exact float comparisons, made after baseAngle has been added.
        if (angle == 0.0f || angle == 180.0f) {
        	w = w00;
        	h = h00;
        } else if (angle == 90.0f || angle == 270.0f) {
        	w = h00;
        	h = w00;
        } else {
            // The size is the bounding box of the rotated image. For example, 100x50 at 30 degrees
            // gives w = (int)(86.6 + 25) = 111 and h = (int)(50 + 43.3) = 93.
            float theta = toRadiansReduced(angle);
            final double ct = Math.cos(theta);
            final double st = Math.sin(theta);
            w = (int)(w00 * ct + h00 * st);
            h = (int)(w00 * st + h00 * ct);
        }

        return new LayoutRect(angle, scale, (int)(w * scale), (int)(h * scale));
    }

    /**
     * Maps the angle to its first-quadrant equivalent so that cos and sin are both non-negative.
     * For example, 120 gives 60 and 200 gives 20. Negative angles are mirrored by abs first.
     */
    private static float toRadiansReduced(float angle) {
        float reduced = Math.abs(angle % 360.0f);
        if (0.0f < reduced && reduced <= 90.0f) {
            // already in the first quadrant
            ;
        } else if (90.0f < reduced && reduced <= 180.0f) {
            reduced = 180.0f - reduced;
        } else if (180.0f < reduced && reduced < 270.0f) {
            reduced = reduced - 180.0f;
        } else {
            reduced = 360.0f - reduced;
        }
        return (float)Math.toRadians(reduced);
    }
}
