/*
 * Plots a TimeLine's function as a Swing graph, with t running left to right and the function
 * value bottom to top, both scaled to the panel size. Each repaint clears to white, draws the
 * curve as one-pixel dots, then marks tickCount points with 8 by 8 squares placed according to
 * timeLine.isTimeBased.
 */
package com.solterio.ashape.animation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

class TimeLinePanel extends JPanel {

    private final TimeLine timeLine;

    TimeLinePanel(TimeLine timeLine) {
        this.timeLine = timeLine;
    }

    @Override
    protected void paintComponent(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        Graphics2D g2d = (Graphics2D) g;

        g2d.setColor(Color.WHITE);
        g2d.fillRect(0, 0, w, h);
        g2d.setColor(Color.BLACK);

        // Samples t in steps of 0.001; y is flipped because Swing's origin is top left, so f(t) =
        // 1 lands on row 0.
        for (double t = 0; t <= 1; t += 0.001) {
            int tx = (int) Math.round(t * w);
            int ty = h - (int) Math.round(timeLine.func.f(t) * h);
            g2d.fillRect(tx, ty, 1, 1);
        }

        // Time-based ticks sit at evenly spaced heights i/(tickCount-1), and every x that
        // func.solve returns for a height gets a square, so one height can yield several marks.
        if (timeLine.isTimeBased) {
            for (int i = 0; i < timeLine.tickCount; i++) {
                double t = 1d / (timeLine.tickCount - 1) * i;
                double[] x = timeLine.func.solve(t, null, null);

                for (int j = 0; j < x.length; j++) {
                    int px = (int) Math.round(x[j] * w);
                    int py = h - Math.round((float) i / (timeLine.tickCount - 1) * h);
                    g2d.fillRect(px - 4, py - 4, 8, 8);
                }
            }
        } else {
            // Otherwise ticks are evenly spaced along t, e.g. tickCount 5 gives t = 0, 0.25, 0.5,
            // 0.75, 1, each placed on the curve.
            for (int i = 0; i < timeLine.tickCount; i++) {
                double t = (float) i / (timeLine.tickCount - 1);
                int px = (int) Math.round(t * w);
                int py = h - (int) Math.round(timeLine.func.f(t) * h);

                g2d.fillRect(px - 4, py - 4, 8, 8);
            }
        }
    }
}
