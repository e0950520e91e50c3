/*
 * Runs two polling threads built on DfcThread. One fetches nearby hit alerts through
 * LEARNInterface whenever a fetch is pending; the other replays longitude/latitude pairs from a
 * text file as simulated location updates. Both loops use the same control protocol:
 * m_iThreadControl 1 ends the loop and 2 pauses it in one-second sleeps, while m_iThreadStatus
 * reports 0 running, 2 paused and 1 finished. The hit thread reads its inputs (position, radius,
 * filters, audit data) from the VApplication key store and sends XML requests whose responses land
 * in temporary files. It parses those files and returns results by storing them in the application
 * and posting a Handler message. Callers trigger a fetch with getHit, and the loop also triggers
 * one itself once the configured interval has passed since the last fetch.
 */
package com.midavex.solutions.thread;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.gms.maps.model.LatLng;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.communicate.LEARNInterface;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.datastruct.VArrayBookingImage;
import com.midavex.solutions.datastruct.VArrayHitAlert;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VDownloadParams;
import com.midavex.solutions.datastruct.VHitAlertInfo;
import com.midavex.solutions.datastruct.VSettings;
import com.midavex.solutions.datastruct.VSource;
import com.midavex.solutions.utilities.DfcGlobalFunctions;
import com.midavex.solutions.xml.VListBookingImageParser;
import com.midavex.solutions.xml.VListHitAlertParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * ClassName: DfcThreadMHH
 * Function:  MHH command thread .
 * 
 */
public class DfcThreadMHH {

	// **********************************************	DfcThreadMHH.DfcThreadProcessMHH	*****************************************
	/**
	 * ClassName: DfcThreadProcessMHH
	 * Function:  It is used to process MHH command.
	 * 
	 */
	public static class DfcThreadProcessMHH extends DfcThread {

		/**
		 * Shared image download worker, taken from or registered in the application store by
		 * downloadThumbImage, so that every instance queues onto the same thread.
		 */
		DfcThreadDownload m_pThreadDownloadImage;
		DfcThreadDownloadAddress m_pThreadDownloadAddress;
		VApplication m_pApplication;
		/**
		 * Set by getHit or the interval timer and cleared after a fetch completes; while it is
		 * true, each loop pass performs one fetch.
		 */
		boolean m_bGetHitByLocationChanged;
		/**
		 * Sent as MHH_CheckFakeRect. The interval timer or getHit(false) resets it to 0 and every
		 * completed fetch sets it to 1, so only the first fetch after such a reset sends 0.
		 */
		int m_nCheckFakeRect;
		
		/**
		 * Divisor used by metre2Degree to turn metres into degrees of latitude.
		 */
		static final float LATITUDE_UNIT		= 110540;
		/**
		 * Multiplied by the cosine of the latitude in getBookingImages to get the metres per
		 * degree of longitude at that latitude.
		 */
		static final float LONGITUDE_UNIT		= 111320;
		static final float _H_DEGREE_UNIT 		= 11130447;
		static final float _H_MILE_UNIT 		= 160936.36f;
		

		//
		// Function: 	DfcThreadProcessMHH
		// Parameters: 	handler - [in] process the received message
		// Returns: 	none
		// Function:	Construction function.
		//
		public DfcThreadProcessMHH(Handler handler, Activity activity) {
			super(handler, activity);
			
			m_pApplication = (VApplication)activity.getApplication();
		}
		
