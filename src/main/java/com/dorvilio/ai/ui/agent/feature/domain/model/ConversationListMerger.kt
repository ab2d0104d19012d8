/*
 * Keeps the UI list of conversation items unique by itemId. setAll builds it from full
 * ConversationData, prependPage puts an older page in front, and appendTurn and replaceTurn fold
 * in one converted turn.
 */
package com.dorvilio.ai.ui.agent.feature.domain.model

object ConversationListMerger {

    fun setAll(data: ConversationData?): List<ConversationUiItem> {
        val incomingList = ConversationUiItemConverter.convert(data)
        return incomingList.distinctBy { it.itemId }
    }

    fun appendTurn(
        oldList: List<ConversationUiItem>,
        turn: TurnItem
    ): List<ConversationUiItem> {
        val appendList = ConversationUiItemConverter.convertTurn(turn)

        // associateBy keeps insertion order. An itemId already present is updated in its old
        // position, and new itemIds go to the end.
        val mergedMap = oldList.associateBy { it.itemId }.toMutableMap()

        appendList.forEach { item ->
            mergedMap[item.itemId] = item
        }

        return mergedMap.values.toList()
    }



    fun prependPage(
        oldList: List<ConversationUiItem>,
        pageData: ConversationData?
    ): List<ConversationUiItem> {
        val prependList = ConversationUiItemConverter.convert(pageData)

        // Page items are inserted first, so they lead the list. An old item with the same itemId
        // overwrites the value but keeps the page's position.
        val mergedMap = linkedMapOf<String, ConversationUiItem>()

        prependList.forEach { item ->
            mergedMap[item.itemId] = item
        }

        oldList.forEach { item ->
            mergedMap[item.itemId] = item
        }

        return mergedMap.values.toList()
    }

    fun replaceTurn(
        oldList: List<ConversationUiItem>,
        turn: TurnItem
    ): List<ConversationUiItem> {
        // A null turnId becomes the empty string before matching.
        val turnId = turn.turnId.orEmpty()
        val replaceList = ConversationUiItemConverter.convertTurn(turn)

        if (oldList.isEmpty()) {
            return replaceList
        }

        val firstIndex = oldList.indexOfFirst { it.turnId == turnId }
        if (firstIndex == -1) {
            return oldList + replaceList
        }

        val result = mutableListOf<ConversationUiItem>()
        var index = 0

        // Each run of consecutive items with this turnId is replaced by replaceList. For example,
        // [A, T1, T2, B] with replaceList [T3] gives [A, T3, B]. A later run of the same id adds
        // replaceList again, and distinctBy then keeps only the first copy of each item.
        while (index < oldList.size) {
            val item = oldList[index]

            if (item.turnId == turnId) {
                result.addAll(replaceList)
                while (index < oldList.size && oldList[index].turnId == turnId) {
                    index++
                }
            } else {
                result.add(item)
                index++
            }
        }

        return result.distinctBy { it.itemId }
    }
}
