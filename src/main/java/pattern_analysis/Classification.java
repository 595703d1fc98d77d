package pattern_analysis;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfInt4;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

import utils.Particle;
import utils.ParticleSet;
import utils.Points;
import utils.ShapeDescriptors;

/**
 * Finds the outer contours of a binary image, outlines each one in colour on the original image
 * and builds a ParticleSet from their centres.
 */
public class Classification {

	private Mat binary;
	private Mat origin;
	private int numberOfTypes;
	private ParticleSet set;

	/**
	 * @param original
	 * @param binary
	 * @param numberOfTypes
	 * @throws FileNotFoundException
	 */
	Classification(Mat original, Mat binary, int numberOfTypes) throws FileNotFoundException {

		// All work happens in the constructor. Contours are drawn straight onto the passed
		// original Mat, so the caller's image is modified.
		this.binary = binary;
		this.origin = original;
		this.numberOfTypes = numberOfTypes;
		findingContours();
	}

	/**
	 * Finds all particles on binary image and visualise them.
	 *
	 * @throws FileNotFoundException
	 */
	private void findingContours() throws FileNotFoundException {

		MatOfInt4 hierarchy = new MatOfInt4();
		List<MatOfPoint> contours = new ArrayList<>();

		Imgproc.findContours(this.binary, contours, hierarchy, Imgproc.RETR_EXTERNAL,	// only the outer contours are retrieved
				Imgproc.CHAIN_APPROX_SIMPLE);

		classification(contours);
	}

	/**
	 *
	 * Sorts the found objects by type, draws them on the original image
	 * and builds the particle set.
	 *
	 * @param contours
	 *            - points of all found objects in image.
	 * @throws FileNotFoundException
	 */
	private void classification(List<MatOfPoint> contours) throws FileNotFoundException{

		List<Particle> particles = new ArrayList<Particle>();

		// A grey original is converted to BGR in place so that coloured
		// contours can be drawn on it.
		int [] type = new int [contours.size()];
		//set color channel of image
		if( origin.type() == CvType.CV_8UC1)
			Imgproc.cvtColor(origin, origin, Imgproc.COLOR_GRAY2BGR);

		// With numberOfTypes == 1 every contour is type 1 and outlined in blue.
		if(numberOfTypes == 1){   //detekcia 1 častíc
			for (int i = 0; i < contours.size(); i++) {
				MatOfPoint contour = contours.get(i);// get current contour
				// Visualize blue contour on input image , Blue color -> (255,0,0)
				Imgproc.drawContours(this.origin, contours, i, new Scalar(255,	0, 0));
				type[i] = 1;

				// The particle id is the contour index and z is always 0.
				Particle p = new Particle(i, new Points(ShapeDescriptors.getCenter(contour).x,ShapeDescriptors.getCenter(contour).y,0),type[i]);
				particles.add(p);
			}
		}else //detekcia 2 časticí
			for (int i = 0; i < contours.size(); i++) {

				MatOfPoint contour = contours.get(i);// get current contour

				// Perimeter below 15 gives type 1 (blue), 15 up to under 30 gives type 2 (red),
				// and 30 or more gives type 2 (magenta). For example, a perimeter of 20 is type 2
				// and drawn red.
				if (ShapeDescriptors.getPerimeter(contour) < 15) {
					// Visualize blue contour on input image , Blue -> (255,0,0)
					Imgproc.drawContours(this.origin, contours, i, new Scalar(255,	0, 0));
					type[i] = 1;
				} else if (ShapeDescriptors.getPerimeter(contour) < 30) {
					// Visualize red contour on input image , Red -> (0, 0, 255)
					Imgproc.drawContours(this.origin, contours, i,
							new Scalar(0, 0, 255));
					type[i] = 2;
				} else {
					// Visualize magenta contour on input image , Magenta -> (230,	35,250)
					Imgproc.drawContours(this.origin, contours, i, new Scalar(230,
							35, 250));
					type[i] = 2;
				}
				Particle p = new Particle(i, new Points(ShapeDescriptors.getCenter(contour).x,ShapeDescriptors.getCenter(contour).y,0),
						type[i]);
				particles.add(p);
			}

		// The set takes its dimensions from the binary image, not from the original.
		this.set = new ParticleSet(particles, this.binary.height(),
				this.binary.width(), 0);
	}

	Mat getImage(){

		return this.origin;
	}

	ParticleSet getParticleSet() {

		return set;
	}
}
