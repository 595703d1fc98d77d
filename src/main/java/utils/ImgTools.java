package utils;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Copies pixels between OpenCV's Mat and AWT's BufferedImage for gui.DisplayModel.
 */
public class ImgTools {

    /**
     * Grey images give CV_8UC1 and BGR images CV_8UC3; any other type is drawn into a BGR image
     * first. A null image gives null.
     */
    public static Mat toMat(BufferedImage image) {
        if (image == null) {
            return null;
        }
        if (image.getType() != BufferedImage.TYPE_BYTE_GRAY && image.getType() != BufferedImage.TYPE_3BYTE_BGR) {
            BufferedImage bgr = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
            Graphics2D g = bgr.createGraphics();
            g.drawImage(image, 0, 0, null);
            g.dispose();
            image = bgr;
        }
        int type = image.getType() == BufferedImage.TYPE_BYTE_GRAY ? CvType.CV_8UC1 : CvType.CV_8UC3;
        Mat m = new Mat(image.getHeight(), image.getWidth(), type);
        m.put(0, 0, ((DataBufferByte) image.getRaster().getDataBuffer()).getData());
        return m;
    }

    /**
     * Bytes needed for the Mat's 8-bit pixels: rows x cols x channels.
     */
    public static int getBufferSize(Mat m) {
        return m.rows() * m.cols() * m.channels();
    }

    /**
     * Copies the Mat's pixels through buffer into the image's raster and returns the image.
     */
    public static BufferedImage toBufferedImage(Mat m, byte[] buffer, BufferedImage image) {
        m.get(0, 0, buffer);
        byte[] target = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        System.arraycopy(buffer, 0, target, 0, buffer.length);
        return image;
    }
}
