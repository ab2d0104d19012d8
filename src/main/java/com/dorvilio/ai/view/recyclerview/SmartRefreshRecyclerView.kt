package com.dorvilio.ai.view.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/** A list with pull to refresh and load more at its end; the listener asks for the pages. */
class SmartRefreshRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : SmartRefreshLayout(context, attrs) {
    interface LoadingListener {
        fun onRefresh()
        fun onLoadMore()
    }

    val recyclerView = RecyclerView(context)

    init {
        setRefreshHeader(ClassicsHeader(context))
        setRefreshFooter(ClassicsFooter(context))
        addView(recyclerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        setRefreshContent(recyclerView)
    }

    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager) {
        recyclerView.layoutManager = layoutManager
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        recyclerView.adapter = adapter
    }

    fun setLoadingListener(listener: LoadingListener) {
        setOnRefreshListener { listener.onRefresh() }
        setOnLoadMoreListener { listener.onLoadMore() }
    }

    fun refreshComplete() {
        finishRefresh()
    }

    fun loadMoreComplete() {
        finishLoadMore()
    }

    fun setNoMore(noMore: Boolean) {
        setNoMoreData(noMore)
    }
}
