// Stand-in for the LEARN server's command logic: each LearnAPI command the app sends, answered
// from LearnData in the reply shapes the app's parsers read.
package com.midavex.solutions.host;

import static com.midavex.solutions.host.LearnServer.esc;

import com.midavex.solutions.communicate.LEARNInterface.RETURN_CODE;
import com.midavex.solutions.communicate.LEARNInterface.RequestCommand;
import com.midavex.solutions.host.LearnServer.Call;
import com.midavex.solutions.host.LearnServer.Reply;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;

final class LearnCommands {

	private LearnCommands() {
	}

	static void register(LearnServer server) {
		LearnData data = server.data;
		server.on(RequestCommand.Cmd_Logon, call -> logon(server, call, false));
		server.on(RequestCommand.Cmd_LogonACK, call -> logon(server, call, true));
		server.on(RequestCommand.Cmd_Logout, call -> {
			String token = call.field("Token");
			server.closeSession(token != null ? token : call.token);
			return Reply.ok(null);
		});
		server.on(RequestCommand.Cmd_LPQuery_GetFilter, call -> Reply.ok(configure(data, call.user)));
	}

	/** Checks the SetAppConfig credentials; a user already logged on elsewhere needs the ACK. */
	private static Reply logon(LearnServer server, Call call, boolean bTakeOver) throws Exception {
		String name = new String(Base64.getMimeDecoder().decode(call.headers.get("User")), StandardCharsets.UTF_8);
		LearnData.User user = server.data.user(name);
		if (user == null)
			return new Reply(RETURN_CODE.ret_code_invalid_user, null);
		if (!sha512(user.password).equals(call.headers.get("Password")))
			return new Reply(RETURN_CODE.ret_code_invalid_password, null);
		if (!bTakeOver && server.hasSession(user))
			return new Reply(RETURN_CODE.ret_code_other_user_login, null);
		String token = server.openSession(user);
		StringBuilder sb = new StringBuilder();
		sb.append("<token>").append(token).append("</token>");
		sb.append("<Name>").append(esc(user.name)).append("</Name>");
		sb.append("<UserID>").append(user.id).append("</UserID>");
		for (Map.Entry<String, Integer> e : user.permissions.entrySet())
			sb.append('<').append(e.getKey()).append('>').append(e.getValue()).append("</").append(e.getKey()).append('>');
		sb.append("<FaceSearchUser>").append(esc(user.faceSearchUser)).append("</FaceSearchUser>");
		sb.append("<Audit><Permission>").append(user.audit.permission).append("</Permission><RequireInput>")
				.append(user.audit.requireInput).append("</RequireInput><CaseLevelAudit>").append(user.audit.caseLevel)
				.append("</CaseLevelAudit></Audit>");
		sb.append("<Profile><Email>").append(esc(user.email)).append("</Email></Profile>");
		sb.append("<IconMangerment>");
		for (Map.Entry<String, Integer> e : user.icons.entrySet())
			sb.append('<').append(e.getKey()).append('>').append(e.getValue()).append("</").append(e.getKey()).append('>');
		sb.append("</IconMangerment>");
		return Reply.ok(sb.toString());
	}

	/** The Configure block: agencies with their users and systems, sources with their alerts, server links. */
	static String configure(LearnData data, LearnData.User user) {
		StringBuilder sb = new StringBuilder("<Configure><AgencyList>");
		for (LearnData.Named agency : data.agencies) {
			sb.append("<Agency><ID>").append(agency.id).append("</ID><Name>").append(esc(agency.name)).append("</Name><UserList>");
			for (LearnData.User u : data.users) {
				if (agency.id.equals(u.agency))
					sb.append("<User><ID>").append(u.id).append("</ID><Name>").append(esc(u.name)).append("</Name></User>");
			}
			sb.append("</UserList><SystemList>");
			for (LearnData.Named system : data.systems)
				sb.append("<System><ID>").append(system.id).append("</ID><Name>").append(esc(system.name)).append("</Name></System>");
			sb.append("</SystemList></Agency>");
		}
		sb.append("</AgencyList><SourceList>");
		for (LearnData.Source source : data.sources) {
			sb.append("<Source><ID>").append(source.id).append("</ID><Name>").append(esc(source.name)).append("</Name><AlertList>");
			for (LearnData.Named alert : source.alerts)
				sb.append("<Alert><ID>").append(alert.id).append("</ID><Name>").append(esc(alert.name)).append("</Name></Alert>");
			sb.append("</AlertList></Source>");
		}
		sb.append("</SourceList><ServerLinkList>");
		for (LearnData.Named link : data.serverLinks)
			sb.append("<ServerLink><ID>").append(link.id).append("</ID><Name>").append(esc(link.name)).append("</Name></ServerLink>");
		sb.append("</ServerLinkList><Audit><Permission>").append(user.audit.permission).append("</Permission><RequireInput>")
				.append(user.audit.requireInput).append("</RequireInput></Audit></Configure>");
		return sb.toString();
	}

	static String sha512(String text) throws Exception {
		// The app sends the digest in Base64 (DfcGlobalFunctions.createSHA_512).
		return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8)));
	}
}
