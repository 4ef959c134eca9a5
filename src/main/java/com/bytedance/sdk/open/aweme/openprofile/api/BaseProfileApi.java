/*
 * Declares the profile-card operations as an IOpenApi: fetching a card model, getting video URLs
 * for given video ids, switching the card's show mode and changing the cover video. Each takes a
 * Context and a RequestModel and reports its outcome through a typed ProfileCallback, not a return
 * value.
 */
package com.bytedance.sdk.open.aweme.openprofile.api;

import android.content.Context;

import com.bytedance.sdk.open.aweme.core.api.IOpenApi;
import com.bytedance.sdk.open.aweme.openprofile.openmodel.OpenProfileModel;
import com.bytedance.sdk.open.aweme.openprofile.openmodel.OpenVideoInfo;
import com.bytedance.sdk.open.aweme.openprofile.openmodel.RequestModel;

import java.util.List;

public interface BaseProfileApi extends IOpenApi {

    void fetchDouYinCardModel(Context context, RequestModel requestModel, ProfileCallback<OpenProfileModel> callback);

    void getVideoUrlList(Context context, RequestModel requestModel, List<String> videoIds, ProfileCallback<List<OpenVideoInfo>> callback);

    void switchCardShowMode(Context context, RequestModel requestModel, String showMode, ProfileCallback<Boolean> callback);

    void updateCoverVideo(Context context, RequestModel requestModel, String videoId, ProfileCallback<Boolean> callback);
}
