/*
 * Runs a paged plate search and assembles recent pages into one list. request sends page PageIndex
 * of a VSearchPlateRequest and names its response file after the page number, so each page's
 * result stays on disk. processData then rereads the current page file plus several earlier ones
 * and tags every plate with its page. It publishes the combined list as
 * "LPQuerySearchPlateResponse" even when that list is empty.
 */
package com.midavex.solutions.communicate;

import android.util.Base64;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VListPlateInfo;
import com.midavex.solutions.datastruct.VPlateInfo;
import com.midavex.solutions.datastruct.VSearchPlateRequest;
import com.midavex.solutions.xml.VListPlateInfoParser;

public class MCLPQuerySearch extends VAPIRequestMC {

	public MCLPQuerySearch(VApplication pApplication, VInterface.VAPIRequestListener listener) {
		super(pApplication, listener);
	}

	@Override
	protected boolean prepareData(VBundle params) {
		return false;
	}

	@Override
	protected boolean processData(VBundle params) {
		int nErrorCode = params.getInt("ResponseResult");
		VListPlateInfo plateResponse = new VListPlateInfo();
		
		VSearchPlateRequest request = (VSearchPlateRequest)params.get("RequestObject");
		
		if(nErrorCode == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) {
			// Collect up to four cached pages ending at the current page
			int indexStart = request.PageIndex-3;
			if(request.ListRecordToPage != null) {
				int nCountPageLoad = 1;
				// Walks back from the previous page, moving indexStart to each page whose
				// ListRecordToPage entry is positive, and stops once four pages are counted; entry
				// 0 is never examined. Example: PageIndex 5 with entries 10, 10, 0, 10 at indices
				// 4, 3, 2, 1 moves indexStart to 4, then 3, then 1, so pages 1 through 5 are read,
				// including page 2.
				for(int j=request.PageIndex-1;j>0;j--) {
					if(request.ListRecordToPage.size() > j) {
						if(request.ListRecordToPage.get(j) > 0) {
							indexStart = j;
							nCountPageLoad++;
						}
						if(nCountPageLoad==4) break;
					}
				}
			}
			// Indices below 1 are skipped. TotalRecords is overwritten by each parsed page, so the
			// last page read sets it.
			for(int i=indexStart;i<=request.PageIndex;i++) {
				if(i >= 1) {
					String strTemporaryPath = m_pApplication.getString("TemporaryDirectory") + "MCLPQuerySearch_" + i + ".xml";
					VListPlateInfoParser xmlParser = null;
					try { xmlParser = new VListPlateInfoParser(strTemporaryPath); } catch (Exception e) { e.printStackTrace(); }
					if (xmlParser != null) {
						VListPlateInfo result = (VListPlateInfo) xmlParser.parse();
						plateResponse.TotalRecords = result.TotalRecords;
						for(VPlateInfo PlateInfo: result)
						{
							PlateInfo.nPageIndex = i;
						}
						plateResponse.addAll(result);
					}
				}
			}
		}else {

			// On a failed request, page 1 yields an empty list, while later pages fall back to the
			// fixed window PageIndex-3 through PageIndex read from files already on disk.
			if(request.PageIndex > 1) {
				for(int i=request.PageIndex-3;i<=request.PageIndex;i++) {
					if(i >= 1) {
						String strTemporaryPath = m_pApplication.getString("TemporaryDirectory") + "MCLPQuerySearch_" + i + ".xml";
						VListPlateInfoParser xmlParser = null;
						try {  xmlParser = new VListPlateInfoParser(strTemporaryPath);  } catch (Exception e) { e.printStackTrace(); }
						if (xmlParser != null) {
							VListPlateInfo result = (VListPlateInfo) xmlParser.parse();
							plateResponse.TotalRecords = result.TotalRecords;
							for(VPlateInfo PlateInfo: result)
							{
								PlateInfo.nPageIndex = i;
							}
							plateResponse.addAll(result);
						}
					}
				}
			}
		}
		m_pApplication.putObject("LPQuerySearchPlateResponse", plateResponse);
		return false;
	}

	@Override
	protected boolean request(VBundle params) {
		VSearchPlateRequest request = (VSearchPlateRequest)params.get("RequestObject");
		String strDataRequest = request.createRequest(m_pApplication);
		// The page number in the file name is what lets processData reload earlier pages.
		String strTemporaryPath = m_pApplication.getString("TemporaryDirectory") + "MCLPQuerySearch_" + request.PageIndex + ".xml";
		params.putString("TemporaryPath", strTemporaryPath);
		String strDataRequestBase64 = Base64.encodeToString(strDataRequest.getBytes(), Base64.DEFAULT);
		String strRequest = "<RequestData>";
		strRequest += "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
		strRequest += "<DataBase64><![CDATA[" + strDataRequestBase64 + "]]></DataBase64>";
		strRequest += "</RequestData>";
		int nResponseResult;
		// Filter-driven searches use Cmd_LPQuery_Search; every other search type goes to
		// Cmd_LPQuery_Execute.
		if(request.nSearchType == VEnum.SearchType.SearchByGUIFilterInfo.ordinal()) {
			nResponseResult = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_LPQuery_Search.ordinal(), strRequest);
		}else {
			nResponseResult = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_LPQuery_Execute.ordinal(), strRequest);
		}
		params.putInt("ResponseResult", nResponseResult);
		return true;
	}
	
}
