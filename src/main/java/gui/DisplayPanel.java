package gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

/**
 * Draws the model's image and updates its size and repaints whenever the model fires "image".
 */
public class DisplayPanel extends JPanel implements PropertyChangeListener{

	private final DisplayModel model;

	private double 		width = 0;
	private double		height = 0;
	private double		defWidth = 0;
	private double		defHeight = 0;

	private final double		zoomFactor = 0.05;
	private double				zoom = 1;


	private Rectangle bounds;
	private boolean isResizeable = false;
	private double resize = 1;

/**
 * @param model
 */
public DisplayPanel(DisplayModel model){

	this.model = model;
	// Listening here keeps defWidth and defHeight in step with later setImage calls.
	this.model.addPropertyChangeListener(this);
	if(model.getImage() != null){

		defWidth = model.getImageWidth();
		defHeight = model.getImageHeight();
	}
	updatePreferredSize();
}

/**
 * @param model
 * @param width
 * @param height
 * @param resizeable
 */
public DisplayPanel(DisplayModel model, double width, double height,boolean resizeable){

	this.model = model;
	this.width = width;
	this.height = height ;
	this.model.addPropertyChangeListener(this);
	isResizeable = resizeable;
}

@Override
public Dimension getPreferredSize() {

	// An explicit size is used when both width and height are non-zero; otherwise the image's own
	// size is used.
	if(width != 0 && height != 0)
		return new Dimension((int)width,(int)height );
	else
		return 	new Dimension((int)defWidth,(int)defHeight );
		}


	@Override
	public void paintComponent(Graphics g){

		super.paintComponent(g);

		Graphics2D g2D = (Graphics2D) g;

		// In resizeable mode the size comes from the current bounds and zoom is reset to 1 on each
		// paint, so zoomIn and zoomOut have no visible effect.
		if(isResizeable){
			bounds = this.getBounds();
			width = bounds.getWidth();
			height = bounds.getHeight();
			zoom = 1;
		}
		g2D.scale(zoom,zoom);
		if(model.getImage() != null){

			if(isResizeable){

				// Fits the whole image inside the panel.
				resize = getProperResizeConstant();
				g2D.scale(resize, resize);
			}

			g2D.drawImage(model.getBuffImage(),0,0,this);
		}
		else{

			// With no image a blank 1x1 image is drawn.
			g2D.drawImage(new BufferedImage(1,1, BufferedImage.TYPE_BYTE_BINARY),0,0,this);
		}
	}

	public void updatePreferredSize(){

		// A 640x480 image at zoom 1.10 gives a preferred size of 704x528.
		width = defWidth*zoom;
		height = defHeight*zoom;

		this.revalidate();
		this.repaint();
	}

	/**
	 * Method for zooming in the image.
	 */
	public void zoomIn() {
		zoom += zoomFactor;
		this.updatePreferredSize();
	}

	/**
	 * Method for zooming out the image.
	 */
	public void zoomOut() {
		zoom -= zoomFactor;

		// Zoom never drops below zoomFactor (0.05), so the scaled size cannot reach zero or go
		// negative.
		if (zoom <= zoomFactor) {
			zoom = zoomFactor;
		}
		this.updatePreferredSize();
	}

	/**
	 * Method which returns the zoom.
	 * @return zoom.
	 */
	public double getZoom() {

		return zoom;
	}

	/**
	 * Method for returning zoom to default value.
	 */
	public void resetZoom() {
		zoom = 1;
		this.updatePreferredSize();
	}

	/**
	 * Method for getting resize constant of image
	 *
	 * @return resize
	 */
	public double getResizeConstant() {
		return resize;
	}

	/**
	 * Method for set if this component should be resize automatically or not .
	 *
	 * @param isResizeable
	 */
	public void setResizeable(boolean isResizeable) {
		this.isResizeable = isResizeable;
	}

	/**
	 * Method for getting correct resize value of image.
	 *
	 * @return resize
	 */
	private double getProperResizeConstant() {
		// A 400x300 panel and an 800x400 image give min(300/400, 400/800) = 0.5.
		double r;
		double imh = this.model.getBuffImage().getHeight();
		double imw = this.model.getBuffImage().getWidth();

		r = Math.min(height / imh, width / imw);
		return r;
	}

	public void addModelChangeListener(){

		this.model.addPropertyChangeListener(this);
	}

	public void removeModelChangeListener(){

		this.model.removePropertyChangeListener(this);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		if(evt.getPropertyName().equals("image")){

			defWidth = model.getImageWidth();
			defHeight = model.getImageHeight();
			// Resizeable panels keep their bounds-derived size instead of taking the image size.
			if(!isResizeable)
				this.updatePreferredSize();
			this.revalidate();
			this.repaint();
		}
	}
}
