/*
 * Shows announcements in a list, using a view model shared with the parent fragment. Data is
 * requested in initData and observed in initObserve. Each update either goes to the adapter or is
 * replaced by an empty view. Tapping an unread item asks the view model to mark it read. The view
 * model then publishes a new list, which returns through the same observer.
 */
package com.dorvilio.ai.ui.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.aleyn.mvvm.base.BaseVMFragment
import com.dorvilio.ai.databinding.FragmentAnnouncementBinding
import com.dorvilio.ai.network.bean.MessageData
import com.dorvilio.ai.ui.message.adapter.MessageAdapter

class AnnouncementFragment : BaseVMFragment<MessageViewModel, FragmentAnnouncementBinding>() {
    private var messageAdapter: MessageAdapter? = null

    override fun getBindingInflater(): (LayoutInflater) -> FragmentAnnouncementBinding {
        return FragmentAnnouncementBinding::inflate
    }

    override fun getViewModelCreator(): (() -> MessageViewModel) {
        // 与父 Fragment 共享同一个 ViewModel
        return {
            // requireParentFragment throws if this fragment is not nested in another fragment.
            // Scoping to the parent gives sibling fragments the same instance and the same loaded
            // lists.
            ViewModelProvider(requireParentFragment()).get(MessageViewModel::class.java)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setupRecyclerView()
    }

    override fun initData() {
        super.initData()
        viewModel.requestAnnouncementData()
    }

    private fun setupRecyclerView() {
        // Item clicks are sent to onMessageItemClick with the tapped MessageData.
        messageAdapter = MessageAdapter { messageData ->
            onMessageItemClick(messageData)
        }
        mBinding.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = messageAdapter
        }
    }

    override fun initObserve() {
        super.initObserve()
        // Tying the observer to viewLifecycleOwner stops updates once the view is destroyed, so
        // mBinding is not touched after that.
        viewModel.announcementData.observe(viewLifecycleOwner) { announcements ->
            updateAnnouncementList(announcements)
        }

        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            showLoading(isLoading)
        }
    }

    private fun updateAnnouncementList(announcements: List<MessageData>?) {
        // A null list and an empty list both show the empty view. The adapter still gets an empty
        // list in that case, so old rows are not kept behind the hidden RecyclerView.
        if (!announcements.isNullOrEmpty()) {
            showEmptyView(false)
            messageAdapter?.submitList(announcements)
        } else {
            // 如果没有公告数据，显示空状态
            showEmptyView(true)
            // 保持adapter有空列表，但这里我们的showEmptyView会处理显示
            messageAdapter?.submitList(emptyList())
        }
    }

    private fun showEmptyView(show: Boolean) {
        // The two views are always switched together, so exactly one of them is visible.
        mBinding.emptyView.visibility = if (show) View.VISIBLE else View.GONE
        mBinding.recyclerView.visibility = if (show) View.GONE else View.VISIBLE
    }

    private fun showLoading(isLoading: Boolean) {
    }

    private fun onMessageItemClick(messageData: MessageData) {
        // Only unread items cause a view-model update, which avoids publishing an unchanged list
        // again. The item's type tells the view model which list to edit.
        if (!messageData.isRead) {
            viewModel.markMessageAsRead(messageData.id, messageData.type)
        }

        // 处理消息动作（如果有actionUrl或actionType）
        handleMessageAction(messageData)
    }

    private fun handleMessageAction(messageData: MessageData) {
        when (messageData.actionType) {
            "open_url" -> {
            }

            "navigate_to_page" -> {
            }

            else -> {
            }
        }
    }
}
