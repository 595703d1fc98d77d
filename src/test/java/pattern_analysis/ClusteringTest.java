package pattern_analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Group;
import javafx.scene.chart.XYChart;
import javafx.scene.layout.StackPane;
import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import utils.CSV;
import utils.Particle;
import utils.ParticleSet;
import utils.Points;

class ClusteringTest {

	/** Bars and the band's lower and upper values per bin, as the graph window shows them. */
	record Graph(double[] bars, double[] lower, double[] upper) {
	}

	@BeforeAll
	static void keepJavaFXRunning() {
		// Otherwise JavaFX stops once the last graph window is disposed between tests.
		Platform.setImplicitExit(false);
	}

	@AfterEach
	void closeWindows() {
		for (Frame f : Frame.getFrames()) {
			f.dispose();
		}
	}

	/** A 5 x 4 grid of type 1 particles 8 px (1.016 mm) apart, plus a scattered type 2 set. */
	private static ParticleSet clusteredSet() {
		List<Particle> particles = new ArrayList<>();
		for (int i = 0; i < 20; i++) {
			particles.add(new Particle(i, new Points(500 + 8 * (i % 5), 500 + 8 * (i / 5), 0), 1));
		}
		for (int i = 0; i < 12; i++) {
			particles.add(new Particle(20 + i, new Points(40 + 80 * i, 950 - 75 * i, 0), 2));
		}
		return new ParticleSet(particles, 1000, 1000, 0);
	}

	/** Runs the analysis on the Swing thread, as the run button does. */
	private static void run(Clustering c) throws Exception {
		EventQueue.invokeAndWait(c::run);
	}

	private static List<Graph> graphs(String title) throws Exception {
		List<JFXPanel> panels = new ArrayList<>();
		for (Frame f : Frame.getFrames()) {
			if (f.isDisplayable() && title.equals(f.getTitle())) {
				panels.add((JFXPanel) ((JFrame) f).getContentPane().getComponent(0));
			}
		}
		// Queued after the runLater of showGraph, so the scenes are set by then.
		CompletableFuture<List<Graph>> result = new CompletableFuture<>();
		Platform.runLater(() -> {
			List<Graph> graphs = new ArrayList<>();
			for (JFXPanel panel : panels) {
				StackPane stack = (StackPane) ((Group) panel.getScene().getRoot()).getChildren().get(0);
				XYChart<?, ?> bars = (XYChart<?, ?>) stack.getChildren().get(0);
				XYChart<?, ?> band = (XYChart<?, ?>) stack.getChildren().get(1);
				List<? extends XYChart.Data<?, ?>> k = bars.getData().get(0).getData();
				List<? extends XYChart.Data<?, ?>> minMax = band.getData().get(0).getData();
				Graph g = new Graph(new double[k.size()], new double[k.size()], new double[k.size()]);
				for (int i = 0; i < k.size(); i++) {
					g.bars[i] = ((Number) k.get(i).getYValue()).doubleValue();
					g.lower[i] = ((Number) minMax.get(2 * i).getYValue()).doubleValue();
					g.upper[i] = ((Number) minMax.get(2 * i + 1).getYValue()).doubleValue();
				}
				graphs.add(g);
			}
			result.complete(graphs);
		});
		return result.get(30, TimeUnit.SECONDS);
	}

	@Test
	void clusteredTypeOneRisesAboveTheBandAtShortDistances() throws Exception {
		Clustering c = new Clustering(clusteredSet());
		c.IN_Cluster = true;
		run(c);

		List<Graph> graphs = graphs("Zhluková analýza");
		assertEquals(2, graphs.size(), "one graph for each type present");
		assertEquals(0, graphs("Kolokalizácia").size());
		// Type 2 particles are over 14 mm apart, so only type 1 has pairs in bin 1.
		Graph type1 = graphs.get(0).bars()[1] > 0 ? graphs.get(0) : graphs.get(1);
		assertEquals(Clustering.defaultMaxLength + 1, type1.bars().length);
		for (int bin = 1; bin <= 3; bin++) {
			assertTrue(type1.bars()[bin] > type1.upper()[bin], "bin " + bin);
			assertTrue(type1.lower()[bin] <= type1.upper()[bin]);
		}
		assertEquals(0, type1.bars()[20]);
	}

	@Test
	void colocalizationOpensItsOwnWindow() throws Exception {
		ParticleSet set = clusteredSet();
		// A type 2 particle on the same spot as a type 1 one gives a pair of length zero.
		set.getParticles().add(new Particle(32, new Points(500, 500, 0), 2));
		Clustering c = new Clustering(set);
		c.IN_Colocalization = true;
		run(c);

		assertEquals(0, graphs("Zhluková analýza").size());
		List<Graph> graphs = graphs("Kolokalizácia");
		assertEquals(1, graphs.size());
		double sum = 0;
		for (double k : graphs.get(0).bars()) {
			sum += k;
		}
		assertTrue(sum > 0 && Double.isFinite(sum));
	}

	@Test
	void depthInTheFooterTakesTheThreeDimensionalFormulas(@TempDir Path dir) throws Exception {
		// Two particles 8 px (1.016 mm) apart inside a cube of 1000 px (127 mm) a side.
		File file = dir.resolve("3d.csv").toFile();
		Files.writeString(file.toPath(), "id,x,y,z,typ,\n0,500.0,500.0,500.0,1,\n1,508.0,500.0,500.0,1,\n,1000,1000,1000");
		Clustering c = new Clustering(CSV.readCSV(file));
		c.IN_Cluster = true;
		c.IN_ConfInt = false;
		run(c);

		double[] bars = graphs("Zhluková analýza").get(0).bars();
		double side = 127, r = 1.016;
		// 3D: two ordered pairs of weight 1/(r^2 V), over (2/V)^2 4 pi, is about V/(8 pi r^2);
		// the 2D formulas would give about A/(4 pi r), sixty times less.
		double expected = Math.pow(side, 3) / (8 * Math.PI * r * r);
		assertEquals(expected, bars[1], expected * 0.05);
	}

	@Test
	void maximumLengthSetsTheNumberOfBins() throws Exception {
		Clustering c = new Clustering(clusteredSet());
		c.IN_Cluster = true;
		c.IN_SetMaxLength = true;
		c.IN_MaxLength = 20;
		run(c);

		for (Graph g : graphs("Zhluková analýza")) {
			assertEquals(21, g.bars().length);
			assertEquals(21, g.upper().length);
		}
	}

	@Test
	void withoutConfidenceIntervalsTheBandIsZero() throws Exception {
		Clustering c = new Clustering(clusteredSet());
		c.IN_Cluster = true;
		c.IN_Colocalization = true;
		c.IN_ConfInt = false;
		run(c);

		List<Graph> graphs = graphs("Zhluková analýza");
		graphs.addAll(graphs("Kolokalizácia"));
		assertEquals(3, graphs.size());
		for (Graph g : graphs) {
			for (int i = 0; i < g.bars().length; i++) {
				assertEquals(0, g.lower()[i]);
				assertEquals(0, g.upper()[i]);
			}
		}
	}
}
