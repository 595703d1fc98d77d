/*
 * One particle with an integer id, a center point and an integer type, with getters and no
 * setters. CSV writes and reads exactly these three fields per row.
 */
package utils;

public class Particle {
   private int id;
   /**
    * Distances between centers are in pixel units; UtilsClustering converts them to millimetres.
    */
   private Points center;
   private int type;

    public Particle(int id, Points center, int type) {
        this.id = id;
        this.center = center;
        this.type = type;
    }

    @Override
    public String toString() {
        return "Particle{" +
                "id=" + id +
                ", center=" + center +
                ", type=" + type +
                '}';
    }

    public int getID() {
        return this.id;
    }

    public Points getCenter() {
        return this.center;
    }

    public int getType() {
            return this.type;
    }
}
