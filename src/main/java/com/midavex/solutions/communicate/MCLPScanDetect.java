/*
 * Sends a captured vehicle photo to a plate-recognition engine over TCP and stores what comes
 * back. request reads the scan record and settings from the application and picks an engine
 * profile, asking the server through getState when the profile is general. resizeImage, cropPlate
 * and createPlateData then turn the image file into a scaled, rotated car bitmap and a JPEG of its
 * centre. That buffer goes out through DetectImage, optionally encrypted and with retries;
 * analyzeDetectedResult parses the reply and maps the Latin plate text through a lookup table
 * before the record is written back to the database. m_pServerInfo is set in request and read by
 * DetectImage, so request must run before any detection call.
 */
package com.midavex.solutions.communicate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.database.LPScanDB;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VEngineInput;
import com.midavex.solutions.datastruct.VEngineOutput;
import com.midavex.solutions.datastruct.VLPScanInfo;
import com.midavex.solutions.datastruct.VStateInfo;
import com.midavex.solutions.socket.DfcTcpMessage;
import com.midavex.solutions.socket.DfcTcpSocket;
import com.midavex.solutions.socket.VServerInfo;
import com.midavex.solutions.utilities.CRect;
import com.midavex.solutions.utilities.DfcGlobalFunctions;
import com.midavex.solutions.utilities.Global;

/**
 * Implements only the request step of VAPIRequestMC; prepareData and processData do nothing and
 * return false, so all the work happens in request.
 */
public class MCLPScanDetect extends VAPIRequestMC
{
	/**
	 * Lookup table for convertPlate2Thailand; each row pairs an engine code with the text put in
	 * its place. Two-letter keys start with W and are matched as one unit, followed by
	 * single-letter keys. Digits have no rows because the converter copies them through unchanged.
	 */
	public static final String[][] ArrayCharacterThailandMapping =
		{
			{"WA","\u00e0\u00b8\u2122"},
			{"WB","\u00e0\u00b8\u0161"},
			{"WC","\u00e0\u00b8\u203a"},
			{"WD","\u00e0\u00b8\u0153"},
			{"WE","\u00e0\u00b8\ufffd"},
			{"WF","\u00e0\u00b8\u017e"},
			{"WG","\u00e0\u00b8\u0178"},
			{"WH","\u00e0\u00b8\u00a0"},
			{"WI","\u00e0\u00b8\u00a1"},
			{"WJ","\u00e0\u00b8\u00a2"},
			{"WK","\u00e0\u00b8\u00a3"},
			{"WL","\u00e0\u00b8\u00a5"},
			{"WM","\u00e0\u00b8\u00a7"},
			{"WN","\u00e0\u00b8\u00a8"},
			{"WP","\u00e0\u00b8\u00a9"},
			{"WQ","\u00e0\u00b8\u00aa"},
			{"WR","\u00e0\u00b8\u00ab"},
			{"WS","\u00e0\u00b8\u00ac"},
			{"WT","\u00e0\u00b8\u00ad"},
			{"WU","\u00e0\u00b8\u00ae"},
			
			{"A","\u00e0\u00b8\ufffd"},
			{"B","\u00e0\u00b8\u201a"},
			{"C","\u00e0\u00b8\u0192"},
			{"D","\u00e0\u00b8\u201e"},
			{"E","\u00e0\u00b8\u2026"},
			{"F","\u00e0\u00b8\u2020"},
			{"G","\u00e0\u00b8\u2021"},
			{"H","\u00e0\u00b8\u02c6"},
			{"I","\u00e0\u00b8\u2030"},
			{"J","\u00e0\u00b8\u0160"},
			{"K","\u00e0\u00b8\u2039"},
			{"L","\u00e0\u00b8\u0152"},
			{"M","\u00e0\u00b8\ufffd"},
			{"N","\u00e0\u00b8\u017d"},
			{"P","\u00e0\u00b8\ufffd"},
			{"Q","\u00e0\u00b8\ufffd"},
			{"R","\u00e0\u00b8\u2018"},
			{"S","\u00e0\u00b8\u2019"},
			{"T","\u00e0\u00b8\u201c"},
			{"U","\u00e0\u00b8\u201d"},
			{"V","\u00e0\u00b8\u2022"},
			{"X","\u00e0\u00b8\u2013"},
			{"Y","\u00e0\u00b8\u2014"},
			{"Z","\u00e0\u00b8\u02dc"},
		};
	
