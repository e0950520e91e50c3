package com.midavex.solutions.utilities;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.location.Location;
import android.media.ExifInterface;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.midavex.solutions.R;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.communicate.MCLPScanDetect;
import com.midavex.solutions.datastruct.GeoAddress;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the whole application: number parsing, screen ratios, files, images,
 * bytes, dates, JSON, hashes and URLs. The C-style string helpers come from CGlobalFunction, and
 * Global is the same set under a second name.
 */
public class DfcGlobalFunctions extends CGlobalFunction
{
	/**
	 * The application handed to copyResources at start-up. The URL helpers read their addresses
	 * and keys from its settings.
	 */
	static VApplication m_pApplication = null;

	/**
	 * Files copied from the raw resources into the working directory, as pairs of resource id and
	 * file name. A file already there is kept.
	 */
	static final Object[][] m_arrResources = { { R.raw.data1, "SimuGPS.csv" } };

	/**
	 * Date and time forms read from the server and from local records, tried in this order.
	 */
	static final String[] m_arrDateTimeFormats = {
		"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "MM/dd/yyyy h:mm:ss a",
		"MM/dd/yyyy H:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd", "MM/dd/yyyy", "yyyy/MM/dd" };

	/**
	 * Thai provinces by their ISO 3166-2:TH number, used for the plate province the LPR engine
	 * reports.
	 */
	static final Object[][] m_arrThailandProvince = {
		{ 10, "Bangkok" }, { 11, "Samut Prakan" }, { 12, "Nonthaburi" }, { 13, "Pathum Thani" },
		{ 14, "Phra Nakhon Si Ayutthaya" }, { 15, "Ang Thong" }, { 16, "Lop Buri" }, { 17, "Sing Buri" },
		{ 18, "Chai Nat" }, { 19, "Saraburi" }, { 20, "Chon Buri" }, { 21, "Rayong" }, { 22, "Chanthaburi" },
		{ 23, "Trat" }, { 24, "Chachoengsao" }, { 25, "Prachin Buri" }, { 26, "Nakhon Nayok" },
		{ 27, "Sa Kaeo" }, { 30, "Nakhon Ratchasima" }, { 31, "Buri Ram" }, { 32, "Surin" },
		{ 33, "Si Sa Ket" }, { 34, "Ubon Ratchathani" }, { 35, "Yasothon" }, { 36, "Chaiyaphum" },
		{ 37, "Amnat Charoen" }, { 38, "Bueng Kan" }, { 39, "Nong Bua Lam Phu" }, { 40, "Khon Kaen" },
		{ 41, "Udon Thani" }, { 42, "Loei" }, { 43, "Nong Khai" }, { 44, "Maha Sarakham" }, { 45, "Roi Et" },
		{ 46, "Kalasin" }, { 47, "Sakon Nakhon" }, { 48, "Nakhon Phanom" }, { 49, "Mukdahan" },
		{ 50, "Chiang Mai" }, { 51, "Lamphun" }, { 52, "Lampang" }, { 53, "Uttaradit" }, { 54, "Phrae" },
		{ 55, "Nan" }, { 56, "Phayao" }, { 57, "Chiang Rai" }, { 58, "Mae Hong Son" }, { 60, "Nakhon Sawan" },
		{ 61, "Uthai Thani" }, { 62, "Kamphaeng Phet" }, { 63, "Tak" }, { 64, "Sukhothai" },
		{ 65, "Phitsanulok" }, { 66, "Phichit" }, { 67, "Phetchabun" }, { 70, "Ratchaburi" },
		{ 71, "Kanchanaburi" }, { 72, "Suphan Buri" }, { 73, "Nakhon Pathom" }, { 74, "Samut Sakhon" },
		{ 75, "Samut Songkhram" }, { 76, "Phetchaburi" }, { 77, "Prachuap Khiri Khan" },
		{ 80, "Nakhon Si Thammarat" }, { 81, "Krabi" }, { 82, "Phangnga" }, { 83, "Phuket" },
		{ 84, "Surat Thani" }, { 85, "Ranong" }, { 86, "Chumphon" }, { 90, "Songkhla" }, { 91, "Satun" },
		{ 92, "Trang" }, { 93, "Phatthalung" }, { 94, "Pattani" }, { 95, "Yala" }, { 96, "Narathiwat" } };

