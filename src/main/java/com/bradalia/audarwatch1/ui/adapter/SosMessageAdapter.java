/*
 * Lists SOS records from SosModel entries in R.layout.sos_item rows, each with a type icon, name,
 * IMEI, time, address and an avatar loaded from UriConstant.BASE_URL plus the record's head path.
 * Tapping the address hands its coordinates to an installed map app for driving directions. It
 * tries one navigation client, then a second, and shows a toast when neither is found; isInstalled
 * does that lookup. Rows whose address equals the no-location message ignore the tap.
 */
package com.bradalia.audarwatch1.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradalia.audarwatch1.R;
import com.bradalia.audarwatch1.api.UriConstant;
import com.bradalia.audarwatch1.dbmodel.SosModel;
import com.bradalia.audarwatch1.ui.view.GlideRoundTransform;
import com.bumptech.glide.Glide;

import java.util.List;

public class SosMessageAdapter extends RecyclerView.Adapter<SosMessageAdapter.DeviceVH> {

    private Context context;
    WindowManager wm;
    private List<SosModel> mDatas;


    int width;
    public SosMessageAdapter(Context context, List<SosModel> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
        wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public DeviceVH onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sos_item, viewGroup, false);
        return new DeviceVH(view);
    }

    /**
     * 绑定数据
     */
    @Override
    public void onBindViewHolder(DeviceVH holder, final int position) {
        // Type "0" shows the sos icon, and every other value, including an unknown one, shows the
        // falldown icon; getSostype must not return null.
        if (mDatas.get(position).getSostype().equals("0")){
            holder.iv_massagetype.setImageResource(R.drawable.sos);
        }else {
            holder.iv_massagetype.setImageResource(R.drawable.falldown);
        }
        //加载用户名
        holder.tv_name.setText(mDatas.get(position).getNickname());
        //加载imei号
        holder.tv_imei.setText("imei:"+mDatas.get(position).getImei());
        //加载报警时间
        holder.tv_time.setText(mDatas.get(position).getSostime());
        //加载头像
        Glide.with(context).load(UriConstant.BASE_URL + mDatas.get(position).getHeadurl()).
               transform( new GlideRoundTransform(context,10)).error(R.drawable.user12).into(holder.iv_soshead);
        holder.tv_address.setText(mDatas.get(position).getSosaddress());

        // The listener reads the model again at click time, so both the check and the URIs use the
        // list entry current at this position.
        holder.tv_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断是否有数据
                if (mDatas.get(position).getSosaddress().equals(context.getString(R.string.nolocationmessage))){
                }else {
                    //判断是否安装高德地图客户端
                    if (isInstalled("com.autonavi.minimap")){
                        // Latitude and longitude are appended as they are, while the address is
                        // URI-encoded so spaces or & cannot split the query; with lat 31.2 and lon
                        // 121.4 the result reads
                        // navi?sourceApplication=amap&lat=31.2&lon=121.4&keywords=<encoded
                        // address>&dev=0&style=2.
                        StringBuffer stringBuffer = new StringBuffer("androidamap://navi?sourceApplication=").append("amap")
                                .append("&lat=").append(mDatas.get(position).getLatitude())
                                .append("&lon=").append(mDatas.get(position).getLongitude())
                                .append("&keywords=" + Uri.encode(mDatas.get(position).getSosaddress()))
                                .append("&dev=").append(0)
                                .append("&style=").append(2);
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuffer.toString()));
                        // Setting the package sends the intent to that client only, rather than to
                        // any app that handles the scheme.
                        intent.setPackage("com.autonavi.minimap");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }else if (isInstalled("com.baidu.BaiduMap")){
                        Intent intent = new Intent();
                        // This URI gives the destination as latlng:lat,lon, followed by |name: and
                        // the encoded address, asks for driving mode and names this app as src; no
                        // package is set, so resolution rests on the URI scheme.
                        intent.setData(Uri.parse("baidumap://map/direction?destination=latlng:"+mDatas.get(position).getLatitude()+","+mDatas.get(position).getLongitude()+"|name:"+Uri.encode(mDatas.get(position).getSosaddress())+"&mode=driving&src="+context.getPackageName()));
                        // As in the branch above, NEW_TASK allows starting from a non-Activity
                        // context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent); // 启动调用
                    }else {
                        // Reached when neither client is installed; nothing is launched.
                        Toast.makeText(context,context.getString(R.string.nolocationsoft),Toast.LENGTH_LONG).show();
                    }

                }

            }
        });
    }

    //判断是否安装地图客户端
    private boolean isInstalled(String packageName) {
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        // Scans every installed package name for an exact match and returns at the first hit; a
        // null list or no match gives false.
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                if (packName.equals(packageName)) {
                    return true;
                }
            }
        }

        return false;
    }


    public static class DeviceVH extends RecyclerView.ViewHolder {


        //报警时间，地点，名字，imei，头像，othertype
        public final TextView tv_time;
        public final TextView tv_address;
        public final TextView tv_name,tv_imei;
        public final ImageView iv_soshead,iv_massagetype;

        /**
         * tv_address binds to tv_sos_address and iv_massagetype to iv_messagetype.
         */
        public DeviceVH(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_address = itemView.findViewById(R.id.tv_sos_address);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_imei = itemView.findViewById(R.id.tv_imei);
            iv_soshead = itemView.findViewById(R.id.iv_soshead);
            iv_massagetype = itemView.findViewById(R.id.iv_messagetype);
        }
    }
}
