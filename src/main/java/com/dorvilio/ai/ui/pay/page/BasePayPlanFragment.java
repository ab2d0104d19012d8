/*
 * A base page for plan purchase screens. In onViewCreated it fetches the activity-scoped
 * PayPlanViewModel, then runs initView, initObserve and initData in that order, so every hook can
 * already use mBinding and viewModel. Plan lists and trade info arrive separately through the view
 * model's LiveData. Each arrival stores its value and calls updateSubscribeCurrentPlan, so a
 * subclass sees the newest value alongside whatever the other one last was. A loading dialog is
 * created on first use and is dropped with the view.
 */
package com.dorvilio.ai.ui.pay.page;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.dorvilio.ai.network.bean.TradeInfoData;
import com.dorvilio.ai.network.bean.UserPlansDetailData;
import com.dorvilio.ai.ui.pay.PayPlanViewModel;
import com.dorvilio.ai.util.AppConfig;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * A plan page: its binding comes from getBindingInflater(), its PayPlanViewModel is the
 * activity's. It loads the plans of getUserPlanPageType() and, for a signed-in user, the trade
 * info, then hands them to onGotPayPlanList and onGotTradeInfo. It observes its own lifecycle, so
 * subclasses get onResume(owner).
 */
public abstract class BasePayPlanFragment<VB extends ViewBinding> extends Fragment implements DefaultLifecycleObserver {
    private VB mBinding;
    private PayPlanViewModel viewModel;
    private final List<UserPlansDetailData> payPlans = new ArrayList<>();
    /**
     * Set only when a plan list arrives and never reset, so it tells "not loaded yet" apart from
     * "loaded but empty", and it stays true across view re-creation.
     */
    private boolean payPlanInitialized = false;
    /**
     * Stays null until trade info arrives; initData asks for it only when the user is signed in.
     */
    private TradeInfoData tradeInfoData;
    private boolean launchSubscribed = false;
    /**
     * Built on the first showLoading and cleared in onDestroyView, so each view gets at most one
     * dialog.
     */
    private Dialog loading;

    @NonNull
    public abstract Function1<LayoutInflater, VB> getBindingInflater();

    /** The plans page the server is asked for. */
    @NonNull
    public String getUserPlanPageType() {
        return "list";
    }

    public VB getMBinding() {
        return mBinding;
    }

    public PayPlanViewModel getViewModel() {
        return viewModel;
    }

    public boolean isPayPlanInitialized() {
        return payPlanInitialized;
    }

    @NonNull
    public List<UserPlansDetailData> getPayPlans() {
        return payPlans;
    }

    @Nullable
    public TradeInfoData getTradeInfoData() {
        return tradeInfoData;
    }

    public boolean getLaunchSubscribed() {
        return launchSubscribed;
    }

    public void setLaunchSubscribed(boolean launchSubscribed) {
        this.launchSubscribed = launchSubscribed;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLifecycle().addObserver(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflater function gets no parent, so the root receives no layout params from
        // container.
        mBinding = getBindingInflater().invoke(inflater);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so all plan pages in that activity share one view model, and a
        // new view sees the values already held in its LiveData as soon as it observes.
        viewModel = new ViewModelProvider(requireActivity()).get(PayPlanViewModel.class);
        initView(savedInstanceState);
        initObserve();
        initData();
    }

    public void initView(@Nullable Bundle savedInstanceState) {
    }

    public void initObserve() {
        // Copied so that a subclass which changes the list it receives leaves the view model's
        // value unchanged. Both observers are tied to the view lifecycle, so they detach with the
        // view and are added again for a new one.
        viewModel.getPayPlanList().observe(getViewLifecycleOwner(), plans -> onGotPayPlanList(new ArrayList<>(plans)));
        viewModel.getTradeInfoData().observe(getViewLifecycleOwner(), this::onGotTradeInfo);
    }

    public void initData() {
        // Plans are always requested; trade info is requested only for a signed-in user.
        viewModel.requestUserPlansAsyncCallback(getUserPlanPageType());
        if (AppConfig.INSTANCE.isLogin()) {
            viewModel.requestTradeInfo();
        }
    }

    public void onGotPayPlanList(@NonNull List<UserPlansDetailData> plans) {
        // Replaces the list rather than appending to it; an empty list still marks the plans as
        // initialized.
        payPlans.clear();
        payPlans.addAll(plans);
        payPlanInitialized = true;
        updateSubscribeCurrentPlan();
    }

    public void onGotTradeInfo(@NonNull TradeInfoData tradeInfo) {
        tradeInfoData = tradeInfo;
        updateSubscribeCurrentPlan();
    }

    /** A spinner over the page until dismissLoading(); back closes it. */
    public void showLoading() {
        if (loading == null) {
            // The dialog uses the current view's context, which is why onDestroyView drops it and
            // a new view builds its own.
            loading = new Dialog(requireContext());
            loading.setContentView(new ProgressBar(requireContext()));
        }
        loading.show();
    }

    public void dismissLoading() {
        if (loading != null) {
            loading.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed before its reference is dropped so its window does not outlive
        // the view.
        dismissLoading();
        loading = null;
        super.onDestroyView();
    }

    /** Marks the plan the user is on. */
    public void updateSubscribeCurrentPlan() {
    }

    /** The user picked [plan] to buy. */
    public void onStartSubscribe(@NonNull UserPlansDetailData plan) {
    }
}