	/**
	 * Lookup table for convertPlate2Myanmar, with W-prefixed two-letter keys, single letters and
	 * digit keys; unlike the Thai path, digits are looked up here too.
	 */
	public static final String[][] ArrayCharacterMyanmarMapping =
		{
			{"WA","\u00e1\u20ac\u02dc"},
			{"WB","\u00e1\u20ac\ufffd"},
			{"WC","\u00e1\u20ac\u00a1"},
			{"WD","\u00e1\u20ac\u201e"},
			{"WE","\u00e1\u20ac\u0160"},
			{"WF","\u00e1\u20ac\ufffd"},
			{"WG","\u00e1\u20ac\u201d"},
			{"WH","\u00e1\u20ac\u201c"},
			{"WI","\u00e1\u20ac\u017e"},
			
			{"A","\u00e1\u20ac\u20ac"},
			{"B","\u00e1\u20ac\u2026"},
			{"C","\u00e1\u20ac\u2039"},
			{"D","\u00e1\u20ac\ufffd"},
			{"E","\u00e1\u20ac\u2022"},
			{"F","\u00e1\u20ac\u0161"},
			{"G","\u00e1\u20ac\ufffd"},
			{"H","\u00e1\u20ac\u2020"},
			{"I","\u00e1\u20ac\u0152"},
			{"J","\u00e1\u20ac\u2018"},
			{"K","\u00e1\u20ac\u2013"},
			{"L","\u00e1\u20ac\u203a"},	
			{"M","\u00e1\u20ac\u0178"},
			{"N","\u00e1\u20ac\u201a"},
			{"P","\u00e1\u20ac\u2021"},
			{"Q","\u00e1\u20ac\ufffd"},
			{"R","\u00e1\u20ac\u2019"},
			{"S","\u00e1\u20ac\u2014"},
			{"T","\u00e1\u20ac\u0153"},
			{"U","\u00e1\u20ac\u00a0"},
			{"V","\u00e1\u20ac\u0192"},
			{"X","\u00e1\u20ac\u02c6"},
			{"Y","\u00e1\u20ac\u017d"},
			{"Z","\u00e1\u20ac\u201c"},
			{"0","\u00e1\ufffd\u20ac"},
			{"1","\u00e1\ufffd\ufffd"},	
			{"2","\u00e1\ufffd\u201a"},
			{"3","\u00e1\ufffd\u0192"},
			{"4","\u00e1\ufffd\u201e"},
			{"5","\u00e1\ufffd\u2026"},
			{"6","\u00e1\ufffd\u2020"},
			{"7","\u00e1\ufffd\u2021"},
			{"8","\u00e1\ufffd\u02c6"},
			{"9","\u00e1\ufffd\u2030"},
		};
	
	/**
	 * Lookup table for convertPlate2KSA with single-letter and digit keys only; each matched value
	 * gets a space appended during conversion.
	 */
	public static final String[][] ArrayCharacterKSAMapping =
		{
			{"A","\u00d8\u00a7"},
			{"B","\u00d8\u00a8"},
			{"J","\u00d8\u00ad"},
			{"D","\u00d8\u00af"},
			{"R","\u00d8\u00b1"},
			{"S","\u00d8\u00b3"},
			{"X","\u00d8\u00b5"},
			{"T","\u00d8\u00b7"},
			{"E","\u00d8\u00b9"},
			{"G","\u00d9\u201a"},
			{"K","\u00d9\u0192"},
			{"L","\u00d9\u201e"},
			{"Z","\u00d9\u2026"},
			{"N","\u00d9\u2020"},
			{"H","\u00d9\u2021\u00d9\u20ac"},
			{"U","\u00d9\u02c6"},
			{"V","\u00d9\u2030"},
			
			{"0","\u00d9\u00a0"},	
			{"1","\u00d9\u00a1"},	
			{"2","\u00d9\u00a2"},
			{"3","\u00d9\u00a3"},
			{"4","\u00d9\u00a4"},
			{"5","\u00d9\u00a5"},
			{"6","\u00d9\u00a6"},
			{"7","\u00d9\u00a7"},
			{"8","\u00d9\u00a8"},
			{"9","\u00d9\u00a9"},
		};
	/**
	 * Plate type names indexed by engine ID minus one; getTypePlate returns the first column.
	 */
	private static final String[][] m_pArrTypePlate ={ {"Private","1"},  {"Public","2"},
		{"Transfer","3"}, {"Export and Import","4"}, {"Diplomatic","5"}};
	/**
	 * Engine address built in request from LPRAddress and read by DetectImage; it stays null until
	 * request runs.
	 */
	VServerInfo m_pServerInfo = null;
	
