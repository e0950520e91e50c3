/*
 * Turns a login response into one VLoginLearnResult holding a token, display name, user ID, email
 * and a set of integer permission and menu flags. parse walks each Result element to Data and
 * reads Data's children directly. It goes one level deeper for the Audit, Profile and
 * IconMangerment groups. Numeric fields go through Global.atoi, except the three Audit values,
 * which use DfcGlobalFunctions.atoi. The document and m_bLowerCase come from the VXML base class
 * through the constructors, and names and values are taken through its getKey and getValue.
 */
package com.midavex.solutions.xml;

import com.midavex.solutions.datastruct.VLoginLearnResult;
import com.midavex.solutions.utilities.DfcGlobalFunctions;
import com.midavex.solutions.utilities.Global;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VLoginLearnParser extends VXML
{
    public VLoginLearnParser(String path) throws Exception
    {
        super(path);
    }

    public VLoginLearnParser(byte[] pData) throws Exception
    {
        super(pData);
    }

    @Override
    public Object parse()
    {
        // One result object is shared by every Result element found. With several of them, a later
        // value for the same key replaces an earlier one, and keys missing everywhere keep the
        // object's initial values.
        VLoginLearnResult loginResult = new VLoginLearnResult();

        String strRoot = "Result";
        if(m_bLowerCase)
            strRoot = strRoot.toLowerCase();
        // The exact-name lookup means that with m_bLowerCase set only "result" elements are
        // visited; the tree is searched at every depth, in document order.
        NodeList parentNode = document.getElementsByTagName(strRoot);
        for(int i = 0 ; i< parentNode.getLength() ;i++)
        {
            Node root = parentNode.item(i);
            int nType = root.getNodeType();

            if(nType == Node.ELEMENT_NODE)
            {
                // Get content
                Node childLevel1Node = root.getFirstChild();
                while (childLevel1Node != null) {
                    if (childLevel1Node.getNodeType() == Node.ELEMENT_NODE) {
                        String strKey = getKey(childLevel1Node);
                        String strValue = getValue(childLevel1Node);

                        if (strKey.compareToIgnoreCase("Code") == 0) {
                        } else if (strKey.compareToIgnoreCase("Message") == 0) {
                        } else if (strKey.compareToIgnoreCase("Data") == 0) {
                            // Get data list
                            Node childLevel2Node = childLevel1Node.getFirstChild();
                            while (childLevel2Node != null) {
                                if (childLevel2Node.getNodeType() == Node.ELEMENT_NODE) {
                                    strKey = getKey(childLevel2Node);
                                    strValue = getValue(childLevel2Node);
                                    // Data children are compared ignoring case, so <TOKEN> fills
                                    // m_strToken just as <token> does. Unrecognised children and
                                    // non-element nodes are skipped without error.
                                    if (strKey.compareToIgnoreCase("token") == 0) {
                                        loginResult.m_strToken = strValue;
                                    } else if (strKey.compareToIgnoreCase("Name") == 0) {
                                        loginResult.m_strName = strValue;
                                    } else if (strKey.compareToIgnoreCase("PermissionMHH") == 0) {
                                        // Each permission is stored as an int converted by
                                        // Global.atoi from the element's value; for example a
                                        // value of "1" is passed to Global.atoi and its result
                                        // becomes m_nPermissionMHH.
                                        loginResult.m_nPermissionMHH = Global.atoi(strValue);
                                    } else if (strKey.compareToIgnoreCase("PermissionDetection") == 0) {
                                        loginResult.m_nPermissionDetection = Global.atoi(strValue);
                                    } else if (strKey.compareToIgnoreCase("PermissionHit") == 0) {
                                        loginResult.m_nPermissionHit = Global.atoi(strValue);
                                    } else if (strKey.compareToIgnoreCase("PermissionAddHotPrivate") == 0) {
                                        loginResult.m_nPermissionAddHotPrivate = Global.atoi(strValue);
                                    } else if (strKey.compareToIgnoreCase("PermissionAddHotAgency") == 0) {
                                        loginResult.m_nPermissionAddHotAgency = Global.atoi(strValue);
                                    } else if (strKey.compareToIgnoreCase("UserID") == 0) {
                                        // UserID is kept as a number here, while the plate and
                                        // saved-search parsers hold UserID as text.
                                        loginResult.m_nUserID = Global.atoi(strValue);
                                    } else if (strKey.compareToIgnoreCase("PermissionProfile") == 0) {
                                        loginResult.m_nPermissionProfile = Global.atoi(strValue);
                                    } else if (strKey.compareToIgnoreCase("PermissionAddress") == 0) {
                                        loginResult.m_nPermissionAddress = Global.atoi(strValue);
                                    } else if (strKey.compareToIgnoreCase("Audit") == 0) {
                                        // Audit is a group element. Its Permission, RequireInput
                                        // and CaseLevelAudit children map to the three nAudit
                                        // fields, and the value read for Audit itself is not
                                        // stored.
                                        Node childLevel3Node = childLevel2Node.getFirstChild();
                                        while (childLevel3Node != null) {
                                            if (childLevel3Node.getNodeType() == Node.ELEMENT_NODE) {
                                                strKey = getKey(childLevel3Node);
                                                strValue = getValue(childLevel3Node);
                                                if (strKey.compareToIgnoreCase("Permission") == 0) {
                                                    // These three Audit values are converted with
                                                    // DfcGlobalFunctions.atoi, unlike the other numeric
                                                    // fields, which use Global.atoi.
                                                    loginResult.nAuditPermission = DfcGlobalFunctions.atoi(strValue);
                                                }
                                                else if (strKey.compareToIgnoreCase("RequireInput") == 0) {
                                                    loginResult.nAuditPermissionRequireInput = DfcGlobalFunctions.atoi(strValue);
                                                }
                                                else if (strKey.compareToIgnoreCase("CaseLevelAudit") == 0) {
                                                    loginResult.nAuditPermissionCaseLevel = DfcGlobalFunctions.atoi(strValue);
                                                }
                                            }
                                            childLevel3Node = childLevel3Node.getNextSibling();
                                        }
                                    } else if (strKey.compareToIgnoreCase("FaceSearchUser") == 0) {
                                        loginResult.m_strFaceSearchUser = strValue;
                                    } else if (strKey.compareToIgnoreCase("Profile") == 0) {
                                        // Only Email is taken from the Profile group; its other
                                        // children are ignored.
                                        Node childLevel3Node = childLevel2Node.getFirstChild();
                                        while (childLevel3Node != null) {
                                            if (childLevel3Node.getNodeType() == Node.ELEMENT_NODE) {
                                                strKey = getKey(childLevel3Node);
                                                strValue = getValue(childLevel3Node);
                                                if (strKey.compareToIgnoreCase("Email") == 0) {
                                                    loginResult.m_strEmail = strValue;
                                                }
                                            }
                                            childLevel3Node = childLevel3Node.getNextSibling();
                                        }
                                    } else if (strKey.compareToIgnoreCase("IconMangerment") == 0) {
                                        // IconMangerment holds per-feature flags such as MyProfile
                                        // and SearchRecord, and each matching child becomes an int
                                        // field. The group tag must be spelt as written here, case
                                        // aside, to be recognised.
                                        Node childLevel4Node = childLevel2Node.getFirstChild();
                                        while (childLevel4Node != null) {
                                            if (childLevel4Node.getNodeType() == Node.ELEMENT_NODE) {
                                                strKey = getKey(childLevel4Node);
                                                strValue = getValue(childLevel4Node);
                                                if (strKey.compareToIgnoreCase("MyProfile") == 0) {
                                                    loginResult.m_nMyProfile = Global.atoi(strValue);
                                                } else if (strKey.compareToIgnoreCase("LicensePlateQuery") == 0) {
                                                    loginResult.m_nLicensePlateQuery = Global.atoi(strValue);
                                                } else if (strKey.compareToIgnoreCase("LocateAnalysis") == 0) {
                                                    loginResult.m_nLocateAnalysis = Global.atoi(strValue);
                                                } else if (strKey.compareToIgnoreCase("StakeOut") == 0) {
                                                    loginResult.m_nStakeOut = Global.atoi(strValue);
                                                } else if (strKey.compareToIgnoreCase("UploadHotlist") == 0) {
                                                    loginResult.m_nUploadHotlist = Global.atoi(strValue);
                                                } else if (strKey.compareToIgnoreCase("UploadDetections") == 0) {
                                                    loginResult.m_nUploadDetections = Global.atoi(strValue);
                                                } else if (strKey.compareToIgnoreCase("SearchRecord") == 0) {
                                                    loginResult.m_nSearchRecord = Global.atoi(strValue);
                                                }
                                            }
                                            childLevel4Node = childLevel4Node.getNextSibling();
                                        }
                                    } else if (strKey.compareToIgnoreCase("PermissionBookingImage") == 0) {
                                        // PermissionBookingImage sits at the Data level beside the
                                        // groups, so it is read directly rather than from
                                        // IconMangerment.
                                        loginResult.m_nPermissionBookingImage = Global.atoi(strValue);
                                    }
                                }
                                childLevel2Node = childLevel2Node.getNextSibling();
                            }
                        }
                    }
                    childLevel1Node = childLevel1Node.getNextSibling();
                }
            }

        }
        // The object is returned even when no Result or Data element exists; in that case every
        // field keeps its initial value.
        return loginResult;
    }
}