		//
		// Function:    Run
		// Parameters:	none
		// Returns: 	none
		// Function:	Thread process.
		//
		@Override
		protected void Run() {
			// 设置线程的优先级为最小
			setPriority(Thread.MIN_PRIORITY);

			// 设置线程为运行状态
			m_iThreadStatus = 0;

			// Zero means no fetch has finished yet, so the interval check below stays off until
			// the first getHit-triggered fetch has run.
			long lLastGetHitTime = 0;
			// 进入线程循环处理 (1 = exit)
			while (m_iThreadControl != 1) {
				// 收到停止线程的命令 (2 = pause)
				if (m_iThreadControl == 2) {
					// 更新线程状态
					m_iThreadStatus = 2;
					// 睡眠1秒
					Sleep(1000);
					// 继续循环
					continue;
				}

				// 设置线程为运行状态
				m_iThreadStatus = 0;

				// Without a token no request is attempted; the loop waits a second and checks
				// again.
				String strToken = LEARNInterface.GetToken();
				// token值没有
				if (strToken.length() == 0) {
					Sleep(1000);
					continue;
				}
				
				//距离最后Get Hit 超过指定时间需要回传
				if (lLastGetHitTime >0){
					long lCurrent = System.currentTimeMillis();
					long lPost = lCurrent - lLastGetHitTime;
					// The setting is in minutes, so for 5 the threshold is 5 * 60 * 1000 = 300000
					// ms. Exceeding it forces a fresh fetch with the rectangle check flag cleared.
					if (lPost >  m_pApplication.getInt("MHH_GetHitInterval") * 60 * 1000){
						m_bGetHitByLocationChanged = true;
						m_nCheckFakeRect = 0;
					}
				}
				
				// **********************************	2.1	Process GET HIT by location change	***********************************
				// 据当前位置获取Hit
				try {
					// Any exception in this block skips the reset at its end, so the flag stays
					// true and the fetch is retried on the next pass a second later.
					if (m_bGetHitByLocationChanged == true) {
						String strGetHitPath = m_pApplication
								.getString("TemporaryDirectory")
								+ "MCMHHGetHit.xml";

						// Construct Request XML
						String strRequestXML = "<RequestData>";
						strRequestXML = strRequestXML
								+ "<TemporaryPath><![CDATA["
								+ strGetHitPath
								+ "]]></TemporaryPath>";
						strRequestXML += "<AuditInfo>";
						strRequestXML += "<Type>" + m_pApplication.getInt("AuditType") + "</Type>";
						strRequestXML += "<Name>" + TextUtils.htmlEncode(m_pApplication.getString("AuditName")) + "</Name>";
						strRequestXML += "<CaseNumber>" + TextUtils.htmlEncode(m_pApplication.getString("AuditCaseNumber")) + "</CaseNumber>";
						strRequestXML += "<Reason>" + TextUtils.htmlEncode(m_pApplication.getString("AuditPurpose")) + "</Reason>";
						strRequestXML += "</AuditInfo>";
						strRequestXML = strRequestXML
								+ "<DeviceLongitude>"
								+ m_pApplication.getDouble("DeviceLongitude") + "</DeviceLongitude>";
						strRequestXML = strRequestXML
								+ "<DeviceLatitude>"
								+ m_pApplication.getDouble("DeviceLatitude") + "</DeviceLatitude>";
						strRequestXML = strRequestXML
								+ "<MHH_HitRadius>"
								+ m_pApplication.getDouble("MHH_HitRadius") + "</MHH_HitRadius>";//mile
						strRequestXML = strRequestXML
								+ "<MHH_HitVolume>"
								+ m_pApplication.getInt("MHH_HitVolume") + "</MHH_HitVolume>";
						strRequestXML = strRequestXML
								+ "<MHH_HitHistory>"
								+ m_pApplication.getInt("MHH_HitHistory") + "</MHH_HitHistory>";
						strRequestXML = strRequestXML
								+ "<MHH_State>"
								+ m_pApplication.getString("MHH_State") + "</MHH_State>";
						
						//hotlist
						strRequestXML = strRequestXML
								+ "<MHH_Hotlist>"
								+ m_pApplication.getString("MHH_SelectedHotlist") + "</MHH_Hotlist>";
						
						
						///alert type
						@SuppressWarnings("unchecked")
						List<String> listAlertType = (List<String>)m_pApplication.getObject("MHH_SelectedAlertType");
						// After this the list is never null or empty, and no selection is
						// represented as the single entry "-1"; the filter cases below rely on
						// that.
						if (listAlertType == null || listAlertType.size() == 0){
							listAlertType = new ArrayList<String>();
							listAlertType.add("-1");
						}
						
						//generate filter
						String strHotlist = m_pApplication.getString("MHH_SelectedHotlist");
						String strFilter = "";
						// There are three cases. All hotlists with all alert types joins the
						// alerts of every source; one hotlist with all alert types joins only that
						// source's alerts; explicit alert types are joined as given. For example,
						// types ["3","7"] give the filter "3,7".
						if (strHotlist.compareTo("-1") == 0 && listAlertType != null && listAlertType.contains("-1") == true){
							//MHHFilter
							@SuppressWarnings("unchecked")
							List<VSource> listSources = (List<VSource>)m_pApplication.getObject("MHHFilter");
							// The "MHHFilter" list must be present here. Each entry adds its
							// getAllAlert string followed by a comma, and the last comma is
							// trimmed below.
							for (VSource source : listSources){
								strFilter += source.getAllAlert();
								strFilter += ",";
							}
							if (strFilter.length() > 0){
								strFilter = strFilter.substring(0, strFilter.length() - 1);
							}
						}
						else if (listAlertType == null || listAlertType.size() == 0 || listAlertType.contains("-1") == true){
							@SuppressWarnings("unchecked")
							List<VSource> listSources = (List<VSource>)m_pApplication.getObject("MHHFilter");
							for (VSource source : listSources){
								// The hotlist id is matched without regard to case, and only the
								// first matching source is used; if none matches, the filter stays
								// empty.
								if (source._id.compareToIgnoreCase(strHotlist) == 0){
									strFilter += source.getAllAlert();
									strFilter += ",";
									break;
								}
							}
							if (strFilter.length() > 0){
								strFilter = strFilter.substring(0, strFilter.length() - 1);
							}
						}
						else{
							for (String strAlertType : listAlertType){
								strFilter += strAlertType;
								strFilter += ",";
							}
							if (strFilter.length() > 0){
								strFilter = strFilter.substring(0, strFilter.length() - 1);
							}
						}
						
						// Builds a separate request document holding the filter and audit data,
						// which is sent Base64-encoded inside MHH_AlertTypes rather than as nested
						// XML.
						String strContent = "<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?>";
						strContent = strContent + "<Request>";
						strContent = strContent + "<Data>";
						strContent = strContent + "<Filter>" + strFilter + "</Filter>";
						strContent += "<AuditInfo>";
						strContent += "<Type>" + m_pApplication.getInt("AuditType") + "</Type>";
						strContent += "<Name>" + TextUtils.htmlEncode(m_pApplication.getString("AuditName")) + "</Name>";
						strContent += "<CaseNumber>" + TextUtils.htmlEncode(m_pApplication.getString("AuditCaseNumber")) + "</CaseNumber>";
						strContent += "<Reason>" + TextUtils.htmlEncode(m_pApplication.getString("AuditPurpose")) + "</Reason>";
						strContent += "</AuditInfo>";
						strContent = strContent + "</Data>";
						strContent = strContent + "</Request>";
						byte[] pbyteContent = strContent.getBytes();
						strContent = Base64.encodeToString(pbyteContent, Base64.DEFAULT);
						
						strRequestXML = strRequestXML
								+ "<MHH_AlertTypes>" + strContent + "</MHH_AlertTypes>";
						
						strRequestXML += "<MHH_CheckFakeRect>" + m_nCheckFakeRect + "</MHH_CheckFakeRect>";
						strRequestXML += "</RequestData>";
						
						m_pApplication.putLong("LastCommunicate", System.currentTimeMillis());
						
						//保存strFilter
						m_pApplication.putString("MHH_SelectedAlertTypeString", strFilter);

						// push the current settings before requesting hits
						String settingXML = (new VSettings(m_pApplication)).toRequest();
						
						String strSettingXML = "";
						strSettingXML = strSettingXML + "<RequestData>";
						strSettingXML = strSettingXML
								+ "<TemporaryPath><![CDATA["
								+ strGetHitPath
								+ "]]></TemporaryPath>";
						// The settings XML from VSettings.toRequest is wrapped in CDATA inside
						// DataBase64. It uses the same temporary path as the hit request, so the
						// hit request below overwrites its response file.
						strSettingXML += "<DataBase64><![CDATA[" + settingXML + "]]></DataBase64>";
						strSettingXML += "</RequestData>";
						
						// The settings update is sent before every hit request. Its return code is
						// only printed together with the response file, never checked.
						int result = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_SettingsUpdate.ordinal(), strSettingXML);
						
						System.out.println(String.valueOf(result) + " : " + DfcGlobalFunctions.readTextFile(strGetHitPath));
						
						// call interface process request
						result = LEARNInterface.Request(
								LEARNInterface.RequestCommand.Cmd_MHHGetHitInRect
										.ordinal(), strRequestXML);
											
						// Only a success code leads to parsing the response file at strGetHitPath.
						// Any other code is posted to the handler as MHH_GetHitError, with the
						// code in arg1.
						if (result == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) {
							VListHitAlertParser Parser = null;
							try {
								Parser = new VListHitAlertParser(
										strGetHitPath);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							// If the parser could not be created, no message is posted, yet the
							// pending flag is still cleared below.
							if (Parser != null) {
								// call method to get Hit Name List
								VArrayHitAlert listHitAlert = (VArrayHitAlert)Parser.parse();
								
								//处理保存的Hit
								if (listHitAlert.size() > 0){
									// Hits the server reports as saved are dropped. The index
									// advances only when nothing was removed, because a removal
									// shifts the next element into the current slot. Each check is
									// a separate Cmd_MHHGetHitStatus request.
									for (int iIsa = 0; iIsa < listHitAlert.size();){
										VHitAlertInfo hitInfo = listHitAlert.get(iIsa);
										if (checkSaved(hitInfo) == true){
											listHitAlert.remove(hitInfo);
											continue;
										}
										iIsa++;
									}
									for (int iIsa = 0; iIsa < listHitAlert.size(); iIsa++){
										VHitAlertInfo hitInfo = listHitAlert.get(iIsa);
										//validate
										hitInfo.validate(m_pApplication);
										
										//set directory
										hitInfo.setDirectory(m_pApplication);
									}
								}
								
								//view all hit on the map with thumb image
								//Get Hit Name List
								downloadThumbImage(listHitAlert);
								
								//是否需要下载booking images
								if (m_pApplication.getBoolean("MHH_BookingImages") == true){
									// Booking images are fetched only when the setting is on and
									// the stored LEARN version string equals "5.3", ignoring case;
									// getBookingImages checks the setting again itself.
									String m_strVersion = m_pApplication.getString("VersionLEARN");
									if(m_strVersion.compareToIgnoreCase("5.3")==0)
										getBookingImages();
								}
								
								//去除refresh里会dismiss的记录
								listHitAlert.clearDismiss(m_pApplication);
								
								//post message with new hit
								m_pApplication.putObject("MHH_ListNewHitAlert", listHitAlert);
								
								// The list travels through the shared store under
								// MHH_ListNewHitAlert, and the message carries only its type, so
								// the receiver has to read the list from the store.
								Message message = m_Handler.obtainMessage();
								message.what = VEnum.MessageType.MHH_HaveNewHit.ordinal();
								m_Handler.sendMessage(message);
							}
						} else {
							Message message = m_Handler.obtainMessage();
							message.what = VEnum.MessageType.MHH_GetHitError.ordinal();
							message.arg1 = result;
							m_Handler.sendMessage(message);
						}
						
						//重置变量
						m_bGetHitByLocationChanged = false;
						// After a fetch, later automatic fetches send 1 until getHit(false) or the
						// interval timer resets it to 0.
						m_nCheckFakeRect = 1;
						lLastGetHitTime = System.currentTimeMillis();
					}

				} catch (Exception e) {

				}

				// The loop polls once per second, so a fetch requested through getHit starts on
				// the next pass.
				Sleep(1000);
			}

			// 更新线程状态
			m_iThreadStatus = 1;
		}
		
