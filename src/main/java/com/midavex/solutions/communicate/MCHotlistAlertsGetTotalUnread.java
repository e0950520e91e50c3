/*
 * Fetches the number of unread hotlist alerts from the LEARN server over HTTP and stores it in the
 * application. request builds a GetHotListAlertCount.aspx URL with the token from
 * LEARNInterface.GetToken. It sends the text from the bundle's VHotlistAlertRequest as the body
 * through the inherited three-argument request and writes the response to a temporary file. An
 * inline VXML subclass then reads Result/Data/HotlistAlertUnRead from that file. The count is
 * saved as HotlistAlertsTotalUnread with ResponseResult 0, or ResponseResult becomes -1 when the
 * transfer reports failure. prepareData and processData return false, so all of the work happens
 * in request.
 */
package com.midavex.solutions.communicate;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VHotlistAlertRequest;
import com.midavex.solutions.utilities.DfcGlobalFunctions;
import com.midavex.solutions.xml.VXML;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MCHotlistAlertsGetTotalUnread extends VAPIRequestMC {

	public MCHotlistAlertsGetTotalUnread(VApplication application,
                                         VInterface.VAPIRequestListener listener) {
		super(application, listener);
	}

	@Override
	protected boolean prepareData(VBundle bundle) {
		return false;
	}

	@Override
	protected boolean processData(VBundle bundle) {
		return false;
	}

	@Override
	protected boolean request(VBundle bundle) {
		String strServerAddress = m_pApplication.getString("LEARNAddress");
		String strToken = LEARNInterface.GetToken();
		String strLocation = "/GetHotListAlertCount.aspx?";
		// The token is appended to the URL without encoding.
		String strParams = "token=" + strToken;
		String strURL = strServerAddress + strLocation + strParams;

		VHotlistAlertRequest request_data = (VHotlistAlertRequest) bundle
				.get("RequestData");
		String strRequestData = request_data.createRequest(m_pApplication);

		String strTemporaryPath = m_pApplication
				.getString("TemporaryDirectory")
				+ "MCHotlistAlertsGetTotalUnread.xml";

		OutputStream output = null;
		try {
			output = new FileOutputStream(strTemporaryPath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// When the file cannot be created, the method returns without setting ResponseResult.
			return false;
		}



        boolean ret = request(strURL, output, strRequestData.getBytes());

		if (output != null) {
			try {
				output.flush();
				output.close();
			} catch (Exception e) {
				// Flush or close errors are only printed and do not change ret.
				e.printStackTrace();
			}
		}


		if (ret) {
			// The count defaults to 0, so a parse that throws still stores 0 as the unread total
			// and reports ResponseResult 0.
			Integer total = 0;
			VXML xml = null;
			try {
				xml = new VXML(strTemporaryPath) {

					@Override
					public Object parse() {
						Integer total = 0;

						String strRoot = "Result";
						// When m_bLowerCase is set, the root tag is looked up in lower case.
						if (m_bLowerCase) {
							strRoot = strRoot.toLowerCase();
						}
						NodeList parentNode = this.document
								.getElementsByTagName(strRoot);

						for (int i = 0; i < parentNode.getLength(); ++i) {
							org.w3c.dom.Node root = parentNode.item(i);

							int nType = root.getNodeType();
							if (nType == org.w3c.dom.Node.ELEMENT_NODE) {
								// Level 1
								Node childLevel1Node = root.getFirstChild();
								while (childLevel1Node != null) {
									if (childLevel1Node.getNodeType() == Node.ELEMENT_NODE) {

										String strKey = getKey(childLevel1Node);
										getValue(childLevel1Node);
										// Code and Message are matched but ignored, and only the
										// children of Data are read.
										if (strKey.compareToIgnoreCase("Code") == 0){
										}else if (strKey
												.compareToIgnoreCase("Message") == 0){
										}else if (strKey
												.compareToIgnoreCase("Data") == 0) {
											// Level 2
											Node childLevel2Node = childLevel1Node
													.getFirstChild();
											String strValue;
											while (childLevel2Node != null) {
												if (childLevel2Node.getNodeType() == Node.ELEMENT_NODE) {
													strKey = getKey(childLevel2Node);
													strValue = getValue(childLevel2Node);
													if (strKey
															.compareToIgnoreCase("HotlistAlertUnRead") == 0) {
														// If several HotlistAlertUnRead elements appear, in
														// one Result or across several, the last one read
														// sets the total.
														total = DfcGlobalFunctions
																.atoi(strValue);
													} 
												}
												try{
													// getNextSibling returns null after the last child,
													// which ends the loop.
													childLevel2Node = childLevel2Node.getNextSibling();
												}
												catch(Exception ex){
												}
											}
											
										}
									}
									try{
										childLevel1Node = childLevel1Node.getNextSibling();
									}
									catch(Exception ex){
									}
								}
							}
						}
						return total;
					}
				};

				// The anonymous parser has its own total, so only the value returned by parse
				// reaches this outer variable.
				total = (Integer) xml.parse();
			} catch (Exception e) {
            }
			m_pApplication.putInt("HotlistAlertsTotalUnread", total);
			bundle.putInt("ResponseResult", 0);
		} else {
			bundle.putInt("ResponseResult", -1);
		}

		return false;
	}

}
