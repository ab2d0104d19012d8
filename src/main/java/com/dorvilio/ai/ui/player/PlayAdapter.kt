/*
 * Player pager adapter that keeps a MineViewModel as a public property and hands everything else
 * to BasePlayAdapter unchanged.
 */
package com.dorvilio.ai.ui.player

import com.dorvilio.ai.base.BaseEventModel
import com.dorvilio.ai.network.bean.PlayTypeData
import com.dorvilio.ai.ui.comment.CommentViewModel
import com.dorvilio.ai.ui.mine.MineViewModel

class PlayAdapter(val viewModel: MineViewModel, commentViewModel: CommentViewModel?, dataList: MutableList<Any>, event: (data: PlayTypeData) -> Unit?, eventModel: BaseEventModel? = null) : BasePlayAdapter(commentViewModel, dataList, event, eventModel)
