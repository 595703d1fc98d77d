/*
 * Splits a particle set into type 1 and type 2 particles and, on run(), builds distance-binned K
 * curves. It makes one curve per type when IN_Cluster is set, and one cross curve when
 * IN_Colocalization is set, each passed to Utils.showGraph. The IN_ fields must be set before
 * run(), which also fixes the maxLength used by every binning call. A depth of zero selects the 2D
 * formulas, otherwise the 3D ones; when IN_ConfInt holds, findInterval adds a per-bin envelope
 * from 999 random sets.
 */
package pattern_analysis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import utils.Particle;
import utils.ParticleSet;
import utils.Utils;
import utils.UtilsClustering;

public class Clustering {
	private double w;
	private double h;
	private double d;
	/**
	 * Pixel sizes are kept beside the converted w, h and d because findInterval passes them to
	 * createRandomSet.
	 */
	private double wpx;
	private double hpx;
	private double dpx;
	private double pi = Math.PI;
	private List<Particle> particles1;
	private List<Particle> particles2;
	/**
	 * Set at the start of runClusterAnalyses; both clusterAnalyse variants drop distances above
	 * it, so they must not run before it is set.
	 */
	private double maxLength;

	/**
	 * Public switches read by runClusterAnalyses; set them before calling run().
	 */
	public boolean IN_Cluster = false;
	public boolean IN_Colocalization = false;
	public boolean IN_SetMaxLength = false;
	public boolean IN_ConfInt = true;

	public double IN_MaxLength;
	public static final int defaultMaxLength = 150;

	/**
	 * Particles of any type other than 1 or 2 are ignored. Dimensions stay in pixels and are also
	 * converted with UtilsClustering.pixelToMilimeters; a depth of zero marks a 2D window.
	 */
	Clustering(ParticleSet set) {
		List<Particle> particles = set.getParticles();
		particles1 = new ArrayList<Particle>();
		particles2 = new ArrayList<Particle>();
		for (int i = 0; i < particles.size(); i++) {
			if (particles.get(i).getType() == 1) {
				particles1.add(particles.get(i));
			}
			if (particles.get(i).getType() == 2) {
				particles2.add(particles.get(i));
			}
		}
		this.wpx = set.getWidth();
		this.hpx = set.getHeight();
		this.dpx = set.getDepth();
		this.w = UtilsClustering.pixelToMilimeters(this.wpx);
		this.h = UtilsClustering.pixelToMilimeters(this.hpx);
		this.d = UtilsClustering.pixelToMilimeters(this.dpx);
	}

	public void run() {
		runClusterAnalyses(particles1, particles2);
	}