	int DEFAULT_PORT_ENGINE_DETECT=8888;
	/**
	 * Values for DfcTcpMessage.iCmd. DetectImage accepts only CMD_RESPONSE_PROCESS_IMAGE and
	 * getState only CMD_RESPONSE_QUERY_STATE, whether or not the request was encrypted.
	 */
	int CMD_REQUEST_PROCESS_IMAGE = 1;
	int CMD_RESPONSE_PROCESS_IMAGE = 2;
	int CMD_REQUEST_QUERY_STATE = 3;
	int CMD_RESPONSE_QUERY_STATE = 4;
	int CMD_REQUEST_PROCESS_IMAGE_ENCRYPTION = 7;
	
	/**
	 * Target size for resizeImage: width 640, while IMAGE_HEIGHT*2 gives 480 for the second
	 * scaling step.
	 */
	static final int IMAGE_WIDTH = 640;
	static final int IMAGE_HEIGHT = 240;	

	public MCLPScanDetect(VApplication pApplication, VInterface.VAPIRequestListener pAPIRequestListener)
	{
		super(pApplication, pAPIRequestListener);
	}

	@Override
	protected boolean prepareData(VBundle pBundle)
	{
		return false;
	}

	@Override
	protected boolean processData(VBundle pBundle)
	{
		return false;
	}
	
	@Override
	protected boolean request(VBundle pBundle)
	{
		// RequestExtra selects encrypted transport (command 7) or plain transport (command 1) for
		// the image.
		boolean m_bEncrypt = pBundle.getBoolean("RequestExtra");
		
		VLPScanInfo p = (VLPScanInfo)pBundle.get("RequestObject");
		
		LPScanDB plpscandb = (LPScanDB) m_pApplication.getObject("LPScanDatabase");
		
		String sLPRAddress = m_pApplication.getString("LPRAddress");
		m_pServerInfo = new VServerInfo();
		// Only a parseable address is published as LPScanServerInfo; if parsing fails, this
		// VServerInfo is still used for the connections below.
		if(m_pServerInfo.AnalyseWebAddress(sLPRAddress))
		{
			m_pApplication.putObject("LPScanServerInfo", m_pServerInfo);
			m_pApplication.putString("LPRAddress", m_pApplication.getString("LPRAddress"));
		}
		
		VEngineInput pEngineInput= new VEngineInput();

		String sLPScanEngineProfile = m_pApplication.getString("LPScanEngineProfile");
		String sProfile;
		// A general profile is resolved through a cached value: LPScanEngineProfileDetect is
		// reused unless it is empty or GEN. In that case the server is asked for the state at the
		// scan's coordinates, and the answer, which may be GEN again, is cached.
		if(sLPScanEngineProfile.compareToIgnoreCase("General") == 0 || sLPScanEngineProfile.compareToIgnoreCase("GEN") == 0)
		{
			sProfile = m_pApplication.getString("LPScanEngineProfileDetect");
			if(sProfile.length() == 0 || sProfile.compareToIgnoreCase("GEN")==0 )
			{
				VStateInfo pStateInfo = new VStateInfo();
				pStateInfo.Add(p.getLatitude(), p.getLongitude());
				
				sProfile= getState(m_pServerInfo.sServerIP, m_pServerInfo.iPort, pStateInfo.ToBinary());
			}
			m_pApplication.putString("LPScanEngineProfileDetect", sProfile);
		}
		else
		{
			sProfile = sLPScanEngineProfile;
		}
	
		double fTog = DfcGlobalFunctions.atod(p.Longitude);
		double fTad = DfcGlobalFunctions.atod(p.Latitude);

		int iNightMode = p.NightMode;
		
		
		// A null bitmap, from an unreadable file or an unhandled orientation, still records an
		// unconfirmed empty result in the database before returning.
		Bitmap pBitmapImageNew = resizeImage(p);
		if(pBitmapImageNew == null)
		{
			p.copy(analyzeDetectedResult(null, new CRect()));
			plpscandb.updateRecord(p);
			return false;
		}
		
		// The full car bitmap is kept on the record alongside the centre crop; only the 320x120
		// scaled crop is sent to the engine.
		Bitmap pBitmapPlate = cropPlate(pBitmapImageNew);
		
		byte[] sImageBuffer = createPlateData(pBitmapPlate);
		
		p.setCarImage(pBitmapImageNew);
		p.setPlateImage(pBitmapPlate);
		
		
		pEngineInput.setData(sProfile, fTog, fTad, iNightMode, sImageBuffer);
		
		DfcTcpMessage pMessageRequest = new DfcTcpMessage();
		// The else-if covers exactly the remaining case, so iCmd and arrData are always set.
		if(m_bEncrypt)
		{
			pMessageRequest.iCmd = CMD_REQUEST_PROCESS_IMAGE_ENCRYPTION;
			pMessageRequest.arrData = LEARNInterface.Encrypt(pEngineInput.ToBinary(),CMD_REQUEST_PROCESS_IMAGE_ENCRYPTION);
		}
		else if(!m_bEncrypt)
		{
			pMessageRequest.iCmd = CMD_REQUEST_PROCESS_IMAGE;
			pMessageRequest.arrData = pEngineInput.ToBinary();
		}
		

		DfcTcpMessage pMessageRecv = null;
		// The window only limits when a new attempt may start; time spent inside DetectImage
		// counts against it, so a slow attempt can end the loop after a single try.
		long lStart = System.currentTimeMillis();
		pMessageRecv = DetectImage(pMessageRequest);
		// retry every 500 ms for up to 10 seconds
		while(pMessageRecv == null && (System.currentTimeMillis() - lStart)<10000)
		{
			try
			{
				Thread.sleep(500);
			}
			catch (InterruptedException e1)
			{
				e1.printStackTrace();
			}
			pMessageRecv = DetectImage(pMessageRequest);
		}
		
		CRect rectPlate = new CRect();
		// The reply is decrypted with its received command code, which DetectImage has already
		// required to be CMD_RESPONSE_PROCESS_IMAGE.
		if(m_bEncrypt && pMessageRecv != null)
		{
			System.out.println("Tag_Decrypt: ");
			pMessageRecv.arrData =LEARNInterface.Decrypt(pMessageRecv.arrData, pMessageRecv.iCmd);
		}
		
		
		// A null reply after all retries produces an unconfirmed result with no plate, which is
		// still saved.
		VLPScanInfo pResultScan = analyzeDetectedResult(pMessageRecv, rectPlate);
		
		
		p.copy(pResultScan);
		plpscandb.updateRecord(p);
		
		
		// Returns false on every path; the outcome is conveyed only through the database record.
		return false;
	}
	
