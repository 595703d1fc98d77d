/*
 * Holds shared constants: particle diameter and perimeter limits, the 200 DPI resolution that
 * pixelToMilimeters divides by, and a maximum kernel size.
 */
package utils;

public class Constants {

    public final static double SMALL_PARTICLE_MAX_DIAMETER = 50; //  mikrometre
    public final static double MEDIUM_PARTICLE_MAX_DIAMETER = 80; 
    public final static double SMALL_PARTICLE_MAX_PERIMETER = 18;
    public final static double LARGE_PARTICLE_MAX_PERIMETER = 40;
    public final static int  DPI = 200;
    public final static int MAX_KERNEL_SIZE = 451;
}
