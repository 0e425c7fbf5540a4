/*
 * Shows a row of health reading tiles, each with an icon, a number and a unit, sized to 7/24 of
 * the display width, and opens the matching detail screen when a tile is tapped. Each tile's
 * number and dim flag live in its Home_Recy_Adapter_Content item. UpdateAdapter and UpdateAlpha
 * overwrite these values by index and redraw, so their arrays must follow the list's order. The
 * list order also fixes which activity each tile opens.
 */
package com.bradalia.audarwatch1.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradalia.audarwatch1.R;
import com.bradalia.audarwatch1.mvp.model.bean.Home_Recy_Adapter_Content;
import com.bradalia.audarwatch1.ui.activity.BloodPressureActivity;
import com.bradalia.audarwatch1.ui.activity.EcgActivity;
import com.bradalia.audarwatch1.ui.activity.HeartRateActivity;
import com.bradalia.audarwatch1.ui.activity.OxygenActivity;
import com.bradalia.audarwatch1.ui.activity.SleepActivity;
import com.bradalia.audarwatch1.ui.activity.StepActivity;
import com.bradalia.audarwatch1.ui.activity.TiredActivity;

import java.util.List;

public class LinearAdapter extends RecyclerView.Adapter<LinearAdapter.VH>{
    private List<Home_Recy_Adapter_Content> mDatas;
    private Context context;
    WindowManager wm;
    /**
     * Display width in pixels, read once in the constructor and used only to size each tile when
     * it is created.
     */
    int width;
    public LinearAdapter(Context context, List<Home_Recy_Adapter_Content> mDatas) {
        this.context=context;
        this.mDatas = mDatas;
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);//得到其窗体控制器
        width = wm.getDefaultDisplay().getWidth();

    }


    /**
     * Writes data[i] into item i for every item, then redraws all tiles. data must have at least
     * as many entries as the list, or an ArrayIndexOutOfBoundsException is thrown; extra entries
     * are ignored.
     */
    public void UpdateAdapter(String data[]){
        for (int i = 0; i < mDatas.size(); i++) {
            mDatas.get(i).setNumber(data[i]);
        }
        notifyDataSetChanged();
    }
    /**
     * Follows the same index rule as UpdateAdapter; a true entry dims that tile on the next bind.
     */
    public void UpdateAlpha(Boolean data[]){
        for (int i = 0; i < mDatas.size(); i++) {
            mDatas.get(i).setDimmed(data[i]);
        }
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        //填充一个layout，作为viewholder
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.linear_layout_item,parent,false);//attachToRoot必须设置为false，RecyclerView要自动分配ViewHolder
        //每项宽度为屏幕宽度的7/24
        view.getLayoutParams().width=width*7/24;
        // Example: on a display 1080 pixels wide, each tile is 1080*7/24 = 315 pixels. The
        // multiply comes first, so integer division truncates only once.
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(final VH holder, final int position) {
        holder.imageicon.setImageResource(mDatas.get(position).getIconId());
        holder.textnumber.setText(mDatas.get(position).getNumber());
        holder.textunit.setText(mDatas.get(position).getUnit());
        // Dimmed tiles draw their icon, number and unit at 40% opacity. The else branch sets full
        // opacity back because a recycled holder may still be at 0.4.
        if(mDatas.get(position).isDimmed()) {
            holder.imageicon.setAlpha(0.4f);

            holder.textnumber.setAlpha(0.4f);
            holder.textunit.setAlpha(0.4f);
        }else{
            holder.imageicon.setAlpha(1f);

            holder.textnumber.setAlpha(1f);
            holder.textunit.setAlpha(1f);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target depends on list order: 0 is fatigue, 1 ECG, 2 blood oxygen, 3 blood
                // pressure, 4 heart rate, 5 sleep, 6 steps.
                if(position==6){
                    Intent intent =new Intent(context,StepActivity.class);
                    context.startActivity(intent);
                }else if(position==5){
                    Intent intent =new Intent(context,SleepActivity.class);
                    context.startActivity(intent);
                }else if(position==4){
                    Intent intent =new Intent(context,HeartRateActivity.class);
                    context.startActivity(intent);
                }else if(position==3){
                    Intent intent =new Intent(context,BloodPressureActivity.class);
                    context.startActivity(intent);
                }else if(position<=2){
                    // Positions 0 to 2 share one branch and choose their screen with a nested
                    // conditional; a position above 6 matches no branch, so a tap there does
                    // nothing.
                    Intent intent =new Intent(context,position==0?TiredActivity.class:position==1?EcgActivity.class:OxygenActivity.class);
                    context.startActivity(intent);
                }


            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Holds a tile's icon, number and unit views, looked up once when the tile is inflated.
     */
    public static class VH extends RecyclerView.ViewHolder {
        public final ImageView imageicon;
        public final TextView textnumber;
        public final TextView textunit;

        public VH(View itemView) {
            super(itemView);
            imageicon = itemView.findViewById(R.id.icon);
            textnumber = itemView.findViewById(R.id.number);
            textunit = itemView.findViewById(R.id.unit);
        }
    }

}
