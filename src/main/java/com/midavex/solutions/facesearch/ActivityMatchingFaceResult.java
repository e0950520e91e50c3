/*
 * Shows the outcome of a face search: a list of matched records read through a cursor loader from
 * a local database, and a detail view that puts one matched gallery item beside the probe image.
 * postCreate pulls the request, response and filter objects from the application store and builds
 * four AsyncLoaders for images and info rows; previewData attaches the adapter and starts loader
 * 0, and onLoadFinished positions the cursor and loads the selected item's JSON file. Header and
 * detail buttons move between records, switch views or start history, metadata, mugshot or verify
 * requests, and every request reports back through completed(). m_nCurrentPosition,
 * m_pMatchingGalleryItem and m_pActivityView are the shared state that every navigation path reads
 * and rewrites, and m_pRequest holds the single request in flight.
 */
package com.midavex.solutions.facesearch;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.midavex.solutions.Interface.onAPIRequestListener;
import com.midavex.solutions.R;
import com.midavex.solutions.adapter.FRAdapterData;
import com.midavex.solutions.adapter.FRAdapterGallery;
import com.midavex.solutions.app.FRActivity;
import com.midavex.solutions.app.VActivity;
import com.midavex.solutions.app.VProgress;
import com.midavex.solutions.communicate.FRGetHistory;
import com.midavex.solutions.communicate.FRGetMetaData;
import com.midavex.solutions.communicate.FRGetMugshotData;
import com.midavex.solutions.communicate.FRVerify;
import com.midavex.solutions.communicate.VAPIRequest;
import com.midavex.solutions.data.FRKey;
import com.midavex.solutions.data.FSData;
import com.midavex.solutions.data.FSDataRequest;
import com.midavex.solutions.data.ResultGalleries;
import com.midavex.solutions.data.ResultGetBase;
import com.midavex.solutions.data.ResultGetHistory;
import com.midavex.solutions.data.VBundle;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.data.VList;
import com.midavex.solutions.database.VDatabase;
import com.midavex.solutions.provider.SimpleCursorLoader;
import com.midavex.solutions.record.VRecord;
import com.midavex.solutions.record.VRecordFacialRecognition;
import com.midavex.solutions.thread.ThreadDownloadAddress;
import com.midavex.solutions.thread.ThreadDownloadImage;
import com.midavex.solutions.utilities.AsyncLoader;
import com.midavex.solutions.utilities.Global;
import com.midavex.solutions.widget.VImageView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the cursor-loader callback for the record list, as the API request listener for every
 * server call it starts, and as the double-tap listener for the probe, match and history images.
 */
