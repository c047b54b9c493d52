/*
 * Contract for a view that shows one time slot: its label, start and end times, and an
 * out-of-bounds flag.
 */
package quaridor.applockzilla;

public interface SlideDate_TimeView {

	void setVals(SlideDate_TimeObject text);

	long getEndTime();

	long getStartTime();

	String getTimeText();
	
	boolean isOutOfBounds();
	
	void setOutOfBounds(boolean value); 
	
	void setVals(SlideDate_TimeView mTimeObject);

}
