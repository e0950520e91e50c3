/*
 * Binds gallery rows from a cursor. For each row it reads the row's JSON record from the data
 * directory, fills the labels according to the current mode, and requests the thumbnail through
 * one shared AsyncLoader. The loader's processData step either decodes a cached thumbnail file or
 * first downloads the thumbnail into that cache path, then reports Ok, NotExist or Retry in the
 * bundle. fillData receives the same bundle, which carries the row's view, and shows the image,
 * shows a no-image label, or queues one more attempt.
 */
package com.midavex.solutions.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midavex.solutions.R;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.data.ResultGalleries;
import com.midavex.solutions.data.VBundle;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.record.VRecord;
import com.midavex.solutions.utilities.AsyncLoader;
import com.midavex.solutions.utilities.Global;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class FRAdapterGallery extends AdapterCursor {

    /**
     * Chooses which extra widgets fillInfo shows: View adds nothing, Add shows a selection icon,
     * and Search shows coloured score and rank labels.
     */
    public enum AdapterMode {
        AdapterModeView,
        AdapterModeAdd,
        AdapterModeSearch,
    }

    /**
     * Read on every bind in fillInfo, so a change made through setMode affects only rows bound
     * afterwards.
     */
    AdapterMode m_pMode;
    /**
     * Created once in the constructor and shared by all rows; fillData also calls it to queue a
     * retry.
     */
    AsyncLoader m_pImageLoader;

    public void setMode(AdapterMode pMode) {
        this.m_pMode = pMode;
    }

    public FRAdapterGallery(
            Context context,
            Cursor c,
            boolean autoRequery,
            String dataDirectory,
            VApplication application,
            AdapterMode pMode) {
        super(context, c, autoRequery, dataDirectory, application);
        m_pMode = pMode;
        // processData turns a bundle's gallery item into a Bitmap and a status, and fillData
        // applies that outcome to the row views stored in the same bundle.
        m_pImageLoader = new AsyncLoader() {

            @Override
            protected AsyncBundle processData(AsyncBundle pBundle) {
                ResultGalleries.GalleryItem sGallery = (ResultGalleries.GalleryItem) pBundle.dataIns
                        .get("RequestData");
                String strThumbImagePath = m_pApplication
                        .getThumbImagePath(sGallery.HListInfo.ObjectID);
                // A cached file that cannot be decoded is deleted and reported as NotExist, so a
                // later bind of the row downloads it again instead of failing on the same file.
                if (Global.checkExist(strThumbImagePath)) {
                    Bitmap imgTemp = Global.decodeImage(strThumbImagePath, 80,
                            -1);
                    if (imgTemp == null) {
                        pBundle.status = AsyncStatus.StatusNotExist;
                        Global.deleteFile(strThumbImagePath);
                    } else {
                        pBundle.status = AsyncStatus.StatusOk;
                        pBundle.dataOuts.put("ResponseData", imgTemp);
                    }

                    System.out.println("AdapterCursor: Image exist!");
                } else {
                    System.out.println("AdapterCursor: Image not exist!");
                    // The URL is the configured address, then the fixed path segment, then the
                    // item's thumbnail URL; no request body is sent.
                    String urlRequest = m_pApplication.getString("NFLSAddress")
                            + "/fsmobilenf" + sGallery.HListInfo.ThumbImageURL;
                    System.out.println(urlRequest);

                    byte[] dataSend = null;
                    VBundle pResultBundle = new VBundle();

                    OutputStream pOut = null;
                    try {
                        // The download is written straight into the cache path. If that file
                        // cannot be opened, the result is no image, as a retry would fail again.
                        pOut = new FileOutputStream(strThumbImagePath);
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                        pBundle.status = AsyncStatus.StatusNotExist;
                        return pBundle;
                    }
                    // The bundle's tag must hold the LoaderWork that performs the transfer, or
                    // this cast throws.
                    LoaderWork pLoader = (LoaderWork) pBundle.getTag();

                    VEnum.CommunicationCode res = pLoader.download(urlRequest, pOut,
                            dataSend, pResultBundle);
                    // The stream is closed before decoding so the whole download is on disk; a
                    // flush or close failure is reported as Retry without decoding.
                    try {
                        if (pOut != null) {
                            pOut.flush();
                            pOut.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        pBundle.status = AsyncStatus.StatusRetry;
                        return pBundle;
                    }
                    // Only a successful connection is decoded. Any other code becomes a retry,
                    // after removing the partly written cache file so it is downloaded again.
                    if (res == VEnum.CommunicationCode.ConnectionSuccess) {
                        // A file that downloaded but cannot be decoded gives NotExist rather than
                        // Retry, so fillData queues no second attempt for it.
                        Bitmap imgTemp = Global.decodeImage(strThumbImagePath,
                                80, -1);
                        if (imgTemp == null) {
                            pBundle.status = AsyncStatus.StatusNotExist;
                        } else {
                            pBundle.status = AsyncStatus.StatusOk;
                            pBundle.dataOuts.put("ResponseData", imgTemp);
                        }
                    } else {
                        Global.deleteFile(strThumbImagePath);
                        pBundle.status = AsyncStatus.StatusRetry;
                    }
                }

                return pBundle;
            }

            @Override
            protected void fillData(AsyncBundle pBundle) {
                // With a null bundle nothing in the row is changed.
                if (pBundle != null) {
                    ImageView imgThumb = (ImageView) pBundle.views
                            .findViewById(R.id.ImageThumb);

                    ProgressBar loadingImage = (ProgressBar) pBundle.views
                            .findViewById(R.id.LoadingImage);

                    TextView labelNoImage = (TextView) pBundle.views
                            .findViewById(R.id.LabelNoImage);

                    // A retry status queues the same bundle again once, with the same row views.
                    // A second retry shows no image, like NotExist.
                    if (pBundle.status == AsyncStatus.StatusRetry
                            && pBundle.dataIns.get("Retried") == null) {
                        pBundle.dataIns.put("Retried", Boolean.TRUE);
                        m_pImageLoader.loadData(pBundle);
                    } else if (pBundle.status == AsyncStatus.StatusOk) {
                        // Set Image
                        Bitmap imgTemp = (Bitmap) pBundle.dataOuts
                                .get("ResponseData");
                        imgThumb.setImageBitmap(imgTemp);

                        imgThumb.setVisibility(View.VISIBLE);
                        labelNoImage.setVisibility(View.GONE);
                        loadingImage.setVisibility(View.GONE);
                    } else {
                        // Covers NotExist and a second Retry: the spinner and thumbnail are hidden
                        // and the localized no-image text is shown in black.
                        labelNoImage.setVisibility(View.VISIBLE);
                        labelNoImage.setTextColor(Color.BLACK);
                        labelNoImage.setText(m_pApplication
                                .getString(R.string.str_no_image));
                        loadingImage.setVisibility(View.GONE);
                        imgThumb.setVisibility(View.GONE);
                    }
                }
            }

        };

    }

    @Override
    protected View createRow(View convertView) {
        View vi = convertView;
        // Only a null convertView is inflated, so typefaces are set once per new row view and
        // recycled rows keep them.
        if (vi == null) {
            vi = m_pViewInflater.inflate(R.layout.list_item_gallery_info, null);
            Global.setTypeFaces(mContext.getApplicationContext(), vi);
        }

        return vi;
    }

    @Override
    protected View fillInfo(View view, Cursor pCursor) {
        try {
            int position = pCursor.getPosition();
            // Positions are zero-based, so the first row (position 0) gets the odd background and
            // the second row (position 1) gets the even one.
            if (position % 2 == 0) {
                view.setBackgroundResource(R.drawable.bg_list_item_odd);

            } else {
                view.setBackgroundResource(R.drawable.bg_list_item_even);
            }

            // The cursor holds only an identifier; the full gallery item is read from the JSON
            // file named after it, e.g. identifier abc in the data directory gives abc.json there.
            String strIdentify = VRecord.getFieldString(pCursor, "_s_img");
            String strPath = m_strDataDirectory + strIdentify + ".json";
            ResultGalleries.GalleryItem sGallery = (ResultGalleries.GalleryItem) VRecord.fromJson(strPath,
                    ResultGalleries.GalleryItem.class);

            ImageView imgSelect = (ImageView) view
                    .findViewById(R.id.ImageSelect);
            ProgressBar loadingImage = (ProgressBar) view
                    .findViewById(R.id.LoadingImage);
            ImageView imgThumb = (ImageView) view.findViewById(R.id.ImageThumb);
            TextView labelNoImage = (TextView) view
                    .findViewById(R.id.LabelNoImage);
            TextView labelGalleryType = (TextView) view
                    .findViewById(R.id.LabelGalleryType);
            TextView labelGalleryName = (TextView) view
                    .findViewById(R.id.LabelGalleryName);
            TextView labelFRQ = (TextView) view.findViewById(R.id.LabelFRQ);
            TextView labelScore = (TextView) view.findViewById(R.id.LabelScore);
            TextView labelRank = (TextView) view.findViewById(R.id.LabelRank);

            labelGalleryType.setText(sGallery.HListInfo.Alert);
            labelGalleryName.setText(sGallery.HListInfo.getFullName());
            String strFRQ = m_pApplication.getTitle(R.string.str_frq) + " "
                    + sGallery.HListInfo.FRQ;
            labelFRQ.setText(strFRQ);
            labelFRQ.setTextColor(Color.BLACK);

            // These are the View mode defaults; the branches below reveal widgets only for Add and
            // Search, so a recycled row does not keep widgets shown for an earlier bind.
            imgSelect.setVisibility(View.GONE);
            labelScore.setVisibility(View.GONE);
            labelRank.setVisibility(View.GONE);

            if (m_pMode == AdapterMode.AdapterModeAdd) {
                imgSelect.setVisibility(View.VISIBLE);
                // A row shows as selected when its status column equals the StatusAdd ordinal; any
                // other value shows the off icon.
                int select = VRecord.getFieldInt(pCursor, "_i_status");
                if (select == VEnum.RecordStatus.StatusAdd.ordinal()) {
                    imgSelect.setImageResource(R.drawable.icon_select_on);
                } else {
                    imgSelect.setImageResource(R.drawable.icon_select_off);
                }

            } else if (m_pMode == AdapterMode.AdapterModeSearch) {
                // One match colour is applied to the FRQ, score and rank labels alike.
                int color = sGallery.getColorMatch();

                labelFRQ.setTextColor(color);
                labelScore.setTextColor(color);
                labelRank.setTextColor(color);

                labelScore.setVisibility(View.VISIBLE);
                labelRank.setVisibility(View.VISIBLE);
                // Any score text containing 100, such as 100.00, is shown as just 100; the change
                // is made on the loaded item object.
                if (sGallery.Score.contains("100")) {
                    sGallery.Score = "100";
                }
                labelScore.setText(sGallery.Score);
                String strRank = m_pApplication.getString(R.string.str_rank)
                        + " " + sGallery.Rank;
                labelRank.setText(strRank);

            }

            // The old image is cleared and the spinner shown before loading, because a recycled
            // view may still display another row's thumbnail until fillData runs.
            imgThumb.setImageBitmap(null);
            loadingImage.setVisibility(View.VISIBLE);
            labelNoImage.setVisibility(View.GONE);

            // The bundle carries the row position and view so fillData updates this row, plus the
            // gallery item that processData reads under RequestData.
            AsyncLoader.AsyncBundle pBundle = new AsyncLoader.AsyncBundle();
            pBundle.position = pCursor.getPosition();
            pBundle.views = view;
            pBundle.dataIns.put("RequestData", sGallery);

            m_pImageLoader.loadData(pBundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }
}
