package com.ixroren.mqc.tool.rdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixroren.mqc.lib.api.MQCConnection;
import com.ixroren.mqc.lib.api.MQCToolInstance;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.server.service.HostRig;
import com.ixroren.mqc.service.rdp.MQCRDPServiceInfo;
import com.ixroren.mqc.tool.meta.MQCMetaToolInfo;
import com.ixroren.mqc.tool.meta.MQCMetaToolOSInfo;
import com.ixroren.mqc.tool.tunnel.MQCTunnelToolInfo;
import com.ixroren.mqc.util.MQCSystemUtil;
import com.ixroren.mqc.util.json.MQCJSONUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;

import org.json.simple.JSONObject;
import org.junit.Test;

/**
 * Opening a published RDP app from the client session on a signed-in host. On this OS the tool has no
 * OS entry, so the launch stops at "not supported"; the rest of the chain is then followed with the
 * tool's existing Windows entry named for this OS in the test only (its mstsc.exe command unchanged):
 * the app's user is enabled on the host, the tunnel carries a connection and mqc.rdp is filled.
 */
public class MQCRDPToolInstanceTest {

	@Test
	@SuppressWarnings("unchecked")
	public void opensThePublishedAppAsFarAsThisMachineAllows() throws Exception {
		HostRig.connection();
		HostRig.cloud.setPaid("hadmin", true);
		HostRig.client.getAccount().refresh();
		MQCConnection connection = HostRig.connection();
		String hostId = HostRig.hostId();
		MQCRDPTool tool = (MQCRDPTool) connection.getTool("rdp");
		MQCRDPToolInfo info = (MQCRDPToolInfo) tool.getInfo();
		File records = new File(new MQCRDPServiceInfo().getRDPLibrary().getCommonFolder(), "records.json");
		Field list = MQCMetaToolInfo.class.getDeclaredField("osInfoList");
		list.setAccessible(true);
		MQCMetaToolOSInfo windows = ((List<MQCMetaToolOSInfo>) list.get(info)).get(0);
		try (ServerSocket rdpPort = new ServerSocket(0)) {
			Files.write(records.toPath(), ("{\"ts_port\":" + rdpPort.getLocalPort() + ",\"app_manager\":\"C:\\\\MQC\\\\AppManager.exe\"}").getBytes());
			MQCAppInfo app = new MQCAppInfo();
			app.setHostId(hostId);
			app.setToolId("rdp");
			app.getParamManager().setParamValue("PATH", "C:\\Windows\\notepad.exe");
			app.getParamManager().setParamValue("DISPLAY_MODE", "SingleApp");

			// as the code runs here: no entry for this OS, the tile's tool is unsupported, the host is not asked
			assertNull(info.getOSInfo());
			assertFalse(HostRig.client.getToolManager().findToolSupportingProtocol("rdp").isSupported());
			assertNull(HostRig.client.launchShortcut(app));
			assertEquals(21, HostRig.client.error.getError());
			assertFalse(new String(Files.readAllBytes(records.toPath())).contains("launched"));
			assertFalse(new String(Files.readAllBytes(records.toPath())).contains("users"));

			// past the OS check: SetupApp, SetAppVisible, tunnel, template; then mstsc.exe cannot start here
			assertEquals(MQCMetaToolOSInfo.OS_TYPE_WINDOWS, windows.getName());
			windows.setName(MQCSystemUtil.getOSType());
			windows.setAppCheckCommand(info.getPath());
			MQCToolInstance instance = HostRig.client.launchShortcut(app);
			assertNull(instance);
			assertEquals(-1, HostRig.client.error.getError());
			assertTrue(new String(Files.readAllBytes(records.toPath())).contains("launched"));
			// the launch enabled the app's user through the host's rdp service (SetupUser)
			JSONObject users = MQCJSONUtil.getObjectParam(MQCJSONUtil.toJSON(new String(Files.readAllBytes(records.toPath()))), "users");
			assertTrue(MQCJSONUtil.getBooleanParam(MQCJSONUtil.getObjectParam(users, "hadmin"), "enable"));
			MQCToolInstance tunnel = connection.getTool("tunnel").getInstanceList().iterator().next();
			assertEquals(hostId + "-rdp-" + rdpPort.getLocalPort(), tunnel.getId());
			int port = tunnel.getParameterManager().getParamValueAsInt(MQCTunnelToolInfo.ATTR_LOCAL_PORT);
			try (Socket client = new Socket("127.0.0.1", port)) {
				rdpPort.setSoTimeout(10000);
				rdpPort.accept().close();
			}
			tunnel.close();

			File rdp = new File(info.getDataPath() + "/apps/" + hostId + "-hadmin/shortcut/mqc.rdp");
			List<String> lines = Files.readAllLines(rdp.toPath());
			assertEquals("full address:s:127.0.0.1:" + port, lines.get(0));
			assertTrue(lines.get(1), lines.get(1).matches("username:s:MQC[-0-9a-f]+\\\\hadmin"));
			assertTrue(lines.contains("remoteapplicationmode:i:1"));
			assertTrue(lines.contains("remoteapplicationprogram:s:C:\\MQC\\AppManager.exe"));
			assertTrue(lines.contains("remoteapplicationcmdline:s: SHOWONLY \"C:\\Windows\\notepad.exe\""));
		} finally {
			windows.setName(MQCMetaToolOSInfo.OS_TYPE_WINDOWS);
			windows.setAppCheckCommand(null);
			HostRig.cloud.setPaid("hadmin", false);
			HostRig.client.getAccount().refresh();
		}
	}

	@Test
	public void latestMacRdpProcessCountsHoursAndDaysOfElapsedTime() {
		// pid 100 has run 1 day, 2 hours and 10 seconds; pid 200 has run 5 minutes
		assertEquals(200L, MQCRDPMacOSUtil._lookupPIDInOutput("100 1-02:00:10\n200 05:00\n"));
	}
}
