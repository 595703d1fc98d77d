package utils;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.RotatedRect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class ShapeDescriptors {

    /**
     * arcLength takes floating-point points, hence the conversion; the contour is treated as
     * closed.
     */
    public static double getPerimeter(MatOfPoint contour) {
        MatOfPoint2f c1 = new MatOfPoint2f(contour.toArray());
        return Imgproc.arcLength( c1, true);
    }

    public static double getArea(MatOfPoint contour) {
        return Imgproc.contourArea(contour);
    }

    /**
     * Area over that of the circle whose diameter is the contour's longest one: 1 for a circle, less
     * for other shapes. A zero-area contour gives 0, and a single point 0/0, which is NaN.
     */
    public static double getRoundness(MatOfPoint contour) {
        double area = getArea(contour);
        double diameter = getMaxDiameter(contour);
        double roundness = 4*area / (Math.PI*Math.pow(diameter, 2));
        return roundness;
    }

    /**
     * Longer over shorter side of the minimum-area rotated rectangle, so at least 1. A zero side
     * gives Infinity, or NaN if both are zero.
     */
    public static double getAspectRatio(MatOfPoint contour) {
        MatOfPoint2f c1 = new MatOfPoint2f(contour.toArray());
        RotatedRect r = Imgproc.minAreaRect(c1);
        double elongation = Math.max(r.size.height, r.size.width)/Math.min(r.size.width, r.size.height);
        return elongation;
    }

    /**
     * Center of the minimum-area rectangle, not the area centroid.
     */
    public static Point getCenter(MatOfPoint contour) {
        MatOfPoint2f c1 = new MatOfPoint2f(contour.toArray());
        RotatedRect r = Imgproc.minAreaRect(c1);
        return r.center;
    }

    public static Size getSizeRect(MatOfPoint contour) {
        MatOfPoint2f c1 = new MatOfPoint2f(contour.toArray());
        RotatedRect r = Imgproc.minAreaRect(c1);
        return r.size;
    }

    /**
     * Diameter of the circle of equal area over the contour's longest diameter. Same zero-area
     * cases as roundness.
     */
    public static double getCompactness(MatOfPoint contour) {
        double area = getArea(contour);
        double diameter = getMaxDiameter(contour);
        double compactness = Math.sqrt(4 / Math.PI * area) / diameter;
        return compactness;
    }

    /**
     * Longest distance between two points of the contour.
     */
    private static double getMaxDiameter(MatOfPoint contour) {
        Point[] points = contour.toArray();
        double diameter = 0;
        for (Point p : points) {
            for (Point q : points) {
                diameter = Math.max(diameter, Math.hypot(p.x - q.x, p.y - q.y));
            }
        }
        return diameter;
    }

    /**
     * Mixed types in fixed order: perimeter, area, center (Point), roundness, compactness, aspect
     * ratio. Callers read them by position.
     */
    public static List<Object> getDescriptors(MatOfPoint contour) {
        List<Object> descriptors = new ArrayList<>();
        descriptors.add(getPerimeter(contour));
        descriptors.add(getArea(contour));
        descriptors.add(getCenter(contour));
        descriptors.add(getRoundness(contour));
        descriptors.add(getCompactness(contour));
        descriptors.add(getAspectRatio(contour));
        return descriptors;
    }

}