	/**
	 * Asks the engine which state the serialized coordinates fall in. Every failure yields GEN: an
	 * empty IP, a failed connect, send or receive, an exception, a wrong response code or zero
	 * states. Otherwise the first short state name is returned.
	 */
	public String getState(String sServerIP, int iPort, byte[] sCmdData)
	{
		String sState = "GEN";
		
		if(sServerIP.length() == 0)
		{
			return sState;
		}
		
		DfcTcpMessage pMessage = new DfcTcpMessage();
		pMessage.iCmd = CMD_REQUEST_QUERY_STATE;
		pMessage.arrData = sCmdData;
		
		DfcTcpSocket sPeer = new DfcTcpSocket();
		try
		{
			if(sPeer.connect(sServerIP, iPort, 2000) == false)
			{
				return sState;
			}
			
			
			if (sPeer.SendMessage(pMessage) == false)
			{
				sPeer.closeSocket();
				return sState;
			}
		
			DfcTcpMessage pMessageRecv = new DfcTcpMessage();
			if (sPeer.RecvMessage(pMessageRecv) == false)
			{
				sPeer.closeSocket();
				return sState;
			}
			
			sPeer.closeSocket();
			if(pMessageRecv.iCmd == CMD_RESPONSE_QUERY_STATE)
			{
				VStateInfo p = new VStateInfo();
				p.FromBinary(pMessageRecv.arrData);
				if(p.iNumState>0)
				{
					sState =  p.ppArrayShortStateName.get(0);
				}
			}
		}
		catch (Exception e)
		{
			return sState;
		}
		return sState;
	}
	/**
	 * Scales the crop to 320x120 and JPEG-encodes it at quality 100; compressImage is also given a
	 * test.jpeg path inside WorkingDirectory.
	 */
	private byte[] createPlateData(Bitmap input)
	{
		Bitmap bitmapResizeCrop = Bitmap.createScaledBitmap(input, 320 ,120, true);
		byte[] sImageBuffer = DfcGlobalFunctions.compressImage(bitmapResizeCrop, 100,
				m_pApplication.getString("WorkingDirectory") + "/test.jpeg");
		return sImageBuffer;
	}
	/**
	 * Cuts a 352x264 window (320x240 plus 10% in each dimension) centred in the image. Example: a
	 * 480x640 bitmap has its centre at (240,320), so left=64 and top=188. The image must be at
	 * least 352 wide and 264 high, or createBitmap throws.
	 */
	private Bitmap cropPlate(Bitmap pBitmapImageNew)
	{
		CRect rectProcess = new CRect(0,0,0,0);
		int nWidthCrop = 320;
		int nHeightCrop = 240;
		int wImageResize = pBitmapImageNew.getWidth();
		int hImageResize = pBitmapImageNew.getHeight();
		Bitmap bitmapResize = null;
		
		nWidthCrop += 32;
		nHeightCrop += 24;
		
		int xCenterpoint = wImageResize / 2;
		int yCenterpoint = hImageResize / 2;
		
		rectProcess.left = xCenterpoint - nWidthCrop/2;
		rectProcess.top = yCenterpoint  - nHeightCrop/2;
		rectProcess.right = rectProcess.left + nWidthCrop ;
		rectProcess.bottom = rectProcess.top +  nHeightCrop   ;
		
		bitmapResize = Bitmap.createBitmap(pBitmapImageNew, rectProcess.left, rectProcess.top, nWidthCrop, nHeightCrop);
		return bitmapResize;
	}
	
