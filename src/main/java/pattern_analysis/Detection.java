/*
 * Static OpenCV helpers for spot detection: topHat smooths, sharpens and black-hat filters an
 * image, and the two thresholding methods binarise a grayscale or converted 3-channel image.
 */
package pattern_analysis;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class Detection {
	private static Mat image;

	private static void smoothing() {
		Imgproc.medianBlur(image, image, 3);
	}

	private static void sharpening() {
		Mat focus = new Mat();
		double clarity = 3;
		Imgproc.GaussianBlur(image, focus, new Size(0, 0), clarity);

		// Unsharp mask: 1.5 times the image minus 0.5 times its sigma-3 blur.
		Core.addWeighted(image, 1.5, focus, -0.5, 0, focus);
		image = focus;
	}

	public static Mat topHat(Mat im, int width, int height) {
		// The median blur writes into the caller's Mat, since image holds that reference;
		// sharpening then replaces image with a new Mat.
		image = im;
		smoothing();
		sharpening();

		Mat blackhat = new Mat();
		Mat kernel = Imgproc.getStructuringElement(Imgproc.CV_SHAPE_RECT, new Size(width, height));
		Imgproc.morphologyEx(image, blackhat, Imgproc.MORPH_BLACKHAT, kernel);
		
		return blackhat;
	}

	public static Mat localThresholding(Mat im) {
		Mat threshMat = new Mat();
		if (im.type() == CvType.CV_8UC3) {
			Imgproc.cvtColor(im, im, Imgproc.COLOR_RGB2GRAY);
		}
		// The threshold is the local Gaussian-weighted mean over a 13x13 block plus 40, since C is
		// -40; brighter pixels become 255.
		Imgproc.adaptiveThreshold(im, threshMat, 255, Imgproc.ADAPTIVE_THRESH_GAUSSIAN_C, Imgproc.THRESH_BINARY, 13,
				-40);
		return threshMat;
	}

	public static Mat globalThresholding(Mat im, int thresh) {
		if (im.type() == CvType.CV_8UC3) {
			Imgproc.cvtColor(im, im, Imgproc.COLOR_RGB2GRAY);
		}
		Imgproc.threshold(im, im, thresh, 255, Imgproc.THRESH_BINARY);
		return im;
	}

}
