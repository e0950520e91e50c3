/*
 * Shows a non-cancelable dialog that puts a probe photo beside one gallery match and lists the
 * match's information, data, sighting history and optional mugshot details, and lets the user send
 * a verify status for the match. afterCreate must run first: it inflates the layout, wires the
 * controls and builds the async loader that fetches the match's full image from the cache or the
 * network. setData then supplies the probe path and gallery item, and afterShow fills the views.
 * Server requests for history, mugshot data and verify share the m_pRequest field and a progress
 * dialog, and every reply returns through completed, which branches on the request's class.
 */
package com.midavex.solutions.facesearch;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.midavex.solutions.Interface.onAPIRequestListener;
import com.midavex.solutions.R;
import com.midavex.solutions.adapter.FRAdapterData;
import com.midavex.solutions.app.VActivity;
import com.midavex.solutions.app.VActivity.VAlertDismissListener;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.app.VPopup;
import com.midavex.solutions.app.VProgress.VProgressCancelListener;
import com.midavex.solutions.communicate.FRGetHistory;
import com.midavex.solutions.communicate.FRGetMugshotData;
import com.midavex.solutions.communicate.FRVerify;
import com.midavex.solutions.communicate.VAPIRequest;
import com.midavex.solutions.data.FRKey;
import com.midavex.solutions.data.FSData;
import com.midavex.solutions.data.ResultGalleries;
import com.midavex.solutions.data.ResultGetBase;
import com.midavex.solutions.data.ResultGetHistory;
import com.midavex.solutions.data.ResultGetHistory.HistoryInfo;
import com.midavex.solutions.data.VBundle;
import com.midavex.solutions.data.VEnum.CommunicationCode;
import com.midavex.solutions.data.VEnum.SubActivityReturnCode;
import com.midavex.solutions.data.VList.ListString;
import com.midavex.solutions.thread.ThreadDownloadAddress;
import com.midavex.solutions.thread.ThreadDownloadImage;
import com.midavex.solutions.utilities.AsyncLoader;
import com.midavex.solutions.utilities.AsyncLoader.AsyncBundle;
import com.midavex.solutions.utilities.Global;
import com.midavex.solutions.widget.VImageView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the callback for its own API requests and as the double-tap listener for the
 * VImageView thumbnails in history rows.
 */
