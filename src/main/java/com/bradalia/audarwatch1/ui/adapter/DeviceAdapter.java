/*
 * Lists the user's bound devices as cards and highlights the current device, whose IMEI is kept
 * under the "currentdevice" key through WatchHistoryUtils. onBindViewHolder reads that key on
 * every bind and writes it when it is still empty. unbinddevice clears the key when the removed
 * device was the current one, so the two methods share this value. A tap on the card body opens
 * BindListActivity, the reset button opens FamilyInformationActivity, and the unbind button posts
 * to the server; the device is dropped from the in-memory store, the database and this list only
 * after the server reports success.
 */
package com.bradalia.audarwatch1.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bradalia.audarwatch1.R;
import com.bradalia.audarwatch1.api.UriConstant;
import com.bradalia.audarwatch1.dbmodel.DeviceModel;
import com.bradalia.audarwatch1.ui.activity.BindListActivity;
import com.bradalia.audarwatch1.ui.activity.DeviceManagerActivity;
import com.bradalia.audarwatch1.ui.activity.FamilyInformationActivity;
import com.bradalia.audarwatch1.ui.view.GlideRoundTransform;
import com.bumptech.glide.Glide;
import com.hazz.kotlinmvp.utils.WatchHistoryUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.litepal.crud.DataSupport;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceVH>{
    private List<DeviceModel> mDatas;
    private Context context;
    WindowManager wm;
    int width;
    public DeviceAdapter(Context context, List<DeviceModel> mDatas) {
        this.context=context;
        this.mDatas = mDatas;
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);//得到其窗体控制器
        width = wm.getDefaultDisplay().getWidth();

    }

    @Override
    public DeviceVH onCreateViewHolder(ViewGroup parent, int viewType) {
        //填充一个layout，作为viewholder
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.card_item,parent,false);//attachToRoot必须设置为false，RecyclerView要自动分配ViewHolder
        return new DeviceVH(view);
    }

    @Override
    public void onBindViewHolder(DeviceVH holder, int position) {
        // An empty string means no current device has been chosen yet, which is also the state
        // unbinddevice leaves after the current device is removed.
        String currentdevice= WatchHistoryUtils.Companion.get(context,"currentdevice","");
        // Binding row 0 with no stored device also saves its IMEI. After that, every bind compares
        // against the saved value instead. Other rows take the layout's colours, also in a
        // recycled holder.
        holder.device_name.setTextColor(Color.parseColor("#333333"));
        holder.device_imei.setTextColor(Color.parseColor("#757575"));
        if(currentdevice.equals("")){
            if(position==0){//没有当前设备时，第一个设为当前设备
                holder.device_name.setTextColor(context.getResources().getColor(R.color.violet));
                holder.device_imei.setTextColor(context.getResources().getColor(R.color.violet));
                Log.i("zounali","zoulema!!"+mDatas.get(position).getDeviceimei());
                WatchHistoryUtils.Companion.put(context,"currentdevice",mDatas.get(position).getDeviceimei());//保存当前设备
            }
        }else if(mDatas.get(position).getDeviceimei().equals(currentdevice)){
            holder.device_name.setTextColor(context.getResources().getColor(R.color.violet));
            holder.device_imei.setTextColor(context.getResources().getColor(R.color.violet));
        }
        // An empty headpic skips Glide and shows the built-in avatar. Otherwise headpic is
        // appended to BASE_URL as a path, and a failed load falls back to the same drawable.
        if(mDatas.get(position).getHeadpic().equals("")){//未设置头像
            holder.iv_head.setImageResource(R.drawable.user12);
        }else{
            Glide.with(context)
                    .load(UriConstant.BASE_URL+mDatas.get(position).getHeadpic())
                    .transform(new GlideRoundTransform(context, 10))
                    .error(R.drawable.user12)
                    .into(holder.iv_head);
        }
        // Device name and nickname share one line, separated by five spaces.
        holder.device_name.setText(mDatas.get(position).getDevicename()+"     "+mDatas.get(position).getNickname());
        holder.device_imei.setText(mDatas.get(position).getDeviceimei());

        // The position captured at bind time is what the click looks the device up by.
        holder.but_unbine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The IMEI is read when the button is tapped and passed, together with the
                // position, to unbinddevice, which makes the network call.
                Log.i("unbinddevice","unbinddevice:"+mDatas.get(position).getDeviceimei());
                unbinddevice(position,mDatas.get(position).getDeviceimei());

            }
        });

        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(context,BindListActivity.class);
                intent.putExtra("imei",mDatas.get(position).getDeviceimei());
                // NEW_TASK lets startActivity succeed when context is not an Activity; the reset
                // launch below sets it for the same reason.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        holder.but_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(context,FamilyInformationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("where","0");

                intent.putExtra("imei",mDatas.get(position).getDeviceimei());
                context.startActivity(intent);
            }
        });
    }