	static final Pattern m_pPatternInteger = Pattern.compile("^\\s*([+-]?\\d+)");
	static final Pattern m_pPatternDouble = Pattern.compile("^\\s*([+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?)");

	//---------------------------------------------------------------------------------------------
	// Numbers
	//---------------------------------------------------------------------------------------------

	/**
	 * Like C atoi: leading blanks, a sign and the digits that follow; anything else gives 0.
	 * "12abc" gives 12, "abc" and null give 0.
	 */
	public static int atoi(String str)
	{
		if (str == null)
			return 0;
		Matcher m = m_pPatternInteger.matcher(str);
		if (!m.find())
			return 0;
		try
		{
			return Integer.parseInt(m.group(1));
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/**
	 * Reads the text up to the first zero byte, as in a fixed binary slot.
	 */
	public static int atoi(byte[] pData)
	{
		return atoi(ConvertByteArrayToString(pData));
	}

	/**
	 * Like C atof: the longest number at the start of the text, 0 when there is none.
	 */
	public static double atod(String str)
	{
		if (str == null)
			return 0;
		Matcher m = m_pPatternDouble.matcher(str);
		if (!m.find())
			return 0;
		try
		{
			return Double.parseDouble(m.group(1));
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public static double atod(byte[] pData)
	{
		return atod(ConvertByteArrayToString(pData));
	}

	public static float atof(String str)
	{
		return (float) atod(str);
	}

	/**
	 * "true" in any case, or a nonzero number, is true.
	 */
	public static boolean atob(String str)
	{
		if (str == null)
			return false;
		if (str.trim().equalsIgnoreCase("true"))
			return true;
		return atoi(str) != 0;
	}

	public static int convertStringtoInt(String str)
	{
		return atoi(str);
	}

	/**
	 * Same rule as atoi, for ids too long for an int.
	 */
	public static Long convertStringtoLong(String str)
	{
		if (str == null)
			return 0L;
		Matcher m = m_pPatternInteger.matcher(str);
		if (!m.find())
			return 0L;
		try
		{
			return Long.valueOf(m.group(1));
		}
		catch (NumberFormatException e)
		{
			return 0L;
		}
	}

	//---------------------------------------------------------------------------------------------
	// Screen ratios
	//---------------------------------------------------------------------------------------------

	/**
	 * Layouts are drawn for a screen nStdWidth pixels wide at density fStdDensity. A size the
	 * device has already scaled by its own density is taken back to that screen and then
	 * stretched to the device width. On a 480 px wide device at 1.5 nothing changes.
	 */
	public static int convertHorizontal(int nValue, float fDeviceDensity, int nDeviceWidth, int nStdWidth, float fStdDensity)
	{
		return (int) (nValue / fDeviceDensity * fStdDensity * nDeviceWidth / nStdWidth);
	}

	public static int convertVertical(int nValue, float fDeviceDensity, int nDeviceHeight, int nStdHeight, float fStdDensity)
	{
		return (int) (nValue / fDeviceDensity * fStdDensity * nDeviceHeight / nStdHeight);
	}

	/**
	 * Whole number of times the image is wider than the wanted width, 0 when it is narrower.
	 * Used as the decoder's sample size.
	 */
	public static int getRatio(int nImageWidth, int nWantedWidth)
	{
		return nImageWidth / nWantedWidth;
	}

	/**
	 * Greatest common divisor.
	 */
	public static int TimUocChungLonNhat(int a, int b)
	{
		a = Math.abs(a);
		b = Math.abs(b);
		while (b != 0)
		{
			int r = a % b;
			a = b;
			b = r;
		}
		return a;
	}

	//---------------------------------------------------------------------------------------------
	// Files and directories
	//---------------------------------------------------------------------------------------------

	/**
	 * Creates the directory and any missing parents.
	 */
	public static boolean checkDirectory(String strPath)
	{
		File dir = new File(strPath);
		if (dir.isDirectory())
			return true;
		return dir.mkdirs();
	}

	/**
	 * Deletes the directory with everything in it. Callers that still need it create it again
	 * with checkDirectory.
	 */
	public static boolean deleteDirectory(String strPath)
	{
		return deleteTree(new File(strPath));
	}

	static boolean deleteTree(File file)
	{
		if (!file.exists())
			return false;
		File[] arrChildren = file.listFiles();
		if (arrChildren != null)
		{
			for (File child : arrChildren)
				deleteTree(child);
		}
		return file.delete();
	}

	public static boolean deleteFile(String strPath)
	{
		if (strPath == null)
			return false;
		return new File(strPath).delete();
	}

	public static boolean checkExist(String strPath)
	{
		if (strPath == null || strPath.length() == 0)
			return false;
		return new File(strPath).exists();
	}

	/**
	 * The whole file as UTF-8 text, or null when it cannot be read.
	 */
	public static String readTextFile(String strPath)
	{
		byte[] pData = readBinaryFile(strPath);
		if (pData == null)
			return null;
		try
		{
			return new String(pData, "UTF-8");
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Replaces the file with the text, in UTF-8.
	 */
	public static boolean writeTextFile(String strPath, String strText)
	{
		OutputStreamWriter pWriter = null;
		try
		{
			pWriter = new OutputStreamWriter(new FileOutputStream(strPath, false), "UTF-8");
			pWriter.write(strText);
			pWriter.flush();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			if (pWriter != null)
			{
				try
				{
					pWriter.close();
				}
				catch (Exception e) {}
			}
		}
	}

	/**
	 * As writeTextFile, creating the file's directory first when it is missing.
	 */
	public static boolean writeTextFileModeCreate(String strPath, String strText)
	{
		File parent = new File(strPath).getParentFile();
		if (parent != null)
			parent.mkdirs();
		return writeTextFile(strPath, strText);
	}

	public static byte[] readBinaryFile(String strPath)
	{
		if (!checkExist(strPath))
			return null;
		InputStream in = null;
		try
		{
			in = new FileInputStream(strPath);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] pBuffer = new byte[16 * 1024];
			int nRead;
			while ((nRead = in.read(pBuffer)) != -1)
				out.write(pBuffer, 0, nRead);
			return out.toByteArray();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (Exception e) {}
			}
		}
	}

	public static boolean writeBinaryFile(String strPath, byte[] pData)
	{
		OutputStream out = null;
		try
		{
			out = new FileOutputStream(strPath, false);
			out.write(pData);
			out.flush();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (Exception e) {}
			}
		}
	}

	/**
	 * Copies the files the application reads from its working directory out of the raw
	 * resources, keeping any copy already there. Also keeps the application for the URL helpers.
	 */
	public static void copyResources(Context pContext, String strWorkingDirectory)
	{
		Context pApplication = pContext.getApplicationContext();
		if (pApplication instanceof VApplication)
			m_pApplication = (VApplication) pApplication;

		checkDirectory(strWorkingDirectory);
		for (Object[] pResource : m_arrResources)
		{
			String strTarget = strWorkingDirectory + "/" + pResource[1];
			if (checkExist(strTarget))
				continue;
			InputStream in = null;
			OutputStream out = null;
			try
			{
				in = pContext.getResources().openRawResource((Integer) pResource[0]);
				out = new FileOutputStream(strTarget);
				byte[] pBuffer = new byte[4096];
				int nRead;
				while ((nRead = in.read(pBuffer)) != -1)
					out.write(pBuffer, 0, nRead);
				out.flush();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					if (in != null)
						in.close();
					if (out != null)
						out.close();
				}
				catch (Exception e) {}
			}
		}
	}

	/**
	 * The device's own storage under "internalSdCard" and each removable one listed in
	 * SECONDARY_STORAGE as "externalSdCard_0", "externalSdCard_1"...; only folders that exist.
	 */
	public static HashMap<String, File> getAllStorageLocations(String strDefaultPath)
	{
		HashMap<String, File> map = new HashMap<String, File>();
		File internal = new File(strDefaultPath);
		if (internal.isDirectory())
			map.put("internalSdCard", internal);

		String strSecondary = System.getenv("SECONDARY_STORAGE");
		if (strSecondary != null)
		{
			int i = 0;
			for (String strPath : strSecondary.split(":"))
			{
				File external = new File(strPath);
				if (strPath.length() > 0 && external.isDirectory() && !strPath.equals(strDefaultPath))
				{
					map.put("externalSdCard_" + i, external);
					i++;
				}
			}
		}
		return map;
	}

	/**
	 * 1 when the file decodes as an image, 0 otherwise (missing, empty, or "NoImage" text).
	 */
	public static int isImage(String strPath)
	{
		if (!checkExist(strPath))
			return 0;
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(strPath, op);
		return (op.outWidth > 0 && op.outHeight > 0) ? 1 : 0;
	}

	//---------------------------------------------------------------------------------------------
	// Images
	//---------------------------------------------------------------------------------------------

	/**
	 * Shows the image file in pImage. bOriginalSize decodes it as it is; otherwise it is reduced
	 * to the screen width. nRotate as in decodeImage. When the file is missing, the loading views
	 * are shown (its download is still running), or the no-image label when there are none; when
	 * it exists but is no image, the no-image label. Any view may be null. Returns true when
	 * shown.
	 */
	public static boolean showImage(ImageView pImage, ProgressBar pLoading, TextView pLabelLoading, TextView pLabelNoImage, String strPath, boolean bOriginalSize, int nRotate)
	{
		Bitmap bm = null;
		boolean bExist = checkExist(strPath);
		if (bExist)
		{
			int nWidth = 0;
			if (!bOriginalSize)
				nWidth = pImage.getResources().getDisplayMetrics().widthPixels;
			bm = decodeImage(strPath, nWidth, nRotate);
		}

		if (bm != null)
		{
			pImage.setImageBitmap(bm);
			pImage.setVisibility(View.VISIBLE);
			setVisibility(pLoading, View.GONE);
			setVisibility(pLabelLoading, View.GONE);
			setVisibility(pLabelNoImage, View.GONE);
			return true;
		}

		pImage.setVisibility(View.GONE);
		if (!bExist && (pLoading != null || pLabelLoading != null))
		{
			setVisibility(pLoading, View.VISIBLE);
			setVisibility(pLabelLoading, View.VISIBLE);
			setVisibility(pLabelNoImage, View.GONE);
		}
		else
		{
			setVisibility(pLoading, View.GONE);
			setVisibility(pLabelLoading, View.GONE);
			setVisibility(pLabelNoImage, View.VISIBLE);
		}
		return false;
	}

	static void setVisibility(View v, int nVisibility)
	{
		if (v != null)
			v.setVisibility(nVisibility);
	}

	/**
	 * Decodes the file at most nWidth pixels wide (any width when nWidth is 0 or less), keeping
	 * its shape, then turns it by nRotate degrees; a negative nRotate takes the turn from the
	 * file's EXIF orientation. Null when the file is no image.
	 */
	public static Bitmap decodeImage(String strPath, int nWidth, int nRotate)
	{
		if (!checkExist(strPath))
			return null;
		try
		{
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(strPath, op);
			if (op.outWidth <= 0 || op.outHeight <= 0)
				return null;

			op.inJustDecodeBounds = false;
			op.inSampleSize = 1;
			if (nWidth > 0 && getRatio(op.outWidth, nWidth) > 1)
				op.inSampleSize = getRatio(op.outWidth, nWidth);
			Bitmap bm = BitmapFactory.decodeFile(strPath, op);
			if (bm == null)
				return null;

			if (nWidth > 0 && bm.getWidth() > nWidth)
			{
				int nHeight = Math.max(1, bm.getHeight() * nWidth / bm.getWidth());
				bm = Bitmap.createScaledBitmap(bm, nWidth, nHeight, true);
			}

			int nAngle = (nRotate < 0) ? getExifRotation(strPath) : nRotate;
			if (nAngle % 360 != 0)
			{
				Matrix matrix = new Matrix();
				matrix.postRotate(nAngle);
				bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
			}
			return bm;
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			return null;
		}
	}

	static int getExifRotation(String strPath)
	{
		try
		{
			ExifInterface exif = new ExifInterface(strPath);
			int nOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			if (nOrientation == ExifInterface.ORIENTATION_ROTATE_90)
				return 90;
			if (nOrientation == ExifInterface.ORIENTATION_ROTATE_180)
				return 180;
			if (nOrientation == ExifInterface.ORIENTATION_ROTATE_270)
				return 270;
		}
		catch (Exception e) {}
		return 0;
	}

	/**
	 * The whole image as it is stored, turned upright by its EXIF orientation.
	 */
	public static Bitmap readImageToPath(String strPath)
	{
		return decodeImage(strPath, 0, -1);
	}

	/**
	 * JPEG at the given quality, written to strPath and also returned.
	 */
	public static byte[] compressImage(Bitmap bm, int nQuality, String strPath)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, nQuality, out);
		byte[] pData = out.toByteArray();
		writeBinaryFile(strPath, pData);
		return pData;
	}

