// Stand-in for the LEARN server's User Profile and settings commands (3, 4, 5, 6, 39), answered from LearnData.
package com.midavex.solutions.host;

import static com.midavex.solutions.host.LearnServer.esc;
import static com.midavex.solutions.host.LearnServer.first;
import static com.midavex.solutions.host.LearnServer.ids;
import static com.midavex.solutions.host.LearnServer.list;
import static com.midavex.solutions.host.LearnServer.tag;
import static com.midavex.solutions.host.LearnServer.text;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midavex.solutions.communicate.LEARNInterface.RETURN_CODE;
import com.midavex.solutions.communicate.LEARNInterface.RequestCommand;
import com.midavex.solutions.host.LearnServer.Reply;

import org.w3c.dom.Element;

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
		tag(sb, "UserName", user.user);
		tag(sb, "Name", user.name);
		tag(sb, "Address", user.address);
		tag(sb, "City", user.city);
		tag(sb, "State", user.state);
		tag(sb, "Zip", user.zip);
		tag(sb, "Badge", user.badge);
		tag(sb, "Phone", user.phone);
		tag(sb, "Mobile", user.mobile);
		tag(sb, "Email", user.email);
		tag(sb, "Description", user.description);
		tag(sb, "Systemtype", String.valueOf(user.systemType));
		sb.append(list("StateList", "State", data.states)).append("</Profile><AlertManagement>");
		tag(sb, "EmailService", String.valueOf(user.emailService));
		tag(sb, "ReceiveHistoricalHits", String.valueOf(user.receiveHistoricalHits));
		sb.append("</AlertManagement><FilterAlerts>");
		tag(sb, "AllowSecondaryPlate", String.valueOf(user.allowSecondaryPlate));
		tag(sb, "IgnoreOut-of-StateAlerts", String.valueOf(user.ignoreOutOfStateAlerts));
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

	private static void selected(StringBuilder sb, String tag, List<String> ids) {
		sb.append('<').append(tag).append("List>");
		for (String id : ids)
			sb.append('<').append(tag).append("><ID>").append(esc(id)).append("</ID></").append(tag).append('>');
		sb.append("</").append(tag).append("List>");
	}
}
