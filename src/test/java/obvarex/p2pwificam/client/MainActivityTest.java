package obvarex.p2pwificam.client;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainActivityTest extends AppTest {
	@Test
	public void startsOnTheCameraListAndConnectsSavedCameras() throws Exception {
		startWithCameras("DEMO-000001-AAAAA:admin:123456");
		waitOnline("DEMO-000001-AAAAA");
		assertEquals(1, IpcamClientActivity.ms_arrCamObjs.size());
	}
}