	/**
	 * Writes a copy of the image, upright and at most 1200 pixels wide, as JPEG to
	 * strDirectory + strName.
	 */
	public static boolean resizeImage(String strPath, String strDirectory, String strName)
	{
		Bitmap bm = decodeImage(strPath, 1200, -1);
		if (bm == null)
			return false;
		checkDirectory(strDirectory);
		compressImage(bm, 100, strDirectory + strName);
		return true;
	}

	/**
	 * The file's bytes in Base64 on one line, "" when it cannot be read.
	 */
	public static String convertImageToBase64(String strPath)
	{
		byte[] pData = readBinaryFile(strPath);
		if (pData == null)
			return "";
		return Base64.encodeToString(pData, Base64.NO_WRAP);
	}

	/**
	 * The UTF-8 bytes of the text in Base64 on one line.
	 */
	public static String encodeBase64(String str)
	{
		if (str == null)
			str = "";
		try
		{
			return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
		}
		catch (Exception e)
		{
			return "";
		}
	}

	/**
	 * An EXIF GPS value "d/1,m/1,s/100" in decimal degrees, e.g. "34/1,3/1,780/100" gives about
	 * 34.0522. The sign comes from the reference tag, which the caller reads.
	 */
	public static double convertExifGps(String strValue)
	{
		String[] arrParts = strValue.split(",");
		double dResult = 0;
		double dDivisor = 1;
		for (int i = 0; i < arrParts.length && i < 3; i++)
		{
			String[] arrRational = arrParts[i].trim().split("/");
			double dValue = atod(arrRational[0]);
			if (arrRational.length > 1 && atod(arrRational[1]) != 0)
				dValue /= atod(arrRational[1]);
			dResult += dValue / dDivisor;
			dDivisor *= 60;
		}
		return dResult;
	}