		//get booking images
		private void getBookingImages(){
			// Builds a square around the device position with half-width MHH_HitRadius, asks for
			// booking images inside it and stores the parsed list under MHH_ListBookingImages; no
			// message is posted.
			if (m_pApplication.getBoolean("MHH_BookingImages") == true){
				String strGetMHHPath = m_pApplication
						.getString("TemporaryDirectory")
						+ "MCMHHGetMugShot.xml";
				
				//calculate rect
				double dLong = m_pApplication.getDouble("DeviceLongitude");
				double dLat = m_pApplication.getDouble("DeviceLatitude");
				//计算范围
				// 输入mile -> m
				double dRadius = m_pApplication.getDouble("MHH_HitRadius") * 1609;
				//计算出要从Hit Center向四边扩张的距离(单位为米)
				double y_axis_value = (dRadius);
				// Half-width in metres: the radius setting is in miles and is multiplied by 1609
				// above, so 1 mile gives 1609 m.
				double x_axis_value = (dRadius);
				
				// metres per degree of longitude at the current latitude
				double x_standard=LONGITUDE_UNIT * Math.cos(Math.toRadians(dLat));
				
			     // Latitude offset: 1609 / 110540 ≈ 0.0146 degrees. The longitude offset divides
			     // by 111320·cos(lat), giving ≈ 0.0145 degrees at the equator and ≈ 0.0289 at 60
			     // degrees, where a degree of longitude is half as long.
			     y_axis_value = metre2Degree(y_axis_value);						
				x_axis_value = x_axis_value/(x_standard);	
			     LatLng rightbottomLL=
			    		 new LatLng(dLat + y_axis_value, dLong + x_axis_value);
			     LatLng lefttopLL=
			    		 new LatLng(dLat - y_axis_value, dLong - x_axis_value);  
								
				// rightbottomLL holds the larger latitude, so dTop receives the lower latitude and
				// dBottom the higher one, and they are sent in that form.
				double dLeft = lefttopLL.longitude;
				double dRight= rightbottomLL.longitude;
				double dTop = lefttopLL.latitude;
				double dBottom = rightbottomLL.latitude;
				
				// Construct Request XML
				String strRequestXML = "<RequestData>";
				strRequestXML = strRequestXML
						+ "<TemporaryPath><![CDATA["
						+ strGetMHHPath
						+ "]]></TemporaryPath>";
				strRequestXML = strRequestXML + "<Left>" + dLeft + "</Left>";
				strRequestXML = strRequestXML + "<Top>" + dTop + "</Top>";
				strRequestXML = strRequestXML + "<Right>" + dRight + "</Right>";
				strRequestXML = strRequestXML + "<Bottom>" + dBottom + "</Bottom>";
				strRequestXML += "<MHH_HitVolume>" + m_pApplication.getInt("MHH_HitVolume") + "</MHH_HitVolume>";
				strRequestXML += "</RequestData>";
				
				// the request actually sent uses a fixed volume of 100
				strRequestXML = "<RequestData>";
				strRequestXML = strRequestXML
						+ "<TemporaryPath><![CDATA["
						+ strGetMHHPath
						+ "]]></TemporaryPath>";
				strRequestXML = strRequestXML + "<Left>" + dLeft + "</Left>";
				strRequestXML = strRequestXML + "<Top>" + dTop + "</Top>";
				strRequestXML = strRequestXML + "<Right>" + dRight + "</Right>";
				strRequestXML = strRequestXML + "<Bottom>" + dBottom + "</Bottom>";
				strRequestXML += "<MHH_HitVolume>100" + "</MHH_HitVolume>";
				strRequestXML += "</RequestData>";
				
				// call interface process request
				int result = LEARNInterface.Request(
						LEARNInterface.RequestCommand.Cmd_MHHGetBookingImages
								.ordinal(), strRequestXML);
				
				// On success the response file is parsed. A failed request or parser creation
				// leaves any previously stored booking image list in place.
				if (result == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) {
					VListBookingImageParser Parser = null;
					try {
						Parser = new VListBookingImageParser(
								strGetMHHPath);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if (Parser != null) {
						// parse the booking image list
						VArrayBookingImage listBookingImage = (VArrayBookingImage)Parser.parse();
						
						m_pApplication.putObject("MHH_ListBookingImages", listBookingImage);
					}
				}
			}
		}
		//米转度
		double metre2Degree(double metre){
			// For example, 1609 m / 110540 ≈ 0.01456 degrees.
			double degree = (metre/ this.LATITUDE_UNIT);
			return degree;
		}

		public void getHit(boolean bCheckRect) {
			// A call while a fetch is already pending changes nothing, so getHit(false) cannot
			// then clear m_nCheckFakeRect for that fetch; getHit(true) keeps whatever value the
			// flag already has.
			if (m_bGetHitByLocationChanged == false) {
				if (bCheckRect == false){
					m_nCheckFakeRect = 0;
				}
				m_bGetHitByLocationChanged = true;
			}

		}
		
		boolean checkSaved(VHitAlertInfo hitInfo){
			boolean bReturn = false;
			
			// Asks the server for the status of one hit by its id. A return code of exactly 1
			// counts as saved and anything else as not saved.
			String strRequestXML = "<RequestData>";
			strRequestXML = strRequestXML
					+ "<TemporaryPath><![CDATA["
					+ m_pApplication
							.getString("TemporaryDirectory")
					+ "MCLogout..xml"
					+ "]]></TemporaryPath>";
			strRequestXML = strRequestXML + "<ID><![CDATA["
					+ hitInfo.id
					+ "]]></ID>";
			strRequestXML += "</RequestData>";
			int result = LEARNInterface.Request(
					LEARNInterface.RequestCommand.Cmd_MHHGetHitStatus
							.ordinal(), strRequestXML);
			
			if (result == 1){
				bReturn = true;
			}
			return bReturn;
		}
		
		/**
		 * Requests full details for one hit into DataDirectory/<id>.xml and returns true only when
		 * LEARNInterface reports success; the file is not parsed here.
		 */
		boolean downloadFullInfo(VHitAlertInfo hitInfo){
			boolean bReturn = false;
			
			String strGetHitInfoPath = m_pApplication
					.getString("DataDirectory") + hitInfo.id + ".xml";
			
			// Construct Request XML
			String strRequestXML = "<RequestData>";
			strRequestXML = strRequestXML
					+ "<TemporaryPath><![CDATA["
					+ strGetHitInfoPath
					+ "]]></TemporaryPath>";
			strRequestXML = strRequestXML + "<ID>" + hitInfo.id + "</ID>";
			strRequestXML += "</RequestData>";
			
			// call interface process request
			int result = LEARNInterface.Request(
					LEARNInterface.RequestCommand.Cmd_MHHGetHitInfoByIDs
							.ordinal(), strRequestXML);
			
			if (result == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()){
				bReturn = true;
			}
			
			return bReturn;
		}

		/**
		 * Lazily creates and starts the shared image and address download threads and registers
		 * them in the application store, so later calls reuse them. It then queues one thumbnail
		 * download per hit that has no thumbnail yet. The address thread is only started here; no
		 * address work is queued.
		 */
		void downloadThumbImage(VArrayHitAlert listNewHit) {

			// get thread download image from application, if it's not exist
			// then create a new thread, else used the thread
			m_pThreadDownloadImage = (DfcThreadDownload) m_pApplication
					.getObject("Thread_DownloadImage");
			if (m_pThreadDownloadImage == null) {
				m_pThreadDownloadImage = new DfcThreadDownload(null, null);
				m_pThreadDownloadImage.application = m_pApplication;
				
				m_pThreadDownloadImage.Start();
				
				m_pApplication.putObject("Thread_DownloadImage",
						m_pThreadDownloadImage);
			}

			// get thread download address from application, if it's not exist
			// then create a new thread, else used the thread
			m_pThreadDownloadAddress = (DfcThreadDownloadAddress) m_pApplication
					.getObject("Thread_DownloadAddress");
			if (m_pThreadDownloadAddress == null) {
				m_pThreadDownloadAddress = new DfcThreadDownloadAddress(null,
						null);
				m_pThreadDownloadAddress.Start();
				m_pApplication.putObject("Thread_DownloadAddress",
						m_pThreadDownloadAddress);
			}

			List<VDownloadParams> listParams = new ArrayList<VDownloadParams>();
			
			for (VHitAlertInfo hitInfo : listNewHit) {
				
				// validate
				hitInfo.validate(m_pApplication);
				// Hits that already have a thumbnail are skipped, so repeated fetches do not
				// download the same image again.
				if (hitInfo.isHaveThumbImage()) {
					continue;
				}
				
				//download thumb image
				// prepare url
				String strUrl = m_pApplication
						.getString("Common_DownloadThumbImageURL");
				strUrl += "&ClientCall=2";
				strUrl += "&Version=" + m_pApplication.getString("ApplicationVersion");
				
				// prepare data
				if (hitInfo.UserId > 0){
					hitInfo.nDRNSource = 1;
				}
				else{
					hitInfo.nDRNSource = 0;
				}
				String strData = hitInfo.createDownloadImageData(m_pApplication);

				// add download data
				listParams.add(new VDownloadParams(strUrl, strData,
						hitInfo.ThumbImagePath, null,
						VEnum.MessageType.Download_Thumbnail_Image.ordinal()));
			}
			
			// queue the downloads
			m_pThreadDownloadImage.addList(listParams);
						
		}
		
	}
	// **********************************************	EndOf DfcThreadMHH.DfcThreadProcessMHH	*****************************************
	
