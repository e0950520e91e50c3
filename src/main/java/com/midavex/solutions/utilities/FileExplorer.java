/*
 * Lists one directory when constructed, keeping non-hidden subdirectories and files whose
 * extension is jpg, jpeg, png or bmp in any letter case. Directories are sorted by path and files
 * newest first; getArray returns both as one list, directories first. The parent and root flags
 * are stored as given and are not used by the listing.
 */
package com.midavex.solutions.utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public class FileExplorer{

	public File _file;
	List<File> _child_dirs;
	List<File> _child_files;
	public boolean _isRoot;
	public File _fileParent;
	public boolean _isParentRoot;
	String _path;
	
	boolean _show_hidden;
	
	public boolean compare( FileExplorer root)
	{
		// Case-insensitive equality of the two absolute paths.
		String strRoot = root.getPath().toLowerCase();
		String current = this.getPath().toLowerCase();
		return (strRoot.compareToIgnoreCase(current) == 0);
	}
	
	
	public FileExplorer( String path, boolean root, File parent, boolean parentRoot)
	{
		_isRoot = root;
		_fileParent = parent;
		_isParentRoot = parentRoot;
		
		// Must run before _path is set, because it creates _file.
		initialize(path);
		_path = _file.getAbsolutePath();
	}
	public String getPath()
	{
		return _path;
	}
	public File getHandle()
	{
		return _file;
	}
	void initialize( String path){
		_file = new File(path);
		
		File[] files = _file.listFiles();
		_child_dirs = new ArrayList<File>();
		_child_files = new ArrayList<File>();
		
		for (int i=0; i<files.length; i++) {
			File file = files[i];
			if (file.isHidden()){
				continue;
			}
				
			if (file.isDirectory()){
				_child_dirs.add(file);
			}
			else{
				String strPath = file.getAbsolutePath();
				// The extension is the text after the last dot, so "Photo.JPG" gives "JPG" and is
				// accepted.
				String ext = strPath.substring(strPath.lastIndexOf(".") + 1);
				if((ext.compareToIgnoreCase("jpg") == 0) ||
					(ext.compareToIgnoreCase("jpeg") == 0) || (ext.compareToIgnoreCase("png") == 0) ||
					(ext.compareToIgnoreCase("bmp") == 0))
				_child_files.add(file);
			}
		}
			
		// Mode 0 sorts directories by name; any other mode sorts files by time.
		sort(0);
		sort(1);

		List<String> items = new ArrayList<String>();
		for (File dir:_child_dirs){
			items.add(dir.getName()); 
		}
		for (File file:_child_files){
			items.add(file.getName());
		}
	}
	/**
	 * Compares absolute paths case-insensitively, clamping the result to -1, 0 or 1.
	 */
	public class SortByName implements Comparator<Object> {
		public int compare(Object arg1, Object arg2) {
			
			File f1 = (File) arg1;
			File f2 = (File) arg2;
			String str1 = f1.getAbsolutePath();
			String str2 = f2.getAbsolutePath();
			
			int nResult = str1.compareToIgnoreCase(str2);
			
			if (nResult > 1)nResult=1;
			if (nResult < -1) nResult=-1;
			
			return nResult;
		}
	};
	
	/**
	 * Newer files sort first: a larger lastModified returns -1.
	 */
	public class SortByTime implements Comparator<Object> {

		public int compare(Object arg1, Object arg2) {
			int nResult=0;
			File f1 = (File) arg1;
			File f2 = (File) arg2;
			
			long time1 = f1.lastModified();
			long time2 = f2.lastModified();
			
			if (time1 == time2)
			{
				nResult = 0;
			}
			else if (time1 > time2) {
				nResult = -1;
			}
			else if (time1 < time2) {
				nResult = 1;
			}
			
			return nResult;
		}
		
	};
	
	public void sort( int mode){
		if (mode==0){
			Collections.sort(_child_dirs,new SortByName());
		}else{
			Collections.sort(_child_files, new SortByTime());
		}
	}
	
	/**
	 * Builds a new list on every call, with directories first and then image files, each group in
	 * its sorted order.
	 */
	public ArrayFile getArray(){
		ArrayFile array = new ArrayFile();
		array.addAll(_child_dirs);
		array.addAll(_child_files);
		return array;
	}
	public static class ArrayFile extends Vector<File>{
		private static final long serialVersionUID = 1L; 
	}
}
