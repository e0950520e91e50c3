/*
 * Shows a paged list of gallery records read from a local database and a detail view for one
 * selected record, switching between the two inside the same screen. A cursor loader feeds the
 * list adapter; scrolling to the last row asks the server for the next page, which writes into the
 * same database, and completed() then reloads the list. Selecting a row reads that record's JSON
 * file, loads its face image in the background, builds label/value rows for it, and can ask the
 * server for metadata, history, mugshot data or a face search. m_pActivityView,
 * m_nCurrentPosition, m_pCursor and m_pGalleryInfo are shared by the list, the detail view and the
 * previous/next buttons. m_bAddWatchList turns row taps from opening a record into toggling its
 * selection.
 */
package com.midavex.solutions.facesearch;

import android.content.ContentValues;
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
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.midavex.solutions.Interface.onAPIRequestListener;
import com.midavex.solutions.R;
import com.midavex.solutions.adapter.FRAdapterGallery;
import com.midavex.solutions.adapter.FRAdapterGallery.AdapterMode;
import com.midavex.solutions.app.FRActivity;
import com.midavex.solutions.app.VActivity;
import com.midavex.solutions.app.VActivity.VAlertDismissListener;
import com.midavex.solutions.app.VProgress.VProgressCancelListener;
import com.midavex.solutions.communicate.FRAddWatchList;
import com.midavex.solutions.communicate.FRFaceMatching;
import com.midavex.solutions.communicate.FRGetHistory;
import com.midavex.solutions.communicate.FRGetMetaData;
import com.midavex.solutions.communicate.FRGetMugshotData;
import com.midavex.solutions.communicate.FRViewGallery;
import com.midavex.solutions.communicate.VAPIRequest;
import com.midavex.solutions.data.FRKey;
import com.midavex.solutions.data.FSDataRequest;
import com.midavex.solutions.data.ResultGalleries.GalleryItem;
import com.midavex.solutions.data.ResultGetHistory.HistoryInfo;
import com.midavex.solutions.data.VBundle;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.data.VEnum.CommunicationCode;
import com.midavex.solutions.data.VList.ListString;
import com.midavex.solutions.database.VDatabase;
import com.midavex.solutions.provider.SimpleCursorLoader;
import com.midavex.solutions.record.VRecord;
import com.midavex.solutions.record.VRecordFacialRecognition;
import com.midavex.solutions.thread.ThreadDownloadAddress;
import com.midavex.solutions.thread.ThreadDownloadImage;
import com.midavex.solutions.utilities.AsyncLoader;
import com.midavex.solutions.utilities.AsyncLoader.AsyncBundle;
import com.midavex.solutions.utilities.AsyncLoader.AsyncStatus;
import com.midavex.solutions.utilities.Global;
import com.midavex.solutions.widget.VImageView;
import com.midavex.solutions.widget.VImageView.VImageListener;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen activity that also serves as the loader callback for its record cursor, the listener for
 * the server requests it creates with this, and the double-tap listener for the face image and
 * history thumbnails.
 */
public class ActivityViewResults extends FRActivity implements LoaderCallbacks<Cursor>, onAPIRequestListener, VImageListener
{
	/**
	 * Created in previewData; reloadData marks its content changed so the list queries the
	 * database again.
	 */
	Loader<Cursor>				m_pLoader;
	/**
	 * Row of the record shown in the detail view; it is the adapter's own cursor, so moving the
	 * adapter cursor elsewhere also moves this reference.
	 */
	Cursor						m_pCursor;
	/**
	 * True while a next-page request is running; it blocks further page loads and entering
	 * watch-list selection.
	 */
	boolean						m_bLoadingMore;
	/**
	 * Groups the total count with separators, e.g. 1234567 becomes 1,234,567 in a locale that uses
	 * commas.
	 */
	NumberFormat				m_pNumberFormat;
	/**
	 * Zero-based cursor row of the record in the detail view; it is shown plus one, so row 0 reads
	 * as record 1.
	 */
	int							m_nCurrentPosition;
	/**
	 * Record parsed from the selected row's JSON file; history, metadata, mugshot and face search
	 * requests are sent this object.
	 */
	GalleryItem					m_pGalleryInfo;	
	boolean						m_bAddWatchList;
	/**
	 * Image identifiers (_s_img) of rows ticked in selection mode; a new empty list is made each
	 * time that mode is entered.
	 */
	ListString					m_pArrayAddWatchList;	
	/**
	 * Builds label/detail rows for one of three sections chosen by the bundle position.
	 */
	AsyncLoader					m_pLoaderInfo;
	/**
	 * Reads or downloads the full face image of a record and shows it in the image area.
	 */
	AsyncLoader					m_pLoaderFaceImage;
	/**
	 * Pending next-page request; cleared when its result arrives.
	 */
	VAPIRequest					m_pRequestNextPage;
	/**
	 * Download threads started for history rows; clearDownload cancels and stops them before a new
	 * record is drawn.
	 */
	List<ThreadDownloadAddress> m_pListThreadDownloadAddress;
	List<ThreadDownloadImage>   m_pListThreadDownloadHistoryImage;
	/**
	 * Set by the history button so showInfoView draws history; cleared by the list view, next and
	 * previous.
	 */
	boolean 					m_pShowHistory;
	/**
	 * Last answer of onClickMugshotInfo.
	 */
	boolean						m_pFlag;
	
	/**
	 * Holds the face image, its spinner and the no-image label; the face loader finds those three
	 * inside it by id.
	 */
	RelativeLayout				m_pLayoutImage;
	LinearLayout				m_pLayoutInfoView;
	LinearLayout				m_pLayoutListView;
	LinearLayout				m_pLayoutAddWLStatus;
	LinearLayout				m_pLayoutPersonalInformation;
	LinearLayout				m_pLayoutGalleryInformation;
	LinearLayout				m_pLayoutGalleryData;
	LinearLayout				m_pLayoutWLNote;
	LinearLayout				m_pLayoutMugshotInfo;
	LinearLayout				m_pLayoutBookingCharges;
	LinearLayout				m_pLayoutGalleryHistory;
	
	ScrollView					m_pScrollResultInfo;
	ListView					m_pListRecord;
	VImageView					m_pImageFull;
	ProgressBar					m_pLoadingImage;
	ProgressBar					m_pProgressLoading;
	TextView      				m_pLabelLoaded;
	TextView					m_pLabelIndex;
	TextView					m_pLabelSelected;
	TextView					m_pLabelNoImage;
	TextView					m_pLabelGalleryType;
	TextView					m_pLabelFullName;
	TextView					m_pLabelFRQ;
	TextView					m_pLabelGalleryInformation;
	TextView					m_pLabelGalleryData;
	TextView					m_pLabelWLNote;
	TextView					m_pLabelMugshotInfo;
	TextView					m_pLabelBookingCharges;
	TextView					m_pLabelHistory;
	
	Button						m_pHeaderPrevious;
	Button						m_pHeaderDownloadHistory;
	Button						m_pHeaderSearchFace;
	Button						m_pHeaderAddWatchList;
	Button						m_pHeaderShowListView;
	Button						m_pHeaderNext;
	Button						m_pButtonAdd;
	Button						m_pButtonCancel;
	
	/**
	 * Back from the detail view returns to the list and reports the press as handled (true); from
	 * the list it returns false.
	 */
	@Override
	protected boolean customBack() 
	{
		boolean bReturn = false;
		if (m_pActivityView == VEnum.ActivityView.ActivityViewInfoActive)
		{
			showListView();
			bReturn = true;
		}
		return bReturn;
	}

	@Override
	protected boolean customDismiss(int nCode) 
	{
		return false;
	}

	@Override
	protected boolean customShowMenu() 
	{		
		return false;
	}

	@Override
	protected boolean customCancel(DialogInterface arg0) 
	{
		return false;
	}

