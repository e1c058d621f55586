package obvarex.p2pipcam.bean;

/**
 * One recording stored on the camera: its path there, size and length.
 */
public class RecFileInfo {
	/**
	 * Size is in kilobytes and length in seconds; neither is checked, so zero or negative values
	 * pass through.
	 */
	private String chFilePath;
	private int nFileSize_KB;
	private int nTimeLen_sec;

	public RecFileInfo(String chFilePath, int nFileSize_KB, int nTimeLen_sec) {
		this.chFilePath = chFilePath;
		this.nFileSize_KB = nFileSize_KB;
		this.nTimeLen_sec = nTimeLen_sec;
	}

	public String getChFilePath() {
		return chFilePath;
	}

	public int getnFileSize_KB() {
		return nFileSize_KB;
	}

	public int getnTimeLen_sec() {
		return nTimeLen_sec;
	}
}
