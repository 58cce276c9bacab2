/*
 * Binds a list of wish items into RecyclerView rows showing the name, owned and total counts, a
 * 1-based label, a percentage progress bar and a gift image. The button text depends on the type
 * string passed at construction, and a tap reports the row's position to an optional listener set
 * through setOnClickItemListener. The adapter keeps the caller's list reference rather than a
 * copy.
 */
package com.raltedex.hybrid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltedex.hybrid.listner.OnClickItemListener;
import com.raltedex.live.R;
import com.raltedex.live.model.Get_Wish_DetialModel;
import com.raltedex.live.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class WishPopupListAdapter extends RecyclerView.Adapter<WishPopupListAdapter.ViewHolder> {

    /**
     * The initial empty list is replaced by the constructor argument; a null argument makes
     * getItemCount throw.
     */
    private List<Get_Wish_DetialModel> mDatas = new ArrayList<>();
    private Context                   mContext;
    private OnClickItemListener       mOnClickItemListener;
    /**
     * Compared with a fixed string in onBindViewHolder to choose the button label.
     */
    private String                    type;

    public WishPopupListAdapter(Context mContext, List<Get_Wish_DetialModel> m_datas,
                                String mtype) {
        this.mContext = mContext;
        mDatas = m_datas;
        type = mtype;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView itself attaches the row, while parent still
        // supplies layout params.
        return new ViewHolder(mContext, LayoutInflater.from(mContext)
                .inflate(R.layout.item_wish_popup, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.name_tv.setText(mDatas.get(position).getName());
        holder.total_tv.setText(mDatas.get(position).getAll_nums());
        holder.have_tv.setText(mDatas.get(position).getNums());
        // The label number is the position plus one, so position 0 shows "心愿1".
        holder.wish_num.setText("心愿" + (position + 1));
        // The counts are strings parsed as ints, and multiplying before dividing keeps an integer
        // percentage; for example 3 owned of 8 gives 300 / 8 = 37. Non-numeric text throws
        // NumberFormatException, and a total of "0" throws ArithmeticException.
        int pro = Integer.parseInt(mDatas.get(position)
                .getNums()) * 100 / Integer.parseInt(mDatas.get(position).getAll_nums());
        holder.progress.setProgress(pro);
        //显示礼物图片
        GlideUtil.load(mDatas.get(position).getIcon()).into(holder.gift_image);
        // Only an exact match selects the first label; every other type value gets the second.
        if (type.equals("主播")) {
            holder.commit_tv.setText("修改数量");
        } else {
            holder.commit_tv.setText("帮TA实现");
        }
        //点击按钮时回调当前位置
        holder.commit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickItemListener != null) {
                    mOnClickItemListener.onClickItem(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();

    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.mOnClickItemListener = onClickItemListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView              wish_num;       // 心愿编号
        TextView              have_tv;        // 已拥有数量
        TextView              total_tv;       // 总数量
        TextView              name_tv;       // 名称
        TextView              commit_tv;      // 操作按钮
        ProgressBar           progress; // 进度条
        ImageView             gift_image; //礼物图片

        /**
         * Looks up every child view once per holder, so rebinding a recycled row never calls
         * findViewById.
         */
        public ViewHolder(Context context, View itemView) {
            super(itemView);

            wish_num = itemView.findViewById(R.id.wish_num);
            have_tv = itemView.findViewById(R.id.have_tv);
            total_tv = itemView.findViewById(R.id.total_tv);
            name_tv = itemView.findViewById(R.id.name_tv);
            commit_tv = itemView.findViewById(R.id.commit_tv);
            progress = itemView.findViewById(R.id.progress);
            gift_image = itemView.findViewById(R.id.gift_image);
        }
    }


}
