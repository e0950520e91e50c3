/*
 * Converts positions in a paged sub-list into one-based positions in the full list and into page
 * numbers, using the page settings stored by update, which must run before any conversion.
 */
package com.midavex.solutions.datastruct;

public class VConvertIndex { 

	int m_nTotalList 		= 0;
	int m_nTotalSubList 	= 0;
	int m_nFirstPage		= 0;
	int m_nRecordsPerPage 	= 0;
	
	int m_nIndexList		= 0;
	int m_nIndexSubList 	= 0;
	
	public void update( int nTotalList, int nTotalSubList, int nFirstPage, int nRecordsPerPage )
	{
		m_nTotalList 		= nTotalList;
		m_nTotalSubList 	= nTotalSubList;
		m_nFirstPage 		= nFirstPage;
		m_nRecordsPerPage 	= nRecordsPerPage;
	}
	// CLASS FUNCTIONS 
	public int List2SubList( int nIndexList )
	{
		int nIndexSubList = m_nIndexSubList;
		return nIndexSubList;
	}

	/**
	 * Example: first page 3, 10 records per page and sub-list index 4 give (3-1)*10+5 = 25; the
	 * result is also kept in m_nIndexList.
	 */
	public int SubList2List( int nIndexSubList )
	{
		nIndexSubList += 1;
		m_nIndexList = (m_nFirstPage-1)*m_nRecordsPerPage + nIndexSubList;
		return m_nIndexList;
	}

	/**
	 * Integer division gives the page offset: index 25 with 10 per page and first page 3 gives 3+2
	 * = 5. A zero records-per-page value throws ArithmeticException.
	 */
	public int SubList2Page( int nIndexSubList )
	{
		int page = nIndexSubList / m_nRecordsPerPage;
		int retVal = m_nFirstPage + page;
		return retVal;
	}
}
