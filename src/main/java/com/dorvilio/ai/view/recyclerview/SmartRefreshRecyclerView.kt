/*
 * Puts a RecyclerView in a SmartRefreshLayout with the classic header and footer, filling this
 * frame, and passes the layout manager, adapter and scroll listeners straight to the list. Pull
 * down and pull up reach the LoadingListener as onRefresh and onLoadMore. The caller ends each one
 * with refreshComplete or loadMoreComplete, and setNoMore tells the footer whether more pages
 * remain.
 */
package com.dorvilio.ai.view.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * A list with pull to refresh and load more at its end, in a refresh layout of its own; the
 * listener asks for the pages.
 */
class SmartRefreshRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    interface LoadingListener {
        fun onRefresh()
        fun onLoadMore()
    }

    val recyclerView = RecyclerView(context)
    private val refreshLayout = SmartRefreshLayout(context)

    init {
        refreshLayout.setRefreshHeader(ClassicsHeader(context))
        refreshLayout.setRefreshFooter(ClassicsFooter(context))
        // Making the list the layout's content is what lets the header and footer pull it.
        refreshLayout.setRefreshContent(recyclerView)
        addView(refreshLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager) {
        recyclerView.layoutManager = layoutManager
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        recyclerView.adapter = adapter
    }

    fun addOnScrollListener(listener: RecyclerView.OnScrollListener) {
        recyclerView.addOnScrollListener(listener)
    }

    fun setLoadingListener(listener: LoadingListener) {
        // Each call replaces both handlers, so only the latest listener hears the gestures.
        refreshLayout.setOnRefreshListener { listener.onRefresh() }
        refreshLayout.setOnLoadMoreListener { listener.onLoadMore() }
    }

    /**
     * The refresh indicator stays until this is called, typically once the data asked for in
     * onRefresh has arrived; loadMoreComplete does the same for onLoadMore.
     */
    fun refreshComplete() {
        refreshLayout.finishRefresh()
    }

    fun loadMoreComplete() {
        refreshLayout.finishLoadMore()
    }

    fun setNoMore(noMore: Boolean) {
        refreshLayout.setNoMoreData(noMore)
    }
}
