/*
 * Tests for the XML reply parsers. reply() wraps a Data fragment in a Result envelope written to a
 * temporary file, and its path goes to the parser under test, whose returned object is then
 * checked. The tests cover login replies with mixed tag case and default tile states, profile
 * Configure lists and selections, and hotlist alert lists with totals, missing ids and deleted
 * ids. They also cover detection image files and add-hot-plate lists.
 */
package com.midavex.solutions.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.midavex.solutions.datastruct.VAgency;
import com.midavex.solutions.datastruct.VArrayHitAlert;
import com.midavex.solutions.datastruct.VDataList;
import com.midavex.solutions.datastruct.VLoginLearnResult;
import com.midavex.solutions.datastruct.VSource;
import com.midavex.solutions.datastruct.VUserProfile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReplyParsersTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Writes a reply file Result/{Code,Message,Data} and returns its path, as the native does. */
	private String reply(String data) throws Exception {
		File file = folder.newFile();
		// The envelope always carries Code 0 and an empty Message, so only the Data section varies
		// between tests.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Result>\n\t<Code>0</Code>\n\t<Message></Message>\n\t<Data>"
				+ data + "</Data>\n</Result>\n";
		Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		return file.getPath();
	}

	@Test
	public void loginReadsTokenPermissionsAuditAndTilesIgnoringTagCase() throws Exception {
		// Tags differ in case on purpose (TOKEN, name, PERMISSIONADDHOTAGENCY), and the nested
		// blocks start with a newline, as real replies may.
		String path = reply("<TOKEN>tk-1</TOKEN><name>Ann Lee</name><UserID>42</UserID>"
				+ "<permissionMHH>1</permissionMHH><PermissionHit>1</PermissionHit><PERMISSIONADDHOTAGENCY>1</PERMISSIONADDHOTAGENCY>"
				+ "<audit>\n<permission>1</permission><RequireInput>1</RequireInput><caselevelaudit>1</caselevelaudit></audit>"
				+ "<Profile><email>ann@example.org</email></Profile>"
				+ "<iconmangerment>\n<MyProfile>0</MyProfile><licenseplatequery>1</licenseplatequery><StakeOut>3</StakeOut></iconmangerment>");
		VLoginLearnResult login = (VLoginLearnResult) new VLoginLearnParser(path).parse();

		assertEquals("tk-1", login.m_strToken);
		assertEquals("Ann Lee", login.m_strName);
		assertEquals("ann@example.org", login.m_strEmail);
		assertEquals(42, login.m_nUserID);
		assertEquals(1, login.m_nPermissionMHH);
		assertEquals(1, login.m_nPermissionHit);
		assertEquals(1, login.m_nPermissionAddHotAgency);
		// The reply has no detection permission, so the field keeps its default of 0.
		assertEquals(0, login.m_nPermissionDetection);
		assertEquals(1, login.nAuditPermission);
		assertEquals(1, login.nAuditPermissionRequireInput);
		assertEquals(1, login.nAuditPermissionCaseLevel);
		// 0 hidden, 1 disabled, anything else enabled
		assertEquals(0, login.m_nMyProfile);
		assertEquals(1, login.m_nLicensePlateQuery);
		assertEquals(3, login.m_nStakeOut);
		// tiles the reply leaves out stay enabled
		assertEquals(2, login.m_nLocateAnalysis);
		assertEquals(2, login.m_nUploadHotlist);
		assertEquals(2, login.m_nUploadDetections);
		assertEquals(2, login.m_nSearchRecord);
	}

	/**
	 * The Profile name must be skipped; agency 8 has no user or system lists, and the second alert
	 * id already carries a suffix.
	 */
	private static final String CONFIGURE = "<Profile><Name>Not read</Name></Profile>\n<Configure>\n"
			+ "<AgencyList>\n<Agency><ID>7</ID><Name>My Agency</Name>"
			+ "<UserList><User><ID>42_7</ID><Name>Ann</Name></User></UserList>"
			+ "<SystemList><System><ID>9</ID><Name>Cam 1</Name></System></SystemList></Agency>\n"
			+ "<Agency><ID>8</ID><Name>Other</Name></Agency>\n</AgencyList>\n"
			+ "<SourceList>\n<Source><ID>3</ID><Name>State list</Name><AlertList>\n"
			+ "<Alert><ID>5</ID><Name>Stolen</Name></Alert>\n<Alert><ID>6_4</ID><Name>Wanted</Name></Alert>\n"
			+ "</AlertList></Source>\n</SourceList>\n"
			+ "<Selected><AgencyList><Agency><ID>7</ID></Agency></AgencyList><UserList><User><ID>42_7</ID></User></UserList>"
			+ "<SourceList><Source><ID>3</ID></Source></SourceList><AlertList><Alert><ID>5_3</ID></Alert></AlertList></Selected>\n"
			+ "<SelectedHAL>5_3,6_3</SelectedHAL>\n</Configure>";

	@Test
	public void profileFilterReadsConfigureListsWithAlertIdsAsAlertUnderscoreSource() throws Exception {
		VUserProfile profile = (VUserProfile) new VGetUserProfileParser(reply(CONFIGURE)).parse();

		assertEquals("", profile.Name); // only Configure is read
		assertEquals(2, profile.Agencies.size());
		VAgency agency = profile.Agencies.get(0);
		assertEquals("7", agency._id);
		assertEquals("My Agency", agency._data);
		assertEquals("42", agency.Users.get(0)._id); // users carry no parent: cut at '_'
		assertEquals("9", agency.Systems.get(0)._id);
		assertEquals("8", profile.Agencies.get(1)._id);

		assertEquals(1, profile.Sources.size());
		VSource source = profile.Sources.get(0);
		assertEquals("3", source._id);
		assertEquals(2, source.Alerts.size());
		// "5" becomes "5_3" by appending its source's id.
		assertEquals("5_3", source.Alerts.get(0)._id); // suffixed with the source id
		assertEquals("6_4", source.Alerts.get(1)._id); // already suffixed: kept
		assertEquals("3", source.Alerts.get(0)._parentID);
		assertEquals("Stolen", source.Alerts.get(0)._data);
	}

	@Test
	public void profileFilterReadsSelectedAndAppendsSelectedHAL() throws Exception {
		VUserProfile profile = (VUserProfile) new VGetUserProfileParser(reply(CONFIGURE)).parse();

		assertEquals(Arrays.asList("7"), profile.SelectedAgencies);
		assertEquals(Arrays.asList("42"), profile.SelectedUsers);
		assertEquals(Arrays.asList("3"), profile.SelectedSources);
		// SelectedHAL is split at commas and appended after the Selected alerts without removing
		// duplicates: "5_3" from Selected, then "5_3" and "6_3".
		assertEquals(Arrays.asList("5_3", "5_3", "6_3"), profile.SelectedAlerts);
	}

	/**
	 * Template for one list item: its id, then any further tags.
	 */
	private static final String HIT = "<HitAlertInfo><id>%s</id>%s</HitAlertInfo>\n";

	@Test
	public void hotlistAlertsWithZeroTotalStopBeforeTheList() throws Exception {
		String path = reply("<TotalRecord>0</TotalRecord><HitAlertInfoList>"
				+ String.format(HIT, "1", "<platenumber>ABC123</platenumber>") + "</HitAlertInfoList>");
		// A total of 0 stops parsing before the list, so the one item present is never read.
		VArrayHitAlert list = (VArrayHitAlert) new VListHotlistAlertParser(path).parse((List<String>) null);

		assertEquals(0, list.TotalRecords);
		assertTrue(list.isEmpty());
	}

	@Test
	public void hotlistAlertsDropItemsWithoutIdOrDeletedAndTakeEitherPlateTag() throws Exception {
		// Four items: 11 complete, one with no id, 12 using the hotplate tag, and 13 to be named
		// as deleted.
		String path = reply("<TotalRecord>4</TotalRecord><HitAlertInfoList>\n"
				+ String.format(HIT, "11", "<platenumber>ABC123</platenumber><Status>1</Status><AlertLevel>2</AlertLevel>"
						+ "<comments><c1><Subject>S</Subject><Comment>Seen at gate</Comment></c1></comments>")
				+ "<HitAlertInfo><platenumber>NOID1</platenumber></HitAlertInfo>\n"
				+ String.format(HIT, "12", "<hotplate>XYZ789</hotplate>")
				+ String.format(HIT, "13", "<platenumber>GONE1</platenumber>")
				+ "</HitAlertInfoList>");
		VArrayHitAlert list = (VArrayHitAlert) new VListHotlistAlertParser(path).parse(Arrays.asList("13"));

		// TotalRecords keeps the reported 4 even though only 2 items survive.
		assertEquals(4, list.TotalRecords);
		assertEquals(2, list.size());
		assertEquals("11", list.get(0).id);
		assertEquals("ABC123", list.get(0).PlateNumber);
		assertEquals(1, list.get(0).status);
		// The alert level stays a string, unlike status.
		assertEquals("2", list.get(0).alertlevel);
		assertEquals(1, list.get(0).comments.size());
		assertEquals("Seen at gate", list.get(0).comments.get(0).Comment);
		assertEquals("12", list.get(1).id);
		assertEquals("XYZ789", list.get(1).PlateNumber);

		// without a deleted list only the item lacking an id is dropped
		list = (VArrayHitAlert) new VListHotlistAlertParser(path).parse((List<String>) null);
		assertEquals(3, list.size());
		assertEquals("13", list.get(2).id);
	}

	@Test
	public void detectionImagesUnderTenHexCharsBecomeNoImage() throws Exception {
		// 9 characters: no image; 10 characters: decoded as 5 bytes
		String path = reply("<PlateImage>FFD8FFE00</PlateImage><CarImage>FFD8FF0010</CarImage>");
		File full = new File(folder.getRoot(), "1_2_Full.jpg");
		File plate = new File(folder.getRoot(), "1_2_Plate.jpg");
		// The caller names both output files; the parser writes each image to its path.
		new VDetectionImageParser(path).read(full.getPath(), plate.getPath());

		// The short plate value produces a file holding the text "NoImage" instead of image bytes.
		assertEquals("NoImage", new String(Files.readAllBytes(plate.toPath()), StandardCharsets.UTF_8));
		// Each pair of hex digits becomes one byte, so 10 digits give 5 bytes.
		assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 0x00, 0x10 },
				Files.readAllBytes(full.toPath()));
	}

	@Test
	public void addHotPlateListsSkipIdMinusTwoAndPrefixDomainsWithAt() throws Exception {
		String path = reply("<AlertList>\n<Alert><ID>-2</ID><Name>Select</Name></Alert>\n"
				+ "<Alert><ID>4</ID><Name>Stolen</Name></Alert>\n</AlertList>");
		// The list and item tag names are passed in; the entry with ID -2 is skipped, leaving one.
		VDataList alerts = (VDataList) new VListDataParser(path).parse("AlertList", "Alert");
		assertEquals(1, alerts.size());
		assertEquals("4", alerts.get(0)._id);
		assertEquals("Stolen", alerts.get(0)._data);

		path = reply("<DomainList><Domain>example.org</Domain></DomainList>"
				+ "<EmailList><Email>ann@example.net</Email></EmailList>");
		// Domains come first, each prefixed with "@"; addresses follow unchanged.
		VDataList emails = (VDataList) new VListDataParser(path).parseEmailNotSupport();
		assertEquals(2, emails.size());
		assertEquals("@example.org", emails.get(0)._data);
		assertEquals("ann@example.net", emails.get(1)._data);
	}
}
