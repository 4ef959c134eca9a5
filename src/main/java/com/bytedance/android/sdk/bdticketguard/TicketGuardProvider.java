package com.bytedance.android.sdk.bdticketguard;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import java.util.List;

import jaldalix.optional.aweme.ProviderContent;
import jaldalix.optional.aweme.RouteInfo;
import jaldalix.optional.aweme.TicketGuardConfig;
import jaldalix.optional.aweme.TicketGuardCore;

/**
 * Lets other processes of the app use the main process's ticket guard: call() with
 * TicketGuardConfig's codes gives the request cert (csr) or the signed headers of a path.
 */
public class TicketGuardProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        TicketGuardConfig config = TicketGuardConfig.INSTANCE;
        Bundle out = new Bundle();
        if (String.valueOf(config.getCsrAndCertCode()).equals(method)) {
            ProviderContent content = TicketGuardCore.getInstance().getSettings();
            out.putString(config.getCsrKey(), content.getRequestCert());
        } else if (String.valueOf(config.getSignCode()).equals(method) && extras != null) {
            final String path = extras.getString(config.getPathKey(), "");
            final String target = extras.getString(config.getTicketKey(), "");
            List<Pair<String, String>> headers = TicketGuardCore.getInstance().getHeaders(new RouteInfo() {
                @Override
                public String getPath() {
                    return path;
                }

                @Override
                public String getTarget() {
                    return target;
                }
            });
            for (Pair<String, String> h : headers) {
                out.putString(h.first, h.second);
            }
        }
        return out;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
