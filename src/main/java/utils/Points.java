package utils;

/**
 * A particle centre in pixels; z is 0 for particles found in a 2D image.
 */
public class Points {

    public double x;
    public double y;
    public double z;

    public Points(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return "Points{" +
                "x=" + x +
                ", y=" + y +
                ", z=" + z +
                '}';
    }
}
