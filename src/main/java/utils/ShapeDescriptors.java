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
        double perimeter = Imgproc.arcLength( c1, true);
        return perimeter;
    }

    public static double getArea(MatOfPoint contour) {
        double d = Imgproc.contourArea(contour);
        return d;
    }

    /**
     * A zero-area contour makes diameter 0 and the result 0/0, which is NaN.
     */
    public static double getRoundness(MatOfPoint contour) {
        double area = getArea(contour);
        double diameter = Math.sqrt(4*area/Math.PI);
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
     * Same zero-area case as roundness: diameter 0 gives NaN.
     */
    public static double getCompactness(MatOfPoint contour) {
        double area = getArea(contour);
        double diameter = Math.sqrt(4*area/Math.PI);
        double compactness = Math.sqrt(4 / Math.PI * area) / diameter;
        return compactness;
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
