/*
 * Builds a Swing window that loads a particle set from a CSV file and runs a clustering analysis
 * on it with options chosen by the user. The file button opens a chooser and keeps the parsed set
 * in a field. The run button copies the radio button, check box and maximum-length settings into a
 * new Clustering object and starts it. Nothing runs until a set has been loaded. main installs the
 * Nimbus look and feel when present before creating the frame on the event dispatch thread.
 */
package pattern_analysis;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

import utils.CSV;
import utils.ParticleSet;

@SuppressWarnings("serial")
public class ClusterAnalysis extends JFrame {

	/**
	 * Particle set read from the last file that loaded without error; null until then, which makes
	 * the run button do nothing.
	 */
	private ParticleSet set;
	private JButton jButtonChooseFile;
	private JButton jButtonRun;
	private JCheckBox jCBIntervals;
	private JLabel jLabelTitle;
	private JLabel jLabelUnit;
	/**
	 * Maximum distance typed by the user, handed to Clustering as an integer only when
	 * jRBMaxLength is selected.
	 */
	private JTextField jMaxLength;
	private JRadioButton jRBMaxLength;
	private JRadioButton jRBCluster;
	private JRadioButton jRBColocalization;
	private JTextField jTextFieldPath;

public ClusterAnalysis() {
	initComponents();
}

/**
 * Creates the widgets, wires each to its handler and lays them out with a GroupLayout, after which
 * pack sizes the frame to their preferred sizes.
 */
private void initComponents() {
    jButtonChooseFile = new JButton();
    jTextFieldPath = new JTextField();
    jLabelTitle = new JLabel();
    jButtonRun = new JButton();
    jRBColocalization = new JRadioButton();
    jRBMaxLength = new JRadioButton();
    jMaxLength = new JTextField();
    jLabelUnit = new JLabel();
    jCBIntervals = new JCheckBox();
    jRBCluster = new JRadioButton();

    // Closing this window ends the whole application.
    setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

    jButtonChooseFile.setText("Vybrať súbor");
    jButtonChooseFile.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            jButtonChooseFileActionPerformed(evt);
        }
    });

    jTextFieldPath.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            jTextFieldPathActionPerformed(evt);
        }
    });

    jLabelTitle.setFont(new Font("Tahoma", Font.PLAIN, 18));
    jLabelTitle.setText("Analýza rozloženia častíc");

    jButtonRun.setText("Spustiť");
    jButtonRun.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            jButtonRunActionPerformed(evt);
        }
    });

    jRBColocalization.setText("Analýza kolokalizácie dvoch druhov častíc");
    jRBColocalization.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            jRBColocalizationActionPerformed(evt);
        }
    });

    jRBMaxLength.setText("Nastaviť maximálnu vzdialenosť medzi časticami");
    jRBMaxLength.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            jRBMaxLengthActionPerformed(evt);
        }
    });

    // The distance field starts at 120 and, with its unit label, stays disabled until the
    // max-length radio button is selected.
    jMaxLength.setText("120");
    jMaxLength.setEnabled(false);

    jLabelUnit.setText("mm");
    jLabelUnit.setEnabled(false);

    jCBIntervals.setSelected(true);
    jCBIntervals.setText("Zobraziť intervaly spoľahlivosti ");

    jRBCluster.setText("Analýza zhlukov pre jeden druh častice");
    jRBCluster.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            jRBClusterActionPerformed(evt);
        }
    });

    GroupLayout layout = new GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    // Horizontally, the title is offset by 167 and the file button and path field share a row. The
    // max-length option, its indented field and unit, and the interval box form a left column,
    // with the two analysis options in a right column 24 further on. The run button sits below at
    // width 104.
    layout.setHorizontalGroup(
        layout.createParallelGroup(Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(19, 19, 19)
                    .addGroup(layout.createParallelGroup(Alignment.TRAILING, false)
                        .addGroup(Alignment.LEADING, layout.createSequentialGroup()
                            .addComponent(jButtonChooseFile)
                            .addPreferredGap(ComponentPlacement.UNRELATED)
                            .addComponent(jTextFieldPath))
                        .addGroup(Alignment.LEADING, layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jRBMaxLength)
                                .addGroup(layout.createSequentialGroup()
                                    .addGap(29, 29, 29)
                                    .addComponent(jMaxLength, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(ComponentPlacement.UNRELATED)
                                    .addComponent(jLabelUnit))
                                .addComponent(jCBIntervals))
                            .addGap(24, 24, 24)
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jRBColocalization)
                                .addComponent(jRBCluster)))
                        .addComponent(jButtonRun, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)))
                .addGroup(layout.createSequentialGroup()
                    .addGap(167, 167, 167)
                    .addComponent(jLabelTitle)))
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
    // Vertically, the file row lies 28 below the title, the max-length and cluster options 61
    // below it, and the distance field 92 below it. The interval box shares a baseline with the
    // run button 18 below the rest.
    layout.setVerticalGroup(
        layout.createParallelGroup(Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addComponent(jLabelTitle)
            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addGap(28, 28, 28)
                            .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(jButtonChooseFile)
                                .addComponent(jTextFieldPath, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addGroup(layout.createSequentialGroup()
                            .addGap(61, 61, 61)
                            .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(jRBMaxLength)
                                .addComponent(jRBCluster))))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jRBColocalization))
                .addGroup(layout.createSequentialGroup()
                    .addGap(92, 92, 92)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jMaxLength, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabelUnit))))
            .addGap(18, 18, 18)
            .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                .addComponent(jCBIntervals)
                .addComponent(jButtonRun))
            .addContainerGap(33, Short.MAX_VALUE))
    );

    pack();
}

