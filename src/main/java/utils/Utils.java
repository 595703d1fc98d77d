/*
 * Shows pair correlation function (PCF) values as a chart in a Swing window, with the distance
 * axis in millimetres. Bars give the value at each distance step, overlaid by a line series of
 * per-step lower and upper bounds named as a 95% interval. showGraph builds and shows the frame on
 * the calling thread. It then hands scene building to the JavaFX application thread through
 * Platform.runLater, because JavaFX nodes must be created there. Creating the JFXPanel first also
 * starts the JavaFX runtime that runLater relies on.
 */
package utils;

import java.util.Arrays;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.chart.BarChart;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;

import javax.swing.JFrame;

import pattern_analysis.Clustering;

public class Utils {

    /**
     * K holds one PCF value per distance step. minMaxArray needs at least K.length rows, each with
     * a lower bound at index 0 and an upper bound at index 1.
     */
    public static void showGraph(double[] K, double[][] minMaxArray, String title) {
        JFrame frame = new JFrame(title);
        final JFXPanel fxPanel = new JFXPanel();
        frame.add(fxPanel);
        frame.setSize(950, 450);
        frame.setVisible(true);
        frame.setLocationRelativeTo(null);

        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                initAndShowGUI(fxPanel, K, minMaxArray);
            }
        });

    }

    private static void initAndShowGUI(JFXPanel fxPanel, double[] K, double[][] minMaxArray) {
        Group root  =  new  Group();
        Scene scene  =  new  Scene(root, Color.ALICEBLUE);

        CategoryAxis xAxis = new CategoryAxis();
        xAxis.setLabel("Vzdialenosť [mm]");
        // The y axis runs from 0 to one above the largest K, with ticks every 0.2; for example, a
        // maximum of 1.3 gives a top of 2.3. An empty K throws NoSuchElementException from
        // getAsDouble.
        double roof = Arrays.stream(K).max().getAsDouble()+1;
        NumberAxis yAxis = new NumberAxis(0, roof, 0.2);
        yAxis.setLabel("PCF");

        // Create a bar chart

        BarChart<String, Number> bc =  new  BarChart(xAxis, yAxis);
        bc.setLegendVisible(true);
        bc.setAnimated(false);
        // Stylesheets are loaded as resources next to the Clustering class; if one is absent,
        // getResource returns null and toExternalForm throws NullPointerException.
        bc.getStylesheets().addAll(Clustering.class.getResource("chart1.css").toExternalForm());

        XYChart.Series<String, Number> series1 = new XYChart.Series<>();
        series1.setName("Hodnota PCF");
        // adding points to the series
        for (int i = 0; i < K.length; i++) {
            // Categories are the step indexes as strings, "0", "1" and so on. The line chart
            // reuses the same axis objects and category strings, so its points line up with the
            // bars.
            series1.getData().add(new XYChart.Data(Integer.toString(i), K[i]));
        }
        bc.getData().addAll(series1);

        // Create line chart
        LineChart<String, Number> lc = new LineChart<>(xAxis,yAxis);
        lc.setLegendVisible(true);
        lc.setAnimated(false);
        lc.setCreateSymbols(true);
        // With grid fill and lines off and its axes hidden, the line chart overlays the bar chart
        // without covering it; its opacity is lowered to 0.7 below.
        lc.setAlternativeRowFillVisible(false);
        lc.setAlternativeColumnFillVisible(false);
        lc.setHorizontalGridLinesVisible(false);
        lc.setVerticalGridLinesVisible(false);
        lc.getXAxis().setVisible(false);
        lc.getYAxis().setVisible(false);
        lc.getStylesheets().addAll(Clustering.class.getResource("chart2.css").toExternalForm());

        XYChart.Series<String, Number> series2 = new XYChart.Series<>();
        series2.setName("95% interval spoľahlivosti");
        for (int j = 0; j < K.length; j++) {
            // Both bounds of a step go into one series under the same category, giving two points
            // per step.
            series2.getData().add(new XYChart.Data(Integer.toString(j), minMaxArray[j][0]));
            series2.getData().add(new XYChart.Data(Integer.toString(j), minMaxArray[j][1]));

        }
        lc.getData().add(series2);

        // stack the line chart over the bar chart
        StackPane stackpane = new  StackPane();
        stackpane.setMinSize(900,300);
        stackpane.getChildren().addAll(bc, lc);
        lc.setOpacity(0.7);
        root.getChildren().add(stackpane);
        fxPanel.setScene(scene);
    }
}
