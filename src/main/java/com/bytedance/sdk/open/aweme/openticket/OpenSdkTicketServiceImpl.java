/*
 * Implements the ticket service interface by handing each call to the TicketManager singleton, so
 * all methods here share the tickets that manager keeps in preferences. initTicketGuard passes the
 * given context to TicketManager.init. The two header methods that return an OpenResult catch any
 * exception and turn it into error code 40001 with the exception message. The other methods let
 * exceptions reach the caller.
 */
package com.bytedance.sdk.open.aweme.openticket;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.sdk.open.aweme.core.OpenResult;
import com.bytedance.sdk.open.aweme.core.OpenSdkTicketService;
import com.bytedance.sdk.open.aweme.openticket.openmodel.AccessTicketData;
import com.bytedance.sdk.open.aweme.utils.LogUtils;

import java.util.List;

public class OpenSdkTicketServiceImpl implements OpenSdkTicketService {
    private static final String TAG = "OpenSdkTicketServiceImp";

    @Override
    public void initTicketGuard(Context context) {
        TicketManager.getInstance().init(context);
    }

    @Override
    public String getClientTicket(String clientKey) {
        return TicketManager.getInstance().getClientTicket(clientKey);
    }

    @Override
    public String getAccessTicket(String clientKey, String openId) {
        AccessTicketData ticketData = TicketManager.getInstance().loadAccessTicket(clientKey, openId);
        // A stored ticket is returned only if it loaded, its text is non-empty and isExpire()
        // returns true. Every other case yields null rather than an empty string.
        if(ticketData != null && !TextUtils.isEmpty(ticketData.getTicket()) && ticketData.isExpire()) {
            return ticketData.getTicket();
        }
        return null;
    }
    @Override
    public void removeClientTicket(String clientKey) {
        TicketManager.getInstance().removeClientTicket(clientKey);
    }
    @Override
    public void removeAccessTicket(String clientKey, String openId) {
        TicketManager.getInstance().removeAccessTicket(clientKey, openId);
    }

    @Override
    public List<Pair<String, String>> getHeaderForCTK(String ctk, String path) {
        // The ctk argument is used as a client key. The manager reads the ticket stored under it
        // and asks the guard service up to three times, with no network refresh.
        return TicketManager.getInstance().getConsumerHeadersForClientTicket(ctk, path);
    }

    @Override
    public OpenResult<List<Pair<String, String>>> getHeaderForAct(String clientKey, String openId, String path) {
        try {
            return TicketManager.getInstance().getHeaderForAct(clientKey, openId, path);
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            // The message comes from the exception and may be null.
            return new OpenResult<>(40001, e.getMessage());
        }
    }

    @Override
    public OpenResult<List<Pair<String, String>>> getHeaderForCTKWithRefresh(String clientKey, String path) {
        try {
            return TicketManager.getInstance().getHeaderForCTKWithRefresh(clientKey, path);
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            return new OpenResult<>(40001, e.getMessage());
        }
    }

    @Override
    public void enableDefaultTicketGuard() {
        TicketGuardInjection.injectConsumerGuard();
    }
}
