/*
 * Bundles a particle list with the height, width and depth of the volume the particles lie in. CSV
 * stores these dimensions in its last row. The list reference is stored as given.
 */
package utils;

import java.util.List;

public class ParticleSet {
    private final List<Particle> particles;
    private final int height;
    private final int width;
    private final int depth;


    public ParticleSet(List<Particle> particles, int height, int width, int depth) {
        this.particles = particles;
        this.height = height;
        this.width = width;
        this.depth = depth;
    }
    public List<Particle> getParticles() {
        return particles;
    }
    public int getHeight() {
        return this.height;
    }
    public int getWidth() {
        return this.width;
    }
    public int getDepth() {
        return this.depth;
    }

}
