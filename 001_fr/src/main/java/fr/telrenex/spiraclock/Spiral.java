package fr.telrenex.spiraclock;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * The clock: time runs along a spiral, one turn per 12 hours as on a clock face, from now at the
 * centre to 24 hours later at the outside. Each appointment of the schedule is a band of its
 * color along the spiral, from its start to its end.
 */
public class Spiral extends JComponent {

	static final long HOUR = 60*60*1000L;
	static final int HOURS_PER_TURN = 12;
	static final int HOURS_SHOWN = 24;
	/** Step used to draw curves and bands. */
	static final long STEP = 2*60*1000L;

	private Schedule schedule;
	private long now = System.currentTimeMillis();
	private Appointment[] appointments = new Appointment[0];
	/** Per appointment: the side-by-side position and count, for those that do not overlap. */
	private int[] lane = new int[0];
	private int[] lanes = new int[0];

	public Spiral(Schedule schedule) {
		this.schedule = schedule;
		schedule.view = this;
		setPreferredSize(new Dimension(360, 360));
		setBackground(Color.white);
		setOpaque(true);
	}

	/**
	 * Mixes two colors channel by channel: t = 0 gives a, t = 1 gives b.
	 */
	public static Color mix(Color a, Color b, float t) {
		return new Color(Math.round(a.getRed()*(1-t) + b.getRed()*t),
				Math.round(a.getGreen()*(1-t) + b.getGreen()*t),
				Math.round(a.getBlue()*(1-t) + b.getBlue()*t));
	}

	/**
	 * Reads the appointments of the days shown, from the schedule's cache, then repaints.
	 */
	void update() {
		now = System.currentTimeMillis();
		Hashtable seen = new Hashtable();
		Vector all = new Vector();
		ATime last = ATime.at(now + HOURS_SHOWN*HOUR);
		for (ATime day = ATime.at(now); day.year*1000 + day.dayOfYear <= last.year*1000 + last.dayOfYear; day = day.add(1)) {
			Appointment[] apps = schedule.getCachedDayAppointments(day);
			for (int i = 0; i < apps.length; i++) {
				Appointment a = apps[i];
				// An appointment over midnight is listed by both days.
				String key = millis(a.start) + " " + millis(a.end) + " " + a.subject + " " + a.properties.category;
				if (millis(a.end) > now && seen.put(key, a) == null) {
					all.add(a);
				}
			}
		}
		Appointment[] apps = (Appointment[])all.toArray(new Appointment[all.size()]);
		Arrays.sort(apps, new Comparator() {
			public int compare(Object o1, Object o2) {
				return Long.compare(millis(((Appointment)o1).start), millis(((Appointment)o2).start));
			}
		});
		// Appointments that must not overlap are put side by side within each group that
		// overlaps in time.
		int[] lane = new int[apps.length];
		int[] lanes = new int[apps.length];
		Vector laneEnds = new Vector();
		Vector group = new Vector();
		long groupEnd = Long.MIN_VALUE;
		for (int i = 0; i <= apps.length; i++) {
			if (i < apps.length && apps[i].properties.overlap) {
				lanes[i] = 1;
				continue;
			}
			if (i == apps.length || millis(apps[i].start) >= groupEnd) {
				for (int j = 0; j < group.size(); j++) {
					lanes[((Integer)group.get(j)).intValue()] = laneEnds.size();
				}
				group.clear();
				laneEnds.clear();
				if (i == apps.length) {
					break;
				}
			}
			int l = 0;
			while (l < laneEnds.size() && ((Long)laneEnds.get(l)).longValue() > millis(apps[i].start)) {
				l++;
			}
			if (l == laneEnds.size()) {
				laneEnds.add(null);
			}
			laneEnds.set(l, Long.valueOf(millis(apps[i].end)));
			lane[i] = l;
			group.add(Integer.valueOf(i));
			groupEnd = Math.max(groupEnd, millis(apps[i].end));
		}
		this.appointments = apps;
		this.lane = lane;
		this.lanes = lanes;
		repaint();
	}

	static long millis(ATime t) {
		return t.toCalendar().getTimeInMillis();
	}

	private double centerX, centerY, inner, band;

	/** The radius of the spiral line at time t; the band of t lies between it and radius + band. */
	private double radius(long t) {
		return inner + band*(t - now)/(HOURS_PER_TURN*HOUR);
	}