	//---------------------------------------------------------------------------------------------
	// Bytes
	//---------------------------------------------------------------------------------------------

	/**
	 * Fixed binary slots carry numbers as zero-terminated text, as atoi and atod read them back.
	 */
	public static byte[] Int2ByteArray(int nValue)
	{
		return String.format(Locale.US, "%d\0", nValue).getBytes();
	}

	public static byte[] Double2ByteArray(double dValue)
	{
		return String.format(Locale.US, "%.08f\0", dValue).getBytes();
	}

	public static byte[] Bool2ByteArray(boolean bValue)
	{
		return Int2ByteArray(bValue ? 1 : 0);
	}

	/**
	 * Four bytes in the given byte order, as in a socket message header.
	 */
	public static byte[] IntToByteArray(int nValue, boolean bBigEndian)
	{
		return ByteBuffer.allocate(4).order(bBigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN).putInt(nValue).array();
	}

	public static int ByteArrayToInt(byte[] pData, boolean bBigEndian)
	{
		return ByteBuffer.wrap(pData, 0, 4).order(bBigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN).getInt();
	}

	/**
	 * The text up to the first zero byte.
	 */
	public static String ConvertByteArrayToString(byte[] pData)
	{
		if (pData == null)
			return "";
		return new String(pData, 0, strlen(pData));
	}

