// Stand-in for the LEARN server's LP Scan upload (22), answered from LearnData: each uploaded
// record becomes a detection of the uploading user and agency, with its plate, place, GMT time and
// pictures, so LP Query finds it and it is a hit when its plate is hotlisted.
package com.midavex.solutions.host;

import static com.midavex.solutions.host.LearnServer.first;
import static com.midavex.solutions.host.LearnServer.text;

import com.midavex.solutions.communicate.LEARNInterface.RETURN_CODE;
import com.midavex.solutions.communicate.LEARNInterface.RequestCommand;
import com.midavex.solutions.host.LearnServer.Reply;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

final class LearnScan {

	private LearnScan() {
	}

	static void register(LearnServer server) {
		LearnData data = server.data;
		server.on(RequestCommand.Cmd_LPScan_UploadDetection, call -> {
			// <PlateUpload ...><InfoCar><Record><CarNumber/><Issue/><X>lat</X><Y>lon</Y>
			// <GMTDatetime> yyyy-MM-dd HH:mm:ss</GMTDatetime><PlateImage/><CarImage/> (Base64 JPEGs)
			// <Source/><CameraName/>...</Record>...</InfoCar></PlateUpload>
			Element infoCar = first(call.payloadXml, "InfoCar");
			List<LearnData.Detection> added = new ArrayList<>();
			int nId = 0;
			for (LearnData.Detection d : data.detections)
				nId = Math.max(nId, d.id);
			for (Node n = infoCar == null ? null : infoCar.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (!(n instanceof Element) || !((Element) n).getTagName().equalsIgnoreCase("Record"))
					continue;
				LearnData.Detection d = detection((Element) n, call.user);
				if (d == null)
					return new Reply(RETURN_CODE.ret_code_invalid_data, null);
				d.id = ++nId;
				added.add(d);
			}
			if (added.isEmpty())
				return new Reply(RETURN_CODE.ret_code_invalid_data, null);
			data.detections.addAll(added);
			return Reply.ok(null);
		});
	}

	/** The record as a detection of the user's; null when its plate, place or time is missing or bad. */
	private static LearnData.Detection detection(Element record, LearnData.User user) {
		LearnData.Detection d = new LearnData.Detection();
		d.plate = text(record, "CarNumber");
		d.time = text(record, "GMTDatetime");
		if (d.plate == null || d.plate.isEmpty() || d.time == null)
			return null;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			format.setLenient(false);
			format.parse(d.time);
			d.lat = Double.parseDouble(text(record, "X"));
			d.lon = Double.parseDouble(text(record, "Y"));
		} catch (Exception e) {
			return null;
		}
		d.state = text(record, "Issue");
		d.source = text(record, "Source");
		d.camera = text(record, "CameraName");
		d.agency = user.agency;
		d.userId = user.id;
		d.plateImage = image(text(record, "PlateImage"));
		d.carImage = image(text(record, "CarImage"));
		return d;
	}

	private static byte[] image(String b64) {
		return b64 == null || b64.isEmpty() ? null : Base64.getMimeDecoder().decode(b64);
	}
}