	// **********************************************	DfcThreadMHH.DfcThreadSimulateGPS	*****************************************
	/**
	 * ClassName: DfcThreadSimulateGPS
	 * Function:  It is used to replay GPS positions read from a file.
	 * 
	 */
	public static class DfcThreadSimulateGPS extends DfcThread {
		
		/**
		 * Path of the replay file; each line is expected in the form "longitude,latitude".
		 */
		String m_strSimulateFile;
		/**
		 * Seconds between emitted positions, also used as the initial delay before the first one.
		 */
		int m_nInterval;
		/**
		 * Raw lines of the file, filled once by loadGPS; only the four-argument constructor
		 * creates and loads this list.
		 */
		List<String> m_arrayGPS;
		double m_dLatitude;
		double m_dLongitude;
		
		//
		// Function: 	DfcThreadSimulateGPS
		// Parameters: 	handler - [in] process the received message
		// Returns: 	none
		// Function:	Construction function.
		//
		public DfcThreadSimulateGPS(Handler handler, Activity activity) {
			super(handler, activity);
		}
		
		//
		// Function: 	DfcThreadSimulateGPS
		// Parameters: 	handler - [in] process the received message
		// Returns: 	none
		// Function:	Construction function.
		//
		public DfcThreadSimulateGPS(Handler handler, Activity activity, String strSimulateFile
				, int nInterval) {
			super(handler, activity);
			
			this.m_strSimulateFile = strSimulateFile;
			this.m_nInterval = nInterval;
			m_arrayGPS = new ArrayList<String>();
			
			// Loaded in the constructor, so getFirstLocation can be used before the thread starts.
			loadGPS();
		}
		
