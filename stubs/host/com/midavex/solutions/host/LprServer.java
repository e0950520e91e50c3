// Stand-in for the LPR engine at LPRAddress: a small TCP server on loopback speaking the app's
// framing (a 4-byte big-endian command, a 4-byte big-endian length, the payload; one message each
// way per connection). Command 3 asks for the state at a position (VStateInfo) and is answered
// with 4: the state of the nearest LEARN detection within 50 km, or none. Command 1 asks for the
// plate in a picture (VEngineInput) and is answered with 2 (VEngineOutput); command 7 is the same
// request scrambled by LearnAPI's Encrypt (cipher below), and its answer is scrambled alike. Plate
// reading is a plain stand-in: the picture is compared with the plate pictures of the LEARN
// detections by FaceServer's thumbnail score; the best plate scoring at least 95 is read, with that
// score as its accuracy and its detection's state as the note, and otherwise no plate.
package com.midavex.solutions.host;

import com.midavex.solutions.datastruct.VEngineOutput;
import com.midavex.solutions.datastruct.VStateInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LprServer {

	static final int CMD_PROCESS_IMAGE = 1;
	static final int CMD_PROCESS_IMAGE_REPLY = 2;
	static final int CMD_QUERY_STATE = 3;
	static final int CMD_QUERY_STATE_REPLY = 4;
	static final int CMD_PROCESS_IMAGE_ENCRYPTED = 7;
	/** The least thumbnail score a plate is read with. */
	static final int MIN_SCORE = 95;
	/** A position further than this (km) from every detection lies in no known state. */
	static final double STATE_RADIUS = 50;

	public final LearnData data;
	/** The state each plate reading was asked for, in order: what tests read back. */
	public final List<String> states = Collections.synchronizedList(new ArrayList<>());
	private final ServerSocket m_pSocket;
	private final Thread m_pThread;

	public LprServer(LearnData data) throws IOException {
		this.data = data;
		m_pSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		m_pThread = new Thread(this::serve, "LPR engine stand-in");
		m_pThread.setDaemon(true);
	}

	public void start() {
		m_pThread.start();
	}

	public void stop() {
		try {
			m_pSocket.close();
		} catch (IOException e) {
		}
	}

	/** The address the app's LPRAddress setting takes. */
	public String address() {
		return "http://127.0.0.1:" + m_pSocket.getLocalPort() + "/";
	}

	/**
	 * LearnAPI's Encrypt and Decrypt as this stand-in has them: each byte XOR a running key, so
	 * applying it twice gives the bytes back.
	 */
	public static byte[] cipher(byte[] source) {
		byte[] out = new byte[source.length];
		for (int i = 0; i < source.length; i++)
			out[i] = (byte) (source[i] ^ (0x5A + i * 7));
		return out;
	}

	private void serve() {
		while (!m_pSocket.isClosed()) {
			try (Socket peer = m_pSocket.accept()) {
				DataInputStream in = new DataInputStream(peer.getInputStream());
				int cmd = in.readInt();
				byte[] body = new byte[in.readInt()];
				in.readFully(body);
				int replyCmd;
				byte[] reply;
				if (cmd == CMD_QUERY_STATE) {
					replyCmd = CMD_QUERY_STATE_REPLY;
					reply = states(body);
				} else if (cmd == CMD_PROCESS_IMAGE) {
					replyCmd = CMD_PROCESS_IMAGE_REPLY;
					reply = read(body);
				} else if (cmd == CMD_PROCESS_IMAGE_ENCRYPTED) {
					replyCmd = CMD_PROCESS_IMAGE_REPLY;
					reply = cipher(read(cipher(body)));
				} else
					continue;
				DataOutputStream out = new DataOutputStream(peer.getOutputStream());
				out.writeInt(replyCmd);
				out.writeInt(reply.length);
				out.write(reply);
				out.flush();
			} catch (Exception e) {
				if (!m_pSocket.isClosed())
					e.printStackTrace();
			}
		}
	}

	/**
	 * VStateInfo in: version (32), count (16), then 16-byte text slots of the longitudes, the
	 * latitudes and the names, error (16), note (1024). Out: the state of each position that has one.
	 */
	private byte[] states(byte[] body) {
		int n = (int) number(body, 32);
		VStateInfo info = new VStateInfo();
		for (int i = 0; i < n; i++) {
			double lon = number(body, 48 + i * 16);
			double lat = number(body, 48 + (n + i) * 16);
			String state = stateAt(lat, lon);
			if (state != null) {
				info.Add(lat, lon);
				info.ppArrayShortStateName.set(info.iNumState - 1, state);
			}
		}
		return info.ToBinary();
	}

	/** The state of the detection nearest the position, if one lies within STATE_RADIUS. */
	private String stateAt(double lat, double lon) {
		String state = null;
		double best = STATE_RADIUS;
		for (LearnData.Detection d : new ArrayList<>(data.detections)) {
			double km = 6371 * Math.hypot(Math.toRadians(d.lat - lat),
					Math.toRadians(d.lon - lon) * Math.cos(Math.toRadians(lat)));
			if (d.state != null && !d.state.isEmpty() && km <= best) {
				best = km;
				state = d.state;
			}
		}
		return state;
	}

	/**
	 * VEngineInput in: version (32), state (32), 16-byte text slots of longitude, latitude, night
	 * mode and JPEG size, then the JPEG. Out: VEngineOutput with the plate read, or none.
	 */
	private byte[] read(byte[] body) throws IOException {
		states.add(text(body, 32, 32));
		int size = (int) number(body, 112);
		byte[] jpeg = new byte[Math.max(0, Math.min(size, body.length - 128))];
		System.arraycopy(body, 128, jpeg, 0, jpeg.length);
		int[] probe = FaceServer.thumbnail(jpeg);
		LearnData.Detection found = null;
		int best = MIN_SCORE - 1;
		for (LearnData.Detection d : new ArrayList<>(data.detections)) {
			int[] plate = probe == null ? null : FaceServer.thumbnail(d.plateImage);
			if (plate != null && FaceServer.score(probe, plate) > best) {
				best = FaceServer.score(probe, plate);
				found = d;
			}
		}
		VEngineOutput out = new VEngineOutput();
		if (found != null) {
			byte[] plate = found.plate.getBytes(StandardCharsets.US_ASCII);
			System.arraycopy(plate, 0, out.sPlate, 0, Math.min(plate.length, out.sPlate.length - 1));
			byte[] state = (found.state == null ? "" : found.state).getBytes(StandardCharsets.US_ASCII);
			System.arraycopy(state, 0, out.sNote, 0, Math.min(state.length, out.sNote.length - 1));
			out.iAccuracy = best;
		}
		return out.ToBinary();
	}

	/** The text of a slot up to its first zero byte. */
	private static String text(byte[] body, int pos, int len) {
		int end = pos;
		while (end < Math.min(pos + len, body.length) && body[end] != 0)
			end++;
		return new String(body, pos, end - pos, StandardCharsets.US_ASCII).trim();
	}

	private static double number(byte[] body, int pos) {
		try {
			return Double.parseDouble(text(body, pos, 16));
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