	/**
	 * Two hex digits per byte, text as "0A1B..." or, with bPrefix, "0x0A1B...". Odd leftovers are
	 * dropped.
	 */
	public static byte[] hexStringToByteArray(String strHex, boolean bPrefix)
	{
		String str = strHex.trim();
		if (bPrefix && (str.startsWith("0x") || str.startsWith("0X")))
			str = str.substring(2);
		int nLength = str.length() / 2;
		byte[] pData = new byte[nLength];
		for (int i = 0; i < nLength; i++)
			pData[i] = (byte) ((Character.digit(str.charAt(2 * i), 16) << 4) + Character.digit(str.charAt(2 * i + 1), 16));
		return pData;
	}

	public static String ByteArrayToHexa(byte[] pData, boolean bPrefix)
	{
		StringBuilder sb = new StringBuilder(pData.length * 2 + 2);
		if (bPrefix)
			sb.append("0x");
		for (byte b : pData)
			sb.append(String.format("%02X", b & 0xFF));
		return sb.toString();
	}

	//---------------------------------------------------------------------------------------------
	// Dates, times and time zones
	//---------------------------------------------------------------------------------------------

	/**
	 * Current offset from GMT in whole hours, daylight saving included.
	 */
	public static int getTimeZone()
	{
		return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
	}

