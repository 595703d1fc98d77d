/*
 * Checks ShapeDescriptors on a 10 × 4 rectangle whose values are easy to work out by hand.
 */
package utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;

class ShapeDescriptorsTest {

	@BeforeAll
	static void loadOpenCV() {
		nu.pattern.OpenCV.loadLocally();
	}

	@Test
	void rectangleDescriptors() {
		MatOfPoint rectangle = new MatOfPoint(new Point(0, 0), new Point(10, 0), new Point(10, 4), new Point(0, 4));

		List<Object> d = ShapeDescriptors.getDescriptors(rectangle);
		// The perimeter is 2 × (10 + 4) = 28 and the area is 10 × 4 = 40.
		assertEquals(28.0, (double) d.get(0), 1e-9);
		assertEquals(40.0, (double) d.get(1), 1e-9);
		Point centre = (Point) d.get(2);
		assertEquals(5.0, centre.x, 1e-4);
		assertEquals(2.0, centre.y, 1e-4);
		// The longest diameter is the diagonal, sqrt(116).
		assertEquals(160 / (Math.PI * 116), (double) d.get(3), 1e-9);
		assertEquals(Math.sqrt(160 / Math.PI / 116), (double) d.get(4), 1e-9);
		// 2.5 matches the side ratio 10 / 4.
		assertEquals(2.5, (double) d.get(5), 1e-4);
		assertEquals(40.0, ShapeDescriptors.getSizeRect(rectangle).area(), 1e-3);
	}
}