	/**
	 * Decodes OriginalImage at about 640 wide and rotates it by an amount chosen from
	 * p.Orientation. Returns null if decoding fails or if the orientation is none of 0, 90, 180,
	 * 270 or 360.
	 */
	private Bitmap resizeImage(VLPScanInfo p)
	{
		Bitmap bitmapResize = null;
		boolean bResizeTwice = false;
		int nRatio;
		int wImageResize, hImageResize;
		int nOrientation = 0;
		
		nOrientation = p.Orientation;
		
		
		// This first decode only reads the dimensions into outWidth and outHeight, without
		// allocating pixels.
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(p.OriginalImage,op);
		op.inJustDecodeBounds = false;
		
		// With a ratio of at least 1, the decoder subsamples and the result is later scaled to
		// exactly 640x480 or 480x640. Otherwise Android scales at decode time by
		// inTargetDensity/inDensity, built from outWidth and 640, each divided by the
		// TimUocChungLonNhat result.
		nRatio = DfcGlobalFunctions.getRatio(op.outWidth, IMAGE_WIDTH);
		if(nRatio >=1)
		{
			bResizeTwice = true;
			op.inSampleSize = nRatio;
		}
		else
		{
			int iUocChungLonNhat = DfcGlobalFunctions.TimUocChungLonNhat(op.outWidth, IMAGE_WIDTH);
			op.inDensity = op.outWidth / iUocChungLonNhat ;
			op.inTargetDensity = IMAGE_WIDTH / iUocChungLonNhat;
		}
		
		
		
		op.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Gives the decoder a 16 KB scratch buffer.
		op.inTempStorage = new byte[16*1024];
		
		Bitmap bitmapTemp =  BitmapFactory.decodeFile(p.OriginalImage,op);
		
		if(bitmapTemp == null)
		{
			bitmapResize = null;
			return bitmapResize;
		}
		
		if(bResizeTwice)
		{
			
			// outWidth and outHeight now hold the second decode's dimensions; a landscape image
			// becomes 640x480 and anything else 480x640.
			if(op.outWidth> op.outHeight)
			{
				bitmapTemp = Bitmap.createScaledBitmap(bitmapTemp, IMAGE_WIDTH, IMAGE_HEIGHT*2, true);
			}
			else
			{
				bitmapTemp = Bitmap.createScaledBitmap(bitmapTemp, IMAGE_HEIGHT*2, IMAGE_WIDTH, true);
			}
		}
		
		// Each orientation maps to a rotation a quarter turn further: 0 or 360 gives 90, 90 gives
		// 180, 180 gives 270, and 270 gives 360, a full turn that only copies. Any other value
		// leaves degress at 0, and the method returns null.
		int degress = 0;
		if (nOrientation == 90)
		{
			degress = 180;
		}
		else if (nOrientation == 360 || nOrientation == 0)
		{
			degress = 90;
		}
		else if (nOrientation == 270)
		{
			degress = 360;
		}
		else if (nOrientation == 180)
		{
			degress = 270;
		}
		
		if(degress != 0)
		{
			Matrix mtx = new Matrix();
			wImageResize = bitmapTemp.getWidth();
			hImageResize = bitmapTemp.getHeight();

			mtx.postRotate(degress);

			bitmapResize = Bitmap.createBitmap(bitmapTemp, 0, 0, wImageResize, hImageResize, mtx, true);
			
		}
		return bitmapResize;
	}
	
