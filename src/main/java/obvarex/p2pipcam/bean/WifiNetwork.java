/*
 * Carries one scanned network's DID, SSID, auth type, signal, MAC, mode and channel. The strings
 * start as "" rather than null, so getSsid returns "" until setSsid runs. Only SSID, auth type,
 * signal and channel can be read back.
 */
package obvarex.p2pipcam.bean;

/**
 * One network from a camera's Wi-Fi scan.
 */
public class WifiNetwork {
	private String did = "";
	private String ssid = "";
	private int authType;
	private int signal;
	private String mac = "";
	private int mode;
	private int channel;

	public void setDid(String did) {
		this.did = did;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public int getAuthType() {
		return authType;
	}

	public void setAuthType(int authType) {
		this.authType = authType;
	}

	public int getSignal() {
		return signal;
	}

	public void setSignal(int signal) {
		this.signal = signal;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}
}