public class ActivityMatchingFaceResult 
	extends FRActivity 
	implements LoaderManager.LoaderCallbacks<Cursor>, onAPIRequestListener, VImageView.VImageListener
{
	
	/**
	 * Named lookup lists from the search filter; "lstLevelSearchList" names the search level in
	 * postCreate and "lstVerifiedStatus" fills the verify spinner. Unlike the request data,
	 * postCreate gives it no fallback, so FilterData must be stored before this activity is
	 * created.
	 */
	ResultGetBase 									m_pFilterData;
	/**
	 * Device path of the probe image; when it is non-empty it takes precedence over
	 * m_pOriginalGalleryItem both for the top image and for the double-tap full view.
	 */
	String 											m_strOriginalImagePath;
	/**
	 * Label text for the probe image, built once in postCreate from the FRQ title and the
	 * response's ProbeFRQ.
	 */
	String 											m_strOriginalFRQ;
	/**
	 * Gallery item that supplies the probe image when no local path is given; its ObjectID keys
	 * the cached image file.
	 */
	ResultGalleries.GalleryItem 					m_pOriginalGalleryItem;
	/**
	 * Verify status last sent for each ObjectID during this activity's life, so reopening the
	 * verify dialog for the same match preselects that status.
	 */
	HashMap<String, Integer>						m_pHashVerifyStatus;
	
	Button 											m_pHeaderPrevious;
	TextView 										m_pLabelIndex;
	Button 											m_pHeaderDownloadHistory;
	Button 											m_pHeaderShowListView;
	Button 											m_pHeaderNext;
	
	LinearLayout									m_pLayoutMatchingInformation;
	VImageView										m_pImageOriginalFull;
	ProgressBar										m_pLoadingOriginalImage;
	TextView										m_pLabelOriginalNoImage;
	TextView										m_pLabelOriginalFRQ;
	TextView										m_pLabelMatchingType;
	TextView										m_pLabelScore;
	RelativeLayout									m_pLayoutOriginalImage;
	TextView 										m_pLabelLevelSearch;
	Button											m_pButtonVerify;
	Button 											m_pButtonIgnore;
	RelativeLayout									m_pLayoutMatchingImage;
	VImageView 										m_pImageMatchingFull;
	ProgressBar 									m_pLoadingMatchingImage;
	TextView										m_pLabelMatchingNoImage;
	TextView 										m_pLabelMatchingFRQ;
	TextView 										m_pLabelGalleryName;
	ListView 										m_pListRecord;
	Spinner 										SpinnerVerifyStatus;

	TextView										m_pLabelGalleryData;
	LinearLayout 									m_pLayoutGalleryData;
	TextView 										m_pLabelGalleryInformation;
	LinearLayout 									m_pLayoutGalleryInformation;
	TextView 										m_pLabelWLNote;
	LinearLayout 									m_pLayoutWLNote;
	TextView 										m_pLabelMugshotInfo;
	LinearLayout 									m_pLayoutMugshotInfo;
	TextView 										m_pLabelBookingCharges;
	LinearLayout 									m_pLayoutBookingCharges;
	TextView 										m_pLabelHistory;
	LinearLayout 									m_pLayoutGalleryHistory;
	ScrollView 										m_pScrollInfoView;
	
	/**
	 * Set by the history button and cleared by showListView, showNext and showPrevious;
	 * showInfoView rebuilds the history rows only while it is true, so a metadata reload keeps the
	 * history section open.
	 */
	boolean											m_pShowHistory;
	/**
	 * Row index into the adapter's cursor for the record on screen; onLoadFinished clamps it to
	 * the last row when the list shrinks.
	 */
	int												m_nCurrentPosition;
	/**
	 * Cursor whose current row showInfoView reads; callers must move it to m_nCurrentPosition
	 * before calling showInfoView.
	 */
	Cursor											m_pCursor;
	/**
	 * Matched item on screen, parsed from the JSON file named by the row's "_s_img" column; the
	 * header, detail sections and every request read it.
	 */
	ResultGalleries.GalleryItem						m_pMatchingGalleryItem;
	/**
	 * Status chosen in the verify dialog; the spinner overwrites it on selection and the dialog's
	 * OK button passes it to executeVerifyRequest.
	 */
	int												m_nVerifyMode;
	
	/**
	 * True while the expanded mugshot rows are shown; showHeaderMugshot resets it when the detail
	 * view is rebuilt.
	 */
	boolean 										m_pHaveMugshot;
	
	AsyncLoader 									m_pLoaderOriginalImage;
	AsyncLoader										m_pLoaderFullImage;
	AsyncLoader										m_pLoaderInfo;
	AsyncLoader 									m_pLoaderHistoryImage;
	
	/**
	 * Download threads started by addHistoryLine; clearDownload cancels, stops and empties both
	 * lists, and creates them when null, so it must run before any history row is added.
	 */
	List<ThreadDownloadImage>						m_pListThreadDownloadHistoryImage;
	List<ThreadDownloadAddress>						m_pListThreadDownloadAddress;
	
	/**
	 * In the detail view, Back returns to the list and reports the key as handled; in the list
	 * view it returns false and leaves Back to the base class.
	 */
	@Override
	protected boolean customBack()
	{
		boolean bReturn = false;
		if(m_pActivityView == VEnum.ActivityView.ActivityViewInfoActive)
		{
			showListView();
			bReturn = true;
		}
		return bReturn;
	}

	@Override
	protected boolean customDismiss(int nReturnCode)
	{
		boolean bReturn = false;
		
		return bReturn;
	}

	@Override
	protected boolean customShowMenu()
	{
		boolean bReturn = false;
		
		return bReturn;
	}
	
	@Override
	protected boolean customCancel(DialogInterface pDialog)
	{
		boolean bReturn = false;
		
		return bReturn;
	}
	
	@Override
	protected void customOnActivityResult(int nRequestCode, int nResultCode, Intent pIntentData)
	{
		
	}

	@Override
	protected boolean customButtonClickListener(View pView)
	{
		boolean bReturn = false;
		if(pView == m_pHeaderPrevious)
		{
			showPrevious();
		}
		else if(pView == m_pHeaderDownloadHistory)
		{
			// The flag is set before the request so that later rebuilds of the detail view keep
			// showing the history section.
			m_pShowHistory = true;
			processShowHistoryRequest();
		}
		else if(pView == m_pHeaderShowListView)
		{
			showListView();
		}
		else if(pView == m_pHeaderNext)
		{
			showNext();
		}
		else if(pView == m_pButtonVerify)
		{
			processVerifyRequest();
		}
		else if(pView == m_pButtonIgnore)
		{
			// Passes the position current at click time, which the confirm dialog's listener keeps
			// as a final copy.
			processIgnoreRequest(m_nCurrentPosition);
		}
		else if(pView == m_pLabelMugshotInfo)
		{
			// When MugShotData is already loaded the section is only expanded or collapsed;
			// otherwise it is fetched first.
			if(onClickMugshotInfo() == true)
			{
				toggleMugshotData();
			}
			else
			{
				processShowMugshotDataRequest();
			}
		}
		else
		{
			// Any other view is an address label made by addHistoryLine, so its tag must hold the
			// HistoryInfo of that row.
			ResultGetHistory.HistoryInfo pHistoryInfo = (ResultGetHistory.HistoryInfo) pView.getTag();
			// Builds a map query of latitude, comma and plus sign, then longitude; for example
			// 10.5 and 20.25 give "q=10.5,+20.25", opened through a generic VIEW intent.
			String strURL = "http://maps.google.com/maps?q=" + pHistoryInfo.Latitude + ",+"+ pHistoryInfo.Longitude;
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(strURL));
            startActivity(intent);
		}
		return bReturn;
	}
	
	@Override
	protected void processLocalMessage(Message pMessage)
	{
		// MessageDismiss is posted by onLoadFinished one second after the list turns out empty,
		// and closes the activity with CodeCancel.
		if(pMessage.what == VEnum.MessageType.MessageDismiss.ordinal())
		{
			dismiss(VEnum.SubActivityReturnCode.CodeCancel.ordinal());
		}
		// Message 0 is the one processScrollView(0, 1000L) schedules after history or mugshot rows
		// are added, so the new rows scroll into sight.
		if(pMessage.what == 0)
		{
			m_pScrollInfoView.fullScroll(View.FOCUS_DOWN);
		}
	}
	
	@Override
	protected void customPreCreate(Bundle savedInstanceState)
	{
		// The layout is inflated and every view bound here, before postCreate runs, since
		// postCreate and the loaders use these fields directly.
		setContentView(R.layout.activity_01_matching_face_result);
		
		m_bCreateDirectory 				= true;
		m_pActivityName 				= VEnum.ActivityName.ActivitySearchResults;
		
		m_pHeaderPrevious				= (Button) findViewById(R.id.HeaderPrevious);
		m_pLabelIndex					= (TextView) findViewById(R.id.LabelIndex);
		m_pHeaderDownloadHistory		= (Button) findViewById(R.id.HeaderDownloadHistory);
		m_pHeaderShowListView			= (Button) findViewById(R.id.HeaderShowListView);
		m_pHeaderNext					= (Button) findViewById(R.id.HeaderNext);
		m_pLayoutMatchingInformation	= (LinearLayout) findViewById(R.id.LayoutMatchingInformation);
		m_pLayoutOriginalImage			= (RelativeLayout) findViewById(R.id.LayoutOriginalImage);
		m_pLoadingOriginalImage			= (ProgressBar) findViewById(R.id.LoadingOriginalImage);
		m_pImageOriginalFull			= (VImageView) findViewById(R.id.ImageOriginalFull);
		m_pLabelOriginalNoImage			= (TextView) findViewById(R.id.LabelOriginalNoImage);
		m_pLabelOriginalFRQ				= (TextView) findViewById(R.id.LabelOriginalFRQ);
		m_pLabelMatchingType			= (TextView) findViewById(R.id.LabelMatchingType);
		m_pLabelScore					= (TextView) findViewById(R.id.LabelScore);
		m_pButtonVerify					= (Button) findViewById(R.id.ButtonVerify);
		m_pButtonIgnore					= (Button) findViewById(R.id.ButtonIgnore);
		m_pLayoutMatchingImage			= (RelativeLayout) findViewById(R.id.LayoutMatchingImage);
		m_pLoadingMatchingImage			= (ProgressBar) findViewById(R.id.LoadingMatchingImage);
		m_pImageMatchingFull			= (VImageView) findViewById(R.id.ImageMatchingFull);
		m_pLabelMatchingNoImage			= (TextView) findViewById(R.id.LabelMatchingNoImage);
		m_pLabelMatchingFRQ				= (TextView) findViewById(R.id.LabelMatchingFRQ);
		m_pLabelLevelSearch				= (TextView) findViewById(R.id.LabelLevelSearch);
		m_pLabelGalleryName				= (TextView) findViewById(R.id.LabelGalleryName);
		m_pListRecord					= (ListView) findViewById(R.id.ListRecord);
		m_pScrollInfoView				= (ScrollView) findViewById(R.id.ScrollInfoView);
		m_pLabelGalleryInformation		= (TextView) findViewById(R.id.LabelGalleryInformation);
		m_pLayoutGalleryInformation		= (LinearLayout) findViewById(R.id.LayoutGalleryInformation);
		
		m_pLabelGalleryData				= (TextView) findViewById(R.id.LabelGalleryData);
		m_pLayoutGalleryData			= (LinearLayout) findViewById(R.id.LayoutGalleryData);
		m_pLabelWLNote					= (TextView) findViewById(R.id.LabelWLNote);
		m_pLayoutWLNote					= (LinearLayout) findViewById(R.id.LayoutWLNote);
		m_pLabelMugshotInfo				= (TextView) findViewById(R.id.LabelMugshotInfo);
		m_pLayoutMugshotInfo			= (LinearLayout) findViewById(R.id.LayoutMugshotInfo);
		m_pLabelBookingCharges			= (TextView) findViewById(R.id.LabelBookingCharges);
		m_pLayoutBookingCharges			= (LinearLayout) findViewById(R.id.LayoutBookingCharges);
		m_pLabelHistory					= (TextView) findViewById(R.id.LabelHistory);
		m_pLayoutGalleryHistory			= (LinearLayout) findViewById(R.id.LayoutGalleryHistory);
		
		// Only these six controls are wired now; the mugshot label and the history address labels
		// get the same listener when their rows are built.
		m_pHeaderPrevious.setOnClickListener(m_pButtonClickListener);
		m_pHeaderDownloadHistory.setOnClickListener(m_pButtonClickListener);
		m_pHeaderShowListView.setOnClickListener(m_pButtonClickListener);
		m_pHeaderNext.setOnClickListener(m_pButtonClickListener);
		m_pButtonVerify.setOnClickListener(m_pButtonClickListener);
		m_pButtonIgnore.setOnClickListener(m_pButtonClickListener);
	}

	@Override
	protected boolean postCreate(Bundle savedInstanceState)
	{
		boolean 				bReturn 		= true;
		String 					strFaceImagePath;
		Bitmap 					bmFace;
		boolean 				bExist;
		AsyncLoader.AsyncBundle	pParamsLoad;
		
		// Filter, request and response objects are handed over through the application object
		// store rather than through the intent.
		m_pFilterData			= (ResultGetBase) m_pApplication.getObject(FRKey.FilterData);
		m_pDataRequest			= (FSDataRequest) m_pApplication.getObject(FRKey.MatchingRequestData);
		// Opens the record database in this activity's data directory under the default name, with
		// the schema taken from VRecordFacialRecognition.
		m_pDatabaseHandle 		= new VDatabase(m_strActivityDataDirectory, VDatabase.DEFAULT_DB_NAME, VDatabase.create(VRecordFacialRecognition.class), false);
		
		m_strOriginalImagePath 	= m_pApplication.getString(FRKey.MatchingRequestPath);
		
		ResultGalleries.GalleryData pMatchingDataResponse = (ResultGalleries.GalleryData) m_pApplication.getObject(FRKey.MatchingResponseData);
		// Missing response or request data is replaced with empty objects so the field reads below
		// do not throw.
		if(pMatchingDataResponse == null)
		{
			pMatchingDataResponse = new ResultGalleries.GalleryData();
		}
		if(m_pDataRequest == null)
		{
			m_pDataRequest = new FSDataRequest();
		}

		// If the FRQ title reads "FRQ" and ProbeFRQ is 85, the probe label reads "FRQ 85".
		m_strOriginalFRQ 		= m_pApplication.getTitle(R.string.str_frq) + " " +pMatchingDataResponse.ProbeFRQ;
		m_pOriginalGalleryItem = (ResultGalleries.GalleryItem) m_pApplication.getObject(FRKey.MatchingRequestItem);
		
		m_pHashVerifyStatus = new HashMap<String, Integer>();
		
		// processData finds the probe image in the cache by ObjectID, or downloads it, and stores
		// the decoded bitmap under "ResponseData"; fillData then updates the views found inside
		// the bundle's container.
		m_pLoaderOriginalImage = new AsyncLoader()
		{
			@Override
			protected AsyncBundle processData(AsyncBundle pParamsDowload)
			{
				ResultGalleries.GalleryItem pGalleryItem = (ResultGalleries.GalleryItem) pParamsDowload.dataIns.get("RequestData");
				// The cache path is keyed by ObjectID, so an image downloaded once is decoded from
				// disk on every later visit.
				String strFaceImagePath = m_pApplication.getFullImagePath(pGalleryItem.HListInfo.ObjectID);
				
				if(Global.checkExist(strFaceImagePath))
				{
					Bitmap bmFace = Global.decodeImage(strFaceImagePath, 120, -1);
					if(bmFace == null)
					{
						// A file that exists but will not decode yields StatusNotExist, which
						// fillData shows as no image without trying a download.
						pParamsDowload.status = AsyncStatus.StatusNotExist;
					}
					else
					{
						pParamsDowload.status = AsyncStatus.StatusOk;
						pParamsDowload.dataOuts.put("ResponseData", bmFace);
					}	
				}
				else
				{
					// The download URL is the "NFLSAddress" setting, then "/fsmobilenf", then the
					// item's FullImageURL.
					String strUrl = m_pApplication.getString("NFLSAddress") + "/fsmobilenf" + pGalleryItem.HListInfo.FullImageURL;
					OutputStream pOutputGetHistoryData = null;
					VBundle pParams = new VBundle();
					try
					{
						// When the output file cannot be opened, any partial file is deleted and a
						// retry is requested.
						pOutputGetHistoryData = new FileOutputStream(strFaceImagePath);
					}
					catch (FileNotFoundException pError)
					{
						pError.printStackTrace();
						Global.deleteFile(strFaceImagePath);
						
						pParamsDowload.status = AsyncStatus.StatusRetry;
						return pParamsDowload;
					}

					// The bundle's tag carries the LoaderWork that performs the transfer into the
					// open stream and returns a communication code.
					LoaderWork pWork = (LoaderWork) pParamsDowload.getTag();
					VEnum.CommunicationCode nCode = pWork.download(strUrl, pOutputGetHistoryData, null, pParams);

					// The stream is flushed and closed before decoding so that the file on disk is
					// complete; a close failure deletes it and requests a retry.
					if(pOutputGetHistoryData != null)
					{
						try
						{
							pOutputGetHistoryData.flush();
							pOutputGetHistoryData.close();
						}
						catch (Exception pError)
						{
							pError.printStackTrace();

							Global.deleteFile(strFaceImagePath);
							
							pParamsDowload.status = AsyncStatus.StatusRetry;
							return pParamsDowload;
						}
					}
					
					// Only ConnectionSuccess leads to decoding; the freshly written file can still
					// fail to decode, which gives StatusNotExist.
					if(nCode == VEnum.CommunicationCode.ConnectionSuccess)
					{
						Bitmap bmFace = Global.decodeImage(strFaceImagePath, 120, -1);
						if(bmFace == null)
						{
							pParamsDowload.status = AsyncStatus.StatusNotExist;
						}
						else
						{
							pParamsDowload.status = AsyncStatus.StatusOk;
							pParamsDowload.dataOuts.put("ResponseData", bmFace);
						}	
					}
					else
					{
						// Any non-success code removes the file and asks for a retry, which
						// fillData grants once.
						Global.deleteFile(strFaceImagePath);
						pParamsDowload.status = AsyncStatus.StatusRetry;
					}
				}
				return pParamsDowload;
			}
			
			@Override
			protected void fillData(AsyncBundle pParamsFill)
			{
				if(pParamsFill != null)
				{
					// Views are looked up inside the container passed in the bundle, not through
					// the activity fields, so the result lands in whichever layout the caller
					// supplied.
					VImageView pImageOriginalFull = (VImageView) pParamsFill.views.findViewById(R.id.ImageOriginalFull);
					ProgressBar pLoadingOriginalImage = (ProgressBar) pParamsFill.views.findViewById(R.id.LoadingOriginalImage);
					TextView pLabelOriginalNoImage = (TextView) pParamsFill.views.findViewById(R.id.LabelOriginalNoImage);
					// The "Retried" entry lives in the same bundle that is queued again, so the
					// first Retry sets it and reloads, while a second Retry finds it set and falls
					// through to the no-image branch.
					if(pParamsFill.status == AsyncStatus.StatusRetry && pParamsFill.dataIns.get("Retried") == null)
					{
						// download again, once; a second failure shows no image
						pParamsFill.dataIns.put("Retried", Boolean.TRUE);
						m_pLoaderOriginalImage.loadData(pParamsFill);
					}
					else if(pParamsFill.status == AsyncStatus.StatusOk)
					{
						Bitmap bmFace = (Bitmap) pParamsFill.dataOuts.get("ResponseData");
						pImageOriginalFull.setImageBitmap(bmFace);
						
						pImageOriginalFull.setVisibility(View.VISIBLE);
						pLabelOriginalNoImage.setVisibility(View.GONE);
						pLoadingOriginalImage.setVisibility(View.GONE);
					}
					else
					{
						pLabelOriginalNoImage.setVisibility(View.VISIBLE);
						pLabelOriginalNoImage.setText(m_pApplication.getString(R.string.str_no_image));
						
						pLoadingOriginalImage.setVisibility(View.GONE);
						pImageOriginalFull.setVisibility(View.GONE);
					}
				}
			}
		};
		
		// Works like the probe loader but for the matched item; showMatchingHeader queues it with
		// m_pLayoutMatchingImage as the container.
		m_pLoaderFullImage = new AsyncLoader()
		{
			@Override
			protected AsyncBundle processData(AsyncBundle pParamsDowload)
			{
				// The image is cached under the matched item's ObjectID, the same path
				// onDoubleTouch opens for the full-size view.
				ResultGalleries.GalleryItem pGalleryItem = (ResultGalleries.GalleryItem) pParamsDowload.dataIns.get("RequestData");
				String strFaceImagePath = m_pApplication.getFullImagePath(pGalleryItem.HListInfo.ObjectID);
				
				if(Global.checkExist(strFaceImagePath))
				{
					Bitmap bmFace = Global.decodeImage(strFaceImagePath, 120, -1);
					if(bmFace == null)
					{
						pParamsDowload.status = AsyncStatus.StatusNotExist;
					}
					else
					{
						pParamsDowload.status = AsyncStatus.StatusOk;
						pParamsDowload.dataOuts.put("ResponseData", bmFace);
					}	
				}
				else
				{
					String strUrl = m_pApplication.getString("NFLSAddress") + "/fsmobilenf" + pGalleryItem.HListInfo.FullImageURL;
					OutputStream pOutputGetHistoryData = null;
					VBundle pParams = new VBundle();
					try
					{
						pOutputGetHistoryData = new FileOutputStream(strFaceImagePath);
					}
					catch (FileNotFoundException pError)
					{
						pError.printStackTrace();
						Global.deleteFile(strFaceImagePath);
						
						pParamsDowload.status = AsyncStatus.StatusRetry;
						return pParamsDowload;
					}

					LoaderWork pWork = (LoaderWork) pParamsDowload.getTag();
					VEnum.CommunicationCode nCode = pWork.download(strUrl, pOutputGetHistoryData, null, pParams);

					if(pOutputGetHistoryData != null)
					{
						try
						{
							pOutputGetHistoryData.flush();
							pOutputGetHistoryData.close();
						}
						catch (Exception pError)
						{
							pError.printStackTrace();

							Global.deleteFile(strFaceImagePath);
							
							pParamsDowload.status = AsyncStatus.StatusRetry;
							return pParamsDowload;
						}
					}
					
					if(nCode == VEnum.CommunicationCode.ConnectionSuccess)
					{
						Bitmap bmFace = Global.decodeImage(strFaceImagePath, 120, -1);
						if(bmFace == null)
						{
							pParamsDowload.status = AsyncStatus.StatusNotExist;
						}
						else
						{
							pParamsDowload.status = AsyncStatus.StatusOk;
							pParamsDowload.dataOuts.put("ResponseData", bmFace);
						}	
					}
					else
					{
						Global.deleteFile(strFaceImagePath);
						pParamsDowload.status = AsyncStatus.StatusRetry;
					}
				}
				return pParamsDowload;
			}
			
			@Override
			protected void fillData(AsyncBundle pParamsFill)
			{
				if(pParamsFill != null)
				{
					VImageView pImageMatchingFull = (VImageView) pParamsFill.views.findViewById(R.id.ImageMatchingFull);
					ProgressBar pLoadingMatchingImage = (ProgressBar) pParamsFill.views.findViewById(R.id.LoadingMatchingImage);
					TextView pLabelMatchingNoImage = (TextView) pParamsFill.views.findViewById(R.id.LabelMatchingNoImage);
					// One retry per bundle, marked by the "Retried" entry exactly as in the probe
					// loader.
					if(pParamsFill.status == AsyncStatus.StatusRetry && pParamsFill.dataIns.get("Retried") == null)
					{
						// download again, once; a second failure shows no image
						pParamsFill.dataIns.put("Retried", Boolean.TRUE);
						m_pLoaderFullImage.loadData(pParamsFill);
					}
					else if(pParamsFill.status == AsyncStatus.StatusOk)
					{
						Bitmap bmFace = (Bitmap) pParamsFill.dataOuts.get("ResponseData");
						pImageMatchingFull.setImageBitmap(bmFace);
						
						pImageMatchingFull.setVisibility(View.VISIBLE);
						pLabelMatchingNoImage.setVisibility(View.GONE);
						pLoadingMatchingImage.setVisibility(View.GONE);
					}
					else
					{
						pLabelMatchingNoImage.setVisibility(View.VISIBLE);
						pLabelMatchingNoImage.setText(m_pApplication.getString(R.string.str_no_image));
						
						pLoadingMatchingImage.setVisibility(View.GONE);
						pImageMatchingFull.setVisibility(View.GONE);
					}
				}
			}
		};
		
		// Same download and cache scheme as the image loaders, but keyed by the history event's
		// EventID and filling views with the ImageThumb, LoadingImage and LabelNoImage ids.
		m_pLoaderHistoryImage = new AsyncLoader()
		{
			@Override
			protected AsyncBundle processData(AsyncBundle pParamsDowload)
			{
				ResultGetHistory.HistoryInfo pHistoryInfo = (ResultGetHistory.HistoryInfo) pParamsDowload.dataIns.get("RequestData");
				// Cached under EventID, the same path addHistoryLine's download thread writes and
				// onDoubleTouch opens for a history thumbnail.
				String strThumbnailPath = m_pApplication.getFullImagePath(pHistoryInfo.EventID);
				
				if(Global.checkExist(strThumbnailPath))
				{
					Bitmap bmThumbnail = Global.decodeImage(strThumbnailPath, 120, -1);
					if(bmThumbnail == null)
					{
						pParamsDowload.status = AsyncStatus.StatusNotExist;
					}
					else
					{
						pParamsDowload.status = AsyncStatus.StatusOk;
						pParamsDowload.dataOuts.put("ResponseData", bmThumbnail);
					}	
				}
				else
				{
					String strUrl = m_pApplication.getString("NFLSAddress") + "/fsmobilenf" + pHistoryInfo.FullImageURL;
					OutputStream pOutputGetHistoryData = null;
					VBundle pParams = new VBundle();
					try
					{
						pOutputGetHistoryData = new FileOutputStream(strThumbnailPath);
					}
					catch (FileNotFoundException pError)
					{
						pError.printStackTrace();
						Global.deleteFile(strThumbnailPath);
						
						pParamsDowload.status = AsyncStatus.StatusRetry;
						return pParamsDowload;
					}

					LoaderWork pWork = (LoaderWork) pParamsDowload.getTag();
					VEnum.CommunicationCode nCode = pWork.download(strUrl, pOutputGetHistoryData, null, pParams);

					if(pOutputGetHistoryData != null)
					{
						try
						{
							pOutputGetHistoryData.flush();
							pOutputGetHistoryData.close();
						}
						catch (Exception pError)
						{
							pError.printStackTrace();

							Global.deleteFile(strThumbnailPath);
							
							pParamsDowload.status = AsyncStatus.StatusRetry;
							return pParamsDowload;
						}
					}
					
					if(nCode == VEnum.CommunicationCode.ConnectionSuccess)
					{
						Bitmap bmThumbnail = Global.decodeImage(strThumbnailPath, 120, -1);
						if(bmThumbnail == null)
						{
							pParamsDowload.status = AsyncStatus.StatusNotExist;
						}
						else
						{
							pParamsDowload.status = AsyncStatus.StatusOk;
							pParamsDowload.dataOuts.put("ResponseData", bmThumbnail);
						}	
					}
					else
					{
						Global.deleteFile(strThumbnailPath);
						pParamsDowload.status = AsyncStatus.StatusRetry;
					}
				}
				return pParamsDowload;
			}
			
			@Override
			protected void fillData(AsyncBundle pParamsFill)
			{
				if(pParamsFill != null)
				{
					ImageView pImageHistory = (ImageView) pParamsFill.views.findViewById(R.id.ImageThumb);
					ProgressBar pLoadingImage = (ProgressBar) pParamsFill.views.findViewById(R.id.LoadingImage);
					TextView pLabelNoImage = (TextView) pParamsFill.views.findViewById(R.id.LabelNoImage);
					// One retry per bundle, marked by "Retried" as in the other loaders.
					if(pParamsFill.status == AsyncStatus.StatusRetry && pParamsFill.dataIns.get("Retried") == null)
					{
						// download again, once; a second failure shows no image
						pParamsFill.dataIns.put("Retried", Boolean.TRUE);
						m_pLoaderHistoryImage.loadData(pParamsFill);
					}
					else if(pParamsFill.status == AsyncStatus.StatusOk)
					{
						Bitmap bmFace = (Bitmap) pParamsFill.dataOuts.get("ResponseData");
						pImageHistory.setImageBitmap(bmFace);
						
						pImageHistory.setVisibility(View.VISIBLE);
						pLabelNoImage.setVisibility(View.GONE);
						pLoadingImage.setVisibility(View.GONE);
					}
					else
					{
						pLabelNoImage.setVisibility(View.VISIBLE);
						pLabelNoImage.setText(m_pApplication.getString(R.string.str_no_image));
						
						pLoadingImage.setVisibility(View.GONE);
						pImageHistory.setVisibility(View.GONE);
					}
				}
			}
		};

		// Builds a vertical block of title and detail lines for one gallery item and appends it to
		// the LinearLayout passed as views.
		m_pLoaderInfo = new AsyncLoader()
		{
			@Override
			protected AsyncBundle processData(AsyncBundle pParamsLoad)
			{
				ResultGalleries.GalleryItem pGalleryItem = (ResultGalleries.GalleryItem) pParamsLoad.dataIns.get("RequestData");
				
				LinearLayout pLayoutInformation = new LinearLayout(ActivityMatchingFaceResult.this);
				pLayoutInformation.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams pParamsLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				pLayoutInformation.setLayoutParams(pParamsLayout);
	
				VList.ListString arrTitle = new VList.ListString();
				VList.ListString arrDetail = new VList.ListString();
				// position picks the section: 0 gallery information, 1 gallery data, 2 watch list
				// note; any other value gives an empty block.
				if(pParamsLoad.position == 0)
				{
					pGalleryItem.HListInfo.getGalleryInformation(arrTitle, arrDetail, m_pApplication);	
				}
				else if(pParamsLoad.position == 1)
				{
					pGalleryItem.HListInfo.getGalleryData(arrTitle, arrDetail, m_pApplication);	
				}
				else if(pParamsLoad.position == 2)
				{
					pGalleryItem.HListInfo.getWatchListNote(arrTitle, arrDetail, m_pApplication);
				}
				
				// Titles and details are parallel lists, so arrDetail must hold at least as many
				// entries as arrTitle.
				for(int nIndex = 0; nIndex < arrTitle.size(); nIndex++)
				{
					String strTitle = arrTitle.get(nIndex);
					String strDetail = arrDetail.get(nIndex);
					
					pLayoutInformation.addView(addLine(strTitle, strDetail));
				}
				
				pParamsLoad.dataOuts.put("ResponseData", pLayoutInformation);
				return pParamsLoad;
			}
			
			@Override
			protected void fillData(AsyncBundle pParamsFill)
			{
				// Any failure while appending, such as views not being a LinearLayout, is
				// swallowed and the section stays empty.
				try
				{
					LinearLayout pLayoutParams = (LinearLayout) pParamsFill.views;
					LinearLayout pLayoutInformation = (LinearLayout) pParamsFill.dataOuts.get("ResponseData");
					pLayoutParams.addView(pLayoutInformation);
				}
				catch (Exception e)
				{
				}
				
			}
		};
		
		// Starts on the first row of the cursor.
		m_nCurrentPosition = 0;
		
		// Shows the display name that the filter's level list gives to the request's LevelSearch
		// value.
		m_pLabelLevelSearch.setText(m_pFilterData.getName("lstLevelSearchList", m_pDataRequest.LevelSearch));
		// A local probe path is decoded directly and never downloaded; a missing or undecodable
		// file shows the no-image label.
		if(m_strOriginalImagePath != null && m_strOriginalImagePath.length() > 0)
		{
			// init original image
			strFaceImagePath = m_strOriginalImagePath;
			bmFace = null;
			bExist = Global.checkExist(strFaceImagePath);
			if(bExist)
			{
				bmFace = Global.decodeImage(strFaceImagePath, 120, -1);
			}
			if(bmFace == null)
			{
				m_pImageOriginalFull.setVisibility(View.GONE);
				m_pLoadingOriginalImage.setVisibility(View.GONE);
				m_pLabelOriginalNoImage.setVisibility(View.VISIBLE);
			}
			else
			{
				m_pImageOriginalFull.setVisibility(View.VISIBLE);
				m_pImageOriginalFull.setImageBitmap(bmFace);
				
				m_pLoadingOriginalImage.setVisibility(View.VISIBLE);
				m_pLabelOriginalNoImage.setVisibility(View.GONE);
			}	
		}
		else
		{
			// Without a local path the original gallery item must be present, since its ObjectID
			// is read here without a null check.
			strFaceImagePath = m_pApplication.getFullImagePath(m_pOriginalGalleryItem.HListInfo.ObjectID);
			bExist = false;
			bmFace = null;
			if(Global.checkExist(strFaceImagePath))
			{
				bExist = true;
				bmFace = Global.decodeImage(strFaceImagePath, 120, -1);
			}
			
			// A missing file goes to the async loader for download; a present file that fails to
			// decode shows no image straight away.
			if(bExist == false)
			{
				pParamsLoad = new AsyncLoader.AsyncBundle();
				pParamsLoad.position = 0;
				pParamsLoad.views = m_pLayoutOriginalImage;
				
				pParamsLoad.dataIns.put("RequestData", m_pOriginalGalleryItem);
				m_pLoaderOriginalImage.loadData(pParamsLoad);
			}
			else
			{
				if(bmFace == null)
				{
					m_pImageOriginalFull.setVisibility(View.GONE);
					m_pLoadingOriginalImage.setVisibility(View.GONE);
					m_pLabelOriginalNoImage.setVisibility(View.VISIBLE);
				}
				else
				{
					m_pImageOriginalFull.setVisibility(View.VISIBLE);
					m_pImageOriginalFull.setImageBitmap(bmFace);
					
					m_pLoadingOriginalImage.setVisibility(View.VISIBLE);
					m_pLabelOriginalNoImage.setVisibility(View.GONE);
				}	
			}
		}
		// Set after either branch, so the FRQ label is filled even when no image could be shown.
		m_pLabelOriginalFRQ.setText(m_strOriginalFRQ);
		
		// Both large images report double taps to onDoubleTouch, which opens the full-size view.
		m_pImageOriginalFull.setOnListener(this);
		m_pImageMatchingFull.setOnListener(this);
		
		String strFSMCheckIn = m_pApplication.getString(FRKey.FSMCheckIn);
		// When the FSMCheckIn setting equals "FSMCheckIn", ignoring case, the top menu button is
		// hidden; the setting must be non-null for this compare.
		if(strFSMCheckIn.compareToIgnoreCase("FSMCheckIn") == 0)
		{
			m_pButtonTopMenu.setVisibility(View.GONE);
		}
		
		return bReturn;
	}

	@Override
	protected void previewData()
	{
		// The adapter starts with a null cursor; rows appear once loader 0 delivers its cursor to
		// onLoadFinished.
		m_pAdapter = new FRAdapterGallery(this, null, true, m_pDatabaseHandle.m_strDBPath, m_pApplication, FRAdapterGallery.AdapterMode.AdapterModeSearch);
		m_pListRecord.setAdapter(m_pAdapter);
		
		m_pListRecord.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> pParent, View v, int nPosition, long lId)
			{
				// Tapping a row moves the adapter's cursor to it and hands that cursor to
				// showInfoView, which reads the current row.
				m_nCurrentPosition = nPosition;
				Cursor pCursor = m_pAdapter.getCursor();
				pCursor.moveToPosition(m_nCurrentPosition);
				m_pCursor = pCursor;
				showInfoView();
			}
		});
		
		// Prepare the loader.
		// Either re-connect with an existing one or start a new one.
		getSupportLoaderManager().initLoader(0, null, this);
		// The cursor is usually not loaded yet, so the lookup inside showListView throws and is
		// swallowed, leaving only the header and visibility switch.
		showListView();
	}
	
	@Override
	protected void reloadData()
	{
		// Runs the query again, as after an ignore, so onLoadFinished receives a fresh cursor.
		getSupportLoaderManager().restartLoader(0, null, this);
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		// Selects every record in the order given by the Time_DESC option.
		String strSelection = VDatabase.getAllRecords(VEnum.RecordOrder.Time_DESC.ordinal()); 
		SimpleCursorLoader pLoader = new SimpleCursorLoader(ActivityMatchingFaceResult.this, m_pDatabaseHandle, strSelection);
		return pLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor pCursor)
	{
		// The adapter takes the new cursor; onLoaderReset gives it null.
		m_pAdapter.swapCursor(pCursor);
		
		// Also hides the reloading progress that an ignore shows in the detail view.
		hideProgress();
		String strIdentify;
		String strInfoPath;
		// An empty result schedules a dismiss one second later through processLocalMessage.
		if(m_pAdapter.getCount() <= 0)
		{
			Message pMessage = getLocalMessage();
			pMessage.what = VEnum.MessageType.MessageDismiss.ordinal();
			sendLocalMessage(pMessage, 1000L);
		}
		else
		{
			// Clamps after a shrink: with 5 rows left and a stored position of 5, the position
			// becomes 4.
			if(m_nCurrentPosition >= m_pAdapter.getCount())
			{
				m_nCurrentPosition = m_pAdapter.getCount() - 1;
			}
			if(pCursor != null)
			{
				pCursor.moveToPosition(m_nCurrentPosition);
				// In the detail view the whole page is rebuilt for the row now at the position; in
				// the list view only the matching header is refreshed.
				if(m_pActivityView == VEnum.ActivityView.ActivityViewInfoActive)
				{
					m_pCursor = pCursor;
					showInfoView();
				}
				else
				{
					// The "_s_img" column names the item's JSON file: a value "abc" gives the
					// database path, a slash, then "abc.json".
					strIdentify = pCursor.getString(pCursor.getColumnIndex("_s_img"));
					strInfoPath = m_pDatabaseHandle.m_strDBPath + "/" + strIdentify + ".json";
					m_nCurrentPosition = pCursor.getPosition();
				
					m_pMatchingGalleryItem = (ResultGalleries.GalleryItem) VRecord.fromJson(strInfoPath, ResultGalleries.GalleryItem.class);
					showMatchingHeader();
				}
			}
		}
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{
		m_pAdapter.swapCursor(null);
	}
	
	@Override
	public void step(VAPIRequest pRequest, int nStep)
	{
	}
	
	@Override
	public void receiving(VAPIRequest pRequest, int nSize)
	{
	}
	
	@Override
	public void completed(VAPIRequest pRequest, VBundle pParamsReturn)
	{
		// Every request type clears m_pRequest and hides the progress dialog before the result is
		// examined.
		m_pRequest = null;
		hideProgress();
		String strMessage;
		String strTitle; 
		String strAction;
		// Result codes are compared with the ordinal of ret_code_success.
		int nReturnCode = pParamsReturn.getInt("ResponseResult");
		if(pRequest instanceof FRVerify)
		{
			// A successful verify shows the same success alert whatever status was sent under
			// "RequestExtra".
			if(nReturnCode == VEnum.CommunicationCode.ret_code_success.ordinal())
			{
				int nExtra = pParamsReturn.getInt("RequestExtra");
				if(nExtra == 0)
				{
					strMessage = m_pApplication.getString(R.string.str_verify_success);	
				}
				else
				{
					strMessage = m_pApplication.getString(R.string.str_verify_success);
				}
				
				strTitle = null;
				strAction = m_pApplication.getString(R.string.str_ok);
				showAlert(strMessage, strAction, strTitle, null);	
			}
			else
			{
				// A failure with no message shows nothing; a message equal to the invalid user or
				// password text shows an alert whose OK dismisses with CodeLogout.
				strMessage = pParamsReturn.getString("ResponseData");
				if(strMessage != null)
				{
					if(strMessage.compareToIgnoreCase(getString(R.string.ret_code_invalid_user_password)) == 0)
					{
						strTitle = strMessage;
						strAction = getString(R.string.str_ok);
						VActivity.VAlertDismissListener pListener = new VActivity.VAlertDismissListener()
						{
							@Override
							public void alertPositiveButtonClick()
							{
								dismiss(VEnum.SubActivityReturnCode.CodeLogout.ordinal());
							}
							
							@Override
							public void alertNegativeButtonClick()
							{
								
							}
						};
						showAlert(strTitle, strAction, null, pListener);
					}
					else
					{
						strTitle = null;
						strAction = m_pApplication.getString(R.string.str_ok);
						showAlert(strMessage, strAction, strTitle, null);
					}
				}
			}
		}
		else if(pRequest instanceof FRGetHistory)
		{
			m_pRequest = null;
			hideProgress();
			if(nReturnCode == VEnum.CommunicationCode.ret_code_success.ordinal())
			{
				// The request was given m_pMatchingGalleryItem, and its Histories list decides
				// between drawing the rows and a "no history" alert.
				if(m_pMatchingGalleryItem.Histories != null && m_pMatchingGalleryItem.Histories.size() > 0)
				{
					showHistory();
					// Scrolls to the bottom one second later, after the new rows are laid out.
					processScrollView(0, 1000L);
				}
				else
				{
					strTitle = getString(R.string.label_no_history);
					strAction = getString(R.string.str_ok);
					showAlert(strTitle, strAction, null, null);
				}
			}
			else
			{
				strMessage = pParamsReturn.getString("ResponseData");
				if(strMessage != null)
				{
					if(strMessage.compareToIgnoreCase(getString(R.string.ret_code_invalid_user_password)) == 0)
					{
						strTitle = strMessage;
						strAction = getString(R.string.str_ok);
						VActivity.VAlertDismissListener pListener = new VActivity.VAlertDismissListener()
						{
							@Override
							public void alertPositiveButtonClick()
							{
								dismiss(VEnum.SubActivityReturnCode.CodeLogout.ordinal());
							}

							@Override
							public void alertNegativeButtonClick()
							{
								
							}
						};
						showAlert(strTitle, strAction, null, pListener);
					}
					else
					{
						strTitle = null;
						strAction = m_pApplication.getString(R.string.str_ok);
						showAlert(strMessage, strAction, strTitle, null);	
					}
				}
			}
		}
		else if(pRequest instanceof FRGetMetaData)
		{
			m_pRequest = null;
			hideProgress();
			if(nReturnCode == VEnum.CommunicationCode.ret_code_success.ordinal())
			{
				// Metadata loaded, so the detail view is rebuilt from m_pCursor, which still
				// points at the current row.
				showInfoView();
			}
		}
		else if(pRequest instanceof FRGetMugshotData)
		{
			m_pRequest = null;
			hideProgress();
			if(nReturnCode == VEnum.CommunicationCode.ret_code_success.ordinal())
			{
				// A successful fetch with no MugShotData, or a failed fetch, both show the same
				// information alert.
				if(m_pMatchingGalleryItem.HListInfo.MugShotData != null)
				{
					// Any null list is replaced with an empty one first. The "empty" alert
					// appears when both lists have size 0; otherwise the data is displayed.
					if(m_pMatchingGalleryItem.HListInfo.MugShotData.inmate == null)
					{
						m_pMatchingGalleryItem.HListInfo.MugShotData.inmate  = new ArrayList<>();
					}
					if(m_pMatchingGalleryItem.HListInfo.MugShotData.inmatecharges == null)
					{
						m_pMatchingGalleryItem.HListInfo.MugShotData.inmatecharges  = new ArrayList<>();
					}
					if(m_pMatchingGalleryItem.HListInfo.MugShotData.inmate.size() <= 0 &&
							m_pMatchingGalleryItem.HListInfo.MugShotData.inmatecharges.size() <= 0)
					{
						strTitle = getString(R.string.label_mugshotdata_information);
						strAction = m_pApplication.getString(R.string.str_ok);
						showAlert(strTitle, strAction, null, null);
					}
					else
					{
						showMugshotData();
					}
				}
				else
				{
					strTitle = getString(R.string.label_mugshotdata_information);
					strAction = m_pApplication.getString(R.string.str_ok);
					showAlert(strTitle, strAction, null, null);
				}
			}
			else
			{
				strTitle = getString(R.string.label_mugshotdata_information);
				strAction = m_pApplication.getString(R.string.str_ok);
				showAlert(strTitle, strAction, null, null);
			}
		}
	}
	
	/**
	 * Inflates one history row, starts downloads of its image and of its street address, and
	 * registers both threads for cancellation by clearDownload.
	 */
	protected View addHistoryLine(ResultGetHistory.HistoryInfo pHistoryInfo, int nCount)
	{
		if(pViewInflater == null)
		{
			pViewInflater = LayoutInflater.from(this);
		}
		pViewInflater = LayoutInflater.from(ActivityMatchingFaceResult.this);
		View pView = pViewInflater.inflate(R.layout.list_item_history_info, null);
		VImageView pImageThumbnail = (VImageView) pView.findViewById(R.id.ImageThumb);
		TextView pLabelTime = (TextView) pView.findViewById(R.id.LabelDate);
		TextView pLabelAddress = (TextView) pView.findViewById(R.id.LabelAddress);
		
		// nCount counts from 0, so the first row gets the odd background and rows alternate after
		// it.
		if(nCount % 2 == 0)
		{
			pView.setBackgroundResource(R.drawable.bg_list_item_odd);
		}
		else
		{
			pView.setBackgroundResource(R.drawable.bg_list_item_even);
		}
		
		// The thumbnail carries its HistoryInfo so onDoubleTouch can find the cached image by
		// EventID.
		pImageThumbnail.setTag(pHistoryInfo);
		pImageThumbnail.setOnListener(this);
		pLabelTime.setText(pHistoryInfo.UploadDate);
		pLabelAddress.setText(pHistoryInfo._address);
		
	    // The thread writes to the same EventID cache path that the history loader and
	    // onDoubleTouch use, and updates the inflated row.
	    ThreadDownloadImage pThreadDownloadHistoryImage = new ThreadDownloadImage(null, null);
	    pThreadDownloadHistoryImage.m_pApplication = m_pApplication;
	    pThreadDownloadHistoryImage.m_strOutputPath = m_pApplication.getFullImagePath(pHistoryInfo.EventID);
	    pThreadDownloadHistoryImage.m_strUrl = m_pApplication.getString("NFLSAddress") + "/fsmobilenf" + pHistoryInfo.FullImageURL;
	    pThreadDownloadHistoryImage.m_pView = pView;
	    
	    // Added to the list before starting so that clearDownload can cancel it when the detail
	    // view is rebuilt.
	    m_pListThreadDownloadHistoryImage.add(pThreadDownloadHistoryImage);
	    pThreadDownloadHistoryImage.Start();
		
		double fLatitude = pHistoryInfo.getLatitude();
		double fLongitude = pHistoryInfo.getLongitude();
		
		// Coordinates are formatted to six decimals; when both round to zero, for example
		// 0.0000001 and 0, the string is "0.000000,0.000000" and the row shows "N/A" with no
		// address lookup or link.
		String strLatitude = String.format("%.06f,%.06f", fLatitude, fLongitude);
		if(strLatitude.compareToIgnoreCase("0.000000,0.000000") == 0)
		{
			pLabelAddress.setText("N/A");
		}
		else
		{
			ThreadDownloadAddress pThreadDownloadAddress = new ThreadDownloadAddress(null, null);
			pThreadDownloadAddress.m_pApplication = m_pApplication;
			// The address thread caches its result under a path derived from the coordinates and
			// fills pLabelAddress.
			pThreadDownloadAddress.m_strOutputPath = m_pApplication.getAddressPath(fLatitude, fLongitude);
			pThreadDownloadAddress.m_strUrl = VActivity.getURLAddress(m_pApplication, fLatitude, fLongitude);
			pThreadDownloadAddress.m_pView = pLabelAddress;
			
			m_pListThreadDownloadAddress.add(pThreadDownloadAddress);
			pThreadDownloadAddress.Start();
			
			// The tag and listener make the label act as a blue underlined link handled by the
			// last branch of customButtonClickListener.
			pLabelAddress.setTag(pHistoryInfo);
			pLabelAddress.setPaintFlags(pLabelAddress.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			pLabelAddress.setTextColor(Color.BLUE);
			pLabelAddress.setOnClickListener(m_pButtonClickListener);
		}
		return pView;
	}
	
	/**
	 * Cancels and stops every pending history image and address download, then empties the lists;
	 * on first use it only creates them.
	 */
	void clearDownload()
	{
		// m_pListThreadDownloadHistoryImage
		if(m_pListThreadDownloadHistoryImage != null)
		{
			for(ThreadDownloadImage pThread : m_pListThreadDownloadHistoryImage)
			{
				pThread.cancelRequest();
				pThread.Stop();	
			}
			m_pListThreadDownloadHistoryImage.clear();
		}
		else
		{
			m_pListThreadDownloadHistoryImage = new ArrayList<ThreadDownloadImage>();
		}
		
		// m_pListThreadDownloadAddress
		if(m_pListThreadDownloadAddress != null)
		{
			for(ThreadDownloadAddress pThread : m_pListThreadDownloadAddress)
			{
				pThread.cancelRequest();
				pThread.Stop();	
			}
			m_pListThreadDownloadAddress.clear();
		}
		else
		{
			m_pListThreadDownloadAddress = new ArrayList<ThreadDownloadAddress>();
		}
	}
	
	void executeVerifyRequest(int nVerifyMode)
	{
		// A zero AllowVerify setting stops here with a permission alert and sends nothing.
		int nAllowVerify = m_pApplication.getInt(FRKey.AllowVerify);
		if(nAllowVerify == 0)
		{
			String strTitle;
			String strAction;
			strAction = getString(R.string.str_ok);
			strTitle = getString(R.string.str_not_verify_permission);
			showAlert(strTitle, strAction, null, null);
		}
		else
		{
			// MatchingResponseData supplies the event id and token, and must be present here since
			// it is read without a null check.
			ResultGalleries.GalleryData pMatchingData = (ResultGalleries.GalleryData) m_pApplication.getObject(FRKey.MatchingResponseData);
			// Parameters are joined with a leading ampersand, for example
			// "&eventid=E1&objectID=O2&eventtoken=T&accuracy=87&verifystt=1".
			String strParams = "";
			strParams += "&eventid=" + pMatchingData.EventID;
			strParams += "&objectID=" + m_pMatchingGalleryItem.HListInfo.ObjectID;
			strParams += "&eventtoken=" + pMatchingData.EventToken;
			strParams += "&accuracy=" + m_pMatchingGalleryItem.Score;
			strParams += "&verifystt=" + nVerifyMode;
			
			// The status is recorded before the request is sent, so the dialog preselects it next
			// time even if the request fails.
			m_pHashVerifyStatus.put(m_pMatchingGalleryItem.HListInfo.ObjectID, nVerifyMode);
			
			String strMessage = m_pApplication.getString(R.string.str_progress_processing);
			// The progress dialog cannot be cancelled by the user; its cancel listener still
			// cancels and clears m_pRequest if it is ever called.
			boolean bCancelable = false;
			showProgress(strMessage, bCancelable, new VProgress.VProgressCancelListener()
			{
				@Override
				public void onCancel()
				{
					if(m_pRequest != null)
					{
						m_pRequest.cancelRequest(true);	
					}
					m_pRequest = null;
				}
			}, false);
			
			
			VBundle pParamsRequest = new VBundle();
			pParamsRequest.putString("DeviceLanguage", "en");
			pParamsRequest.putString("RequestData", strParams);
			// The mode is passed under "RequestExtra", the same key completed reads back.
			pParamsRequest.putInt("RequestExtra", nVerifyMode);
			m_pRequest = new FRVerify(m_pApplication, ActivityMatchingFaceResult.this);
			m_pRequest.execute(pParamsRequest);
		}
	}
	
	void moveToCurrent()
	{
		// Scrolls the list so the current row is in view.
		m_pListRecord.setSelection(m_nCurrentPosition);
	}
	
	void processShowHistoryRequest()
	{
		String strMessage = getString(R.string.str_progress_downloading);
		// The download can be cancelled; cancelling aborts the request and clears m_pRequest, so
		// completed is not the only path that clears it.
		boolean bCancelable = true;
		
		showProgress(strMessage, bCancelable, new VProgress.VProgressCancelListener()
		{
			@Override
			public void onCancel()
			{
				if(m_pRequest != null)
				{
					m_pRequest.cancelRequest(true);
					m_pRequest = null;	
				}
			}
		}, false);

		VBundle pParamsRequest = new VBundle();
		pParamsRequest.putString("DeviceLanguage", "en");
		// The request gets the matched item itself plus the database path, and completed reads the
		// history from that item afterwards.
		pParamsRequest.put("RequestData", m_pMatchingGalleryItem);
		pParamsRequest.putString("RequestExtra", m_pDatabaseHandle.m_strDBPath);
		m_pRequest = new FRGetHistory(m_pApplication, ActivityMatchingFaceResult.this);
		m_pRequest.execute(pParamsRequest);
	}
	
	void processShowMugshotDataRequest()
	{
		// Mugshot data already held by the item is shown at once without a request.
		if(m_pMatchingGalleryItem.HListInfo.MugShotData != null)
		{
			showMugshotData();
		}
		else
		{
			String strMessage = getString(R.string.str_progress_downloading);
			boolean bCancelable = true;
			
			showProgress(strMessage, bCancelable, new VProgress.VProgressCancelListener()
			{
				@Override
				public void onCancel()
				{
					if(m_pRequest != null)
					{
						m_pRequest.cancelRequest(true);
						m_pRequest = null;	
					}
				}
			}, false);

			VBundle pParamsRequest = new VBundle();
			pParamsRequest.putString("DeviceLanguage", "en");
			pParamsRequest.put("RequestData", m_pMatchingGalleryItem);
			pParamsRequest.putString("RequestExtra", m_pDatabaseHandle.m_strDBPath);
			m_pRequest = new FRGetMugshotData(m_pApplication, ActivityMatchingFaceResult.this);
			m_pRequest.execute(pParamsRequest);
		}
	}
	
	void processGetMetaDataRequest()
	{
		String strMessage = getString(R.string.str_progress_downloading);
		boolean bCancelable = true;
		
		showProgress(strMessage, bCancelable, new VProgress.VProgressCancelListener()
		{
			@Override
			public void onCancel()
			{
				if(m_pRequest != null)
				{
					m_pRequest.cancelRequest(true);
					m_pRequest = null;	
				}
			}
		}, false);

		VBundle pParamsRequest = new VBundle();
		pParamsRequest.putString("DeviceLanguage", "en");
		pParamsRequest.put("RequestData", m_pMatchingGalleryItem);
		pParamsRequest.putString("RequestExtra", m_pDatabaseHandle.m_strDBPath);
		m_pRequest = new FRGetMetaData(m_pApplication, ActivityMatchingFaceResult.this);
		m_pRequest.execute(pParamsRequest);
	}
	
	void processVerifyRequest()
	{
		// Preselects the status last sent for this ObjectID, or 0 when none has been sent.
		Integer nVerifyMode = m_pHashVerifyStatus.get(m_pMatchingGalleryItem.HListInfo.ObjectID);
		if(nVerifyMode != null)
		{
			m_nVerifyMode = nVerifyMode;
		}
		else
		{
			m_nVerifyMode = 0;
		}
		
		final VActivity.VAlertDismissListener pListener = new VActivity.VAlertDismissListener()
		{
			@Override
			public void alertPositiveButtonClick()
			{
				executeVerifyRequest(m_nVerifyMode);
			}

			@Override
			public void alertNegativeButtonClick()
			{

			}
		};
		
		try
		{
			AlertDialog.Builder pDialog = new AlertDialog.Builder(this);
			View pView = LayoutInflater.from(this).inflate(R.layout.popup_verify, null);
			// Applies the app's typefaces to the inflated popup before it is shown.
			Global.setTypeFaces(getApplicationContext(), pView);
			
			pDialog.setTitle(R.string.str_confirm_verify_matched);
			pDialog.setView(pView);
			SpinnerVerifyStatus = (Spinner) pView.findViewById(R.id.SpinnerVerifyStatus);
			
			FRAdapterData pAdapterMethod = new FRAdapterData(this, android.R.layout.simple_spinner_item);
			pAdapterMethod.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// A missing status list gives an empty spinner rather than an error.
			List<FSData> arrVerifyStatus = m_pFilterData.get("lstVerifiedStatus");
			if(arrVerifyStatus == null)
			{
				arrVerifyStatus = new ArrayList<FSData>();
			}
			
			int nPosition = 0;
			int nIndex = 0;
			// nPosition ends at the index of the last entry whose id equals m_nVerifyMode, or
			// stays 0 when none matches.
			for(FSData pData : arrVerifyStatus)
			{
				if(m_nVerifyMode == pData.id)
				{
					nPosition = nIndex;
				}
				nIndex++;
				pAdapterMethod.add(pData);
			}
			if(nPosition == arrVerifyStatus.size())
			{
				nPosition = 0;
			}
			SpinnerVerifyStatus.setAdapter(pAdapterMethod);
			// Choosing an entry writes its id into m_nVerifyMode, which the positive button then
			// sends.
			SpinnerVerifyStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> pParent, View pSelectedView, int nPos, long lId)
				{
					FSData pData = (FSData) pParent.getItemAtPosition(nPos);
					m_nVerifyMode = pData.id;
				}

				@Override
				public void onNothingSelected(AdapterView<?> pParent)
				{
					
				}
			});
			SpinnerVerifyStatus.setSelection(nPosition);
			
			// The dialog closes only through its buttons; Cancel has no listener and sends
			// nothing.
			pDialog.setCancelable(false);
			pDialog.setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface pDialogInterface, int nWhich)
				{
					pListener.alertPositiveButtonClick();
				}
			});
			pDialog.setNegativeButton(getString(R.string.str_cancel), null);
			AlertDialog pMainDialog = pDialog.create();
			pMainDialog.show();
		}
		catch(Exception pException)
		{
			
		}
	}
	
	void processIgnoreRequest(final int nPosition)
	{
		String strMessage = getString(R.string.str_confirm_ignore_matched);
		String strAction1 = getString(R.string.str_yes);
		String strAction2 = getString(R.string.str_no);
		
		VActivity.VAlertDismissListener pListener = new VActivity.VAlertDismissListener()
		{
			@Override
			public void alertPositiveButtonClick()
			{
				try
				{
					// On confirmation the record at the captured position is marked StatusDelete
					// and updated in place rather than removed, then the list is queried again.
					Cursor pCursor = m_pAdapter.getCursor();
					pCursor.moveToPosition(nPosition);
					m_nCurrentPosition = pCursor.getPosition();
					
					VRecord pRecord = (VRecord) VRecord.fromCursor(pCursor, VRecord.class);
					pRecord._i_status = VEnum.RecordStatus.StatusDelete.ordinal();
					m_pDatabaseHandle.update(pRecord);
					
					// A reloading progress is shown only in the detail view; onLoadFinished hides
					// it when the new cursor arrives.
					if(m_pActivityView == VEnum.ActivityView.ActivityViewInfoActive)
					{
						showProgress(getString(R.string.str_progress_reloading), false, null, false);
					}
					reloadData();
				}
				catch (Exception e)
				{
				}
			}
			
			@Override
			public void alertNegativeButtonClick()
			{
				
			}
		};
		
		showAlert(strMessage, strAction1, strAction2, pListener);
	}
	
	void showHeaderControls()
	{
		// All five header controls are hidden first, then the set for the current view is shown:
		// prev, index and next for the list, plus history and list buttons for the detail view.
		m_pHeaderPrevious.setVisibility(View.GONE);
		m_pLabelIndex.setVisibility(View.GONE);
		m_pHeaderDownloadHistory.setVisibility(View.GONE);
		m_pHeaderShowListView.setVisibility(View.GONE);
		m_pHeaderNext.setVisibility(View.GONE);
		
		if(m_pActivityView == VEnum.ActivityView.ActivityViewListActive)
		{
			m_pHeaderPrevious.setVisibility(View.VISIBLE);
			m_pLabelIndex.setVisibility(View.VISIBLE);
			m_pHeaderNext.setVisibility(View.VISIBLE);
		}
		else if(m_pActivityView == VEnum.ActivityView.ActivityViewInfoActive)
		{
			m_pHeaderPrevious.setVisibility(View.VISIBLE);
			m_pLabelIndex.setVisibility(View.VISIBLE);
			m_pHeaderDownloadHistory.setVisibility(View.VISIBLE);
			m_pHeaderShowListView.setVisibility(View.VISIBLE);
			m_pHeaderNext.setVisibility(View.VISIBLE);
		}
	}
	
	void showListView()
	{
		// The view state is set before showHeaderControls, which reads it to choose the buttons.
		m_pActivityView = VEnum.ActivityView.ActivityViewListActive;
		showHeaderControls();
		
		// Leaving the detail view drops the history section, so the next detail view starts
		// without it.
		m_pShowHistory = false;
		
		try
		{
			// Reloads the item for the current row so the header matches the list position; with
			// no cursor the lookup throws and is skipped.
			Cursor pCursor = m_pAdapter.getCursor();
			pCursor.moveToPosition(m_nCurrentPosition);
			String strIdentify = pCursor.getString(pCursor.getColumnIndex("_s_img"));
			String strInfoPath = m_pDatabaseHandle.m_strDBPath + "/" + strIdentify + ".json";
			m_nCurrentPosition = pCursor.getPosition();
			
			m_pMatchingGalleryItem = (ResultGalleries.GalleryItem) VRecord.fromJson(strInfoPath, ResultGalleries.GalleryItem.class);
			showMatchingHeader();
			
			moveToCurrent();
		}
		catch (Exception e)
		{
		}
		m_pListRecord.setVisibility(View.VISIBLE);
		m_pScrollInfoView.setVisibility(View.GONE);
	}
	
	void showMatchingHeader()
	{
		String 					strFaceImagePath;
		boolean 				bExist;
		Bitmap 					bmFace;
		AsyncLoader.AsyncBundle	pParamsLoad;
		
		try
		{
			// The index label shows the item's Rank rather than the row position.
			String strRank = m_pApplication.getString(R.string.str_rank) + " " + m_pMatchingGalleryItem.Rank;
			m_pLabelIndex.setText(strRank);
			
			String strFRQ = m_pApplication.getTitle(R.string.str_frq) + " " + m_pMatchingGalleryItem.HListInfo.FRQ;
			m_pLabelMatchingFRQ.setText(strFRQ);
			
			// One match color from the item tints the match type, score and gallery name labels.
			int nColor = m_pMatchingGalleryItem.getColorMatch();
			
			m_pLabelMatchingType.setText(m_pMatchingGalleryItem.NameMatch);
			// Any score containing "100" is shown as plain "100", for example "100.00" becomes
			// "100".
			if(m_pMatchingGalleryItem.Score.contains("100"))
			{
				m_pMatchingGalleryItem.Score = "100";
			}
			m_pLabelScore.setText(getString(R.string.str_score) + " : " + m_pMatchingGalleryItem.Score);
			m_pLabelGalleryName.setText(m_pMatchingGalleryItem.HListInfo.getFullName());
			
			m_pLabelMatchingType.setTextColor(nColor);
			m_pLabelScore.setTextColor(nColor);
			m_pLabelGalleryName.setTextColor(nColor);
			
			// The loading state is set first; the branches below either show the decoded image or
			// leave loading to the async loader.
			m_pImageMatchingFull.setVisibility(View.GONE);
			m_pLoadingMatchingImage.setVisibility(View.VISIBLE);
			m_pLabelMatchingNoImage.setVisibility(View.GONE);
			strFaceImagePath = m_pApplication.getFullImagePath(m_pMatchingGalleryItem.HListInfo.ObjectID);
			bExist = false;
			bmFace = null;
			// Here bExist is true only when the file also decodes, so an unreadable cached file is
			// handed to the async loader, which reports it as no image.
			if(Global.checkExist(strFaceImagePath))
			{
				bmFace = Global.decodeImage(strFaceImagePath, 120, -1);
				if(bmFace != null)
				{
					bExist = true;
				}
			}
			
			if(bExist == false)
			{
				pParamsLoad = new AsyncLoader.AsyncBundle();
				pParamsLoad.position = m_nCurrentPosition;
				pParamsLoad.views = m_pLayoutMatchingImage;
				
				pParamsLoad.dataIns.put("RequestData", m_pMatchingGalleryItem);
				m_pLoaderFullImage.loadData(pParamsLoad);
			}
			else
			{
				if(bmFace == null)
				{
					m_pImageMatchingFull.setVisibility(View.GONE);
					m_pLoadingMatchingImage.setVisibility(View.GONE);
					m_pLabelMatchingNoImage.setVisibility(View.VISIBLE);
				}
				else
				{
					m_pImageMatchingFull.setVisibility(View.VISIBLE);
					m_pImageMatchingFull.setImageBitmap(bmFace);
					
					m_pLoadingMatchingImage.setVisibility(View.VISIBLE);
					m_pLabelMatchingNoImage.setVisibility(View.GONE);
				}	
			}
		}
		catch (Exception e)
		{
		}
	}
	
	void showInfoView()
	{
		// Pending downloads for the previous item's history rows are cancelled before those rows
		// are removed.
		clearDownload();
		
		m_pActivityView = VEnum.ActivityView.ActivityViewInfoActive;
		showHeaderControls();
		
		m_pListRecord.setVisibility(View.GONE);
		m_pScrollInfoView.setVisibility(View.VISIBLE);
		
		// Reads the row at m_pCursor's current position, so callers must position it first.
		String strIdentify = m_pCursor.getString(m_pCursor.getColumnIndex("_s_img"));
		String strInfoPath = m_pDatabaseHandle.m_strDBPath + "/" + strIdentify + ".json";
		m_nCurrentPosition = m_pCursor.getPosition();
		
		m_pMatchingGalleryItem = (ResultGalleries.GalleryItem) VRecord.fromJson(strInfoPath, ResultGalleries.GalleryItem.class);
		showMatchingHeader();
		
		// Without metadata a fetch is started and completed calls this method again on success;
		// the sections below are still built from the data already present.
		if(m_pMatchingGalleryItem.HListInfo.hasMetaData() == false)
		{
			processGetMetaDataRequest();
		}
		else
		{
			m_pMatchingGalleryItem.HListInfo.AddMetaData();
		}
		
		try
		{
			// Sections are cleared and the scroll reset so nothing from the previous item remains;
			// the watch list and mugshot sections clear themselves.
			m_pLayoutGalleryInformation.removeAllViews();
			
			m_pLayoutGalleryData.removeAllViews();
			
			m_pLayoutGalleryHistory.removeAllViews();
			m_pScrollInfoView.scrollTo(0, 0);
			
			VList.ListString arrTitle = new VList.ListString();
			VList.ListString arrDetail = new VList.ListString();
			String strTitle;
			String strDetail;
			
			m_pMatchingGalleryItem.HListInfo.getGalleryInformation(arrTitle, arrDetail, m_pApplication);
			for(int nIndex = 0; nIndex < arrTitle.size(); nIndex++)
			{
				strTitle = arrTitle.get(nIndex);
				strDetail = arrDetail.get(nIndex);
				
				m_pLayoutGalleryInformation.addView(addLine(strTitle, strDetail));	
			}
			
			arrTitle = new VList.ListString();
			arrDetail = new VList.ListString();
			
			m_pMatchingGalleryItem.HListInfo.getGalleryData(arrTitle, arrDetail, m_pApplication);
			for(int nIndex = 0; nIndex < arrTitle.size(); nIndex++)
			{
				strTitle = arrTitle.get(nIndex);
				strDetail = arrDetail.get(nIndex);
				
				m_pLayoutGalleryData.addView(addLine(strTitle, strDetail));
			}
			
			showWatchListNote();
			
			showHeaderMugshot();
			// History rows are rebuilt only when the history button was pressed for this record;
			// otherwise the section is cleared and hidden.
			if(m_pShowHistory)
			{
				showHistory();
			}
			else
			{
				m_pLayoutGalleryHistory.removeAllViews();
				m_pLabelHistory.setVisibility(View.GONE);
			}
		}
		catch (Exception e)
		{
		}
	}
	
	void showWatchListNote()
	{
		String strTitle;
		String strDetail;
		m_pLayoutWLNote.removeAllViews();
		
		// The watch list note appears only when the ViewWatchList setting is on and the item has a
		// note.
		boolean bLabelWatchList = m_pApplication.getBoolean(FRKey.ViewWatchList);
		if(bLabelWatchList)
		{
			if(m_pMatchingGalleryItem.HListInfo.hasWLNote())
			{
				m_pLabelWLNote.setVisibility(View.VISIBLE);
				m_pLayoutWLNote.setVisibility(View.VISIBLE);
				
				new VList.ListString();
				new VList.ListString();
				
				m_pLabelWLNote.setVisibility(View.VISIBLE);
				m_pLayoutWLNote.setVisibility(View.VISIBLE);
				
				VList.ListString arrTitle = new VList.ListString();
				VList.ListString arrDetail = new VList.ListString();
				m_pMatchingGalleryItem.HListInfo.getWatchListNote(arrTitle, arrDetail, m_pApplication);
				for(int nIndex = 0; nIndex < arrTitle.size(); nIndex++)
				{
					strTitle = arrTitle.get(nIndex);
					strDetail = arrDetail.get(nIndex);
					
					m_pLayoutWLNote.addView(addLine(strTitle, strDetail));	
				}
			}
			else
			{
				m_pLabelWLNote.setVisibility(View.GONE);
				m_pLayoutWLNote.setVisibility(View.GONE);
			}
		}
		else
		{
			m_pLabelWLNote.setVisibility(View.GONE);
			m_pLayoutWLNote.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Puts the mugshot section in its collapsed state: a green clickable prompt when the item has
	 * mugshot data, and no rows or charges heading.
	 */
	void showHeaderMugshot()
	{
		m_pLayoutMugshotInfo.removeAllViews();
		m_pLayoutBookingCharges.removeAllViews();
		m_pHaveMugshot = false;
		
		if(m_pMatchingGalleryItem.HListInfo.hasMugshotData())
		{
			m_pLabelMugshotInfo.setVisibility(View.VISIBLE);
			m_pLabelBookingCharges.setVisibility(View.GONE);
			m_pLabelMugshotInfo.setText(getString(R.string.str_view_mugshot_data));
			m_pLabelMugshotInfo.setTextColor(Color.GREEN);
			m_pLabelMugshotInfo.setOnClickListener(m_pButtonClickListener);
		}
		else
		{
			m_pLabelMugshotInfo.setVisibility(View.GONE);
			m_pLabelBookingCharges.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Expands the mugshot section: a white heading, one line per inmate field, then one untitled
	 * line per booking charge.
	 */
	void showMugshotData()
	{
		String strTitle;
		String strDetail;
		m_pLayoutMugshotInfo.removeAllViews();
		m_pLayoutBookingCharges.removeAllViews();

		if(m_pMatchingGalleryItem.HListInfo.hasMugshotData())
		{
			m_pHaveMugshot = true;
			if(m_pMatchingGalleryItem.HListInfo.MugShotData != null)
			{
				new VList.ListString();
				new VList.ListString();
				
				m_pLabelMugshotInfo.setVisibility(View.VISIBLE);
				m_pLabelBookingCharges.setVisibility(View.VISIBLE);
				m_pLabelMugshotInfo.setText(getString(R.string.str_mugshot_information));
				m_pLabelMugshotInfo.setTextColor(Color.WHITE);
				
				VList.ListString arrTitle = new VList.ListString();
				VList.ListString arrDetail = new VList.ListString();
				m_pMatchingGalleryItem.HListInfo.getMugshotInmate(arrTitle, arrDetail);
				for(int nIndex = 0; nIndex < arrTitle.size(); nIndex++)
				{
					strTitle = arrTitle.get(nIndex);
					strDetail = arrDetail.get(nIndex);
					
					m_pLayoutMugshotInfo.addView(addLine(strTitle, strDetail));	
				}
				
				arrDetail = new VList.ListString();
				m_pMatchingGalleryItem.HListInfo.getMugshotInmateCharges(arrDetail);
				// The booking charges heading is shown only when there is at least one charge.
				if(arrDetail.size() > 0)
				{
					m_pLabelBookingCharges.setVisibility(View.VISIBLE);
					for(String strBookingCharges : arrDetail)
					{
						m_pLayoutBookingCharges.addView(addLine(null, strBookingCharges));
					}
				}
				else
				{
					m_pLabelBookingCharges.setVisibility(View.GONE);
				}
			}
			else
			{
				// With no MugShotData loaded yet, the label goes back to the clickable green
				// prompt.
				m_pLabelMugshotInfo.setVisibility(View.VISIBLE);
				m_pLabelBookingCharges.setVisibility(View.GONE);
				m_pLabelMugshotInfo.setText(getString(R.string.str_view_mugshot_data));
				m_pLabelMugshotInfo.setTextColor(Color.GREEN);
				m_pLabelMugshotInfo.setOnClickListener(m_pButtonClickListener);
			}
		}
		else
		{
			m_pHaveMugshot = false;
			m_pLabelMugshotInfo.setVisibility(View.GONE);
			m_pLabelBookingCharges.setVisibility(View.GONE);
		}
		// Scrolls down after one second so the expanded rows come into view.
		processScrollView(0, 1000L);
	}
	
	void toggleMugshotData()
	{
		String strTitle;
		String strAction;
		
		// Does nothing when MugShotData is null; onClickMugshotInfo routes that case to a fetch
		// instead.
		if(m_pMatchingGalleryItem.HListInfo.MugShotData != null)
		{
			// Both lists are expected to be non-null here. The mugshot completion handler fills in
			// an empty list for each one that is missing.
			if(m_pMatchingGalleryItem.HListInfo.MugShotData.inmate.size() == 0 &&
				m_pMatchingGalleryItem.HListInfo.MugShotData.inmatecharges.size() == 0)
			{
				strTitle = getString(R.string.label_mugshotdata_information);
				strAction = m_pApplication.getString(R.string.str_ok);
				showAlert(strTitle, strAction, null, null);
			}
			else
			{
				// The condition reduces to "no charge rows and the label does not read the mugshot
				// information text", that is, the collapsed state; for example label "view mugshot
				// data" with 0 rows expands, while label "mugshot information" with 0 charges
				// collapses.
				if(m_pLayoutBookingCharges.getChildCount() <= 0 && 
					(m_pLayoutBookingCharges.getChildCount() > 0 || m_pLabelMugshotInfo.getText().toString().equalsIgnoreCase(getString(R.string.str_mugshot_information)) == false))
				{
					showMugshotData();
				}
				else
				{
					// Collapsing restores the green prompt and removes the inmate and charge rows.
					m_pLabelMugshotInfo.setText(getString(R.string.str_view_mugshot_data));
					m_pLabelBookingCharges.setVisibility(View.GONE);
					m_pLayoutMugshotInfo.removeAllViews();
					m_pLayoutBookingCharges.removeAllViews();
					m_pLabelMugshotInfo.setTextColor(Color.GREEN);
				}
			}
		}
	}
	
	void showHistory()
	{
		m_pLayoutGalleryHistory.removeAllViews();
		int nIndex;
		if(m_pMatchingGalleryItem.Histories != null && m_pMatchingGalleryItem.Histories.size() > 0)
		{
			m_pLabelHistory.setVisibility(View.VISIBLE);
			m_pLayoutGalleryHistory.setVisibility(View.VISIBLE);
			
			// Row numbers start at 0 so addHistoryLine alternates backgrounds from the first row.
			nIndex = 0;
			for(ResultGetHistory.HistoryInfo pHistoryInfo : m_pMatchingGalleryItem.Histories)
			{	
				m_pLayoutGalleryHistory.addView(addHistoryLine(pHistoryInfo, nIndex));	
				nIndex++;
			}
		}
		else
		{
			m_pLabelHistory.setVisibility(View.GONE);
			m_pLayoutGalleryHistory.setVisibility(View.GONE);
		}
	}
	
	void showNext()
	{
		String strIdentify;
		String strInfoPath;

		// Moving to another record always drops the history section.
		m_pShowHistory = false;
		try
		{
			Cursor pCursor = m_pAdapter.getCursor();
			if(pCursor != null)
			{
				// Moves from the stored position; at the last row moveToNext fails and nothing
				// changes.
				pCursor.moveToPosition(m_nCurrentPosition);
				if(pCursor.moveToNext() == true)
				{
					m_nCurrentPosition = pCursor.getPosition();
					// The detail view is rebuilt for the new row; the list view refreshes the
					// header and scrolls the list to it.
					if(m_pActivityView == VEnum.ActivityView.ActivityViewInfoActive)
					{
						m_pCursor = pCursor;
						showInfoView();
					}
					else
					{	
						strIdentify = pCursor.getString(pCursor.getColumnIndex("_s_img"));
						strInfoPath = m_pDatabaseHandle.m_strDBPath + "/" + strIdentify + ".json";
						m_nCurrentPosition = pCursor.getPosition();
						
						m_pMatchingGalleryItem = (ResultGalleries.GalleryItem) VRecord.fromJson(strInfoPath, ResultGalleries.GalleryItem.class);
						showMatchingHeader();
						
						moveToCurrent();
					}
				}
			}
		}
		catch (Exception e)
		{
		}
	}
	
	void showPrevious()
	{
		String strIdentify;
		String strInfoPath;
		
		// Same as showNext but backwards; at the first row moveToPrevious fails and nothing
		// changes.
		m_pShowHistory = false;
		try
		{
			Cursor pCursor = m_pAdapter.getCursor();
			if(pCursor != null)
			{
				pCursor.moveToPosition(m_nCurrentPosition);
				if(pCursor.moveToPrevious() == true)
				{
					m_nCurrentPosition = pCursor.getPosition();
					if(m_pActivityView == VEnum.ActivityView.ActivityViewInfoActive)
					{
						m_pCursor = pCursor;
						showInfoView();
					}
					else
					{
						strIdentify = pCursor.getString(pCursor.getColumnIndex("_s_img"));
						strInfoPath = m_pDatabaseHandle.m_strDBPath + "/" + strIdentify + ".json";
						m_nCurrentPosition = pCursor.getPosition();
						
						m_pMatchingGalleryItem = (ResultGalleries.GalleryItem) VRecord.fromJson(strInfoPath, ResultGalleries.GalleryItem.class);
						showMatchingHeader();
						
						moveToCurrent();
					}
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void onDoubleTouch(View pView)
	{
		String strFaceImagePath;
		
		// The probe image opens the local path when there is one, otherwise the cached file of the
		// original gallery item.
		if(pView == m_pImageOriginalFull)
		{
			if(m_strOriginalImagePath != null && m_strOriginalImagePath.length() > 0)
			{
				strFaceImagePath = m_strOriginalImagePath;
				showImageView(strFaceImagePath);
			}
			else
			{
				try
				{
					strFaceImagePath = m_pApplication.getFullImagePath(m_pOriginalGalleryItem.HListInfo.ObjectID);
					showImageView(strFaceImagePath);
				}
				catch(Exception e)
				{
				}
			}
		}
		else if(pView == m_pImageMatchingFull)
		{
			try
			{
				strFaceImagePath = m_pApplication.getFullImagePath(m_pMatchingGalleryItem.HListInfo.ObjectID);
				showImageView(strFaceImagePath);
			}
			catch(Exception e)
			{
			}
		}
		else if(pView.getTag() != null)
		{
			try
			{
				ResultGetHistory.HistoryInfo pHistoryInfo = (ResultGetHistory.HistoryInfo) pView.getTag();
				strFaceImagePath = m_pApplication.getFullImagePath(pHistoryInfo.EventID);
				showImageView(strFaceImagePath);
			}
			catch(Exception e)
			{
			}
		}
	}
	
	@Override
	public Context getContext()
	{
		// Gives the listener interface the application context, not the activity.
		return getApplicationContext();
	}

	/**
	 * True when MugShotData is already loaded, which makes a label click expand or collapse
	 * instead of fetching.
	 */
	boolean onClickMugshotInfo()
	{
		boolean bReturn = false;

		if(m_pMatchingGalleryItem.HListInfo.MugShotData != null)
		{
			bReturn = true;	
		}
		return bReturn;
	}
}
