/*
 * Lists five profile filter categories: agencies, users, systems, hotlist sources and alert types.
 * Tapping a row opens a ViewUserProfileFilter child dialog, filled with candidate items and the
 * current selection from m_pUserProfile. When a child closes, viewDismiss writes that child's
 * m_pListSelected back into the matching Selected list of the profile. Each list starts with a
 * synthetic entry whose id is "-1", standing for "all". The menu key, the navigation menu button
 * and showMenu all open the same ViewCommonMenu. Result codes from that menu are passed upward by
 * dismissing this view. cancelAllChild cancels and forgets whichever children are still held.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.midavex.solutions.adapter.VSimpleAdapter;
import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.LEARNInterface;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.datastruct.VAgency;
import com.midavex.solutions.datastruct.VData;
import com.midavex.solutions.datastruct.VSource;

import java.util.ArrayList;
import java.util.List;

public class ViewUserProfileConfigure extends VView implements VInterface.onViewDismissListenner {

    TextView m_pLabelTitle;
    ListView m_pListConfigure;

    ViewUserProfileFilter m_pFilterAgency;
    ViewUserProfileFilter m_pFilterUser;
    ViewUserProfileFilter m_pFilterSystem;
    ViewUserProfileFilter m_pFilterHotlistSource;
    ViewUserProfileFilter m_pFilterAlert;

    ViewCommonMenu m_pViewMenu;

    /**
     * Profile permission value read in previewData and handed to every filter dialog; it stays 0
     * until previewData runs.
     */
    int m_nPermission;

    List<String> pListUnCheck = new ArrayList<String>();

    public ViewUserProfileConfigure(Activity pActivity, VInterface.onViewDismissListenner pTarget) {
        super(pActivity, pTarget);
    }

    @Override
    protected void alertPositiveButtonClick(int nAlertTag) {

    }

    @Override
    protected void alertNegativeButtonClick(int nAlertTag) {

    }

    @Override
    public void viewDismiss(VView pDialog, int nResult) {
        // This range test relies on the enum order, with CodeMenuUserProfile through
        // CodeMenuLogout forming one block of menu results. A code inside that block closes this
        // view too and forwards the same code to its own listener. Codes outside it are matched to
        // a filter child by identity, and the selection is copied back whatever the code value
        // was.
        if (nResult >= VEnum.SubActivityReturnCode.CodeMenuUserProfile.ordinal() && nResult <= VEnum.SubActivityReturnCode.CodeMenuLogout.ordinal()) {
            dismiss(nResult);
        } else if (pDialog == m_pFilterAgency){
            // The profile list is cleared and refilled, so the old selection is replaced, not
            // merged. If "all" is among the chosen ids, only "-1" is stored; for example,
            // {"-1","3","7"} becomes {"-1"}.
            m_pUserProfile.SelectedAgencies.clear();
            if (m_pFilterAgency.m_pListSelected.contains("-1")) {
                m_pUserProfile.SelectedAgencies.add("-1");
            } else {
                m_pUserProfile.SelectedAgencies.addAll(m_pFilterAgency.m_pListSelected);
            }
        } else if (pDialog == m_pFilterUser){
            m_pUserProfile.SelectedUsers.clear();
            if (m_pFilterUser.m_pListSelected.contains("-1")) {
                m_pUserProfile.SelectedUsers.add("-1");
            } else {
                m_pUserProfile.SelectedUsers.addAll(m_pFilterUser.m_pListSelected);
            }
        } else if (pDialog == m_pFilterSystem){
            m_pUserProfile.SelectedSystems.clear();
            if (m_pFilterSystem.m_pListSelected.contains("-1")) {
                m_pUserProfile.SelectedSystems.add("-1");
            } else {
                m_pUserProfile.SelectedSystems.addAll(m_pFilterSystem.m_pListSelected);
            }
        } else if (pDialog == m_pFilterHotlistSource){
            m_pUserProfile.SelectedSources.clear();
            // Alert types are shown under hotlist sources as their parents. Closing the source
            // dialog therefore always resets the alert selection to just "-1", even if the sources
            // did not change.
            m_pUserProfile.SelectedAlerts.clear();
            m_pUserProfile.SelectedAlerts.add("-1");
            if (m_pFilterHotlistSource.m_pListSelected.contains("-1")) {
                m_pUserProfile.SelectedSources.add("-1");
            } else {
                m_pUserProfile.SelectedSources.addAll(m_pFilterHotlistSource.m_pListSelected);
            }
        } else if (pDialog == m_pFilterAlert){
            m_pUserProfile.SelectedAlerts.clear();
            if (m_pFilterAlert.m_pListSelected.contains("-1")) {
                m_pUserProfile.SelectedAlerts.add("-1");
            } else {
                m_pUserProfile.SelectedAlerts.addAll(m_pFilterAlert.m_pListSelected);
            }
        }
    }

    @Override
    protected void customButtonClickListener(View v) {
        if (v == m_pButtonNavigationBack) {
            // The back button closes this view with CodeOK. Selections were already written into
            // m_pUserProfile as each child closed.
            dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());
        } else if (v == m_pButtonNavigationMenu) {
            // A new menu is built on every press, and the field keeps only the latest one for
            // cancelAllChild.
            m_pViewMenu = new ViewCommonMenu(m_pActivity, ViewUserProfileConfigure.this);
            m_pViewMenu.pActivityTag = VEnum.ActivityName.ActivityUserProfile;
            m_pViewMenu.show();
        }
    }

    @Override
    public void cancelAllChild() {
        // Each child is cancelled and its field set to null, so a later call skips it and nothing
        // is cancelled twice.
        if (m_pViewMenu != null) {
            m_pViewMenu.cancel();
            m_pViewMenu = null;
        }
        if (m_pFilterAgency != null) {
            m_pFilterAgency.cancel();
            m_pFilterAgency = null;
        }
        if (m_pFilterUser != null) {
            m_pFilterUser.cancel();
            m_pFilterUser = null;
        }
        if (m_pFilterSystem != null) {
            m_pFilterSystem.cancel();
            m_pFilterSystem = null;
        }
        if (m_pFilterHotlistSource != null) {
            m_pFilterHotlistSource.cancel();
            m_pFilterHotlistSource = null;
        }
        if (m_pFilterAlert != null) {
            m_pFilterAlert.cancel();
            m_pFilterAlert = null;
        }
    }

    @Override
    protected int customDismiss(int nDismissCode) {
        return 0;
    }

    @Override
    protected boolean onKeyDownAction(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Only the menu key is consumed; every other key returns false.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            m_pViewMenu = new ViewCommonMenu(m_pActivity, ViewUserProfileConfigure.this);
            m_pViewMenu.pActivityTag = VEnum.ActivityName.ActivityUserProfile;
            m_pViewMenu.show();
            consumed = true;
        }
        return consumed;
    }

    @Override
    protected boolean onTouch(DialogEX pFather, MotionEvent event) {
        return false;
    }

    @Override
    protected boolean onDoubleTouch(MotionEvent event) {
        return false;
    }

    @Override
    protected void preShow() {
        m_pView = m_pLayoutInflate.inflate(R.layout.view_01_01_user_profile_configure, null);
        m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ListConfigure));
    }

    @Override
    protected boolean postShow() {
        m_pLabelTitle = (TextView) m_pView.findViewById(R.id.LabelTitle);
        m_pListConfigure = (ListView) m_pView.findViewById(R.id.ListConfigure);
        return true;
    }

    @Override
    protected void processLocalMessage(Message msg) {

    }

    @Override
    protected void reloadData() {

    }

    /**
     * nSelected is the row position in the adapter built in previewData, in that order: 0
     * agencies, 1 users, 2 systems, 3 hotlist sources, 4 alert types. Any other value opens
     * nothing. Each case prepends the "-1" all entry to the profile's items, then passes the
     * profile's own Selected list, not a copy, to setData.
     */
    protected void showFilter(int nSelected) {
        switch (nSelected) {
            case 0: // Agency
                m_pFilterAgency = new ViewUserProfileFilter(m_pActivity, ViewUserProfileConfigure.this);
                List<VData> pListData = new ArrayList<VData>();
                pListData.add(new VData("-1", m_pActivity.getString(R.string.label_all_agencies)));
                for (VAgency data : m_pUserProfile.getAgencies()) {
                    pListData.add(new VData(data._id, data._data));
                }
                boolean bContainAll = m_pUserProfile.SelectedAgencies.contains("-1");
                // Every item selected individually: also select the "all" entry
                if (m_pUserProfile.SelectedAgencies.size() == pListData.size() - 1 && !bContainAll) {
                    m_pUserProfile.SelectedAgencies.add("-1");
                }
                // The null argument means no parent list for this category. Of the five cases,
                // only alert types passes one.
                m_pFilterAgency.setData(m_pActivity.getString(R.string.label_alert_configure_agencys_title), pListData, m_pUserProfile.SelectedAgencies, null, m_nPermission);
                m_pFilterAgency.show();
                break;
            case 1: // Users
                m_pFilterUser = new ViewUserProfileFilter(m_pActivity, ViewUserProfileConfigure.this);
                pListData = new ArrayList<VData>();
                pListData.add(new VData("-1", m_pActivity.getString(R.string.label_all_users)));
                for (VData data : m_pUserProfile.getUsers(null)) {
                    pListData.add(data);
                }
                bContainAll = m_pUserProfile.SelectedUsers.contains("-1");
                // Every item selected individually: also select the "all" entry
                if (m_pUserProfile.SelectedUsers.size() == pListData.size() - 1 && !bContainAll) {
                    m_pUserProfile.SelectedUsers.add("-1");
                }
                m_pFilterUser.setData(m_pActivity.getString(R.string.label_alert_configure_users), pListData, m_pUserProfile.SelectedUsers, null, m_nPermission);
                m_pFilterUser.show();
                break;
            case 2: // Systems
                m_pFilterSystem = new ViewUserProfileFilter(m_pActivity, ViewUserProfileConfigure.this);
                pListData = new ArrayList<VData>();
                pListData.add(new VData("-1", m_pActivity.getString(R.string.label_all_systems)));
                for (VData data : m_pUserProfile.getSystems(null)) {
                    pListData.add(data);
                }
                bContainAll = m_pUserProfile.SelectedSystems.contains("-1");
                // Every item selected individually: also select the "all" entry
                if (m_pUserProfile.SelectedSystems.size() == pListData.size() - 1 && !bContainAll) {
                    m_pUserProfile.SelectedSystems.add("-1");
                }
                m_pFilterSystem.setData(m_pActivity.getString(R.string.label_alert_configure_systems_title), pListData, m_pUserProfile.SelectedSystems, null, m_nPermission);
                m_pFilterSystem.show();
                break;
            case 3: // Hotlist Sources
                m_pFilterHotlistSource = new ViewUserProfileFilter(m_pActivity, ViewUserProfileConfigure.this);
                pListData = new ArrayList<VData>();
                pListData.add(new VData("-1", m_pActivity.getString(R.string.label_all_hotlist_sources)));
                for (VSource data : m_pUserProfile.getHotlistSource()) {
                    pListData.add(new VData(data._id, data._data));
                }
                bContainAll = m_pUserProfile.SelectedSources.contains("-1");
                // Every item selected individually: also select the "all" entry
                if (m_pUserProfile.SelectedSources.size() == pListData.size() - 1 && !bContainAll) {
                    m_pUserProfile.SelectedSources.add("-1");
                }
                m_pFilterHotlistSource.setData(m_pActivity.getString(R.string.label_alert_configure_hotlist_sources_title), pListData, m_pUserProfile.SelectedSources, null, m_nPermission);
                m_pFilterHotlistSource.show();
                break;
            case 4: // Alert Types
                // Unlike the other cases, alert types gets no automatic "all" step. The hotlist
                // sources are built into pListParent and passed to setData as the parent items.
                m_pFilterAlert = new ViewUserProfileFilter(m_pActivity, ViewUserProfileConfigure.this);
                List<VData> pListParent = new ArrayList<VData>();
                for (VSource data : m_pUserProfile.getHotlistSource()) {
                    pListParent.add(new VData(data._id, data._data));
                }
                pListData = new ArrayList<VData>();
                pListData.add(new VData("-1", m_pActivity.getString(R.string.label_all_alert_types)));
                for (VData data : m_pUserProfile.getAlerts(null)) {
                    pListData.add(data);
                }
                m_pFilterAlert.setData(m_pActivity.getString(R.string.label_alert_configure_alert_types_title), pListData, m_pUserProfile.SelectedAlerts, pListParent, m_nPermission);
                m_pFilterAlert.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean customBack() {
        return true;
    }

    @Override
    protected void previewData() {

        // Because the permission is read here, filter dialogs opened from the list built below
        // always get the value set in this call.
        m_nPermission = LEARNInterface.GetPermission(LEARNInterface.Permission.PermissionProfile.ordinal());

        m_pLabelTitle.setText(m_pActivity.getString(R.string.label_alert_configure_title));

        VSimpleAdapter adpExceptions = new VSimpleAdapter(m_pApplication.getApplicationContext(), android.R.layout.simple_list_item_1);
        adpExceptions.add(m_pActivity.getString(R.string.label_agencys));
        adpExceptions.add(m_pActivity.getString(R.string.label_users));
        adpExceptions.add(m_pActivity.getString(R.string.label_systems));
        adpExceptions.add(m_pActivity.getString(R.string.label_hotlist_sources));
        adpExceptions.add(m_pActivity.getString(R.string.label_alert_types));

        m_pListConfigure.setAdapter(adpExceptions);
        m_pListConfigure.setFastScrollEnabled(true);
        m_pListConfigure.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int nSelected, long arg3) {
                // Every tap on a category row records the current time in milliseconds under
                // "LastCommunicate" before opening the filter.
                m_pApplication.putLong("LastCommunicate", System.currentTimeMillis());
                showFilter(nSelected);
            }
        });
    }

    @Override
    protected int customOnCancel(DialogInterface dialog) {
        return 0;
    }

    @Override
    protected void showMenu() {
        m_pViewMenu = new ViewCommonMenu(m_pActivity, ViewUserProfileConfigure.this);
        m_pViewMenu.pActivityTag = VEnum.ActivityName.ActivityUserProfile;
        m_pViewMenu.show();
    }

}
