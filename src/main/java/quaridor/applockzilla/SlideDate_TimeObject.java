/*
 * Immutable label with its start and end times; a label equal to "0" is stored as "12" instead.
 */
package quaridor.applockzilla;

public class SlideDate_TimeObject {

	public final CharSequence text; 
	public final long startTime;
	public final long endTime;

	public SlideDate_TimeObject(CharSequence text, long startTime, long endTime) 
	{
		this.text= text.equals("0")?"12":text;
		this.startTime = startTime;
		this.endTime = endTime;
	}
}
