/*
 * Writes a ParticleSet to a comma-separated text file and reads such a file back into a
 * ParticleSet. createCSV opens the writer and starts the header in the static fields sb and pw.
 * writeCSV then fills them with one row per particle and a final row of the set's height, width
 * and depth, writes everything and closes the file. readCSV skips the header and parses particle
 * rows until a one-character token marks the dimension row. Because the builder and writer are
 * static, one write must finish before the next begins.
 */
package utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class CSV {

    private final static String DEFAULT_PATH = "particles.csv";
    /**
     * Shared between createCSV and writeCSV: createCSV replaces both, and writeCSV appends to
     * them, then writes and closes.
     */
    private static StringBuilder sb;
    private static PrintWriter pw;

    /**
     * Opens the file, creating or truncating it, and starts a fresh builder with the header
     * id,x,y,z,typ plus a trailing comma and newline. Nothing reaches the file until writeCSV
     * flushes the builder.
     */
    public static void createCSV(File file) throws FileNotFoundException {
        pw = new PrintWriter(file);
        sb = new StringBuilder();
        sb.append("id");
        sb.append(',');
        sb.append("x");
        sb.append(',');
        sb.append("y");
        sb.append(',');
        sb.append("z");
        sb.append(',');
        sb.append("typ");
        sb.append(',');
        sb.append('\n');
    }

    /**
     * A null file falls back to particles.csv in the working directory. Always returns true; a
     * file that cannot be opened surfaces as the exception instead.
     */
    public static boolean writeCSV(File file, ParticleSet set) throws FileNotFoundException {
        if (file == null) {
            file = new File(DEFAULT_PATH);
        }
        createCSV(file);
        List<Particle> particles = set.getParticles();
        for (int i = 0; i < particles.size(); i++) {
            sb.append(particles.get(i).getID());
            sb.append(',');
            sb.append(particles.get(i).getCenter().x);
            sb.append(',');
            sb.append(particles.get(i).getCenter().y);
            sb.append(',');
            sb.append(particles.get(i).getCenter().z);
            sb.append(',');
            sb.append(particles.get(i).getType());
            sb.append(',');
            sb.append('\n');
        }
        // The dimension row starts with a comma, so comma-delimited reading yields a bare
        // one-character newline token. readCSV uses that token to recognise the height, width and
        // depth that follow.
        sb.append(',');
        sb.append(set.getHeight());
        sb.append(',');
        sb.append(set.getWidth());
        sb.append(',');
        sb.append(set.getDepth());

        pw.write(sb.toString());
        pw.close();

        return true;
    }

    public static ParticleSet readCSV(File file) throws FileNotFoundException {
        int h = 0;
        int w = 0;
        int d = 0;
        Scanner scanner = new Scanner(file);
        try {
            scanner.useDelimiter(",");

            // Skips the five header tokens; the newline after the header's trailing comma stays
            // glued to the next token.
            scanner.next();
            scanner.next();
            scanner.next();
            scanner.next();
            scanner.next();
            List<Particle> particles = new ArrayList<>();
            while (scanner.hasNext()) {
                // Each particle row's first token carries the newline left over from the previous
                // row's trailing comma, for example "\n7" for id 7, which is why the id is parsed
                // from substring(1). The dimension row's token is the bare newline.
                String k = scanner.next();

                // A token with nothing after it ends the read, leaving height, width and depth at
                // 0.
                if (!scanner.hasNext()) {
                    break;
                }

                if (k.length() == 1) { // last element
                    h = Integer.parseInt(scanner.next());
                    w = Integer.parseInt(scanner.next());
                    d = Integer.parseInt(scanner.next());
                    break;
                }

                //new particle
                int id = Integer.parseInt(k.substring(1));
                double x = Double.parseDouble(scanner.next());
                double y = Double.parseDouble(scanner.next());
                double z = Double.parseDouble(scanner.next());
                int type = Integer.parseInt(scanner.next());
                Particle p = new Particle(id, new Points(x, y, z), type);
                particles.add(p);

            }

            ParticleSet set = new ParticleSet(particles, h, w, d);

            return set;
        } finally {
            scanner.close();
        }
    }

}
