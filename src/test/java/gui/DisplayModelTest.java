/*
 * Checks that DisplayModel gives back grey and colour Mats byte for byte and announces each new
 * image as an "image" property change. It also checks that a null image clears the model. Other
 * tests check that DisplayPanel's preferred size follows the zoom, and that a resizable panel
 * scales the image down to fit.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;

class DisplayModelTest {

	@BeforeAll
	static void loadOpenCV() {
		nu.pattern.OpenCV.loadLocally();
	}

	/**
	 * Reads every byte of the Mat, total pixels times channels, in row order.
	 */
	private static byte[] pixels(Mat m) {
		byte[] b = new byte[(int) (m.total() * m.channels())];
		m.get(0, 0, b);
		return b;
	}

	@Test
	void greyAndColourImagesComeBackUnchanged() {
		DisplayModel model = new DisplayModel();
		List<String> heard = new ArrayList<>();
		// Records only property names, so the check below counts one "image" event per setImage.
		model.addPropertyChangeListener(evt -> heard.add(evt.getPropertyName()));

		for (int type : new int[] { CvType.CV_8UC1, CvType.CV_8UC3 }) {
			Mat m = new Mat(3, 4, type);
			byte[] values = new byte[(int) (m.total() * m.channels())];
			for (int i = 0; i < values.length; i++) {
				// Multiples of 7 wrap past 127 into negative bytes, for example 20 × 7 = 140
				// becomes -116, so signed values are covered too.
				values[i] = (byte) (i * 7);
			}
			m.put(0, 0, values);
			model.setImage(m);

			Mat back = model.getImage();
			assertEquals(type, back.type());
			// Width is the Mat's 4 columns and height its 3 rows.
			assertEquals(4, model.getImageWidth());
			assertEquals(3, model.getImageHeight());
			assertArrayEquals(values, pixels(back));
		}
		assertEquals(List.of("image", "image"), heard);

		// After a null image there is no buffered image and the width falls back to 0.
		model.setImage((Mat) null);
		assertNull(model.getBuffImage());
		assertEquals(0, model.getImageWidth());
	}

	@Test
	void panelZoomsAroundTheImageSize() {
		DisplayModel model = new DisplayModel();
		DisplayPanel panel = new DisplayPanel(model);
		model.setImage(new Mat(100, 200, CvType.CV_8UC1, new Scalar(50)));
		assertEquals(new Dimension(200, 100), panel.getPreferredSize());

		panel.zoomIn();
		panel.zoomIn();
		// Two zoom-ins give 1.1 times the 200 × 100 image.
		assertEquals(new Dimension(220, 110), panel.getPreferredSize());
		panel.resetZoom();
		for (int i = 0; i < 30; i++) {
			panel.zoomOut();
		}
		// Thirty zoom-outs end at 10 × 5, a twentieth of the image, so zooming out stops at a
		// floor.
		assertEquals(new Dimension(10, 5), panel.getPreferredSize());
	}

	@Test
	void resizeablePanelFitsTheImage() {
		DisplayModel model = new DisplayModel();
		model.setImage(new Mat(400, 800, CvType.CV_8UC3, new Scalar(0, 0, 255)));
		DisplayPanel panel = new DisplayPanel(model, 400, 300, true);
		panel.setSize(400, 300);

		BufferedImage shot = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = shot.createGraphics();
		panel.paint(g);
		g.dispose();

		// The expected 0.5 is the width ratio 400/800; the height alone would allow 300/400 =
		// 0.75.
		assertEquals(0.5, panel.getResizeConstant());
		// The 800 x 400 red image is drawn at 400 x 200, leaving the panel's background below.
		assertEquals(0xFF0000, shot.getRGB(390, 190) & 0xFFFFFF);
		// Row 210 lies below the 200 rows drawn, so it keeps the panel's background colour.
		assertEquals(panel.getBackground().getRGB() & 0xFFFFFF, shot.getRGB(390, 210) & 0xFFFFFF);
	}
}
