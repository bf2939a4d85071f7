/*
 * Sends a UDP broadcast once a second until stopRequested is set. The broadcast address is the
 * first three octets of localAddress plus 255, and the packet goes to port 9109 from the first
 * local port that binds. Each packet carries the marker "mx", a two-byte length and the text
 * address:port:deviceName. Set localAddress, port and deviceName before run starts.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;

import okio.BufferedSink;
import okio.Okio;

public class BroadcastSender implements Runnable {
	public final ExecutorService executor;

	public int port;
	public String localAddress;
	public String deviceName;
	public volatile boolean stopRequested;



	public BroadcastSender(ExecutorService executor) {
		this.executor = executor;
	}

	@Override
	public void run() {
		String[] arr = localAddress.split("\\.");
		String ip = arr[0] + "." + arr[1] + "." + arr[2] + ".255";

		// Tries up to ten consecutive local ports.
		DatagramSocket ds = null;
		// Tries ports 9109 to 9118 in turn and keeps the first that binds; each failure only
		// prints its trace. The loop's port is a local and does not change the port field.
		for (int i = 0, port = 9109; i < 10; i++, port++) {
			try {
				ds = new DatagramSocket(port);
				break;
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}

		if (ds == null) {
			DebugLog.debug("ServiceBroadcast send message: ds = null");
			return;
		}
		try {
			InetAddress iNetAddress = InetAddress.getByName(ip);
			ds.setReuseAddress(true);
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			BufferedSink dos = Okio.buffer(Okio.sink(byteArrayOutputStream));
			dos.writeString("mx", Charset.defaultCharset());

			// Uses the port field, not the port the socket bound.
			String message = localAddress + ":" + port + ":" + deviceName;
			byte[] data = message.getBytes();

			// Okio writes the short big-endian, so a receiver reads two bytes of length and then
			// that many message bytes.
			dos.writeShort(data.length);
			dos.write(data);
			dos.flush();

			while (!stopRequested) {

				// The frame is encoded once before the loop, so every pass sends the same bytes.
				byte[] buffer = byteArrayOutputStream.toByteArray();

				DebugLog.debugFormat("ServiceBroadcast send message: ip %s: %s", new Object[]{ip, message});


				DatagramPacket dp = new DatagramPacket(buffer, buffer.length, iNetAddress, 9109);
				ds.send(dp);

				// stopRequested is volatile and checked before each send, so a stop takes effect
				// within about a second; an interrupt ends the loop through the catch.
				Thread.sleep(1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the socket on every exit from the try, including a failed address lookup.
			ds.close();
		}
	}
}