	/** The point at time t and distance r from the centre, at the time's place on a clock face. */
	private double[] point(long t, double r) {
		long local = t + TimeZone.getDefault().getOffset(t);
		double angle = 2*Math.PI*(local % (HOURS_PER_TURN*HOUR))/(HOURS_PER_TURN*HOUR);
		return new double[] {centerX + r*Math.sin(angle), centerY - r*Math.cos(angle)};
	}

	protected void paintComponent(Graphics g1) {
		Graphics2D g = (Graphics2D)g1;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		centerX = getWidth()/2.0;
		centerY = getHeight()/2.0;
		double outer = Math.min(getWidth(), getHeight())/2.0 - 18;
		inner = outer*0.2;
		band = (outer - inner)/(HOURS_SHOWN/HOURS_PER_TURN + 1);
		Font font = getFont() != null ? getFont() : new Font("SansSerif", Font.PLAIN, 12);
		g.setFont(font.deriveFont(10f));

		// the spiral line, one turn further than the bands so the last band has its outer edge
		g.setColor(Color.gray);
		Path2D.Double line = new Path2D.Double();
		double[] p0 = point(now, radius(now));
		line.moveTo(p0[0], p0[1]);
		for (long t = now; t <= now + (HOURS_SHOWN + HOURS_PER_TURN)*HOUR; t += STEP) {
			double[] p = point(t, radius(t));
			line.lineTo(p[0], p[1]);
		}
		g.draw(line);

		for (int i = 0; i < appointments.length; i++) {
			Appointment a = appointments[i];
			AppProperties p = a.properties;
			long start = Math.max(now, millis(a.start));
			long end = Math.min(now + HOURS_SHOWN*HOUR, millis(a.end));
			if (end <= start) {
				continue;
			}
			double from = band*lane[i]/lanes[i] + 1, to = band*(lane[i] + 1)/lanes[i] - 1;
			for (long t = start; t < end; t += STEP) {
				long t2 = Math.min(end, t + STEP);
				float fade = p.fadeOnEnd ? 0.7f*(t - millis(a.start))/Math.max(1, millis(a.end) - millis(a.start)) : 0;
				g.setColor(mix(p.color, getBackground(), fade));
				double[][] q = {point(t, radius(t) + from), point(t2, radius(t2) + from),
						point(t2, radius(t2) + to), point(t, radius(t) + to)};
				Path2D.Double quad = new Path2D.Double();
				quad.moveTo(q[0][0], q[0][1]);
				for (int k = 1; k < 4; k++) {
					quad.lineTo(q[k][0], q[k][1]);
				}
				quad.closePath();
				g.fill(quad);
				g.draw(quad);
			}
			g.setColor(p.color.darker());
			g.setStroke(new BasicStroke(2));
			if (p.showStart && millis(a.start) >= now) {
				g.draw(across(start, from, to));
			}
			if (p.showEnd && end == millis(a.end)) {
				g.draw(across(end, from, to));
			}
			g.setStroke(new BasicStroke(1));
			double[] s = point(start + STEP, radius(start) + (from + to)/2);
			g.setColor(Color.black);
			g.drawString(a.subject, (float)s[0], (float)s[1] + 4);
		}

		// the hand, from the start of the spiral to the outside at the current time
		double[] h = point(now, outer);
		g.setColor(Color.red);
		g.draw(new Line2D.Double(p0[0], p0[1], h[0], h[1]));
		g.setColor(Color.black);
		for (int hour = 1; hour <= HOURS_PER_TURN; hour++) {
			double angle = 2*Math.PI*hour/HOURS_PER_TURN;
			String s = "" + hour;
			int w = g.getFontMetrics().stringWidth(s);
			g.drawString(s, (float)(centerX + (outer + 9)*Math.sin(angle) - w/2.0),
					(float)(centerY - (outer + 9)*Math.cos(angle) + 4));
		}
		String time = new SimpleDateFormat("HH:mm").format(new Date(now));
		g.setFont(font.deriveFont(Font.BOLD, 13f));
		g.drawString(time, (float)(centerX - g.getFontMetrics().stringWidth(time)/2.0), (float)centerY + 5);
	}

	private Line2D across(long t, double from, double to) {
		double[] a = point(t, radius(t) + from);
		double[] b = point(t, radius(t) + to);
		return new Line2D.Double(a[0], a[1], b[0], b[1]);
	}
}
