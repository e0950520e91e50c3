// Stand-in for the LEARN server's User Profile and settings commands (3, 4, 5, 6, 39), answered from LearnData.
package com.midavex.solutions.host;

import static com.midavex.solutions.host.LearnServer.esc;
import static com.midavex.solutions.host.LearnServer.first;
import static com.midavex.solutions.host.LearnServer.text;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midavex.solutions.communicate.LEARNInterface.RETURN_CODE;
import com.midavex.solutions.communicate.LEARNInterface.RequestCommand;
import com.midavex.solutions.host.LearnServer.Reply;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class LearnProfile {

	private LearnProfile() {
	}

	static void register(LearnServer server) {
		LearnData data = server.data;
		server.on(RequestCommand.Cmd_UserProfileGet, call -> Reply.ok(profile(data, call.user)));
		server.on(RequestCommand.Cmd_UserProfileUpdate, call -> update(call.user, call.payloadXml));
		server.on(RequestCommand.Cmd_MHHGetDismissHit, call -> {
			StringBuilder ids = new StringBuilder();
			for (Integer id : call.user.dismissedHits)
				ids.append(ids.length() > 0 ? "," : "").append(id);
			return Reply.ok("<IDs>" + ids + "</IDs>");
		});
		server.on(RequestCommand.Cmd_SettingsGet, call -> Reply.ok(
				"<FilterMHH>" + (call.user.settings.isEmpty() ? "" : esc(new Gson().toJson(call.user.settings))) + "</FilterMHH>"));
		server.on(RequestCommand.Cmd_SettingsUpdate, call -> {
			// The payload is <Request><Data>{VSettings as JSON}</Data></Request>.
			String json = text(call.payloadXml, "Data");
			if (json == null || json.isEmpty())
				return new Reply(RETURN_CODE.ret_code_invalid_data, null);
			Map<String, String> settings = new Gson().fromJson(json, new TypeToken<Map<String, String>>() { }.getType());
			call.user.settings.clear();
			call.user.settings.putAll(settings);
			return Reply.ok(null);
		});
	}

	/** Profile, alert management, alert filters, and the Configure block with the user's selection. */
	private static String profile(LearnData data, LearnData.User user) {
		StringBuilder sb = new StringBuilder("<Profile>");
		field(sb, "UserName", user.user);
		field(sb, "Name", user.name);
		field(sb, "Address", user.address);
		field(sb, "City", user.city);
		field(sb, "State", user.state);
		field(sb, "Zip", user.zip);
		field(sb, "Badge", user.badge);
		field(sb, "Phone", user.phone);
		field(sb, "Mobile", user.mobile);
		field(sb, "Email", user.email);
		field(sb, "Description", user.description);
		field(sb, "Systemtype", String.valueOf(user.systemType));
		sb.append("<StateList>");
		for (String state : data.states)
			field(sb, "State", state);
		sb.append("</StateList></Profile><AlertManagement>");
		field(sb, "EmailService", String.valueOf(user.emailService));
		field(sb, "ReceiveHistoricalHits", String.valueOf(user.receiveHistoricalHits));
		sb.append("</AlertManagement><FilterAlerts>");
		field(sb, "AllowSecondaryPlate", String.valueOf(user.allowSecondaryPlate));
		field(sb, "IgnoreOut-of-StateAlerts", String.valueOf(user.ignoreOutOfStateAlerts));
		sb.append("</FilterAlerts>");
		StringBuilder selected = new StringBuilder("<Selected>");
		selected(selected, "Agency", user.selectedAgencies);
		selected(selected, "User", user.selectedUsers);
		selected(selected, "System", user.selectedSystems);
		selected(selected, "Source", user.selectedSources);
		selected(selected, "Alert", user.selectedAlerts);
		selected.append("</Selected>");
		sb.append(LearnCommands.configure(data, user).replace("</Configure>", selected + "</Configure>"));
		return sb.toString();
	}

	/** Stores what VUserProfile.createUpdate sent: Result/Data/{Profile, AlertManagement, FilterAlerts, Configure/Selected}. */
	private static Reply update(LearnData.User user, Element root) {
		Element profile = first(root, "Profile");
		Element selected = first(first(root, "Configure"), "Selected");
		if (profile == null || selected == null)
			return new Reply(RETURN_CODE.ret_code_invalid_data, null);
		user.name = text(profile, "Name");
		user.address = text(profile, "Address");
		user.city = text(profile, "City");
		user.state = text(profile, "State");
		user.zip = text(profile, "Zip");
		user.badge = text(profile, "Badge");
		user.phone = text(profile, "Phone");
		user.mobile = text(profile, "Mobile");
		user.email = text(profile, "Email");
		user.description = text(profile, "Description");
		user.systemType = Integer.parseInt(text(profile, "Systemtype"));
		user.emailService = Integer.parseInt(text(root, "EmailService"));
		user.receiveHistoricalHits = Integer.parseInt(text(root, "ReceiveHistoricalHits"));
		user.allowSecondaryPlate = Integer.parseInt(text(root, "AllowSecondaryPlate"));
		user.ignoreOutOfStateAlerts = Integer.parseInt(text(root, "IgnoreOut-of-StateAlerts"));
		user.selectedAgencies = ids(first(selected, "AgencyList"));
		user.selectedUsers = ids(first(selected, "UserList"));
		user.selectedSystems = ids(first(selected, "SystemList"));
		user.selectedSources = ids(first(selected, "SourceList"));
		user.selectedAlerts = ids(first(selected, "AlertList"));
		return Reply.ok(null);
	}

	private static List<String> ids(Element list) {
		List<String> ids = new ArrayList<>();
		for (Node n = list == null ? null : list.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && text((Element) n, "ID") != null)
				ids.add(text((Element) n, "ID"));
		}
		return ids;
	}

	private static void selected(StringBuilder sb, String tag, List<String> ids) {
		sb.append('<').append(tag).append("List>");
		for (String id : ids)
			sb.append('<').append(tag).append("><ID>").append(esc(id)).append("</ID></").append(tag).append('>');
		sb.append("</").append(tag).append("List>");
	}

	private static void field(StringBuilder sb, String tag, String value) {
		sb.append('<').append(tag).append('>').append(esc(value)).append("</").append(tag).append('>');
	}
}