	private void runClusterAnalyses(List<Particle> particles1, List<Particle> particles2) {
		double N1 = particles1.size();
		double N2 = particles2.size();

		double area;
		// With zero depth the window measure is the area w*h, otherwise the volume w*h*d, so
		// lambda below is points per unit area or volume; 300 particles in a 10 by 10 window give
		// lambda 3.
		if (this.d == 0) {
			area = this.h * this.w;
		} else {
			area = this.h * this.w * this.d;
		}
		if (IN_SetMaxLength) {
			maxLength = IN_MaxLength;
		} else {
			maxLength = defaultMaxLength;
		}
		double lambda1 = N1 / area;
		double lambda2 = N2 / area;
		// Bins have width 1, so bin i covers distances from i up to i+1; 151 bins hold every
		// distance up to the default maxLength of 150, whose floor is at most 150.
		double binLength1 = 1;
		double binLength2 = 1;
		double binLength12 = 1;
		int numberOfBins1 = 151;
		int numberOfBins2 = 151;
		int numberOfBins12 = 151;
		
		if (IN_SetMaxLength) {
			numberOfBins1 = (int) IN_MaxLength + 1;
			numberOfBins2 = (int) IN_MaxLength + 1;
			numberOfBins12 = (int) IN_MaxLength + 1;
		}
		
		if (IN_Cluster && N1 > 0) {
			List<Double> lengths = UtilsClustering.calculateLengths(particles1);
			double[][] minMaxArray = new double[numberOfBins1][2];
			// Without IN_ConfInt the graph receives the zero-filled array as its envelope.
			if (IN_ConfInt) {
				minMaxArray = findInterval(particles1.size(), 0, 1, numberOfBins1, lambda1, 0, binLength1);
			}
			if (this.d == 0) {
				double[] K = clusterAnalyse(lambda1, numberOfBins1, binLength1, lengths);
				Utils.showGraph(K, minMaxArray,"Zhluková analýza");
			} else {
				double[] K = clusterAnalyse3D(lambda1, numberOfBins1, binLength1, lengths);
				Utils.showGraph(K, minMaxArray,"Zhluková analýza");
			}
		}
		
		if (IN_Cluster && N2 > 0) {
			List<Double> lengths2 = UtilsClustering.calculateLengths(particles2);
			double[][] minMaxArray = new double[numberOfBins1][2];
			if (IN_ConfInt) {
				minMaxArray = findInterval(particles2.size(), 0, 2, numberOfBins2, lambda2, 0, binLength2);
			}
			if (this.d == 0) {
				double[] K = clusterAnalyse(lambda2, numberOfBins2, binLength2, lengths2);
				Utils.showGraph(K, minMaxArray,"Zhluková analýza");
			} else {
				double[] K = clusterAnalyse3D(lambda2, numberOfBins2, binLength2, lengths2);
				Utils.showGraph(K, minMaxArray,"Zhluková analýza");
			}
		}
		
		// The cross curve needs both types present; its distances come from calculateLengths2, and
		// lambda1 and lambda2 both enter the divisor.
		if (IN_Colocalization && N1 > 0 && N2 > 0) {
			List<Double> lengths = UtilsClustering.calculateLengths2(particles1, particles2);
			double[][] minMaxArray = new double[numberOfBins1][2];
			if (IN_ConfInt) {
				minMaxArray = findInterval(particles1.size(), particles2.size(), 3, numberOfBins12, lambda1, lambda2, binLength12);
			}
			if (this.d == 0) {
				double[] K = clusterAnalyse(lambda1, lambda2, numberOfBins12, binLength12, lengths);
				Utils.showGraph(K, minMaxArray,"Kolokalizácia");
			} else {
				double[] K = clusterAnalyse3D(lambda1, lambda2, numberOfBins12, binLength12, lengths);
				Utils.showGraph(K, minMaxArray,"Kolokalizácia");
			}
			
		}
		
	}

	// 2 dimenzie
	private double[] clusterAnalyse(double lambda, int numberOfBins, double binLength, List<Double> lengths) {
		return clusterAnalyse(lambda, lambda, numberOfBins, binLength, lengths);
	}

	// 2 dimenzie
	private double[] clusterAnalyse(double lambda1, double lambda2, int numberOfBins, double binLength,
			List<Double> lengths) {
		double[] K1 = new double[numberOfBins];
		for (int i = 0; i < lengths.size(); i++) {
			// Lengths above maxLength are dropped, which also keeps the bin index inside K1. Zero
			// lengths, from two particles at one spot, are dropped too: 1/(gamma*r) has no value there.
			if (lengths.get(i) > maxLength || lengths.get(i) == 0) {
				continue;
			}
			double gamma;
			// When r is shorter than both sides, gamma uses the closed form w*h - 2(w+h)r/pi +
			// r^2/pi; for w=h=10 and r=1 that is 100 - 12.73 + 0.32 = 87.59. Longer distances go
			// to UtilsClustering.getGamma.
			if (lengths.get(i) < this.h && lengths.get(i) < this.w) {
				gamma = this.w * this.h - 2 / pi * (this.w + this.h) * lengths.get(i)
						+ Math.pow(lengths.get(i), 2) / pi;
			} else {
				gamma = UtilsClustering.getGamma(w, h, lengths.get(i));
			}
			// Each pair adds 1/(gamma*r).
			K1[(int) Math.floor(lengths.get(i) / binLength)] += 1 / (gamma * lengths.get(i));
		}
		// Each bin sum is scaled by 1/(lambda1*lambda2*2*pi*binLength); bins with no pairs stay
		// zero.
		for (int i = 0; i < K1.length; i++) {
			K1[i] = K1[i] / (lambda1 * lambda2 * 2 * pi * binLength);
		}
		return K1;
	}

	// 3 dimenzie
	private double[] clusterAnalyse3D(double lambda, int numberOfBins, double binLength, List<Double> lengths) {
		return clusterAnalyse3D(lambda, lambda, numberOfBins, binLength, lengths);
	}

