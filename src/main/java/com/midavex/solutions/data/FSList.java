/*
 * Names Vector subclasses for lists of FSData, gallery items and history entries; each fixes only
 * the element type and a serialVersionUID, and inherits Vector's synchronized methods.
 */
package com.midavex.solutions.data;

import java.util.Vector;

public class FSList {
	
	public static class FSDataList extends Vector<FSData> {
	
		private static final long serialVersionUID = -3114089181559551575L;
	}
	public static class FSGalleryList extends Vector<ResultGalleries.GalleryItem> {
				
		private static final long serialVersionUID = 6387757500334757736L;
		
	}
	
	public static class FSHistoryList extends Vector<ResultGetHistory.HistoryInfo> {
		
		private static final long serialVersionUID = 8292114114178732860L;
		
	}
}
