/*
 * Shows the saved scan history. onCreateView inflates the layout, loads a banner ad and wires the
 * spreadsheet link. It then attaches a ResultListAdapter over an empty list and fills that list
 * from DbHelper.getUsersList. Because the adapter holds the same list object, the screen updates
 * by adding to or removing from that list and then notifying the adapter. Row taps come back
 * through onClick: content views open a ResultFragment for the entry, and the delete area asks for
 * confirmation before removing the entry from both the database and the list.
 */
package com.dorrilio.aadhardownload.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrilio.aadhardownload.R;
import com.dorrilio.aadhardownload.adapters.ResultListAdapter;
import com.dorrilio.aadhardownload.listeners.ItemClickListener;
import com.dorrilio.aadhardownload.models.ItemModel;
import com.dorrilio.aadhardownload.utils.StaticUtils;
import com.dorrilio.aadhardownload.utils.dbutils.DbHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class HistoryFragment extends Fragment implements ItemClickListener {

    private ArrayList<ItemModel> localListItemModelArrayList;
    private RecyclerView recyclerView;
    private DbHelper dbHelper;
    private TextView txtEmpty, txtViewInExcel;
    private ResultListAdapter savedListAdapter;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_saved_list, container, false);
        initComponents();
        return rootView;
    }

    private void initComponents() {
        AdView mAdView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        // The list is created before setAdapter so the adapter receives this exact object.
        // Assigning a new list later would leave the adapter reading the old one.
        localListItemModelArrayList = new ArrayList<>();
        recyclerView = rootView.findViewById(R.id.recyclerView);
        txtEmpty = rootView.findViewById(R.id.txtEmpty);
        txtViewInExcel = rootView.findViewById(R.id.txtViewInExcel);
        txtViewInExcel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Uses the same fixed file path and toast as the activity's spreadsheet menu
                    // item.
                    StaticUtils.viewExcelSheet(new File(StaticUtils.EXCEL_FOLDER_PATH + "/aadharDetailsSheet.xls"), getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                    StaticUtils.showToast(getActivity(), "No App found to open excel sheet");
                }
            }
        });
        setAdapter();
        getDataFromDB();
    }

    private void setAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        savedListAdapter = new ResultListAdapter(getActivity(), localListItemModelArrayList, this);
        recyclerView.setAdapter(savedListAdapter);
    }

    /**
     * The helper is kept in a field because deleteDialog uses it later. addAll fills the list the
     * adapter already holds instead of creating a new one.
     */
    private void getDataFromDB() {
        dbHelper = new DbHelper(getActivity());
        localListItemModelArrayList.addAll(dbHelper.getUsersList());
        savedListAdapter.notifyDataSetChanged();
        showEmptyState();
    }

    // Empty-state visibility is decided at view creation and again after each delete.
    private void showEmptyState() {
        if (localListItemModelArrayList.size() > 0) {
            txtEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            txtEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on the id of the tapped view. Ids not listed fall through without action.
     */
    @Override
    public void onClick(View view, int position) {
        switch (view.getId()) {
            case R.id.txtName:
            case R.id.txtUid:
            case R.id.txtDob:
            case R.id.linBody:
                ResultFragment resultFragment = new ResultFragment();
                Bundle bundle = new Bundle();
                // The "bitmap" key carries the saved image path, not a bitmap. "isFromScan" is set
                // to false for entries opened from this screen.
                bundle.putParcelable("result", localListItemModelArrayList.get(position).scanResults);
                bundle.putString("bitmap", localListItemModelArrayList.get(position).imagePath);
                bundle.putBoolean("isFromScan", false);
                resultFragment.setArguments(bundle);
                // The replace is not added to the back stack, so pressing back on the result goes
                // through the activity's title check in onBackPressed.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_body, resultFragment).commit();
                break;
            case R.id.delete_layout:
                deleteDialog(position);
                break;
        }
    }

    /**
     * The position captured when the dialog opens is the one used on confirm.
     */
    private void deleteDialog(final int position) {
        new AlertDialog.Builder(getActivity())
                .setTitle("Aadhar Scanner")
                .setMessage("Are you sure you want to delete this entry?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    // The database row is deleted by UID before the list entry is removed, because
                    // the UID is read from the entry at that position. The full notify then
                    // rebinds every row, so their captured positions match the shortened list.
                    public void onClick(DialogInterface dialog, int which) {
                        // continue with delete
                        dbHelper.deleteUserDetails(localListItemModelArrayList.get(position).scanResults.uid);
                        localListItemModelArrayList.remove(position);
                        savedListAdapter.notifyDataSetChanged();
                        showEmptyState();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