	/**
	 * Opens a fresh socket per attempt, sends the request and reads one reply. Returns null on a
	 * failed connect, send or receive, on an exception, or on a reply command other than
	 * CMD_RESPONSE_PROCESS_IMAGE.
	 */
	DfcTcpMessage DetectImage(DfcTcpMessage pMessage)
	{
		DfcTcpSocket m_sPeer = new DfcTcpSocket();
		DfcTcpMessage pMessageRecv = null;
		
		try
		{
			if(m_sPeer.connect(m_pServerInfo.sServerIP, m_pServerInfo.iPort,20000) == false)
			{
				return null;
			}
			
			
			if (m_sPeer.SendMessage(pMessage) == false)
			{
				m_sPeer.closeSocket();
				return null;
			}
		
			pMessageRecv = new DfcTcpMessage();
			if (m_sPeer.RecvMessage(pMessageRecv) == false)
			{
				m_sPeer.closeSocket();
				return null;
			}
			
			m_sPeer.closeSocket();
			if(pMessageRecv.iCmd != CMD_RESPONSE_PROCESS_IMAGE)
			{
				return null;
			}
		}
		catch (Exception e)
		{
			return null;
		}
		return pMessageRecv;
	}
	
	/**
	 * Builds a new result that starts as StatusUnconfirmed and is returned unchanged when there is
	 * no reply, the payload fails to parse or iErrorCode is nonzero. rectPlate is an output
	 * parameter, filled only when a plate string is present.
	 */
	public VLPScanInfo analyzeDetectedResult(DfcTcpMessage pMessageRecv, CRect rectPlate)
	{
		VLPScanInfo p = new VLPScanInfo();
		p.Status = VEnum.CapturedStatus.StatusUnconfirmed.ordinal();
		
		if(pMessageRecv == null)
		{
			return p;
		}
		// Any exception, including one thrown by a converter, is swallowed, and p is returned as
		// filled so far.
		try
		{
			VEngineOutput pEngineOutput = new VEngineOutput();
			if(pEngineOutput.FromBinary(pMessageRecv.arrData, pMessageRecv.arrData.length) == false
					|| pEngineOutput.iErrorCode != 0)
			{
				return p;
			}
			
			
			if(DfcGlobalFunctions.strlen(pEngineOutput.sPlate) > 0)
			{
				
				String sPlate = DfcGlobalFunctions.ConvertByteArrayToString(pEngineOutput.sPlate);
				
				// Script conversion follows the configured profile, not the detected one, so a
				// General profile keeps the Latin text. For SA, the iIDThailandProvince field
				// carries the plate type ID.
				String sLPScanEngineProfile = m_pApplication.getString("LPScanEngineProfile");
				
				if(sLPScanEngineProfile.compareToIgnoreCase("TL") == 0)
				{
					p.Plate = convertPlate2Thailand(sPlate);
					p.Province = Global.getProVince(pEngineOutput.iIDThailandProvince);
				}
				else if (sLPScanEngineProfile.compareToIgnoreCase("MM") == 0)
				{
					if(pEngineOutput.iMyanmar==1)
					{
						p.Plate = convertPlate2Myanmar(sPlate);
					}
					else
					{
						p.Plate = sPlate;
					}
				}else if (sLPScanEngineProfile.compareToIgnoreCase("SA") == 0)
				{
					p.Plate = convertPlate2KSA(sPlate);
					p.Province =getTypePlate(pEngineOutput.iIDThailandProvince);//plate type ID for KSA
				}
				else p.Plate = sPlate;
				
					
				rectPlate.left = pEngineOutput.iPLateRectLeft ;
				rectPlate.top = pEngineOutput.iPlateRectTop ;
				rectPlate.right =  pEngineOutput.iPLateRectRight;
				rectPlate.bottom = pEngineOutput.iPlateRectBottom ;
			}
			
			
		}
		catch(Exception e)
		{
		}
		
		return p;
	}
	
