package fr.telrenex.spiraclock;

/**
 * One appointment of a schedule, drawn on the clock from start to end.
 */
public class Appointment {

	ATime start;
	ATime end;
	String subject;
	String body;
	AppProperties properties;

	public Appointment(ATime start, ATime end, String subject, String body, AppProperties p) {
		this.start = start;
		this.end = end;
		this.subject = subject;
		this.body = body;
		this.properties = p;
	}
}
