// Stand-in for the com.aleyn.mvvm library (not served): an activity built from its binding and view
// model, in a swipe-back container when the activity asks for one. The binding comes from bindingInflater or else VB's inflate; the view model from
// viewModelCreator or else the activity's ViewModelProvider. Then initView, initObserve, initData.
// showLoading / dismissLoading put up and take down a plain progress dialog, as the view model's
// defUI asks; its toastEvent shows as a toast.
package com.aleyn.mvvm.base

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.aleyn.mvvm.view.swipeBackLayout.SwipeBackLayout

abstract class BaseVMActivity<VM : BaseViewModel, VB : ViewBinding> : AppCompatActivity() {
    open val bindingInflater: ((LayoutInflater) -> VB)? = null
    open val viewModelCreator: (() -> VM?)? = null

    lateinit var mBinding: VB
    lateinit var viewModel: VM

    open fun isImmersiveSystemBar(): Boolean = false
    open fun isStatusImmersiveSystemBar(): Boolean = false
    open fun canSwipeBack(): Boolean = false
    open fun initSwipeBack(swipeBackLayout: SwipeBackLayout) {}
    open fun initView(savedInstanceState: Bundle?) {}
    open fun initObserve() {}
    open fun initData() {}

    private var loading: Dialog? = null

    open fun showLoading() {
        if (loading?.isShowing == true) return
        loading = Dialog(this).apply {
            setContentView(ProgressBar(context))
            setCancelable(false)
            show()
        }
    }

    open fun dismissLoading() {
        loading?.dismiss()
        loading = null
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isImmersiveSystemBar() || isStatusImmersiveSystemBar()) WindowCompat.setDecorFitsSystemWindows(window, false)
        mBinding = bindingInflater?.invoke(layoutInflater)
            ?: typeArgument(javaClass, BaseVMActivity::class.java, 1)!!
                .getMethod("inflate", LayoutInflater::class.java).invoke(null, layoutInflater) as VB
        if (canSwipeBack()) {
            setContentView(SwipeBackLayout(this).also { it.addView(mBinding.root); initSwipeBack(it) })
        } else {
            setContentView(mBinding.root)
        }
        viewModel = viewModelCreator?.invoke()
            ?: ViewModelProvider(this)[typeArgument(javaClass, BaseVMActivity::class.java, 0) as Class<VM>]
        viewModel.defUI.showDialog.observe(this) { showLoading() }
        viewModel.defUI.dismissDialog.observe(this) { dismissLoading() }
        viewModel.defUI.toastEvent.observe(this) { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
        initView(savedInstanceState)
        initObserve()
        initData()
    }
}
