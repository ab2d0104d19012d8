package com.dranetro.cutsame;

import com.dranetro.cutsame.bean.TemplateCategory;
import com.veltatix.net.custom.BaseResponse;
import com.veltatix.net.custom.RequestCallback;

import java.util.List;

/**
 * Stand-in for the cut-same template server's requests: that server is not part of this build,
 * so every request fails.
 */
public class CutSameNetApi {
    public static void getTemplateCategory(Object tag, RequestCallback<List<TemplateCategory>> callback) {
        callback.onError(new BaseResponse<>());
    }
}
