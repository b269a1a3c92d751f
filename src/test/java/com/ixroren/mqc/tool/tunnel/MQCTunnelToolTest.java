package com.ixroren.mqc.tool.tunnel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixroren.mqc.lib.api.MQCConnection;
import com.ixroren.mqc.lib.api.MQCToolInstance;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.server.service.HostRig;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/** The tunnel tool alone: a local port forwarded through the relay and the host's Socket service. */
public class MQCTunnelToolTest {

	@Test
	public void forwardsBytesBothWays() throws Exception {
		// tools launch only for an account that has not expired: this test's account is paid
		HostRig.connection();
		HostRig.cloud.setPaid("hadmin", true);
		HostRig.client.getAccount().refresh();
		MQCConnection connection = HostRig.connection();
		try (ServerSocket target = new ServerSocket(0)) {
			Thread echo = new Thread(() -> {
				try (Socket s = target.accept()) {
					byte[] b = new byte[5];
					int n = s.getInputStream().readNBytes(b, 0, 5);
					s.getOutputStream().write(new String(b, 0, n).toUpperCase().getBytes());
					s.getOutputStream().flush();
					Thread.sleep(500);
				} catch (Exception e) {
				}
			});
			echo.start();

			MQCAppInfo app = new MQCAppInfo();
			app.setId("tunnel-test");
			app.getParamManager().setParamValue(MQCTunnelToolInfo.ATTR_LOCAL_HOST, "127.0.0.1");
			app.getParamManager().setParamValue(MQCTunnelToolInfo.ATTR_LOCAL_PORT, 0);
			app.getParamManager().setParamValue(MQCTunnelToolInfo.ATTR_TARGET_HOST, "127.0.0.1");
			app.getParamManager().setParamValue(MQCTunnelToolInfo.ATTR_TARGET_PORT, target.getLocalPort());
			MQCToolInstance tunnel = connection.getTool("tunnel").launch(app);
			assertNotNull(tunnel);
			int port = tunnel.getParameterManager().getParamValueAsInt(MQCTunnelToolInfo.ATTR_LOCAL_PORT);

			try (Socket local = new Socket("127.0.0.1", port)) {
				local.setSoTimeout(10000);
				OutputStream out = local.getOutputStream();
				out.write("hello".getBytes());
				out.flush();
				InputStream in = local.getInputStream();
				assertEquals("HELLO", new String(in.readNBytes(5)));
			}
			tunnel.close();
		} finally {
			HostRig.cloud.setPaid("hadmin", false);
			HostRig.client.getAccount().refresh();
		}
	}
}
