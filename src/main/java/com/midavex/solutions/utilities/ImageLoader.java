package com.midavex.solutions.utilities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.FileDescriptor;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Fills image views with bitmaps made off the UI thread by processBitmap, keeping the results in
 * a memory cache. A view shows the loading image until its bitmap is ready; when a recycled view
 * has been given other data in the meantime, the late bitmap is not shown in it.
 */
public abstract class ImageLoader
{
	static final String TAG_CACHE = "ImageLoaderCache";

	protected Context m_pContext;
	int m_nImageSize;
	int m_nLoadingImage = 0;
	LruCache<String, Bitmap> m_pMemoryCache = null;
	/** The data each view is waiting for. */
	Map<ImageView, Object> m_pMapRequest = new WeakHashMap<ImageView, Object>();

	public ImageLoader(Context context, int nImageSize)
	{
		m_pContext = context;
		m_nImageSize = nImageSize;
	}

	/**
	 * Makes the bitmap for the data given to loadImage; runs in the background. Null when there
	 * is none.
	 */
	protected abstract Bitmap processBitmap(Object data);

	/**
	 * The width and height, in pixels, that the bitmaps are made for.
	 */
	public int getImageSize()
	{
		return m_nImageSize;
	}

	/**
	 * Drawable shown while a bitmap is being made.
	 */
	public void setLoadingImage(int nResId)
	{
		m_nLoadingImage = nResId;
	}

	/**
	 * Keeps made bitmaps in memory, up to the given share (0.01 to 0.8) of the memory the
	 * application may use. The cache is held by a retained fragment, so the screen finds it again
	 * when it is created anew.
	 */
	public void addImageCache(FragmentManager pFragmentManager, float fMemoryPercent)
	{
		RetainFragment pFragment = (RetainFragment) pFragmentManager.findFragmentByTag(TAG_CACHE);
		if (pFragment == null)
		{
			pFragment = new RetainFragment();
			pFragmentManager.beginTransaction().add(pFragment, TAG_CACHE).commitAllowingStateLoss();
		}
		if (pFragment.m_pCache == null)
		{
			float fPercent = Math.max(0.01f, Math.min(0.8f, fMemoryPercent));
			int nSize = (int) (Runtime.getRuntime().maxMemory() / 1024 * fPercent);
			pFragment.m_pCache = new LruCache<String, Bitmap>(nSize)
			{
				@Override
				protected int sizeOf(String key, Bitmap bitmap)
				{
					return bitmap.getByteCount() / 1024;
				}
			};
		}
		m_pMemoryCache = pFragment.m_pCache;
	}

	/**
	 * Shows the bitmap for the data in the view: at once from the cache, otherwise once
	 * processBitmap has made it.
	 */
	public void loadImage(final Object data, final ImageView pImageView)
	{
		if (data == null)
			return;
		final String strKey = String.valueOf(data);
		Bitmap bm = (m_pMemoryCache != null) ? m_pMemoryCache.get(strKey) : null;
		if (bm != null)
		{
			m_pMapRequest.remove(pImageView);
			pImageView.setImageBitmap(bm);
			return;
		}

		m_pMapRequest.put(pImageView, data);
		if (m_nLoadingImage != 0)
			pImageView.setImageResource(m_nLoadingImage);
		else
			pImageView.setImageDrawable(null);

		new AsyncTask<Void, Void, Bitmap>()
		{
			@Override
			protected Bitmap doInBackground(Void... arrParams)
			{
				Bitmap bitmap = processBitmap(data);
				if (bitmap != null && m_pMemoryCache != null)
					m_pMemoryCache.put(strKey, bitmap);
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap)
			{
				if (bitmap != null && data.equals(m_pMapRequest.get(pImageView)))
				{
					m_pMapRequest.remove(pImageView);
					pImageView.setImageBitmap(bitmap);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Decodes the file no smaller than nReqWidth by nReqHeight, skipping whole powers of two of
	 * its pixels.
	 */
	public static Bitmap decodeSampledBitmapFromDescriptor(String strPath, FileDescriptor fileDescriptor, int nReqWidth, int nReqHeight)
	{
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeFileDescriptor(fileDescriptor, null, op);

		int nSampleSize = 1;
		while (op.outWidth / (nSampleSize * 2) >= nReqWidth && op.outHeight / (nSampleSize * 2) >= nReqHeight)
			nSampleSize *= 2;

		op.inJustDecodeBounds = false;
		op.inSampleSize = nSampleSize;
		return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, op);
	}

	/**
	 * Holds the memory cache across the screen being created anew.
	 */
	public static class RetainFragment extends Fragment
	{
		LruCache<String, Bitmap> m_pCache = null;

		public RetainFragment()
		{
			setRetainInstance(true);
		}
	}
}
