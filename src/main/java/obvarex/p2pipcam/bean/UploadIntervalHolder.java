package obvarex.p2pipcam.bean;

/**
 * The alarm upload interval typed on the alarm settings screen.
 */
public class UploadIntervalHolder {
	/**
	 * Starts at 0 until setInterval is called; no range is checked.
	 */
	private int interval;

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}
}
