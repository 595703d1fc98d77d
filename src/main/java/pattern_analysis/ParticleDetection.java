/*
 * Shows a microscope image, finds its particles and saves them as a CSV file. Every handler works
 * through one shared DisplayModel that the DisplayPanel draws. Opening an image puts it into the
 * model. Detecting reads the model's current image and runs a top-hat filter sized by the two
 * kernel spinners. It then thresholds the result locally, or globally with the threshold spinner,
 * and classifies it into one or two particle types. Finally it puts the outlined image back into
 * the model and keeps the ParticleSet. Saving writes that kept set, so the order is open, detect,
 * save; detect and save do nothing until their input exists.
 */
package pattern_analysis;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;

import org.opencv.core.Mat;

import gui.DisplayModel;
import gui.DisplayPanel;
import utils.CSV;
import utils.Constants;
import utils.ParticleSet;

/**
 * Window that opens a microscope image, finds its particles with Detection and Classification,
 * shows them outlined and saves them as a CSV file for ClusterAnalysis.
 */
@SuppressWarnings("serial")
public class ParticleDetection extends JFrame {

	/**
	 * Shared with displayPanel, so each setImage here is what the panel shows next.
	 */
	private final DisplayModel model = new DisplayModel();
	/**
	 * Null until a detection succeeds; each later detection replaces it, and only the save handler
	 * reads it.
	 */
	private ParticleSet set;
	private DisplayPanel displayPanel;
	private JButton jButtonOpen;
	private JButton jButtonZoomIn;
	private JButton jButtonZoomOut;
	private JButton jButtonResetZoom;
	private JButton jButtonDetect;
	private JButton jButtonSave;
	private JLabel jLabelKernel;
	private JLabel jLabelThreshold;
	private JSpinner jKernelWidth;
	private JSpinner jKernelHeight;
	private JSpinner jThreshold;
	private JRadioButton jRBlocal;
	private JRadioButton jRBglobal;
	private JRadioButton jRBOneType;
	private JRadioButton jRBTwoTypes;

public ParticleDetection() {
	initComponents();
}

private void initComponents() {
    displayPanel = new DisplayPanel(model);
    jButtonOpen = new JButton("Otvoriť obrázok");
    jButtonZoomIn = new JButton("Priblížiť");
    jButtonZoomOut = new JButton("Oddialiť");
    jButtonResetZoom = new JButton("Pôvodná veľkosť");
    jButtonDetect = new JButton("Detekovať častice");
    jButtonSave = new JButton("Uložiť CSV");
    jLabelKernel = new JLabel("Veľkosť jadra (šírka x výška):");
    jLabelThreshold = new JLabel("Prah:");
    // Kernel sides run from 1 to Constants.MAX_KERNEL_SIZE, starting at 15.
    jKernelWidth = new JSpinner(new SpinnerNumberModel(15, 1, Constants.MAX_KERNEL_SIZE, 1));
    jKernelHeight = new JSpinner(new SpinnerNumberModel(15, 1, Constants.MAX_KERNEL_SIZE, 1));
    // The threshold is an 8-bit grey level, 0 to 255, starting at 50. It is read only when global
    // thresholding is selected.
    jThreshold = new JSpinner(new SpinnerNumberModel(50, 0, 255, 1));
    jRBlocal = new JRadioButton("Lokálne prahovanie", true);
    jRBglobal = new JRadioButton("Globálne prahovanie");
    jRBOneType = new JRadioButton("Jeden druh častíc", true);
    jRBTwoTypes = new JRadioButton("Dva druhy častíc");

    setTitle("Detekcia častíc");
    setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

    // Each group lets only one of its radio buttons be selected; local thresholding and one
    // particle type start selected.
    ButtonGroup thresholding = new ButtonGroup();
    thresholding.add(jRBlocal);
    thresholding.add(jRBglobal);
    ButtonGroup types = new ButtonGroup();
    types.add(jRBOneType);
    types.add(jRBTwoTypes);

    jButtonOpen.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            jButtonOpenActionPerformed(evt);
        }
    });
    jButtonZoomIn.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            displayPanel.zoomIn();
        }
    });
    jButtonZoomOut.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            displayPanel.zoomOut();
        }
    });
    jButtonResetZoom.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            displayPanel.resetZoom();
        }
    });
    jButtonDetect.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            jButtonDetectActionPerformed(evt);
        }
    });
    jButtonSave.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            jButtonSaveActionPerformed(evt);
        }
    });

    JPanel files = new JPanel(new FlowLayout(FlowLayout.LEFT));
    files.add(jButtonOpen);
    files.add(jButtonZoomIn);
    files.add(jButtonZoomOut);
    files.add(jButtonResetZoom);
    files.add(jButtonDetect);
    files.add(jButtonSave);
    JPanel options = new JPanel(new FlowLayout(FlowLayout.LEFT));
    options.add(jLabelKernel);
    options.add(jKernelWidth);
    options.add(jKernelHeight);
    options.add(jRBlocal);
    options.add(jRBglobal);
    options.add(jLabelThreshold);
    options.add(jThreshold);
    options.add(jRBOneType);
    options.add(jRBTwoTypes);
    // Two rows: the action buttons above and the detection options below.
    JPanel top = new JPanel(new GridLayout(2, 1));
    top.add(files);
    top.add(options);

    getContentPane().add(top, BorderLayout.NORTH);
    // The scroll pane lets a zoomed-in image, whose panel grows past the window, still be reached.
    getContentPane().add(new JScrollPane(displayPanel), BorderLayout.CENTER);
    setSize(1100, 750);
}