public class PopupGalleryInfo extends VPopup implements onAPIRequestListener,
        VImageView.VImageListener {
    /**
     * Set by onClickMugshotInfo to whether the item's mugshot data has already been loaded.
     */
    boolean m_pFlag;
    /**
     * Taken from the application in setData; processVerifyRequest reads its "lstVerifiedStatus"
     * list to fill the status spinner.
     */
    ResultGetBase m_pFilterData;
    /**
     * Address and thumbnail threads started by addHistoryLine, kept so clearDownload can cancel
     * and stop them; both lists start null and are created by the first clearDownload call.
     */
    List<ThreadDownloadAddress> m_pListThreadDownloadAddress;
    List<ThreadDownloadImage> m_pListThreadDownloadHistoryImage;
    /**
     * Path of the probe image shown on the left in afterShow.
     */
    String m_sProbePath;
    /**
     * Verify status id that the spinner dialog sends; preset from m_pHashVerifyStatus and changed
     * on each spinner selection.
     */
    int m_nVerifyMode;
    int m_nCurrentPosition;
    ImageView m_pImageOriginalFull;
    ImageView m_pImageMatchingFull;
    Button m_pButtonVerify;
    Button m_pButtonOK;
    TextView m_pLabelHistory;
    TextView m_pLabelMugshotInfo;
    TextView m_pLabelBookingCharges;
    Spinner SpinnerVerifyStatus;
    /**
     * Last verify status sent for each object ID, written by executeVerifyRequest so a later
     * status dialog preselects it.
     */
    HashMap<String, Integer> m_pHashVerifyStatus;

    LinearLayout m_pLayoutMugshotInfo;
    LinearLayout m_pLayoutBookingCharges;
    LinearLayout m_pLayoutGalleryInformation;
    LinearLayout m_pLayoutGalleryData;
    LinearLayout m_pLayoutGalleryHistory;

    /**
     * The match being shown; afterShow, the history and mugshot code and the request builders all
     * read it, so setData must run before the popup is shown.
     */
    ResultGalleries.GalleryItem m_pGalleryInfo;
    ScrollView m_pScrollInfoView;
    /**
     * Inflater for addLine and addHistoryLine rows.
     */
    protected LayoutInflater pViewInflater = null;
    /**
     * Loads the match's full image off the UI thread; built in afterCreate and first started by
     * afterShow.
     */
    AsyncLoader m_pLoaderFaceImage;
    Button m_pHeaderNext, m_pHeaderPrevious;

    public PopupGalleryInfo(VActivity pActivity) {
        super(pActivity);
    }

    /**
     * Stores the application, which the methods here use for strings, settings, image paths and
     * stored result objects.
     */
    public PopupGalleryInfo(VActivity pActivity, VApplication pApplication) {
        super(pActivity);
        m_pApplication = pApplication;
    }

    /**
     * Inflates popup_gallery_info into the alert builder as a non-cancelable view, looks up every
     * widget, routes five controls to the shared click listener and defines the image loader.
     */
    @Override
    public void afterCreate() {
        m_pContentView = LayoutInflater.from(m_pActivity).inflate(
                R.layout.popup_gallery_info, null);
        m_pAlertBuilder.setView(m_pContentView);
        m_pAlertBuilder.setCancelable(false);
        m_pAlertBuilder.setInverseBackgroundForced(true);


        // Called before any history row exists, so on first use it only creates the two thread
        // lists that addHistoryLine appends to.
        clearDownload();
        m_pImageOriginalFull = (ImageView) m_pContentView
                .findViewById(R.id.ImageOriginalFull);
        m_pImageMatchingFull = (ImageView) m_pContentView
                .findViewById(R.id.ImageMatchingFull);
        m_pLayoutGalleryInformation = (LinearLayout) m_pContentView
                .findViewById(R.id.LayoutGalleryInformation);
        m_pLayoutGalleryData = (LinearLayout) m_pContentView
                .findViewById(R.id.LayoutGalleryData);
        m_pButtonVerify = (Button) m_pContentView
                .findViewById(R.id.ButtonVerify);
        m_pButtonOK = (Button) m_pContentView.findViewById(R.id.ButtonOK);
        m_pLabelHistory = (TextView) m_pContentView
                .findViewById(R.id.LabelHistory);
        m_pLayoutGalleryHistory = (LinearLayout) m_pContentView
                .findViewById(R.id.LayoutGalleryHistory);
        m_pScrollInfoView = (ScrollView) m_pContentView
                .findViewById(R.id.ScrollInfoView);
        m_pLabelMugshotInfo = (TextView) m_pContentView
                .findViewById(R.id.LabelMugshotInfo);
        m_pLayoutMugshotInfo = (LinearLayout) m_pContentView
                .findViewById(R.id.LayoutMugshotInfo);
        m_pLabelBookingCharges = (TextView) m_pContentView
                .findViewById(R.id.LabelBookingCharges);
        m_pLayoutBookingCharges = (LinearLayout) m_pContentView
                .findViewById(R.id.LayoutBookingCharges);
        m_pHeaderNext = (Button) m_pContentView
                .findViewById(R.id.HeaderNext);
        m_pHeaderPrevious = (Button) m_pContentView
                .findViewById(R.id.HeaderPrevious);

        // customButtonClickListener tells these controls apart by comparing the clicked view with
        // each field.
        m_pButtonVerify.setOnClickListener(m_pButtonClickListener);
        m_pButtonOK.setOnClickListener(m_pButtonClickListener);
        m_pLabelHistory.setOnClickListener(m_pButtonClickListener);
        m_pHeaderNext.setOnClickListener(m_pButtonClickListener);
        m_pHeaderPrevious.setOnClickListener(m_pButtonClickListener);
        // Created fresh here, so recorded verify statuses last only as long as this popup object.
        m_pHashVerifyStatus = new HashMap<String, Integer>();
        // processData does the loading work and returns the bundle with a status; fillData then
        // applies that status to the views carried in the bundle.
        m_pLoaderFaceImage = new AsyncLoader() {
            @Override
            protected AsyncBundle processData(AsyncBundle params) {
                // The gallery item arrives under "RequestData"; its ObjectID names the cache file
                // that both branches below use.
                ResultGalleries.GalleryItem gallery = (ResultGalleries.GalleryItem) params.dataIns
                        .get("RequestData");
                String strFaceImagePath = m_pApplication
                        .getFullImagePath(gallery.HListInfo.ObjectID);
                // A cached file skips the download; if it exists but cannot be decoded the result
                // is StatusNotExist, which fillData shows as "no image" without retrying.
                if (Global.checkExist(strFaceImagePath)) {
                    Bitmap bm = Global.decodeImage(strFaceImagePath, 120, -1);
                    if (bm == null)
                        params.status = AsyncStatus.StatusNotExist;
                    else {
                        params.status = AsyncStatus.StatusOk;
                        params.dataOuts.put("ResponseData", bm);
                    }
                } else {
                    // The URL joins the "NFLSAddress" setting, "/fsmobilenf" and the item's
                    // FullImageURL; the response body is written straight to the cache path.
                    String url = m_pApplication.getString("NFLSAddress")
                            + "/fsmobilenf" + gallery.HListInfo.FullImageURL;
                    VBundle bundle = new VBundle();
                    OutputStream output = null;
                    try {
                        // If the cache file cannot be opened, the path is deleted and StatusRetry
                        // lets fillData run the load once more.
                        output = new FileOutputStream(strFaceImagePath);
                    } catch (FileNotFoundException e2) {
                        e2.printStackTrace();
                        Global.deleteFile(strFaceImagePath);
                        params.status = AsyncStatus.StatusRetry;
                        return params;
                    }

                    // The download runs through the LoaderWork set as the bundle's tag and writes
                    // into the open stream.
                    CommunicationCode code = ((LoaderWork) params.getTag())
                            .download(url, output, null, bundle);
                    // The stream is flushed and closed before decoding so the file on disk is
                    // complete; a close failure deletes the file and asks for a retry.
                    if (output != null) {
                        try {
                            output.flush();
                            output.close();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            Global.deleteFile(strFaceImagePath);
                            params.status = AsyncStatus.StatusRetry;
                            return params;
                        }
                    }

                    // Only ConnectionSuccess leads to decoding; any other code deletes the partial
                    // file so a later load does not take it for a valid cached image.
                    if (code == CommunicationCode.ConnectionSuccess) {
                        Bitmap bm = Global.decodeImage(strFaceImagePath, 120,
                                -1);
                        if (bm == null)
                            params.status = AsyncStatus.StatusNotExist;
                        else {
                            params.status = AsyncStatus.StatusOk;
                            params.dataOuts.put("ResponseData", bm);
                        }
                    } else {
                        Global.deleteFile(strFaceImagePath);
                        params.status = AsyncStatus.StatusRetry;
                    }
                }
                return params;
            }

            @Override
            protected void fillData(AsyncBundle params) {
                // params.views is the whole content view (set in afterShow), so the image, spinner
                // and label are found by id inside it.
                if (params != null) {
                    ImageView imageFull = (ImageView) params.views
                            .findViewById(R.id.ImageMatchingFull);
                    ProgressBar loadingImage = (ProgressBar) params.views
                            .findViewById(R.id.LoadingMatchingImage);
                    TextView labelNoImage = (TextView) params.views
                            .findViewById(R.id.LabelMatchingNoImage);

                    // A StatusRetry result loads the same bundle again once; a second failure
                    // shows no image.
                    if (params.status == AsyncStatus.StatusRetry
                            && params.dataIns.get("Retried") == null) {
                        params.dataIns.put("Retried", Boolean.TRUE);
                        // The same bundle is queued again, so its RequestData and the "Retried"
                        // marker travel with it into the second pass.
                        m_pLoaderFaceImage.loadData(params);
                    } else {
                        // On success the bitmap is shown and the progress bar and label are
                        // hidden; StatusNotExist or a second StatusRetry leave only the "no image"
                        // text visible.
                        if (params.status == AsyncStatus.StatusOk) {
                            Bitmap bm = (Bitmap) params.dataOuts
                                    .get("ResponseData");
                            imageFull.setImageBitmap(bm);

                            imageFull.setVisibility(View.VISIBLE);
                            labelNoImage.setVisibility(View.GONE);
                            loadingImage.setVisibility(View.GONE);
                        } else {
                            labelNoImage.setVisibility(View.VISIBLE);
                            labelNoImage.setText(m_pApplication
                                    .getString(R.string.str_no_image));
                            loadingImage.setVisibility(View.GONE);
                            imageFull.setVisibility(View.GONE);
                        }
                    }
                }
            }
        };
    }

    /**
     * Must be called before the popup is shown, since afterShow reads the probe path and gallery
     * item; it also fetches the filter data the verify dialog needs.
     */
    public void setData(String sProbePath, ResultGalleries.GalleryItem aData,
                        int nCurrentPosition) {
        m_sProbePath = sProbePath;
        m_pGalleryInfo = aData;
        m_nCurrentPosition = nCurrentPosition;
        m_pFilterData = (ResultGetBase) m_pApplication
                .getObject(FRKey.FilterData);
    }

    /**
     * Shows the probe image directly, starts the async load of the match image, draws the
     * information and data rows, then draws history and the collapsed mugshot header.
     */
    @Override
    public void afterShow() {
        Global.showImage(m_pImageOriginalFull, null, null, null, m_sProbePath,
                true, 0);

        AsyncBundle params = new AsyncBundle();
        params.position = 0;
        params.views = m_pContentView;
        params.dataIns.put("RequestData", m_pGalleryInfo);
        m_pLoaderFaceImage.loadData(params);

        ListString arrTitle = new ListString();
        ListString arrDetail = new ListString();

        m_pGalleryInfo.HListInfo.getGalleryInformation(arrTitle,
                arrDetail, m_pApplication);
        // arrTitle and arrDetail are parallel lists: row i pairs title i with detail i, so the
        // item must fill at least as many details as titles.
        for (int i = 0; i < arrTitle.size(); i++) {
            String title = arrTitle.get(i);
            String detail = arrDetail.get(i);
            m_pLayoutGalleryInformation.addView(addLine(title, detail));
        }

        arrTitle = new ListString();
        arrDetail = new ListString();
        m_pGalleryInfo.HListInfo
                .getGalleryData(arrTitle, arrDetail, m_pApplication);
        for (int i = 0; i < arrTitle.size(); i++) {
            String title = arrTitle.get(i);
            String detail = arrDetail.get(i);
            m_pLayoutGalleryData.addView(addLine(title, detail));
        }
        // Mugshot details start collapsed; showHeaderMugshot only shows the "view mugshot data"
        // link when the item has mugshot data.
        showHistory();
        showHeaderMugshot();
    }

    /**
     * Rebuilds the history list; clearing first keeps a second call, after a history request
     * completes, from doubling the rows.
     */
    void showHistory() {
        m_pLayoutGalleryHistory.removeAllViews();
        // With no histories the label and list keep whatever visibility they had, and only the
        // scroll message below is sent.
        if (m_pGalleryInfo.Histories != null
                && m_pGalleryInfo.Histories.size() > 0) {
            m_pLabelHistory.setVisibility(View.VISIBLE);
            m_pLayoutGalleryHistory.setVisibility(View.VISIBLE);

            // count feeds the row index that alternates the row backgrounds.
            int count = 0;
            for (ResultGetHistory.HistoryInfo history : m_pGalleryInfo.Histories) {
                m_pLayoutGalleryHistory.addView(addHistoryLine(history, count++));
            }
        }
        // processLocalMessage handles what 0 by scrolling the history label to the top of the
        // scroll view; sending it 100 ms later instead of scrolling now means getTop is read after
        // the new rows have had time to lay out.
        Message msg = getLocalMessage();
        msg.what = 0;
        sendLocalMessage(msg, 100);
    }

    /**
     * Builds one history row with a thumbnail, date and address, starts a thread to download its
     * full image and, when it has a location, a thread to resolve the address text.
     */
    protected View addHistoryLine(HistoryInfo aData, int nIndex) {
        if (pViewInflater == null) {
            pViewInflater = LayoutInflater.from(m_pActivity);
        }
        pViewInflater = LayoutInflater.from(m_pActivity);
        View row = pViewInflater.inflate(R.layout.list_item_history_info, null);
        VImageView img = (VImageView) row.findViewById(R.id.ImageThumb);
        TextView date = (TextView) row.findViewById(R.id.LabelDate);
        TextView address = (TextView) row.findViewById(R.id.LabelAddress);

        // Rows are indexed from 0, so the first row gets bg_list_item_odd, the second
        // bg_list_item_even, and so on.
        if (nIndex % 2 == 0)
            row.setBackgroundResource(R.drawable.bg_list_item_odd);
        else
            row.setBackgroundResource(R.drawable.bg_list_item_even);
        // The HistoryInfo tag lets onDoubleTouch open this event's full image when the thumbnail
        // is double-tapped.
        img.setTag(aData);
        img.setOnListener(this);

        date.setText(aData.UploadDate);
        address.setText(aData._address);

        // The thumbnail thread saves to the image path for this event's EventID, using the same
        // URL pattern as the match loader, and is given the row to update.
        ThreadDownloadImage pThreadDownloadHistoryImage = new ThreadDownloadImage(
                null, null);
        pThreadDownloadHistoryImage.m_pApplication = m_pApplication;
        pThreadDownloadHistoryImage.m_strOutputPath = m_pApplication
                .getFullImagePath(aData.EventID);
        pThreadDownloadHistoryImage.m_strUrl = m_pApplication
                .getString("NFLSAddress") + "/fsmobilenf" + aData.FullImageURL;
        pThreadDownloadHistoryImage.m_pView = row;
        m_pListThreadDownloadHistoryImage.add(pThreadDownloadHistoryImage);
        pThreadDownloadHistoryImage.Start();

        // Coordinates are compared as text at six decimals, so near-zero values count as no
        // location: 0.0000001,0.0 formats to "0.000000,0.000000", shows N/A and starts no address
        // thread.
        double dLatitude = aData.getLatitude();
        double dLongitude = aData.getLongitude();
        String strBlankLocation = String.format("%.06f,%.06f", dLatitude,
                dLongitude);
        if (strBlankLocation.compareToIgnoreCase("0.000000,0.000000") == 0) {
            address.setText("N/A");
        } else {
            // Otherwise an address thread fetches the address for these coordinates into the
            // address label, with getAddressPath as its output path.
            ThreadDownloadAddress pThreadDownloadAddress = new ThreadDownloadAddress(
                    null, null);
            pThreadDownloadAddress.m_pApplication = m_pApplication;
            pThreadDownloadAddress.m_strOutputPath = m_pApplication
                    .getAddressPath(dLatitude, dLongitude);
            pThreadDownloadAddress.m_strUrl = VActivity.getURLAddress(
                    m_pApplication, dLatitude, dLongitude);
            pThreadDownloadAddress.m_pView = address;
            m_pListThreadDownloadAddress.add(pThreadDownloadAddress);
            pThreadDownloadAddress.Start();

            // The address label is tagged and styled as a link; its click falls through to the
            // final branch of customButtonClickListener, which opens a map for the coordinates.
            address.setTag(aData);
            address.setPaintFlags(address.getPaintFlags()
                    | Paint.UNDERLINE_TEXT_FLAG);
            address.setTextColor(Color.BLUE);
            address.setOnClickListener(m_pButtonClickListener);
        }

        return row;
    }

    /**
     * Draws the expanded mugshot section; the three cases are no mugshot data at all (labels
     * hidden), data flagged but not loaded (green "view" link), and loaded data (white heading
     * with inmate rows and charge rows).
     */
    void showMugshotData() {
        m_pLayoutMugshotInfo.removeAllViews();
        m_pLayoutBookingCharges.removeAllViews();

        if (m_pGalleryInfo.HListInfo.hasMugshotData()) {
            if (m_pGalleryInfo.HListInfo.MugShotData != null) {
                ListString arrTitle = new ListString();
                ListString arrDetail = new ListString();

                m_pLabelMugshotInfo.setVisibility(View.VISIBLE);
                m_pLabelBookingCharges.setVisibility(View.VISIBLE);

                m_pLabelMugshotInfo.setText(m_pApplication
                        .getString(R.string.str_mugshot_information));

                m_pLabelMugshotInfo.setTextColor(Color.WHITE);

                arrTitle = new ListString();
                arrDetail = new ListString();
                m_pGalleryInfo.HListInfo.getMugshotInmate(arrTitle, arrDetail);
                for (int i = 0; i < arrTitle.size(); i++) {
                    String title = arrTitle.get(i);
                    String detail = arrDetail.get(i);
                    m_pLayoutMugshotInfo.addView(addLine(title, detail));
                }

                // Charges come as details only, and addLine with a null title hides the title
                // column for each charge row.
                arrDetail = new ListString();
                m_pGalleryInfo.HListInfo.getMugshotInmateCharges(arrDetail);

                // The charges heading is shown only when at least one charge exists.
                if (arrDetail.size() > 0) {
                    m_pLabelBookingCharges.setVisibility(View.VISIBLE);
                    for (String detail : arrDetail) {
                        m_pLayoutBookingCharges.addView(addLine(null, detail));
                    }
                } else {
                    m_pLabelBookingCharges.setVisibility(View.GONE);
                }
            } else {
                m_pLabelMugshotInfo.setVisibility(View.VISIBLE);
                m_pLabelBookingCharges.setVisibility(View.GONE);
                m_pLabelMugshotInfo.setText(m_pApplication
                        .getString(R.string.str_view_mugshot_data));
                m_pLabelMugshotInfo.setTextColor(Color.GREEN);
                m_pLabelMugshotInfo.setOnClickListener(m_pButtonClickListener);
            }
        } else {
            m_pLabelMugshotInfo.setVisibility(View.GONE);
            m_pLabelBookingCharges.setVisibility(View.GONE);
        }
        // Sends message 0 after 1000 ms, which scrolls the history label to the top of the scroll
        // view.
        processScrollView(0, 1000);

    }

    /**
     * Reached only after onClickMugshotInfo found MugShotData loaded; switches between the
     * expanded details and the collapsed green link, or reports that the record has nothing to
     * show.
     */
    void toggleMugshotData() {
        if (m_pGalleryInfo.HListInfo.MugShotData != null) {
            // The expand branch needs both no charge rows and a label not reading the expanded
            // heading; after showHeaderMugshot the label reads the "view" text with zero rows, so
            // a tap expands.
            if (m_pGalleryInfo.HListInfo.MugShotData.inmate.size() == 0
                    && m_pGalleryInfo.HListInfo.MugShotData.inmatecharges
                    .size() == 0) {
                showAlert("There is no information for this record",
                        m_pApplication.getString(R.string.str_ok), null, null);
            } else if (m_pLayoutBookingCharges.getChildCount() <= 0
                    && (m_pLayoutBookingCharges.getChildCount() > 0 || !m_pLabelMugshotInfo
                    .getText()
                    .toString()
                    .equalsIgnoreCase(
                            m_pApplication
                                    .getString(R.string.str_mugshot_information)))) {
                // Collapsed: expand the mugshot details
                showMugshotData();
            } else {
                // Expanded: collapse back to the header link
                m_pLabelMugshotInfo.setText(m_pApplication
                        .getString(R.string.str_view_mugshot_data));
                // Clearing both row layouts and restoring the "view" text is what lets the next
                // tap pass the expand test again.
                m_pLabelBookingCharges.setVisibility(View.GONE);
                m_pLayoutMugshotInfo.removeAllViews();
                m_pLayoutBookingCharges.removeAllViews();
                m_pLabelMugshotInfo.setTextColor(Color.GREEN);
            }
        }
    }

    /**
     * Sets the collapsed starting state: a green link when the item has mugshot data, otherwise
     * both mugshot labels hidden.
     */
    void showHeaderMugshot() {
        m_pLayoutMugshotInfo.removeAllViews();
        m_pLayoutBookingCharges.removeAllViews();

        if (m_pGalleryInfo.HListInfo.hasMugshotData()) {
            m_pLabelMugshotInfo.setVisibility(View.VISIBLE);
            m_pLabelBookingCharges.setVisibility(View.GONE);
            m_pLabelMugshotInfo.setText(m_pApplication
                    .getString(R.string.str_view_mugshot_data));
            m_pLabelMugshotInfo.setTextColor(Color.GREEN);
            // The link's click is routed through customButtonClickListener to either fetch the
            // data or toggle it.
            m_pLabelMugshotInfo.setOnClickListener(m_pButtonClickListener);
        } else {
            m_pLabelMugshotInfo.setVisibility(View.GONE);
            m_pLabelBookingCharges.setVisibility(View.GONE);
        }
    }

    @Override
    public void popupPositiveButtonClick() {

    }

    @Override
    public void popupNeutralButtonClick() {

    }

    @Override
    public void popupNegativeButtonClick() {

    }

    /**
     * Inflates one scroll_item row of title and detail; a null title hides the title view, which
     * is how booking-charge rows appear.
     */
    protected View addLine(String title, String detail) {
        if (pViewInflater == null) {
            pViewInflater = LayoutInflater.from(m_pActivity);
        }
        pViewInflater = LayoutInflater.from(m_pActivity);
        View row = pViewInflater.inflate(R.layout.scroll_item, null);
        TextView titleView = (TextView) row.findViewById(R.id.LabelInfoTitleSample);
        TextView detailView = (TextView) row.findViewById(R.id.LabelInfoDetailSample);

        if (title == null) //Booking Charges
        {
            titleView.setVisibility(View.GONE);
        } else
            titleView.setText(title);

        // A "Reference:" title (case-insensitive) highlights its detail in bold, underlined yellow
        // unless the detail is "N/A"; detail must not be null for this title since it is compared
        // directly.
        if (title != null) {
            if (title.compareToIgnoreCase("Reference:") == 0) {
                if (detail.compareToIgnoreCase("N/A") != 0) {
                    detailView.setText(detail);
                    detailView.setTypeface(null, Typeface.BOLD);
                    detailView.setPaintFlags(detailView.getPaintFlags()
                            | Paint.UNDERLINE_TEXT_FLAG);
                    detailView.setTextColor(Color.YELLOW);
                } else {
                    detailView.setText(detail);
                }

            } else
                detailView.setText(detail);
        } else
            detailView.setText(detail);
        return row;
    }

    /**
     * Handles every view given the shared click listener and always returns false.
     */
    @Override
    protected boolean customButtonClickListener(View v) {
        if (v == m_pButtonVerify) {
            // The Verify button asks for confirmation and, on yes, sends status 1 directly,
            // without the spinner dialog of processVerifyRequest.
            showAlert(
                    m_pApplication
                            .getString(R.string.str_confirm_verify_matched),
                    m_pApplication.getString(R.string.str_yes),
                    m_pApplication.getString(R.string.str_no),
                    new VAlertDismissListener() {

                        @Override
                        public void alertPositiveButtonClick() {
                            executeVerifyRequest(1);
                        }

                        @Override
                        public void alertNegativeButtonClick() {

                        }
                    });
        } else if (v == m_pButtonOK) {
            // OK closes the whole popup.
            m_pAlert.dismiss();
        } else if (v == m_pLabelHistory) {
            processShowHistoryRequest();
        } else if (v == m_pLabelMugshotInfo) {
            // Loaded mugshot data is toggled locally; otherwise it is first fetched from the
            // server and shown in completed.
            if (onClickMugshotInfo())
                toggleMugshotData();
            else
                processShowMugshotDataRequest();

        } else if (v == m_pHeaderNext || v == m_pHeaderPrevious) {

        } else {
            // Any other view reaching here is taken to be a history address label, so its tag must
            // be a HistoryInfo; its latitude and longitude build a map query opened with
            // ACTION_VIEW.
            HistoryInfo pHistoryInfo = (HistoryInfo) v.getTag();
            String strURL = "http://maps.google.com/maps?q="
                    + pHistoryInfo.Latitude + ",+" + pHistoryInfo.Longitude;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(strURL));
            m_pActivity.startActivity(intent);
        }
        return false;
    }

    void processIgnoreRequest(int position) {
        showAlert(
                m_pApplication.getString(R.string.str_confirm_ignore_matched),
                m_pApplication.getString(R.string.str_yes),
                m_pApplication.getString(R.string.str_no),
                new VAlertDismissListener() {

                    @Override
                    public void alertPositiveButtonClick() {

                    }

                    @Override
                    public void alertNegativeButtonClick() {

                    }
                });
    }

    /**
     * Shows a dialog with a spinner of verify statuses and sends the chosen one on OK; the spinner
     * starts on the status last sent for this object, or on id 0 when none was sent.
     */
    void processVerifyRequest() {
        Integer status = m_pHashVerifyStatus.get(m_pGalleryInfo.HListInfo.ObjectID);
        if (status != null)
            m_nVerifyMode = (int) status;
        else
            m_nVerifyMode = 0;
        final VAlertDismissListener listener = new VAlertDismissListener() {
            @Override
            public void alertPositiveButtonClick() {
                executeVerifyRequest(m_nVerifyMode);
            }

            @Override
            public void alertNegativeButtonClick() {
            }
        };

        // Any exception while building the dialog is caught and ignored, in which case no dialog
        // appears.
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(m_pActivity);
            View view = LayoutInflater.from(m_pActivity).inflate(
                    R.layout.popup_verify, null);
            Global.setTypeFaces(m_pActivity, view);
            dialog.setTitle(R.string.str_confirm_verify_matched);
            dialog.setView(view);

            {

                SpinnerVerifyStatus = (Spinner) view
                        .findViewById(R.id.SpinnerVerifyStatus);

                FRAdapterData adapterMethod = new FRAdapterData(m_pActivity,
                        android.R.layout.simple_spinner_item);
                adapterMethod
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // The list's order sets spinner positions; nSelectedItem becomes the last position
                // whose id equals m_nVerifyMode, e.g. ids [0,1,2] with mode 2 give position 2, and
                // no match leaves position 0.
                List<FSData> arrVerifyStatus = m_pFilterData
                        .get("lstVerifiedStatus");
                int nSelectedItem = 0;
                int count = 0;
                for (FSData data : arrVerifyStatus) {
                    if (m_nVerifyMode == data.id)
                        nSelectedItem = count;

                    count++;
                    adapterMethod.add(data);
                }
                if (nSelectedItem == arrVerifyStatus.size())
                    nSelectedItem = 0;
                SpinnerVerifyStatus.setAdapter(adapterMethod);
                SpinnerVerifyStatus
                        .setOnItemSelectedListener(new OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> parent,
                                                       View view, int pos, long id) {
                                // Each selection overwrites m_nVerifyMode, which the OK handler
                                // reads when clicked, not when the dialog is built.
                                FSData data = (FSData) parent
                                        .getItemAtPosition(pos);
                                m_nVerifyMode = data.id;
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                SpinnerVerifyStatus.setSelection(nSelectedItem);
                dialog.setCancelable(false);
                // OK runs the listener built above, sending m_nVerifyMode; Cancel just closes the
                // dialog.
                dialog.setPositiveButton(
                        m_pApplication.getString(R.string.str_ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(
                                    DialogInterface dialogInterface, int which) {
                                listener.alertPositiveButtonClick();
                            }
                        });
                dialog.setNegativeButton(
                        m_pApplication.getString(R.string.str_cancel), null);
                AlertDialog alert = dialog.create();
                alert.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Asks the server for the item's history behind a progress dialog whose cancel aborts the
     * request and clears m_pRequest.
     */
    void processShowHistoryRequest() {
        showProgress(m_pActivity.getString(R.string.str_progress_downloading),
                true, new VProgressCancelListener() {

                    @Override
                    public void onCancel() {
                        if (m_pRequest != null) {

                            m_pRequest.cancelRequest(true);

                            m_pRequest = null;

                        }
                    }

                }, false);

        // The gallery item itself is passed as RequestData; completed then rereads
        // m_pGalleryInfo.Histories, that same object, to draw the rows.
        VBundle params = new VBundle();
        params.putString("DeviceLanguage", "en");
        params.put("RequestData", m_pGalleryInfo);
        params.putString("RequestExtra",
                m_pApplication.getString("DataDirectory"));

        m_pRequest = new FRGetHistory(m_pApplication, this);
        m_pRequest.execute(params);
    }

    /**
     * Sends a verify status for the current match, unless the AllowVerify setting is 0, in which
     * case only a permission alert is shown.
     */
    void executeVerifyRequest(int nVerifyMode) {
        if (m_pApplication.getInt(FRKey.AllowVerify) == 0) {
            showAlert(
                    m_pApplication.getString(R.string.str_not_verify_permission),
                    m_pApplication.getString(R.string.str_ok), null, null);
            return;
        }

        // The event fields come from the matching response stored in the application under
        // MatchingResponseData.
        ResultGalleries.GalleryData matchingResult = (ResultGalleries.GalleryData) m_pApplication
                .getObject(FRKey.MatchingResponseData);

        // Each part starts with "&", giving e.g.
        // "&eventid=E&objectID=O&eventtoken=T&accuracy=S&verifystt=1" for event E, object O, token
        // T, score S and mode 1.
        String strParams = "";
        strParams += "&eventid=" + matchingResult.EventID;
        strParams += "&objectID=" + m_pGalleryInfo.HListInfo.ObjectID;
        strParams += "&eventtoken=" + matchingResult.EventToken;
        strParams += "&accuracy=" + m_pGalleryInfo.Score;
        strParams += "&verifystt=" + nVerifyMode;

        // The mode is recorded before the request is sent, so it stays recorded even if the server
        // rejects the request.
        m_pHashVerifyStatus.put(m_pGalleryInfo.HListInfo.ObjectID, nVerifyMode);

        showProgress(m_pApplication.getString(R.string.str_progress_processing),
                false, new VProgressCancelListener() {

                    @Override
                    public void onCancel() {
                        if (m_pRequest != null)
                            m_pRequest.cancelRequest(true);

                        m_pRequest = null;
                    }

                }, false);

        // The mode also goes in as RequestExtra alongside the built parameter string.
        VBundle params = new VBundle();
        params.putString("DeviceLanguage", "en");
        params.putString("RequestData", strParams);
        params.putInt("RequestExtra", nVerifyMode);
        m_pRequest = new FRVerify(m_pApplication, this);
        m_pRequest.execute(params);
    }

    @Override
    public void step(VAPIRequest request, int nLength) {
    }

    @Override
    public void receiving(VAPIRequest request, int nCount) {
    }

    /**
     * Receives every request's result; the shared progress dialog is closed first, and
     * ResponseResult holds an ordinal compared with ret_code_success's ordinal.
     */
    @Override
    public void completed(VAPIRequest request, VBundle response) {
        m_pRequest = null;
        hideProgress();
        int result = response.getInt("ResponseResult");
        // A successful verify closes the whole popup; a failure shows the server's message and
        // leaves the popup open.
        if (request instanceof FRVerify) {
            if (result == CommunicationCode.ret_code_success.ordinal()) {
                m_pAlert.dismiss();
            } else {
                String msg = response.getString("ResponseData");
                showAlert(msg, m_pApplication.getString(R.string.str_ok), null,
                        null);
            }
        } else if (request instanceof FRGetHistory) {
            m_pRequest = null;
            hideProgress();
            // After a successful history request the rows are redrawn only if the item now has
            // histories; otherwise an alert says there is none.
            if (result == CommunicationCode.ret_code_success.ordinal()) {
                if (m_pGalleryInfo.Histories != null
                        && m_pGalleryInfo.Histories.size() > 0) {
                    showHistory();
                } else {
                    showAlert("There is no history for this gallery",
                            m_pActivity.getString(R.string.str_ok), null, null);
                }
            } else {
                String msg = response.getString("ResponseData");
                showAlert(msg, m_pApplication.getString(R.string.str_ok), null,
                        null);
            }
        } else if (request instanceof FRGetMugshotData) {
            m_pRequest = null;
            hideProgress();
            if (result == CommunicationCode.ret_code_success.ordinal()) {
                // On success MugShotData is read without a null check, and its null lists are
                // replaced by empty ones so the size checks below and in toggleMugshotData can
                // run.
                if (m_pGalleryInfo.HListInfo.MugShotData.inmate == null) {
                    m_pGalleryInfo.HListInfo.MugShotData.inmate = new ArrayList<>();

                }
                if (m_pGalleryInfo.HListInfo.MugShotData.inmatecharges == null) {
                    m_pGalleryInfo.HListInfo.MugShotData.inmatecharges = new ArrayList<>();

                }
                {
                    if (m_pGalleryInfo.HListInfo.MugShotData.inmate.size() > 0
                            || m_pGalleryInfo.HListInfo.MugShotData.inmatecharges
                            .size() > 0) {
                        showMugshotData();
                    } else {
                        showAlert("There is no information for this record",
                                m_pApplication.getString(R.string.str_ok),
                                null,
                                null);
                    }

                }
            } else {
                String msg = response.getString("ResponseData");
                // Only the exact text "Username or password is invalid." (any case) gets an alert
                // whose OK closes the activity with CodeLogout; every other failure shows the
                // generic no-information alert.
                if (msg
                        .compareToIgnoreCase("Username or password is invalid.") == 0)
                    showAlert(msg, m_pApplication.getString(R.string.str_ok),
                            null, new VAlertDismissListener() {
                                @Override
                                public void alertPositiveButtonClick() {
                                    m_pActivity
                                            .dismiss(SubActivityReturnCode.CodeLogout
                                                    .ordinal());
                                }

                                @Override
                                public void alertNegativeButtonClick() {
                                }
                            });
                else {
                    showAlert("There is no information for this record",
                            m_pApplication.getString(R.string.str_ok),
                            null,
                            null);
                }
            }
        }

    }

    /**
     * Cancels and stops every history thumbnail and address thread and empties both lists,
     * creating each list when it is still null.
     */
    void clearDownload() {
        if (m_pListThreadDownloadHistoryImage != null) {
            for (ThreadDownloadImage thread : m_pListThreadDownloadHistoryImage) {
                thread.cancelRequest();
                thread.Stop();
            }
            m_pListThreadDownloadHistoryImage.clear();
        } else
            m_pListThreadDownloadHistoryImage = new ArrayList<ThreadDownloadImage>();

        if (m_pListThreadDownloadAddress != null) {
            for (ThreadDownloadAddress thread : m_pListThreadDownloadAddress) {
                thread.cancelRequest();
                thread.Stop();
            }
            m_pListThreadDownloadAddress.clear();
        } else
            m_pListThreadDownloadAddress = new ArrayList<ThreadDownloadAddress>();
    }

    /**
     * A double tap on the left image opens the cached full image named by the match's ObjectID;
     * any other tapped view with a HistoryInfo tag opens that event's cached image by EventID, and
     * errors are ignored.
     */
    @Override
    public void onDoubleTouch(View v) {
        if (v == m_pImageOriginalFull) {
            try {
                String strFaceImagePath = m_pApplication
                        .getFullImagePath(m_pGalleryInfo.HListInfo.ObjectID);
                m_pActivity.showImageView(strFaceImagePath);
            } catch (Exception e) {
            }
        } else {
            if (v.getTag() != null) {
                try {
                    HistoryInfo info = (HistoryInfo) v.getTag();
                    String strFaceImagePath = m_pApplication.getFullImagePath(info.EventID);
                    m_pActivity.showImageView(strFaceImagePath);
                } catch (Exception e) {
                }
            }
        }

    }

    @Override
    public Context getContext() {
        return null;
    }

    /**
     * Only what 0 is handled: it scrolls so the history label sits at the top of the scroll view;
     * other values do nothing.
     */
    @Override
    protected void processLocalMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                m_pScrollInfoView.scrollTo(0, m_pLabelHistory.getTop());
            }
            break;
        }
    }

    /**
     * Returns whether mugshot data is already loaded for the item, so the caller can toggle it
     * locally instead of fetching it.
     */
    boolean onClickMugshotInfo() {
        if (m_pGalleryInfo.HListInfo.MugShotData == null)
            m_pFlag = false;
        else
            m_pFlag = true;


        return m_pFlag;
    }

    /**
     * Fetches mugshot data for the item behind a cancelable progress dialog; completed then reads
     * HListInfo.MugShotData on the same item object.
     */
    void processShowMugshotDataRequest() {

        showProgress(m_pApplication.getString(R.string.str_progress_downloading), true,
                new VProgressCancelListener() {

                    @Override
                    public void onCancel() {
                        if (m_pRequest != null) {

                            m_pRequest.cancelRequest(true);

                            m_pRequest = null;

                        }
                    }

                }, false);

        VBundle params = new VBundle();
        params.putString("DeviceLanguage", "en");
        params.put("RequestData", m_pGalleryInfo);
        params.putString("RequestExtra", m_pApplication.getString("DataDirectory"));

        m_pRequest = new FRGetMugshotData(m_pApplication, this);
        m_pRequest.execute(params);
    }

    /**
     * Posts message what after time milliseconds for processLocalMessage; with what 0 it scrolls
     * to the history label.
     */
    public void processScrollView(int what, long time) {
        Message msg = getLocalMessage();
        msg.what = what;
        sendLocalMessage(msg, time);
    }

    void showNext() {

    }

}