//解绑
    private void unbinddevice(final int position, final String imei) {
        // The row's device as tapped: rows may go before the reply comes.
        final DeviceModel device = mDatas.get(position);
        // The token comes from the same preference store as the current device; if none is stored,
        // an empty string is sent.
        String token = WatchHistoryUtils.Companion.get(context,"token","");
        // Posts the token, the IMEI and a fixed device_type of "N1" to watchUnBind; nothing
        // changes locally until the reply is handled.
        OkHttpUtils
                .post()
                .url(UriConstant.BASE_URL + "Nbiot/user/watchUnBind")
                .addParams("token",token)
                .addParams("imei",imei)
                .addParams("device_type","N1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("解绑结果是",response);
                        // The reply's "status" string picks the branch: "1" removes the device
                        // everywhere, "-4" shows the cannot-unbind message, and any other value
                        // shows the generic failure toast.
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        if(jsonObject.getString("status").equals("1")){//解除成功
                            //在内存删除这个设备，是当前设备的话清空当前设备
                            DeviceManagerActivity.Companion.deldevice(imei);
                            // Clearing the stored current device before the redraw below makes
                            // onBindViewHolder treat row 0 as the new current device, colour it
                            // and save its IMEI. Example: with devices A, B and C and B current,
                            // removing B leaves the stored value empty, so the redraw picks A.
                            // deleteAll then removes every LitePal row whose deviceimei equals
                            // this IMEI.
                            if(WatchHistoryUtils.Companion.get(context,"currentdevice","").equals(imei)){
                                WatchHistoryUtils.Companion.put(context,"currentdevice","");//当前绑定设备为空，因为手表删除了
                            }

                            //数据库中也删除
                            DataSupport.deleteAll(DeviceModel.class,"deviceimei = ?",imei);//删除
                            // The row leaves the list only after the server confirms.
                            // notifyDataSetChanged rebinds every row, which runs the
                            // current-device colouring again.
                            mDatas.remove(device);
                            notifyDataSetChanged();
                            Toast.makeText(context,context.getString(R.string.unbindsuccess),Toast.LENGTH_LONG).show();

                        }else if(jsonObject.getString("status").equals("-4")){
                            Toast.makeText(context,context.getString(R.string.canotunbinddevice),Toast.LENGTH_LONG).show();

                        }else{
                            //失败
                            Toast.makeText(context,context.getString(R.string.unbindfail),Toast.LENGTH_LONG).show();

                        }
                    }

                });

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Holds one card's views, found once per inflated card; but_unbine, but_reset and card_view
     * get their per-row listeners in onBindViewHolder.
     */
    public static class DeviceVH extends RecyclerView.ViewHolder {
        public final TextView device_name;
        public final TextView device_imei;
        public final Button but_reset;
        public final Button but_unbine;
        public final CardView card_view;
        public final ImageView iv_head;

        public DeviceVH(View itemView) {
            super(itemView);
            device_name = itemView.findViewById(R.id.tv_name);
            device_imei = itemView.findViewById(R.id.tv_imei);
            but_reset =itemView.findViewById(R.id.but_reset);
            but_unbine=itemView.findViewById(R.id.but_unbine);
            card_view=itemView.findViewById(R.id.card_view);
            iv_head =itemView.findViewById(R.id.iv_head);
        }
    }

}
