/*
 * Helpers for distance statistics over particle centers. calculateLengths and calculateLengths2
 * collect 3D Euclidean distances between centers, converted from pixels to millimetres.
 * createRandomSet places particles uniformly at random in a box. getGamma and getGamma3D average,
 * over directions, the overlap of a rectangle or box with itself shifted by a distance r.
 */
package utils;

import java.util.ArrayList;
import java.util.List;

public class UtilsClustering {

    /**
     * Uses every ordered pair of distinct indexes, so each distance appears twice: n particles
     * give n·(n−1) values, for example 3 particles give 6. Fewer than two particles give an empty
     * list.
     */
    public static List<Double> calculateLengths(List<Particle> particles) {

        List<Double> lengths = new ArrayList<>();
        for (int i = 0; i < particles.size(); i++) {
            for (int j = 0; j < particles.size(); j++) {
                if(i != j) {
                    double l = Math.sqrt(Math.pow(particles.get(i).getCenter().x - particles.get(j).getCenter().x, 2) + Math.pow(particles.get(i).getCenter().y - particles.get(j).getCenter().y, 2) +Math.pow(particles.get(i).getCenter().z - particles.get(j).getCenter().z, 2));
                    l = pixelToMilimeters(l);
                    lengths.add(l);
                }
            }
        }

        return lengths;
    }

    /**
     * Gives one distance for every pair across the two lists, n1·n2 values in total. No pair is
     * skipped, so a particle present in both lists contributes a 0.
     */
    public static List<Double> calculateLengths2(List<Particle> particles1, List<Particle> particles2) {

        List<Double> lengths2 = new ArrayList<>();
        for (int i = 0; i < particles1.size(); i++) {
            for (int j = 0; j < particles2.size(); j++) {
                double l = Math.sqrt(Math.pow(particles1.get(i).getCenter().x - particles2.get(j).getCenter().x, 2) + Math.pow(particles1.get(i).getCenter().y - particles2.get(j).getCenter().y, 2) +Math.pow(particles1.get(i).getCenter().z - particles2.get(j).getCenter().z, 2));
                l = pixelToMilimeters(l);
                lengths2.add(l);
            }
        }

        return lengths2;
    }

    /**
     * Coordinates are uniform in [0,w)×[0,h)×[0,d) via Math.random. Ids run from 0 to n−1, and
     * every particle gets the given type.
     */
    public static List<Particle> createRandomSet(double w, double h, double d, int n, int type) {

        List<Particle> particles = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Points point = new Points(Math.random() * w, Math.random() * h, Math.random() * d);
            Particle p = new Particle(i, point, type);
            particles.add(p);
        }
        return particles;
    }

    /**
     * Samples angles from 0 to just under π/2 in steps of 0.001, about 1571 samples. It averages
     * (a−|r cos θ|)(b−|r sin θ|), the overlap of an a×b rectangle with its copy shifted by r.
     * Directions where the shift reaches past a side add 0 but still count. For example, a=b=10
     * and r=0 give 100.
     */
    public  static double getGamma(double a, double b, double r) {
        double S = 0.0;
        int count = 0;
        for (double i = 0.0; i < Math.PI/2; i += 0.001) {
            double delX = Math.abs(r * Math.cos(i));
            double delY = Math.abs(r * Math.sin(i));
            if(a > delX && b > delY) {
                S += (a-delX) * (b-delY);
            }
            count++;
        }
        double gamma = S / count;
        return gamma;
    }

    public  static double getGamma3D(double a, double b, double c, double r) {
        double S = 0.0;
        int count = 0;
        // Unlike getGamma, count grows only for directions where the shifted box still overlaps,
        // so the result is the mean over those directions alone. If none overlap, 0/0 gives NaN.
        for (double i = 0.0; i < Math.PI/2; i += 0.01) {
            for (double j = 0.0; j <  Math.PI/2; j+= 0.01) {
                double delX = Math.abs(r * Math.sin(i) * Math.cos(j));
                double delY = Math.abs(r * Math.sin(i) * Math.sin(j));
                double delZ = Math.abs(r * Math.cos(i));
                if(a > delX && b > delY && c > delZ) {
                    S += (a-delX) * (b-delY) * (c - delZ);
                    count++;
                }
            }
        }
        double gamma = S / count;
        return gamma;
    }

    /**
     * Computes num^(1/root) as e^(ln num / root); for example, root(8,3) is e^(2.079/3), which is
     * 2. Zero num gives 0 and negative num gives NaN through Math.log.
     */
    public static double root(double num, double root) {
        return Math.pow(Math.E, Math.log(num) / root);
    }

    /**
     * Dividing by Constants.DPI gives inches, and multiplying by 25.4 gives millimetres; for
     * example, 200 px becomes 25.4 mm.
     */
    public static double pixelToMilimeters(double p) {
        return (p / Constants.DPI) * 2.54 * 10; // milimetre
    }
}
