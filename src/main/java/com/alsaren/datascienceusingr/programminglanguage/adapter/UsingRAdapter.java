/*
 * Binds the R topic strings to list_row rows, pairing each row's text with the drawable at the
 * same index of the drawable_r typed array. A tap on a row is forwarded as its position through
 * the ClickListener set by setClickListener, which UsingRListActivity sets right after building
 * this adapter.
 */
package com.alsaren.datascienceusingr.programminglanguage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsaren.datascienceusingr.programminglanguage.R;
import com.alsaren.datascienceusingr.programminglanguage.callbacks.ClickListener;

import java.util.List;

public class UsingRAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context _context;
    private List<String> list;
    private ClickListener clickListener;
    private LinearLayout llMain;

    //Constructor
    public UsingRAdapter(List<String> list, Context context) {
        // The list is stored by reference, not copied.
        this.list = list;
        this._context = context;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Nothing is bound from an empty list; otherwise position is within getItemCount.
        if (list.size() > 0) {
            populateItemRows((MyViewHolder) holder, position);
        }
    }

    // return the size of your data set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder is only ever rebound to the row it was
        // created for.
        return position;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public ImageView iv;
        public LinearLayout llMain;

        public MyViewHolder(View view) {
            super(view);
            // The three list_row views are looked up once per holder, so binding does not search
            // the view tree again.
            tvName = view.findViewById(R.id.tv_name);
            iv = view.findViewById(R.id.iv_image);
            llMain = view.findViewById(R.id.ll_main);
        }
    }

    private void populateItemRows(MyViewHolder viewHolder, int position) {
        String name = list.get(position);
        viewHolder.tvName.setText(name);

        // drawable_r must run parallel to the using_r strings: row 0 shows text 0 and image 0.
        // getResourceId gives -1 when the entry is not defined, and the array is recycled after
        // each bind.
        TypedArray typedArray = _context.getResources().obtainTypedArray(R.array.drawable_r);
        viewHolder.iv.setImageResource(typedArray.getResourceId(position, -1));
        typedArray.recycle();

        viewHolder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time becomes the extra passed to RDetailActivity.
                clickListener.onClick(position);
            }
        });
    }
}
