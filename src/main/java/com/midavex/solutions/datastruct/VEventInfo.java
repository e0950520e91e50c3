/*
 * Models one recorded plate event whose coordinates and identifiers arrive as strings, with
 * subclasses supplying date and time. setDirectory turns the coordinates and event IDs into file
 * paths for images, the static map and a cached geocoding result. The isHave methods check those
 * paths on disk, so setDirectory must run first. getAddress reads the cached address file or, when
 * it is missing or unusable, queues a download on a download thread shared through the
 * application.
 */
package com.midavex.solutions.datastruct;

import android.os.Handler;

import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.midavex.solutions.R;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.thread.DfcThreadDownloadAddress;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.util.Locale;

public abstract class VEventInfo
{
	/**
	 * Latitude and Longitude hold text that getLatitude and getLongitude parse with atod on each
	 * call.
	 */
	public String	PlateNumber;
	public String	Province;
	public String	Latitude;
	public String	Longitude;
	public String	DateTime;
	public String	EventID;
	public String	GMTDateTimeID;

	// updateable input variable
	public boolean	bSelect;
	public int		nPageIndex;

	// Computed property
	public String	FullImagePath;
	public String	PlateImagePath;
	public String	ThumbImagePath;
	public String	MapImagePath;
	public String	AddressPath;

	public double getLatitude()
	{
		return DfcGlobalFunctions.atod(Latitude);
	}
	
	public double getLongitude()
	{
		return DfcGlobalFunctions.atod(Longitude);
	}
	
	public String getPlateNumber()
	{
		return PlateNumber.toUpperCase();
	}

	public String getProvince()
	{
		return Province;
	}
	
	public abstract String getDate();
	
	public abstract String getTime();
	
	/**
	 * An empty path returns false before any disk access; a null path throws, so setDirectory must
	 * have run.
	 */
	public boolean isHaveThumbImage()
	{
		if (ThumbImagePath.length() == 0)
			return false;

		boolean bRet = DfcGlobalFunctions.checkExist(ThumbImagePath);

		if (!bRet)
			return false;

		// A nonzero result from isImage counts as a valid image.
		bRet = DfcGlobalFunctions.isImage(ThumbImagePath) != 0 ? true : false;

		return bRet;
	}

	/**
	 * Both the full and the plate image must exist and pass isImage.
	 */
	public boolean isHaveFullImage()
	{
		if (FullImagePath.length() == 0 || PlateImagePath.length() == 0)
			return false;

		boolean bRet = DfcGlobalFunctions.checkExist(FullImagePath)
				&& DfcGlobalFunctions.checkExist(PlateImagePath) ? true : false;

		if (!bRet)
			return false;

		bRet = DfcGlobalFunctions.isImage(FullImagePath) != 0
				&& DfcGlobalFunctions.isImage(PlateImagePath) != 0 ? true
				: false;

		return bRet;
	}

	public boolean isHaveStaticMapImage()
	{
		// Unlike the other checks, this one has no empty-path shortcut.
		boolean bRet = DfcGlobalFunctions.checkExist(MapImagePath);

		if (!bRet)
			return false;

		bRet = DfcGlobalFunctions.isImage(MapImagePath) != 0 ? true : false;

		return bRet;
	}
	
	/**
	 * Returns "N/A", a cached formatted address, or a "getting address" text after queuing a
	 * download. bPriority is passed to the thread's add call.
	 */
	public String getAddress(VApplication pApplication, Handler handle,
			Marker marker, boolean bPriority)
	{
		String m_strAddress = "";

		setDirectory(pApplication);

		String strGeoLocation = String.format(Locale.US, "%.06f,%.06f",
				getLatitude(), getLongitude());

		// The comparison uses the six-decimal text, so any coordinate that rounds to 0.000000 on
		// both axes is treated as unknown.
		boolean bIsNA = strGeoLocation.compareTo("0.000000,0.000000") == 0 ? true
				: false;

		if (bIsNA == true)
			m_strAddress = "N/A";
		else
		{
			if (!DfcGlobalFunctions.checkExist(AddressPath))
				m_strAddress = "Getting address...";
			else
			{
				GeoAddress geoAddress = null;

				Gson gson = new Gson();

				// A parse exception is swallowed and leaves geoAddress null, which takes the same
				// path as a missing file and requests the address again.
				try
				{
					geoAddress = gson.fromJson(
							DfcGlobalFunctions.readTextFile(AddressPath),
							GeoAddress.class);
				}
				catch (Exception e)
				{

				}

				if (geoAddress == null)
					m_strAddress = "Getting address...";
				else
				{
					// Only an "OK" status ends the lookup; with no results it reports "N/A"
					// instead of downloading again.
					if (geoAddress.status != null && geoAddress.status.compareTo("OK") == 0)
					{
						if (geoAddress.results.size() == 0)
							m_strAddress = "N/A";
						else
							m_strAddress = geoAddress.results
									.get(0).formatted_address;

						return m_strAddress;
					}
					else
						m_strAddress = "Getting address...";
				}
			}

			if (m_strAddress.compareToIgnoreCase("Getting address...") == 0
					&& pApplication != null)
			{
				// One download thread is created on first use and stored in the application's
				// object map under this key, so later calls reuse it.
				DfcThreadDownloadAddress m_pThreadDownloadAddress = (DfcThreadDownloadAddress) pApplication
						.getObject("Thread_DownloadAddress");

				if (m_pThreadDownloadAddress == null)
				{
					m_pThreadDownloadAddress = new DfcThreadDownloadAddress(
							null, null);
					m_pThreadDownloadAddress.Start();

					pApplication.putObject(
							"Thread_DownloadAddress",
							m_pThreadDownloadAddress);
				}

				String strGeoLocation1 = String.format(Locale.US, "%.06f,%.06f",
						getLatitude(), getLongitude());

				VDownloadParams downloadParams = new VDownloadParams(
						strGeoLocation1, "", AddressPath, handle,
						VEnum.MessageType.Download_Address.ordinal());

				// The marker travels with the request so the handler's Download_Address message
				// can refer back to it.
				downloadParams._extra_data = marker;
				m_pThreadDownloadAddress.add(downloadParams, bPriority);

				// A localized label replaces the literal placeholder. Without an application, the
				// literal text is returned instead.
				m_strAddress = pApplication
						.getString(R.string.label_getting_address);
			}
		}

		return m_strAddress;
	}
	
	/**
	 * For example, latitude 13.75 and longitude 100.5 give "13.750000_100.500000", so MapImagePath
	 * becomes ImageDirectory + "13.750000_100.500000.png". Directories are joined without a
	 * separator, so the stored directory strings must end with one.
	 */
	public void setDirectory(VApplication pApplication)
	{
		String fileName = String.format(Locale.US, "%.06f_%.06f", getLatitude(),
				getLongitude());

		MapImagePath = new StringBuilder().append(pApplication.getString("ImageDirectory")).append(fileName).append(".png").toString();
		AddressPath = new StringBuilder().append(pApplication.getString("AddressDirectory")).append(fileName).append(".dat").toString();
		FullImagePath = new StringBuilder().append(pApplication.getString("ImageDirectory")).append(EventID).append("_").append(GMTDateTimeID).append("_Full.jpg").toString();
		PlateImagePath = new StringBuilder().append(pApplication.getString("ImageDirectory")).append(EventID).append("_").append(GMTDateTimeID).append("_Plate.jpg").toString();
		ThumbImagePath = new StringBuilder().append(pApplication.getString("ImageDirectory")).append(EventID).append("_").append(GMTDateTimeID).append("_Thumb.jpg").toString();
	}
}
