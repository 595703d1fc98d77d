/*
 * Runs the whole program as a user would. It starts it through main and draws a 300 × 200 test
 * image with five 5 px dots and three 11 px discs. It then presses the buttons found by their
 * labels and answers the file chooser they open. Each test reads the saved CSV back and checks the
 * image size, the particle count, each centre and each type. One test also checks the outline
 * colours in the shown image.
 */
package pattern_analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import gui.DisplayPanel;
import utils.CSV;
import utils.Particle;
import utils.ParticleSet;

class ParticleDetectionTest {

	/**
	 * One window is shared by both tests; each test reloads the image before detecting.
	 */
	private static ParticleDetection window;
	private static File image;
	/** Centres of the small dots (type 1) and of the larger discs (type 2). */
	private static final List<double[]> DOTS = new ArrayList<>();
	private static final List<double[]> DISCS = new ArrayList<>();

	@BeforeAll
	static void openWindowAndDrawImage(@TempDir Path dir) throws Exception {
		// main only queues the window's construction, and the invokeAndWait below runs after that
		// queued task, so the frame exists by then.
		ParticleDetection.main(new String[0]);
		EventQueue.invokeAndWait(() -> {
			for (Frame f : Frame.getFrames()) {
				if (f instanceof ParticleDetection) {
					window = (ParticleDetection) f;
				}
			}
		});

		BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(220, 220, 220));
		g.fillRect(0, 0, 300, 200);
		g.setColor(new Color(40, 40, 40));
		for (int i = 0; i < 5; i++) {
			g.fillOval(30 + 50 * i, 50, 5, 5);
			// An oval filled at x with size 5 is centred at x + 2.5.
			DOTS.add(new double[] { 32.5 + 50 * i, 52.5 });
		}
		for (int i = 0; i < 3; i++) {
			g.fillOval(40 + 80 * i, 130, 11, 11);
			// The 11 px discs are centred at their corner plus 5.5.
			DISCS.add(new double[] { 45.5 + 80 * i, 135.5 });
		}
		g.dispose();
		image = dir.resolve("particles.png").toFile();
		ImageIO.write(img, "png", image);
	}

	@AfterAll
	static void close() {
		window.dispose();
	}

	/**
	 * Depth-first search for a button by its exact text; it gives null when no button matches.
	 */
	private static Component find(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				return child;
			}
			if (child instanceof Container) {
				Component found = find((Container) child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void click(String text) throws Exception {
		EventQueue.invokeAndWait(((AbstractButton) find(window, text))::doClick);
	}

	/** Clicks the button, then picks the file in the chooser that it opens. */
	private static void clickAndChoose(String text, File file) throws Exception {
		// invokeLater is needed because the handler blocks inside the modal chooser; the test
		// thread polls instead, every 100 ms for at most 100 tries, about ten seconds.
		EventQueue.invokeLater(((AbstractButton) find(window, text))::doClick);
		JFileChooser chooser = null;
		for (int i = 0; i < 100 && chooser == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					// The chooser is taken as the first component of the shown dialog's content
					// pane.
					chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
				}
			}
		}
		JFileChooser found = chooser;
		EventQueue.invokeAndWait(() -> {
			found.setSelectedFile(file);
			found.approveSelection();
		});
		// This empty task runs only after the handler has finished loading or saving once the
		// dialog has closed.
		EventQueue.invokeAndWait(() -> {
		});
	}

	private static ParticleSet detectAndSave(String types, File csv) throws Exception {
		clickAndChoose("Otvoriť obrázok", image);
		click(types);
		click("Detekovať častice");
		clickAndChoose("Uložiť CSV", csv);
		ParticleSet set = CSV.readCSV(csv);
		// The CSV's height and width come from the 300 × 200 image.
		assertEquals(200, set.getHeight());
		assertEquals(300, set.getWidth());
		// Eight particles are expected, one for each dot and disc drawn.
		assertEquals(DOTS.size() + DISCS.size(), set.getParticles().size());
		return set;
	}

	private static boolean isAt(Particle p, List<double[]> centres) {
		for (double[] c : centres) {
			// A particle counts as found when its centre lies within 1 px of a drawn centre on
			// both axes.
			if (Math.abs(p.getCenter().x - c[0]) < 1 && Math.abs(p.getCenter().y - c[1]) < 1) {
				return true;
			}
		}
		return false;
	}

	@Test
	void twoTypesSortDotsFromDiscsAndOutlineThem(@TempDir Path dir) throws Exception {
		ParticleSet set = detectAndSave("Dva druhy častíc", dir.resolve("two.csv").toFile());
		for (Particle p : set.getParticles()) {
			assertTrue(isAt(p, p.getType() == 1 ? DOTS : DISCS), p.toString());
		}

		// The shown image carries blue outlines for type 1 and red or magenta ones for type 2.
		BufferedImage shown = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		EventQueue.invokeAndWait(() -> {
			DisplayPanel panel = (DisplayPanel) ((JScrollPane) window.getContentPane().getComponent(1))
					.getViewport().getView();
			panel.setSize(300, 200);
			Graphics2D g = shown.createGraphics();
			panel.paint(g);
			g.dispose();
		});
		int blue = 0, redOrMagenta = 0;
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 300; x++) {
				// The alpha byte is masked off, so only exact RGB outline colours are counted.
				int rgb = shown.getRGB(x, y) & 0xFFFFFF;
				blue += rgb == 0x0000FF ? 1 : 0;
				redOrMagenta += rgb == 0xFF0000 || rgb == 0xFA23E6 ? 1 : 0;
			}
		}
		assertTrue(blue > 0 && redOrMagenta > 0, blue + " blue, " + redOrMagenta + " red or magenta");
	}

	@Test
	void oneTypeMakesEveryParticleTypeOne(@TempDir Path dir) throws Exception {
		ParticleSet set = detectAndSave("Jeden druh častíc", dir.resolve("one.csv").toFile());
		for (Particle p : set.getParticles()) {
			// With one type selected, dots and discs alike are saved as type 1.
			assertEquals(1, p.getType());
			assertTrue(isAt(p, DOTS) || isAt(p, DISCS), p.toString());
		}
	}
}