		//
		// Function:    Run
		// Parameters:	none
		// Returns: 	none
		// Function:	Thread process.
		//
		@Override
		protected void Run() {
			// 设置线程的优先级为最小
			setPriority(MIN_PRIORITY);

			// 设置线程为运行状态
			m_iThreadStatus = 0;

			
			// 线程执行状态
			m_iThreadControl = 0;
			
			// -1 makes the first interval check pass at once after the initial delay.
			long lLastGetGPS = -1;
			// i is incremented before use, so the first point sent is index 2 and playback then
			// wraps. With 5 lines the order is 2, 3, 4, 0, 1, 2, and so on.
			int i = 1;
			//延迟指定时间后开始
			Sleep(m_nInterval * 1000);
			
			// 进入线程循环处理 (1 = exit)
			while (m_iThreadControl != 1) {
				// 收到停止线程的命令 (2 = pause)
				if (m_iThreadControl == 2) {
					// 更新线程状态
					m_iThreadStatus = 2;
					// 睡眠1秒
					Sleep(1000);
					// 继续循环
					continue;
				}
				
				// 更新线程状态
				m_iThreadStatus = 0;
				
				long lCurrent = System.currentTimeMillis();
				System.out.println("DfcThreadMHH.DfcThreadSimulateGPS.Running()");
				// Checked every second, so a setInterval change applies on the next pass; an
				// interval of 0 emits on every one-second pass.
				if ((lCurrent - lLastGetGPS) > m_nInterval * 1000){
					i++;
					try {
						// With an empty list, i becomes 0 and get(0) throws; the catch below
						// resets i and the next emission tries again.
						if (i >= m_arrayGPS.size()){
							i = 0;
						}
						
						VBundle bundle = new VBundle();
						
						//解析 gps string
						String strGPS = m_arrayGPS.get(i);
						// Text before the first comma is the longitude and text after it the
						// latitude. A line without a comma makes substring throw, which the catch
						// turns into a restart from index 1 at the next emission.
						int nPos = strGPS.indexOf(",");
						double dLong = DfcGlobalFunctions.atof(strGPS.substring(0, nPos));
						double dLat = DfcGlobalFunctions.atof(strGPS.substring(nPos + 1, strGPS.length()));
						bundle.putDouble("DeviceLongitude", dLong);
						bundle.putDouble("DeviceLatitude", dLat);
						// 设置返回状态
						bundle.putInt("ResponseResult", LEARNInterface.RETURN_CODE.ret_code_success.ordinal());
						
						// send message to process GPS_LocationChanged
						Message message = m_Handler.obtainMessage();
						// The bundle carries the two coordinates under the same
						// DeviceLongitude/DeviceLatitude key names the hit thread reads from the
						// store, plus a success ResponseResult.
						message.what = VEnum.MessageType.MHH_Simulate_GPS_LocationChanged
								.ordinal();
						message.obj = bundle;
						m_Handler.sendMessage(message);
						
						
					} catch (Exception e) {
						i = 0;
					}
					// The timestamp is updated even after a failure, so a bad line costs one full
					// interval.
					lLastGetGPS = lCurrent;
				}
				// 睡眠一段时间
				Sleep(1000);

			}

			// 更新线程状态
			m_iThreadStatus = 1;
		}
		
