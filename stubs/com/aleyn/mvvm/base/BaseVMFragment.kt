// Stand-in for the com.aleyn.mvvm library (not served): a fragment built from its binding (VB's
// inflate, or getBindingInflater) and view model (the fragment's ViewModelProvider, or
// getViewModelCreator), then initView, initObserve, initData.
// showLoading / dismissLoading put up and take down a plain progress dialog, as the view model's
// defUI asks; its toastEvent shows as a toast.
package com.aleyn.mvvm.base

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

abstract class BaseVMFragment<VM : BaseViewModel, VB : ViewBinding?> : Fragment() {
    private var binding: ViewBinding? = null

    @Suppress("UNCHECKED_CAST")
    var mBinding: VB
        get() = binding as VB
        set(value) {
            binding = value
        }
    lateinit var viewModel: VM

    /** The binding's one-argument inflate, when a fragment gives it; otherwise VB's inflate is found by reflection. */
    open fun getBindingInflater(): ((LayoutInflater) -> VB)? = null

    /** Where the view model comes from, when not the fragment's own ViewModelProvider (a parent's, say). */
    open fun getViewModelCreator(): (() -> VM)? = null

    open fun initView(savedInstanceState: Bundle?) {}
    open fun initObserve() {}
    open fun initData() {}

    private var loading: Dialog? = null

    open fun showLoading() {
        if (loading?.isShowing == true) return
        loading = Dialog(requireContext()).apply {
            setContentView(ProgressBar(context))
            show()
        }
    }

    open fun dismissLoading() {
        loading?.dismiss()
        loading = null
    }

    override fun onDestroyView() {
        dismissLoading()
        super.onDestroyView()
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mBinding = getBindingInflater()?.invoke(inflater) ?: typeArgument(javaClass, BaseVMFragment::class.java, 1)!!
            .getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            .invoke(null, inflater, container, false) as VB
        return (mBinding as ViewBinding).root
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = getViewModelCreator()?.invoke() ?: ViewModelProvider(this)[typeArgument(javaClass, BaseVMFragment::class.java, 0) as Class<VM>]
        viewModel.defUI.showDialog.observe(viewLifecycleOwner) { showLoading() }
        viewModel.defUI.dismissDialog.observe(viewLifecycleOwner) { dismissLoading() }
        viewModel.defUI.toastEvent.observe(viewLifecycleOwner) { Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show() }
        initView(savedInstanceState)
        initObserve()
        initData()
    }
}
