/*
 * Binds saved scan entries from a shared ArrayList of ItemModel into swipeable rows inflated from
 * item_saved_list. The list is held by reference, not copied, so the owner edits it and then
 * notifies the adapter. Taps on each row's text views and body, and on its delete area, go to one
 * ItemClickListener along with the row position. The listener tells them apart by view id.
 * ViewBinderHelper tracks the rows' swipe state, keyed by position.
 */
package com.dorrilio.aadhardownload.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrilio.aadhardownload.R;
import com.dorrilio.aadhardownload.listeners.ItemClickListener;
import com.dorrilio.aadhardownload.models.ItemModel;
import com.dorrilio.aadhardownload.models.ScanResults;
import com.dorrilio.aadhardownload.utils.swipeUtils.CustomSwipeView;
import com.dorrilio.aadhardownload.utils.swipeUtils.ViewBinderHelper;

import java.util.ArrayList;

public class ResultListAdapter extends RecyclerView.Adapter<ResultListAdapter.ViewHolder> {
    /**
     * Public so the owner can reach the helper that tracks swipe rows. It is configured with
     * setOpenOnlyOne(true) in the constructor.
     */
    public final ViewBinderHelper binderHelper = new ViewBinderHelper();
    private ArrayList<ItemModel> localListItemModelArrayList;
    private ItemClickListener iClickListener;
    private final LayoutInflater inflater;

    public ResultListAdapter(Context context, ArrayList<ItemModel> localListItemModelArrayList, ItemClickListener iClickListener) {
        this.localListItemModelArrayList = localListItemModelArrayList;
        this.iClickListener = iClickListener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        binderHelper.setOpenOnlyOne(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_saved_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Swipe state is keyed by the position as a string, e.g. "3". After a removal, the state
        // for key "3" belongs to whichever row now sits at index 3.
        binderHelper.bind(viewHolder.swipeLayout, "" + position);
        final ItemModel localListItemModel = localListItemModelArrayList.get(position);
        final ScanResults scanResults = localListItemModel.scanResults;
        final String imagePath = localListItemModel.imagePath;

        viewHolder.txtName.setText("Name : " + scanResults.name);
        // Every listener captures the position at bind time, so it stays correct only while the
        // list is unchanged. A full notifyDataSetChanged rebinds every row and gives the listeners
        // fresh positions.
        viewHolder.txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener turns the taps into no-ops instead of throwing.
                if (iClickListener != null)
                    iClickListener.onClick(v, position);
            }
        });
        viewHolder.linBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iClickListener != null)
                    iClickListener.onClick(v, position);
            }
        });
        viewHolder.txtUid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iClickListener != null)
                    iClickListener.onClick(v, position);
            }
        });
        viewHolder.txtDob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iClickListener != null)
                    iClickListener.onClick(v, position);
            }
        });
        viewHolder.delete_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iClickListener != null)
                    iClickListener.onClick(v, position);
                // Closing all swipe rows runs after the listener returns, and also runs when no
                // listener is set.
                binderHelper.closeAll();
            }
        });
        viewHolder.txtDob.setText("Date : " + localListItemModel.timeStamp);
        viewHolder.txtUid.setText("UID : " + scanResults.uid);
        // decodeFile returns null for a missing or undecodable file, and then the image is
        // cleared. Decoding happens on every bind.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap != null)
            viewHolder.imgProfilePic.setImageBitmap(bitmap);
        else
            viewHolder.imgProfilePic.setImageDrawable(null);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so it changes whenever rows shift.
        return position;
    }

    @Override
    public int getItemCount() {
        // The count reads the shared list directly, so it reflects the owner's edits once the
        // owner notifies the adapter.
        return localListItemModelArrayList.size();
    }

    /**
     * Looks up each child view once per created row, so later binds reuse the references.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtDob, txtUid;
        LinearLayout linBody, delete_layout;
        ImageView imgProfilePic;
        CustomSwipeView swipeLayout;

        private ViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txtDob = itemView.findViewById(R.id.txtDob);
            txtUid = itemView.findViewById(R.id.txtUid);
            linBody = itemView.findViewById(R.id.linBody);
            imgProfilePic = itemView.findViewById(R.id.imgProfilePic);
            swipeLayout = itemView.findViewById(R.id.swipe);
            delete_layout = itemView.findViewById(R.id.delete_layout);
        }
    }
}
