/*
 * Holds the image shown by the display panel as an AWT BufferedImage and notifies registered
 * listeners through an "image" property change whenever it is replaced. An OpenCV Mat passed to
 * setImage is cloned, converted to 8-bit depth, reordered if it has four channels, and written
 * through reusable buffers before being stored. getImage converts the stored image back to a Mat
 * on every call.
 */
package gui;

import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

import utils.ImgTools;

public class DisplayModel {

	/**
	 * Pixel byte array reused across conversions; it is reallocated only when the new Mat needs a
	 * different size.
	 */
	private byte []				bufferByte;
	private BufferedImage		bufferImage;
	private BufferedImage image;
	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	public Mat getImage(){

		return ImgTools.toMat(this.image);
	}

	/**
	 * Only 1-, 3- and 4-channel Mats are accepted; any other channel count ends in an
	 * AssertionError.
	 */
	private void updateBuffer(Mat m) {// if changed source image

		int size = ImgTools.getBufferSize(m);
		if (bufferByte == null || bufferByte.length != size)
			bufferByte = new byte[size];
		if (bufferImage == null || bufferImageChanged(m))
			switch (m.channels()) {
			case 1:// 8UC1
				this.bufferImage = new BufferedImage(m.cols(), m.rows(),
						BufferedImage.TYPE_BYTE_GRAY);
				break;
			case 3:// 8UC3
				this.bufferImage = new BufferedImage(m.cols(), m.rows(),
						BufferedImage.TYPE_3BYTE_BGR);
				break;
			case 4:// 8UC4
				this.bufferImage = new BufferedImage(m.cols(), m.rows(),
						BufferedImage.TYPE_4BYTE_ABGR);
				break;
			default:
				throw new AssertionError();
			}
	}

	private boolean bufferImageChanged(Mat m) {

		return true;
	}

	private boolean channelsChanged(Mat m) {

		switch (m.channels()) {
		case 1:
			return bufferImage.getType() != BufferedImage.TYPE_BYTE_GRAY;
		case 3:
			return bufferImage.getType() != BufferedImage.TYPE_3BYTE_BGR;
		case 4:
			return bufferImage.getType() != BufferedImage.TYPE_4BYTE_ABGR;
		default:
			throw new AssertionError();
		}
	}

	public void setImage(BufferedImage image){

		BufferedImage old = getBuffImage();
		this.image = image;
		// PropertyChangeSupport fires nothing when old and new values are equal and non-null, so
		// setting the same image again notifies no listener.
		changeSupport.firePropertyChange("image", old, image);
	}

	public void setImage(Mat source) {

		BufferedImage old = getBuffImage();
		if (source != null && !source.empty()) {
			// work with clone
			Mat imMat = source.clone();
			// Convert the Mat object (OpenCV) to Image (Java AWT)

			if (imMat.type() != CvType.CV_8U) // 8 bit
				imMat.convertTo(imMat, CvType.CV_8U);
			// Example: a 4-channel Mat split as planes B,G,R,A is merged back as A,B,G,R, the byte
			// order TYPE_4BYTE_ABGR expects.
			if (imMat.channels() == 4) {
				ArrayList<Mat> bgra = new ArrayList<Mat>();
				Core.split(imMat, bgra);
				ArrayList<Mat> argb = new ArrayList<Mat>();
				argb.add(bgra.get(3));// A
				argb.add(bgra.get(0));// B
				argb.add(bgra.get(1));// G
				argb.add(bgra.get(2));// R
				Core.merge(argb, imMat); // 8UC4 BGRA -> ABGR as TYPE_4BYTE_ABGR
			}
			updateBuffer(imMat);
			image = ImgTools.toBufferedImage(imMat, bufferByte,bufferImage);
			this.firePropertyChange("image", old, getBuffImage());
		} else {
			// A null or empty Mat clears the image, and listeners still receive the event with
			// null as the new value.
			this.image = null;
			this.firePropertyChange("image", old, getBuffImage());
		}
	}


	public BufferedImage getBuffImage(){

		return this.image;
	}

	public int getImageWidth() {

		if(getImage() != null)
			return getImage().width();
		return 0;
			}

	public int getImageHeight() {

		if(getImage() != null)
			return getImage().height();
		return 0;
			}

	public void firePropertyChange(String props, Object oldValue,Object newValue){

		this.changeSupport.firePropertyChange(props, oldValue, newValue);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener){

		changeSupport.addPropertyChangeListener(listener);
	}


	public void removePropertyChangeListener(PropertyChangeListener listener){

		changeSupport.removePropertyChangeListener(listener);
	}
}
