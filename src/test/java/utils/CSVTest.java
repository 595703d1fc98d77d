/*
 * Checks that a ParticleSet written by CSV.writeCSV reads back with the same ids, types, centres
 * and dimensions. It also checks that a file without the closing dimensions line still gives its
 * particles, with every dimension 0.
 */
package utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CSVTest {

	@Test
	void writtenSetReadsBack(@TempDir Path dir) throws Exception {
		File file = dir.resolve("set.csv").toFile();
		// The read-back checks show the constructor order: 480 is the height, 640 the width and 5
		// the depth.
		ParticleSet written = new ParticleSet(List.of(new Particle(0, new Points(12.5, 40.25, 0), 1),
				new Particle(7, new Points(300, 2.75, 3), 2)), 480, 640, 5);
		CSV.writeCSV(file, written);

		ParticleSet read = CSV.readCSV(file);
		assertEquals(2, read.getParticles().size());
		for (int i = 0; i < 2; i++) {
			Particle expected = written.getParticles().get(i);
			Particle actual = read.getParticles().get(i);
			assertEquals(expected.getID(), actual.getID());
			assertEquals(expected.getType(), actual.getType());
			assertEquals(expected.getCenter().x, actual.getCenter().x);
			assertEquals(expected.getCenter().y, actual.getCenter().y);
			assertEquals(expected.getCenter().z, actual.getCenter().z);
		}
		assertEquals(480, read.getHeight());
		assertEquals(640, read.getWidth());
		assertEquals(5, read.getDepth());
	}

	@Test
	void fileWithoutFooterHasNoDimensions(@TempDir Path dir) throws Exception {
		File file = dir.resolve("nofooter.csv").toFile();
		// A header line and two particle rows, each ending with a comma, and no dimensions line.
		Files.writeString(file.toPath(), "id,x,y,z,typ,\n3,1.5,2.5,0.0,1,\n4,8.0,9.0,0.0,2,\n");

		ParticleSet read = CSV.readCSV(file);
		assertEquals(2, read.getParticles().size());
		assertEquals(4, read.getParticles().get(1).getID());
		// Without that line, height, width and depth all stay 0.
		assertEquals(0, read.getHeight());
		assertEquals(0, read.getWidth());
		assertEquals(0, read.getDepth());
	}
}
