/*
 * Shows each File in a FileExplorer.ArrayFile as a list row with its name, an icon and, for plain
 * files, a size in kilobytes. The constructor sizes an ImageLoader to the theme's preferred list
 * item height. getView reuses rows through a ViewHolder tag and hands image files to that loader,
 * whose processBitmap override calls loadPhotoThumbnail to decode a square thumbnail. getCount and
 * getItem read straight from the array, and item ids are just positions.
 */
package com.midavex.solutions.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midavex.solutions.library.R;
import com.midavex.solutions.utilities.FileExplorer;
import com.midavex.solutions.utilities.Global;
import com.midavex.solutions.utilities.ImageLoader;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class AdapterFolder extends BaseAdapter {

	FileExplorer.ArrayFile m_pArrayData	= null;
	Activity m_pActivity				= null;
	ImageLoader m_pImageLoader			= null;
	
	/**
	 * The activity is kept for its theme, window manager, inflater service and fragment manager,
	 * which this constructor and getView use.
	 */
	public AdapterFolder(Activity activity, FileExplorer.ArrayFile arrayFile) {
        m_pArrayData = arrayFile;
        m_pActivity = activity;
        
        TypedValue typedValue = new TypedValue();
        m_pActivity.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedValue, true);
        DisplayMetrics metrics = new DisplayMetrics();
        m_pActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // listPreferredItemHeight is resolved to pixels with the default display's metrics, so
        // thumbnails are decoded at the row height.
        final int height = (int)typedValue.getDimension(metrics);

        m_pImageLoader = new ImageLoader(m_pActivity.getApplicationContext(), height){
        	@Override
            protected Bitmap processBitmap(Object data) {
                // Each request's data is the absolute path that getView passes to loadImage,
                // decoded as a square of getImageSize() on each side.
                return loadPhotoThumbnail((String)data, getImageSize());
            }
        };
        // The file drawable is shown while a thumbnail is still loading.
        m_pImageLoader.setLoadingImage(R.drawable.file);
        m_pImageLoader.addImageCache(m_pActivity.getFragmentManager(), 0.8f);
	}	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
        	View view = null;
        	
        	// A row is inflated and its child lookups cached in a ViewHolder only when there is no
        	// view to recycle, and recycled rows reuse the tag set here.
        	if (convertView == null) {
            	LayoutInflater inflater = (LayoutInflater)m_pActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.screen_select_file_row, null);
                
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.labelName = (TextView)view.findViewById(R.id.LabelName);
                viewHolder.labelDescription = (TextView)view.findViewById(R.id.LabelDescription);
                viewHolder.icon = (ImageView)view.findViewById(R.id.IconImage);
                view.setTag(viewHolder);
            } else view = convertView;
        	
        	ViewHolder viewHolder = (ViewHolder)view.getTag();
        	// Rows alternate backgrounds by position: 0, 2 and 4 take the odd drawable, and 1, 3
        	// and 5 take the even one.
        	if (position % 2 == 0) {
        		view.setBackgroundResource(R.drawable.bg_list_item_odd);
        	} else view.setBackgroundResource(R.drawable.bg_list_item_even);
        	
        	File file = (File)getItem(position);
        	
        	viewHolder.labelName.setText(file.getName());
        	// Directories clear any image left over from a recycled row and show no size text.
        	if (file.isDirectory()) {
        		viewHolder.icon.setImageDrawable(null);
        		viewHolder.icon.setBackgroundResource(R.drawable.folder);
        		viewHolder.labelDescription.setText("");
        	} else {
        		// Only paths for which Global.isImage returns 1 go through the thumbnail loader,
        		// and other files get a static icon.
        		if (Global.isImage(file.getAbsolutePath()) == 1) {
                	m_pImageLoader.loadImage(file.getAbsolutePath(), viewHolder.icon);
                } else {
                	viewHolder.icon.setImageDrawable(null);
                	viewHolder.icon.setBackgroundResource(R.drawable.file);
                }
        		viewHolder.icon.setBackgroundResource(R.drawable.file);

        		// Bytes become kilobytes with grouping and up to two decimals, so 1536 bytes shows
        		// as 1.5 KB and 2,560,000 bytes as 2,500 KB.
        		float size = (float)((float)file.length() * 1.0f / 1024.0f);              
        		DecimalFormat coin = new DecimalFormat("#,###.##");
        		viewHolder.labelDescription.setText(coin.format(size) + " KB");        		
        	}
        	
			return view;
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
		return null;
	}

	@Override
	public int getCount() {
		return m_pArrayData.size();
	}

	@Override
	public Object getItem(int position) {
		return m_pArrayData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private class ViewHolder {
    	TextView labelName;
    	TextView labelDescription;		
    	ImageView icon;
    }
	
	/**
	 * Opens the file only to get its descriptor and lets ImageLoader decode a bitmap sampled to
	 * size by size. The stream is closed in finally after decoding, and any exception yields null.
	 */
	private Bitmap loadPhotoThumbnail(String filepath, int size) {
		FileInputStream fileIn = null;
		try {
			
			File file = new File(filepath); 
			fileIn = new FileInputStream(file);
			
			FileDescriptor fileDescriptor = fileIn.getFD();
			Bitmap bitmap = null;
			if(fileDescriptor != null){
				bitmap = ImageLoader.decodeSampledBitmapFromDescriptor(
						filepath, fileDescriptor, size, size);
				return bitmap;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileIn != null) {
				try {
					fileIn.close();
				} catch (IOException e) {
				}
			}
		}
		return null;		
	}	
}
