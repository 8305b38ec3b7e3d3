/*
 * Binds a list of SortModel entries to RecyclerView rows that show a name and, for the first row
 * of each letter group, a visible letter tag. onBindViewHolder finds a row's section, which is the
 * char code of the first character of its letters string. It compares the row's position with the
 * first position whose upper-cased first character equals that code. updateList swaps the backing
 * list and rebinds every row.
 */
package com.wl.xysh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wl.xysh.R;
import com.wl.xysh.entity.SortModel;

import java.util.List;

public class SortAdapter extends RecyclerView.Adapter<SortAdapter.ViewHolder> {


    private LayoutInflater mInflater;
    private List<SortModel> mData;
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;


    public SortAdapter(Context context, List<SortModel> data) {


        mInflater = LayoutInflater.from(context);
        mData = data;
        mContext = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        holder.tvTag = view.findViewById(R.id.tag);
        holder.tvName = view.findViewById(R.id.name);
        return holder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Example: rows 0 to 2 have letters "A", "B", "B". Row 2 has section 66,
        // getPositionForSection(66) returns 1, so row 2 hides its tag and row 1 shows it.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.tvTag.setVisibility(View.VISIBLE);
            holder.tvTag.setText(mData.get(position).getLetters());
        } else {
            holder.tvTag.setVisibility(View.GONE);
        }


        // The listener is attached only to rows bound after setOnItemClickListener has run.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mOnItemClickListener.onItemClick(holder.itemView, position);


                }
            });
        }

        holder
                .tvName.setText(this.mData.get(position).getName());
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }


    //define callback interface
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTag;
        TextView tvName;


        public ViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * The adapter keeps the given list reference itself, and every row is rebound.
     */
    public void updateList(List<SortModel> data) {
        mData = data;
        notifyDataSetChanged();
    }


    public Object getItem(int position) {
        return mData.get(position);
    }

    /**
     * Uses the first character as stored, without upper-casing; for example 'A' gives 65. An empty
     * letters string throws here.
     */
    public int getSectionForPosition(int position) {
        return mData.get(position).getLetters().charAt(0);

    }


    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // The scan runs from the top, so the earliest match wins; the method returns -1 when no
        // row matches.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = mData.get(i).getLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }


        return -1;
    }

}
