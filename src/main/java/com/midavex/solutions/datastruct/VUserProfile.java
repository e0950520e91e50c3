/*
 * Holds a user's profile fields, agency, source and server link collections, and the lists of
 * selected IDs, and writes the profile and selections out as an XML result string in createUpdate.
 * getUsers, getSystems and getAlerts collect VData entries from agencies or sources whose _id is
 * in a selection list, then order them through sortVData. Each sort method splits items into a
 * group kept in front in arrival order and a group sorted case-insensitively on _data by the inner
 * SortData comparator. It then rebuilds the list in place, so the shared Agencies, Sources and
 * ServerLinks lists change order for every holder.
 */
package com.midavex.solutions.datastruct;

import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VUserProfile {
    public String UserName = "";
    public String Name = "";
    public String Address = "";
    public String City = "";
    public String State = "";
    public String Zip = "";
    public String Badge = "";
    public String Phone = "";
    public String Mobile = "";
    public String Email = "";
    public String Description = "";
    public int Systemtype = 0;
    public int EmailService = 0;
    public int ReceiveHistoricalHits = 0;
    public int AllowSecondaryPlate = 0;
    public int IgnoreOutOfStateAlerts = 0;
    /**
     * Source of the users and systems returned by getUsers and getSystems; sortAgency reorders
     * this same list object.
     */
    public List<VAgency> Agencies = new ArrayList<>();
    public List<VSource> Sources = new ArrayList<>();
    public List<VServerLink> ServerLinks = new ArrayList<>();
    /**
     * Used by getUsers and getSystems when they are passed null; an entry of "-1" selects every
     * agency.
     */
    public List<String> SelectedAgencies = new ArrayList<>();
    public List<String> SelectedSystems = new ArrayList<>();
    public List<String> SelectedUsers = new ArrayList<>();
    public List<String> SelectedSources = new ArrayList<>();
    public List<String> SelectedAlerts = new ArrayList<>();
    public List<String> pListUnCheckAlert = new ArrayList<>();

    public List<String> States;

    public int nAuditPermission = 0;
    public int nAuditRequire = 0;

    /**
     * Builds the XML by string concatenation, with each value wrapped in a CDATA section instead
     * of escaped; tabs are added but no newlines, so the result is a single line.
     */
    public String createUpdate() {
        String xml = "";
        xml += "<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?>";
        xml += "<Result>";
        xml += "\t<Message></Message>";
        xml += "\t<Data>";
        xml += "\t\t<Profile>";
        xml += "\t\t\t<UserName><![CDATA[" + UserName + "]]></UserName>";
        xml += "\t\t\t<Name><![CDATA[" + Name + "]]></Name>";
        xml += "\t\t\t<Address><![CDATA[" + Address + "]]></Address>";
        xml += "\t\t\t<City><![CDATA[" + City + "]]></City>";
        xml += "\t\t\t<State><![CDATA[" + State + "]]></State>";
        xml += "\t\t\t<Zip><![CDATA[" + Zip + "]]></Zip>";
        xml += "\t\t\t<Badge><![CDATA[" + Badge + "]]></Badge>";
        xml += "\t\t\t<Phone><![CDATA[" + Phone + "]]></Phone>";
        xml += "\t\t\t<Mobile><![CDATA[" + Mobile + "]]></Mobile>";
        xml += "\t\t\t<Email><![CDATA[" + Email + "]]></Email>";
        xml += "\t\t\t<Description><![CDATA[" + Description + "]]></Description>";
        xml += "\t\t\t<Systemtype><![CDATA[" + Systemtype + "]]></Systemtype>";
        xml += "\t\t</Profile>";
        xml += "\t\t<AlertManagement>";
        xml += "\t\t\t<EmailService><![CDATA[" + EmailService + "]]></EmailService>";
        xml += "\t\t\t<ReceiveHistoricalHits><![CDATA[" + ReceiveHistoricalHits + "]]></ReceiveHistoricalHits>";
        xml += "\t\t</AlertManagement>";
        xml += "\t\t<FilterAlerts>";
        xml += "\t\t\t<AllowSecondaryPlate><![CDATA[" + AllowSecondaryPlate + "]]></AllowSecondaryPlate>";
        // The tag spells the name with hyphens, so anything reading this XML must look for this
        // exact element name.
        xml += "\t\t\t<IgnoreOut-of-StateAlerts><![CDATA[" + IgnoreOutOfStateAlerts + "]]></IgnoreOut-of-StateAlerts>";
        xml += "\t\t</FilterAlerts>";
        xml += "\t\t<Configure>";
        xml += "\t\t\t<Selected>";
        xml += "\t\t\t\t<AgencyList>";
        // Only the selected IDs are written, each with an empty Name element; an empty selection
        // list still produces the empty list element.
        for (String select : SelectedAgencies) {
            xml += "\t\t\t\t\t<Agency><ID><![CDATA[" + select + "]]></ID><Name><![CDATA[]]></Name></Agency>";
        }
        xml += "\t\t\t\t</AgencyList>";
        xml += "\t\t\t\t<UserList>";
        for (String select : SelectedUsers) {
            xml += "\t\t\t\t\t<User><ID><![CDATA[" + select + "]]></ID><Name><![CDATA[]]></Name></User>";
        }
        xml += "\t\t\t\t</UserList>";
        xml += "\t\t\t\t<SystemList>";
        for (String select : SelectedSystems) {
            xml += "\t\t\t\t\t<System><ID><![CDATA[" + select + "]]></ID><Name><![CDATA[]]></Name></System>";
        }
        xml += "\t\t\t\t</SystemList>";
        xml += "\t\t\t\t<SourceList>";
        for (String select : SelectedSources) {
            xml += "\t\t\t\t\t<Source><ID><![CDATA[" + select + "]]></ID><Name><![CDATA[]]></Name></Source>";
        }
        xml += "\t\t\t\t</SourceList>";
        xml += "\t\t\t\t<AlertList>";
        for (String select : SelectedAlerts) {
            xml += "\t\t\t\t\t<Alert><ID><![CDATA[" + select + "]]></ID><Name><![CDATA[]]></Name></Alert>";
        }
        xml += "\t\t\t\t</AlertList>";
        xml += "\t\t\t</Selected>";
        xml += "\t\t</Configure>";
        xml += "\t</Data>";
        xml += "</Result>";
        return xml;
    }

    public List<VAgency> getAgencies() {
        return Agencies;
    }

    /**
     * Passing null falls back to SelectedAgencies. For example, a selection of ["3","7"] gathers
     * the users of agencies whose _id is "3" or "7", in Agencies order. A user held by two
     * matching agencies is added twice, and the result is ordered by sortUser.
     */
    public List<VData> getUsers(List<String> selectedAgencies) {
        List<String> selected;
        if (selectedAgencies != null) {
            selected = selectedAgencies;
        } else {
            selected = SelectedAgencies;
        }
        List<VData> users = new ArrayList<>();
        // "-1" acts as an all marker and overrides any other IDs in the same list.
        if (selected.contains("-1")) {
            for (VAgency agency : Agencies) {
                for (VData user : agency.Users) {
                    users.add(user);
                }
            }
        } else {
            for (VAgency agency : Agencies) {
                if (selected.contains(agency._id)) {
                    for (VData user : agency.Users) {
                        users.add(user);
                    }
                }
            }
        }
        sortUser(users);
        return users;
    }

    /**
     * Works like getUsers but reads each agency's Systems and orders the result with sortSystem,
     * which keeps "Past Systems" in front.
     */
    public List<VData> getSystems(List<String> selectedAgencies) {
        List<String> selected;
        if (selectedAgencies != null) {
            selected = selectedAgencies;
        } else {
            selected = SelectedAgencies;
        }
        List<VData> systems = new ArrayList<>();
        if (selected.contains("-1")) {
            for (VAgency agency : Agencies) {
                for (VData user : agency.Systems) {
                    systems.add(user);
                }
            }
        } else {
            for (VAgency agency : Agencies) {
                if (selected.contains(agency._id)) {
                    for (VData user : agency.Systems) {
                        systems.add(user);
                    }
                }
            }
        }
        sortSystem(systems);
        return systems;
    }

    public List<VServerLink> getServerLinks() {
        return ServerLinks;
    }


    public List<VSource> getHotlistSource() {
        return Sources;
    }

    /**
     * Matches source _id against the given list or, on null, against SelectedSources. sortAlert
     * uses mode 3, so the whole result is sorted by name with nothing kept in front.
     */
    public List<VData> getAlerts(List<String> selectedSources) {
        List<String> selected;
        if (selectedSources != null) {
            selected = selectedSources;
        } else {
            selected = SelectedSources;
        }
        List<VData> alerts = new ArrayList<>();
        if (selected.contains("-1")) {
            for (VSource source : Sources) {
                for (VData alert : source.Alerts) {
                    alerts.add(alert);
                }
            }
        } else {
            for (VSource source : Sources) {
                if (selected.contains(source._id)) {
                    for (VData alert : source.Alerts) {
                        alerts.add(alert);
                    }
                }
            }
        }
        sortAlert(alerts);
        return alerts;
    }

    /**
     * An _id containing a comma, or one that atoi turns into 1 or more, goes to the sorted group.
     * Any _id that atoi turns into a value below 1, such as "0" or "-1", stays in the unsorted
     * group in arrival order.
     */
    public void AddItemToArray(VData pData, List<VData> listNoSort, List<VData> listNeedSort) {
        int nTmp;
        if (pData._id.contains(",")) {
            listNeedSort.add(pData);
        } else {
            nTmp = DfcGlobalFunctions.atoi(pData._id);
            if (nTmp < 1) {
                listNoSort.add(pData);
            } else {
                listNeedSort.add(pData);
            }
        }
    }

    /**
     * Traced example: [B id 5, "My Agency", A id 2, X id -1] becomes noSort [My Agency, X] and
     * needSort [B, A]. That gives [My Agency, X, A, B]. "My Agency" is always inserted at index 0
     * and "Private Data" at index 1.
     */
    public void sortAgency() {
        int nTmp;
        List<VAgency> listNoSort = new ArrayList<>();
        List<VAgency> listNeedSort = new ArrayList<>();
        for (int i = 0; i < Agencies.size(); i++) {
            VAgency AgencyCurr = Agencies.get(i);
            if (AgencyCurr._data.compareToIgnoreCase("My Agency") == 0) {
                listNoSort.add(0, AgencyCurr);
            } else if (AgencyCurr._data.compareToIgnoreCase("Private Data") == 0) {
                // Inserting at index 1 into an empty list would throw, so index 0 is used; a later
                // "My Agency" then pushes this entry to index 1.
                if (listNoSort.size() == 0) {
                    listNoSort.add(0, AgencyCurr);
                } else {
                    listNoSort.add(1, AgencyCurr);
                }
            } else if (AgencyCurr._id.contains(",")) {
                listNoSort.add(AgencyCurr);
            } else {
                nTmp = DfcGlobalFunctions.atoi(AgencyCurr._id);
                if (nTmp < 1) {
                    listNoSort.add(AgencyCurr);
                } else {
                    listNeedSort.add(AgencyCurr);
                }
            }
        }
        Collections.sort(listNeedSort, new SortData(1));
        // clear followed by addAll reorders the existing list object instead of replacing it.
        Agencies.clear();
        Agencies.addAll(listNoSort);
        Agencies.addAll(listNeedSort);
    }

    /**
     * Sorts every source by name with no entries kept in front.
     */
    public void sortSource() {
        Collections.sort(Sources, new SortData(2));
    }

    public void sortUser(List<VData> listUser) {
        sortVData(listUser, 1);
    }

    public void sortSystem(List<VData> listSystem) {
        sortVData(listSystem, 2);
    }

    public void sortAlert(List<VData> listAlert) {
        sortVData(listAlert, 3);
    }

    /**
     * Each link with _id "-2" is inserted at index 0, so several of them end up in reverse arrival
     * order ahead of the rest, which are ordered with SortData mode 3.
     */
    public void sortServerLink() {
        List<VServerLink> listNoSort = new ArrayList<>();
        List<VServerLink> listNeedSort = new ArrayList<>();
        for (int i = 0; i < ServerLinks.size(); i++) {
            VServerLink ServerCurr = ServerLinks.get(i);
            if (ServerCurr._id.compareToIgnoreCase("-2") == 0) {
                listNoSort.add(0, ServerCurr);
            } else {
                listNeedSort.add(ServerCurr);
            }
        }
        Collections.sort(listNeedSort, new SortData(3));
        ServerLinks.clear();
        ServerLinks.addAll(listNoSort);
        ServerLinks.addAll(listNeedSort);
    }

    /**
     * Mode 1 keeps "My scans" first and "Past Users" second and routes the rest through
     * AddItemToArray. Mode 2 keeps "Past Systems" first, so [Zeta, Past Systems, Alpha] becomes
     * [Past Systems, Alpha, Zeta]. Any other mode sorts the whole list by name.
     */
    public void sortVData(List<VData> listVData, int nMode) {
        List<VData> listNoSort = new ArrayList<>();
        List<VData> listNeedSort = new ArrayList<>();
        if (nMode == 1) {
            for (int i = 0; i < listVData.size(); i++) {
                VData DataCurr = listVData.get(i);
                if (DataCurr._data.compareToIgnoreCase("My scans") == 0) {
                    listNoSort.add(0, DataCurr);
                } else if (DataCurr._data.compareToIgnoreCase("Past Users") == 0) {
                    if (listNoSort.size() == 0) {
                        listNoSort.add(0, DataCurr);
                    } else {
                        listNoSort.add(1, DataCurr);
                    }
                } else {
                    AddItemToArray(DataCurr, listNoSort, listNeedSort);
                }
            }
        } else if (nMode == 2) {
            for (int i = 0; i < listVData.size(); i++) {
                VData DataCurr = listVData.get(i);
                if (DataCurr._data.compareToIgnoreCase("Past Systems") == 0) {
                    listNoSort.add(0, DataCurr);
                } else { // Others
                    listNeedSort.add(DataCurr);
                }
            }
        }
        // Puts the group kept in front ahead of the name-sorted group, in the caller's list
        // object.
        if ((nMode == 1) || (nMode == 2)) {
            Collections.sort(listNeedSort, new SortData(3));
            listVData.clear();
            listVData.addAll(listNoSort);
            listVData.addAll(listNeedSort);
        } else {
            Collections.sort(listVData, new SortData(3));
        }
    }


    /**
     * The mode picks the cast: 1 for VAgency, 2 for VSource and 3 for VData. Each compares _data
     * ignoring case. A list element of another type throws ClassCastException. Any other mode
     * returns 0, and because Collections.sort is stable the order is then left unchanged.
     */
    public class SortData implements Comparator<Object> {
        int m_nMode;

        public SortData(int nMode) {
            m_nMode = nMode;
        }

        @Override
        public int compare(Object o1, Object o2) {
            VAgency pAgency, pAgencyCompare;
            VSource pSource, pSourceCompare;
            VData pData, pDataCompare;
            int nResult = 0;
            if (m_nMode == 1) {
                pAgency = (VAgency) o1;
                pAgencyCompare = (VAgency) o2;
                nResult = pAgency._data.compareToIgnoreCase(pAgencyCompare._data);
            } else if (m_nMode == 2) {
                pSource = (VSource) o1;
                pSourceCompare = (VSource) o2;
                nResult = pSource._data.compareToIgnoreCase(pSourceCompare._data);
            } else if (m_nMode == 3) {
                pData = (VData) o1;
                pDataCompare = (VData) o2;
                nResult = pData._data.compareToIgnoreCase(pDataCompare._data);
            }
            return nResult;
        }
    }
}