		void loadGPS(){
			InputStream inputStream;
			try {
				// Reads every line as it is, blank ones included. Any I/O error ends reading and
				// keeps the lines read so far; a missing file leaves the list empty.
				inputStream = new FileInputStream(new File(m_strSimulateFile));
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				String line = reader.readLine();
				while (line != null){
					m_arrayGPS.add(line);
					line = reader.readLine();
				}
				inputStream.close();
			}
			catch (Exception e){
			}
		}

		/**
		 * Takes effect at the next per-second check in Run; an initial delay already in progress
		 * is not shortened.
		 */
		public void setInterval(int nInterval) {
			m_nInterval = nInterval;
			
		}
		
		/**
		 * Parses the first line the same way Run does, with the provider name "Simulate". Unlike
		 * Run, an empty list or a line without a comma throws to the caller.
		 */
		public Location getFirstLocation(){
			Location loc = null;
			//解析 gps string
			String strGPS = m_arrayGPS.get(0);
			int nPos = strGPS.indexOf(",");
			double dLong = DfcGlobalFunctions.atof(strGPS.substring(0, nPos));
			double dLat = DfcGlobalFunctions.atof(strGPS.substring(nPos + 1, strGPS.length()));
			loc = new Location("Simulate");
			loc.setLatitude(dLat);
			loc.setLongitude(dLong);
			
			return loc;
		}
	}
	// **********************************************	EndOf DfcThreadMHH.DfcThreadSimulateGPS	*****************************************
}
