/*
 * Shows alarm reminders from a list of RemindBean in R.layout.clockitem rows: the time, a note, an
 * on/off switch and seven weekday labels coloured red when that day is set. Each row wires three
 * actions that read the bean at its bound position when triggered. The delete button passes the
 * stored token to VoiceRemindActivity.Companion.delclock, the switch calls its changestate, and
 * tapping the weekday strip opens AddRemindActivity with the alarm's details. setDateList swaps
 * the whole list and redraws.
 */
package com.bradalia.audarwatch1.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bradalia.audarwatch1.R;
import com.bradalia.audarwatch1.ui.activity.AddRemindActivity;
import com.bradalia.audarwatch1.ui.activity.VoiceRemindActivity;
import com.bradalia.audarwatch1.ui.adapter.adapter_bean.RemindBean;
import com.hazz.kotlinmvp.utils.WatchHistoryUtils;

import java.util.List;

public class RemindAdapter extends RecyclerView.Adapter<RemindAdapter.RemindVH> {

    private Context context;
    WindowManager wm;
    private List<RemindBean> mDatas;
    String token;

    int width;
    public RemindAdapter(Context context, List<RemindBean> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
        wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();

        // Read once when the adapter is built, so later changes to the stored token are not seen
        // by this adapter.
        token = (String) WatchHistoryUtils.Companion.get(context, "token", "");
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public RemindVH onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.clockitem, viewGroup, false);
        return new RemindVH(view);
    }



    @Override
    public void onBindViewHolder(RemindVH holder, final int position) {
        //加载闹钟时间
        holder.tv_time.setText(mDatas.get(position).getRemindtime());
        //加载闹钟状态，先移除复用视图上旧的监听，避免误改其他闹钟
        holder.aSwitch.setOnCheckedChangeListener(null);
        // Status "1" checks the switch and "2" unchecks it; any other value leaves whatever
        // checked state the recycled view had. The new listener is attached only after this, so
        // setting the state here never calls changestate.
        if (mDatas.get(position).getRemindstatue().equals("1")){
            holder.aSwitch.setChecked(true);
        }else if (mDatas.get(position).getRemindstatue().equals("2"))
        {
            holder.aSwitch.setChecked(false);
        }
        //加载备注信息
        holder.tv_content.setText(mDatas.get(position).getContent());
        //加载是否选中星期
        if ( mDatas.get(position).getWeeklist().get(0).equals("1")){
            holder.tv1.setTextColor(Color.RED);
        }else {
            holder.tv1.setTextColor(Color.BLACK);
        }
        if (mDatas.get(position).getWeeklist().get(1).equals("2")){
            holder.tv2.setTextColor(Color.RED);
        }else {
            holder.tv2.setTextColor(Color.BLACK);
        }
        if (mDatas.get(position).getWeeklist().get(2).equals("3")){
            holder.tv3.setTextColor(Color.RED);
        }else {
            holder.tv3.setTextColor(Color.BLACK);
        }
        if (mDatas.get(position).getWeeklist().get(3).equals("4")){
            holder.tv4.setTextColor(Color.RED);
        }else {
            holder.tv4.setTextColor(Color.BLACK);
        }
        if (mDatas.get(position).getWeeklist().get(4).equals("5")){
            holder.tv5.setTextColor(Color.RED);
        }else {
            holder.tv5.setTextColor(Color.BLACK);
        }
        if (mDatas.get(position).getWeeklist().get(5).equals("6")){
            holder.tv6.setTextColor(Color.RED);
        }else {
            holder.tv6.setTextColor(Color.BLACK);
        }
        if (mDatas.get(position).getWeeklist().get(6).equals("7")){
            holder.tv7.setTextColor(Color.RED);
        }else {
            holder.tv7.setTextColor(Color.BLACK);
        }
        //删除闹钟
        holder.imagebutdel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only asks VoiceRemindActivity to delete by id; the list here is not changed, so
                // the row stays until setDateList supplies a new list.
                VoiceRemindActivity.Companion.delclock(token,mDatas.get(position).getId());
            }
        });
        holder.aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Checked maps to status "1" and unchecked to "2", the same codes read during
                // binding; the clock details are passed along unchanged.
                if (checked){
                    //改变闹钟状态
                    VoiceRemindActivity.Companion.changestate("1",mDatas.get(position).getId(),mDatas.get(position).getClockdetail());
                }else {
                    VoiceRemindActivity.Companion.changestate("2",mDatas.get(position).getId(),mDatas.get(position).getClockdetail());
                }
            }
        });
        holder.lin_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent();
                //传递数据
                intent.putExtra(AddRemindActivity.Companion.getClock_detail(),mDatas.get(position).getClockdetail());
                intent.putExtra(AddRemindActivity.Companion.getClockid(),mDatas.get(position).getId());
                intent.putExtra(AddRemindActivity.Companion.getStatue(),mDatas.get(position).getRemindstatue());
                intent.putExtra(AddRemindActivity.Companion.getClocktime(),mDatas.get(position).getRemindtime());
                intent.setClass(context,AddRemindActivity.class);
                // NEW_TASK lets startActivity run from a context that is not an Activity, such as
                // the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Stores the given list by reference and redraws all rows; listeners bound earlier index into
     * this new list when next triggered, since they read the mDatas field.
     */
    public void setDateList(List<RemindBean> list) {
        this.mDatas = list;
        notifyDataSetChanged();
    }
    public static class RemindVH extends RecyclerView.ViewHolder{


        //闹钟时间，备注，开关，七天
        public final TextView tv_time;
        public final TextView tv_content;
        public final Switch aSwitch;
        public final TextView tv1,tv2,tv3,tv4,tv5,tv6,tv7;
        public final LinearLayout lin_week;
        //删除闹钟
        public final ImageButton imagebutdel;

        /**
         * Resolves all twelve child views once; tv1 to tv7 are the labels that weeklist indexes 0
         * to 6 colour, in that order.
         */
        public RemindVH(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_content = itemView.findViewById(R.id.tv_content);
            aSwitch = itemView.findViewById(R.id.switch_clock);
            tv1 = itemView.findViewById(R.id.tv_one);
            tv2 = itemView.findViewById(R.id.tv_two);
            tv3 = itemView.findViewById(R.id.tv_three);
            tv4 = itemView.findViewById(R.id.tv_four);
            tv5 = itemView.findViewById(R.id.tv_five);
            tv6 = itemView.findViewById(R.id.tv_six);
            tv7 = itemView.findViewById(R.id.tv_sevent);
            lin_week = itemView.findViewById(R.id.lin_week);
            imagebutdel = itemView.findViewById(R.id.imgbut_del);
        }
    }
}