	/**
	 * Standard (non-daylight) offset as "GMT-05:00".
	 */
	public static String getTimeZoneStandard()
	{
		return "GMT" + formatOffset(TimeZone.getDefault().getRawOffset());
	}

	/**
	 * Current offset as "-05:00".
	 */
	public static String getHomeTimeZoneOffset()
	{
		return formatOffset(TimeZone.getDefault().getOffset(System.currentTimeMillis()));
	}

	static String formatOffset(int nMillis)
	{
		int nMinutes = Math.abs(nMillis) / 60000;
		return String.format(Locale.US, "%c%02d:%02d", nMillis < 0 ? '-' : '+', nMinutes / 60, nMinutes % 60);
	}

	/**
	 * Local now as "MM/dd/yyyy H:mm:ss".
	 */
	public static String getHomeDateTime()
	{
		return formatDate(new Date(), "MM/dd/yyyy H:mm:ss", TimeZone.getDefault());
	}

	/**
	 * GMT now as "MM/dd/yyyy H:mm:ss", the form the comment screens parse back.
	 */
	public static String getHomeGMTDateTime()
	{
		return formatDate(new Date(), "MM/dd/yyyy H:mm:ss", TimeZone.getTimeZone("GMT"));
	}

	/**
	 * Local time of the moment as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getLocalTime(long lTime)
	{
		return getLocalTime(lTime, "yyyy-MM-dd HH:mm:ss");
	}

	public static String getLocalTime(long lTime, String strFormat)
	{
		return formatDate(new Date(lTime), strFormat, TimeZone.getDefault());
	}

	/**
	 * GMT time of the moment as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getGMTTime(long lTime)
	{
		return formatDate(new Date(lTime), "yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone("GMT"));
	}

	public static String dateToString(Date date, String strFormat)
	{
		return formatDate(date, strFormat, TimeZone.getDefault());
	}

	static String formatDate(Date date, String strFormat, TimeZone zone)
	{
		SimpleDateFormat format = new SimpleDateFormat(strFormat, Locale.US);
		format.setTimeZone(zone);
		return format.format(date);
	}

	/**
	 * Parses the forms in m_arrDateTimeFormats; null when none fits.
	 */
	static Date parseDateTime(String str, TimeZone zone)
	{
		if (str == null)
			return null;
		str = str.trim();
		for (String strFormat : m_arrDateTimeFormats)
		{
			try
			{
				SimpleDateFormat format = new SimpleDateFormat(strFormat, Locale.US);
				format.setTimeZone(zone);
				format.setLenient(false);
				return format.parse(str);
			}
			catch (Exception e) {}
		}
		return null;
	}

	/**
	 * A GMT date and time from the server shown in local time with the given format. Text that is
	 * no date comes back unchanged.
	 */
	public static String changeGMTDateTime2LocalFormat(String strGMTDateTime, String strFormat)
	{
		Date date = parseDateTime(strGMTDateTime, TimeZone.getTimeZone("GMT"));
		if (date == null)
			return strGMTDateTime;
		return formatDate(date, strFormat, TimeZone.getDefault());
	}

	/**
	 * A date and time in another format, with no change of zone. Text that is no date comes back
	 * unchanged.
	 */
	public static String changeDateTimeFormat(String strDateTime, String strFormat)
	{
		Date date = parseDateTime(strDateTime, TimeZone.getDefault());
		if (date == null)
			return strDateTime;
		return formatDate(date, strFormat, TimeZone.getDefault());
	}

	/**
	 * From strInFormat to strOutFormat; the text unchanged when it does not fit strInFormat.
	 */
	public static String changeDateFormat(String strDate, String strInFormat, String strOutFormat)
	{
		try
		{
			Date date = new SimpleDateFormat(strInFormat, Locale.US).parse(strDate);
			return new SimpleDateFormat(strOutFormat, Locale.US).format(date);
		}
		catch (Exception e)
		{
			return strDate;
		}
	}

