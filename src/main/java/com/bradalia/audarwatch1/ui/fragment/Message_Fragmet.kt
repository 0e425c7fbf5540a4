package com.bradalia.audarwatch1.ui.fragment

import android.content.Intent
import android.view.View

import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.base.BaseFragment
import com.bradalia.audarwatch1.eventbus.NoRedMessage
import com.bradalia.audarwatch1.eventbus.RxBus
import com.bradalia.audarwatch1.eventbus.registerInBus
import com.bradalia.audarwatch1.ui.activity.AudarMainActivity
import com.bradalia.audarwatch1.ui.activity.FriendApplyActivity
import com.bradalia.audarwatch1.ui.activity.SosActivity

import kotlinx.android.synthetic.main.message_fragment.*

/**
 * 消息碎片
 */
class Message_Fragmet : BaseFragment(), View.OnClickListener {
    override fun getLayoutId(): Int = R.layout.message_fragment

    override fun lazyLoad() {
    }
    override fun initView() {
        initObserve();
        //消息绑定监听去事件

        lin_sos.setOnClickListener(this)
        lin_friendapply.setOnClickListener(this)
    }



    fun initObserve() {
        // The subscription is registered against this fragment through registerInBus.
        var msobserve = RxBus.observe<NoRedMessage>()
            .subscribe { noRedMessage ->
                var count = noRedMessage?.num
                // A count above zero shows the badge with that number. Zero or less hides it.
                if(count!!>0){
                    var badge = tv_msgum
                    if (badge != null) {
                        badge.visibility=View.VISIBLE
                    }
                    var msgText = tv_msgum
                    if (msgText != null) {
                        msgText.text = count.toString()
                    }
                }else{
                    if (tv_msgum != null) {
                        // INVISIBLE hides the badge but keeps its layout space.
                        tv_msgum.visibility = View.INVISIBLE
                    }
                }

            }
        msobserve.registerInBus(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        //回显消息数
        if(!hidden){
            // When the fragment is shown again, the badge is rebuilt from AudarMainActivity.msgnum
            // rather than from the last bus event.
            if(AudarMainActivity.msgnum>0){
                tv_msgum.text = AudarMainActivity.msgnum.toString();
                tv_msgum.visibility=View.VISIBLE
            }else{
                tv_msgum.visibility=View.INVISIBLE
            }
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            lin_sos -> {
                val intent = Intent()
                intent.setClass(activity!!, SosActivity().javaClass)
                startActivity(intent)
            }
            lin_friendapply -> {
                //跳转到好友申请
                startActivity(Intent(activity, FriendApplyActivity().javaClass))
            }
        }
    }

    companion object {
        /**
         * The title is not used.
         */
        fun getInstance(title: String): Message_Fragmet {
            return Message_Fragmet()
        }
    }
}
