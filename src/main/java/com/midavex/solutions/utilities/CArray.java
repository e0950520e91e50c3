/*
 * Growable list that gives Vector<Object> a set of capitalised, index-based methods, each
 * delegating to the matching Vector call. Being a Vector, all calls share its synchronization and
 * elementCount.
 */
package com.midavex.solutions.utilities;

import java.util.Vector;

/* convert CArray C++ to JAVA*/
@SuppressWarnings("rawtypes")

	public class CArray extends Vector<Object>
	{
		
		private static final long serialVersionUID = 112694659376059201L;
		
		public int GetSize() {
			return this.size();
    	}
    	
    	/**
    	 * Growing pads the new slots with null; shrinking drops the elements past the new size.
    	 */
    	public void SetSize(int nNewSize)
    	{
    		this.setSize(nNewSize);
    	
    	}
    	
    	public void RemoveAll() {
    		this.removeAllElements();
	    }
	    
	    public Object GetAt(int nIndex) {
	    	return this.elementAt(nIndex);
	    }
	    
	    public void SetAt(int nIndex, Object newElement) {
	    	this.setElementAt(newElement, nIndex);
	    }
	    public Object ElementAt(int nIndex) {
	    	return this.elementAt(nIndex);
	    }
	    public void Add(Object newElement) {
	    	this.addElement(newElement);
	    }
	    public void Copy(CArray src) {
	    	// Resizing first makes this list exactly as long as src and its backing array large
	    	// enough, so copyInto can overwrite elementData in place.
	    	this.SetSize(src.GetSize());
	    	src.copyInto(this.elementData);
	    }
	    
	    public void InsertAt(int nIndex, Object newElement) {
	    	this.insertElementAt(newElement, nIndex);
	    }
	    
	    public void RemoveAt(int nIndex) {
	    	this.removeElementAt(nIndex);
	    }

	    public int GetUpperBound() {
	    	// Returns -1 for an empty list.
	    	return elementCount - 1;
	    }
	    
	    /**
	     * Returns the old size, which is the index of the first appended element: size 3 plus 2
	     * appended returns 3 and leaves size 5.
	     */
	    public int Append(CArray src) {
	    	int iRet = GetSize();
		
	    	for(int i = 0; i < src.GetSize(); i ++)
	    		Add(src.GetAt(i));
	    	
    		return iRet;
	    }
	}