/**
 * Enabling follows the button's state on every click, so deselecting it disables the field again
 * while the typed value stays in it.
 */
private void jRBMaxLengthActionPerformed(ActionEvent evt) {
	this.jMaxLength.setEnabled(jRBMaxLength.isSelected());
	this.jLabelUnit.setEnabled(jRBMaxLength.isSelected());
}

private void jButtonChooseFileActionPerformed(ActionEvent evt) {

	// The chooser opens in the working directory the program was started from.
	JFileChooser fc = new JFileChooser();

	String csvPath = System.getProperty("user.dir");

	File f = new File(csvPath);
	fc.setCurrentDirectory(f);

	// Only an approved selection is read; cancelling leaves the current set and path unchanged.
	int result = fc.showOpenDialog(fc);

	if (result == JFileChooser.APPROVE_OPTION) {

		File selectedFile = fc.getSelectedFile();
		try {
			set = CSV.readCSV(selectedFile);
			// The path is shown only once it is read, so the field always names the loaded set.
			this.jTextFieldPath.setText(selectedFile.getAbsolutePath());
		} catch (FileNotFoundException ex) {
			// On failure the error is logged and the previously loaded set, if any, is kept with its
			// path.
			Logger.getLogger(ClusterAnalysis.class.getName()).log(Level.SEVERE,null, ex);
		}
	}
}

/**
 * Pressing Enter in the path field takes no action; a set is loaded only through the chooser
 * button.
 */
private void jTextFieldPathActionPerformed(ActionEvent evt) {
}

private void jRBClusterActionPerformed(ActionEvent evt) {
}

private void jRBColocalizationActionPerformed(ActionEvent evt) {
}

/**
 * A fresh Clustering is built from the loaded set on every click.
 */
private void jButtonRunActionPerformed(ActionEvent evt) {
    if (this.set != null) {
    	Clustering c = new Clustering(this.set);
		// Each flag is read from its own button, so the cluster and colocalization options can
		// both be passed as true.
		c.IN_Cluster = jRBCluster.isSelected();
		c.IN_Colocalization = jRBColocalization.isSelected();
		c.IN_ConfInt = jCBIntervals.isSelected();
		// When the option is off, IN_SetMaxLength and IN_MaxLength keep whatever values Clustering
		// gives them. Integer.parseInt throws NumberFormatException for text such as "12.5" or an
		// empty field, and because it is not caught here, run is not reached.
		if(jRBMaxLength.isSelected()){

			c.IN_SetMaxLength = true;
			c.IN_MaxLength = Integer.parseInt(jMaxLength.getText());
		}
		c.run();
	}
}

public static void main(String args[]) {

	try {
		for (UIManager.LookAndFeelInfo info : UIManager
				.getInstalledLookAndFeels()) {
			// The first installed look and feel named Nimbus is applied; if none is installed, the
			// platform default stays.
			if ("Nimbus".equals(info.getName())) {
				UIManager.setLookAndFeel(info.getClassName());
				break;
			}
		}
	} catch (ClassNotFoundException ex) {
		// A failure to apply the look and feel is only logged, and startup continues with the
		// default one.
		Logger.getLogger(ClusterAnalysis.class.getName()).log(Level.SEVERE,
				null, ex);
	} catch (InstantiationException ex) {
		Logger.getLogger(ClusterAnalysis.class.getName()).log(Level.SEVERE,
				null, ex);
	} catch (IllegalAccessException ex) {
		Logger.getLogger(ClusterAnalysis.class.getName()).log(Level.SEVERE,
				null, ex);
	} catch (UnsupportedLookAndFeelException ex) {
		Logger.getLogger(ClusterAnalysis.class.getName()).log(Level.SEVERE,
				null, ex);
	}

	// The frame is built and shown on the event dispatch thread, as Swing requires.
	EventQueue.invokeLater(new Runnable() {
		public void run() {
			new ClusterAnalysis().setVisible(true);
		}
	});
}
}
