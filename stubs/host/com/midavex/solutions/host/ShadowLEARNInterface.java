// Stand-in for the native LearnAPI library behind communicate/LEARNInterface: keeps the
// SetAppConfig state and the token, sends each Request to the LEARN stand-in at LEARNAddress,
// writes the reply to the request's TemporaryPath and returns the reply's code.
package com.midavex.solutions.host;

import com.midavex.solutions.communicate.LEARNInterface;
import com.midavex.solutions.communicate.LEARNInterface.RETURN_CODE;
import com.midavex.solutions.communicate.LEARNInterface.RequestCommand;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.w3c.dom.Element;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

@Implements(LEARNInterface.class)
public class ShadowLEARNInterface {

	private static String s_strLEARNAddress = "";
	private static String s_strUser = "";
	private static String s_strPassword = "";
	private static String s_strToken = "";
	private static final Map<String, Integer> s_mapLogon = new HashMap<>();
	/** Logon flags in the order of LEARNInterface.Permission; index 5 is the unread count. */
	private static final String[] PERMISSIONS = { "PermissionMHH", "PermissionDetection", "PermissionHit",
			"PermissionAddHotAgency", "PermissionAddHotPrivate", null, "PermissionAddress", "PermissionProfile" };

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static int InitAPI(String strPath, boolean bCreate) {
		return RETURN_CODE.ret_code_success.ordinal();
	}

	@Implementation
	protected static int SetAppConfig(String xml) {
		try {
			Element params = LearnServer.parse(xml);
			s_strLEARNAddress = LearnServer.text(params, "LEARNAddress");
			s_strUser = LearnServer.text(params, "UserName");
			s_strPassword = LearnServer.text(params, "Password");
			return RETURN_CODE.ret_code_success.ordinal();
		} catch (Exception e) {
			return RETURN_CODE.ret_code_invalid_input.ordinal();
		}
	}

	@Implementation
	protected static String GetToken() {
		return s_strToken;
	}

	/** The face-search token: this LEARN session's token, which the face server checks with LEARN. */
	@Implementation
	protected static String GetFRToken() {
		return s_strToken;
	}

	@Implementation
	protected static String GetTimeZone() {
		int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
		return String.format("GMT%c%02d:%02d", minutes < 0 ? '-' : '+', Math.abs(minutes) / 60, Math.abs(minutes) % 60);
	}

	@Implementation
	protected static int GetPermission(int index) {
		if (PERMISSIONS[index] == null)
			return unread();
		Integer value = s_mapLogon.get(PERMISSIONS[index]);
		return value != null && value == 1 ? 1 : 0;
	}

	@Implementation
	protected static int CancelRequest() {
		return RETURN_CODE.ret_code_success.ordinal();
	}

	/** The LPR engine's scramble (LprServer.cipher), which the engine stand-in undoes. */
	@Implementation
	protected static byte[] Encrypt(byte[] source, int nLength) {
		return LprServer.cipher(source);
	}

	@Implementation
	protected static byte[] Decrypt(byte[] source, int nLength) {
		return LprServer.cipher(source);
	}

	@Implementation
	protected static int Request(int command, String param) {
		Element request;
		try {
			request = LearnServer.parse(param);
		} catch (Exception e) {
			// As the library's XML reader does, a malformed request is refused before it is sent.
			return RETURN_CODE.ret_code_invalid_input.ordinal();
		}
		String strPath = null;
		try {
			strPath = LearnServer.text(request, "TemporaryPath");
			Map<String, String> headers = new HashMap<>();
			headers.put("Token", s_strToken);
			headers.put("User", s_strUser);
			headers.put("Password", s_strPassword);
			byte[] reply = post(s_strLEARNAddress + "LearnAPI?cmd=" + command, param.getBytes(StandardCharsets.UTF_8), headers);
			if (strPath != null) {
				try (OutputStream out = new FileOutputStream(strPath)) {
					out.write(reply);
				}
			}
			Element result = LearnServer.parse(new String(reply, StandardCharsets.UTF_8));
			int code = Integer.parseInt(LearnServer.text(result, "Code"));
			if (code == RETURN_CODE.ret_code_success.ordinal()) {
				if (command == RequestCommand.Cmd_Logon.ordinal() || command == RequestCommand.Cmd_LogonACK.ordinal()) {
					s_strToken = LearnServer.text(result, "token");
					s_mapLogon.clear();
					for (String name : PERMISSIONS) {
						if (name != null && LearnServer.text(result, name) != null)
							s_mapLogon.put(name, Integer.parseInt(LearnServer.text(result, name)));
					}
				} else if (command == RequestCommand.Cmd_Logout.ordinal()
						&& s_strToken.equals(LearnServer.text(request, "Token"))) {
					// Only the logout of this session ends it, not one of a token gone before.
					s_strToken = "";
				}
			}
			return code;
		} catch (Exception e) {
			return RETURN_CODE.ret_code_server_conection_error.ordinal();
		}
	}

	@Implementation
	protected static int DownloadFile(String request) {
		try {
			Element root = LearnServer.parse(request);
			String url = new String(Base64.getMimeDecoder().decode(LearnServer.text(root, "URLBase64")), StandardCharsets.UTF_8);
			String b64 = LearnServer.text(root, "DataBase64");
			byte[] body = b64 == null ? new byte[0] : Base64.getMimeDecoder().decode(b64);
			byte[] reply = post(url, body, new HashMap<>());
			try (OutputStream out = new FileOutputStream(LearnServer.text(root, "TemporaryPath"))) {
				out.write(reply);
			}
			return RETURN_CODE.ret_code_success.ordinal();
		} catch (Exception e) {
			return RETURN_CODE.ret_code_server_conection_error.ordinal();
		}
	}

	private static int unread() {
		try {
			byte[] reply = post(s_strLEARNAddress + "GetHotListAlertCount.aspx?token=" + s_strToken, new byte[0], new HashMap<>());
			String count = LearnServer.text(LearnServer.parse(new String(reply, StandardCharsets.UTF_8)), "HotlistAlertUnRead");
			return count == null ? 0 : Integer.parseInt(count);
		} catch (Exception e) {
			return 0;
		}
	}

	static byte[] post(String url, byte[] body, Map<String, String> headers) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		for (Map.Entry<String, String> header : headers.entrySet()) {
			if (header.getValue() != null)
				connection.setRequestProperty(header.getKey(), header.getValue());
		}
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body);
		}
		if (connection.getResponseCode() != 200)
			throw new java.io.IOException(url + ": " + connection.getResponseCode());
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in.transferTo(bytes);
			return bytes.toByteArray();
		}
	}

	/** Clears the library's state between tests. */
	@org.robolectric.annotation.Resetter
	public static void reset() {
		s_strLEARNAddress = s_strUser = s_strPassword = s_strToken = "";
		s_mapLogon.clear();
	}
}