	// 3 dimenzie
	private double[] clusterAnalyse3D(double lambda1, double lambda2, int numberOfBins, double binLength,
			List<Double> lengths) {
		double[] K = new double[numberOfBins];
		for (int i = 0; i < lengths.size(); i++) {
			if (lengths.get(i) > maxLength || lengths.get(i) == 0) {
				continue;
			}
			double gamma;
			// The closed form applies only when r is below all three sides; otherwise
			// UtilsClustering.getGamma3D supplies gamma.
			if (lengths.get(i) < this.h && lengths.get(i) < this.d && lengths.get(i) < this.w) {
				double r = lengths.get(i);
				gamma = this.w * this.h * this.d - (4 * r * (pi / 2 * this.w * this.h + this.w * this.d + this.h * this.d))
						/ Math.pow(pi, 2) + (2 * Math.pow(r, 2) * ((pi / 4) * this.d + this.w + this.h)) / Math.pow(pi, 2)
						- (2 * Math.pow(r, 3)) / (3 * pi * pi);
			} else {
				gamma = UtilsClustering.getGamma3D(w, h, d, lengths.get(i));
			}
			// In 3D each pair adds 1/(r^2*gamma), and the final divisor uses 4*pi instead of 2*pi.
			K[(int) Math.floor(lengths.get(i) / binLength)] += 1 / (lengths.get(i) * lengths.get(i) * gamma);
		}
		for (int i = 0; i < K.length; i++) {
			K[i] = K[i] / (lambda1 * lambda2 * 4 * pi * binLength);
		}
		return K;
	}

	/**
	 * Types 1 and 2 simulate n1 points of that type and leave n2 unused, while type 3 simulates n1
	 * type-1 and n2 type-2 points. Each of the 999 random sets goes through the same
	 * clusterAnalyse variant as the observed data, with the observed intensities.
	 */
	private double[][] findInterval(int n1, int n2, int type, int numberOfBins, double lambda1, double lambda2,
			double binLength) {
		
		double[][] minMaxArray = new double[numberOfBins][2];
		double[][] matrixOfK = new double[999][numberOfBins];
		for (int i = 0; i < 999; i++) {
			if (this.d == 0) {
				if (type == 1 || type == 2) {
					List<Particle> particles = UtilsClustering.createRandomSet(wpx, hpx, dpx, n1, type);
					List<Double> lengths = UtilsClustering.calculateLengths(particles);
					matrixOfK[i] = clusterAnalyse(lambda1, numberOfBins, binLength, lengths);
				} else {
					List<Particle> particles1 = UtilsClustering.createRandomSet(wpx, hpx, dpx, n1, 1);
					List<Particle> particles2 = UtilsClustering.createRandomSet(wpx, hpx, dpx, n2, 2);
					List<Double> lengths = UtilsClustering.calculateLengths2(particles1, particles2);
					matrixOfK[i] = clusterAnalyse(lambda1, lambda2,  numberOfBins, binLength, lengths);
				}
			} else {
				if (type == 1 || type == 2) {
					List<Particle> particles = UtilsClustering.createRandomSet(wpx, hpx, dpx, n1, type);
					List<Double> lengths = UtilsClustering.calculateLengths(particles);
					matrixOfK[i] = clusterAnalyse3D(lambda1, numberOfBins, binLength, lengths);
				} else {
					List<Particle> particles1 = UtilsClustering.createRandomSet(wpx, hpx, dpx, n1, 1);
					List<Particle> particles2 = UtilsClustering.createRandomSet(wpx, hpx, dpx, n2, 2);
					List<Double> lengths = UtilsClustering.calculateLengths2(particles1, particles2);
					matrixOfK[i] = clusterAnalyse3D(lambda1, lambda2,  numberOfBins, binLength, lengths);
				}
			}
		}

		double[] column = new double[999];
		for (int i = 0; i < numberOfBins; i++) {
			for (int j = 0; j < 999; j++) {
				column[j] = matrixOfK[j][i];
			}
			Arrays.sort(column);
			// After sorting a bin's 999 values, index 25 and index 975 leave 25 values below the
			// lower bound and 23 above the upper bound, giving roughly a 95% band.
			double min = column[25];
			double max = column[975];
			minMaxArray[i][0] = min;
			minMaxArray[i][1] = max;
		}

		return minMaxArray;
	}

}