private void jButtonOpenActionPerformed(ActionEvent evt) {

	// As in ClusterAnalysis, the chooser opens in the working directory and cancel changes nothing.
	JFileChooser fc = new JFileChooser();
	// The chooser opens in the working directory.
	fc.setCurrentDirectory(new File(System.getProperty("user.dir")));

	if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
		try {
			// ImageIO picks a decoder by the file's content; the model then replaces its image.
			model.setImage(ImageIO.read(fc.getSelectedFile()));
		} catch (IOException ex) {
			// A read failure is only logged, and the model keeps whatever image it had.
			Logger.getLogger(ParticleDetection.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
}

private void jButtonDetectActionPerformed(ActionEvent evt) {
	// Detection does nothing until an image is loaded.
	Mat original = model.getImage();
	if (original != null) {
		// topHat works on a copy, so whatever it does to its argument leaves the model's Mat
		// intact; Classification below still gets the unfiltered original.
		Mat topHat = Detection.topHat(original.clone(), (Integer) jKernelWidth.getValue(),
				(Integer) jKernelHeight.getValue());
		Mat binary;
		// The radio selection decides whether the fixed threshold spinner is used at all.
		if (jRBlocal.isSelected()) {
			binary = Detection.localThresholding(topHat);
		} else {
			binary = Detection.globalThresholding(topHat, (Integer) jThreshold.getValue());
		}
		try {
			// The last argument is the number of particle types: 1 when the one-type button is
			// selected, otherwise 2.
			Classification c = new Classification(original, binary, jRBOneType.isSelected() ? 1 : 2);
			model.setImage(c.getImage());
			set = c.getParticleSet();
		} catch (FileNotFoundException ex) {
			// If Classification fails, the shown image and the saved set both stay as they were.
			Logger.getLogger(ParticleDetection.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
}

private void jButtonSaveActionPerformed(ActionEvent evt) {
	// Saving does nothing until particles were detected.
	if (this.set != null) {
		// The save chooser also starts in the working directory; cancelling writes nothing.
		JFileChooser fc = new JFileChooser();
		fc.setCurrentDirectory(new File(System.getProperty("user.dir")));
		if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			try {
				CSV.writeCSV(fc.getSelectedFile(), set);
			} catch (FileNotFoundException ex) {
				// A file that cannot be opened for writing is only logged.
				Logger.getLogger(ParticleDetection.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
	}
}

public static void main(String args[]) {

	// OpenCV's native library must be loaded before any Mat is made.
	nu.pattern.OpenCV.loadLocally();

	// The window is built and shown on the Swing event thread.
	EventQueue.invokeLater(new Runnable() {
		public void run() {
			new ParticleDetection().setVisible(true);
		}
	});
}
}
