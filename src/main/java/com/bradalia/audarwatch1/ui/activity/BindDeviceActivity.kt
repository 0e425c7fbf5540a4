/*
 * Entry screen for binding a watch. The scan button asks for camera permission through
 * EasyPermissions, and ScanActivity opens only once that permission is granted. The back icon
 * closes the screen.
 */
package com.bradalia.audarwatch1.ui.activity

import android.Manifest
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.base.BaseActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import pub.devrel.easypermissions.EasyPermissions

class BindDeviceActivity : BaseActivity(), View.OnClickListener {
    override fun layoutId(): Int {

        return R.layout.activity_bind_device
    }

    override fun start() {
    }

    override fun initData() {
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<Button>(R.id.button_scan).setOnClickListener(this)
    }
    override fun onClick(v: View?) {

        if (v == findViewById<ImageView>(R.id.iv_back)) {
            finish()
        } else if (v == findViewById<Button>(R.id.button_scan)) {

            val perms = arrayOf(Manifest.permission.CAMERA)
            // Request code 0 here must match the checks in both permission callbacks below.
            EasyPermissions.requestPermissions(this, getString(R.string.requestpremission),0, *perms)

        }
    }

    val requestCode=100

    /**
     * On refusal a toast is shown and the screen stays open.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == 0) {
            // Do something after user denied permissions
            toast(getString(R.string.refused_permission))
        }
    }
    /**
     * A grant with code 0 opens ScanActivity, and this activity stays on the back stack beneath
     * it.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == 0) {
            // Do something after user granted permissions
            startActivity<ScanActivity>()

        }
    }

}
