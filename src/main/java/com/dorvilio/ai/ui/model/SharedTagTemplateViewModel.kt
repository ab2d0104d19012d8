package com.dorvilio.ai.ui.model

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.aleyn.mvvm.extend.getOrThrow
import com.dorvilio.ai.network.InjectorUtil
import com.dorvilio.ai.network.bean.TagTemplateGroup
import kotlinx.coroutines.launch

/** The home tab's templates grouped by tag, shared by the app's screens. */
class SharedTagTemplateViewModel(application: Application) : AndroidViewModel(application) {

    @get:JvmName("tagTemplatesValue")
    @Volatile
    var tagTemplates: List<TagTemplateGroup> = emptyList()
        private set

    fun getTagTemplates(): List<TagTemplateGroup> = tagTemplates

    private val _tagTemplatesData = MutableLiveData<List<TagTemplateGroup>>()

    /** The groups each time a load brings them. */
    val tagTemplatesData: LiveData<List<TagTemplateGroup>> = _tagTemplatesData

    /** Loads the first page of every tag; a failure keeps what was loaded before. */
    fun getFirstPageTemplateGroupData() {
        viewModelScope.launch {
            runCatching { InjectorUtil.getConfigRepository().requestTagTemplates(1).getOrThrow() }
                .onSuccess {
                    tagTemplates = it
                    _tagTemplatesData.value = it
                }
        }
    }
}