	/**
	 * Maps IDs 1 to 5 to a type name, so 3 gives Transfer; any other ID gives an empty string.
	 */
	public static String getTypePlate(int idTypePlate)
	{
		String sRet ="";
		if(idTypePlate>0 && idTypePlate<=5)
		{
			sRet =m_pArrTypePlate[idTypePlate-1][0];
		}
		
		return sRet ;
	}
	
	/**
	 * Digits pass through unchanged, and a W in either case is joined with the next character into
	 * a two-letter key. A W in the last position reads past the end and throws, and
	 * analyzeDetectedResult absorbs the exception.
	 */
	String convertPlate2Thailand(String sPlate)
	{
		String strRet = "";
	
		for(int i=0; i<sPlate.length(); i++)
		{
			char cChar = sPlate.charAt(i);
			
			if(Character.isDigit(cChar))
			{
				strRet += cChar;
				continue;
			}
			
			String sChar = Character.toString(cChar);
			if(sChar.compareToIgnoreCase("W") == 0)
			{
				sChar += Character.toString(sPlate.charAt(++i));
			}
			// If no key matches, character is left holding the last key compared, which is the
			// table's final key, rather than an empty string.
			String character = "";
			for(String[] obj: ArrayCharacterThailandMapping)
			{
				character = obj[0];
				if(sChar.compareToIgnoreCase(character) == 0)
				{
					character = obj[1];
					break;
				}
			}
			
			strRet += character;
		}
		
		return strRet;
	}
	
	/**
	 * Uses the same scheme as convertPlate2Thailand, except that digits are also looked up and a W
	 * joins the next character only when one exists, so a trailing W is looked up alone.
	 */
	String convertPlate2Myanmar(String sPlate)
	{
		String strRet = "";
	
		for(int i=0; i<sPlate.length(); i++)
		{
			char cChar = sPlate.charAt(i);
			
			String sChar = Character.toString(cChar);
			if(sChar.compareToIgnoreCase("W") == 0 && i < sPlate.length()-1)
			{
				sChar += Character.toString(sPlate.charAt(++i));
			}
			String character = "";
			for(String[] obj: ArrayCharacterMyanmarMapping)
			{
				character = obj[0];
				if(sChar.compareToIgnoreCase(character) == 0)
				{
					character = obj[1];
					break;
				}
			}
			
			strRet += character;
		}
		
		return strRet;
	}
	/**
	 * Saves the Latin plate as PlateLatin, then reorders it before mapping: the trailing letters
	 * are read backwards, and then the leading digits are appended in reverse. Example: 1234ABD
	 * becomes DBA4321, and each mapped symbol is followed by a space.
	 */
	String convertPlate2KSA(String _sPlate)
	{
		m_pApplication.putString("PlateLatin", _sPlate);
		
		
		String sNum ="";
		String sPlate ="";
		for(int i=_sPlate.length()-1; i>=0; i--)
		{
			char cChar = _sPlate.charAt(i);
			
			if(Character.isDigit(cChar))
			{
				break;
			}
			else
			{
				sPlate += cChar;
			}
		}
		// Only the trailing run of letters and the leading run of digits are kept, and anything
		// between them is dropped; for example, 12A34B gives B21.
		for(int i=0; i<_sPlate.length()-1; i++)
		{
			char cChar = _sPlate.charAt(i);
			if(Character.isDigit(cChar))
			{
				sNum = cChar + sNum;
			}
			else break;
		}
		sPlate += sNum;
		String strRet = "";
	
		for(int i=0; i<sPlate.length(); i++)
		{
			char cChar = sPlate.charAt(i);
			
			String sChar = Character.toString(cChar);
			
			// An unmatched character falls back to the table's final key, with no trailing space.
			String character = "";
			for(String[] obj: ArrayCharacterKSAMapping)
			{
				character = obj[0];
				if(sChar.compareToIgnoreCase(character) == 0)
				{
					character = obj[1] + " ";
					break;
				}
			}
			
			strRet += character;
		}
		
		return strRet;
	}
	
}