	/**
	 * The date part of a record ("yyyy-MM-dd") for display as "MM/dd/yyyy".
	 */
	public static String ChangeDate(String strDate)
	{
		return changeDateFormat(strDate, "yyyy-MM-dd", "MM/dd/yyyy");
	}

	/**
	 * The time part of a record ("HH:mm:ss") for display as "h:mm:ss a".
	 */
	public static String ChangeTime(String strTime)
	{
		return changeDateFormat(strTime, "HH:mm:ss", "h:mm:ss a");
	}

	//---------------------------------------------------------------------------------------------
	// Text, XML and JSON
	//---------------------------------------------------------------------------------------------

	/**
	 * Turns the entities the server leaves in its text (&amp;amp; &amp;lt; &amp;gt; &amp;quot;
	 * &amp;apos; &amp;#NN;) back into characters.
	 */
	public static String ReplaceSpecialCharaters(String str)
	{
		if (str == null)
			return null;
		Matcher m = Pattern.compile("&#(\\d+);").matcher(str);
		StringBuffer sb = new StringBuffer();
		while (m.find())
			m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1)))));
		m.appendTail(sb);
		return sb.toString().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&amp;", "&");
	}

	public static String createXmlNode(String strName, int nValue)
	{
		return "<" + strName + ">" + nValue + "</" + strName + ">";
	}

	public static boolean checkEmail(String strEmail)
	{
		return strEmail != null && Patterns.EMAIL_ADDRESS.matcher(strEmail.trim()).matches();
	}

	public static String toJSON(Object o)
	{
		return new Gson().toJson(o);
	}

	public static Object fromJSON(String strJson, Class<?> pClass)
	{
		return new Gson().fromJson(strJson, pClass);
	}

	public static boolean writeJSON(String strPath, Object o)
	{
		return writeTextFile(strPath, toJSON(o));
	}

	/**
	 * The cursor's current row as a JSON object keyed by column name, for Gson to map onto a
	 * class. Blobs are given in Base64.
	 */
	public static String cursorToString(Cursor cursor)
	{
		JsonObject pObject = new JsonObject();
		for (int i = 0; i < cursor.getColumnCount(); i++)
		{
			String strName = cursor.getColumnName(i);
			switch (cursor.getType(i))
			{
				case Cursor.FIELD_TYPE_INTEGER:
					pObject.addProperty(strName, cursor.getLong(i));
					break;
				case Cursor.FIELD_TYPE_FLOAT:
					pObject.addProperty(strName, cursor.getDouble(i));
					break;
				case Cursor.FIELD_TYPE_STRING:
					pObject.addProperty(strName, cursor.getString(i));
					break;
				case Cursor.FIELD_TYPE_BLOB:
					pObject.addProperty(strName, Base64.encodeToString(cursor.getBlob(i), Base64.NO_WRAP));
					break;
				default:
					pObject.add(strName, JsonNull.INSTANCE);
					break;
			}
		}
		return pObject.toString();
	}

	/**
	 * Applies the application's font to the view and, for a group, to every view inside it,
	 * keeping each one's bold or italic style.
	 */
	public static void setTypeFaces(Context pContext, View v)
	{
		if (v instanceof TextView)
		{
			TextView pText = (TextView) v;
			int nStyle = (pText.getTypeface() != null) ? pText.getTypeface().getStyle() : Typeface.NORMAL;
			pText.setTypeface(Typeface.SANS_SERIF, nStyle);
		}
		else if (v instanceof ViewGroup)
		{
			ViewGroup pGroup = (ViewGroup) v;
			for (int i = 0; i < pGroup.getChildCount(); i++)
				setTypeFaces(pContext, pGroup.getChildAt(i));
		}
	}

	//---------------------------------------------------------------------------------------------
	// Hashes and ids
	//---------------------------------------------------------------------------------------------

	/**
	 * SHA-512 of the UTF-8 text in Base64; Base64 breaks its lines, which callers remove.
	 */
	public static String createSHA_512(String str)
	{
		try
		{
			byte[] pDigest = MessageDigest.getInstance("SHA-512").digest(str.getBytes("UTF-8"));
			return Base64.encodeToString(pDigest, Base64.DEFAULT);
		}
		catch (Exception e)
		{
			return "";
		}
	}

	/**
	 * SHA-1 of the UTF-8 text in lower-case hex, safe as a file name.
	 */
	public static String createSHA(String str)
	{
		try
		{
			byte[] pDigest = MessageDigest.getInstance("SHA-1").digest(str.getBytes("UTF-8"));
			return ByteArrayToHexa(pDigest, false).toLowerCase(Locale.US);
		}
		catch (Exception e)
		{
			return "";
		}
	}

	public static String createGUID()
	{
		return UUID.randomUUID().toString();
	}

	//---------------------------------------------------------------------------------------------
	// Places, maps and addresses
	//---------------------------------------------------------------------------------------------

	/**
	 * Distance between two points in miles.
	 */
	public static float distance(double dLatitude1, double dLongitude1, double dLatitude2, double dLongitude2)
	{
		float[] arrResult = new float[1];
		Location.distanceBetween(dLatitude1, dLongitude1, dLatitude2, dLongitude2, arrResult);
		return arrResult[0] / 1609.344f;
	}

	/**
	 * A 480x240 PNG map centred on the point with a marker on it, from the static map service at
	 * the "GoogleMapsAddress" setting (default https://maps.googleapis.com), with the
	 * application's current API key.
	 */
	public static String createDownloadStaticMapURL(double dLatitude, double dLongitude)
	{
		String strBase = "";
		String strKey = "";
		if (m_pApplication != null)
		{
			strBase = m_pApplication.getString("GoogleMapsAddress");
			strKey = m_pApplication.getAPIKey();
		}
		if (strBase == null || strBase.length() == 0)
			strBase = "https://maps.googleapis.com";
		String strCenter = String.format(Locale.US, "%.06f,%.06f", dLatitude, dLongitude);
		return strBase + "/maps/api/staticmap?center=" + strCenter + "&zoom=15&size=480x240&format=png"
				+ "&markers=" + strCenter + "&sensor=true&key=" + strKey;
	}

	/**
	 * The LEARN server's reverse-geocoding page (setting "Common_DownloadAddressURL") for a
	 * "latitude,longitude" text, with the session token.
	 */
	public static String createDownloadAddress(String strLatLng)
	{
		String strURL = "";
		String strToken = "";
		if (m_pApplication != null)
		{
			strURL = m_pApplication.getString("Common_DownloadAddressURL");
			strToken = m_pApplication.getString("Token");
		}
		return strURL + "?token=" + strToken + "&latlng=" + strLatLng;
	}

	/**
	 * The first formatted address of a downloaded geocoding reply, "N/A" when the place has no
	 * address, or null when the file holds no usable reply. When the reply's status is an error
	 * and an application is given, the application moves on to its next API key for the
	 * following lookups.
	 */
	public static String getAddress(String strPath, VApplication pApplication)
	{
		GeoAddress pAddress = null;
		try
		{
			pAddress = new Gson().fromJson(readTextFile(strPath), GeoAddress.class);
		}
		catch (Exception e) {}
		if (pAddress == null || pAddress.status == null)
			return null;
		if (pAddress.status.compareToIgnoreCase("ZERO_RESULTS") == 0)
			return "N/A";
		if (pAddress.status.compareToIgnoreCase("OK") != 0)
		{
			if (pApplication != null)
				pApplication.nextAPIKey();
			return null;
		}
		if (pAddress.results == null || pAddress.results.size() == 0)
			return "N/A";
		return pAddress.results.get(0).formatted_address;
	}

	/**
	 * The Thai province with the given number, "" when unknown.
	 */
	public static String getProVince(int nID)
	{
		for (Object[] pProvince : m_arrThailandProvince)
		{
			if ((Integer) pProvince[0] == nID)
				return (String) pProvince[1];
		}
		return "";
	}

	/**
	 * The number of a Thai province or of a plate type (Private, Public...) by its name, 0 when
	 * unknown.
	 */
	public static int getProVinceID(String strName)
	{
		if (strName == null || strName.length() == 0)
			return 0;
		for (Object[] pProvince : m_arrThailandProvince)
		{
			if (((String) pProvince[1]).compareToIgnoreCase(strName) == 0)
				return (Integer) pProvince[0];
		}
		for (int i = 1; i <= 5; i++)
		{
			if (MCLPScanDetect.getTypePlate(i).compareToIgnoreCase(strName) == 0)
				return i;
		}
		return 0;
	}
}