	/**
	 * Routes clicks on the header buttons, the watch-list Add and Cancel buttons and the mugshot
	 * label; any other view reaching here is treated as a history address label and must carry a
	 * HistoryInfo tag.
	 */
	@Override
	protected boolean customButtonClickListener(View v) 
	{
		if(v == m_pHeaderPrevious)
		{
			showPrevious();
		}
		else if(v == m_pHeaderDownloadHistory)
		{
			// Set before the request so the detail view keeps drawing history on later redraws of
			// the same record.
			m_pShowHistory = true;
			processShowHistoryRequest();
		}
		else if(v == m_pHeaderSearchFace)
		{
			processSearchRequest();
		}
		else if(v == m_pHeaderAddWatchList)
		{
			processAddWatchListRequest();
		}
		else if(v == m_pHeaderShowListView)
		{
			showListView();
		}
		else if(v == m_pHeaderNext)
		{
			showNext();
		}
		else if(v == m_pButtonAdd)		
		{
			executeAddWatchListRequest();
		}
		else if(v == m_pButtonCancel)
		{
			cancelAddWatchList();
		}
		else if(v == m_pLabelMugshotInfo)
		{
			// With no mugshot data loaded yet, it is fetched from the server; once loaded, the
			// label toggles the section open and closed.
			if(!onClickMugshotInfo())
			{
				processShowMugshotDataRequest();
			}
			else if(onClickMugshotInfo())
			{
				toggleMugshotData();
			}
		}
		else
		{				
			HistoryInfo pHistoryInfo = (HistoryInfo) v.getTag();
			// Builds a map query from the event coordinates and hands it to whatever app handles
			// ACTION_VIEW.
			String strURL = "http://maps.google.com/maps?q=" + pHistoryInfo.Latitude + ",+" + pHistoryInfo.Longitude;
			Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL));
			startActivity(browse);
		}
		return false;
	}

	@Override
	protected void processLocalMessage(Message msg) 
	{
		// A message with what 0 scrolls the detail view to its end so rows appended at the bottom
		// come into view.
		if(msg.what == 0)
		{
			m_pScrollResultInfo.fullScroll(ScrollView.FOCUS_DOWN); 
		}
	}

	@Override
	protected void customOnActivityResult(int actCode, int rsCode,
			Intent pIntent) 
	{
		// Only a logout code returned from the face search screen acts here, logging this screen
		// out too.
		if(actCode == VEnum.ActivityName.ActivitySearchFaceFromGL.ordinal() && rsCode == VEnum.SubActivityReturnCode.CodeLogoutAutoLoginFS.ordinal())
		{
			logout(this);
		}
	}

	/**
	 * Inflates the layout and caches every view the other methods use, so it must run before
	 * postCreate and any click handling.
	 */
	@Override
	protected void customPreCreate(Bundle pBundle) 
	{
		setContentView(R.layout.activity_04_view_result);
		m_bCreateDirectory  = true;
		m_pActivityName = VEnum.ActivityName.ActivityViewResults;
		m_pHeaderPrevious = (Button)findViewById(R.id.HeaderPrevious);
		m_pLabelIndex = (TextView)findViewById(R.id.LabelIndex);
		m_pHeaderDownloadHistory = (Button)findViewById(R.id.HeaderDownloadHistory);
		m_pHeaderSearchFace = (Button)findViewById(R.id.HeaderSearchFace);
		m_pHeaderAddWatchList = (Button)findViewById(R.id.HeaderAddWatchList);
		m_pHeaderShowListView = (Button)findViewById(R.id.HeaderShowListView);
		m_pHeaderNext = (Button)findViewById(R.id.HeaderNext);
		m_pLayoutListView = (LinearLayout) findViewById(R.id.LayoutListView);
		m_pLayoutAddWLStatus = (LinearLayout)findViewById(R.id.LayoutAddWLStatus);
		m_pButtonAdd = (Button)findViewById(R.id.ButtonAdd);
		m_pLabelSelected = (TextView)findViewById(R.id.LabelSelected);
		m_pButtonCancel = (Button)findViewById(R.id.ButtonCancel);
		m_pListRecord = (ListView) findViewById(R.id.ListRecord);
		m_pProgressLoading = (ProgressBar) findViewById(R.id.ProgressLoading);
		m_pLabelLoaded = (TextView)findViewById(R.id.LabelLoaded);		
		m_pLayoutInfoView = (LinearLayout)findViewById(R.id.LayoutInfoView);
		m_pLayoutPersonalInformation = (LinearLayout)findViewById(R.id.LayoutPersonalInformation);
		m_pLayoutImage = (RelativeLayout)findViewById(R.id.LayoutImage);		
		m_pLoadingImage = (ProgressBar) findViewById(R.id.LoadingImage);
		m_pImageFull = (VImageView) findViewById(R.id.ImageFull);
		m_pLabelNoImage = (TextView) findViewById(R.id.LabelNoImage);
		m_pLabelGalleryType = (TextView)findViewById(R.id.LabelGalleryType);
		m_pLabelFullName = (TextView)findViewById(R.id.LabelFullName);
		m_pLabelFRQ = (TextView)findViewById(R.id.LabelFRQ);
		m_pLabelGalleryInformation = (TextView)findViewById(R.id.LabelGalleryInformation);
		m_pLayoutGalleryInformation = (LinearLayout)findViewById(R.id.LayoutGalleryInformation);
		m_pLabelGalleryData = (TextView)findViewById(R.id.LabelGalleryData);
		m_pLayoutGalleryData = (LinearLayout)findViewById(R.id.LayoutGalleryData);
		m_pLabelWLNote = (TextView)findViewById(R.id.LabelWLNote);
		m_pLayoutWLNote = (LinearLayout)findViewById(R.id.LayoutWLNote);
		m_pLabelMugshotInfo = (TextView)findViewById(R.id.LabelMugshotInfo);
		m_pLayoutMugshotInfo = (LinearLayout)findViewById(R.id.LayoutMugshotInfo);
		m_pLabelBookingCharges = (TextView)findViewById(R.id.LabelBookingCharges);
		m_pLayoutBookingCharges = (LinearLayout)findViewById(R.id.LayoutBookingCharges);
		m_pLabelHistory = (TextView)findViewById(R.id.LabelHistory);
		m_pLayoutGalleryHistory = (LinearLayout)findViewById(R.id.LayoutGalleryHistory);
		
		m_pScrollResultInfo = (ScrollView)findViewById(R.id.ScrollResultInfo);
		
		m_pHeaderPrevious.setOnClickListener(m_pButtonClickListener);
		m_pHeaderDownloadHistory.setOnClickListener(m_pButtonClickListener);
		m_pHeaderSearchFace.setOnClickListener(m_pButtonClickListener);
		m_pHeaderAddWatchList.setOnClickListener(m_pButtonClickListener);
		m_pHeaderShowListView.setOnClickListener(m_pButtonClickListener);
		m_pHeaderNext.setOnClickListener(m_pButtonClickListener);
		m_pButtonAdd.setOnClickListener(m_pButtonClickListener);
		m_pButtonCancel.setOnClickListener(m_pButtonClickListener);
	}

	@Override
	protected boolean postCreate(Bundle arg0) 
	{
		// The watch-list flag picks both the title and which stored request, with its paging state
		// and totals, drives the list.
		if(m_pApplication.getBoolean(FRKey.ViewWatchList))
		{
			m_pLabelTopTitleTop.setText(R.string.str_view_watch_list);
			m_pDataRequest = (FSDataRequest) m_pApplication.getObject(FRKey.ViewWatchListRequestData);
		}
		else
		{
			m_pLabelTopTitleTop.setText(R.string.str_view_gallery);
			m_pDataRequest  = (FSDataRequest) m_pApplication.getObject(FRKey.ViewGalleryRequestData);
		}
		// A missing stored request is replaced by an empty one so the paging and total checks
		// still have an object to read.
		if(m_pDataRequest == null)
		{
			m_pDataRequest = new FSDataRequest();
		}
		// Opens the record database in this screen's data directory; the list query, paging
		// requests and the per-record JSON files all live there.
		m_pDatabaseHandle = new VDatabase(m_strActivityDataDirectory, VDatabase.DEFAULT_DB_NAME, VDatabase.create(VRecordFacialRecognition.class), false);
		
		// Uses the cached full image when present, otherwise downloads into that path and decodes
		// it. It reports StatusOk with the bitmap, StatusNotExist when decoding fails, or
		// StatusRetry when the file can't be opened, closed or fetched, deleting the partial file
		// in each retry case.
		m_pLoaderFaceImage = new AsyncLoader()
		{			
			@Override
			protected AsyncBundle processData(AsyncBundle params)
			{
				GalleryItem pGallery = (GalleryItem) params.dataIns.get("RequestData");
				String strFaceImagePath = m_pApplication.getFullImagePath(pGallery.HListInfo.ObjectID);
				if(Global.checkExist(strFaceImagePath))
				{
					Bitmap bm = Global.decodeImage(strFaceImagePath, 120, -1);
					if(bm == null)
					{
						params.status = AsyncStatus.StatusNotExist;
					}
					else
					{
						params.status = AsyncStatus.StatusOk;
						params.dataOuts.put("ResponseData", bm);
					}
				}
				else
				{
					// Server address from application settings, a fixed path segment, then the
					// item's own image path.
					String URL = m_pApplication.getString("NFLSAddress") + "/fsmobilenf" + pGallery.HListInfo.FullImageURL;		
					VBundle bundle = new VBundle();			
					FileOutputStream output;
					try
					{
						output = new FileOutputStream(strFaceImagePath);
					}
					catch (FileNotFoundException e)
					{
						e.printStackTrace();
						Global.deleteFile(strFaceImagePath);
						params.status = AsyncStatus.StatusRetry;
						return params;
					}
					// The loader's worker streams the download straight into the cache file.
					CommunicationCode code = ((AsyncLoader.LoaderWork) params.getTag()).download(URL, output, null, bundle);
					if(output != null)
					{
						// The stream is flushed and closed before decoding so all bytes are on
						// disk; a close failure is handled as a retry.
						try
						{
							output.flush();
							output.close();
						}
						catch (Exception e)
						{
							e.printStackTrace();
							Global.deleteFile(strFaceImagePath);
							params.status = AsyncStatus.StatusRetry;
							return params;
						}						
					}
					if(code == CommunicationCode.ConnectionSuccess)
					{
						Bitmap bm = Global.decodeImage(strFaceImagePath, 120, -1);
						if(bm == null)
						{
							params.status = AsyncStatus.StatusNotExist;
						}
						else
						{
							params.status = AsyncStatus.StatusOk;
							params.dataOuts.put("ResponseData", bm);
						}
					}
					else
					{
						Global.deleteFile(strFaceImagePath);
						params.status = AsyncStatus.StatusRetry;
					}
				}
				return params;
			}
			
			@Override
			protected void fillData(AsyncBundle params)
			{
				if(params == null)
				{
					return;
				}
				// Views are looked up inside the bundle's container by id, so this loader only
				// needs a container holding these three ids.
				VImageView imageFull = (VImageView) params.views.findViewById(R.id.ImageFull);
				ProgressBar loadingImage = (ProgressBar) params.views.findViewById(R.id.LoadingImage);
				TextView labelNoImage = (TextView) params.views.findViewById(R.id.LabelNoImage);
				if(params.status == AsyncStatus.StatusRetry && params.dataIns.get("Retried") == null)
				{
					// A retry re-queues the same bundle once, so a failed download is attempted
					// again; a second failure shows no image.
					params.dataIns.put("Retried", Boolean.TRUE);
					m_pLoaderFaceImage.loadData(params);
				}
				else if(params.status == AsyncStatus.StatusOk)
				{					
					Bitmap bm = (Bitmap) params.dataOuts.get("ResponseData");
					imageFull.setImageBitmap(bm);
					imageFull.setVisibility(View.VISIBLE);
					labelNoImage.setVisibility(View.GONE);
					loadingImage.setVisibility(View.GONE);
				}
				else
				{	
					labelNoImage.setVisibility(View.VISIBLE);
					labelNoImage.setText(m_pApplication.getString(R.string.str_no_image));
					loadingImage.setVisibility(View.GONE);
					imageFull.setVisibility(View.GONE);
				}
			}
		}; 
		
		// Turns one record into a vertical layout of label/detail rows: position 0 gives gallery
		// information, 1 gallery data, 2 the watch-list note, and any other position an empty
		// layout; fillData adds the result to the LinearLayout passed as views.
		m_pLoaderInfo = new AsyncLoader()
		{			
			@Override
			protected AsyncBundle processData(AsyncBundle params)
			{
				GalleryItem pItem = (GalleryItem)params.dataIns.get("RequestData");
				LinearLayout layout = new LinearLayout(ActivityViewResults.this);				
				layout.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layout.setLayoutParams(llparams);				
				ListString arrTitle = new ListString();
				ListString arrDetail = new ListString();				
				if(params.position == 0)
				{
					pItem.HListInfo.getGalleryInformation(arrTitle, arrDetail, m_pApplication);
				}
				else if(params.position == 1)
				{
					pItem.HListInfo.getGalleryData(arrTitle, arrDetail, m_pApplication);
				}
				else if(params.position == 2)
				{
					pItem.HListInfo.getWatchListNote(arrTitle, arrDetail, m_pApplication);
				}			
				// arrTitle and arrDetail are parallel lists filled by the same call, so each index
				// becomes one row.
				for(int i = 0; i < arrTitle.size(); i++)
				{
					String strTitle = arrTitle.get(i);
					String strDetail = arrDetail.get(i);
					layout.addView(addLine(strTitle, strDetail));
				}				
			    params.dataOuts.put("ResponseData", layout);
				return params;
			}
			
			@Override
			protected void fillData(AsyncBundle params)
			{
				// Any failure while attaching, such as views not being a LinearLayout, is ignored
				// and the section stays as it was.
				try
				{
					LinearLayout parent = (LinearLayout) params.views;
				    LinearLayout child = (LinearLayout) params.dataOuts.get("ResponseData");
				    parent.addView(child);
				}
				catch (Exception e)
				{
				}				
			}
		};
		
		m_pImageFull.setOnListener(this);
		m_bLoadingMore = false;
		m_bAddWatchList = false;
		// In FSMCheckIn mode the top menu button is hidden.
		if(m_pApplication.getString(FRKey.FSMCheckIn).compareToIgnoreCase("FSMCheckIn") == 0)
		{
			m_pButtonTopMenu.setVisibility(View.GONE);
		}
		return true;
	}

	@Override
	protected void previewData()
	{
		// Starts with no cursor; the loader initialised below supplies the first one through
		// onLoadFinished.
		m_pAdapter = new FRAdapterGallery(ActivityViewResults.this, null, true, m_strActivityDataDirectory, m_pApplication,
				FRAdapterGallery.AdapterMode.AdapterModeView);
	    m_pListRecord.setAdapter(m_pAdapter);
	    m_pListRecord.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int nPosition, long arg3) 
			{
				// In selection mode a tap flips the row between StatusAdd and StatusNormal, keeps
				// m_pArrayAddWatchList in step, swaps the tick icon and saves the status so a
				// reload shows it; e.g. with three ticked rows, tapping one of them leaves the
				// label at 2.
				if(m_bAddWatchList)
				{
					Cursor pCursor = m_pAdapter.getCursor();
					pCursor.moveToPosition(nPosition);
					VRecord pRecord = (VRecord) VRecord.fromCursor(pCursor, VRecord.class);
					if(pRecord._i_status == VEnum.RecordStatus.StatusAdd.ordinal())
					{
					    pRecord._i_status = VEnum.RecordStatus.StatusNormal.ordinal();
						m_pArrayAddWatchList.remove(pRecord._s_img);
					}
					else
					{
						pRecord._i_status = VEnum.RecordStatus.StatusAdd.ordinal();
						m_pArrayAddWatchList.add(pRecord._s_img);
					}					
					// The icon swap is only visual; if the row lacks ImageSelect the error is
					// logged and the database update still runs.
					try
					{
						View v = arg1;
						ImageView imageSelect = (ImageView) v.findViewById(R.id.ImageSelect);
						if(pRecord._i_status == VEnum.RecordStatus.StatusAdd.ordinal())
						{
							imageSelect.setImageResource(R.drawable.icon_select_on);
						}
						else 
						{
							imageSelect.setImageResource(R.drawable.icon_select_off);
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					m_pDatabaseHandle.update(pRecord);
					String label = String.format(getString(R.string.str_selected), m_pArrayAddWatchList.size());
					m_pLabelSelected.setText(label);
				}
				else
				{
					// Outside selection mode the adapter cursor itself is positioned on the tapped
					// row and kept as m_pCursor for showInfoView.
					m_nCurrentPosition = nPosition;
					Cursor pCursor = ((Cursor) m_pAdapter.getCursor());
					pCursor.moveToPosition(m_nCurrentPosition);					
					m_pCursor = pCursor;
				    showInfoView();
				}
			}
	    });
	    
	    m_pListRecord.setOnScrollListener(new AbsListView.OnScrollListener() 
	    {	
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) 
			{				
			}
			
			@Override
			public void onScroll(AbsListView view, int nFirstVisibleItem, int nVisibleItemCount, int totalItemCount) 
			{
				// Asks for more only when the last row is on screen and fewer rows are loaded than
				// the server total; e.g. 20 of 57 loaded with rows 12 to 19 visible gives 12 + 8 =
				// 20 and calls loadNextPage, which itself refuses duplicate requests.
				int lastInScreen = nFirstVisibleItem + nVisibleItemCount;
				if((lastInScreen == totalItemCount) && totalItemCount > 0 && totalItemCount < m_pDataRequest.getTotalRecord())
				{
					loadNextPage();
				}
			}
		});
        // Loader id 0, with this activity receiving its callbacks.
        m_pLoader = getSupportLoaderManager().initLoader(0, null, this);
        m_pNumberFormat = new DecimalFormat("#,###,###");  
        // The screen opens on the list view.
        showListView();
	}

	/**
	 * Makes the cursor loader run its query again so onLoadFinished swaps in rows written by page
	 * requests or status updates.
	 */
	@Override
	protected void reloadData() 
	{
		m_pLoader.onContentChanged();
	}

	/**
	 * A double tap on the main image opens the cached full image of the current record; on a
	 * history thumbnail, whose tag is its HistoryInfo, it opens that event's cached image.
	 * Exceptions, such as no record selected yet, are ignored.
	 */
	@Override
	public void onDoubleTouch(View v)
	{
		if(v == m_pImageFull)
		{
			try
			{
				String strFaceImagePath = m_pApplication.getFullImagePath(m_pGalleryInfo.HListInfo.ObjectID);
				showImageView(strFaceImagePath);
			}
			catch (Exception e)
			{				
			}			
		}
		else if(v.getTag() != null)
		{
			try
			{
				HistoryInfo info = (HistoryInfo) v.getTag();
				String strFaceImagePath = m_pApplication.getFullImagePath(info.EventID);
				showImageView(strFaceImagePath);
			}
			catch (Exception e)
			{				
			}
		}
	}

	@Override
	public Context getContext()
	{
		return this.getApplicationContext();
	}
		
	/**
	 * Query for all records ordered by Time_DESC, run against this screen's database.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int i, Bundle bundle)
	{		
		String sql = VDatabase.getAllRecords(VEnum.RecordOrder.Time_DESC.ordinal());
		SimpleCursorLoader loader = new SimpleCursorLoader(this, m_pDatabaseHandle, sql);
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor)
	{
		// swapCursor, unlike changeCursor, does not close the old cursor, leaving that to the
		// loader; the status then shows the new loaded count.
		m_pAdapter.swapCursor(cursor);
		m_pAdapter.notifyDataSetChanged();
		String loaded = String.format("%s %d %s", getString(R.string.str_loaded), m_pAdapter.getCount(), getString(R.string.str_records));	
		setStatus(loaded);
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> cursorLoader)
	{
		// Detaches the cursor on reset so the adapter stops reading it.
		m_pAdapter.swapCursor(null);
	}

	/**
	 * Progress callbacks are not used by this screen.
	 */
	@Override
	public void step(VAPIRequest pRequest, int nTotal) 
	{		
	}

	@Override
	public void receiving(VAPIRequest pRequest, int nTotal) 
	{		
	}

	/**
	 * Dispatches on the request type. A next-page result clears the paging flags and reloads the
	 * list from the database the request wrote into. The face match, history, metadata and mugshot
	 * branches clear m_pRequest; for face match and history, a failure message equal to the
	 * invalid-user/password text offers logout on OK. Any other request type only hides the
	 * progress dialog.
	 */
	@Override
	public void completed(VAPIRequest pRequest, VBundle resultBundle)
	{
		// ResponseResult is compared with the ordinal of ret_code_success.
		int nReturnCode = resultBundle.getInt("ResponseResult");
		hideProgress();
		if(pRequest instanceof FRViewGallery)
		{
			m_pRequestNextPage = null;
			m_bLoadingMore = false;
			reloadData();
		}
		else if(pRequest instanceof FRFaceMatching)
		{
			m_pRequest = null;
			hideProgress();
			if(nReturnCode == CommunicationCode.ret_code_success.ordinal())
			{
				showResults();
			}
			else
			{
				String strMessage = resultBundle.getString("ResponseData");
				if(strMessage != null)
				{				
					if(strMessage.compareToIgnoreCase(getString(R.string.ret_code_invalid_user_password)) == 0)
					{
						showAlert(strMessage, getString(R.string.str_ok), null, new VAlertDismissListener() {							
							@Override
							public void alertPositiveButtonClick() {
								dismiss(VEnum.SubActivityReturnCode.CodeLogout.ordinal());
							}
							
							@Override
							public void alertNegativeButtonClick() {								
							}
						});	
					}
					else
					{
						showAlert(strMessage, m_pApplication.getString(R.string.str_ok), null, null);
					}				
				}	
			}
		}
		else if(pRequest instanceof FRGetHistory)
		{
			m_pRequest = null;
			hideProgress();
			if(nReturnCode == CommunicationCode.ret_code_success.ordinal())
			{
				// History is read from m_pGalleryInfo, the object sent as RequestData; an empty or
				// missing list shows an alert instead.
				if(m_pGalleryInfo.Histories != null && m_pGalleryInfo.Histories.size() > 0)
				{
				    showHistory();
					processScrollView(0, 1000);
				}
				else
				{
					showAlert(getString(R.string.label_no_history), getString(R.string.str_ok), null, null);
				}
			}
			else
			{
				String strMessage = resultBundle.getString("ResponseData");
				if(strMessage != null)
				{				
					if(strMessage.compareToIgnoreCase(getString(R.string.ret_code_invalid_user_password)) == 0)
					{
						showAlert(strMessage, getString(R.string.str_ok), null, new VAlertDismissListener() {							
							@Override
							public void alertPositiveButtonClick() {
								dismiss(VEnum.SubActivityReturnCode.CodeLogout.ordinal());
							}
							
							@Override
							public void alertNegativeButtonClick() {								
							}
						});	
					}
					else
					{
						showAlert(strMessage, m_pApplication.getString(R.string.str_ok), null, null);
					}				
				}	
			}
		}
		else if(pRequest instanceof FRGetMetaData)
		{
			m_pRequest = null;
			hideProgress();
			if(nReturnCode == CommunicationCode.ret_code_success.ordinal())
			{
			    // On success the detail view is redrawn, which reads the record's JSON file again.
			    showInfoView();
			}
		}
		else if(pRequest instanceof FRGetMugshotData)
		{
			m_pRequest = null;
			hideProgress();
			if(nReturnCode == CommunicationCode.ret_code_success.ordinal())
			{
				if(m_pGalleryInfo.HListInfo.MugShotData != null)
				{
					// Null lists become empty so the size checks below and in toggleMugshotData
					// can't throw.
					if(m_pGalleryInfo.HListInfo.MugShotData.inmate == null) { m_pGalleryInfo.HListInfo.MugShotData.inmate = new ArrayList<>(); }
					if(m_pGalleryInfo.HListInfo.MugShotData.inmatecharges == null) { m_pGalleryInfo.HListInfo.MugShotData.inmatecharges = new ArrayList<>(); }
				}
				// Only data with at least one inmate or charge entry is shown; otherwise the same
				// information alert as a failed request appears.
				if(m_pGalleryInfo.HListInfo.MugShotData != null && 
						(m_pGalleryInfo.HListInfo.MugShotData.inmate.size() > 0 || m_pGalleryInfo.HListInfo.MugShotData.inmatecharges.size() > 0))
				{
				    showMugshotData();
				}
				else
				{
					showAlert(getString(R.string.label_mugshotdata_information), m_pApplication.getString(R.string.str_ok), null, null);
				}
			}
			else
			{
				showAlert(getString(R.string.label_mugshotdata_information), m_pApplication.getString(R.string.str_ok), null, null);
			}
		}
	}
	
	/**
	 * Adds an identifier once, skipping duplicates; selection mode must have created
	 * m_pArrayAddWatchList first.
	 */
	void addGalleryToWatchList(String Id)
	{
		if(!m_pArrayAddWatchList.contains(Id))
		{
			m_pArrayAddWatchList.add(Id);
		}
	}
	
	/**
	 * Inflates one history row, starts a thread that downloads the event image into the row, and,
	 * when the coordinates are set, a thread that resolves the address into the label and turns it
	 * into a link. Both threads are recorded so clearDownload can stop them.
	 */
	protected View addHistoryLine(HistoryInfo history, int index)
	{		
		if(pViewInflater == null)
		{
			pViewInflater = LayoutInflater.from(this);
		}
		pViewInflater = LayoutInflater.from(this);
		View row = pViewInflater.inflate(R.layout.list_item_history_info, null);		
		VImageView img = (VImageView) row.findViewById(R.id.ImageThumb);
		TextView date = (TextView) row.findViewById(R.id.LabelDate);
		TextView address = (TextView) row.findViewById(R.id.LabelAddress);
		
		// Index 0 uses the odd background, 1 the even one, so rows alternate.
		if(index % 2 == 0)
		{
			row.setBackgroundResource(R.drawable.bg_list_item_odd);
		}
		else
		{
			row.setBackgroundResource(R.drawable.bg_list_item_even);
		}
		       
        // The thumbnail carries its HistoryInfo so onDoubleTouch can open that event's image.
        img.setTag(history);
        img.setOnListener(this);
        date.setText(history.UploadDate);
        address.setText(history._address);
        
        ThreadDownloadImage pThreadDownloadHistoryImage = new ThreadDownloadImage(null, null);
        pThreadDownloadHistoryImage.m_pApplication = m_pApplication;
        pThreadDownloadHistoryImage.m_strOutputPath = m_pApplication.getFullImagePath(history.EventID);
        pThreadDownloadHistoryImage.m_strUrl = m_pApplication.getString("NFLSAddress") + "/fsmobilenf" + history.FullImageURL;
        pThreadDownloadHistoryImage.m_pView = row;
        m_pListThreadDownloadHistoryImage.add(pThreadDownloadHistoryImage);
        pThreadDownloadHistoryImage.Start();
        
        double latitude = history.getLatitude();
        double longtitude = history.getLongitude();
        // Six-decimal formatting means any coordinates that round to 0.000000 on both axes, such
        // as 0.0000004, also count as missing.
        String latlng = String.format("%.06f,%.06f", latitude, longtitude);
        // No address lookup for a missing (0,0) location
        if(latlng.compareToIgnoreCase("0.000000,0.000000") == 0)
        {
        	address.setText("N/A");
        }
        else
        {
			ThreadDownloadAddress pThreadDownloadAddress = new ThreadDownloadAddress(null, null);
			pThreadDownloadAddress.m_pApplication = m_pApplication;
			pThreadDownloadAddress.m_strOutputPath = m_pApplication.getAddressPath(latitude, longtitude);
			pThreadDownloadAddress.m_strUrl = VActivity.getURLAddress(m_pApplication, latitude, longtitude);
			pThreadDownloadAddress.m_pView = address;
			m_pListThreadDownloadAddress.add(pThreadDownloadAddress);
			pThreadDownloadAddress.Start();
			
			// The tag plus the shared listener make a click on the address reach the map branch of
			// customButtonClickListener.
			address.setTag(history);
			address.setPaintFlags(address.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			address.setTextColor(Color.BLUE);
			address.setOnClickListener(m_pButtonClickListener);
        }
        return row;
	}
	
	/**
	 * Leaves selection mode: one update resets every StatusAdd row to StatusNormal, the adapter
	 * returns to view mode and the reload removes the ticks; m_pArrayAddWatchList itself is left
	 * as is.
	 */
	void cancelAddWatchList()
	{
		m_bAddWatchList = false;
		m_pLayoutAddWLStatus.setVisibility(View.GONE);
		
		ContentValues values = new ContentValues();
		values.put("_i_status", VEnum.RecordStatus.StatusNormal.ordinal());
		String where = "_i_status = " + VEnum.RecordStatus.StatusAdd.ordinal();
		m_pDatabaseHandle.update(VDatabase.tbl_Records, where, values);
		
		((FRAdapterGallery)m_pAdapter).setMode(AdapterMode.AdapterModeView);
		reloadData();
	}
	
	/**
	 * Cancels and stops each history download thread and empties both lists; on the first call it
	 * only creates the lists, which addHistoryLine needs before adding threads.
	 */
	void clearDownload()
	{
		if(m_pListThreadDownloadHistoryImage != null)
		{
			for(ThreadDownloadImage thread : m_pListThreadDownloadHistoryImage)
			{
				thread.cancelRequest();
				thread.Stop();
			}
			m_pListThreadDownloadHistoryImage.clear();
		}
		else
		{
			m_pListThreadDownloadHistoryImage = new ArrayList<ThreadDownloadImage>();
		}
		if(m_pListThreadDownloadAddress != null)
		{
			for(ThreadDownloadAddress thread : m_pListThreadDownloadAddress)
			{
				thread.cancelRequest();
				thread.Stop();
			}
			m_pListThreadDownloadAddress.clear();
		}
		else
		{
			m_pListThreadDownloadAddress = new ArrayList<ThreadDownloadAddress>();
		}
	}
	
	/**
	 * The Add button leaves selection mode through the same path as Cancel.
	 */
	void executeAddWatchListRequest()
	{
		cancelAddWatchList();
	}
	
	/**
	 * Starts a face match with the stored matching request, whose Data is replaced by the bytes of
	 * the current record's ObjectID. The request writes into a database in
	 * ActivityMatchingFaceResult's data directory, and completed() opens that screen on success.
	 * The stored MatchingRequestData object must exist.
	 */
	void executeSearchFaceRequest()
	{
		FSDataRequest pDataRequest = (FSDataRequest) m_pApplication.getObject(FRKey.MatchingRequestData);			
		pDataRequest.Data = m_pGalleryInfo.HListInfo.ObjectID.getBytes();
		
		showProgress(m_pApplication.getString(R.string.str_progress_searching_face), false, new VProgressCancelListener() 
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
				
		// The request path is cleared and the current item handed over through application storage
		// for the results screen.
		m_pApplication.putString(FRKey.MatchingRequestPath, null);
		m_pApplication.putObject(FRKey.MatchingRequestItem, m_pGalleryInfo);
		VBundle params = new VBundle();
		String strActivityName = ActivityMatchingFaceResult.class.getSimpleName();
		String strActivityDataDirectory = m_pApplication.getString("DataDirectory") + strActivityName + "/";
		Global.checkDirectory(strActivityDataDirectory);
		VDatabase pDatabaseHandle = new VDatabase(strActivityDataDirectory, VDatabase.DEFAULT_DB_NAME, VDatabase.create(VRecordFacialRecognition.class), true);
		params.put("RequestDB", pDatabaseHandle);
		params.putString("DeviceLanguage", "en");
		params.put("RequestData", pDataRequest);
		m_pRequest = new FRFaceMatching(m_pApplication, this);
		m_pRequest.execute(params);				
	}
	
	/**
	 * Guarded by the paging flag, selection mode and the page count: e.g. page index 2 of 3
	 * fetches page 3, while index 3 of 3 does nothing. The index is advanced before the request,
	 * which writes into this screen's database; completed() then reloads the list.
	 */
	void loadNextPage()
	{
		if(!m_bLoadingMore && !m_bAddWatchList && m_pDataRequest.getPageIndex() < m_pDataRequest.getTotalPage())
		{
			// Set before sending so the onScroll calls that keep arriving during the request start
			// nothing new.
			m_bLoadingMore = true;
			setLoading();
			m_pDataRequest.increasePageIndex();
			VBundle bundle = new VBundle();
			bundle.putBoolean("ReloadFilter", false);
			bundle.put("RequestData", m_pDataRequest);
			bundle.put("RequestDB", m_pDatabaseHandle);
			m_pRequestNextPage = new FRViewGallery(m_pApplication, this);
			m_pRequestNextPage.execute(bundle);
			System.out.println("ActivityViewResults.loadNextPage()");
		}
	}
	
	/**
	 * Asks for the current record's history with a cancellable progress dialog, passing the item
	 * and the database folder; completed() shows it or alerts when empty.
	 */
	void processShowHistoryRequest()
	{
		showProgress(getString(R.string.str_progress_downloading), true, new VProgressCancelListener() {			
			@Override
			public void onCancel() {
				if(m_pRequest != null)
				{
					m_pRequest.cancelRequest(true);
					m_pRequest = null;
				}
			}
		}, false);			
		VBundle params = new VBundle();
		params.putString("DeviceLanguage", "en");	
		params.put("RequestData", m_pGalleryInfo);
		params.putString("RequestExtra",  m_pDatabaseHandle.m_strDBPath);
		m_pRequest = new FRGetHistory(m_pApplication, this);
		m_pRequest.execute(params);
	}
	
	/**
	 * Reports whether mugshot data has been fetched for the current record, keeping the answer in
	 * m_pFlag.
	 */
	boolean onClickMugshotInfo()
	{
		if(m_pGalleryInfo.HListInfo.MugShotData == null)
		{
			m_pFlag = false;
		}
		else
		{
			m_pFlag = true;
		}
		return m_pFlag;
	}
	
	/**
	 * Shows mugshot data already held, or fetches it with a cancellable progress dialog and lets
	 * completed() show it.
	 */
	void processShowMugshotDataRequest()
	{
		if(m_pGalleryInfo.HListInfo.MugShotData != null)
		{
			showMugshotData();
		}
		else
		{
			showProgress(getString(R.string.str_progress_downloading), true, new VProgressCancelListener()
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
			VBundle params = new VBundle();
			params.putString("DeviceLanguage", "en");
			params.put("RequestData", m_pGalleryInfo);
			params.putString("RequestExtra", m_pDatabaseHandle.m_strDBPath);
			m_pRequest = new FRGetMugshotData(m_pApplication, this);
			m_pRequest.execute(params);
		}			
	}
	
	/**
	 * Fetches metadata without a progress dialog; completed() redraws the detail view on success.
	 */
	void processGetMetaDataRequest()
	{
		VBundle params = new VBundle();
		params.putString("DeviceLanguage", "en");	
		params.put("RequestData", m_pGalleryInfo);
		params.putString("RequestExtra",  m_pDatabaseHandle.m_strDBPath);
		m_pRequest = new FRGetMetaData(m_pApplication, this);
		m_pRequest.execute(params);
	}
	
	/**
	 * Needs a non-zero AllowSearchFace setting. If the current record's full image is cached but
	 * can't be decoded, an alert stops the search; a missing file does not. Confirming hands over
	 * the current item and opens the face search screen for a result.
	 */
	void processSearchRequest()
	{
		if(m_pApplication.getInt(FRKey.AllowSearchFace) == 0)
		{
			showAlert(m_pApplication.getString(R.string.str_not_search_face_permission), m_pApplication.getString(R.string.str_ok), null, null);
		}
		else
		{
			String strImagePath = m_pApplication.getString(FRKey.ImageSearchFromGL);
			boolean bExist = Global.checkExist(strImagePath);
			if(bExist)
			{
				Bitmap bm = Global.decodeImage(strImagePath, 240, -1);
				if(bm == null)
				{
					showAlert(m_pApplication.getString(R.string.msg_search_face_not_face), m_pApplication.getString(R.string.button_ok), null, null);
					return;
				}
			}			
			showAlert(m_pApplication.getString(R.string.str_select_face_for_search), m_pApplication.getString(R.string.str_ok), m_pApplication.getString(R.string.str_cancel), new VAlertDismissListener() {
				@Override
				public void alertPositiveButtonClick() 
				{
					m_pApplication.putObject(FRKey.MatchingRequestItem, m_pGalleryInfo);
					startOtherActivityForResult(getPackageName(), ActivitySearchFaceFromGL.class.getName(), VEnum.ActivityName.ActivitySearchFaceFromGL.ordinal(), true);
				}
				@Override
				public void alertNegativeButtonClick() 	{	}
			});
		}
	}
	
	/**
	 * Ignored while a page is loading. In the detail view it sends the current ObjectID as a
	 * request parameter; in the list view it enters selection mode with an empty set, clears
	 * leftover StatusAdd flags in the database and switches the adapter to add mode.
	 */
	void processAddWatchListRequest()
	{
		if(!m_bLoadingMore)
		{
			if(m_pActivityView == VEnum.ActivityView.ActivityViewInfoActive)
			{				
				showProgress(getString(R.string.str_progress_adding_gallery_2_wl), true, new VProgressCancelListener() {			
					@Override
					public void onCancel() {
						if(m_pRequest != null)
						{
							m_pRequest.cancelRequest(true);
							m_pRequest = null;
						}
					}
				}, false);			
				VBundle params = new VBundle();
				params.putString("DeviceLanguage", "en");	
				params.putString("RequestData", "&objID=" + m_pGalleryInfo.HListInfo.ObjectID);
				m_pRequest = new FRAddWatchList(m_pApplication, this);
				m_pRequest.execute(params);	
			}
			else
			{
				m_bAddWatchList = true;
				m_pLayoutAddWLStatus.setVisibility(View.VISIBLE);
				m_pArrayAddWatchList = new ListString();
				String label = String.format(getString(R.string.str_selected), m_pArrayAddWatchList.size());
				m_pLabelSelected.setText(label);
				
				ContentValues values = new ContentValues();
				values.put("_i_status", VEnum.RecordStatus.StatusNormal.ordinal());
				String where = "_i_status = " + VEnum.RecordStatus.StatusAdd.ordinal();
				m_pDatabaseHandle.update(VDatabase.tbl_Records, where, values);
				
				((FRAdapterGallery)m_pAdapter).setMode(AdapterMode.AdapterModeAdd);
				reloadData();
			}
		}
	}
	
	/**
	 * The list view shows only the index label; the detail view shows the index, navigation and
	 * every action button.
	 */
	void showHeaderControls()
	{
		// Everything is hidden first, then the buttons for the active view are shown.
		m_pHeaderPrevious.setVisibility(View.GONE);
		m_pLabelIndex.setVisibility(View.GONE);
		m_pHeaderDownloadHistory.setVisibility(View.GONE);
		m_pHeaderSearchFace.setVisibility(View.GONE);
		m_pHeaderAddWatchList.setVisibility(View.GONE);
		m_pHeaderShowListView.setVisibility(View.GONE);
		m_pHeaderNext.setVisibility(View.GONE);
		
		if(m_pActivityView == VEnum.ActivityView.ActivityViewListActive)
		{
			m_pLabelIndex.setVisibility(View.VISIBLE);
		}
		else if(m_pActivityView == VEnum.ActivityView.ActivityViewInfoActive)
		{
			m_pHeaderPrevious.setVisibility(View.VISIBLE);
			m_pLabelIndex.setVisibility(View.VISIBLE);
			m_pHeaderDownloadHistory.setVisibility(View.VISIBLE);
			m_pHeaderSearchFace.setVisibility(View.VISIBLE);
			m_pHeaderAddWatchList.setVisibility(View.VISIBLE);
			m_pHeaderShowListView.setVisibility(View.VISIBLE);
			m_pHeaderNext.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Switches to the list, shows the server total in the header (e.g. Total 1,234 records), the
	 * loaded row count in the status, and keeps the selection bar visible while selection mode is
	 * on.
	 */
	void showListView()
	{
		m_pActivityView = VEnum.ActivityView.ActivityViewListActive;
	    showHeaderControls();
	    
	    m_pShowHistory = false;
	        
	    String m_pTotalRecord = m_pNumberFormat.format(m_pDataRequest.getTotalRecord());
	    m_pLabelIndex.setText(getString(R.string.str_total) + " " + m_pTotalRecord + " " + getString(R.string.str_records));	
	    String loaded = String.format("%s %d %s", getString(R.string.str_loaded), m_pAdapter.getCount(), getString(R.string.str_records));	
		setStatus(loaded);
	    m_pLayoutListView.setVisibility(View.VISIBLE);
		m_pLayoutInfoView.setVisibility(View.GONE);
				
		if(m_bAddWatchList)
		{
			m_pLayoutAddWLStatus.setVisibility(View.VISIBLE);			
		}
		else
		{
			m_pLayoutAddWLStatus.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Draws the detail view for the row under m_pCursor: stops old history downloads, reads the
	 * row's JSON file, then fills the labels, image, information sections, note, mugshot header
	 * and history. If the JSON can't be read the list stays visible with an alert; any later
	 * exception is ignored and leaves the view partly filled.
	 */
	void showInfoView()
	{
		clearDownload();
		m_pActivityView = VEnum.ActivityView.ActivityViewInfoActive;
	    showHeaderControls();	    
	    
	    m_pLayoutListView.setVisibility(View.GONE);
		m_pLayoutInfoView.setVisibility(View.VISIBLE);
	    
	    try
	    {
	    	// The JSON file lives in the database folder and is named after the row's _s_img
	    	// value.
	    	String strIdentify = m_pCursor.getString(m_pCursor.getColumnIndex("_s_img"));
			String strInfoPath = m_pDatabaseHandle.m_strDBPath + "/" + strIdentify + ".json";
			m_nCurrentPosition = m_pCursor.getPosition();
			m_pGalleryInfo = (GalleryItem) VRecord.fromJson(strInfoPath, GalleryItem.class);
	    }
		catch(Exception e)
		{
			m_pLayoutListView.setVisibility(View.VISIBLE);
			m_pLayoutInfoView.setVisibility(View.GONE);
			showAlert(getString(R.string.label_get_Gallery), getString(R.string.str_ok), null, null);
			return;
		}
		// Provisional index against the loaded rows; replaced below by the server total, e.g.
		// record 5/1,234.
		m_pLabelIndex.setText(Integer.toString(m_nCurrentPosition + 1) + " / " + m_pCursor.getCount());
		
		// Missing metadata is fetched in the background and its completion calls this method
		// again; otherwise AddMetaData works on the data already present.
		if(!m_pGalleryInfo.HListInfo.hasMetaData())
        {
        	processGetMetaDataRequest();
        	
        }
		else
        {
        	m_pGalleryInfo.HListInfo.AddMetaData();
        }
		try
		{
			m_pActivityView = VEnum.ActivityView.ActivityViewInfoActive;
		    showHeaderControls();
		    m_pLayoutInfoView.setVisibility(View.VISIBLE);
		    m_pLayoutListView.setVisibility(View.GONE);
		    
		    int position = m_nCurrentPosition + 1;
	        String m_pTotalRecord = m_pNumberFormat.format(m_pDataRequest.getTotalRecord());
		    String strIndex = getString(R.string.str_record) + " " + position + "/" + m_pTotalRecord;
			m_pLabelIndex.setText(strIndex);
			
			m_pLabelGalleryType.setText(m_pGalleryInfo.HListInfo.Alert);
			m_pLabelFullName.setSingleLine(true);
			m_pLabelFullName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			m_pLabelFullName.setMarqueeRepeatLimit(-1);
			m_pLabelFullName.setSelected(true);
			m_pLabelFullName.setText(m_pGalleryInfo.HListInfo.getFullName());
			String strFRQ = m_pApplication.getTitle(R.string.str_frq) + " " + m_pGalleryInfo.HListInfo.FRQ;
			m_pLabelFRQ.setText(strFRQ);
			
			m_pLayoutGalleryInformation.removeAllViews();
			m_pLayoutGalleryData.removeAllViews();
			
			m_pImageFull.setVisibility(View.GONE);
			m_pLoadingImage.setVisibility(View.VISIBLE);
			m_pLabelNoImage.setVisibility(View.GONE);
			
			String strFaceImagePath = m_pApplication.getThumbImagePath(m_pGalleryInfo.HListInfo.ObjectID);
			String strFaceImagePathFull = m_pApplication.getFullImagePath(m_pGalleryInfo.HListInfo.ObjectID);
			
			// With no cached full image, the background loader is started for it.
			if(!Global.checkExist(strFaceImagePathFull))
			{
				AsyncBundle params = new AsyncBundle();
				params.position = m_pCursor.getPosition();
				params.views = m_pLayoutImage;
				params.dataIns.put("RequestData", m_pGalleryInfo);
				m_pLoaderFaceImage.loadData(params);				
			}
			// Stores the full image path that processSearchRequest checks before a face search.
			m_pApplication.putString(FRKey.ImageSearchFromGL, strFaceImagePathFull);
			Bitmap bmFace = null;
			// bExist stays true only if the thumbnail file exists and decodes.
			boolean bExist = Global.checkExist(strFaceImagePath);
			if(bExist)
			{
				bmFace = Global.decodeImage(strFaceImagePath, 120, -1);
				if(bmFace != null)
				{
					bExist = true;
				}
				else
				{
					bExist = false;
				}				
			}
			if(!bExist)
			{
				AsyncBundle params = new AsyncBundle();
				params.position = m_pCursor.getPosition();
				params.views = m_pLayoutImage;
				params.dataIns.put("RequestData", m_pGalleryInfo);
				m_pLoaderFaceImage.loadData(params);
			}
			else
			{
				// A decoded thumbnail is shown at once in the image view.
				if(Global.checkExist(strFaceImagePath))
				{				
					if(bmFace == null)
					{
						m_pImageFull.setVisibility(View.GONE);
						m_pLoadingImage.setVisibility(View.GONE);
						m_pLabelNoImage.setVisibility(View.VISIBLE);
					}
					else
					{
						m_pImageFull.setVisibility(View.VISIBLE);
						m_pImageFull.setImageBitmap(bmFace);
						m_pLoadingImage.setVisibility(View.VISIBLE);
						m_pLabelNoImage.setVisibility(View.GONE);
					}
				}
			}
			// Rows are built directly here; both section layouts were emptied above, so redraws do
			// not repeat rows.
			ListString arrTitle = new ListString();
			ListString arrDetail = new ListString();	
			m_pGalleryInfo.HListInfo.getGalleryInformation(arrTitle, arrDetail, m_pApplication);		
			for(int i = 0; i < arrTitle.size(); i++)
			{
				String strTitle = arrTitle.get(i);
				String strDetail = arrDetail.get(i);
				m_pLayoutGalleryInformation.addView(addLine(strTitle, strDetail));
			}
	
			arrTitle = new ListString();
			arrDetail = new ListString();	
			m_pGalleryInfo.HListInfo.getGalleryData(arrTitle, arrDetail, m_pApplication);		
			for(int i = 0; i < arrTitle.size(); i++)
			{
				String strTitle = arrTitle.get(i);
				String strDetail = arrDetail.get(i);
				m_pLayoutGalleryData.addView(addLine(strTitle, strDetail));
			}
			
			showWatchListNote();			
			
			showHeaderMugshot();
			
			// History is drawn only after the history button; moving between records hides it.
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
		catch(Exception e)
		{
		}
	}
	
	/**
	 * The note section is visible only in watch-list mode; it lists note rows when the record has
	 * a note and stays visible but empty otherwise.
	 */
	void showWatchListNote()
	{
		m_pLayoutWLNote.removeAllViews();
		if(m_pApplication.getBoolean(FRKey.ViewWatchList))
		{
			if(m_pGalleryInfo.HListInfo.hasWLNote())
			{
				ListString arrTitle = new ListString();
				ListString arrDetail = new ListString();
				m_pLabelWLNote.setVisibility(View.VISIBLE);
				m_pLayoutWLNote.setVisibility(View.VISIBLE);
				
				m_pGalleryInfo.HListInfo.getWatchListNote(arrTitle, arrDetail, m_pApplication);		
				for(int i = 0; i < arrTitle.size(); i++)
				{
					String strTitle = arrTitle.get(i);
					String strDetail = arrDetail.get(i);
					m_pLayoutWLNote.addView(addLine(strTitle, strDetail));
				}
			}
			else
			{
				m_pLabelWLNote.setVisibility(View.VISIBLE);
				m_pLayoutWLNote.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			m_pLabelWLNote.setVisibility(View.GONE);
			m_pLayoutWLNote.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Collapsed state: when the record has mugshot data, a green clickable label offers to show
	 * it; otherwise both mugshot headers are hidden.
	 */
	void showHeaderMugshot()
	{
		m_pLayoutMugshotInfo.removeAllViews();
		m_pLayoutBookingCharges.removeAllViews();
		
		if(m_pGalleryInfo.HListInfo.hasMugshotData())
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
	 * Expanded state: a white header with inmate rows, then charge rows with empty strings
	 * skipped, and the charges header hidden when there are none. If hasMugshotData is true but
	 * nothing is loaded, it falls back to the green collapsed label. It ends by asking the view to
	 * scroll down.
	 */
	void showMugshotData()
	{
		m_pLayoutMugshotInfo.removeAllViews();
		m_pLayoutBookingCharges.removeAllViews();
		if(m_pGalleryInfo.HListInfo.hasMugshotData())
		{
			if(m_pGalleryInfo.HListInfo.MugShotData != null)
			{
				ListString arrTitle = new ListString();
				ListString arrDetail = new ListString();
				m_pLabelMugshotInfo.setVisibility(View.VISIBLE);
				m_pLabelBookingCharges.setVisibility(View.VISIBLE);
				m_pLabelMugshotInfo.setText(getString(R.string.str_mugshot_information));
				m_pLabelMugshotInfo.setTextColor(Color.WHITE);
				
				m_pGalleryInfo.HListInfo.getMugshotInmate(arrTitle, arrDetail);		
				for(int i = 0; i < arrTitle.size(); i++)
				{
					String strTitle = arrTitle.get(i);
					String strDetail = arrDetail.get(i);
					m_pLayoutMugshotInfo.addView(addLine(strTitle, strDetail));
				}
				
				arrDetail = new ListString();
				m_pGalleryInfo.HListInfo.getMugshotInmateCharges(arrDetail);
				if(arrDetail.size() > 0)
				{
					m_pLabelBookingCharges.setVisibility(View.VISIBLE);
					for(String strDetail : arrDetail)
					{
						if(strDetail.length() > 0)
						{
						    m_pLayoutBookingCharges.addView(addLine(null, strDetail));
						}
					}
				}
				else
				{
					m_pLabelBookingCharges.setVisibility(View.GONE);
				}					
			}
			else
			{
				m_pLabelMugshotInfo.setVisibility(View.VISIBLE);
				m_pLabelBookingCharges.setVisibility(View.GONE);
				m_pLabelMugshotInfo.setText(getString(R.string.str_view_mugshot_data));
				m_pLabelMugshotInfo.setTextColor(Color.GREEN);	
				m_pLabelMugshotInfo.setOnClickListener(m_pButtonClickListener);
			}
		}
		else
		{
			m_pLabelMugshotInfo.setVisibility(View.GONE);
			m_pLabelBookingCharges.setVisibility(View.GONE);
		}
		processScrollView(0, 1000);
	}
	
	/**
	 * Collapses when charge rows are present or the header already reads as expanded, otherwise
	 * expands; empty inmate and charge lists show an alert instead.
	 */
	void toggleMugshotData()
	{
		if(m_pGalleryInfo.HListInfo.MugShotData != null)
		{
			if(m_pGalleryInfo.HListInfo.MugShotData.inmate.size() == 0 && m_pGalleryInfo.HListInfo.MugShotData.inmatecharges.size() == 0)
			{
				showAlert(getString(R.string.label_mugshotdata_information), m_pApplication.getString(R.string.str_ok), null, null);
			}
			else if(m_pLayoutBookingCharges.getChildCount() > 0
					|| (m_pLayoutBookingCharges.getChildCount() <= 0 
							&& m_pLabelMugshotInfo.getText().toString().equalsIgnoreCase(getString(R.string.str_mugshot_information)) ))
			{
				m_pLabelMugshotInfo.setText(getString(R.string.str_view_mugshot_data));
				m_pLabelBookingCharges.setVisibility(View.GONE);
				m_pLayoutMugshotInfo.removeAllViews();
				m_pLayoutBookingCharges.removeAllViews();
				m_pLabelMugshotInfo.setTextColor(Color.GREEN);
			}
			else
			{
				showMugshotData();
			}
		}
	}
	
	/**
	 * Rebuilds the history rows from m_pGalleryInfo.Histories, counting from 0 for the alternating
	 * backgrounds.
	 */
	void showHistory()
	{
		m_pLayoutGalleryHistory.removeAllViews();
		if(m_pGalleryInfo.Histories != null && m_pGalleryInfo.Histories.size() > 0)
		{				
			m_pLabelHistory.setVisibility(View.VISIBLE);
			m_pLayoutGalleryHistory.setVisibility(View.VISIBLE);
			int count = 0;
			for(HistoryInfo history : m_pGalleryInfo.Histories)
			{
				m_pLayoutGalleryHistory.addView(addHistoryLine(history, count));
				count ++;
			}
		}
		else
		{
			m_pLabelHistory.setVisibility(View.GONE);
			m_pLayoutGalleryHistory.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Moves the adapter cursor to the row after m_nCurrentPosition and redraws the detail view; at
	 * the last row moveToNext fails and nothing changes. History is hidden for the new record.
	 */
	void showNext()
	{
		m_pShowHistory = false;
		try
		{
			Cursor pCursor = m_pAdapter.getCursor();
			if(pCursor != null)
			{
				// Repositioned first because the list shares this cursor and may have moved it.
				pCursor.moveToPosition(m_nCurrentPosition);
				
				if(pCursor.moveToNext())
				{
					m_nCurrentPosition = pCursor.getPosition();
					if(m_pActivityView == VEnum.ActivityView.ActivityViewInfoActive)
					{
						m_pCursor = pCursor;
						showInfoView();
					}
				}
			}
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Mirror of showNext; at row 0 moveToPrevious fails and nothing changes.
	 */
	void showPrevious()
	{
		m_pShowHistory = false;
		try
		{
			Cursor pCursor = m_pAdapter.getCursor();
			if(pCursor != null)
			{
				pCursor.moveToPosition(m_nCurrentPosition);
				
				if(pCursor.moveToPrevious())
				{
					m_nCurrentPosition = pCursor.getPosition();
					if(m_pActivityView == VEnum.ActivityView.ActivityViewInfoActive)
					{
						m_pCursor = pCursor;
						showInfoView();
					}
				}
			}
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Opens the match results screen under the ActivitySearchResults request code.
	 */
	void showResults()
	{
		startOtherActivityForResult(getPackageName(), ActivityMatchingFaceResult.class.getName(), VEnum.ActivityName.ActivitySearchResults.ordinal(), true);
	}	

	/**
	 * Shows the spinner in place of the loaded-count label while a page is loading.
	 */
	public void setLoading()
	{
		m_pProgressLoading.setVisibility(View.VISIBLE);
		m_pLabelLoaded.setVisibility(View.GONE);
	}
	
	/**
	 * Replaces the spinner with the given status text.
	 */
	public void setStatus(String strStatus)
	{
		m_pProgressLoading.setVisibility(View.GONE);
		m_pLabelLoaded.setVisibility(View.VISIBLE);
		m_pLabelLoaded.setText(strStatus);
	}
}
